package net.mcreator.thedulling.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Common base of the Dulling's rank-and-file units (Goliath, Mockery, Salacian).
 */
public abstract class BaseDullingUnit extends Monster {
	/**
	 * Subclasses pass their own registered type; this class adds no state or behavior.
	 */
	protected BaseDullingUnit(EntityType<? extends BaseDullingUnit> type, Level world) {
		super(type, world);
	}
}
