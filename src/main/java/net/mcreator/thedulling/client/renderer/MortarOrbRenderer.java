/*
 * Draws the mortar orb from VfxSphereRenderer spheres tinted with the entity's own outer and
 * middle colours. Before the explosion it scales the shells by the entity's visual scale and draws
 * the trail from a snapshot of world points, turned into offsets from the orb's position
 * interpolated between ticks. After it, the explosion radius and alpha come from the entity's
 * curves at a fractional age, so growth is smooth between ticks.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.mcreator.thedulling.client.VfxSphereRenderer;
import net.mcreator.thedulling.entity.MortarOrbEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the mortar orb as two shells in its own colours with a trail of shrinking spheres along the points
 * it has passed; once it explodes, a shell that grows and fades as the orb's explosion curve says.
 */
public class MortarOrbRenderer extends EntityRenderer<MortarOrbEntity> {
    public MortarOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No shadow for a glowing orb.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(MortarOrbEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (entity.isExplodingVisual()) {
            // Adding the partial tick gives a fractional age, so the shell grows smoothly from
            // frame to frame rather than in whole-tick steps.
            float age = entity.getExplosionAge() + partialTicks;
            VfxSphereRenderer.renderSingleSphere(poseStack, buffer, 0.0, 0.0, 0.0, MortarOrbEntity.getExplosionRadius(age), entity.outerRed(), entity.outerGreen(), entity.outerBlue(),
                    0.6F * MortarOrbEntity.getExplosionAlpha(age), 1.0F);
        } else {
            float radius = MortarOrbEntity.BASE_RADIUS * entity.visualScale();
            // Trail points are world positions; the pose stands at the orb's drawn position.
            double x = Mth.m_14139_(partialTicks, entity.f_19854_, entity.m_20185_());
            double y = Mth.m_14139_(partialTicks, entity.f_19855_, entity.m_20186_());
            double z = Mth.m_14139_(partialTicks, entity.f_19856_, entity.m_20189_());
            // An empty snapshot skips the loop and only the two shells are drawn.
            List<Vec3> trail = entity.getClientTrailSnapshot();
            for (int i = 0; i < trail.size(); i++) {
                Vec3 point = trail.get(i);
                // share climbs toward but never reaches 1; with three points the shares are 0.25,
                // 0.5 and 0.75, so later entries in the list draw larger and more opaque, up to
                // 0.6 of the orb radius and 0.4 alpha.
                float share = (i + 1) / (float) (trail.size() + 1);
                // Subtracting the drawn position turns each world point into an offset from the
                // pose origin.
                VfxSphereRenderer.renderSingleSphere(poseStack, buffer, point.f_82479_ - x, point.f_82480_ - y, point.f_82481_ - z, radius * 0.6F * share, entity.middleRed(), entity.middleGreen(),
                        entity.middleBlue(), 0.4F * share, 1.0F);
            }
            // Outer shell at half alpha, then a denser middle shell at 0.7 of its radius inside
            // it.
            VfxSphereRenderer.renderSingleSphere(poseStack, buffer, 0.0, 0.0, 0.0, radius, entity.outerRed(), entity.outerGreen(), entity.outerBlue(), 0.5F, 1.0F);
            VfxSphereRenderer.renderSingleSphere(poseStack, buffer, 0.0, 0.0, 0.0, radius * 0.7F, entity.middleRed(), entity.middleGreen(), entity.middleBlue(), 0.8F, 1.2F);
        }
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MortarOrbEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
