/*
 * Delays a secondary sweep hit. queueRadialHits picks living targets around an attacker and stores
 * one PendingHit per target in the static QUEUE, each with a randomized execution game time. The
 * server tick handler later applies the due entries with the Sweeping Storm damage type, a
 * particle and a sound. Entries store the attacker's UUID and the target's numeric id, not entity
 * references, so both are looked up again when the hit fires. A hit is dropped if either is gone
 * or dead. Repeated calls queue repeated, independent hits on the same target.
 */
package net.mcreator.thedulling.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.ThedullingDamageTypes;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SweepingStormRadialEvents {

    /**
     * One scheduled hit. The level is kept so that the due time is checked against that level's
     * own game time.
     */
    private record PendingHit(
            ServerLevel level,
            UUID attackerUuid,
            int targetId,
            float damage,
            long executeGameTime) {
    }

    /**
     * This list is shared state, read and changed only by queueRadialHits and onServerTick.
     */
    private static final List<PendingHit> QUEUE = new ArrayList<>();

    /**
     * Each target is queued for half the original damage; for example, 8 damage queues 4 per
     * target.
     */
    public static void queueRadialHits(ServerLevel level, Player attacker,
            float originalAttackDamage) {
        double radius = 3.0D;
        double radiusSqr = radius * radius;

        // The search box is the attacker's bounding box grown by 3 horizontally and 1.25
        // vertically. It excludes dead entities, the attacker, and any entity for which
        // attacker.m_7307_ returns true.
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                attacker.m_20191_().m_82377_(3.0D, 1.25D, 3.0D),
                e -> e.m_6084_() && e != attacker && !attacker.m_7307_(e))) {

            // The box has square corners, so the squared-distance test trims it to a 3-block
            // radius. For example, an offset of (3, 0, 3) gives 18 > 9 and is skipped.
            if (attacker.m_20280_(target) > radiusSqr)
                continue;

            // schedule 4 - 12 ticks later
            int delay = 4 + level.f_46441_.m_188503_(9); // ticks
            // Example: at game time 1000 with a roll of 5, the delay is 9 and the hit fires at
            // 1009.
            long execAt = level.m_46467_() + delay;

            QUEUE.add(new PendingHit(
                    level,
                    attacker.m_20148_(),
                    target.m_19879_(),
                    originalAttackDamage * 0.5F,
                    execAt));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so due hits are processed once per server tick.
        if (event.phase != TickEvent.Phase.END)
            return;
        // This skips creating an iterator on the common empty tick.
        if (QUEUE.isEmpty())
            return;

        Iterator<PendingHit> it = QUEUE.iterator();
        while (it.hasNext()) {
            PendingHit hit = it.next();

            // Drop entries without a level
            ServerLevel level = hit.level();
            if (level == null) {
                it.remove();
                continue;
            }

            // An entry that is not yet due stays queued. It fires on the first tick whose game
            // time reaches executeGameTime.
            if (level.m_46467_() < hit.executeGameTime())
                continue;

            // The entry is removed before the lookups, so a hit whose attacker or target is
            // missing is discarded, not retried.
            it.remove();

            Player attacker = level.m_46003_(hit.attackerUuid());
            if (attacker == null || !attacker.m_6084_())
                continue;

            Entity e = level.m_6815_(hit.targetId());
            if (!(e instanceof LivingEntity target) || !target.m_6084_())
                continue;

            // ---- Apply delayed radial damage ----
            Holder.Reference<DamageType> holder = level.m_9598_()
                    .m_175515_(Registries.f_268580_)
                    .m_246971_(ThedullingDamageTypes.SWEEPING_STORM_RADIAL);

            // The attacker is passed as both the direct and the causing entity of the damage.
            DamageSource src = new DamageSource(holder, attacker, attacker);

            target.m_6469_(src, hit.damage());

            // ---- Visual: small sweep pulse at impact point ----
            double x = target.m_20185_();
            // The effects are placed halfway up the target, at its base Y plus half of m_20206_.
            double y = target.m_20186_() + target.m_20206_() * 0.5D;
            double z = target.m_20189_();
            // One particle with zero spread and zero speed, so it appears exactly at the impact
            // point.
            level.m_8767_(ParticleTypes.f_123766_, x, y, z, 1, 0, 0, 0, 0.0);

            // ---- Sound: ONLY for the delayed radial hit ----
            // Generic sweep swoosh
            float pitch = 1.1F + level.f_46441_.m_188501_() * 0.2F;
            // A null player means no listener is excluded from hearing the sound. The pitch falls
            // in [1.1, 1.3).
            level.m_6263_(null, x, y, z,
                    SoundEvents.f_12317_,
                    SoundSource.PLAYERS,
                    0.8F, pitch);
        }
    }
}
