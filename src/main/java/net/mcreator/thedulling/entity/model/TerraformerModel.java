/*
 * Gives GeckoLib the terraformer's asset locations: fixed animation and geometry files named
 * terraformer1, plus a texture chosen by the entity, all under "thedulling".
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.TerraformerEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TerraformerModel extends GeoModel<TerraformerEntity> {
	@Override
	public ResourceLocation getAnimationResource(TerraformerEntity entity) {
		return new ResourceLocation("thedulling", "animations/terraformer1.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(TerraformerEntity entity) {
		return new ResourceLocation("thedulling", "geo/terraformer1.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(TerraformerEntity entity) {
		// The entity's getTexture result becomes the file name, e.g. "abc" gives
		// thedulling:textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}
}
