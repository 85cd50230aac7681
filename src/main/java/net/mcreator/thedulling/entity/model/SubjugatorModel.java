/*
 * Points GeckoLib at the subjugator's fixed animation and geometry files and at a texture whose
 * name the entity chooses, all in the "thedulling" namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.SubjugatorEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SubjugatorModel extends GeoModel<SubjugatorEntity> {
	@Override
	public ResourceLocation getAnimationResource(SubjugatorEntity entity) {
		return new ResourceLocation("thedulling", "animations/subjugator.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(SubjugatorEntity entity) {
		return new ResourceLocation("thedulling", "geo/subjugator.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(SubjugatorEntity entity) {
		// The name is read again on each call, so getTexture returning "abc" loads
		// textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
