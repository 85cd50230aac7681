/*
 * Layers a procedural swimming pose over the gulper's GeckoLib animation. Each pass reads the
 * entity's motion, turn rate, bite state and target, then writes rotations for the head, tail
 * chain and jaws and a sideways offset for the pupil. A sway phase for each entity is kept in
 * swayPhases between frames, so the undulation can speed up without jumping. Each rotation is held
 * within one of the MAX_ limits.
 */
package net.mcreator.thedulling.entity.model;

import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.thedulling.entity.GulperEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GulperModel extends GeoModel<GulperEntity> {
	/**
	 * Limits are in radians, and the tail caps grow from base to tip so the outer segments swing
	 * furthest. MAX_JAW_OPEN_RAD is 60 degrees, while MAX_PUPIL_X is a position offset, not an
	 * angle.
	 */
	private static final float MAX_ALL_PITCH = 0.55f;
	private static final float MAX_HEAD_YAW = 0.18f;
	private static final float MAX_HEAD_PITCH = 0.12f;
	private static final float MAX_TAILBASE_YAW = 0.34f;
	private static final float MAX_TAIL1_YAW = 0.52f;
	private static final float MAX_TAIL2_YAW = 0.72f;

	private static final float MAX_TAILBASE_PITCH = 0.10f;
	private static final float MAX_TAIL1_PITCH = 0.15f;
	private static final float MAX_TAIL2_PITCH = 0.20f;
	private static final float MAX_JAW_OPEN_RAD = 1.0471976f;
	private static final float MAX_PUPIL_X = 2.0f;
	/**
	 * Holds the last age seen and the accumulated phase for each entity. Weak keys let an entry go
	 * once its entity is no longer otherwise reachable.
	 */
	private final Map<GulperEntity, float[]> swayPhases = new WeakHashMap<>();

	@Override
	public ResourceLocation getAnimationResource(GulperEntity entity) {
		return new ResourceLocation("thedulling", "animations/gulper.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(GulperEntity entity) {
		return new ResourceLocation("thedulling", "geo/gulper.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(GulperEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(GulperEntity entity, long instanceId, AnimationState<GulperEntity> animationState) {
		super.setCustomAnimations(entity, instanceId, animationState);
		CoreGeoBone all = this.getAnimationProcessor().getBone("all");
		CoreGeoBone head = this.getAnimationProcessor().getBone("head");
		CoreGeoBone tailbase = this.getAnimationProcessor().getBone("tailbase");
		CoreGeoBone tail1 = this.getAnimationProcessor().getBone("tail1");
		CoreGeoBone tail2 = this.getAnimationProcessor().getBone("tail2");
		CoreGeoBone upperjaw = this.getAnimationProcessor().getBone("upperjaw");
		CoreGeoBone lowerjaw = this.getAnimationProcessor().getBone("lowerjaw");
		CoreGeoBone pupil = this.getAnimationProcessor().getBone("pupil");
		// head, tailbase, tail1 and tail2 are required, and nothing is posed without them. all,
		// the jaws and the pupil are each optional.
		if (head == null || tailbase == null || tail1 == null || tail2 == null) {
			return;
		}
		float partialTick = animationState.getPartialTick();
		float age = entity.f_19797_ + partialTick;
		Vec3 motion = entity.m_20184_();
		float speed = (float)motion.m_82553_();
		// A speed of 0.13 or more gives full swimAmount. For example, 0.065 gives 0.5, and when
		// m_20072_() is false that drops to 0.125.
		float swimAmount = Mth.m_14036_(speed / 0.13f, 0.0f, 1.0f);
		if (!entity.m_20072_()) {
			swimAmount *= 0.25f;
		}
		// Sway grows stronger and faster with swim speed; the tail segments lag behind in phase
		float swayAmount = 0.24f + swimAmount * 0.76f;
		float swayRate = 0.11f + swimAmount * 0.31f;
		// Adding elapsed age times the current rate, instead of computing age * swayRate, keeps
		// the phase continuous when swayRate changes. At swimAmount 0.5 the rate is 0.265 per
		// tick.
		float[] sway = this.swayPhases.computeIfAbsent(entity, e -> new float[]{age, age * swayRate});
		sway[1] += (age - sway[0]) * swayRate;
		sway[0] = age;
		// Adding m_19879_() times 0.17 puts entities with different values out of step.
		float phase = sway[1] + entity.m_19879_() * 0.17f;
		float sin0 = Mth.m_14031_(phase);
		float sin1 = Mth.m_14031_(phase - 0.75f);
		float sin2 = Mth.m_14031_(phase - 1.45f);
		float cos0 = Mth.m_14089_(phase);
		float cos1 = Mth.m_14089_(phase - 0.75f);
		float cos2 = Mth.m_14089_(phase - 1.45f);

		float bodyYawDeg = Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_());
		float bodyYawRad = bodyYawDeg * ((float) Math.PI / 180F);
		float bodyPitchRad = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_()) * ((float) Math.PI / 180F);
		float yawDeltaDeg = Mth.m_14177_(entity.m_146908_() - entity.f_19859_);
		// A 10 degree yaw change since the previous frame gives 0.1745 rad times 2.25, about 0.39,
		// just under the 0.42 limit.
		float yawTurnBend = Mth.m_14036_(yawDeltaDeg * ((float) Math.PI / 180F) * 2.25f, -0.42f, 0.42f);

		// Bend the body into turns and sideways drift
		float rightX = Mth.m_14089_(bodyYawRad);
		float rightZ = Mth.m_14031_(bodyYawRad);
		// Horizontal motion is projected onto (cos yaw, sin yaw) and scaled by 4.25, limited to
		// 0.32. Its sum with yawTurnBend is limited to 0.56.
		float sideSlip = (float)(motion.f_82479_ * rightX + motion.f_82481_ * rightZ);
		float sideSlipBend = Mth.m_14036_(sideSlip * 4.25f, -0.32f, 0.32f);
		float turnBend = Mth.m_14036_(yawTurnBend + sideSlipBend, -0.56f, 0.56f);
		if (all != null) {
			// The whole body takes 70 percent of the interpolated pitch, at most 0.55 rad either
			// way.
			all.setRotX(clampAbs(bodyPitchRad * 0.70f, MAX_ALL_PITCH));
			all.setRotY(0.0f);
			all.setRotZ(0.0f);
		}

		// The head yaws against the sway and the turn. Tail turn weights rise from 0.42 to 1.05,
		// so a turnBend of 0.4 adds 0.42 to tail2 before its 0.72 cap.
		float headYaw = clampAbs(-sin0 * 0.075f * swayAmount - turnBend * 0.20f, MAX_HEAD_YAW);
		float headPitch = clampAbs(-cos0 * 0.035f * swayAmount, MAX_HEAD_PITCH);

		float tailbaseYaw = clampAbs(sin0 * 0.145f * swayAmount + turnBend * 0.42f, MAX_TAILBASE_YAW);
		float tail1Yaw = clampAbs(sin1 * 0.235f * swayAmount + turnBend * 0.76f, MAX_TAIL1_YAW);
		float tail2Yaw = clampAbs(sin2 * 0.335f * swayAmount + turnBend * 1.05f, MAX_TAIL2_YAW);

		float tailbasePitch = clampAbs(cos0 * 0.040f * swayAmount, MAX_TAILBASE_PITCH);
		float tail1Pitch = clampAbs(cos1 * 0.070f * swayAmount, MAX_TAIL1_PITCH);
		float tail2Pitch = clampAbs(cos2 * 0.105f * swayAmount, MAX_TAIL2_PITCH);
		head.setRotX(headPitch);
		head.setRotY(headYaw);
		head.setRotZ(0.0f);
		tailbase.setRotX(tailbasePitch);
		tailbase.setRotY(tailbaseYaw);
		tailbase.setRotZ(0.0f);
		tail1.setRotX(tail1Pitch);
		tail1.setRotY(tail1Yaw);
		tail1.setRotZ(0.0f);
		tail2.setRotX(tail2Pitch);
		tail2.setRotY(tail2Yaw);
		tail2.setRotZ(0.0f);
		if (upperjaw != null && lowerjaw != null) {
			float charge = entity.getBiteChargeProgress(partialTick);
			float ambientOpen = 0.035f + swimAmount * 0.025f;
			// Charge opens the jaws up to 60 degrees, and half charge gives about 0.52 rad.
			// Otherwise they rest at 0.035 to 0.06 rad depending on swimAmount, and the lower jaw
			// mirrors the upper with a negative angle.
			float jawOpen = Math.max(ambientOpen, charge * MAX_JAW_OPEN_RAD);
			// Bite state 3 overrides the charge and nearly closes the mouth.
			if (entity.getBiteState() == 3) {
				jawOpen = 0.02f;
			}
			upperjaw.setRotX(Mth.m_14036_(jawOpen, 0.0f, MAX_JAW_OPEN_RAD));
			upperjaw.setRotY(0.0f);
			upperjaw.setRotZ(0.0f);
			lowerjaw.setRotX(Mth.m_14036_(-jawOpen, -MAX_JAW_OPEN_RAD, 0.0f));
			lowerjaw.setRotY(0.0f);
			lowerjaw.setRotZ(0.0f);
		}
		if (pupil != null) {
			pupil.setRotX(0.0f);
			pupil.setRotY(0.0f);
			pupil.setRotZ(0.0f);
			// Shift the pupil sideways toward the current target
			float pupilX = 0.0f;
			LivingEntity target = entity.m_5448_();
			if (target != null && target.m_6084_()) {
				Vec3 eye = entity.m_20299_(partialTick);
				Vec3 targetEye = target.m_20299_(partialTick);
				Vec3 toTarget = targetEye.m_82546_(eye);
				// A toTarget whose m_82556_() is at or below 0.000001 leaves the pupil centred.
				if (toTarget.m_82556_() > 0.000001) {
					Vec3 dir = toTarget.m_82541_();
					float localRightX = Mth.m_14089_(bodyYawRad);
					float localRightZ = Mth.m_14031_(bodyYawRad);
					float sideDot = (float)(dir.f_82479_ * localRightX + dir.f_82481_ * localRightZ);
					// sideDot uses the same right vector as sideSlip, so a level target directly
					// to one side moves the pupil the full 2 units.
					pupilX = Mth.m_14036_(sideDot * MAX_PUPIL_X, -MAX_PUPIL_X, MAX_PUPIL_X);
				}
			}
			// The offset is written on every pass, so without a live target the pupil returns to
			// 0.
			pupil.setPosX(pupilX);
			pupil.setPosY(0.0f);
			pupil.setPosZ(0.0f);
		}
	}

	private static float clampAbs(float value, float maxAbs) {
		return Mth.m_14036_(value, -maxAbs, maxAbs);
	}
}
