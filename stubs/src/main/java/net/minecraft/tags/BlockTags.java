// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Block tag keys the mod checks, each with an alias field pointing at the same key. Their members
 * are filled by the callback passed to TagKey.fillLater, working from the registered block ids.
 */
public final class BlockTags {
	public static final TagKey<Block> LEAVES = bind("leaves");
	public static final TagKey<Block> f_13035_ = LEAVES;
	public static final TagKey<Block> LOGS = bind("logs");
	public static final TagKey<Block> f_13106_ = LOGS;
	public static final TagKey<Block> SMALL_FLOWERS = bind("small_flowers");
	public static final TagKey<Block> f_13073_ = SMALL_FLOWERS;
	public static final TagKey<Block> FLOWERS = bind("flowers");
	public static final TagKey<Block> f_13041_ = FLOWERS;
	public static final TagKey<Block> TALL_FLOWERS = bind("tall_flowers");
	public static final TagKey<Block> f_13040_ = TALL_FLOWERS;
	public static final TagKey<Block> SAND = bind("sand");
	public static final TagKey<Block> BASE_STONE_OVERWORLD = bind("base_stone_overworld");
	public static final TagKey<Block> f_13061_ = BASE_STONE_OVERWORLD;
	public static final TagKey<Block> CLIMBABLE = bind("climbable");
	public static final TagKey<Block> f_13082_ = CLIMBABLE;
	public static final TagKey<Block> SOUL_SPEED_BLOCKS = bind("soul_speed_blocks");
	public static final TagKey<Block> f_13080_ = SOUL_SPEED_BLOCKS;
	public static final TagKey<Block> CAVE_VINES = bind("cave_vines");
	public static final TagKey<Block> f_144265_ = CAVE_VINES;
	public static final TagKey<Block> MINEABLE_WITH_PICKAXE = bind("mineable/pickaxe");
	public static final TagKey<Block> MINEABLE_WITH_AXE = bind("mineable/axe");
	public static final TagKey<Block> MINEABLE_WITH_SHOVEL = bind("mineable/shovel");
	public static final TagKey<Block> f_144283_ = MINEABLE_WITH_SHOVEL;
	public static final TagKey<Block> DIRT = bind("dirt");
	public static final TagKey<Block> f_144274_ = DIRT;
	public static final TagKey<Block> REPLACEABLE = bind("replaceable");

	static {
		// The vanilla block tags the mod checks, filled from the registered block ids.
		TagKey.fillLater(() -> {
			for (java.util.Map.Entry<net.minecraft.resources.ResourceKey<Block>, Block> e : net.minecraft.core.registries.BuiltInRegistries.BLOCK.entrySet()) {
				ResourceLocation id = e.getKey().location();
				// In the game, tag files in data packs decide membership and can include blocks
				// from any namespace. This stub builds every tag by matching vanilla block-id
				// paths, so a block outside the minecraft namespace never joins any tag here.
				if (!id.getNamespace().equals("minecraft")) continue;
				String p = id.getPath();
				Block b = e.getValue();
				if (p.endsWith("_log") || p.endsWith("_wood") || p.endsWith("_stem") || p.endsWith("_hyphae")) {
					LOGS.add(b);
					MINEABLE_WITH_AXE.add(b);
				}
				if (p.endsWith("_leaves")) LEAVES.add(b);
				if (p.equals("sand") || p.equals("red_sand") || p.equals("suspicious_sand")) SAND.add(b);
				if (p.equals("stone") || p.equals("granite") || p.equals("diorite") || p.equals("andesite") || p.equals("tuff") || p.equals("deepslate")) BASE_STONE_OVERWORLD.add(b);
				boolean dirt = p.equals("dirt") || p.equals("grass_block") || p.equals("podzol") || p.equals("coarse_dirt") || p.equals("mycelium") || p.equals("rooted_dirt") || p.equals("moss_block") || p.equals("mud") || p.equals("muddy_mangrove_roots");
				if (dirt) DIRT.add(b);
				if (dirt || SAND.contains(b) || p.equals("gravel") || p.equals("clay") || p.equals("farmland") || p.equals("dirt_path") || p.equals("snow") || p.equals("snow_block") || p.equals("soul_sand") || p.equals("soul_soil") || p.endsWith("_concrete_powder")) MINEABLE_WITH_SHOVEL.add(b);
				if (p.equals("ladder") || p.equals("vine") || p.equals("scaffolding") || p.endsWith("_vines") || p.endsWith("_vines_plant")) CLIMBABLE.add(b);
				if (p.equals("soul_sand") || p.equals("soul_soil")) SOUL_SPEED_BLOCKS.add(b);
				if (p.equals("cave_vines") || p.equals("cave_vines_plant")) CAVE_VINES.add(b);
				if (p.equals("sunflower") || p.equals("lilac") || p.equals("rose_bush") || p.equals("peony")) TALL_FLOWERS.add(b);
				if (p.equals("dandelion") || p.equals("poppy") || p.endsWith("_tulip") || p.equals("cornflower") || p.equals("allium") || p.equals("azure_bluet") || p.equals("oxeye_daisy") || p.equals("lily_of_the_valley") || p.equals("blue_orchid") || p.equals("wither_rose") || p.equals("torchflower")) SMALL_FLOWERS.add(b);
				if (p.equals("air") || p.equals("water") || p.equals("lava") || p.equals("grass") || p.equals("fern") || p.equals("dead_bush") || p.equals("tall_grass") || p.equals("large_fern") || p.equals("vine") || p.equals("snow") || p.equals("fire") || p.equals("soul_fire") || p.equals("hanging_roots") || p.equals("glow_lichen")) REPLACEABLE.add(b);
				if (p.contains("stone") || p.contains("deepslate") || p.contains("ore") || p.endsWith("_block") && !p.equals("grass_block") && !p.equals("snow_block") || p.equals("obsidian") || p.equals("granite") || p.equals("diorite") || p.equals("andesite") || p.contains("brick") || p.equals("tuff") || p.equals("calcite") || p.contains("basalt") || p.contains("prismarine") || p.contains("quartz") || p.contains("purpur") || p.equals("ice") || p.equals("packed_ice") || p.equals("blue_ice"))
					if (!p.equals("glowstone") && !p.contains("command_block") && !p.equals("structure_block")) MINEABLE_WITH_PICKAXE.add(b);
			}
			for (Block b : SMALL_FLOWERS.values()) FLOWERS.add(b);
			for (Block b : TALL_FLOWERS.values()) FLOWERS.add(b);
		});
	}

	private BlockTags() {
	}

	private static TagKey<Block> bind(String name) {
		return TagKey.create(Registries.BLOCK, new ResourceLocation(name));
	}

	public static TagKey<Block> create(ResourceLocation name) {
		return TagKey.create(Registries.BLOCK, name);
	}
}
