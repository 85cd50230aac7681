/*
 * Runs server-side laser walls. `start` sanitizes a copy of the caller's `Settings` and registers
 * an `ActiveWall` under the level's dimension key in `ACTIVE`, then plays a sound and sends the
 * visual parameters to nearby clients. Each level's end-of-tick handler ages every wall in that
 * dimension, hurts entities under each beam every `hitIntervalTicks` and drops walls that reach
 * `lifetimeTicks`. A wall's geometry is computed from its age alone: it waits through
 * `fadeInTicks`, raises its spheres on an ease-out curve, extends the beams downward, then slides
 * forward at constant speed. `ACTIVE` is static state that only `start` and the tick handler
 * touch.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.network.SpawnLaserWallS2CPacket;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LaserWallManager {

    /**
     * Walls in flight, grouped by dimension. A key is created by the first `start` in that
     * dimension and removed once the tick handler empties its list.
     */
    private static final Map<ResourceKey<Level>, List<ActiveWall>> ACTIVE = new HashMap<>();

    /**
     * Key of the damage type used for every hit, resolved from the level's registry in
     * `makeAngelicDamage`.
     */
    private static final ResourceLocation ANGELIC_DAMAGE_ID =
            new ResourceLocation("thedulling", "angelic_damage");

    /**
     * Entity-type tag whose members are excluded from every wall's hit check.
     */
    private static final TagKey<EntityType<?>> ANGEL_IMMUNE_TAG =
            TagKey.m_203882_(
                    Registries.f_256939_,
                    new ResourceLocation("thedulling", "angelimmune")
            );

    public static void start(ServerLevel level, Vec3 origin, Settings settings) {
        // Null input makes the call a silent no-op: nothing is registered, played or sent.
        if (level == null || origin == null || settings == null) return;

        // Works on a sanitized copy, so the caller's `Settings` object is left as it was and can
        // be reused for another wall.
        Settings s = settings.copy().sanitize();

        Vec3 forward = s.forward;
        // Horizontal perpendicular to forward, turning (x, z) into (-z, x). For forward (0, 0, 1)
        // right is (-1, 0, 0), the axis along which the beams are spread.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);

        ActiveWall wall = new ActiveWall(origin, forward, right, s);
        // The wall starts ticking on the next level tick of this dimension.
        ACTIVE.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>()).add(wall);

        SoundEvent sound =
                ForgeRegistries.SOUND_EVENTS.getValue(
                        new ResourceLocation("thedulling", "laserwall")
                );

        // Skipped when the sound id is not registered. The pitch is 0.95 plus a random float
        // scaled by 0.1.
        if (sound != null) {
            level.m_6263_(
                    null,
                    origin.f_82479_,
                    origin.f_82480_,
                    origin.f_82481_,
                    sound,
                    SoundSource.HOSTILE,
                    1.5F,
                    0.95F + level.f_46441_.m_188501_() * 0.1F
            );
        }

        // Clients within `viewDistance` of origin in this dimension receive the timing and size
        // values so they can animate the same wall. Only forward's x and z are sent, since
        // sanitize has zeroed its y. Damage, hit interval and owner are not part of the packet.
        DullingNetwork.CHANNEL.send(
                PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                        origin.f_82479_,
                        origin.f_82480_,
                        origin.f_82481_,
                        s.viewDistance,
                        level.m_46472_()
                )),
                new SpawnLaserWallS2CPacket(
                        origin.f_82479_,
                        origin.f_82480_,
                        origin.f_82481_,
                        s.forward.f_82479_,
                        s.forward.f_82481_,
                        s.count,
                        s.spacing,
                        s.speedPerTick,
                        s.lifetimeTicks,
                        s.fadeInTicks,
                        s.riseTicks,
                        s.beamExtendTicks,
                        s.fadeOutTicks,
                        s.riseHeight,
                        s.beamLength,
                        s.sphereRadius,
                        s.beamRadius
                )
        );
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.LevelTickEvent event) {
        // Runs at END for server levels only, so each dimension's walls advance once per tick of
        // their own level.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;

        List<ActiveWall> list = ACTIVE.get(level.m_46472_());
        if (list == null || list.isEmpty()) return;

        Iterator<ActiveWall> it = list.iterator();
        while (it.hasNext()) {
            ActiveWall wall = it.next();
            // Age starts at 0 and is incremented before use, so the first handled tick sees age 1.
            wall.age++;

            // With the default interval of 2, hits are checked on ages 2, 4, 6 and so on. Sanitize
            // keeps the divisor at 1 or more.
            if (wall.age % wall.settings.hitIntervalTicks == 0) {
                damageWall(level, wall);
            }

            // Removing through the iterator avoids a concurrent modification. A wall reaching
            // `lifetimeTicks` still gets its hit check on that same tick.
            if (wall.age >= wall.settings.lifetimeTicks) {
                it.remove();
            }
        }

        // Dropping the empty list keeps the lookup above short-circuiting for dimensions with no
        // walls.
        if (list.isEmpty()) {
            ACTIVE.remove(level.m_46472_());
        }
    }

    /**
     * Hurts every eligible living entity inside each beam's column at the wall's current age.
     */
    private static void damageWall(ServerLevel level, ActiveWall wall) {
        final double rise = getRiseAmount(wall);
        final double beamLength = getBeamLength(wall);

        // No hits until the beams begin to extend. With the defaults the beam length is 0 through
        // age 15, so the first hit lands at age 16.
        if (beamLength <= 0.001D) return;

        final double forwardDistance = getForwardDistance(wall);
        // Centres the row on origin. Count 3 with spacing 1.5 gives lateral offsets -1.5, 0 and
        // 1.5, and count 1 gives 0.
        final double halfCount = (wall.settings.count - 1) * 0.5D;

        for (int i = 0; i < wall.settings.count; i++) {
            double lateral = (i - halfCount) * wall.settings.spacing;

            // Sphere centre; the beam hangs down from it.
            Vec3 spherePos = wall.origin
                    .m_82549_(wall.right.m_82490_(lateral))
                    .m_82549_(wall.forward.m_82490_(forwardDistance))
                    .m_82520_(0.0D, rise, 0.0D);

            double r = wall.settings.damageRadius;

            // Column from the sphere centre down to the beam tip, `damageRadius` wide on each
            // horizontal side. The sphere above its centre is outside the hit box.
            AABB box = new AABB(
                    spherePos.f_82479_ - r,
                    spherePos.f_82480_ - beamLength,
                    spherePos.f_82481_ - r,
                    spherePos.f_82479_ + r,
                    spherePos.f_82480_,
                    spherePos.f_82481_ + r
            );

            // The filter first drops entities that are not alive, then the owner matched by UUID,
            // then any type in `ANGEL_IMMUNE_TAG`.
            List<LivingEntity> victims = level.m_6443_(
                    LivingEntity.class,
                    box,
                    entity -> {
                        if (!entity.m_6084_()) return false;
                        if (wall.settings.owner != null && entity.m_20148_().equals(wall.settings.owner)) return false;
                        return !entity.m_6095_().m_204039_(ANGEL_IMMUNE_TAG);
                    }
            );

            // The damage source is rebuilt and the owner looked up again for each target. An
            // entity standing where two columns overlap is hit once per column in the same tick.
            for (LivingEntity target : victims) {
                target.m_6469_(
                        makeAngelicDamage(level, wall.settings.ownerEntity(level)),
                        wall.settings.damage
                );
            }
        }
    }

    /**
     * Resolves the angelic_damage type from the level's registry. The owner is attached as the
     * causing entity when found; otherwise the source carries no entity.
     */
    private static DamageSource makeAngelicDamage(ServerLevel level, Entity directEntity) {
        Holder.Reference<DamageType> holder = level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, ANGELIC_DAMAGE_ID));

        return directEntity != null
                ? new DamageSource(holder, directEntity)
                : new DamageSource(holder);
    }

    /**
     * Sphere height above origin: 0 through `fadeInTicks`, then eased up to `riseHeight` over
     * `riseTicks`. With the defaults (5, 10, 3.0), age 10 gives p = 0.5, which eases to 0.875 and
     * yields 2.625.
     */
    private static double getRiseAmount(ActiveWall wall) {
        int t = wall.age;
        int start = wall.settings.fadeInTicks;
        int end = start + wall.settings.riseTicks;

        if (t <= start) return 0.0D;
        if (t >= end) return wall.settings.riseHeight;

        double p = (double) (t - start) / (double) wall.settings.riseTicks;
        p = easeOutCubic(p);
        return wall.settings.riseHeight * p;
    }

    /**
     * Beam length grows from 0 once the rise ends, reaching `beamLength` after `beamExtendTicks`.
     * With the defaults, age 16 gives p = 0.2, which eases to 0.488 and yields 2.44.
     */
    private static double getBeamLength(ActiveWall wall) {
        int t = wall.age;
        int start = wall.settings.fadeInTicks + wall.settings.riseTicks;
        int end = start + wall.settings.beamExtendTicks;

        if (t <= start) return 0.0D;
        if (t >= end) return wall.settings.beamLength;

        double p = (double) (t - start) / (double) wall.settings.beamExtendTicks;
        p = easeOutCubic(p);
        return wall.settings.beamLength * p;
    }

    /**
     * Forward travel starts once the beam is fully out and grows linearly with no cap. With the
     * defaults movement begins after age 20, and age 30 gives 10 × 0.4 = 4.0.
     */
    private static double getForwardDistance(ActiveWall wall) {
        int t = wall.age;
        int moveStart = wall.settings.fadeInTicks + wall.settings.riseTicks + wall.settings.beamExtendTicks;

        if (t <= moveStart) return 0.0D;
        return (t - moveStart) * wall.settings.speedPerTick;
    }

    /**
     * Maps 0..1 onto 0..1, rising fast at first and slowing near the end; 0.5 maps to 0.875. Both
     * callers pass values strictly between 0 and 1.
     */
    private static double easeOutCubic(double x) {
        double inv = 1.0D - x;
        return 1.0D - inv * inv * inv;
    }

    /**
     * Per-wall state: the geometry fixed in `start` plus an age counter advanced by the tick
     * handler.
     */
    private static class ActiveWall {
        private final Vec3 origin;
        private final Vec3 forward;
        private final Vec3 right;
        private final Settings settings;
        private int age = 0;

        private ActiveWall(Vec3 origin, Vec3 forward, Vec3 right, Settings settings) {
            this.origin = origin;
            this.forward = forward;
            this.right = right;
            this.settings = settings;
        }
    }

    /**
     * Fluent builder for wall parameters. The setters store values as given, and `start` clamps
     * its own copy through `sanitize`.
     */
    public static class Settings {
        /**
         * Distances are in world units and times in ticks. The defaults describe a single beam
         * lasting 70 ticks.
         */
        private Vec3 forward = new Vec3(0.0D, 0.0D, 1.0D);
        private int count = 1;
        private double spacing = 1.5D;
        private double speedPerTick = 0.40D;
        private int lifetimeTicks = 70;
        private int fadeInTicks = 5;
        private int riseTicks = 10;
        private int beamExtendTicks = 5;
        private int fadeOutTicks = 5;
        private double riseHeight = 3.0D;
        private double beamLength = 5.0D;
        private double sphereRadius = 0.65D;
        private double beamRadius = 0.23D;
        private double damageRadius = 0.40D;
        private float damage = 4.0F;
        private int hitIntervalTicks = 2;
        private double viewDistance = 160.0D;
        /**
         * UUID of the entity excluded from this wall's hits and credited with its damage when it
         * can be found in the level.
         */
        private UUID owner = null;

        public Settings forward(Vec3 forward) {
            this.forward = forward;
            return this;
        }

        public Settings count(int count) {
            this.count = count;
            return this;
        }

        public Settings spacing(double spacing) {
            this.spacing = spacing;
            return this;
        }

        public Settings speedPerTick(double speedPerTick) {
            this.speedPerTick = speedPerTick;
            return this;
        }

        public Settings lifetimeTicks(int lifetimeTicks) {
            this.lifetimeTicks = lifetimeTicks;
            return this;
        }

        public Settings fadeInTicks(int fadeInTicks) {
            this.fadeInTicks = fadeInTicks;
            return this;
        }

        public Settings riseTicks(int riseTicks) {
            this.riseTicks = riseTicks;
            return this;
        }

        public Settings beamExtendTicks(int beamExtendTicks) {
            this.beamExtendTicks = beamExtendTicks;
            return this;
        }

        public Settings fadeOutTicks(int fadeOutTicks) {
            this.fadeOutTicks = fadeOutTicks;
            return this;
        }

        public Settings riseHeight(double riseHeight) {
            this.riseHeight = riseHeight;
            return this;
        }

        public Settings beamLength(double beamLength) {
            this.beamLength = beamLength;
            return this;
        }

        public Settings sphereRadius(double sphereRadius) {
            this.sphereRadius = sphereRadius;
            return this;
        }

        public Settings beamRadius(double beamRadius) {
            this.beamRadius = beamRadius;
            return this;
        }

        public Settings damageRadius(double damageRadius) {
            this.damageRadius = damageRadius;
            return this;
        }

        public Settings damage(float damage) {
            this.damage = damage;
            return this;
        }

        public Settings hitIntervalTicks(int hitIntervalTicks) {
            this.hitIntervalTicks = hitIntervalTicks;
            return this;
        }

        /**
         * Only the UUID is kept, and a null entity clears the owner.
         */
        public Settings owner(Entity owner) {
            this.owner = owner != null ? owner.m_20148_() : null;
            return this;
        }

        public Settings viewDistance(double viewDistance) {
            this.viewDistance = viewDistance;
            return this;
        }

        /**
         * Clamps in place and returns this. Forward loses its vertical part and is normalized, so
         * (3, 5, 4) becomes (0.6, 0, 0.8), while a vertical or zero vector falls back to (0, 0,
         * 1).
         */
        private Settings sanitize() {
            Vec3 flat = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
            if (flat.m_82556_() < 1.0E-6D) flat = new Vec3(0.0D, 0.0D, 1.0D);
            this.forward = flat.m_82541_();

            this.count = Math.max(1, count);
            this.spacing = Math.max(0.0D, spacing);
            this.speedPerTick = Math.max(0.0D, speedPerTick);

            // Each phase gets at least one tick, which also keeps the divisions in `getRiseAmount`
            // and `getBeamLength` away from zero.
            this.fadeInTicks = Math.max(1, fadeInTicks);
            this.riseTicks = Math.max(1, riseTicks);
            this.beamExtendTicks = Math.max(1, beamExtendTicks);
            this.fadeOutTicks = Math.max(1, fadeOutTicks);

            // Uses the phase lengths already clamped above, so every phase fits within the
            // lifetime. With the defaults the floor is 5 + 10 + 5 + 5 + 1 = 26, below the default
            // of 70.
            this.lifetimeTicks = Math.max(
                    fadeInTicks + riseTicks + beamExtendTicks + fadeOutTicks + 1,
                    lifetimeTicks
            );

            this.riseHeight = Math.max(0.0D, riseHeight);
            this.beamLength = Math.max(0.0D, beamLength);
            this.sphereRadius = Math.max(0.05D, sphereRadius);
            this.beamRadius = Math.max(0.03D, beamRadius);
            // The hit radius is at least the drawn beam radius, using the `beamRadius` value
            // clamped just above.
            this.damageRadius = Math.max(beamRadius, damageRadius);

            this.hitIntervalTicks = Math.max(1, hitIntervalTicks);
            this.viewDistance = Math.max(16.0D, viewDistance);
            return this;
        }

        /**
         * Field-by-field copy including owner. A field added to `Settings` but not copied here
         * would reach `start` as its default.
         */
        private Settings copy() {
            Settings s = new Settings();
            s.forward = forward;
            s.count = count;
            s.spacing = spacing;
            s.speedPerTick = speedPerTick;
            s.lifetimeTicks = lifetimeTicks;
            s.fadeInTicks = fadeInTicks;
            s.riseTicks = riseTicks;
            s.beamExtendTicks = beamExtendTicks;
            s.fadeOutTicks = fadeOutTicks;
            s.riseHeight = riseHeight;
            s.beamLength = beamLength;
            s.sphereRadius = sphereRadius;
            s.beamRadius = beamRadius;
            s.damageRadius = damageRadius;
            s.damage = damage;
            s.hitIntervalTicks = hitIntervalTicks;
            s.viewDistance = viewDistance;
            s.owner = owner;
            return s;
        }

        /**
         * Looks the owner up by UUID in the given level on each call. Returns null when no owner
         * is set or none is found there.
         */
        private Entity ownerEntity(ServerLevel level) {
            if (owner == null) return null;
            Entity e = level.m_8791_(owner);
            return e;
        }
    }
}
