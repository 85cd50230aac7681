/*
 * Resolves the sepulchre anchorite's GeckoLib animation, geometry and per-entity texture. Whenever
 * custom animations are applied, it rotates the upper-torso bone from the entity's look angles.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.SepulchreAnchoriteEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class SepulchreAnchoriteModel extends GeoModel<SepulchreAnchoriteEntity> {
	@Override
	public ResourceLocation getAnimationResource(SepulchreAnchoriteEntity entity) {
		return new ResourceLocation("thedulling", "animations/sepulchre_anchorite.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(SepulchreAnchoriteEntity entity) {
		return new ResourceLocation("thedulling", "geo/sepulchre_anchorite.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(SepulchreAnchoriteEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	/**
	 * The bone named "uppertorso" takes the head pitch and yaw, and any bones parented to it in
	 * the geometry turn with it. If no such bone exists, getBone yields null and no rotation
	 * happens.
	 */
	@Override
	public void setCustomAnimations(SepulchreAnchoriteEntity animatable, long instanceId, AnimationState animationState) {
		CoreGeoBone head = this.getAnimationProcessor().getBone("uppertorso");
		if (head != null) {
			EntityModelData entityData = (EntityModelData) animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// Converts degrees to radians through DEG_TO_RAD, so a head pitch of 15 becomes about
			// 0.262.
			head.setRotX(entityData.headPitch() * Mth.DEG_TO_RAD);
			head.setRotY(entityData.netHeadYaw() * Mth.DEG_TO_RAD);
		}
	}
}
