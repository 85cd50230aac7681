/*
 * Marks non-villager living entities that hurt or kill a villager as threats for 24000 game ticks.
 * Marks are stored as expiry times in a static map keyed by entity UUID. Other code asks
 * isMarkedVillagerThreat, which also deletes a mark once it has expired. Each new hit or kill
 * resets the expiry to the current time plus the window rather than adding to it.
 */
package net.mcreator.thedulling.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ThraggagerVillagerDefenseEvents {
    /**
     * Entries are removed only when isMarkedVillagerThreat finds them expired, so an entity that
     * is never queried keeps its entry.
     */
    private static final Map<UUID, Long> VILLAGER_THREATS = new ConcurrentHashMap<>();

    // Vanilla day is 24000 ticks, so this means ~1 in-game day.
    private static final long VILLAGER_THREAT_TICKS = 24000L;

    /**
     * Returns false for null or unmarked entities, and true until the stored expiry has passed.
     */
    public static boolean isMarkedVillagerThreat(LivingEntity entity) {
        if (entity == null)
            return false;

        Long expiresAt = VILLAGER_THREATS.get(entity.m_20148_());
        if (expiresAt == null)
            return false;

        // Uses the queried entity's current level time, which is compared with a time taken from
        // the level the entity was in when marked.
        long now = entity.m_9236_().m_46467_();
        // The comparison is strict. Example: marked at 1000, the mark expires at 25000. A query at
        // 25000 returns true; at 25001 it returns false and the entry is removed.
        if (now > expiresAt) {
            VILLAGER_THREATS.remove(entity.m_20148_());
            return false;
        }

        return true;
    }

    private static void markVillagerThreat(LivingEntity entity) {
        if (entity == null)
            return;

        long now = entity.m_9236_().m_46467_();
        // put overwrites any earlier expiry, so marking again restarts the full window.
        VILLAGER_THREATS.put(entity.m_20148_(), now + VILLAGER_THREAT_TICKS);
    }

    @SubscribeEvent
    public static void onVillagerHurt(LivingHurtEvent event) {
        // Marks are recorded on the server side only.
        if (event.getEntity().m_9236_().m_5776_())
            return;
        if (!(event.getEntity() instanceof Villager))
            return;

        Entity attacker = event.getSource().m_7639_();
        // Damage with no living causing entity marks nothing.
        if (!(attacker instanceof LivingEntity livingAttacker))
            return;

        // Don't count villagers attacking villagers
        if (livingAttacker instanceof Villager)
            return;

        // A killing blow fires both this handler and onVillagerDeath; the second mark just
        // restarts the same window.
        markVillagerThreat(livingAttacker);
    }

    @SubscribeEvent
    public static void onVillagerDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_())
            return;
        if (!(event.getEntity() instanceof Villager))
            return;

        Entity killer = event.getSource().m_7639_();
        if (!(killer instanceof LivingEntity livingKiller))
            return;

        // Villagers that kill villagers are excluded here too, as in onVillagerHurt.
        if (livingKiller instanceof Villager)
            return;

        markVillagerThreat(livingKiller);
    }
}
