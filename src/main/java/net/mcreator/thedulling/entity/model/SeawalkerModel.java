/*
 * Supplies the seawalker's animation, geometry and texture locations to GeckoLib, all under the
 * thedulling namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.SeawalkerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SeawalkerModel extends GeoModel<SeawalkerEntity> {
	@Override
	public ResourceLocation getAnimationResource(SeawalkerEntity entity) {
		return new ResourceLocation("thedulling", "animations/seawalker.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(SeawalkerEntity entity) {
		return new ResourceLocation("thedulling", "geo/seawalker.geo.json");
	}

	/**
	 * Only this lookup depends on the entity. Whatever getTexture() reports becomes the PNG file
	 * name under textures/entities/.
	 */
	@Override
	public ResourceLocation getTextureResource(SeawalkerEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
