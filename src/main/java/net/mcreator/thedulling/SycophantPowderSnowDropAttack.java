/*
 * Runs a timed attack for SycophantEntity: start records the target's block position and fixes a
 * layer eight blocks above it, tick counts the cast down while drawing a 5x5 particle marker
 * there, and the last tick fills a 5x5x3 box with the f_152499_ block and turns it into falling
 * blocks. start must run before tick, since tick reads basePos. The casting flag set in start is
 * cleared by tick on completion or by finish if the attack is cut short.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.SycophantEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class SycophantPowderSnowDropAttack implements ISycophantAttack {
	private int castTicks;
	private BlockPos targetSnap;
	private BlockPos basePos;

	@Override
	public void start(SycophantEntity mob, LivingEntity target) {
		this.castTicks = 40;
		this.targetSnap = target.m_20183_();
		int y = targetSnap.m_123342_() + 8;
		// Keep the snow layer inside the build height
		y = Math.max(mob.m_9236_().m_141937_() + 2, Math.min(y, mob.m_9236_().m_151558_() - 5));
		this.basePos = new BlockPos(targetSnap.m_123341_(), y, targetSnap.m_123343_());
		SycophantCastingSystem.setCasting(mob, true);
	}

	@Override
	public boolean tick(SycophantEntity mob) {
		if (mob.m_9236_().f_46443_)
			return false;
		if (mob.m_9236_() instanceof ServerLevel level) {
			// Show the marker square every other tick
			if ((castTicks & 1) == 0) {
				spawnEndRodSquare(level);
			}
			castTicks--;
			if (castTicks <= 0) {
				placeAndDropPowderSnow(level);
				SycophantCastingSystem.setCasting(mob, false);
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public void finish(SycophantEntity mob) {
		SycophantCastingSystem.setCasting(mob, false);
	}

	private void spawnEndRodSquare(ServerLevel level) {
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				double x = basePos.m_123341_() + 0.5 + dx;
				double y = basePos.m_123342_() + 0.5;
				double z = basePos.m_123343_() + 0.5 + dz;
				level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
			}
		}
	}

	private void placeAndDropPowderSnow(ServerLevel level) {
		BlockState snow = Blocks.f_152499_.m_49966_();
		// All 75 positions are filled before any is converted, and only positions passing m_46859_
		// get the block, so anything already in the box stays.
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				for (int dy = 0; dy < 3; dy++) {
					BlockPos p = basePos.m_7918_(dx, dy, dz);
					if (level.m_46859_(p)) {
						level.m_7731_(p, snow, 3);
					}
				}
			}
		}
		// Turn the placed snow into falling blocks that drop no items
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				for (int dy = 0; dy < 3; dy++) {
					BlockPos p = basePos.m_7918_(dx, dy, dz);
					BlockState state = level.m_8055_(p);
					// Re-reading the state skips cells the first pass left alone.
					if (state.m_60713_(Blocks.f_152499_)) {
						FallingBlockEntity falling = FallingBlockEntity.m_201971_(level, p, state);
						falling.f_31943_ = false;
					}
				}
			}
		}
	}
}
