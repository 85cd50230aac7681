/*
 * Tells GeckoLib where the shattered titan's animation, geometry and texture resources live,
 * taking the texture name from the entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.ShatteredTitanEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ShatteredTitanModel extends GeoModel<ShatteredTitanEntity> {
	@Override
	public ResourceLocation getAnimationResource(ShatteredTitanEntity entity) {
		return new ResourceLocation("thedulling", "animations/shatteredtitan.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ShatteredTitanEntity entity) {
		return new ResourceLocation("thedulling", "geo/shatteredtitan.geo.json");
	}

	/**
	 * If getTexture() returns "shatteredtitan", the result is
	 * thedulling:textures/entities/shatteredtitan.png, and that PNG must ship in the mod's assets.
	 */
	@Override
	public ResourceLocation getTextureResource(ShatteredTitanEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
