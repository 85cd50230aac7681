/*
 * Supplies the savage skeleton's GeckoLib resources. When custom animations run, it aims the skull
 * bone along the entity's head pitch and yaw so the skull follows where the mob looks.
 */
package net.mcreator.thedulling.entity.model;

import net.mcreator.thedulling.entity.SavageSkeletonEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class SavageSkeletonModel extends GeoModel<SavageSkeletonEntity> {
	@Override
	public ResourceLocation getAnimationResource(SavageSkeletonEntity entity) {
		return new ResourceLocation("thedulling", "animations/skellington.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(SavageSkeletonEntity entity) {
		return new ResourceLocation("thedulling", "geo/skellington.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(SavageSkeletonEntity entity) {
		return new ResourceLocation("thedulling", "textures/entities/" + entity.getTexture() + ".png");
	}

	/**
	 * Looks up the bone named "skull". If the geometry file lacks that bone, getBone returns null
	 * and the check below leaves the model unrotated rather than failing.
	 */
	@Override
	public void setCustomAnimations(SavageSkeletonEntity animatable, long instanceId, AnimationState animationState) {
		CoreGeoBone head = this.getAnimationProcessor().getBone("skull");
		if (head != null) {
			EntityModelData entityData = (EntityModelData) animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// Both angles are converted from degrees to radians, so a yaw of -45 gives about
			// -0.785.
			head.setRotX(entityData.headPitch() * Mth.DEG_TO_RAD);
			head.setRotY(entityData.netHeadYaw() * Mth.DEG_TO_RAD);
		}
	}
}
