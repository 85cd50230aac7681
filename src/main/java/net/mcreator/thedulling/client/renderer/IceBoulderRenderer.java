/*
 * Draws the entity as one fixed block model that follows the entity's yaw and pitch and spins
 * steadily about an extra axis. Each frame it lifts the pose by half a block, applies yaw, pitch
 * and spin, then shifts back by half a block on each axis, so the unit block turns about its own
 * center. The block renderer is fetched once in the constructor and reused.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.mcreator.thedulling.entity.IceBoulderEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class IceBoulderRenderer extends EntityRenderer<IceBoulderEntity> {
	/**
	 * Obtained once in the constructor and reused every frame.
	 */
	private final BlockRenderDispatcher blockRenderer;

	public IceBoulderRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.blockRenderer = Minecraft.m_91087_().m_91289_();
		this.f_114477_ = 0.75f;
	}

	@Override
	public void m_7392_(IceBoulderEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		BlockState iceState = Blocks.f_50354_.m_49966_();
		poseStack.m_85836_();
		// With the later -0.5 shift, the unrotated block spans x and z from -0.5 to 0.5 and y from
		// 0 to 1, so its base sits at the entity's position and its center is the pivot.
		poseStack.m_85837_(0.0, 0.5, 0.0);

		float yaw = Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_());
		float pitch = Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_());
		// spin grows by 18 for each tick of f_19797_, with partialTicks making it advance between
		// ticks too.
		float spin = (entity.f_19797_ + partialTicks) * 18.0f;

		// Yaw goes first and is negated, so the pitch and spin axes already follow the entity's
		// heading.
		poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
		poseStack.m_252781_(Axis.f_252403_.m_252977_(pitch));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(spin));
		// Center the unit block model on the pivot.
		poseStack.m_85837_(-0.5, -0.5, -0.5);

		// Drawn with the entity's packed light and a fixed overlay value.
		this.blockRenderer.m_110912_(iceState, poseStack, buffer, packedLight, OverlayTexture.f_118083_);
		poseStack.m_85849_();
		super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	@Override
	public ResourceLocation m_5478_(IceBoulderEntity entity) {
		return InventoryMenu.f_39692_;
	}
}
