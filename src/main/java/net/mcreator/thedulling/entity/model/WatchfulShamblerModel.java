/*
 * Maps the watchful shambler to GeckoLib assets whose animation and geometry files are named
 * watchsmaller1, not after the class, plus a texture named by the entity.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.WatchfulShamblerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WatchfulShamblerModel extends GeoModel<WatchfulShamblerEntity> {
	@Override
	public ResourceLocation getAnimationResource(WatchfulShamblerEntity entity) {
		return new ResourceLocation("thedulling", "animations/watchsmaller1.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(WatchfulShamblerEntity entity) {
		return new ResourceLocation("thedulling", "geo/watchsmaller1.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(WatchfulShamblerEntity entity) {
		// The texture name comes from getTexture each call; "abc" would give
		// thedulling:textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
