/*
 * Supplies the eviscerator's GeckoLib resources and, after the base animation step, aims the upper
 * torso and both barrel joints and spins both barrels from angles the entity keeps in degrees.
 * Each bone is looked up by name and posed only if it exists, so a geometry lacking one of them is
 * skipped for that bone without error.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.EvisceratorEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class EvisceratorModel extends GeoModel<EvisceratorEntity> {
	@Override
	public ResourceLocation getAnimationResource(EvisceratorEntity entity) {
		return new ResourceLocation("thedulling", "animations/eviscerator.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(EvisceratorEntity entity) {
		return new ResourceLocation("thedulling", "geo/eviscerator.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(EvisceratorEntity entity) {
		// The texture name comes from getTexture(), so a value of x loads textures/entities/x.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(EvisceratorEntity entity, long instanceId, AnimationState<EvisceratorEntity> state) {
		// The base step runs first, so the rotations set below are written after whatever it gave
		// these bones.
		super.setCustomAnimations(entity, instanceId, state);

		CoreGeoBone upper = this.getAnimationProcessor().getBone("uppertorso"); // upper body
		CoreGeoBone barrelJoint = this.getAnimationProcessor().getBone("barreljoint"); // right barrel joint
		CoreGeoBone barrel = this.getAnimationProcessor().getBone("barrel"); // right barrel
		CoreGeoBone barrel2Joint = this.getAnimationProcessor().getBone("barreljoint2"); // left barrel joint
		CoreGeoBone barrel2 = this.getAnimationProcessor().getBone("barrel2"); // left barrel

		// Torso and joint angles are negated before conversion, so an upper torso yaw of 30
		// degrees gives rotY of about -0.524 radians.
		if (upper != null) {
			upper.setRotY((float) Math.toRadians(-entity.getUpperTorsoYawDeg()));
			upper.setRotX((float) Math.toRadians(-entity.getUpperTorsoPitchDeg()));
		}

		if (barrelJoint != null) {
			barrelJoint.setRotY((float) Math.toRadians(-entity.getRightBarrelYawDeg()));
			barrelJoint.setRotX((float) Math.toRadians(-entity.getRightBarrelPitchDeg()));
		}
		if (barrel2Joint != null) {
			barrel2Joint.setRotY((float) Math.toRadians(-entity.getLeftBarrelYawDeg()));
			barrel2Joint.setRotX((float) Math.toRadians(-entity.getLeftBarrelPitchDeg()));
		}

		// Barrel spin goes on the Z axis and, unlike the joint angles, is not negated; a spin of
		// 90 degrees gives rotZ of about 1.571 radians.
		if (barrel != null)
			barrel.setRotZ((float) Math.toRadians(entity.getRightSpinDeg()));
		if (barrel2 != null)
			barrel2.setRotZ((float) Math.toRadians(entity.getLeftSpinDeg()));
	}
}
