/*
 * Works as a three-call special. start picks the cells around the target's block and resets state.
 * tick freezes the colossus, puffs warning smoke and erupts once. finish clears the cells and
 * gives back the idle goals. cells, age and erupted carry state between calls, so start must run
 * before the first tick.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.entity.ColossusEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Fire grid special: the colossus stands still and marks a grid of cells around the target (every third block
 * out to 9 blocks). Each cell smokes as a warning for 30 ticks, then erupts: burst of flame, 12 damage and
 * 5 seconds of fire to everything without the Dull attribute standing in it, and fire set on the ground.
 */
public class SpecialFireGrid implements IColossusSpecial {
	/**
	 * Eruption comes at age 30, so for the last 30 of the 60 ticks the colossus only holds still.
	 */
	private static final int DURATION_TICKS = 60;
	private static final int WARN_TICKS = 30;
	private static final int GRID_RADIUS = 9;
	/**
	 * Offsets run -9, -6, ... 9, seven per axis, giving 49 cells in a flat square.
	 */
	private static final int GRID_STEP = 3;
	private static final float CELL_DAMAGE = 12.0F;
	private final List<BlockPos> cells = new ArrayList<>();
	private int age;
	private boolean erupted;

	@Override
	public int id() {
		return ColossusSpecialController.SA_FIRE_GRID;
	}

	@Override
	public int durationTicks(ColossusEntity col) {
		return DURATION_TICKS;
	}

	@Override
	public void start(ColossusEntity col, LivingEntity target) {
		col.disableIdleGoals();
		col.hardStop();
		cells.clear();
		age = 0;
		erupted = false;
		BlockPos center = target != null ? target.m_20183_() : col.m_20183_();
		// Every cell keeps the centre's y, so on slopes a cell can sit inside the ground or in the
		// air.
		for (int dx = -GRID_RADIUS; dx <= GRID_RADIUS; dx += GRID_STEP)
			for (int dz = -GRID_RADIUS; dz <= GRID_RADIUS; dz += GRID_STEP)
				cells.add(center.m_7918_(dx, 0, dz));
	}

	@Override
	public boolean tick(ColossusEntity col) {
		col.hardStop();
		// Off the server nothing happens and age does not advance.
		if (!(col.m_9236_() instanceof ServerLevel level))
			return false;
		age++;
		if (age < WARN_TICKS) {
			// Smoke at ages 5, 10, 15, 20 and 25.
			if (age % 5 == 0)
				for (BlockPos cell : cells)
					level.m_8767_(ParticleTypes.f_123762_, cell.m_123341_() + 0.5D, cell.m_123342_() + 0.1D, cell.m_123343_() + 0.5D, 2, 0.3D, 0.05D, 0.3D, 0.0D);
			return false;
		}
		// erupted keeps the eruption to one time; the remaining ticks only keep the colossus
		// still.
		if (!erupted) {
			erupted = true;
			erupt(col, level);
		}
		return false;
	}

	@Override
	public void finish(ColossusEntity col) {
		cells.clear();
		col.enableIdleGoals();
	}

	private void erupt(ColossusEntity col, ServerLevel level) {
		level.m_5594_(null, col.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 3.0F, 0.8F);
		for (BlockPos cell : cells) {
			level.m_8767_(ParticleTypes.f_123744_, cell.m_123341_() + 0.5D, cell.m_123342_() + 0.5D, cell.m_123343_() + 0.5D, 12, 0.35D, 0.6D, 0.35D, 0.02D);
			// The cell block stretched 2 up covers 3 blocks of height from the cell's floor.
			AABB box = new AABB(cell).m_82363_(0.0D, 2.0D, 0.0D);
			for (LivingEntity victim : level.m_45976_(LivingEntity.class, box)) {
				// Skips the colossus and anything for which the DULL attribute check passes,
				// whatever the attribute's value.
				if (victim == col || victim.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
					continue;
				victim.m_6469_(col.m_269291_().m_269333_(col), CELL_DAMAGE);
				victim.m_20254_(5);
			}
			// Fire goes only into an air cell resting on a non-air block; flag 3 sends the change
			// to clients.
			if (level.m_8055_(cell).m_60795_() && !level.m_8055_(cell.m_7495_()).m_60795_())
				level.m_7731_(cell, BaseFireBlock.m_49245_(level, cell), 3);
		}
	}
}
