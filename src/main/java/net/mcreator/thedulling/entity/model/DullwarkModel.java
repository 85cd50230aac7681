/*
 * Supplies GeckoLib with the dullwarkshield animation and geometry and a per-entity texture, and
 * on each animation pass turns the shoulders bone to follow the entity's head pitch and yaw.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.DullwarkEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class DullwarkModel extends GeoModel<DullwarkEntity> {
	@Override
	public ResourceLocation getAnimationResource(DullwarkEntity entity) {
		return new ResourceLocation("thedulling", "animations/dullwarkshield.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DullwarkEntity entity) {
		return new ResourceLocation("thedulling", "geo/dullwarkshield.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(DullwarkEntity entity) {
		// getTexture() gives the base file name, so a value of x loads textures/entities/x.png.
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(DullwarkEntity animatable, long instanceId, AnimationState animationState) {
		// If the geometry has no shoulders bone, nothing is rotated and the method does nothing.
		CoreGeoBone head = this.getAnimationProcessor().getBone("shoulders");
		if (head != null) {
			EntityModelData entityData = (EntityModelData) animationState
					.getData(DataTickets.ENTITY_MODEL_DATA);
			// Head angles arrive in degrees and are multiplied by pi/180, so a head pitch of 45
			// sets rotX to about 0.785 radians.
			head.setRotX(entityData.headPitch() * ((float) Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * ((float) Math.PI / 180F));
		}
	}
}
