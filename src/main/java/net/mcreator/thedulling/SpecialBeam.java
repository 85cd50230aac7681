package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.ColossusEntity;
import net.mcreator.thedulling.world.ColossusLaserManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Beam special: the colossus stands still facing the spot where the target stood at the cast and sweeps its
 * eye laser (ColossusLaserManager) from the ground up through that spot, for the whole special.
 */
public class SpecialBeam implements IColossusSpecial {
	private static final int DURATION_TICKS = 100;
	private static final double MAX_RANGE = 48.0D;
	private Vec3 lockedTargetPos = null;

	@Override
	public int id() {
		return ColossusSpecialController.SA_BEAM;
	}

	@Override
	public int durationTicks(ColossusEntity col) {
		return DURATION_TICKS;
	}

	@Override
	public void start(ColossusEntity col, LivingEntity target) {
		col.disableIdleGoals();
		col.hardStop();
		// With no target, the beam aims at a point 8 blocks out from the colossus.
		lockedTargetPos = target != null ? target.m_146892_() : col.m_20182_().m_82549_(col.m_20154_().m_82490_(8.0D));
		faceLockedTarget(col);
		if (col.m_9236_() instanceof ServerLevel level) {
			// The beam leaves from the eyes.
			Vec3 eyeOffset = new Vec3(0.0D, col.m_20192_(), 0.0D);
			ColossusLaserManager.start(level, col, eyeOffset, lockedTargetPos, DURATION_TICKS, MAX_RANGE);
		}
	}

	@Override
	public boolean tick(ColossusEntity col) {
		// The colossus is stopped and turned again every tick, so nothing moves or turns it during
		// the 100 ticks. Returning false lets the special run its full duration.
		col.hardStop();
		faceLockedTarget(col);
		return false;
	}

	@Override
	public void finish(ColossusEntity col) {
		// Clears the locked spot so the next start always sets a fresh one.
		lockedTargetPos = null;
		col.enableIdleGoals();
	}

	private void faceLockedTarget(ColossusEntity col) {
		if (lockedTargetPos == null)
			return;
		Vec3 delta = lockedTargetPos.m_82546_(col.m_146892_());
		// Facing +z gives yaw 0 and facing -x gives yaw 90. Pitch is positive when the spot lies
		// below the eyes.
		float yaw = (float) Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_));
		float pitch = (float) Math.toDegrees(Math.atan2(-delta.f_82480_, Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_)));
		col.forceLook(yaw, pitch, lockedTargetPos);
	}
}
