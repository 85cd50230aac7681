package net.mcreator.thedulling.fluid.types;

import net.minecraftforge.fluids.FluidType;

/**
 * The shared type of the still and flowing dullgel: a thick, glowing fluid that can be swum in
 * and breaks falls like water.
 */
public class DullgelFluidType extends FluidType {
	/**
	 * Density 3000 and viscosity 6000 are three and six times water's default of 1000.
	 */
	public DullgelFluidType() {
		super(FluidType.Properties.create().descriptionId("block.thedulling.dullgel").fallDistanceModifier(0F).canExtinguish(true).supportsBoating(true).canHydrate(true).lightLevel(4).density(3000).viscosity(6000));
	}
}
