package net.mcreator.thedulling.event;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps a marked entity's XP reward for death by a non-player, when the game would otherwise drop
 * none.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CatalyzerForcedXpDropEvents {

    private static final String TAG_FORCE_XP = "thedulling_catalyzer_force_xp_drop";
    private static final String TAG_FORCED_XP_VALUE = "thedulling_catalyzer_forced_xp_value";

    private CatalyzerForcedXpDropEvents() {
    }

    /**
     * Mark a target so that when it dies from a non-player source, it drops XP
     * as if it had been killed by the player.
     */
    public static void markTargetForForcedXpDrop(LivingEntity target) {
        // Dead or null targets are never marked.
        if (target == null || !target.m_6084_()) {
            return;
        }

        int xp = readExperienceReward(target);
        // The flag is set even when xp is 0, so onLivingDeath tries to read the reward again at
        // death.
        target.getPersistentData().m_128379_(TAG_FORCE_XP, true);

        if (xp > 0) {
            target.getPersistentData().m_128405_(TAG_FORCED_XP_VALUE, xp);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();

        // Client copies of the entity are skipped; orbs are spawned only on the server.
        if (entity == null || entity.m_9236_().f_46443_) {
            return;
        }

        if (!entity.getPersistentData().m_128471_(TAG_FORCE_XP)) {
            return;
        }

        // A player kill drops XP normally, so only intervene for non-player sources.
        if (event.getSource().m_7639_() instanceof Player) {
            clearMark(entity);
            return;
        }

        Level rawLevel = entity.m_9236_();

        if (!(rawLevel instanceof ServerLevel serverLevel)) {
            clearMark(entity);
            return;
        }

        // A missing tag reads as 0, which makes this fall back to reading the reward at death.
        int xp = entity.getPersistentData().m_128451_(TAG_FORCED_XP_VALUE);
        if (xp <= 0) {
            xp = readExperienceReward(entity);
        }

        if (xp > 0) {
            ExperienceOrb.m_147082_(serverLevel, entity.m_20182_(), xp);
        }

        // Clearing the mark means each marked entity pays out at most once.
        clearMark(entity);
    }

    private static void clearMark(LivingEntity entity) {
        entity.getPersistentData().m_128473_(TAG_FORCE_XP);
        entity.getPersistentData().m_128473_(TAG_FORCED_XP_VALUE);
    }

    /**
     * Reads the mob's "experience reward" via reflection.
     * The value is snapshotted when marking, then used to spawn XP on death.
     */
    private static int readExperienceReward(LivingEntity entity) {
        if (entity == null) {
            return 0;
        }

        // Try LivingEntity#getExperienceReward()
        try {
            // Looked up by its runtime (intermediate) name; any failure is caught and the field is
            // tried next.
            Method method = LivingEntity.class.getDeclaredMethod("m_213860_");
            method.setAccessible(true);

            Object value = method.invoke(entity);
            if (value instanceof Integer xp) {
                return Math.max(0, xp);
            }
        } catch (Throwable ignored) {
            // Try next approach
        }

        // Try Mob#xpReward field directly (fallback if the method is not accessible by name)
        try {
            if (!(entity instanceof Mob)) {
                return 0;
            }

            // Also looked up by its runtime name; any failure returns 0.
            Field field = Mob.class.getDeclaredField("f_21364_");
            field.setAccessible(true);

            Object value = field.get(entity);
            if (value instanceof Integer xp) {
                return Math.max(0, xp);
            }

            return 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }
}
