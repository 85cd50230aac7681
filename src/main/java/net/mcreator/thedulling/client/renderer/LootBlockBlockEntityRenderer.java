/*
 * Shows a loot block's display name as floating text centred above the block, and draws nothing
 * when the block entity returns a null name.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.mcreator.thedulling.block.entity.LootBlockBlockEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.network.chat.Component;

public class LootBlockBlockEntityRenderer implements BlockEntityRenderer<LootBlockBlockEntity> {
	public LootBlockBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public void m_6922_(LootBlockBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
		Component text = blockEntity.getLootBlockDisplayName();
		if (text != null) {
			Minecraft mc = Minecraft.m_91087_();
			Font font = mc.f_91062_;
			poseStack.m_85836_();
			// Moves to the horizontal centre of the block, 1.35 blocks above its base.
			poseStack.m_85837_(0.5, 1.35, 0.5);
			// Applies the orientation quaternion from the client's renderer dispatcher and then a
			// 180 degree turn, so the label is turned toward the camera.
			poseStack.m_252781_(mc.m_91290_().m_253208_());
			poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
			// Shrinks font units so one pixel of text is 0.025 blocks. The negative Y scale flips
			// the text upright, because font coordinates grow downward.
			poseStack.m_85841_(0.025F, -0.025F, 0.025F);
			// Starts the text at minus half its width so it is centred on the block.
			float x = (float) (-font.m_92852_(text)) / 2.0F;
			font.m_272077_(text, x, 0.0F, 16777215, false, poseStack.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.SEE_THROUGH, 0, 15728880);
			poseStack.m_85849_();
		}
	}
}
