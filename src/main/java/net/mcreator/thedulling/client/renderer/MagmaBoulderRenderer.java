/*
 * Draws the entity as the default state of block Blocks.f_50450_, tumbling on three axes, not as a
 * textured entity model. m_7392_ raises the pose by 0.5 and applies yaw, pitch and a roll that
 * grows with f_19797_. It then shifts the block back to centre it and hands it to the shared
 * BlockRenderDispatcher. Finally it pops the pose before calling the superclass.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.mcreator.thedulling.entity.MagmaBoulderEntity;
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

public class MagmaBoulderRenderer extends EntityRenderer<MagmaBoulderEntity> {
    /**
     * Fetched once per renderer instance and reused on every frame to draw the block model.
     */
    private final BlockRenderDispatcher blockRenderer = Minecraft.m_91087_().m_91289_();

    public MagmaBoulderRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Set to 0.75 here, while both nebula renderers set it to 0.
        this.f_114477_ = 0.75F;
    }

    @Override
    public void m_7392_(MagmaBoulderEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        BlockState magmaState = Blocks.f_50450_.m_49966_();
        poseStack.m_85836_();
        // Rotations act about this raised point. With the later -0.5 shift, the unrotated block
        // spans 0 to 1 vertically, centred on the pivot.
        poseStack.m_85837_(0.0D, 0.5D, 0.0D);
        float yaw = Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_());
        float pitch = Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_());
        // Roll keeps growing by 18 per unit of f_19797_ and is not wrapped. At f_19797_ = 10 and
        // partialTicks = 0.5 it is 189.
        float roll = (entity.f_19797_ + partialTicks) * 18.0F;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(pitch));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(roll));
        // Block models are anchored at a corner, so shift to centre them on the entity
        poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
        this.blockRenderer.m_110912_(magmaState, poseStack, buffer, packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
        // Called after the matching pop so the superclass sees the pose as it was passed in.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MagmaBoulderEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
