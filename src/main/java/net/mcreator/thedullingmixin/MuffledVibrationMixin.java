/*
 * Before the original dampensVibrations runs, makes it return true for any living entity for which
 * m_21023_ reports the MUFFLED effect; non-living entities, and living ones without it, get the
 * normal result.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class MuffledVibrationMixin {

    @Inject(method = "dampensVibrations", at = @At("HEAD"), cancellable = true)
    private void thedulling$muffledDampensVibrations(CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof LivingEntity le && le.m_21023_(ThedullingModMobEffects.MUFFLED.get())) {
            cir.setReturnValue(true);
        }
    }
}
