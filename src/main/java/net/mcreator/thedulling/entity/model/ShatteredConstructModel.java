/*
 * Resolves the shattered construct's GeckoLib animation, geometry and texture locations, all
 * inside the thedulling namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.ShatteredConstructEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ShatteredConstructModel extends GeoModel<ShatteredConstructEntity> {
	@Override
	public ResourceLocation getAnimationResource(ShatteredConstructEntity entity) {
		return new ResourceLocation("thedulling", "animations/shatteredconstruct.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ShatteredConstructEntity entity) {
		return new ResourceLocation("thedulling", "geo/shatteredconstruct.geo.json");
	}

	/**
	 * Unlike RadiantGolemModel's fixed skin, this texture is looked up through the entity, so each
	 * instance's getTexture() result picks its own PNG under textures/entities/.
	 */
	@Override
	public ResourceLocation getTextureResource(ShatteredConstructEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
