/*
 * Maps the injector entity to the injector geometry and animation files in the thedulling
 * namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.InjectorEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class InjectorModel extends GeoModel<InjectorEntity> {
	@Override
	public ResourceLocation getAnimationResource(InjectorEntity entity) {
		return new ResourceLocation("thedulling", "animations/injector.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(InjectorEntity entity) {
		return new ResourceLocation("thedulling", "geo/injector.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(InjectorEntity entity) {
		// The texture comes from entity.getTexture(), so abc resolves to
		// thedulling:textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
