// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;

/** The vanilla blocks the mod names, as real blocks with their registry names. */
public class Blocks {
	/**
	 * Many entries share a few strength presets and use plain Block or BushBlock where the game
	 * has a dedicated class, so hardness, tool rules and behaviour differ from vanilla for many
	 * blocks.
	 */
	public static final Block f_50016_ = register("air", new Block(p().air().noCollission().noLootTable().replaceable()));
	public static final Block f_50069_ = register("stone", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50122_ = register("granite", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50228_ = register("diorite", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50334_ = register("andesite", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	/**
	 * The game gives grass_block strength 0.6.
	 */
	public static final Block f_50440_ = register("grass_block", new Block(p().strength(0.5F).sound(SoundType.f_56740_)));
	public static final Block f_50493_ = register("dirt", new Block(p().strength(0.5F).sound(SoundType.f_56740_)));
	public static final Block f_50546_ = register("coarse_dirt", new Block(p().strength(0.5F).sound(SoundType.f_56740_)));
	public static final Block f_50599_ = register("podzol", new Block(p().strength(0.5F).sound(SoundType.f_56740_)));
	/**
	 * The game gives cobblestone strength 2.0 with resistance 6.0.
	 */
	public static final Block f_50652_ = register("cobblestone", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50752_ = register("bedrock", new Block(p().strength(-1.0F, 3600000.0F).noLootTable()));
	public static final Block f_49990_ = register("water", new LiquidBlock(() -> Fluids.f_76193_, p().noCollission().strength(100.0F).noLootTable().replaceable().liquid().pushReaction(PushReaction.DESTROY)));
	public static final Block f_49991_ = register("lava", new LiquidBlock(() -> Fluids.f_76195_, p().noCollission().strength(100.0F).lightLevel(s -> 15).noLootTable().replaceable().liquid().pushReaction(PushReaction.DESTROY)));
	public static final Block f_49992_ = register("sand", new FallingBlock(p().strength(0.5F)));
	public static final Block f_50001_ = register("birch_log", new RotatedPillarBlock(p().strength(2.0F)));
	public static final Block f_50006_ = register("stripped_birch_log", new RotatedPillarBlock(p().strength(2.0F)));
	public static final Block f_50013_ = register("birch_wood", new RotatedPillarBlock(p().strength(2.0F)));
	public static final Block f_50046_ = register("stripped_birch_wood", new RotatedPillarBlock(p().strength(2.0F)));
	public static final Block f_50052_ = register("birch_leaves", new LeavesBlock(p().strength(0.2F).randomTicks().noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	/**
	 * The game's piston has strength 1.5 without requiring a correct tool, and is a piston class
	 * rather than plain Block.
	 */
	public static final Block f_50032_ = register("sticky_piston", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50039_ = register("piston", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50040_ = register("piston_head", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50110_ = register("moving_piston", new Block(p().strength(-1.0F, 3600000.0F).noLootTable()));
	public static final Block f_50033_ = register("cobweb", new Block(p().noCollission().requiresCorrectToolForDrops().strength(4.0F).pushReaction(PushReaction.DESTROY)));
	public static final Block f_50034_ = register("grass", new BushBlock(p().noCollission().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	public static final Block f_50035_ = register("fern", new BushBlock(p().noCollission().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	public static final Block f_50036_ = register("dead_bush", new BushBlock(p().noCollission().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	/**
	 * The game gives gold_block strength 3.0 with resistance 6.0.
	 */
	public static final Block f_50074_ = register("gold_block", new Block(p().strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50075_ = register("iron_block", new Block(p().strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
	/**
	 * The game gives bookshelf strength 1.5.
	 */
	public static final Block f_50078_ = register("bookshelf", new Block(p().strength(2.5F).ignitedByLava()));
	public static final Block f_50080_ = register("obsidian", new Block(p().strength(50.0F, 1200.0F).requiresCorrectToolForDrops()));
	/**
	 * A plain Block here, where the game uses a torch class.
	 */
	public static final Block f_50081_ = register("torch", new Block(p().noCollission().instabreak().lightLevel(s -> 14).pushReaction(PushReaction.DESTROY)));
	public static final Block f_50082_ = register("wall_torch", new Block(p().noCollission().instabreak().lightLevel(s -> 14).pushReaction(PushReaction.DESTROY)));
	/**
	 * An anonymous BaseFireBlock with an empty body, where the game uses a dedicated fire class.
	 */
	public static final Block f_50083_ = register("fire", new BaseFireBlock(p().replaceable().noCollission().instabreak().lightLevel(s -> 15).pushReaction(PushReaction.DESTROY)) {});
	public static final Block f_50084_ = register("soul_fire", new BaseFireBlock(p().replaceable().noCollission().instabreak().lightLevel(s -> 15).pushReaction(PushReaction.DESTROY)) {});
	public static final Block f_50087_ = register("chest", new ChestBlock(p().strength(2.5F).ignitedByLava()));
	public static final Block f_50091_ = register("crafting_table", new CraftingTableBlock(p().strength(2.5F).ignitedByLava()));
	public static final Block f_50092_ = register("wheat", new CropBlock(p().noCollission().randomTicks().instabreak().pushReaction(PushReaction.DESTROY)));
	public static final Block f_50093_ = register("farmland", new FarmBlock(p().randomTicks().strength(0.6F)));
	/**
	 * The game gives furnace strength 3.5.
	 */
	public static final Block f_50094_ = register("furnace", new FurnaceBlock(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50125_ = register("snow", new SnowLayerBlock(p().replaceable().strength(0.1F).requiresCorrectToolForDrops()));
	public static final Block f_50126_ = register("ice", new Block(p().friction(0.98F).strength(0.5F)));
	public static final Block f_50127_ = register("snow_block", new Block(p().strength(0.5F).sound(SoundType.f_56740_)));
	public static final Block f_50128_ = register("cactus", new CactusBlock(p().randomTicks().strength(0.4F)));
	public static final Block f_50130_ = register("sugar_cane", new SugarCaneBlock(p().noCollission().randomTicks().instabreak().pushReaction(PushReaction.DESTROY)));
	/**
	 * The game gives pumpkin strength 1.0.
	 */
	public static final Block f_50133_ = register("pumpkin", new Block(p().strength(2.5F).ignitedByLava()));
	public static final Block f_50135_ = register("soul_sand", new Block(p().strength(0.5F).sound(SoundType.f_56740_)));
	public static final Block f_50136_ = register("soul_soil", new Block(p().strength(0.5F).sound(SoundType.f_56740_)));
	public static final Block f_50139_ = register("soul_torch", new Block(p().noCollission().instabreak().lightLevel(s -> 14).pushReaction(PushReaction.DESTROY)));
	public static final Block f_50140_ = register("soul_wall_torch", new Block(p().noCollission().instabreak().lightLevel(s -> 14).pushReaction(PushReaction.DESTROY)));
	public static final Block f_50141_ = register("glowstone", new Block(p().strength(0.3F).lightLevel(s -> 15)));
	/**
	 * The game gives melon strength 1.0.
	 */
	public static final Block f_50186_ = register("melon", new Block(p().strength(2.5F).ignitedByLava()));
	/**
	 * A plain Block here, where the game uses a stair class.
	 */
	public static final Block f_50194_ = register("stone_brick_stairs", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	/**
	 * The game gives mycelium strength 0.6.
	 */
	public static final Block f_50195_ = register("mycelium", new Block(p().strength(0.5F).sound(SoundType.f_56740_)));
	public static final Block f_50200_ = register("nether_wart", new NetherWartBlock(p().noCollission().randomTicks().pushReaction(PushReaction.DESTROY)));
	/**
	 * The game gives enchanting_table strength 5.0 with resistance 1200.
	 */
	public static final Block f_50201_ = register("enchanting_table", new Block(p().strength(50.0F, 1200.0F).requiresCorrectToolForDrops()));
	public static final Block f_50222_ = register("stone_bricks", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50223_ = register("mossy_stone_bricks", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50224_ = register("cracked_stone_bricks", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50225_ = register("chiseled_stone_bricks", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50257_ = register("end_portal", new Block(p().noCollission().lightLevel(s -> 15).strength(-1.0F, 3600000.0F).noLootTable().pushReaction(PushReaction.BLOCK)));
	public static final Block f_50258_ = register("end_portal_frame", new Block(p().strength(-1.0F, 3600000.0F).noLootTable()));
	/**
	 * The game gives end_stone strength 3.0 with resistance 9.0.
	 */
	public static final Block f_50259_ = register("end_stone", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50261_ = register("redstone_lamp", new Block(p().strength(0.3F).lightLevel(s -> 15)));
	/**
	 * A BushBlock that breaks instantly here, where the game uses a cocoa class with its own
	 * strength.
	 */
	public static final Block f_50262_ = register("cocoa", new BushBlock(p().noCollission().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	/**
	 * The game gives ender_chest strength 22.5 with resistance 600 and a dedicated class.
	 */
	public static final Block f_50265_ = register("ender_chest", new Block(p().strength(50.0F, 1200.0F).requiresCorrectToolForDrops()));
	public static final Block f_50272_ = register("command_block", new Block(p().strength(-1.0F, 3600000.0F).noLootTable()));
	/**
	 * A BushBlock here, where the game uses a flower pot class.
	 */
	public static final Block f_50279_ = register("potted_birch_sapling", new BushBlock(p().noCollission().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	public static final Block f_50282_ = register("chiseled_quartz_block", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50322_ = register("anvil", new FallingBlock(p().requiresCorrectToolForDrops().strength(5.0F, 1200.0F).pushReaction(PushReaction.BLOCK)));
	/**
	 * The game gives quartz_block strength 0.8.
	 */
	public static final Block f_50333_ = register("quartz_block", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50354_ = register("packed_ice", new Block(p().friction(0.98F).strength(0.5F)));
	public static final Block f_50359_ = register("sunflower", new BushBlock(p().noCollission().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	public static final Block f_50360_ = register("lilac", new BushBlock(p().noCollission().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	public static final Block f_50375_ = register("barrier", new Block(p().strength(-1.0F, 3600000.0F).noLootTable()));
	public static final Block f_50377_ = register("prismarine", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50378_ = register("prismarine_bricks", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50379_ = register("dark_prismarine", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50386_ = register("sea_lantern", new Block(p().strength(0.3F).lightLevel(s -> 15)));
	public static final Block f_50411_ = register("stone_brick_slab", new SlabBlock(p().requiresCorrectToolForDrops().strength(2.0F, 6.0F)));
	public static final Block f_50443_ = register("end_stone_bricks", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50446_ = register("end_gateway", new Block(p().noCollission().lightLevel(s -> 15).strength(-1.0F, 3600000.0F).noLootTable().pushReaction(PushReaction.BLOCK)));
	public static final Block f_50447_ = register("chain_command_block", new Block(p().strength(-1.0F, 3600000.0F).noLootTable()));
	public static final Block f_50448_ = register("repeating_command_block", new Block(p().strength(-1.0F, 3600000.0F).noLootTable()));
	public static final Block f_50449_ = register("frosted_ice", new FrostedIceBlock(p().friction(0.98F).randomTicks().strength(0.5F)));
	/**
	 * The game gives magma_block strength 0.5.
	 */
	public static final Block f_50450_ = register("magma_block", new MagmaBlock(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50453_ = register("bone_block", new RotatedPillarBlock(p().strength(2.0F)));
	public static final Block f_50470_ = register("smooth_stone", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50472_ = register("smooth_quartz", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50490_ = register("purpur_block", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50491_ = register("purpur_pillar", new RotatedPillarBlock(p().strength(2.0F)));
	/**
	 * The game gives blue_ice strength 2.8 and friction 0.989.
	 */
	public static final Block f_50568_ = register("blue_ice", new Block(p().friction(0.98F).strength(0.5F)));
	public static final Block f_50570_ = register("bamboo_sapling", new BushBlock(p().noCollission().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	public static final Block f_50571_ = register("bamboo", new BushBlock(p().noCollission().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	public static final Block f_50607_ = register("mossy_stone_brick_wall", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50609_ = register("stone_brick_wall", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50618_ = register("barrel", new Block(p().strength(2.5F).ignitedByLava()));
	public static final Block f_50619_ = register("smoker", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50620_ = register("blast_furnace", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50625_ = register("smithing_table", new Block(p().strength(2.5F).ignitedByLava()));
	public static final Block f_50627_ = register("cartography_table", new Block(p().strength(2.5F).ignitedByLava()));
	public static final Block f_50631_ = register("mossy_stone_brick_stairs", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50645_ = register("mossy_stone_brick_slab", new SlabBlock(p().requiresCorrectToolForDrops().strength(2.0F, 6.0F)));
	public static final Block f_50677_ = register("structure_block", new Block(p().strength(-1.0F, 3600000.0F).noLootTable()));
	public static final Block f_50678_ = register("jigsaw", new Block(p().strength(-1.0F, 3600000.0F).noLootTable()));
	/**
	 * The game gives lantern strength 3.5 and a lantern class.
	 */
	public static final Block f_50681_ = register("lantern", new Block(p().strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50682_ = register("soul_lantern", new Block(p().strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50683_ = register("campfire", new CampfireBlock(true, 1, p().strength(2.0F).lightLevel(s -> 15).noOcclusion().ignitedByLava()));
	public static final Block f_50685_ = register("sweet_berry_bush", new BushBlock(p().noCollission().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	public static final Block f_50690_ = register("crimson_nylium", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_50691_ = register("crimson_fungus", new BushBlock(p().noCollission().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	public static final Block f_50702_ = register("weeping_vines", new BushBlock(p().noCollission().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	public static final Block f_50748_ = register("birch_sapling", new SaplingBlock(new net.minecraft.world.level.block.grower.BirchTreeGrower(), p().noCollission().randomTicks().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	public static final Block f_152481_ = register("dirt_path", new Block(p().strength(0.5F).sound(SoundType.f_56740_)));
	public static final Block f_152492_ = register("amethyst_cluster", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_152496_ = register("tuff", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_152497_ = register("calcite", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_152499_ = register("powder_snow", new PowderSnowBlock(p().strength(0.25F).noCollission().dynamicShape()));
	public static final Block f_152537_ = register("smooth_basalt", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_152543_ = register("hanging_roots", new BushBlock(p().noCollission().instabreak().replaceable().ignitedByLava().pushReaction(PushReaction.DESTROY)));
	public static final Block f_152549_ = register("rooted_dirt", new Block(p().strength(0.5F).sound(SoundType.f_56740_)));
	/**
	 * The game gives deepslate strength 3.0 with resistance 6.0.
	 */
	public static final Block f_152550_ = register("deepslate", new RotatedPillarBlock(p().strength(2.0F)));
	public static final Block f_152555_ = register("polished_deepslate", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_152559_ = register("deepslate_tiles", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_152560_ = register("deepslate_tile_stairs", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_152561_ = register("deepslate_tile_slab", new SlabBlock(p().requiresCorrectToolForDrops().strength(2.0F, 6.0F)));
	public static final Block f_152562_ = register("deepslate_tile_wall", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_152589_ = register("deepslate_bricks", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_152590_ = register("deepslate_brick_stairs", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_152591_ = register("deepslate_brick_slab", new SlabBlock(p().requiresCorrectToolForDrops().strength(2.0F, 6.0F)));
	public static final Block f_152592_ = register("deepslate_brick_wall", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_152593_ = register("chiseled_deepslate", new Block(p().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
	public static final Block f_271445_ = register("pink_petals", new PinkPetalsBlock(p().noCollission().pushReaction(PushReaction.DESTROY)));
	public static final Block f_50191_ = register("vine", new VineBlock(p().replaceable().noCollission().randomTicks().strength(0.2F).sound(SoundType.f_56740_).ignitedByLava().pushReaction(PushReaction.DESTROY)));

	public static final Block AIR = f_50016_;
	public static final Block WATER = f_49990_;
	public static final Block BIRCH_LOG = f_50001_;

	static {
		// Vanilla blocks that the host's own data files (recipes, tags) name and the mod does not.
		register("birch_planks", new Block(p().strength(2.0F, 3.0F).ignitedByLava()));
	}

	private static BlockBehaviour.Properties p() {
		return BlockBehaviour.Properties.m_284310_();
	}

	private static Block register(String name, Block block) {
		return Registry.register(BuiltInRegistries.BLOCK, name, block);
	}
}
