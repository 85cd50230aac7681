/*
 * Holds the resource key used to look up the elderwood tree configured feature under the
 * thedulling namespace.
 */
package net.mcreator.thedulling.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class ThedullingConfiguredFeatures {
	public static final ResourceKey<ConfiguredFeature<?, ?>> ELDERWOOD_TREE = ResourceKey.m_135785_(Registries.f_256911_,
			new ResourceLocation("thedulling", "elderwood_tree"));
}
