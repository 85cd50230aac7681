/*
 * Resolves the savant's GeckoLib animation, geometry and per-entity texture, and rotates one bone
 * from the entity's look angles during custom animation.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.SavantEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class SavantModel extends GeoModel<SavantEntity> {
	@Override
	public ResourceLocation getAnimationResource(SavantEntity entity) {
		return new ResourceLocation("thedulling", "animations/savant1.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(SavantEntity entity) {
		return new ResourceLocation("thedulling", "geo/savant1.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(SavantEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	/**
	 * Targets the bone named "bone8". Renaming or removing it in savant1.geo.json makes getBone
	 * return null, which quietly turns off the head tracking.
	 */
	@Override
	public void setCustomAnimations(SavantEntity animatable, long instanceId, AnimationState animationState) {
		CoreGeoBone head = this.getAnimationProcessor().getBone("bone8");
		if (head != null) {
			EntityModelData entityData = (EntityModelData) animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// Pitch and yaw are in degrees while setRotX and setRotY take radians, so each is
			// multiplied by DEG_TO_RAD, turning 60 into about 1.047.
			head.setRotX(entityData.headPitch() * Mth.DEG_TO_RAD);
			head.setRotY(entityData.netHeadYaw() * Mth.DEG_TO_RAD);
		}
	}
}
