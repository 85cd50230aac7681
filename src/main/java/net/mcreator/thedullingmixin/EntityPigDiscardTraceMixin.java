/*
 * Logs a stack trace at error level when discard, or remove with reason DISCARDED, is entered for
 * an entity whose m_6095_ is EntityType.f_20510_. Calls for which m_9236_().m_5776_() is true are
 * skipped. The RuntimeException passed last is never thrown; it is handed to the logger as the
 * throwable, so its recorded stack shows the caller.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.ThedullingMod;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class EntityPigDiscardTraceMixin {

    @Inject(method = "discard", at = @At("HEAD"))
    private void thedulling$tracePigDiscard(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        if (self.m_9236_().m_5776_()) return;
        if (self.m_6095_() != EntityType.f_20510_) return;

        // The format has three placeholders for three values, which leaves the exception as the
        // trailing argument.
        ThedullingMod.LOGGER.error(
                "[PigTrace] discard() called for pig uuid={} pos={} tickCount={}",
                self.m_20148_(),
                self.m_20182_(),
                self.f_19797_,
                new RuntimeException("Pig discard trace")
        );
    }

    @Inject(method = "remove", at = @At("HEAD"))
    private void thedulling$tracePigRemove(Entity.RemovalReason reason, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        if (self.m_9236_().m_5776_()) return;
        if (self.m_6095_() != EntityType.f_20510_) return;
        // Any removal reason other than DISCARDED returns here, so only that reason produces a
        // trace from this hook.
        if (reason != Entity.RemovalReason.DISCARDED) return;

        ThedullingMod.LOGGER.error(
                "[PigTrace] remove({}) called for pig uuid={} pos={} tickCount={}",
                reason,
                self.m_20148_(),
                self.m_20182_(),
                self.f_19797_,
                new RuntimeException("Pig remove trace")
        );
    }
}
