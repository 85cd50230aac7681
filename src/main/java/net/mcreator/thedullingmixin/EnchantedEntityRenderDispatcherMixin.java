/*
 * Replaces the single renderer call inside EntityRenderDispatcher's entity render method so that
 * some living entities are drawn differently. Entities that are not LivingEntity, or whose
 * m_19879_ id is not flagged in EnchantedClientState, get m_7392_ with the original arguments.
 * Flagged ones are drawn between m_85836_ and m_85849_, with 1.20 passed to m_85841_ on all three
 * axes, and with the caller's buffer source swapped for a FoilBufferSource.
 */
package net.mcreator.thedullingmixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.client.EnchantedClientState;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(EntityRenderDispatcher.class)
public class EnchantedEntityRenderDispatcherMixin {
    @Redirect(
            method = "render(Lnet/minecraft/world/entity/Entity;DDDFFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/entity/EntityRenderer;render(Lnet/minecraft/world/entity/Entity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V"
            )
    )
    private void thedulling$renderEnchanted(EntityRenderer<Entity> renderer, Entity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Non-living entities skip the client-state lookup and are rendered with the caller's own
        // buffer.
        if (!(entity instanceof LivingEntity)) {
            renderer.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
            return;
        }
        // The lookup is keyed by m_19879_, so whatever marks an entity in EnchantedClientState
        // must use that same id.
        boolean enchanted = EnchantedClientState.isEnchanted(entity.m_19879_());
        if (!enchanted) {
            renderer.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
            return;
        }
        // This m_85836_ and the m_85849_ after the render call must stay paired around everything
        // between them, including the m_85841_ call.
        poseStack.m_85836_();
        poseStack.m_85841_(1.20F, 1.20F, 1.20F);
        // A new wrapper is made on each call and keeps only a reference to the caller's buffer
        // source.
        MultiBufferSource wrapped = new FoilBufferSource(buffer);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, wrapped, packedLight);
        poseStack.m_85849_();
    }

    // Wraps every requested buffer with the enchantment glint layer.
    private static class FoilBufferSource implements MultiBufferSource {
        private final MultiBufferSource parent;

        private FoilBufferSource(MultiBufferSource parent) {
            this.parent = parent;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Both flag arguments are fixed, so every RenderType the renderer asks for goes
            // through m_115222_ with the parent in the same way.
            return ItemRenderer.m_115222_(parent, type, false, true);
        }
    }
}
