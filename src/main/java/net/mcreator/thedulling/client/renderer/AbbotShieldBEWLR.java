/*
 * Renders the abbot shield item with the vanilla shield model and a thedulling texture. A single
 * instance, built once, holds the baked shield model. Each call pushes the pose, turns it into
 * item orientation, gets a consumer that may carry the enchantment glint, draws both model parts
 * and pops the pose.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ShieldModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class AbbotShieldBEWLR extends BlockEntityWithoutLevelRenderer {

	/**
	 * Created when the class loads, and the constructor reads the Minecraft client instance and
	 * its model set, so the class must not be loaded before the client has them.
	 */
	public static final AbbotShieldBEWLR INSTANCE = new AbbotShieldBEWLR();

	private static final ResourceLocation ABBOT_SHIELD_TEXTURE =
			new ResourceLocation("thedulling", "textures/entities/abbot_shield.png");

	private final ShieldModel shieldModel;

	private AbbotShieldBEWLR() {
		super(Minecraft.m_91087_().m_167982_(),
				Minecraft.m_91087_().m_167973_());

		this.shieldModel = new ShieldModel(
				Minecraft.m_91087_()
						.m_167973_()
						.m_171103_(ModelLayers.f_171179_)
		);
	}

	@Override
	public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
							 PoseStack poseStack, MultiBufferSource bufferSource,
							 int packedLight, int packedOverlay) {

		poseStack.m_85836_();

		// Scaling Y and Z by -1 equals a half turn about the X axis, which puts the shield model
		// into item orientation.
		poseStack.m_85841_(1.0F, -1.0F, -1.0F);

		// The boolean taken from the stack decides whether a glint layer is added on top of the
		// textured consumer.
		VertexConsumer vertexconsumer =
				ItemRenderer.m_115222_(
						bufferSource,
						RenderType.m_110458_(ABBOT_SHIELD_TEXTURE),
						true,
						stack.m_41790_()
				);

		// Both model parts share one consumer and an untinted, fully opaque colour.
		shieldModel.m_103711_().m_104306_(
				poseStack,
				vertexconsumer,
				packedLight,
				packedOverlay,
				1.0F, 1.0F, 1.0F, 1.0F
		);

		shieldModel.m_103701_().m_104306_(
				poseStack,
				vertexconsumer,
				packedLight,
				packedOverlay,
				1.0F, 1.0F, 1.0F, 1.0F
		);

		poseStack.m_85849_();
	}
}
