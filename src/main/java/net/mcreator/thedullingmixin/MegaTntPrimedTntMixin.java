/*
 * Replaces the explosion of primed TNT whose persistent data has thedulling_mega_tnt set to true.
 * On the server this creates a radius-20 TNT-type explosion at the entity and then calls m_146870_
 * on it. On both sides, the vanilla explode body is cancelled.
 */
package net.mcreator.thedullingmixin;

import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PrimedTnt.class)
public class MegaTntPrimedTntMixin {

    /**
     * Persistent-data key; if it is absent or false, the TNT explodes the vanilla way.
     */
    private static final String MEGA_TAG = "thedulling_mega_tnt";

    @Inject(method = "explode()V", at = @At("HEAD"), cancellable = true)
    private void thedulling$mega_explode(CallbackInfo ci) {
        PrimedTnt self = (PrimedTnt) (Object) this;

        if (!self.getPersistentData().m_128471_(MEGA_TAG)) {
            return; // normal TNT -> vanilla explode()
        }

        Level level = self.m_9236_();
        // On the client, the explosion and m_146870_ are skipped, but the cancel below still runs,
        // so the vanilla explosion does not run there either.
        if (!level.f_46443_) {
            float radius = 20.0F; // much bigger

            level.m_254849_(
                    self,
                    self.m_20185_(),
                    self.m_20227_(0.0625D),
                    self.m_20189_(),
                    radius,
                    Level.ExplosionInteraction.TNT
            );

            self.m_146870_();
        }

        ci.cancel(); // prevent vanilla explosion
    }
}
