/*
 * Points GeckoLib at the mycofex animation file and the mycofex1 geometry file, with a texture
 * named by each entity's getTexture(). On each custom-animation pass it turns the spine bone
 * toward where the entity looks.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.MycofexEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class MycofexModel extends GeoModel<MycofexEntity> {
	@Override
	public ResourceLocation getAnimationResource(MycofexEntity entity) {
		return new ResourceLocation("thedulling", "animations/mycofex.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(MycofexEntity entity) {
		return new ResourceLocation("thedulling", "geo/mycofex1.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(MycofexEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(MycofexEntity animatable, long instanceId, AnimationState animationState) {
		// The local is named head but holds the spine bone, and geometry without it is left
		// unrotated.
		CoreGeoBone head = this.getAnimationProcessor().getBone("spine");
		if (head != null) {
			EntityModelData entityData = (EntityModelData) animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// Degrees from the entity model data are multiplied by PI/180, so a 45 degree yaw
			// becomes about 0.785 rad.
			head.setRotX(entityData.headPitch() * ((float) Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * ((float) Math.PI / 180F));
		}
	}
}
