/*
 * Points GeckoLib at the dullwyrm animation and geometry files, the same pair DullwyrmHeadModel
 * uses, and at a texture chosen per entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.DullwyrmBodyEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DullwyrmBodyModel extends GeoModel<DullwyrmBodyEntity> {
	@Override
	public ResourceLocation getAnimationResource(DullwyrmBodyEntity entity) {
		return new ResourceLocation("thedulling", "animations/dullwyrm.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DullwyrmBodyEntity entity) {
		return new ResourceLocation("thedulling", "geo/dullwyrm.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(DullwyrmBodyEntity entity) {
		// The texture name comes from getTexture(), so a value of x loads textures/entities/x.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
