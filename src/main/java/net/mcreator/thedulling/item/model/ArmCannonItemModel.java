/*
 * Points GeckoLib at the arm cannon's animation, geometry and texture files in the "thedulling"
 * namespace. Each getter ignores its animatable argument and returns a fixed location, so every
 * arm cannon instance shares one set of assets.
 */
package net.mcreator.thedulling.item.model;

import net.mcreator.thedulling.item.ArmCannonItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ArmCannonItemModel extends GeoModel<ArmCannonItem> {
	@Override
	public ResourceLocation getAnimationResource(ArmCannonItem animatable) {
		// The animation and geometry files must agree on bone names; a renamed bone in one file
		// needs the same name in the other.
		return new ResourceLocation("thedulling", "animations/raygun1.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(ArmCannonItem animatable) {
		return new ResourceLocation("thedulling", "geo/raygun1.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(ArmCannonItem animatable) {
		return new ResourceLocation("thedulling", "textures/item/raygun.png");
	}
}
