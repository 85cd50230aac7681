/*
 * Maps the holy vassal entity to the holyvassal geometry and animation files in the thedulling
 * namespace.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.HolyVassalEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class HolyVassalModel extends GeoModel<HolyVassalEntity> {
	@Override
	public ResourceLocation getAnimationResource(HolyVassalEntity entity) {
		return new ResourceLocation("thedulling", "animations/holyvassal.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(HolyVassalEntity entity) {
		return new ResourceLocation("thedulling", "geo/holyvassal.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(HolyVassalEntity entity) {
		// The texture comes from entity.getTexture(), so abc resolves to
		// thedulling:textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
