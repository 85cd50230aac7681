/*
 * Maps the healing pylon entity to the healingpylon geometry and animation files in the thedulling
 * namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.HealingPylonEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class HealingPylonModel extends GeoModel<HealingPylonEntity> {
	@Override
	public ResourceLocation getAnimationResource(HealingPylonEntity entity) {
		return new ResourceLocation("thedulling", "animations/healingpylon.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(HealingPylonEntity entity) {
		return new ResourceLocation("thedulling", "geo/healingpylon.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(HealingPylonEntity entity) {
		// The texture name comes from entity.getTexture(), so abc resolves to
		// thedulling:textures/entities/abc.png and can vary per pylon.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
