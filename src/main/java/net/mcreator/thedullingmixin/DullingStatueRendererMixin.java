/*
 * Changes how LivingEntityRenderer draws entities whose ids StatueClientState marks as statues.
 * Visible statues get a render type for one fixed stone texture. The setupAnim call inside render
 * is redirected, so a statue replays the animation values captured on its first frozen frame.
 * StatueAnimFreezeCache holds those values per entity id. An entry is created on the first frozen
 * frame and removed the next time that id renders as a non-statue.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.client.StatueAnimFreezeCache;
import net.mcreator.thedulling.client.StatueClientState;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntityRenderer.class)
public abstract class DullingStatueRendererMixin {

    /**
     * One texture is used for every statue, whatever the entity's own skin.
     */
    private static final ResourceLocation STATUE_TEX =
            new ResourceLocation("thedulling", "textures/entities/statue_dullstone1.png");

    @Inject(method = "getRenderType(Lnet/minecraft/world/entity/LivingEntity;ZZZ)Lnet/minecraft/client/renderer/RenderType;", at = @At("HEAD"), cancellable = true)
    private void thedulling$statueRenderType(LivingEntity entity, boolean bodyVisible, boolean translucent, boolean glowing, CallbackInfoReturnable<RenderType> cir) {
        if (!StatueClientState.isStatue(entity.m_19879_()))
            return;
        // When the body is not visible, a statue returns null even where translucent or glowing
        // would otherwise give a type, and render skips the model on a null type.
        if (!bodyVisible) {
            cir.setReturnValue(null);
            return;
        }
        cir.setReturnValue(RenderType.m_110458_(STATUE_TEX));
    }

    // Statues keep the animation values captured on their first frozen frame.
    @Redirect(method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/model/EntityModel;setupAnim(Lnet/minecraft/world/entity/Entity;FFFFF)V"))
    private void thedulling$redirectSetupAnim(EntityModel model, Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Non-living entities have no id check and keep the original call.
        if (!(entity instanceof LivingEntity le)) {
            model.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            return;
        }
        int id = le.m_19879_();
        if (!StatueClientState.isStatue(id)) {
            // Dropping the entry when an entity stops being a statue means a later freeze captures
            // fresh values rather than the old pose.
            StatueAnimFreezeCache.remove(id);
            model.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            return;
        }
        var frozen = StatueAnimFreezeCache.get(id);
        // Only the first frozen frame stores the incoming values. Every later frame reuses them,
        // so limb swing, age-driven motion and head angles stay fixed.
        if (frozen == null) {
            frozen = new StatueAnimFreezeCache.FrozenAnim(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            StatueAnimFreezeCache.put(id, frozen);
        }
        model.m_6973_(entity, frozen.limbSwing, frozen.limbSwingAmount, frozen.ageInTicks, frozen.netHeadYaw, frozen.headPitch);
    }
}
