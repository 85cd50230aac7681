/*
 * Points GeckoLib at the dullcube animation and geometry files in the thedulling namespace, and at
 * a texture chosen per entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.DullcubeEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DullcubeModel extends GeoModel<DullcubeEntity> {

	@Override
	public ResourceLocation getAnimationResource(DullcubeEntity entity) {
		return new ResourceLocation("thedulling", "animations/dullcube.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DullcubeEntity entity) {
		return new ResourceLocation("thedulling", "geo/dullcube.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(DullcubeEntity entity) {
		// The texture name comes from getTexture(), so a value of x loads textures/entities/x.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

}
