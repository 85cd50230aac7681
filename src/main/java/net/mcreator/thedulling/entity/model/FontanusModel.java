/*
 * Poses the three body bones of a segmented model in code: on each call it reads the entity's
 * orientation and motion, keeps trailing yaw and pitch for the middle and back segments per
 * entity, and turns these plus a motion-scaled wave into rotations and positions.
 * setCustomAnimations drives everything; approachDegrees steps the trail once per elapsed tick,
 * segmentVector places each following segment, clampAbs bounds the angles, and cleanupTrailStates
 * drops entries not seen for over 200 ticks. The trail map is static, so every instance of this
 * class shares it.
 */
package net.mcreator.thedulling.entity.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.mcreator.thedulling.entity.FontanusEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class FontanusModel extends GeoModel<FontanusEntity> {
	/**
	 * SEGMENT_SPACING sets the length of each connecting vector and is subtracted from Z once for
	 * the middle centre and twice for the back centre.
	 */
	private static final float SEGMENT_SPACING = 16.0F;
	/**
	 * These gains turn a trailing lag in radians into extra bone yaw or pitch; the back gains are
	 * larger than the middle ones, so the rear swings more.
	 */
	private static final float MID_YAW_MULT = 3.4F;
	private static final float BACK_YAW_MULT = 4.8F;
	private static final float MID_PITCH_MULT = 2.7F;
	private static final float BACK_PITCH_MULT = 3.8F;

	/**
	 * These are per-bone limits in radians, passed to clampAbs. The front yaw limit of 0.14 is the
	 * smallest, so the front barely turns sideways while its pitch may reach 0.95.
	 */
	private static final float MAX_FRONT_YAW_RAD = 0.14F;
	private static final float MAX_MID_YAW_RAD = 0.62F;
	private static final float MAX_BACK_YAW_RAD = 0.92F;
	private static final float MAX_FRONT_PITCH_RAD = 0.95F;
	private static final float MAX_MID_PITCH_RAD = 0.75F;
	private static final float MAX_BACK_PITCH_RAD = 0.80F;

	/**
	 * The map is keyed by m_19879_() and is static, so entries outlive a single call and are
	 * removed only by cleanupTrailStates.
	 */
	private static final Map<Integer, TrailState> TRAIL_STATES = new HashMap<>();

	/**
	 * TrailState holds the trailing orientation of one entity in degrees: the mid angles chase the
	 * entity's own yaw and pitch, and the back angles chase the mid angles. lastUpdatedTick limits
	 * stepping to once per tick, and lastSeenTick decides eviction.
	 */
	private static class TrailState {
		private float midYawDeg;
		private float backYawDeg;
		private float midPitchDeg;
		private float backPitchDeg;
		private int lastUpdatedTick;
		private int lastSeenTick;

		/**
		 * All four angles start at the current orientation, so a newly seen entity begins with
		 * zero lag.
		 */
		private TrailState(float yawDeg, float pitchDeg, int tick) {
			this.midYawDeg = yawDeg;
			this.backYawDeg = yawDeg;
			this.midPitchDeg = pitchDeg;
			this.backPitchDeg = pitchDeg;
			this.lastUpdatedTick = tick;
			this.lastSeenTick = tick;
		}
	}

	@Override
	public ResourceLocation getAnimationResource(FontanusEntity entity) {
		return new ResourceLocation("thedulling", "animations/fontanus.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FontanusEntity entity) {
		return new ResourceLocation("thedulling", "geo/fontanus.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FontanusEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(FontanusEntity entity, long instanceId, AnimationState<FontanusEntity> animationState) {
		super.setCustomAnimations(entity, instanceId, animationState);

		CoreGeoBone front = this.getAnimationProcessor().getBone("frontbody");
		CoreGeoBone middle = this.getAnimationProcessor().getBone("middlebody");
		CoreGeoBone back = this.getAnimationProcessor().getBone("backbody");

		// All three bones are required; if any is absent, nothing is posed and no trail entry is
		// created or advanced.
		if (front == null || middle == null || back == null)
			return;

		cleanupTrailStates(entity.f_19797_);

		float partialTick = animationState.getPartialTick();
		// age adds the partial tick, so the wave and the bob move smoothly between whole ticks.
		float age = entity.f_19797_ + partialTick;

		float bodyYawDeg = Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_());
		float bodyPitchDeg = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());

		// A new entry is seeded with the current angles and tick, while an existing entry keeps
		// its trailing angles.
		TrailState trail = TRAIL_STATES.computeIfAbsent(entity.m_19879_(), id -> new TrailState(bodyYawDeg, bodyPitchDeg, entity.f_19797_));
		// Refreshing lastSeenTick on every call keeps a rendered entity out of the cleanup.
		trail.lastSeenTick = entity.f_19797_;

		// Advance the trailing segments by at most 5 steps toward the head's rotation
		int tickDelta = Math.max(0, Math.min(5, entity.f_19797_ - trail.lastUpdatedTick));
		// tickDelta is 0 for a repeat call in the same tick, so trails advance per tick rather
		// than per call. A gap of 12 ticks is capped at 5 steps, and a negative difference gives
		// 0.
		for (int i = 0; i < tickDelta; i++) {
			trail.midYawDeg = approachDegrees(trail.midYawDeg, entity.m_146908_(), 2.6F);
			// Back chases mid's already-advanced value, at a smaller step of 1.65 against mid's
			// 2.6, so back lags further behind than mid does.
			trail.backYawDeg = approachDegrees(trail.backYawDeg, trail.midYawDeg, 1.65F);
			trail.midPitchDeg = approachDegrees(trail.midPitchDeg, entity.m_146909_(), 2.2F);
			trail.backPitchDeg = approachDegrees(trail.backPitchDeg, trail.midPitchDeg, 1.35F);
		}
		// Recording the tick after stepping makes the next call within this tick compute tickDelta
		// 0.
		trail.lastUpdatedTick = entity.f_19797_;

		Vec3 motion = entity.m_20184_();
		float speed = (float) motion.m_82553_();
		// Speed is divided by 0.07 and bounded to 0..1, so a speed of 0.035 gives 0.5. When
		// m_20072_() is false the amount is quartered, giving 0.125 for that speed.
		float moveAmount = Mth.m_14036_(speed / 0.07F, 0.0F, 1.0F);
		if (!entity.m_20072_()) {
			moveAmount *= 0.25F;
		}

		float bodyYawRad = bodyYawDeg * 0.017453292F;
		float rightX = Mth.m_14089_(bodyYawRad);
		float rightZ = Mth.m_14031_(bodyYawRad);
		// sideSlip projects the x and z motion onto the pair (rightX, rightZ) derived from the
		// yaw. Scaled by 5.5 and bounded to plus or minus 0.26, a slip of 0.02 gives 0.11.
		float sideSlip = (float) (motion.f_82479_ * rightX + motion.f_82481_ * rightZ);
		float sideSlipBend = Mth.m_14036_(sideSlip * 5.5F, -0.26F, 0.26F);
		// The vertical bend is y motion times 4.5, bounded to plus or minus 0.22, so a y motion of
		// -0.1 gives -0.45, which is cut to -0.22.
		float verticalBend = Mth.m_14036_((float) motion.f_82480_ * 4.5F, -0.22F, 0.22F);

		// The phase advances 0.38 per tick and is offset by 0.17 per id, so entities with
		// different ids wave out of step. waveB trails waveA by 1.35 in phase, and both are zero
		// when moveAmount is 0.
		float wavePhase = age * 0.38F + entity.m_19879_() * 0.17F;
		float waveA = Mth.m_14031_(wavePhase) * moveAmount;
		float waveB = Mth.m_14031_(wavePhase - 1.35F) * moveAmount;

		// Each lag is a trailing angle minus the current angle, in degrees, and is passed through
		// m_14177_ before being converted with 0.017453292 (pi/180).
		float midYawLagDeg = Mth.m_14177_(trail.midYawDeg - bodyYawDeg);
		float backYawLagDeg = Mth.m_14177_(trail.backYawDeg - bodyYawDeg);
		float midPitchLagDeg = Mth.m_14177_(trail.midPitchDeg - bodyPitchDeg);
		float backPitchLagDeg = Mth.m_14177_(trail.backPitchDeg - bodyPitchDeg);

		// Yaw mixes trail lag, wave and side slip, with weights growing toward the back; the front
		// has no lag term. A mid lag of 10 degrees alone gives 10 × 0.017453292 × 3.4 ≈ 0.593,
		// just under the 0.62 limit.
		float frontYaw = clampAbs(waveA * 0.055F + sideSlipBend * 0.20F, MAX_FRONT_YAW_RAD);
		float middleYaw = clampAbs(midYawLagDeg * 0.017453292F * MID_YAW_MULT + waveA * 0.18F + sideSlipBend * 0.65F, MAX_MID_YAW_RAD);
		float backYaw = clampAbs(backYawLagDeg * 0.017453292F * BACK_YAW_MULT + waveB * 0.30F + sideSlipBend * 1.10F, MAX_BACK_YAW_RAD);

		// Body pitch is shared down the chain at weights 0.65, 0.40 and 0.20. Middle and back add
		// their lag and the vertical bend, and the back subtracts a little of waveA.
		float basePitch = bodyPitchDeg * 0.017453292F;
		float frontPitch = clampAbs(basePitch * 0.65F + waveB * 0.035F, MAX_FRONT_PITCH_RAD);
		float middlePitch = clampAbs(basePitch * 0.40F + midPitchLagDeg * 0.017453292F * MID_PITCH_MULT + verticalBend * 0.75F + waveB * 0.045F,
				MAX_MID_PITCH_RAD);
		float backPitch = clampAbs(basePitch * 0.20F + backPitchLagDeg * 0.017453292F * BACK_PITCH_MULT + verticalBend * 1.15F - waveA * 0.04F,
				MAX_BACK_PITCH_RAD);

		// bob is at most 0.18 times moveAmount and is added to every bone's Y position, so the
		// three segments rise and fall together.
		float bob = Mth.m_14031_(age * 0.18F) * moveAmount * 0.18F;

		// Each connecting segment takes the average of the angles of the two bones it joins.
		float yawFrontToMiddle = (frontYaw + middleYaw) * 0.5F;
		float pitchFrontToMiddle = (frontPitch + middlePitch) * 0.5F;
		float yawMiddleToBack = (middleYaw + backYaw) * 0.5F;
		float pitchMiddleToBack = (middlePitch + backPitch) * 0.5F;

		// The back centre sums both vectors, so it follows the bend at both joints.
		Vec3 frontToMiddle = segmentVector(yawFrontToMiddle, pitchFrontToMiddle, SEGMENT_SPACING);
		Vec3 middleToBack = segmentVector(yawMiddleToBack, pitchMiddleToBack, SEGMENT_SPACING);

		float midCenterX = (float) frontToMiddle.f_82479_;
		float midCenterY = (float) frontToMiddle.f_82480_ + bob;
		float midCenterZ = (float) frontToMiddle.f_82481_ - SEGMENT_SPACING;

		float backCenterX = (float) (frontToMiddle.f_82479_ + middleToBack.f_82479_);
		float backCenterY = (float) (frontToMiddle.f_82480_ + middleToBack.f_82480_) + bob;
		float backCenterZ = (float) (frontToMiddle.f_82481_ + middleToBack.f_82481_) - SEGMENT_SPACING * 2.0F;

		// Roll and position are overwritten on every call, so these values replace whatever the
		// base step set for the three bones.
		front.setRotX(frontPitch);
		front.setRotY(frontYaw);
		front.setRotZ(0.0F);
		front.setPosX(0.0F);
		front.setPosY(bob);
		front.setPosZ(0.0F);

		middle.setRotX(middlePitch);
		middle.setRotY(middleYaw);
		middle.setRotZ(0.0F);
		middle.setPosX(midCenterX);
		middle.setPosY(midCenterY);
		middle.setPosZ(midCenterZ);

		back.setRotX(backPitch);
		back.setRotY(backYaw);
		back.setRotZ(0.0F);
		back.setPosX(backCenterX);
		back.setPosY(backCenterY);
		back.setPosZ(backCenterZ);
	}

	/**
	 * segmentVector builds a vector of the given length from yaw and pitch in radians. x and z are
	 * both scaled by cosPitch, and y carries the negated pitch term.
	 */
	private static Vec3 segmentVector(float yawRad, float pitchRad, float length) {
		float cosPitch = Mth.m_14089_(pitchRad);
		double x = Mth.m_14031_(yawRad) * cosPitch * length;
		double y = -Mth.m_14031_(pitchRad) * length;
		double z = Mth.m_14089_(yawRad) * cosPitch * length;
		return new Vec3(x, y, z);
	}

	/**
	 * The wrapped difference is bounded to plus or minus maxChange, so current 0, target 10 and
	 * maxChange 2.6 give 2.6.
	 */
	private static float approachDegrees(float current, float target, float maxChange) {
		float delta = Mth.m_14177_(target - current);
		delta = Mth.m_14036_(delta, -maxChange, maxChange);
		return current + delta;
	}

	private static float clampAbs(float value, float maxAbs) {
		return Mth.m_14036_(value, -maxAbs, maxAbs);
	}

	/**
	 * Cleanup runs only when currentTick is a multiple of 100. It then removes, through the
	 * iterator, entries last seen more than 200 ticks earlier: at tick 600 an entry seen at 399
	 * goes, and one seen at 400 stays.
	 */
	private static void cleanupTrailStates(int currentTick) {
		if (currentTick % 100 != 0)
			return;
		Iterator<Map.Entry<Integer, TrailState>> iterator = TRAIL_STATES.entrySet().iterator();
		while (iterator.hasNext()) {
			var entry = iterator.next();
			if (currentTick - entry.getValue().lastSeenTick > 200) {
				iterator.remove();
			}
		}
	}
}
