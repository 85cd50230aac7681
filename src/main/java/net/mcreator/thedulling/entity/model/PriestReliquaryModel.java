/*
 * Tells GeckoLib where to find the priest reliquary's animation and geometry files, and builds its
 * texture path from a name the entity itself reports.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.PriestReliquaryEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PriestReliquaryModel extends GeoModel<PriestReliquaryEntity> {
	/**
	 * Uses the same reliquary.animation.json and reliquary.geo.json as ReliquaryModel, so changing
	 * either file affects both entities.
	 */
	@Override
	public ResourceLocation getAnimationResource(PriestReliquaryEntity entity) {
		return new ResourceLocation("thedulling", "animations/reliquary.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PriestReliquaryEntity entity) {
		return new ResourceLocation("thedulling", "geo/reliquary.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PriestReliquaryEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
