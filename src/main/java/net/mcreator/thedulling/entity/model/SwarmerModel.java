/*
 * Maps the swarmer to its GeckoLib assets in the "thedulling" namespace; the animation and
 * geometry files use the base name theswarm, and the entity supplies the texture name.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.SwarmerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SwarmerModel extends GeoModel<SwarmerEntity> {
	@Override
	public ResourceLocation getAnimationResource(SwarmerEntity entity) {
		return new ResourceLocation("thedulling", "animations/theswarm.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(SwarmerEntity entity) {
		return new ResourceLocation("thedulling", "geo/theswarm.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(SwarmerEntity entity) {
		// Built fresh per call from getTexture, with the folder and .png extension added here.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
