// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/**
 * Members here are fixed in code; Minecraft reads fluid tags from data packs.
 */
public final class FluidTags {
	public static final TagKey<Fluid> WATER = bind("water");
	public static final TagKey<Fluid> f_13131_ = WATER;
	public static final TagKey<Fluid> LAVA = bind("lava");
	public static final TagKey<Fluid> f_13132_ = LAVA;

	static {
		// The vanilla members of these tags.
		TagKey.fillLater(() -> {
			WATER.add(net.minecraft.world.level.material.Fluids.f_76193_).add(net.minecraft.world.level.material.Fluids.f_76192_);
			LAVA.add(net.minecraft.world.level.material.Fluids.f_76195_).add(net.minecraft.world.level.material.Fluids.f_76194_);
		});
	}

	private FluidTags() {
	}

	private static TagKey<Fluid> bind(String name) {
		return TagKey.create(Registries.FLUID, new ResourceLocation(name));
	}
}
