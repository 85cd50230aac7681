/*
 * Draws the ancient squid with the vanilla squid model and a thedulling texture. Its tentacle and
 * body angles are blended between the previous and current tick so motion stays smooth between
 * ticks.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.mcreator.thedulling.entity.AncientSquidEntity;
import net.minecraft.client.model.SquidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class AncientSquidRenderer extends MobRenderer<AncientSquidEntity, SquidModel<AncientSquidEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("thedulling", "textures/entities/ancient_squid.png");

    public AncientSquidRenderer(EntityRendererProvider.Context context) {
        super(context, new SquidModel<>(context.m_174023_(ModelLayers.f_171246_)), 0.7F);
    }

    @Override
    public ResourceLocation m_5478_(AncientSquidEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float m_6930_(AncientSquidEntity entity, float partialTick) {
        // Blends oldTentacleAngle toward tentacleAngle by partialTick; 0.2 and 0.6 at partialTick
        // 0.5 give 0.4.
        return Mth.m_14179_(partialTick, entity.oldTentacleAngle, entity.tentacleAngle);
    }

    @Override
    protected void m_7523_(AncientSquidEntity entity, PoseStack poseStack,
            float ageInTicks, float rotationYaw, float partialTick) {
        // Body tilts use the same blend of the previous and current values.
        float xRot = Mth.m_14179_(partialTick, entity.xBodyRotO, entity.xBodyRot);
        float zRot = Mth.m_14179_(partialTick, entity.zBodyRotO, entity.zBodyRot);

        // Rotations turn about a pivot 0.5 above the entity origin. The pose is lifted, turned by
        // 180 minus yaw, tilted by xRot, turned by zRot, then dropped 1.2 so the model hangs below
        // the pivot. Changing this order changes where the body swings from.
        poseStack.m_252880_(0.0F, 0.5F, 0.0F);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(xRot));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(zRot));
        poseStack.m_252880_(0.0F, -1.2F, 0.0F);
    }
}
