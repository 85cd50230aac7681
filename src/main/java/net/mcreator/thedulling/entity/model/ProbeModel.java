/*
 * Maps the probe entity to its GeckoLib animation, geometry and texture resources in the
 * thedulling namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.ProbeEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ProbeModel extends GeoModel<ProbeEntity> {
	@Override
	public ResourceLocation getAnimationResource(ProbeEntity entity) {
		return new ResourceLocation("thedulling", "animations/dullingprobe.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ProbeEntity entity) {
		return new ResourceLocation("thedulling", "geo/dullingprobe.geo.json");
	}

	/**
	 * A new location is built on every call. If getTexture() returns "probe_a", the result is
	 * thedulling:textures/entities/probe_a.png.
	 */
	@Override
	public ResourceLocation getTextureResource(ProbeEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
