/*
 * Draws the lightning orb entirely from VfxSphereRenderer spheres, with no texture and no shadow.
 * It switches on the entity's exploding flag: before it, a fixed shell and core; after it, one
 * shell whose size and opacity both come from the entity's explosion radius curve at the current
 * explosion tick.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.thedulling.client.VfxSphereRenderer;
import net.mcreator.thedulling.entity.LightningOrbEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Draws the lightning orb as a pale blue shell round a white core, centred RADIUS above its position; once
 * it explodes, a shell that grows to the orb's explosion radius and fades.
 */
public class LightningOrbRenderer extends EntityRenderer<LightningOrbEntity> {
    public LightningOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A zero shadow radius: a glowing sphere casts no shadow.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(LightningOrbEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The centre sits one orb radius above the entity's position, so the resting shell's
        // bottom touches that point.
        double center = LightningOrbEntity.RADIUS;
        if (entity.isExplodingVisual()) {
            int age = entity.getExplosionTicks();
            // fade is 1 at radius 0 and 0 at the maximum radius; for a radius at half the maximum,
            // fade is 0.5 and the alpha below is 0.2 + 0.25 = 0.45, falling toward 0.2 as the
            // shell reaches full size.
            float fade = 1.0F - (float) (LightningOrbEntity.getExplosionRadius(age) / LightningOrbEntity.EXPLOSION_MAX_RADIUS);
            VfxSphereRenderer.renderSingleSphere(poseStack, buffer, 0.0, center, 0.0, (float) LightningOrbEntity.getExplosionRadius(age), 0.55F, 0.8F, 1.0F, 0.2F + 0.5F * fade, 1.2F);
        } else {
            // A translucent outer shell drawn first, then a nearly opaque white core at the
            // smaller core radius inside it.
            VfxSphereRenderer.renderSingleSphere(poseStack, buffer, 0.0, center, 0.0, (float) LightningOrbEntity.RADIUS, 0.55F, 0.8F, 1.0F, 0.45F, 1.2F);
            VfxSphereRenderer.renderSingleSphere(poseStack, buffer, 0.0, center, 0.0, (float) LightningOrbEntity.CORE_RADIUS, 1.0F, 1.0F, 1.0F, 0.9F, 1.0F);
        }
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(LightningOrbEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
