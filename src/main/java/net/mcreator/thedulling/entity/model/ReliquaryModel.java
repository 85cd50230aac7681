/*
 * Resolves the reliquary entity's GeckoLib animation, geometry and texture resources under the
 * thedulling namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.ReliquaryEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ReliquaryModel extends GeoModel<ReliquaryEntity> {
	@Override
	public ResourceLocation getAnimationResource(ReliquaryEntity entity) {
		return new ResourceLocation("thedulling", "animations/reliquary.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ReliquaryEntity entity) {
		return new ResourceLocation("thedulling", "geo/reliquary.geo.json");
	}

	/**
	 * Only the texture varies per entity. The name from getTexture() goes between
	 * textures/entities/ and .png, while the animation and geometry stay fixed.
	 */
	@Override
	public ResourceLocation getTextureResource(ReliquaryEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
