/*
 * Points GeckoLib at the dullhover animation and geometry files in the thedulling namespace, and
 * at a texture chosen per entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.DullhoverEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DullhoverModel extends GeoModel<DullhoverEntity> {
	@Override
	public ResourceLocation getAnimationResource(DullhoverEntity entity) {
		return new ResourceLocation("thedulling", "animations/dullhover.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DullhoverEntity entity) {
		return new ResourceLocation("thedulling", "geo/dullhover.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(DullhoverEntity entity) {
		// The texture name comes from getTexture(), so a value of x loads textures/entities/x.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
