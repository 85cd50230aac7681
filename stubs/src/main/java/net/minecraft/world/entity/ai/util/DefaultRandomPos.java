// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Random positions around a mob: anywhere within the horizontal and vertical ranges, or away from a point. */
public class DefaultRandomPos {
	public static Vec3 m_148403_(PathfinderMob mob, int horizontal, int vertical) {
		return pick(mob, horizontal, vertical, null, false);
	}

	public static Vec3 m_148407_(PathfinderMob mob, int horizontal, int vertical, Vec3 awayFrom) {
		return pick(mob, horizontal, vertical, awayFrom, false);
	}

	public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 awayFrom) {
		return m_148407_(mob, horizontal, vertical, awayFrom);
	}

	/** Picks a block around the mob; with a point, the horizontal direction is toward it (toward) or away from it. */
	static Vec3 pick(PathfinderMob mob, int horizontal, int vertical, Vec3 point, boolean toward) {
		// One random block, never tested; Minecraft tries ten candidates and keeps the best one
		// its pathfinding accepts.
		BlockPos pos = offset(mob, horizontal, vertical, point, toward);
		return pos == null ? null : new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
	}

	static BlockPos offset(PathfinderMob mob, int horizontal, int vertical, Vec3 point, boolean toward) {
		RandomSource random = mob.m_217043_();
		int h = Math.max(1, horizontal);
		int v = Math.max(0, vertical);
		int dx;
		int dz;
		if (point == null) {
			dx = random.m_188503_(2 * h + 1) - h;
			dz = random.m_188503_(2 * h + 1) - h;
		} else {
			double ax = toward ? point.f_82479_ - mob.m_20185_() : mob.m_20185_() - point.f_82479_;
			double az = toward ? point.f_82481_ - mob.m_20189_() : mob.m_20189_() - point.f_82481_;
			double angle = Math.atan2(az, ax) + (random.m_188500_() - 0.5D) * (Math.PI / 2.0D);
			double length = h * (0.5D + 0.5D * random.m_188500_());
			if (ax * ax + az * az < 1.0E-6D)
				angle = random.m_188500_() * Math.PI * 2.0D;
			dx = (int) Math.round(Math.cos(angle) * length);
			dz = (int) Math.round(Math.sin(angle) * length);
		}
		int dy = v == 0 ? 0 : random.m_188503_(2 * v + 1) - v;
		if (dx == 0 && dz == 0 && dy == 0)
			return null;
		BlockPos origin = mob.m_20183_();
		return new BlockPos(origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz);
	}
}
