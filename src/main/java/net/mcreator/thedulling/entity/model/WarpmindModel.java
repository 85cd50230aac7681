/*
 * Tells GeckoLib where the warpmind's animation, geometry and texture files sit in "thedulling";
 * the first two are fixed, the texture follows the entity's getTexture.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.WarpmindEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WarpmindModel extends GeoModel<WarpmindEntity> {
	@Override
	public ResourceLocation getAnimationResource(WarpmindEntity entity) {
		return new ResourceLocation("thedulling", "animations/warpmind.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(WarpmindEntity entity) {
		return new ResourceLocation("thedulling", "geo/warpmind.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(WarpmindEntity entity) {
		// Reassembled per call, so "abc" from getTexture loads textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
