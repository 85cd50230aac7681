/*
 * Points GeckoLib at the pillar animation and geometry files in the thedulling namespace, and at a
 * texture chosen per entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.ExplodingPillarEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ExplodingPillarModel extends GeoModel<ExplodingPillarEntity> {
	@Override
	public ResourceLocation getAnimationResource(ExplodingPillarEntity entity) {
		return new ResourceLocation("thedulling", "animations/pillar.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ExplodingPillarEntity entity) {
		return new ResourceLocation("thedulling", "geo/pillar.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ExplodingPillarEntity entity) {
		// The texture name comes from getTexture(), so a value of x loads textures/entities/x.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
