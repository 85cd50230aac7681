/*
 * Points GeckoLib at the protector's animation and geometry files and takes its texture name from
 * the entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.ProtectorEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ProtectorModel extends GeoModel<ProtectorEntity> {
	@Override
	public ResourceLocation getAnimationResource(ProtectorEntity entity) {
		return new ResourceLocation("thedulling", "animations/protector.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ProtectorEntity entity) {
		return new ResourceLocation("thedulling", "geo/protector.geo.json");
	}

	/**
	 * The entity's texture name must be a valid resource path (lowercase letters, digits and _ - .
	 * /), or the ResourceLocation constructor throws.
	 */
	@Override
	public ResourceLocation getTextureResource(ProtectorEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
