/*
 * Registers the single fluid type that holds the shared properties of the dullgel fluids, under
 * the id thedulling:dullgel.
 */
package net.mcreator.thedulling.init;

import net.mcreator.thedulling.fluid.types.DullgelFluidType;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ThedullingModFluidTypes {
	public static final DeferredRegister<FluidType> REGISTRY = DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "thedulling");
	/**
	 * Shares the path "dullgel" with the source fluid without clashing, since fluid types live in
	 * their own registry.
	 */
	public static final RegistryObject<FluidType> DULLGEL_TYPE = REGISTRY.register("dullgel", () -> new DullgelFluidType());
}
