/*
 * Spawns one small experience orb each time a cursed entity takes positive damage and once more
 * when it dies. Both event handlers share spawnCatalyzingXp, which only acts in a ServerLevel, so
 * the client side never spawns orbs even though neither handler checks the side itself.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CatalyzingCurseEvents {

    private static final int MIN_XP = 1;
    private static final int MAX_XP = 2;

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();

        // Zero or negative damage is ignored, so fully absorbed hits do not drop experience.
        if (event.getAmount() <= 0.0F) return;
        if (!victim.m_21023_(ThedullingModMobEffects.CATALYZING_CURSE.get())) return;

        spawnCatalyzingXp(victim);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        // There is no amount check here, so a cursed entity always yields one more orb on death
        // whatever killed it.
        if (!victim.m_21023_(ThedullingModMobEffects.CATALYZING_CURSE.get())) return;

        spawnCatalyzingXp(victim);
    }

    private static void spawnCatalyzingXp(LivingEntity victim) {
        Level level = victim.m_9236_();
        if (level instanceof ServerLevel serverLevel) {
            // The random call picks a value in [0, MAX_XP), so amount is MIN_XP plus 0 or 1,
            // giving 1 or 2 experience.
            int amount = MIN_XP + victim.m_217043_().m_188503_(MAX_XP);
            // The orb starts half a block above the victim's feet.
            ExperienceOrb orb = new ExperienceOrb(
                    serverLevel,
                    victim.m_20185_(),
                    victim.m_20186_() + 0.5,
                    victim.m_20189_(),
                    amount
            );
            serverLevel.m_7967_(orb);
        }
    }
}
