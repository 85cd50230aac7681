/*
 * Maps the great devourer entity to the devourer geometry and animation files in the thedulling
 * namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.GreatDevourerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GreatDevourerModel extends GeoModel<GreatDevourerEntity> {
	@Override
	public ResourceLocation getAnimationResource(GreatDevourerEntity entity) {
		return new ResourceLocation("thedulling", "animations/devourer.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(GreatDevourerEntity entity) {
		return new ResourceLocation("thedulling", "geo/devourer.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(GreatDevourerEntity entity) {
		// The texture follows entity.getTexture(), so it can differ between devourers. A value of
		// abc resolves to thedulling:textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
