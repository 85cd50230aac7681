/*
 * Maps the nullifier entity to the nullifier geometry and animation files in the thedulling
 * namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.NullifierEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class NullifierModel extends GeoModel<NullifierEntity> {
	@Override
	public ResourceLocation getAnimationResource(NullifierEntity entity) {
		return new ResourceLocation("thedulling", "animations/nullifier.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(NullifierEntity entity) {
		return new ResourceLocation("thedulling", "geo/nullifier.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(NullifierEntity entity) {
		// The texture comes from entity.getTexture(), so abc resolves to
		// thedulling:textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
