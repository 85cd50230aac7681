/*
 * Draws the boulder entity as the default state of the DULLSTONE block, rendered through the block
 * renderer. The block is rotated about its centre by interpolated yaw and pitch plus a spin driven
 * by the tick count. The block is drawn within its own pose-stack bracket, and then the base
 * entity renderer runs on the untouched stack.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.mcreator.thedulling.entity.DullstoneBoulderEntity;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DullstoneBoulderRenderer extends EntityRenderer<DullstoneBoulderEntity> {
    private final BlockRenderDispatcher blockRenderer;

    public DullstoneBoulderRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blockRenderer = Minecraft.m_91087_().m_91289_();
        this.f_114477_ = 0.75f;
    }

    public void m_7392_(DullstoneBoulderEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        BlockState state = ((Block) ThedullingModBlocks.DULLSTONE.get()).m_49966_();
        poseStack.m_85836_();
        // Raises the pivot to the block's centre. The later -0.5 shift moves the block's corner
        // back so the rotations turn it around its middle rather than a corner.
        poseStack.m_85837_(0.0, 0.5, 0.0);
        // Interpolates by partialTicks between the stored previous value and the current one, so
        // rotation is smooth between ticks.
        float yaw = Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_());
        float pitch = Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_());
        // Spins 18 degrees per tick, one full turn every 20 ticks. Example: tick 5 at partial 0.5
        // gives 99 degrees.
        float spin = ((float) entity.f_19797_ + partialTicks) * 18.0f;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(pitch));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(spin));
        poseStack.m_85837_(-0.5, -0.5, -0.5);
        this.blockRenderer.m_110912_(state, poseStack, buffer, packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
        // The base render is called after the stack is restored, so it sees none of the block's
        // transforms.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * The drawn block takes its look from the block state, so this returned value does not affect
     * the block's appearance.
     */
    public ResourceLocation m_5478_(DullstoneBoulderEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
