/*
 * Resolves the root reaper's GeckoLib animation, geometry and per-entity texture. Whenever custom
 * animations are applied, it also turns one bone toward the entity's look direction.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.RootReaperEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class RootReaperModel extends GeoModel<RootReaperEntity> {
	@Override
	public ResourceLocation getAnimationResource(RootReaperEntity entity) {
		return new ResourceLocation("thedulling", "animations/rootreaper.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(RootReaperEntity entity) {
		return new ResourceLocation("thedulling", "geo/rootreaper.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(RootReaperEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	/**
	 * Replaces the X and Y rotation of the bone named "all" with the entity's head pitch and net
	 * head yaw. If the geometry has no such bone, getBone gives null and nothing rotates.
	 */
	@Override
	public void setCustomAnimations(RootReaperEntity animatable, long instanceId, AnimationState animationState) {
		CoreGeoBone head = this.getAnimationProcessor().getBone("all");
		if (head != null) {
			EntityModelData entityData = (EntityModelData) animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// The angles arrive in degrees but bone rotation is in radians, so a pitch of 30
			// becomes 30 * DEG_TO_RAD, about 0.524.
			head.setRotX(entityData.headPitch() * Mth.DEG_TO_RAD);
			head.setRotY(entityData.netHeadYaw() * Mth.DEG_TO_RAD);
		}
	}
}
