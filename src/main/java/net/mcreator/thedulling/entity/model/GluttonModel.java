/*
 * Points GeckoLib at the glutton animation and geometry files in the thedulling namespace, and at
 * a texture chosen per entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.GluttonEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GluttonModel extends GeoModel<GluttonEntity> {
	@Override
	public ResourceLocation getAnimationResource(GluttonEntity entity) {
		return new ResourceLocation("thedulling", "animations/glutton.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(GluttonEntity entity) {
		return new ResourceLocation("thedulling", "geo/glutton.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(GluttonEntity entity) {
		// The texture name comes from getTexture(), so a value of x loads textures/entities/x.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
