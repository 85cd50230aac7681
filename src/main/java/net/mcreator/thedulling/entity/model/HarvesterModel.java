/*
 * Maps the harvester entity to its geometry, animation and texture files in the thedulling
 * namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.HarvesterEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class HarvesterModel extends GeoModel<HarvesterEntity> {
	@Override
	public ResourceLocation getAnimationResource(HarvesterEntity entity) {
		return new ResourceLocation("thedulling", "animations/harvester.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(HarvesterEntity entity) {
		return new ResourceLocation("thedulling", "geo/harvester.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(HarvesterEntity entity) {
		// The texture ignores the entity, so every harvester draws with harvesterfinal.png.
		return new ResourceLocation("thedulling", "textures/entities/harvesterfinal.png");
	}
}
