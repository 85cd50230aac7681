/*
 * Draws an elytra-shaped wing model with its own texture on a player whose chest slot holds the
 * Robe of Equilibrium chestplate. The wing model is built once from the entity model set. On each
 * render call, the parent player model is applied to it, then the player's movement values are
 * applied, and the model is drawn with the player's packed light.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class RobeOfEquilibriumElytraLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	private static final ResourceLocation TEXTURE = new ResourceLocation("thedulling", "textures/entities/robe_of_equilibrium_elytra.png");
	/**
	 * Created once per layer instance and reused for every player this layer renders.
	 */
	private final ElytraModel<AbstractClientPlayer> elytraModel;

	public RobeOfEquilibriumElytraLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, EntityModelSet modelSet) {
		super(parent);
		this.elytraModel = new ElytraModel(modelSet.m_171103_(ModelLayers.f_171141_));
	}

	@Override
	public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
		ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
		// Compares item identity, so any other chest item, including a plain elytra, draws nothing
		// here.
		if (chest.m_41720_() != ThedullingModItems.ROBE_OF_EQUILIBRIUM_CHESTPLATE.get()) {
			return;
		}
		// The push/pop pair around drawing keeps pose changes from reaching later layers.
		poseStack.m_85836_();
		PlayerModel<AbstractClientPlayer> parentModel = this.m_117386_();
		// The parent model's m_102624_ runs before m_6973_, so m_6973_ sees, and can override,
		// whatever that first call set on elytraModel.
		parentModel.m_102624_(this.elytraModel);
		this.elytraModel.m_6973_(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
		// The last argument comes from the chest stack itself, so the wing buffer follows that
		// stack's state instead of a fixed value.
		VertexConsumer vertex = ItemRenderer.m_115184_(buffer, RenderType.m_110431_(TEXTURE), false, chest.m_41790_());
		// Colour multipliers of 1 draw the texture unchanged.
		this.elytraModel.m_7695_(poseStack, vertex, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
		poseStack.m_85849_();
	}
}
