/*
 * Holds one static DeferredRegister, filled at class load through register. Each field gives a
 * registry id, the block that carries the entity and the constructor that makes it. Entries are
 * lazy suppliers, so block.get() is only called when the register fires on the mod bus, after the
 * blocks exist.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.block.entity.AncientReactorBlockEntity;
import net.mcreator.thedulling.block.entity.BurgeoningHeartBlockEntity;
import net.mcreator.thedulling.block.entity.DisplayCageBlockEntity;
import net.mcreator.thedulling.block.entity.LlwydCoreBlockEntity;
import net.mcreator.thedulling.block.entity.LootBlockBlockEntity;
import net.mcreator.thedulling.block.entity.MourningTurnipPlantBlockEntity;
import net.mcreator.thedulling.block.entity.RedstoneCogboxBlockEntity;
import net.mcreator.thedulling.block.entity.RitualCoreBlockEntity;
import net.mcreator.thedulling.block.entity.StitchingTableBlockEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the block entity types, each bound to the one block that creates it.
 */
public class ThedullingModBlockEntities {
	/**
	 * Under the thedulling namespace; ThedullingMod hands it to the mod event bus.
	 */
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "thedulling");
	/**
	 * Each RegistryObject has no value until registration has run.
	 */
	public static final RegistryObject<BlockEntityType<AncientReactorBlockEntity>> ANCIENT_REACTOR = register("ancient_reactor", ThedullingModBlocks.ANCIENT_REACTOR, AncientReactorBlockEntity::new);
	public static final RegistryObject<BlockEntityType<BurgeoningHeartBlockEntity>> BURGEONING_HEART = register("burgeoning_heart", ThedullingModBlocks.BURGEONING_HEART, BurgeoningHeartBlockEntity::new);
	public static final RegistryObject<BlockEntityType<DisplayCageBlockEntity>> DISPLAY_CAGE = register("display_cage", ThedullingModBlocks.DISPLAY_CAGE, DisplayCageBlockEntity::new);
	public static final RegistryObject<BlockEntityType<LlwydCoreBlockEntity>> LLWYD_CORE = register("llwyd_core", ThedullingModBlocks.LLWYD_CORE, LlwydCoreBlockEntity::new);
	public static final RegistryObject<BlockEntityType<LootBlockBlockEntity>> LOOT_BLOCK = register("loot_block", ThedullingModBlocks.LOOT_BLOCK, LootBlockBlockEntity::new);
	public static final RegistryObject<BlockEntityType<MourningTurnipPlantBlockEntity>> MOURNING_TURNIP_PLANT = register("mourning_turnip_plant", ThedullingModBlocks.MOURNING_TURNIP_PLANT, MourningTurnipPlantBlockEntity::new);
	public static final RegistryObject<BlockEntityType<RedstoneCogboxBlockEntity>> REDSTONE_COGBOX = register("redstone_cogbox", ThedullingModBlocks.REDSTONE_COGBOX, RedstoneCogboxBlockEntity::new);
	public static final RegistryObject<BlockEntityType<RitualCoreBlockEntity>> RITUAL_CORE = register("ritual_core", ThedullingModBlocks.RITUAL_CORE, RitualCoreBlockEntity::new);
	/**
	 * ShredderBlockEntity comes from this package, not block.entity, so it needs no import.
	 */
	public static final RegistryObject<BlockEntityType<ShredderBlockEntity>> SHREDDER = register("shredder", ThedullingModBlocks.SHREDDER, ShredderBlockEntity::new);
	public static final RegistryObject<BlockEntityType<StitchingTableBlockEntity>> STITCHING_TABLE = register("stitching_table", ThedullingModBlocks.STITCHING_TABLE, StitchingTableBlockEntity::new);

	/**
	 * Builds the type from the constructor and a single valid block, so this block entity attaches
	 * only to that block.
	 */
	private static <T extends net.minecraft.world.level.block.entity.BlockEntity> RegistryObject<BlockEntityType<T>> register(String registryname, RegistryObject<Block> block, BlockEntityType.BlockEntitySupplier<T> supplier) {
		// No data-fixer type is given (null), as is usual for mod block entities.
		return REGISTRY.register(registryname, () -> BlockEntityType.Builder.m_155273_(supplier, block.get()).m_58966_(null));
	}
}
