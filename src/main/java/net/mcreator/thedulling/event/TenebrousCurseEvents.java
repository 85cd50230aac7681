/*
 * Makes entities under the Tenebrous Curse effect take 50% more damage on the server. Each
 * amplified hit emits a burst of eye particles around the victim.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TenebrousCurseEvents {

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // The multiplier and the particles apply on the server side only.
        if (victim.m_9236_().f_46443_)
            return;

        if (!victim.m_21023_(ThedullingModMobEffects.TENEBROUS_CURSE.get()))
            return;

        float amt = event.getAmount();
        // A zero or negative amount skips both the scaling and the particles.
        if (amt <= 0)
            return;

        // Example: 4 becomes 6. The effect's amplifier does not change the factor.
        event.setAmount(amt * 1.5f);

        // The ServerLevel binding is needed to send particles.
        if (victim.m_9236_() instanceof ServerLevel sl) {
            // Sends 12 particles from mid-height, spread 2, 1 and 2 blocks on X, Y and Z, at speed
            // 0.02.
            sl.m_8767_(
                    ThedullingModParticleTypes.EYE.get(),
                    victim.m_20185_(),
                    victim.m_20186_() + victim.m_20206_() * 0.5,
                    victim.m_20189_(),
                    12,
                    2.0, 1.0, 2.0,
                    0.02);
        }
    }
}
