/*
 * Points GeckoLib at the hexringer1 geometry and animation files and at a texture named by each
 * entity's getTexture(). On each custom-animation pass it turns bone6 toward the entity's look
 * direction.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.HexringerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class HexringerModel extends GeoModel<HexringerEntity> {
	@Override
	public ResourceLocation getAnimationResource(HexringerEntity entity) {
		return new ResourceLocation("thedulling", "animations/hexringer1.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(HexringerEntity entity) {
		return new ResourceLocation("thedulling", "geo/hexringer1.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(HexringerEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(HexringerEntity animatable, long instanceId, AnimationState animationState) {
		// Geometry without a bone6 skips the look rotation rather than failing.
		CoreGeoBone head = this.getAnimationProcessor().getBone("bone6");
		if (head != null) {
			EntityModelData entityData = (EntityModelData) animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// Entity model data gives headPitch and netHeadYaw in degrees. Multiplying by PI/180
			// converts them, so a 30 degree pitch becomes about 0.524 rad.
			head.setRotX(entityData.headPitch() * ((float) Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * ((float) Math.PI / 180F));
		}
	}
}
