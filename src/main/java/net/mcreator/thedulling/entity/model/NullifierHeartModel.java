/*
 * Maps the nullifier heart entity to the nullifierheart geometry and animation files in the
 * thedulling namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.NullifierHeartEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class NullifierHeartModel extends GeoModel<NullifierHeartEntity> {
	@Override
	public ResourceLocation getAnimationResource(NullifierHeartEntity entity) {
		return new ResourceLocation("thedulling", "animations/nullifierheart.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(NullifierHeartEntity entity) {
		return new ResourceLocation("thedulling", "geo/nullifierheart.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(NullifierHeartEntity entity) {
		// The texture name comes from entity.getTexture(), so abc resolves to
		// thedulling:textures/entities/abc.png and can vary per entity.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
