/*
 * Draws the cage block entity's preview entity inside the block, scaled to fit and turned to match
 * the block's FACING. Each frame the preview's rotations and two counters are reset to zero, and
 * its tick count is set from the level's game time cast to int. The entity is then drawn through
 * the dispatcher, with m_114468_ set to false for the call and to true afterwards.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.mcreator.thedulling.block.DisplayCageBlock;
import net.mcreator.thedulling.block.entity.DisplayCageBlockEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;

public class DisplayCageBlockEntityRenderer implements BlockEntityRenderer<DisplayCageBlockEntity> {
    public DisplayCageBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(DisplayCageBlockEntity cage, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Without a level there is no game time to drive the tick count, so nothing is drawn.
        if (cage.m_58904_() == null) {
            return;
        }

        LivingEntity entity = cage.getOrCreatePreviewEntity();
        if (entity == null) {
            return;
        }

        entity.f_19797_ = (int) cage.m_58904_().m_46467_();
        entity.m_146922_(0.0f);
        entity.f_19859_ = 0.0f;
        entity.m_146926_(0.0f);
        entity.f_19860_ = 0.0f;
        entity.f_20885_ = 0.0f;
        entity.f_20886_ = 0.0f;
        entity.f_20883_ = 0.0f;
        entity.f_20884_ = 0.0f;
        entity.f_20916_ = 0;
        entity.f_20919_ = 0;

        float scale = computeScale(entity);
        Direction facing = cage.m_58900_().m_61143_(DisplayCageBlock.FACING);
        // Yaw is 180 minus the facing's m_122435_() value: 90 gives 90, and 0 gives 180.
        float yaw = 180.0f - facing.m_122435_();

        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        poseStack.m_85836_();
        // Centres the entity in the block horizontally and lifts it 0.02 above the floor.
        poseStack.m_85837_(0.5, 0.02, 0.5);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_85841_(scale, scale, scale);
        dispatcher.m_114468_(false);
        dispatcher.m_114384_(entity, 0.0, 0.0, 0.0, 0.0f, partialTick, poseStack, buffer, packedLight);
        dispatcher.m_114468_(true);
        poseStack.m_85849_();
    }

    /**
     * Takes the smaller of two fit ratios against a 0.7-wide by 0.8-tall box and never scales
     * above 1. Example: width 0.6 and height 1.95 give 1.17 and 0.41, so 0.41. A 0.4 by 0.4 entity
     * gives min(1.75, 2.0), which is then capped to 1.
     */
    private float computeScale(LivingEntity entity) {
        // The 0.1 floor keeps a zero or tiny size from dividing into a huge scale. The ratio is
        // bounded at 7 before the cap.
        float width = Math.max(entity.m_20205_(), 0.1f);
        float height = Math.max(entity.m_20206_(), 0.1f);
        float maxHorizontal = 0.7f;
        float maxHeight = 0.8f;
        float widthScale = maxHorizontal / width;
        float heightScale = maxHeight / height;
        float scale = Math.min(widthScale, heightScale);
        return Math.min(scale, 1.0f);
    }
}
