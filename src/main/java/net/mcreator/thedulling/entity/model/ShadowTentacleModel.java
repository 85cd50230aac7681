/*
 * Points GeckoLib at the shadow tentacle's animation and geometry files, both named tentacle, and
 * at a texture picked by the entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.ShadowTentacleEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ShadowTentacleModel extends GeoModel<ShadowTentacleEntity> {
	@Override
	public ResourceLocation getAnimationResource(ShadowTentacleEntity entity) {
		return new ResourceLocation("thedulling", "animations/tentacle.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ShadowTentacleEntity entity) {
		return new ResourceLocation("thedulling", "geo/tentacle.geo.json");
	}

	/**
	 * If getTexture() returns "tentacle", this yields thedulling:textures/entities/tentacle.png.
	 * The location is recreated on every call.
	 */
	@Override
	public ResourceLocation getTextureResource(ShadowTentacleEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
