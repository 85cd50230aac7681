/*
 * Maps the sawblade entity to its GeckoLib animation, geometry and texture files in the thedulling
 * namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.SawbladeEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SawbladeModel extends GeoModel<SawbladeEntity> {
	@Override
	public ResourceLocation getAnimationResource(SawbladeEntity entity) {
		return new ResourceLocation("thedulling", "animations/sawblade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(SawbladeEntity entity) {
		return new ResourceLocation("thedulling", "geo/sawblade.geo.json");
	}

	/**
	 * The texture follows the entity's getTexture() string, so "sawblade" resolves to
	 * textures/entities/sawblade.png. The name may use only valid resource-path characters.
	 */
	@Override
	public ResourceLocation getTextureResource(SawbladeEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
