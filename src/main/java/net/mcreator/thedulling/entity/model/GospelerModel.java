/*
 * Points GeckoLib at the gospeler1 geometry and animation files and at a texture chosen per entity
 * by getTexture(). On each custom-animation pass it turns bone6 to follow where the entity is
 * looking.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.GospelerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class GospelerModel extends GeoModel<GospelerEntity> {
	@Override
	public ResourceLocation getAnimationResource(GospelerEntity entity) {
		return new ResourceLocation("thedulling", "animations/gospeler1.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(GospelerEntity entity) {
		return new ResourceLocation("thedulling", "geo/gospeler1.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(GospelerEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(GospelerEntity animatable, long instanceId, AnimationState animationState) {
		// If the loaded geometry has no bone6, the pose is left as the animation set it, and
		// nothing fails.
		CoreGeoBone head = this.getAnimationProcessor().getBone("bone6");
		if (head != null) {
			EntityModelData entityData = (EntityModelData) animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// headPitch and netHeadYaw arrive in degrees. Multiplying by PI/180 gives radians, so
			// a 45 degree yaw becomes about 0.785.
			head.setRotX(entityData.headPitch() * ((float) Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * ((float) Math.PI / 180F));
		}
	}
}
