/*
 * Draws the entity with a GeckoLib model at a fixed scale and adds a layer that places held items
 * on the two lower-arm bones. The layer picks the stack for each bone, picks the left- or
 * right-hand display context, then moves, rotates and scales the item before the base layer draws
 * it. Subclasses reuse this whole setup.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.mcreator.thedulling.entity.GorelickEntity;
import net.mcreator.thedulling.entity.model.GorelickModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

public class GorelickRenderer extends GeoEntityRenderer<GorelickEntity> {
	// Item transform in model space: translate (x, y, z) + scale to set size.
	private static final float HELD_X = 0.0F;
	// Y offset: negative moves item down.
	private static final float HELD_Y = -1.5F;
	// Z offset: shifts item forward.
	private static final float HELD_Z = 0.2F;
	private static final float HELD_SCALE = 1.0F;
	// Rotation (degrees) per hand.
	private static final float MAIN_ROT_X = -85F;
	private static final float MAIN_ROT_Y = 0F;
	private static final float MAIN_ROT_Z = 0F;
	private static final float OFF_ROT_X = 180F;  // 180 = flip 180 degrees
	private static final float OFF_ROT_Y = 0F;
	private static final float OFF_ROT_Z = 0F;

	public GorelickRenderer(EntityRendererProvider.Context renderManager) {
		super(renderManager, new GorelickModel());
		// Only bones named right_arm_bottom and left_arm_bottom carry items. They map to the
		// main-hand stack m_21205_ and the off-hand stack m_21206_.
		addRenderLayer(new BlockAndItemGeoLayer<GorelickEntity>(this) {
			@Override
			protected ItemStack getStackForBone(GeoBone bone, GorelickEntity entity) {
				String name = bone.getName();
				if ("right_arm_bottom".equals(name))
					return entity.m_21205_();
				if ("left_arm_bottom".equals(name))
					return entity.m_21206_();
				// Every other bone gets the empty stack constant.
				return ItemStack.f_41583_;
			}

			@Override
			protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack, GorelickEntity entity) {
				return "left_arm_bottom".equals(bone.getName()) ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
			}

			@Override
			protected void renderStackForBone(PoseStack poseStack, GeoBone bone, ItemStack stack, GorelickEntity entity, MultiBufferSource bufferSource, float partialTick, int packedLight, int packedOverlay) {
				// Position handle between the paws: inside model space.
				poseStack.m_252880_(HELD_X, HELD_Y, HELD_Z);
				if ("left_arm_bottom".equals(bone.getName())) {
					// The left hand is lifted 0.2 and turned 180 degrees about Y before the
					// per-hand rotation. Its net offset is (0, -1.3, 0.2).
					poseStack.m_252880_(0f, 0.2f, 0f);
					poseStack.m_252781_(Axis.f_252436_.m_252977_(180f));
				}
				// Configurable: rotate (degrees) and scale (1 = normal size).
				boolean left = "left_arm_bottom".equals(bone.getName());
				float rx = left ? OFF_ROT_X : MAIN_ROT_X;
				float ry = left ? OFF_ROT_Y : MAIN_ROT_Y;
				float rz = left ? OFF_ROT_Z : MAIN_ROT_Z;
				// Rotations apply in X, Y, Z order and zero angles are skipped. The right hand
				// turns only -85 about X, and the left turns 180 about X after its Y flip.
				if (rx != 0) poseStack.m_252781_(Axis.f_252529_.m_252977_(rx));
				if (ry != 0) poseStack.m_252781_(Axis.f_252436_.m_252977_(ry));
				if (rz != 0) poseStack.m_252781_(Axis.f_252403_.m_252977_(rz));
				poseStack.m_85841_(HELD_SCALE, HELD_SCALE, HELD_SCALE);
				super.renderStackForBone(poseStack, bone, stack, entity, bufferSource, partialTick, packedLight, packedOverlay);
			}
		});
		this.f_114477_ = 1f;
	}

	@Override
	public RenderType getRenderType(GorelickEntity animatable, net.minecraft.resources.ResourceLocation texture, net.minecraft.client.renderer.MultiBufferSource bufferSource, float partialTick) {
		// Uses the entity's own texture from m_5478_ and ignores the texture argument.
		return RenderType.m_110473_(this.m_5478_(animatable));
	}

	@Override
	public void preRender(PoseStack poseStack, GorelickEntity entity, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		float s = 1f;
		// Resets both scales to 1 on every frame before the base pre-render, so the model always
		// draws at unit size.
		this.scaleHeight = s;
		this.scaleWidth = s;
		super.preRender(poseStack, entity, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
