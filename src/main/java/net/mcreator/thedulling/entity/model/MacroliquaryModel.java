/*
 * Maps the macroliquary entity to the reliquary geometry and animation files in the thedulling
 * namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.MacroliquaryEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class MacroliquaryModel extends GeoModel<MacroliquaryEntity> {
	@Override
	public ResourceLocation getAnimationResource(MacroliquaryEntity entity) {
		return new ResourceLocation("thedulling", "animations/reliquary.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(MacroliquaryEntity entity) {
		return new ResourceLocation("thedulling", "geo/reliquary.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(MacroliquaryEntity entity) {
		// The texture comes from entity.getTexture(), so abc resolves to
		// thedulling:textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
