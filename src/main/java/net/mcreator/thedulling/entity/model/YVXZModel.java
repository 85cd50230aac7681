/*
 * Points GeckoLib at the yvxz animation and geometry files and at an entity-chosen texture, all in
 * the "thedulling" namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.YVXZEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class YVXZModel extends GeoModel<YVXZEntity> {
	@Override
	public ResourceLocation getAnimationResource(YVXZEntity entity) {
		return new ResourceLocation("thedulling", "animations/yvxz.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(YVXZEntity entity) {
		return new ResourceLocation("thedulling", "geo/yvxz.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(YVXZEntity entity) {
		// Built per call from getTexture; "abc" becomes textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
