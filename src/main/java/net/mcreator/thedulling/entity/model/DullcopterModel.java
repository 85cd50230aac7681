/*
 * Points GeckoLib at the dullcopter animation and geometry files in the thedulling namespace, and
 * at a texture chosen per entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.DullcopterEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DullcopterModel extends GeoModel<DullcopterEntity> {
	@Override
	public ResourceLocation getAnimationResource(DullcopterEntity entity) {
		return new ResourceLocation("thedulling", "animations/dullcopter.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DullcopterEntity entity) {
		return new ResourceLocation("thedulling", "geo/dullcopter.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(DullcopterEntity entity) {
		// The texture name comes from getTexture(), so a value of x loads textures/entities/x.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
