/*
 * Points GeckoLib at the gorelicktumor animation and geometry files in the thedulling namespace,
 * and at a texture chosen per entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.GorelickTumorEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GorelickTumorModel extends GeoModel<GorelickTumorEntity> {
	@Override
	public ResourceLocation getAnimationResource(GorelickTumorEntity entity) {
		return new ResourceLocation("thedulling", "animations/gorelicktumor.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(GorelickTumorEntity entity) {
		return new ResourceLocation("thedulling", "geo/gorelicktumor.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(GorelickTumorEntity entity) {
		// The texture name comes from getTexture(), so a value of x loads textures/entities/x.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
