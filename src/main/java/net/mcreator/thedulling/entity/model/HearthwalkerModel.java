/*
 * Tells GeckoLib where the hearthwalker's animation, geometry and texture files live in the
 * thedulling namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.HearthwalkerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Geo model for the hearthwalker: hearthwalker.geo.json and hearthwalker.animation.json, with the texture the entity
 * names, resolved under textures/entities.
 */
public class HearthwalkerModel extends GeoModel<HearthwalkerEntity> {
	/**
	 * Returns the same path whatever the entity.
	 */
	@Override
	public ResourceLocation getAnimationResource(HearthwalkerEntity entity) {
		return new ResourceLocation("thedulling", "animations/hearthwalker.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(HearthwalkerEntity entity) {
		return new ResourceLocation("thedulling", "geo/hearthwalker.geo.json");
	}

	/**
	 * The texture is looked up from entity.getTexture() on each call, so changing the synced name
	 * switches the texture. A name with characters that ResourceLocation rejects makes this
	 * constructor throw.
	 */
	@Override
	public ResourceLocation getTextureResource(HearthwalkerEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
