/*
 * Supplies GeckoLib with the stargazer anchorite's animation, geometry and texture locations under
 * the "thedulling" namespace, and after animation turns one body bone toward where the entity
 * looks. Only the texture path depends on the entity, via getTexture.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.StargazerAnchoriteEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class StargazerAnchoriteModel extends GeoModel<StargazerAnchoriteEntity> {
	@Override
	public ResourceLocation getAnimationResource(StargazerAnchoriteEntity entity) {
		return new ResourceLocation("thedulling", "animations/stargazer_anchorite.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(StargazerAnchoriteEntity entity) {
		return new ResourceLocation("thedulling", "geo/stargazer_anchorite.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(StargazerAnchoriteEntity entity) {
		// A getTexture result of "abc" resolves to thedulling:textures/entities/abc.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	// Allows the bone tied to the name "uppertorso" to be rotated by
	// the entities head angle.
	@Override
	public void setCustomAnimations(StargazerAnchoriteEntity animatable, long instanceId, AnimationState animationState) {
		// Looked up by name in the loaded geometry; the local is called head but drives the upper
		// torso.
		CoreGeoBone head = getAnimationProcessor().getBone("uppertorso");

		// If the geometry has no such bone, nothing turns.
		if (head != null) {
			EntityModelData entityData = (EntityModelData) animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// Degrees to radians: a 90-degree pitch becomes about 1.5708.
			head.setRotX(entityData.headPitch() * 0.017453292F);
			head.setRotY(entityData.netHeadYaw() * 0.017453292F);
		}
	}
}
