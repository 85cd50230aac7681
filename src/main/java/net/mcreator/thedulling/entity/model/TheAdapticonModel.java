/*
 * Resolves the adapticon's GeckoLib assets under "thedulling": animation and geometry both use the
 * base name adapticonfinale, while the entity names the texture file on every call.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.TheAdapticonEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TheAdapticonModel extends GeoModel<TheAdapticonEntity> {
	@Override
	public ResourceLocation getAnimationResource(TheAdapticonEntity entity) {
		return new ResourceLocation("thedulling", "animations/adapticonfinale.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(TheAdapticonEntity entity) {
		return new ResourceLocation("thedulling", "geo/adapticonfinale.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(TheAdapticonEntity entity) {
		// Only this path depends on entity state; it is rebuilt each time from getTexture.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
