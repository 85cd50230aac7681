/*
 * Points GeckoLib at the dullwyrm animation and geometry files, the same pair DullwyrmBodyModel
 * uses, and at a texture chosen per entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.DullwyrmHeadEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DullwyrmHeadModel extends GeoModel<DullwyrmHeadEntity> {
	@Override
	public ResourceLocation getAnimationResource(DullwyrmHeadEntity entity) {
		return new ResourceLocation("thedulling", "animations/dullwyrm.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DullwyrmHeadEntity entity) {
		return new ResourceLocation("thedulling", "geo/dullwyrm.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(DullwyrmHeadEntity entity) {
		// The texture name comes from getTexture(), so a value of x loads textures/entities/x.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
