/*
 * Declares a Forge deferred register for world-generation features under the "thedulling"
 * namespace, with one registry entry per feature. Each entry holds a supplier, so no feature
 * object exists until the register is attached to an event bus and the feature registry event
 * runs. After that, other code reaches a feature through its RegistryObject's get().
 */
package net.mcreator.thedulling.init;

import net.mcreator.thedulling.SpinalTreeFeature;
import net.mcreator.thedulling.WyrdMushTreeFeature;
import net.mcreator.thedulling.world.feature.BlockyHangingPillarsFeature;
import net.mcreator.thedulling.world.feature.DeceasedTreeFeature;
import net.mcreator.thedulling.world.feature.FleshTendonFeature;
import net.mcreator.thedulling.world.feature.GorescapeSurfaceVariantFeature;
import net.mcreator.thedulling.world.feature.GorestalkPatchFeature;
import net.mcreator.thedulling.world.feature.LostExpanseIceClusterFeature;
import net.mcreator.thedulling.world.feature.ShatteredCragWallFeature;
import net.mcreator.thedulling.world.features.ManaSpringsSanctumFeature;
import net.mcreator.thedulling.world.features.ThuliteHangingFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the mod's world features; configured and placed features name them by these ids.
 */
public class ThedullingModFeatures {
	/**
	 * The namespace string becomes the prefix of every id below, so the first entry resolves to
	 * thedulling:blocky_hanging_pillars. Changing it would break any data or code that names these
	 * ids.
	 */
	public static final DeferredRegister<Feature<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.FEATURES, "thedulling");
	/**
	 * Unlike the others, this feature is built with its own Config.CODEC. Configured features that
	 * use this id must therefore supply data matching that config rather than an empty one.
	 */
	public static final RegistryObject<Feature<?>> BLOCKY_HANGING_PILLARS = REGISTRY.register("blocky_hanging_pillars", () -> new BlockyHangingPillarsFeature(BlockyHangingPillarsFeature.Config.CODEC));
	/**
	 * Built with NoneFeatureConfiguration.f_67815_, as are most entries here, so configured
	 * features using these ids carry no settings.
	 */
	public static final RegistryObject<Feature<?>> DECEASED_TREE = REGISTRY.register("deceased_tree", () -> new DeceasedTreeFeature(NoneFeatureConfiguration.f_67815_));
	public static final RegistryObject<Feature<?>> FLESH_TENDON = REGISTRY.register("flesh_tendon", () -> new FleshTendonFeature(NoneFeatureConfiguration.f_67815_));
	public static final RegistryObject<Feature<?>> GORESCAPE_SURFACE_VARIANT = REGISTRY.register("gorescape_surface_variant", () -> new GorescapeSurfaceVariantFeature(NoneFeatureConfiguration.f_67815_));
	public static final RegistryObject<Feature<?>> GORESTALK_PATCH = REGISTRY.register("gorestalk_patch", () -> new GorestalkPatchFeature(NoneFeatureConfiguration.f_67815_));
	public static final RegistryObject<Feature<?>> LOST_EXPANSE_ICE_CLUSTER = REGISTRY.register("lost_expanse_ice_cluster", () -> new LostExpanseIceClusterFeature(NoneFeatureConfiguration.f_67815_));
	public static final RegistryObject<Feature<?>> MANA_SPRINGS_SANCTUM = REGISTRY.register("mana_springs_sanctum", () -> new ManaSpringsSanctumFeature(NoneFeatureConfiguration.f_67815_));
	public static final RegistryObject<Feature<?>> SHATTERED_CRAG_WALL = REGISTRY.register("shattered_crag_wall", () -> new ShatteredCragWallFeature(NoneFeatureConfiguration.f_67815_));
	/**
	 * SpinalTreeFeature and WyrdMushTreeFeature take no codec argument here, so whichever codec
	 * they use is set inside their own classes.
	 */
	public static final RegistryObject<Feature<?>> SPINAL_TREE = REGISTRY.register("spinal_tree", () -> new SpinalTreeFeature());
	public static final RegistryObject<Feature<?>> THULITE_HANGING = REGISTRY.register("thulite_hanging", () -> new ThuliteHangingFeature(NoneFeatureConfiguration.f_67815_));
	/**
	 * Names passed to register must be unique within this register, because Forge rejects a
	 * repeated name when register is called.
	 */
	public static final RegistryObject<Feature<?>> WYRD_MUSH_TREE = REGISTRY.register("wyrd_mush_tree", () -> new WyrdMushTreeFeature());
}
