/*
 * Runs a delayed area attack: start plays a charge sound, spawns a visual entity at the center and
 * queues an Instance in a shared static list. On the end phase of each server tick every queued
 * Instance advances. On reaching the trigger tick it detonates once, hitting living entities in a
 * sphere of radius 3 that pass isValidVictim, and then runs the optional callback. It leaves the
 * list when its counter reaches the total. The owner is kept only as a UUID and looked up again at
 * detonation.
 */
package net.mcreator.thedulling;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.entity.NullifierCollapseVfxEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Delayed collapse attack.
 *
 * Plays a charge sound and spawns a VFX entity, then detonates after a short delay:
 * - Vaporizes non-player entities with at most 40 max HP
 * - Deals null damage and applies the tenebrous curse to the rest
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NullifierCollapseAttackHelper {
    private NullifierCollapseAttackHelper() {
    }

    private static final double EFFECT_RADIUS = 3.0;

    private static final int EXPAND_TICKS = 30;
    private static final int IMPLODE_TICKS = 3;

    // Detonation happens once the expand and implode phases are over.
    private static final int EXPLOSION_TRIGGER_TICK =
            IMPLODE_TICKS + EXPAND_TICKS;

    // Instance is kept for a few more ticks after the explosion.
    private static final int TOTAL_TICKS = EXPLOSION_TRIGGER_TICK + 17;

    private static final ResourceKey<DamageType> NULL_DAMAGE =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "null_damage"));

    /**
     * Runs right after detonation with the same level and center; owner is null if none was given
     * at start or it can no longer be found.
     */
    @FunctionalInterface
    public interface ExplosionCallback {
        void onExplosion(ServerLevel level, LivingEntity owner, Vec3 center);
    }

    private static final List<Instance> ACTIVE = new LinkedList<>();

    private static final class Instance {
        private final ServerLevel level;
        private final UUID ownerId;
        private final Vec3 center;
        private final ExplosionCallback callback;

        private int tick = 0;
        private boolean didExplosion = false;

        private Instance(ServerLevel level, LivingEntity owner, Vec3 center, ExplosionCallback callback) {
            this.level = level;
            this.ownerId = owner == null ? null : owner.m_20148_();
            this.center = center;
            this.callback = callback;
        }

        /**
         * The counter rises before the check, so the first call sees 1; didExplosion limits
         * detonation to one time while the counter keeps rising. Returning false once the counter
         * reaches TOTAL_TICKS tells onServerTick to drop the instance.
         */
        private boolean tick() {
            tick++;

            if (!didExplosion && tick >= EXPLOSION_TRIGGER_TICK) {
                didExplosion = true;
                LivingEntity owner = getOwner();
                detonate(level, owner, center);
                if (callback != null) {
                    callback.onExplosion(level, owner, center);
                }
            }

            return tick < TOTAL_TICKS;
        }

        private LivingEntity getOwner() {
            if (ownerId == null) return null;
            // The owner is searched for only in the level where the attack started; if it is
            // missing or not living, detonation goes on with a null owner.
            Entity e = level.m_8791_(ownerId);
            return (e instanceof LivingEntity le) ? le : null;
        }
    }

    public static void start(ServerLevel level, LivingEntity owner, Vec3 center) {
        start(level, owner, center, null);
    }

    public static void start(ServerLevel level, LivingEntity owner, Vec3 center, ExplosionCallback callback) {
        // Without a level or center nothing is played, spawned or queued; a null owner is allowed.
        if (level == null || center == null) {
            return;
        }

        playCharge(level, owner, center);
        spawnVfx(level, owner, center);

        ACTIVE.add(new Instance(level, owner, center, callback));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (ACTIVE.isEmpty()) {
            return;
        }

        Iterator<Instance> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Instance inst = it.next();
            // Removal goes through the iterator, so the list can shrink while it is walked.
            if (!inst.tick()) {
                it.remove();
            }
        }
    }

    private static void playCharge(ServerLevel level, LivingEntity owner, Vec3 center) {
        SoundEvent event = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:shadowcharge"));
        if (event != null) {
            // Without an owner the pitch is exactly 1.0; with one it is 0.92 plus 0.16 times a
            // float from the owner's random source.
            float pitch = owner == null ? 1.0f : 0.92f + owner.m_217043_().m_188501_() * 0.16f;
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, event, SoundSource.HOSTILE, 1.5f, pitch);
        }
    }

    private static void spawnVfx(ServerLevel level, LivingEntity owner, Vec3 center) {
        NullifierCollapseVfxEntity vfx = new NullifierCollapseVfxEntity(ThedullingModEntities.NULLIFIER_COLLAPSE_VFX.get(), level);
        // The visual entity takes the owner's facing, or yaw and pitch 0 when there is no owner.
        float yaw = owner == null ? 0f : owner.m_146908_();
        float pitch = owner == null ? 0f : owner.m_146909_();
        vfx.m_7678_(center.f_82479_, center.f_82480_, center.f_82481_, yaw, pitch);
        level.m_7967_(vfx);
    }

    private static void detonate(ServerLevel level, LivingEntity owner, Vec3 center) {
        SoundEvent explosion = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:shadowexplosion"));
        if (explosion != null) {
            float pitch = owner == null ? 1.0f : 0.90f + owner.m_217043_().m_188501_() * 0.20f;
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, explosion, SoundSource.HOSTILE, 1.5f, pitch);
        }

        // The box spans 6 blocks on each axis around the center; the filter below trims it to a
        // sphere by comparing squared distance with 9.
        AABB area = new AABB(
                center.f_82479_ - EFFECT_RADIUS, center.f_82480_ - EFFECT_RADIUS, center.f_82481_ - EFFECT_RADIUS,
                center.f_82479_ + EFFECT_RADIUS, center.f_82480_ + EFFECT_RADIUS, center.f_82481_ + EFFECT_RADIUS
        );

        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                area,
                e -> isValidVictim(level, owner, e)
                        && e.m_20238_(center) <= (EFFECT_RADIUS * EFFECT_RADIUS)
        );

        for (LivingEntity e : targets) {
            // Liveness is checked again because the list was gathered before any target was hit.
            if (!e.m_6084_()) continue;

            // Players are never vaporized; a non-player with max health 20 is removed outright,
            // while one with 60 takes the damage and the curse instead.
            boolean vaporize = (!(e instanceof Player)) && e.m_21233_() <= 40.0f;
            if (vaporize) {
                // Vaporization FX
                level.m_8767_(
                        ParticleTypes.f_123765_,
                        e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.5, e.m_20189_(),
                        45,
                        Math.max(0.35, e.m_20205_() * 0.45), Math.max(0.35, e.m_20206_() * 0.35), Math.max(0.35, e.m_20205_() * 0.45),
                        0.08
                );
                e.m_146870_();
                continue;
            }

            // Null damage
            e.m_6469_(makeNullDamage(level, owner), 20.0f);

            MobEffect curse = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("thedulling:tenebrous_curse"));
            if (curse != null) {
                // The curse lasts 200 ticks at amplifier 0 and is skipped if the effect is not
                // registered.
                e.m_7292_(new MobEffectInstance(curse, 200, 0));
            }
        }
    }

    /**
     * Excludes the owner, dead entities, armor stands, entities of the owner's own type, entities
     * blocked by NoTargetNamespaceData and veiled mobs. An entity that has the DULL attribute is
     * hit only when that attribute's value is 0 or less; one without it is hit.
     */
    private static boolean isValidVictim(ServerLevel level, LivingEntity owner, LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        if (owner != null && entity == owner) {
            return false;
        }
        if (!entity.m_6084_()) {
            return false;
        }
        if (entity instanceof ArmorStand) {
            return false;
        }
        if (owner != null && entity.m_6095_() == owner.m_6095_()) {
            return false;
        }
        if (NoTargetNamespaceData.isEntityBlocked(level, entity)) {
            return false;
        }
        if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob)) {
            return false;
        }
        if (entity.m_21204_() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null) {
            if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
                return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0d;
            }
        }
        return true;
    }

    private static DamageSource makeNullDamage(ServerLevel level, Entity owner) {
        if (owner != null) {
            // With an owner the source carries that entity as well as the damage type; without one
            // it carries only the type.
            return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(NULL_DAMAGE), owner);
        }
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(NULL_DAMAGE));
    }
}
