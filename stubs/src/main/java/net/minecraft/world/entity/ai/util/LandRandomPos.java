// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Like DefaultRandomPos, then moved up out of solid blocks and down onto the ground below. */
public class LandRandomPos {
	public static Vec3 m_148521_(PathfinderMob mob, int horizontal, int vertical, Vec3 awayFrom) {
		return onGround(mob, DefaultRandomPos.offset(mob, horizontal, vertical, awayFrom, false), vertical);
	}

	private static Vec3 onGround(PathfinderMob mob, BlockPos pos, int vertical) {
		if (pos == null)
			return null;
		Level level = mob.m_9236_();
		int limit = Math.max(vertical, 1) * 2 + 1;
		for (int i = 0; i < limit && !level.m_8055_(pos).m_60795_(); i++)
			pos = pos.m_7494_();
		if (!level.m_8055_(pos).m_60795_())
			return null;
		for (int i = 0; i < limit && level.m_8055_(pos.m_7495_()).m_60795_(); i++)
			pos = pos.m_7495_();
		if (level.m_8055_(pos.m_7495_()).m_60795_())
			return null;
		return new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
	}
}
