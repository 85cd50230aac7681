package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.ThraggagerEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

/**
 * GeckoLib model for the thraggager, driving its bones procedurally with a stun pose, a flight
 * pose, and a walking pose.
 */
public class ThraggagerModel extends GeoModel<ThraggagerEntity> {
	@Override
	public ResourceLocation getAnimationResource(ThraggagerEntity entity) {
		return new ResourceLocation("thedulling", "animations/thragg.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ThraggagerEntity entity) {
		return new ResourceLocation("thedulling", "geo/thragg.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ThraggagerEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(ThraggagerEntity animatable, long instanceId, AnimationState animationState) {
		// Runs the base processing first so the procedural rotations below overwrite it.
		super.setCustomAnimations(animatable, instanceId, animationState);

		float partialTick = animationState.getPartialTick();
		// Adding the partial tick keeps the sine-based sway smooth between ticks.
		float age = animatable.f_19797_ + partialTick;

		// Look up all body/root bones. If names are missing, guards below just skip them.
		CoreGeoBone all = this.getAnimationProcessor().getBone("all");
		CoreGeoBone chest = this.getAnimationProcessor().getBone("Chest");
		CoreGeoBone head = this.getAnimationProcessor().getBone("Head");
		CoreGeoBone leftArm = this.getAnimationProcessor().getBone("Arm");
		CoreGeoBone rightArm = this.getAnimationProcessor().getBone("Arm2");
		CoreGeoBone leftLeg = this.getAnimationProcessor().getBone("Leg");
		CoreGeoBone rightLeg = this.getAnimationProcessor().getBone("Leg2");
		boolean flying = animatable.isFlightMode();

		// Keep all root transforms neutral by default; locomotion offsets are applied in the normal pose section only.
		if (all != null) {
			// Resetting the root and chest each frame stops the stun or flight rotation persisting
			// after that state ends.
			all.setRotX(0.0F);
			all.setRotY(0.0F);
			all.setRotZ(0.0F);
		}
		if (chest != null) {
			chest.setRotX(0.0F);
			chest.setRotY(0.0F);
			chest.setRotZ(0.0F);
		}

		if (animatable.isSonicStunned()) {
			// Clearing the flag makes the next flight frame snap to its target pose instead of
			// easing in from a stale angle.
			animatable.thraggFlightRotInitialized = false;
			applySonicStunnedPose(animatable, age, all, chest, head, leftArm, rightArm, leftLeg, rightLeg);
			// Returns early so stun overrides both flight and walking.
			return;
		}

		if (flying) {
			applyFlightPose(animatable, partialTick, all, head, leftArm, rightArm, leftLeg, rightLeg);
			return;
		}
		// Leaving flight clears the flag so the next take-off snaps instead of interpolating from
		// an old angle.
		animatable.thraggFlightRotInitialized = false;

		// Head tracks view via standard entity model data.
		if (head != null) {
			EntityModelData entityData = (EntityModelData) animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// 0.017453292 converts degrees to radians.
			head.setRotX(entityData.headPitch() * 0.017453292F);
			head.setRotY(entityData.netHeadYaw() * 0.017453292F);
			head.setRotZ(0.0F);
		}

		float limbSwing = animatable.f_267362_.m_267590_(partialTick);
		// Capped at 1 so very fast movement cannot overswing the limbs.
		float limbSwingAmount = Math.min(animatable.f_267362_.m_267711_(partialTick), 1.0F);

		// Locomotion and idle sway are merged into limb animation.
		float walkPhase = limbSwing * 0.6662F;
		float idleSway = Mth.m_14031_(age * 0.08F) * 0.035F;
		float idleLift = Mth.m_14031_(age * 0.1F + 1.2F) * 0.025F;

		// Leg offsets are scaled by movement speed so idle stands relaxed and running gets stronger strides.
		float leftLegX = Mth.m_14089_(walkPhase) * 0.75F * limbSwingAmount;
		// Adding PI puts the right leg half a cycle behind the left, so the legs alternate.
		float rightLegX = Mth.m_14089_(walkPhase + 3.1415927F) * 0.75F * limbSwingAmount;

		// Arms counter-swing to legs, receiving both idle lift and walk-cycle amplitude.
		float leftArmX = Mth.m_14089_(walkPhase + 3.1415927F) * 0.45F * limbSwingAmount + idleLift;
		// Each arm uses the phase of the opposite leg, and idleLift keeps the arms moving while
		// standing still.
		float rightArmX = Mth.m_14089_(walkPhase) * 0.45F * limbSwingAmount + idleLift;

		// Legs only swing on X; Y/Z are zeroed.
		if (leftLeg != null) {
			leftLeg.setRotX(leftLegX);
			leftLeg.setRotY(0.0F);
			leftLeg.setRotZ(0.0F);
		}
		if (rightLeg != null) {
			rightLeg.setRotX(rightLegX);
			rightLeg.setRotY(0.0F);
			rightLeg.setRotZ(0.0F);
		}
		if (leftArm != null) {
			leftArm.setRotX(leftArmX);
			leftArm.setRotY(0.0F);
			leftArm.setRotZ(-0.06F + idleSway);
		}
		if (rightArm != null) {
			rightArm.setRotX(rightArmX);
			rightArm.setRotY(0.0F);
			rightArm.setRotZ(0.06F - idleSway);
		}

		// Melee attack overlays onto the right arm using a smooth arc instead of discrete keyframes.
		int attackTicks = animatable.getAttackAnimTicks();
		if (attackTicks > 0 && rightArm != null) {
			// Progress runs from 0 to 1 as the attack counts down over 10 ticks; at 5 ticks left
			// it is 0.5, so the sine peaks and the punch is at full reach.
			float progress = 1.0F - Mth.m_14036_((attackTicks - partialTick) / 10.0F, 0.0F, 1.0F);
			float punch = Mth.m_14031_(progress * 3.1415927F);
			rightArm.setRotX(1.35F * punch);
			rightArm.setRotY(0.15F * punch);
			rightArm.setRotZ(0.08F - 0.20F * punch);
		}
	}

	// Overrides all normal locomotion/look behavior with a procedural stun pose.
	private void applySonicStunnedPose(ThraggagerEntity animatable, float age, CoreGeoBone all, CoreGeoBone chest,
			CoreGeoBone head, CoreGeoBone leftArm, CoreGeoBone rightArm, CoreGeoBone leftLeg, CoreGeoBone rightLeg) {
		if (all != null) {
			all.setRotX(0.0F);
			all.setRotY(0.0F);
			all.setRotZ(0.0F);
		}

		if (chest != null) {
			// -PI/2 lays the chest flat.
			chest.setRotX(-1.5707964F);
			chest.setRotY(0.0F);
			chest.setRotZ(0.0F);
		}

		// Head shake conveys disorientation.
		if (head != null) {
			float shake = Mth.m_14031_(age * 1.65F) * 0.42F;
			float smallerShake = Mth.m_14031_(age * 3.3F) * 0.08F;
			head.setRotX(0.12F);
			head.setRotY(shake + smallerShake);
			head.setRotZ(Mth.m_14031_(age * 1.9F) * 0.08F);
		}

		// Arms limp forward (horizontal) and offset on Z.
		if (leftArm != null) {
			leftArm.setRotX(1.5707964F);
			leftArm.setRotY(0.0F);
			leftArm.setRotZ(-0.18F);
		}
		if (rightArm != null) {
			rightArm.setRotX(1.5707964F);
			rightArm.setRotY(0.0F);
			rightArm.setRotZ(0.18F);
		}

		// Legs splay slightly on Z.
		if (leftLeg != null) {
			leftLeg.setRotX(0.12F);
			leftLeg.setRotY(0.0F);
			leftLeg.setRotZ(0.06F);
		}
		if (rightLeg != null) {
			rightLeg.setRotX(0.12F);
			rightLeg.setRotY(0.0F);
			rightLeg.setRotZ(-0.06F);
		}
	}

	// Applies flight-specific pose and pitch/yaw/roll alignment based on velocity.
	private void applyFlightPose(ThraggagerEntity animatable, float partialTick, CoreGeoBone all,
			CoreGeoBone head, CoreGeoBone leftArm, CoreGeoBone rightArm, CoreGeoBone leftLeg, CoreGeoBone rightLeg) {
		// While airborne, head stays forward; the body follows the movement vector instead.
		if (head != null) {
			head.setRotX(0.0F);
			head.setRotY(0.0F);
			head.setRotZ(0.0F);
		}

		// Arms raised overhead with a slight opposite Z offset.
		if (leftArm != null) {
			leftArm.setRotX(3.1415927F);
			leftArm.setRotY(0.0F);
			leftArm.setRotZ(-0.08F);
		}
		if (rightArm != null) {
			rightArm.setRotX(3.1415927F);
			rightArm.setRotY(0.0F);
			rightArm.setRotZ(0.08F);
		}

		// Legs retract slightly backward.
		if (leftLeg != null) {
			leftLeg.setRotX(-0.12F);
			leftLeg.setRotY(0.0F);
			leftLeg.setRotZ(0.04F);
		}
		if (rightLeg != null) {
			rightLeg.setRotX(-0.12F);
			rightLeg.setRotY(0.0F);
			rightLeg.setRotZ(-0.04F);
		}

		// Without a root bone the limb pose still applies, but there is nothing to orient.
		if (all == null) {
			return;
		}

		// Read per-tick movement; when it is near zero, fall back to horizontal velocity.
		Vec3 motion = new Vec3(animatable.m_20185_() - animatable.f_19854_, animatable.m_20186_() - animatable.f_19855_,
				animatable.m_20189_() - animatable.f_19856_);

		// If the position did not change this frame, horizontal velocity is used instead; its
		// vertical part is dropped.
		if (motion.m_82556_() < 1.0E-6) {
			Vec3 fallback = animatable.m_20184_();
			motion = new Vec3(fallback.f_82479_, 0.0D, fallback.f_82481_);
		}

		float targetRotX;
		float targetRotY;
		float targetRotZ;

		// Below this squared length the direction is too noisy to aim with.
		if (motion.m_82556_() < 0.0001D) {
			// Nearly stationary: hold the base flight pitch with no yaw or roll.
			targetRotX = -1.5707964F;
			targetRotY = 0.0F;
			targetRotZ = 0.0F;
		} else {
			// Convert world movement to body-local coordinates so turn roll reacts to lateral steering, not global direction.
			Vec3 dir = motion.m_82541_();
			float bodyYaw = animatable.m_146908_() * 0.017453292F;
			// Rotating by minus the body yaw turns the world direction into a body-relative one.
			double sin = Math.sin(-bodyYaw);
			double cos = Math.cos(-bodyYaw);
			double localX = dir.f_82479_ * cos - dir.f_82481_ * sin;
			double localY = dir.f_82480_;
			double localZ = dir.f_82479_ * sin + dir.f_82481_ * cos;

			// Horizontal length separates climb/dive pitch from planar speed so vertical movement does not fake "turning".
			double horizontal = Math.sqrt(localX * localX + localZ * localZ);

			// Base pitch that lays the body horizontal.
			float baseFlightX = -1.5707964F;

			// Forward heading derived from local motion vector. + PI flips model forward axis to match in-world facing.
			float aimYaw = (float) Mth.m_14136_(-localX, -localZ) + 3.1415927F;
			// Wrap into [-PI, PI) so forward motion sits near 0 on both sides.
			aimYaw = Mth.m_14177_(aimYaw * 57.295776F) * 0.017453292F;

			// Upward/downward glide pitch derived from climb angle relative to horizontal velocity.
			float aimPitch = (float) Mth.m_14136_(localY, horizontal);

			// Roll via yaw is subtle and speed-gated: near-vertical motion does not bank much.
			float bank = Mth.m_14036_(-aimYaw * 0.35F, -0.55F, 0.55F);
			// Banking is scaled by horizontal speed clamped to 1, so pure climbs or dives get no
			// roll.
			bank *= Mth.m_14036_((float) horizontal, 0.0F, 1.0F);

			targetRotX = baseFlightX + aimPitch;
			targetRotY = aimYaw;
			targetRotZ = bank;
		}

		// Snap to target immediately on first flight frame to avoid visible "start from idle pose" interpolation pop.
		if (!animatable.thraggFlightRotInitialized) {
			animatable.thraggFlightRotInitialized = true;
			animatable.thraggFlightRotX = targetRotX;
			animatable.thraggFlightRotY = targetRotY;
			animatable.thraggFlightRotZ = targetRotZ;
		} else {
			// Smooth each axis toward its target at the same rate.
			float smooth = 0.21F;
			// Each frame closes 21% of the remaining gap, so about 90% of a step change is reached
			// after 10 frames.
			animatable.thraggFlightRotX = lerpRadians(smooth, animatable.thraggFlightRotX, targetRotX);
			animatable.thraggFlightRotY = lerpRadians(smooth, animatable.thraggFlightRotY, targetRotY);
			animatable.thraggFlightRotZ = lerpRadians(smooth, animatable.thraggFlightRotZ, targetRotZ);
		}

		all.setRotX(animatable.thraggFlightRotX);
		all.setRotY(animatable.thraggFlightRotY);
		all.setRotZ(animatable.thraggFlightRotZ);
	}

	// Moves the current angle toward the target by a fraction of the shortest wrapped angular distance.
	private float lerpRadians(float amount, float current, float target) {
		// Wrapping in degrees takes the short way round; from 170 degrees to -170 degrees the
		// delta is +20 degrees, not -340 degrees.
		float delta = Mth.m_14177_((target - current) * 57.295776F) * 0.017453292F;
		return current + delta * amount;
	}
}
