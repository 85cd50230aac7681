/*
 * Gives GeckoLib the runner entity's animation and geometry files and a texture named by the
 * entity itself.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.RunnerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class RunnerModel extends GeoModel<RunnerEntity> {
	@Override
	public ResourceLocation getAnimationResource(RunnerEntity entity) {
		return new ResourceLocation("thedulling", "animations/funnyrunner.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(RunnerEntity entity) {
		return new ResourceLocation("thedulling", "geo/funnyrunner.geo.json");
	}

	/**
	 * Builds a new thedulling:textures/entities/<name>.png location from getTexture() on every
	 * call, so a name such as "runner_2" selects runner_2.png.
	 */
	@Override
	public ResourceLocation getTextureResource(RunnerEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
