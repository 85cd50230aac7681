/*
 * Draws an entity as a block state, using the client's block render dispatcher and a function
 * chosen when the renderer is built that maps each entity to the state to show. Each frame the
 * function is asked again, so the drawn block follows whatever the entity reports.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws an entity that stands for a block (a rising block, an active security block) as that block state,
 * a unit cube centred on the entity's feet.
 */
public class BlockStateEntityRenderer<T extends Entity> extends EntityRenderer<T> {
    /**
     * Taken once from the running client in the constructor and reused for every frame.
     */
    private final BlockRenderDispatcher blockRenderer;
    private final Function<T, BlockState> state;

    public BlockStateEntityRenderer(EntityRendererProvider.Context context, Function<T, BlockState> state) {
        super(context);
        this.blockRenderer = Minecraft.m_91087_().m_91289_();
        this.state = state;
        // A shadow radius of 0.5 matches the half-width of the unit cube being drawn.
        this.f_114477_ = 0.5f;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        BlockState blockState = this.state.apply(entity);
        // A null or air state draws no block, but the base renderer below still runs.
        if (blockState != null && !blockState.m_60795_()) {
            poseStack.m_85836_();
            // A block model spans 0 to 1 from its corner, so shifting by half a block in X and Z
            // centres it on the entity's feet; the push and pop keep this shift out of the base
            // renderer.
            poseStack.m_85837_(-0.5, 0.0, -0.5);
            // The no-overlay value draws the block with no hurt or white flash tint.
            this.blockRenderer.m_110912_(blockState, poseStack, buffer, packedLight, OverlayTexture.f_118083_);
            poseStack.m_85849_();
        }
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        // Block atlas; the block dispatcher picks its own textures, so this is only the renderer's
        // required answer.
        return InventoryMenu.f_39692_;
    }
}
