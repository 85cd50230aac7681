/*
 * During common setup, overrides the MobCategory of seven of the mod's entity types. The work is
 * queued with enqueueWork, which runs it later on the main thread instead of the parallel setup
 * thread.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedullingmixin.EntityTypeCategoryAccessor;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.MOD)
public class DullingEntityCategoryFix {

	@SubscribeEvent
	public static void onCommonSetup(FMLCommonSetupEvent event) {
		event.enqueueWork(() -> {
			// Water ambient
			forceWaterCategory(ThedullingModEntities.SEA_SHAMBLER.get(), MobCategory.WATER_AMBIENT);
			forceWaterCategory(ThedullingModEntities.GLUTTON.get(), MobCategory.WATER_AMBIENT);
			forceWaterCategory(ThedullingModEntities.FONTANUS.get(), MobCategory.WATER_AMBIENT);

			// Water creatures
			forceWaterCategory(ThedullingModEntities.SUBJUGATOR.get(), MobCategory.WATER_CREATURE);
			forceWaterCategory(ThedullingModEntities.SENTINEL.get(), MobCategory.WATER_CREATURE);
			forceWaterCategory(ThedullingModEntities.SEAWALKER.get(), MobCategory.WATER_CREATURE);

			// Axolotl
			forceWaterCategory(ThedullingModEntities.GULPER.get(), MobCategory.AXOLOTLS);
		});
	}

	/**
	 * Casts the EntityType to EntityTypeCategoryAccessor and sets whatever category it is given,
	 * water or not. Any Throwable from the cast or the call is printed to stderr and swallowed, so
	 * one failing type does not stop the remaining calls.
	 */
	private static void forceWaterCategory(EntityType<?> type, MobCategory cat) {
		try {
			((EntityTypeCategoryAccessor) type).thedulling$setCategory(cat);
		} catch (Throwable t) {
			System.err.println("[TheDulling] Failed to patch MobCategory for " + type + " -> " + cat);
			t.printStackTrace();
		}
	}
}
