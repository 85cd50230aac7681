/*
 * Runs a slash wave that travels from just below the owner's eyes along the look direction, one
 * block per level tick for twelve blocks. At each point it spawns a particle, plays a sound and
 * damages living entities within a block. tryStartWave checks and records a per-player cooldown in
 * persistent data, then queues a WaveTask in the shared static TASKS list. onLevelTick advances
 * every due task of that level by one step and drops a task once its owner is gone or all steps
 * are done. Each task remembers the UUIDs it has hit, so one wave damages an entity only once.
 */
package net.mcreator.thedulling.system;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class JusticeSlashManager {
   private JusticeSlashManager() {
   }

   private static final ResourceLocation JUSTICE_DAMAGE_ID = new ResourceLocation("thedulling", "justice_damage");

   private static final int STEPS = 12;
   private static final double STEP_DIST = 1.0;
   private static final float WAVE_DAMAGE = 5.0f;
   private static final double HIT_RADIUS = 1.0;
   /**
    * Stored as an absolute tick in WAVE_CD_UNTIL: a wave started at tick 1000 blocks new ones
    * until tick 1010.
    */
   private static final long WAVE_COOLDOWN_TICKS = 10; // 0.5 seconds
   private static final String WAVE_CD_UNTIL = "thedulling:justice_wave_cd_until";
   /**
    * Holds the tick of the last wave start, so a second call in the same tick starts no second
    * wave.
    */
   private static final String WAVE_LAST_TICK = "thedulling:justice_wave_last_tick";

   /**
    * Shared by all levels; each task carries its dimension, so a level only advances its own
    * tasks.
    */
   private static final List<WaveTask> TASKS = new ArrayList<>();

   /**
    * Default path: needs a full attack charge and resets it.
    */
   public static void tryStartWave(ServerLevel level, LivingEntity owner) {
      tryStartWave(level, owner, true);
   }

   /**
    * When consumeCooldown is false, the player's attack-strength timer is left alone and not
    * checked, because the melee hit has already used it; the caller checks the swing's charge.
    */
   public static void tryStartWave(ServerLevel level, LivingEntity owner, boolean consumeCooldown) {
      // Only players are rate-limited; any other owner queues a wave on every call.
      if (owner instanceof Player p) {
         long now = level.m_46467_();
         if (p.getPersistentData().m_128454_(WAVE_LAST_TICK) == now) return;

         float charge = p.m_36403_(0.0f);
         // The charge must be at least 0.999, so a swing at 0.99 charge starts nothing on this
         // path.
         if (consumeCooldown && charge < 0.999f) return;

         long until = p.getPersistentData().m_128454_(WAVE_CD_UNTIL);
         if (until > now) return;

         if (consumeCooldown) {
            // Resets the attack-strength timer, so the wave costs the same charge a swing would.
            p.m_36334_();
         }
         p.getPersistentData().m_128356_(WAVE_CD_UNTIL, now + WAVE_COOLDOWN_TICKS);
         p.getPersistentData().m_128356_(WAVE_LAST_TICK, now);
      }

      Vec3 dir = owner.m_20154_();
      // A near-zero look vector cannot be normalized, so no wave starts, though a player's
      // cooldown is already recorded by this point.
      if (dir.m_82556_() < 1.0E-6) return;
      dir = dir.m_82541_();

      // Moves the origin 35% of the owner's height below eye level, which is 0.63 lower for an
      // entity 1.8 tall.
      Vec3 origin = owner.m_146892_().m_82492_(0, owner.m_20206_() * 0.35, 0);

      WaveTask t = new WaveTask();
      t.dim = level.m_46472_();
      t.ownerId = owner.m_19879_();
      t.origin = origin;
      t.dir = dir;
      t.step = 0;
      // Due at once: the next END-phase pass whose time is at or past this tick takes the first
      // step.
      t.nextTick = level.m_46467_();
      TASKS.add(t);
   }

   @SubscribeEvent
   public static void onLevelTick(TickEvent.LevelTickEvent e) {
      if (e.phase != TickEvent.Phase.END) return;
      if (!(e.level instanceof ServerLevel level)) return;
      if (TASKS.isEmpty()) return;

      long now = level.m_46467_();
      Iterator<WaveTask> it = TASKS.iterator();
      while (it.hasNext()) {
         WaveTask t = it.next();
         // Tasks from other dimensions wait for their own level's tick.
         if (t.dim != level.m_46472_()) continue;
         if (t.nextTick > now) continue;

         Entity ownerEnt = level.m_6815_(t.ownerId);
         // The owner is looked up by numeric id in this level; if it is not found as a living
         // entity, or fails the same liveness check used for victims, the wave stops early.
         if (!(ownerEnt instanceof LivingEntity owner) || !owner.m_6084_()) {
            it.remove();
            continue;
         }

         int nextStep = t.step + 1;
         // Steps run from 1 to 12, so the wave reaches 12 blocks out and is removed on the pass
         // after that.
         if (nextStep > STEPS) {
            it.remove();
            continue;
         }

         // The point lies nextStep blocks along the unit direction, so step 3 is 3.0 blocks from
         // the origin.
         Vec3 pos = t.origin.m_82549_(t.dir.m_82490_(nextStep * STEP_DIST));

         // Particle visualization at this point
         level.m_8767_(ParticleTypes.f_123766_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);

         // Slash SFX per step
         level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
               SoundEvents.f_12317_, SoundSource.PLAYERS, 0.75f,
               0.9f + level.f_46441_.m_188501_() * 0.2f);

         // Damage living entities around pos
         AABB box = new AABB(pos.f_82479_ - HIT_RADIUS, pos.f_82480_ - HIT_RADIUS, pos.f_82481_ - HIT_RADIUS,
               pos.f_82479_ + HIT_RADIUS, pos.f_82480_ + HIT_RADIUS, pos.f_82481_ + HIT_RADIUS);

         // The owner is filtered out, so the wave never strikes its own source.
         List<LivingEntity> victims = level.m_6443_(
               LivingEntity.class,
               box,
               le -> le.m_6084_() && le != owner
         );

         if (!victims.isEmpty()) {
            DamageSource src = justiceWaveSource(level, owner);
            for (LivingEntity le : victims) {
               // Set.add returns false for a UUID already hit, so boxes of adjacent steps, which
               // overlap with radius 1 and 1-block spacing, damage each entity once per wave.
               if (!t.alreadyHit.add(le.m_20148_())) continue;
               le.m_6469_(src, WAVE_DAMAGE);
            }
         }

         t.step = nextStep;
         // Advances one step per tick.
         t.nextTick = now + 1;
      }
   }

   /**
    * Resolves the justice_damage type from the registry on each call. The null direct entity means
    * JusticeCombatEvents.onLivingHurt, which requires the player as direct source, does not react
    * to wave damage, so a wave cannot start another wave.
    */
   private static DamageSource justiceWaveSource(ServerLevel level, LivingEntity owner) {
      Holder.Reference<DamageType> holder = level.m_9598_()
            .m_175515_(Registries.f_268580_)
            .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, JUSTICE_DAMAGE_ID));
      // Direct entity = null, attacker = owner
      return new DamageSource(holder, null, owner);
   }

   /**
    * Same damage type, with the owner as both direct source and attacker.
    */
   public static DamageSource justiceMeleeSource(ServerLevel level, LivingEntity owner) {
      Holder.Reference<DamageType> holder = level.m_9598_()
            .m_175515_(Registries.f_268580_)
            .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, JUSTICE_DAMAGE_ID));
      return new DamageSource(holder, owner, owner);
   }

   /**
    * Mutable per-wave state: step counts the steps already taken, and nextTick is the earliest
    * game time at which the next step may run.
    */
   private static final class WaveTask {
      ResourceKey<Level> dim;
      int ownerId;
      Vec3 origin;
      Vec3 dir;
      int step;
      long nextTick;
      final Set<UUID> alreadyHit = new HashSet<>();
   }
}
