/*
 * Draws the nullifier collapse with no state of its own: every frame it asks the entity for the
 * core radius, the explosion shell's radius and the shell's alpha at the current partial tick.
 * Both spheres are always submitted, so how each phase looks depends only on the values the entity
 * returns.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.thedulling.client.VfxSphereRenderer;
import net.mcreator.thedulling.entity.NullifierCollapseVfxEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Draws the nullifier collapse as the sizes and fade its entity reports: a dark core sphere and, once it
 * explodes, a pale shell round it.
 */
public class NullifierCollapseVfxRenderer extends EntityRenderer<NullifierCollapseVfxEntity> {
    public NullifierCollapseVfxRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No shadow for the effect.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(NullifierCollapseVfxEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // A dark, nearly opaque core drawn first, so the paler shell is layered over it.
        VfxSphereRenderer.renderSingleSphere(poseStack, buffer, 0.0, 0.0, 0.0, entity.getCoreVisualRadius(partialTicks), 0.1F, 0.05F, 0.15F, 0.9F, 1.0F);
        // Only the shell's alpha comes from the entity; its colour stays fixed.
        VfxSphereRenderer.renderSingleSphere(poseStack, buffer, 0.0, 0.0, 0.0, entity.getExplosionVisualRadius(partialTicks), 0.75F, 0.7F, 0.85F, entity.getExplosionVisualAlpha(partialTicks), 1.0F);
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(NullifierCollapseVfxEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
