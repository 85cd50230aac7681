/*
 * Points GeckoLib at the plaguer geometry and animation files and at a texture named by each
 * entity's getTexture(). On each custom-animation pass it turns the torso bone toward where the
 * entity looks.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.PlaguerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class PlaguerModel extends GeoModel<PlaguerEntity> {
	@Override
	public ResourceLocation getAnimationResource(PlaguerEntity entity) {
		return new ResourceLocation("thedulling", "animations/plaguer.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PlaguerEntity entity) {
		return new ResourceLocation("thedulling", "geo/plaguer.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PlaguerEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(PlaguerEntity animatable, long instanceId, AnimationState animationState) {
		// The local is named head but holds the torso bone, and geometry lacking it is left
		// unrotated.
		CoreGeoBone head = this.getAnimationProcessor().getBone("torso");
		if (head != null) {
			EntityModelData entityData = (EntityModelData) animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// headPitch and netHeadYaw are degrees, so multiplying by PI/180 gives radians. For
			// example, a 60 degree yaw becomes about 1.047.
			head.setRotX(entityData.headPitch() * ((float) Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * ((float) Math.PI / 180F));
		}
	}
}
