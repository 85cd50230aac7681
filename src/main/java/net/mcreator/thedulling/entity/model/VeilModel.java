/*
 * Connects the veil entity to its GeckoLib animation and geometry files named veil, and to a
 * texture whose base name the entity provides.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.VeilEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class VeilModel extends GeoModel<VeilEntity> {
	@Override
	public ResourceLocation getAnimationResource(VeilEntity entity) {
		return new ResourceLocation("thedulling", "animations/veil.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(VeilEntity entity) {
		return new ResourceLocation("thedulling", "geo/veil.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(VeilEntity entity) {
		// Read from the entity on each call, so a new getTexture value is used at the next lookup.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
