/*
 * Lists the village eater's GeckoLib resources in "thedulling": fixed village_eater animation and
 * geometry files and a texture path assembled from the entity's getTexture value.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.VillageEaterEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class VillageEaterModel extends GeoModel<VillageEaterEntity> {
	@Override
	public ResourceLocation getAnimationResource(VillageEaterEntity entity) {
		return new ResourceLocation("thedulling", "animations/village_eater.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(VillageEaterEntity entity) {
		return new ResourceLocation("thedulling", "geo/village_eater.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(VillageEaterEntity entity) {
		// The textures/entities/ folder and .png suffix wrap the name, so "abc" becomes
		// textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
