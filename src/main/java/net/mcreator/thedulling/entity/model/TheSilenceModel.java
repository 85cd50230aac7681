/*
 * Tells GeckoLib where the silence entity's animation, geometry and texture live in the
 * "thedulling" namespace; only the texture name varies, taken from the entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.TheSilenceEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TheSilenceModel extends GeoModel<TheSilenceEntity> {
	@Override
	public ResourceLocation getAnimationResource(TheSilenceEntity entity) {
		return new ResourceLocation("thedulling", "animations/thesilence.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(TheSilenceEntity entity) {
		return new ResourceLocation("thedulling", "geo/thesilence.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(TheSilenceEntity entity) {
		// getTexture returning "abc" yields textures/entities/abc.png; the folder and extension
		// are fixed here.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
