/*
 * Runs a vortex column on the server that grows over its first 80 ticks, holds, then shrinks over
 * its last 80 ticks and removes itself once its age reaches the synced total life. Total life,
 * peak height and peak radius are synced values set through setup or NBT, and every size-dependent
 * effect scales them through getVisualScale. Each server tick runs in order: horizontal drift,
 * base particles and sound, a lightning bolt plus a dark-energy projectile on a random 3 to 6 tick
 * pulse, swirling pull and damage on nearby living entities, removal of surface blocks, and
 * screen-shake packets during spool-in. Owner, sizes, age and drift state round-trip through NBT.
 */
package net.mcreator.thedulling.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A non-living entity whose behaviour is driven entirely from the server tick; the client receives
 * only the synced size values and the spawn packet.
 */
public class EnergyVortexEntity extends Entity {

    /**
     * Synced so clients can compute the same spool scale; defaults to 200 and is clamped to at
     * least 161 by setup.
     */
    private static final EntityDataAccessor<Integer> TOTAL_LIFE_TICKS =
            SynchedEntityData.m_135353_(EnergyVortexEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Peak column height in blocks, reached only while the spool scale is 1; setup clamps it to at
     * least 4.
     */
    private static final EntityDataAccessor<Float> MAX_HEIGHT =
            SynchedEntityData.m_135353_(EnergyVortexEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Peak column radius in blocks; setup clamps it to at least 1.
     */
    private static final EntityDataAccessor<Float> MAX_RADIUS =
            SynchedEntityData.m_135353_(EnergyVortexEntity.class, EntityDataSerializers.f_135029_);

    // spool-in / spool-out duration in ticks
    public static final int TRANSITION_TICKS = 80;

    /**
     * Pre-decremented each tick, so a starting value of 3 fires the first pulse on the third tick
     * and a value of 6 fires it on the sixth.
     */
    private int lightningCooldown;

    /**
     * Entity types in this tag are never pulled, damaged or targeted by projectiles.
     */
    private static final TagKey<EntityType<?>> DULL_TAG =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

    /**
     * Excluded from pull, damage and targeting, and set as owner of fired projectiles; null means
     * nobody is excluded by UUID.
     */
    @Nullable private UUID ownerUUID;

    // ---- Ground drift (random heading changes) ----
    private double driftAngle;   // radians
    /**
     * Redrawn between 0.02 and 0.06 at every heading change, so the 0.03 set in the constructor
     * lasts only until the first tick.
     */
    private double driftSpeed;   // blocks per tick
    /**
     * Starts at 0, so the very first drift update picks a fresh heading and speed.
     */
    private int driftChangeCooldown;

    /**
     * Used when a client builds the entity from a spawn packet; the packet contents are not read,
     * and sizes arrive through synced data.
     */
    public EnergyVortexEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(ThedullingModEntities.ENERGY_VORTEX.get(), level);
    }

    public EnergyVortexEntity(EntityType<? extends EnergyVortexEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19850_ = false;
        // Random initial heading in [0, 2π) so separately spawned vortices do not all drift the
        // same way.
        this.driftAngle = this.f_19796_.m_188500_() * Math.PI * 2.0;
        this.driftSpeed = 0.03;
        this.driftChangeCooldown = 0;

        // Lightning pulse timing (random, not constant)
        this.lightningCooldown = 3 + this.f_19796_.m_188503_(4); // 3..6 ticks
    }

    /**
     * Defaults hold until setup or an NBT load replaces them: 200 ticks, 28 blocks high, 5.5
     * blocks wide.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(TOTAL_LIFE_TICKS, 200);
        this.f_19804_.m_135372_(MAX_HEIGHT, 28.0F);
        this.f_19804_.m_135372_(MAX_RADIUS, 5.5F);
    }

    @Override
    public boolean m_6051_() {
        return false;
    }

    /* ================= Spawn setup ================= */

    public void setup(int totalLifeTicks, float maxHeight, float maxRadius, @Nullable UUID ownerUUID) {
        // 2*80+1 = 161 keeps at least one tick at full scale between spool-in and spool-out;
        // asking for 100 ticks yields 161.
        this.f_19804_.m_135381_(TOTAL_LIFE_TICKS, Math.max(TRANSITION_TICKS * 2 + 1, totalLifeTicks));
        this.f_19804_.m_135381_(MAX_HEIGHT, Math.max(4.0F, maxHeight));
        this.f_19804_.m_135381_(MAX_RADIUS, Math.max(1.0F, maxRadius));
        this.ownerUUID = ownerUUID;
    }

    public int getTotalLifeTicks() {
        return this.f_19804_.m_135370_(TOTAL_LIFE_TICKS);
    }

    public float getMaxHeight() {
        return this.f_19804_.m_135370_(MAX_HEIGHT);
    }

    public float getMaxRadius() {
        return this.f_19804_.m_135370_(MAX_RADIUS);
    }

    /* ================= Spool in/out ================= */

    public float getVisualScale(float partialTick) {
        // Fractional ages between ticks come from partialTick; all server-side callers in this
        // class pass 0.
        float age = this.f_19797_ + partialTick;
        float total = (float) getTotalLifeTicks();

        // Worked example with total 200: age 40 gives in 0.5, out 1, scale 0.5; age 180 gives in
        // 1, out 0.25, scale 0.25; at age 200 the scale is 0.
        float in = Mth.m_14036_(age / (float) TRANSITION_TICKS, 0F, 1F);
        float out = Mth.m_14036_((total - age) / (float) TRANSITION_TICKS, 0F, 1F);

        return in * out;
    }

    public float getCurrentHeight(float partialTick) {
        return getMaxHeight() * getVisualScale(partialTick);
    }

    public float getCurrentRadius(float partialTick) {
        return getMaxRadius() * getVisualScale(partialTick);
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Nullable
    public LivingEntity getOwnerLiving() {
        // Returns null on the client and whenever the owner is not loaded in this server level.
        if (ownerUUID == null || !(m_9236_() instanceof ServerLevel sl)) return null;
        Entity e = sl.m_8791_(ownerUUID);
        return (e instanceof LivingEntity le) ? le : null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below is server-only, so the client never runs drift, damage or block
        // removal.
        if (m_9236_().f_46443_) return;

        ServerLevel sl = (ServerLevel) m_9236_();

        // Removal is checked before any effect, so no effect runs on the tick the age reaches the
        // total, when the scale would be 0 anyway.
        if (f_19797_ >= getTotalLifeTicks()) {
            m_146870_();
            return;
        }

        // random wandering
        updateGroundDrift(sl);

        // visuals
        emitTipEffects(sl);

        // randomized internal lightning pulses + dark-energy projectile
        tickInternalLightning(sl);

        // gameplay
        applyVortexForcesAndDamage(sl);

        // slowly scour ground materials
        scourGround(sl);

        // screenshake: only while spooling in
        applySpawnScreenshake(sl);
    }

    /* ================= Lightning (randomized) ================= */

    private void tickInternalLightning(ServerLevel sl) {
        // Returns until the countdown reaches 0; the cooldown is reset below before the size
        // check, so a pulse skipped for being too small is still used up.
        if (--lightningCooldown > 0) return;

        // random frequency (feels more "electrical", not a metronome)
        lightningCooldown = 3 + this.f_19796_.m_188503_(4); // 3..6 ticks

        // scale with current height/radius (grows when spawning)
        float r = getCurrentRadius(0F);
        float h = getCurrentHeight(0F);
        // With radius 5.5, r passes 0.2 only once the scale exceeds about 0.036, i.e. from age 3;
        // the same limit applies near the end of spool-out.
        if (r <= 0.2F || h <= 0.5F) return;

        // 1 bolt per pulse, somewhere inside the column
        double ang = this.f_19796_.m_188500_() * Math.PI * 2.0;
        // Taking the square root of a uniform value spreads points evenly over the disc's area
        // instead of bunching them at the center.
        double rr = Math.sqrt(this.f_19796_.m_188500_()) * r;
        double sx = this.m_20185_() + Math.cos(ang) * rr;
        double sz = this.m_20189_() + Math.sin(ang) * rr;
        // Bolt height is uniform from the entity's base up to the current column height.
        double sy = this.m_20186_() + this.f_19796_.m_188500_() * h; // various heights along the column

        LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
        // Creation can return null, in which case only the projectile is fired.
        if (bolt != null) {
            bolt.m_6027_(sx, sy, sz);
            sl.m_7967_(bolt);
        }

        // Every strike also fires a dark energy projectile from the same spot.
        fireDarkEnergyProjectile(sl, sx, sy, sz);
    }

    /**
     * Spawns the projectile at the bolt point, aims it at the nearest valid target or in a random
     * downward direction, and launches it at speed 0.9 with no inaccuracy.
     */
    private void fireDarkEnergyProjectile(ServerLevel sl, double sx, double sy, double sz) {
        // If the projectile entity can't be created, nothing is spawned.
        Entity raw = null;
        // Any failure creating the registered type is swallowed, and a result that is not a
        // Projectile also aborts, so no projectile is spawned in either case.
        try {
            raw = ThedullingModEntities.DARK_ENERGY_PROJECTILE.get().m_20615_(sl);
        } catch (Throwable ignored) {
        }

        if (!(raw instanceof Projectile projectile)) return;

        projectile.m_6034_(sx, sy, sz);

        LivingEntity owner = getOwnerLiving();
        if (owner != null) {
            projectile.m_5602_(owner);
        }

        LivingEntity target = findNearbyDarkEnergyTarget(sl, sx, sy, sz);
        double vx, vy, vz;

        // Aims at the target's eye height; the vector need not be normalized because the shoot
        // call applies its own fixed speed.
        if (target != null) {
            vx = target.m_20185_() - sx;
            vy = target.m_20188_() - sy;
            vz = target.m_20189_() - sz;
        } else {
            // If no target, shoot down + randomized spread
            double ang = this.f_19796_.m_188500_() * Math.PI * 2.0;
            vx = Math.cos(ang);
            vz = Math.sin(ang);
            // The downward component runs from 0.15 to 0.6 against a horizontal unit vector, a dip
            // of roughly 8.5° to 31° below horizontal.
            vy = -(0.15 + this.f_19796_.m_188500_() * 0.45);
        }

        projectile.m_6686_(vx, vy, vz, 0.9F, 0.0F);
        sl.m_7967_(projectile);
    }

    @Nullable
    private LivingEntity findNearbyDarkEnergyTarget(ServerLevel sl, double sx, double sy, double sz) {
        // The search cube's half-width is at least 20 blocks; at radius 5.5 it becomes 22.
        double range = Math.max(20.0, getCurrentRadius(0F) * 4.0);
        AABB area = new AABB(sx - range, sy - range, sz - range, sx + range, sy + range, sz + range);

        LivingEntity best = null;
        double bestSqr = Double.MAX_VALUE;

        // Keeps the entity with the smallest squared distance from the shot origin; on ties the
        // first one found stays.
        for (LivingEntity e : sl.m_6443_(LivingEntity.class, area, this::canDarkEnergyTarget)) {
            double d = e.m_20275_(sx, sy, sz);
            if (d < bestSqr) {
                bestSqr = d;
                best = e;
            }
        }

        return best;
    }

    /**
     * Same exclusions as canAffect except the attribute check, so entities immune to the pull can
     * still be shot.
     */
    private boolean canDarkEnergyTarget(LivingEntity e) {
        if (e == null || !e.m_6084_() || e.m_213877_()) return false;
        if (ownerUUID != null && ownerUUID.equals(e.m_20148_())) return false;
        if (e.m_6095_().m_204039_(DULL_TAG)) return false;
        // Players matching either of the two player-state checks are skipped.
        if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        return true;
    }

    /* ================= Ground drift ================= */

    private void updateGroundDrift(ServerLevel sl) {
        // occasionally change heading
        if (--driftChangeCooldown <= 0) {
            // A new heading lasts 25 to 64 ticks.
            driftChangeCooldown = 25 + this.f_19796_.m_188503_(40); // 25..64 ticks
            // Turns by up to ±0.6 radians relative to the current heading, so the path wanders
            // rather than jumping to random directions.
            driftAngle += (this.f_19796_.m_188500_() - 0.5) * 1.2; // +/- ~34°
            driftSpeed = 0.02 + this.f_19796_.m_188500_() * 0.04;  // 0.02..0.06 blocks/tick
        }

        // At the top speed of 0.06 over the longest 64-tick leg, the vortex moves about 3.84
        // blocks.
        double vx = Math.cos(driftAngle) * driftSpeed;
        double vz = Math.sin(driftAngle) * driftSpeed;

        double x = this.m_20185_() + vx;
        double y = this.m_20186_();
        double z = this.m_20189_() + vz;

        // Motion and position are set directly with y unchanged, so the vortex never follows
        // terrain height; ground height is used only for visuals.
        this.m_20334_(vx, 0.0, vz);
        this.m_6034_(x, y, z);
    }

    /**
     * The heightmap returns the position just above the highest motion-blocking, non-leaf block in
     * the column, so the result is the standing surface.
     */
    private double findGroundY(ServerLevel sl, double x, double z) {
        BlockPos top = sl.m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.m_274561_(x, 0, z)
        );
        return top.m_123342_();
    }

    /* ================= Ground-level "tip" visuals ================= */

    private void emitTipEffects(ServerLevel sl) {
        double groundY = findGroundY(sl, this.m_20185_(), this.m_20189_());

        // sparse particles near the base
        if ((f_19797_ & 1) == 0) {
            // Spread is at least 0.4; at radius 5.5 it is about 1.93, giving offsets of roughly
            // ±0.96 blocks.
            double r = Math.max(0.4, getCurrentRadius(0F) * 0.35);
            sl.m_8767_(
                    ParticleTypes.f_123813_,
                    m_20185_() + (this.f_19796_.m_188500_() - 0.5) * r,
                    groundY + 0.15,
                    m_20189_() + (this.f_19796_.m_188500_() - 0.5) * r,
                    1, 0, 0, 0, 0
            );
        }

        // occasional subtle ground pop
        if (f_19797_ % 8 == 0) {
            // Plays every 8 ticks at the ground surface, with pitch varied from 0.85 to 1.05.
            sl.m_6263_(null, m_20185_(), groundY, m_20189_(),
                    ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "entity.generic.explode")),
                    SoundSource.HOSTILE, 0.8F, 0.85F + this.f_19796_.m_188501_() * 0.2F);
        }
    }

    /* ================= Vortex force / damage (swirling pull, no full cutoff) ================= */

    private void applyVortexForcesAndDamage(ServerLevel sl) {
        float r = getCurrentRadius(0F);
        float h = getCurrentHeight(0F);
        // Stops the pull and damage while the column is nearly invisible at the start and end of
        // its life.
        if (r <= 0.05F || h <= 0.25F) return;

        // At radius 5.5 the pull reaches max(12.375, 10.5) = 12.375; at radius 2 it reaches
        // max(4.5, 7) = 7, so r + 5 wins below radius 4.
        double pullRadius = Math.max(r * 2.25, r + 5.0);
        // The box runs from the base up to the current height, so entities below the base are not
        // caught.
        AABB area = new AABB(
                m_20185_() - pullRadius, m_20186_(), m_20189_() - pullRadius,
                m_20185_() + pullRadius, m_20186_() + h, m_20189_() + pullRadius
        );

        for (LivingEntity e : sl.m_6443_(LivingEntity.class, area, this::canAffect)) {
            Vec3 rel = e.m_20182_().m_82546_(this.m_20182_());
            double dx = rel.f_82479_;
            double dz = rel.f_82481_;

            double dist = Math.sqrt(dx * dx + dz * dz);
            double dy = e.m_20186_() - this.m_20186_();

            // Clamping the distance keeps the division below finite for an entity exactly on the
            // axis.
            if (dist < 0.001) dist = 0.001;

            // Basis vectors in XZ plane
            Vec3 inward = new Vec3(-dx / dist, 0.0, -dz / dist);   // toward center
            // Perpendicular to the inward vector in the XZ plane, which makes entities circle the
            // axis.
            Vec3 tangent = new Vec3(-dz / dist, 0.0, dx / dist);   // swirl direction

            // Example: dist 6 with pull radius 12.375 gives pullFactor about 0.515, so tangential
            // 0.335, inward 0.204 and base lift 0.092.
            double pullFactor = 1.0 - Mth.m_14008_(dist / pullRadius, 0.0, 1.0);
            // liftFactor is 1 at the base and 0 at the top, so lift is scaled between 35% and 100%
            // of liftSpeed as an entity rises.
            double liftFactor = 1.0 - Mth.m_14008_(dy / Math.max(1.0, h), 0.0, 1.0);

            // Swirl-forward pull model
            double tangentialSpeed = 0.16 + 0.34 * pullFactor;
            double inwardSpeed = 0.08 + 0.24 * pullFactor;
            double liftSpeed = 0.02 + 0.14 * pullFactor;

            // Net vector: strong around-motion + continuous inward lean + gradual lift
            Vec3 acc = tangent.m_82490_(tangentialSpeed)
                    .m_82549_(inward.m_82490_(inwardSpeed))
                    .m_82520_(0.0, liftSpeed * (0.35 + 0.65 * liftFactor), 0.0);

            // Blend into existing velocity instead of snapping to a full-overpower vector
            Vec3 v = e.m_20184_().m_82490_(0.78).m_82549_(acc);
            e.m_20256_(v);
            e.f_19864_ = true;
            e.f_19789_ = 0.0F;

            // only damage if truly inside column
            boolean insideColumn =
                    dist <= r * 1.05 &&
                            dy >= -0.5 &&
                            dy <= h + 1.0;

            // On even ticks only, deals 4 damage of the vortex damage type and then calls m_20254_
            // with 3.
            if (insideColumn && (f_19797_ & 1) == 0) {
                e.m_6469_(angelic(sl), 4.0F);
                e.m_20254_(3);
            }
        }
    }

    private boolean canAffect(LivingEntity e) {
        if (e == null || !e.m_6084_() || e.m_213877_()) return false;
        if (ownerUUID != null && ownerUUID.equals(e.m_20148_())) return false;
        if (e.m_6095_().m_204039_(DULL_TAG)) return false;
        if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        // Entities with this attribute at 1.0 or more are neither pulled nor damaged.
        if (e.m_21133_(Attributes.f_22278_) >= 1.0) return false;
        return true;
    }

    private DamageSource angelic(ServerLevel sl) {
        // Builds a new source on each call from the damage type registered as
        // thedulling:vortex_damage.
        return new DamageSource(
                sl.m_9598_()
                        .m_175515_(Registries.f_268580_)
                        .m_246971_(ResourceKey.m_135785_(
                                Registries.f_268580_,
                                new ResourceLocation("thedulling", "vortex_damage")
                        ))
        );
    }

    /* ================= Ground scouring (no drops) ================= */

    private void scourGround(ServerLevel sl) {
        float r = getCurrentRadius(0F);
        // At peak radius 5.5, scouring starts once the scale reaches about 0.146, i.e. from around
        // age 12.
        if (r < 0.8F) return;

        // sample a few points each tick, denser near the center
        int samples = 6;
        for (int i = 0; i < samples; i++) {
            double ang = this.f_19796_.m_188500_() * Math.PI * 2.0;
            // Distance is uniform rather than square-rooted, so picks land more densely near the
            // center; at radius 5.5 they reach up to 4.4 blocks.
            double dist = this.f_19796_.m_188500_() * Math.max(1.2, r * 0.8);
            int bx = Mth.m_14107_(m_20185_() + Math.cos(ang) * dist);
            int bz = Mth.m_14107_(m_20189_() + Math.sin(ang) * dist);

            BlockPos top = sl.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(bx, 0, bz)
            );

            // One step below the heightmap position is the topmost solid block itself.
            BlockPos below = top.m_7495_();
            BlockState st = sl.m_8055_(below);

            if (st.m_60795_()) continue;
            float hard = st.m_60800_(sl, below);
            if (hard < 0.0F) continue;      // bedrock etc
            // Blocks that carry a block entity are left alone.
            if (st.m_155947_()) continue;

            // Passing false removes the block without drops; repeated picks can hit the same
            // column, so fewer than six blocks may go per tick.
            sl.m_46961_(below, false);
        }
    }

    /* ================= Spawn-only screenshake ================= */

    private void applySpawnScreenshake(ServerLevel sl) {
        // Only the first 80 ticks send packets, and each of those ticks sends a fresh one to every
        // player in range.
        if (this.f_19797_ >= TRANSITION_TICKS) return; // only during spool-up

        // Radius is at least 18; at peak radius 5.5 it is 33.
        double radius = Math.max(18.0, getMaxRadius() * 6.0);
        AABB area = new AABB(
                m_20185_() - radius, m_20186_() - 8.0, m_20189_() - radius,
                m_20185_() + radius, m_20186_() + getMaxHeight() + 8.0, m_20189_() + radius
        );

        for (ServerPlayer sp : sl.m_45976_(ServerPlayer.class, area)) {
            double d = sp.m_20270_(this);
            // The box query is coarse; this trims it to a true distance from the entity.
            if (d > radius) continue;
            DullingNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    new ScreenShakeS2CPacket(TRANSITION_TICKS, 2.0F)
            );
        }
    }

    /* ================= NBT ================= */

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing key leaves the current synced value, so older tags keep the defaults.
        if (tag.m_128441_("TotalLife")) this.f_19804_.m_135381_(TOTAL_LIFE_TICKS, tag.m_128451_("TotalLife"));
        if (tag.m_128441_("MaxHeight")) this.f_19804_.m_135381_(MAX_HEIGHT, tag.m_128457_("MaxHeight"));
        if (tag.m_128441_("MaxRadius")) this.f_19804_.m_135381_(MAX_RADIUS, tag.m_128457_("MaxRadius"));
        if (tag.m_128403_("Owner")) this.ownerUUID = tag.m_128342_("Owner");
        // Restoring age keeps the spool-in, spool-out and removal timing continuous across save
        // and load.
        if (tag.m_128441_("Age")) this.f_19797_ = tag.m_128451_("Age");

        this.driftAngle = tag.m_128459_("DriftAngle");
        this.driftSpeed = tag.m_128459_("DriftSpeed");
        this.driftChangeCooldown = tag.m_128451_("DriftCD");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Writes the same keys the reader checks; Owner is written only when present.
        tag.m_128405_("TotalLife", getTotalLifeTicks());
        tag.m_128350_("MaxHeight", getMaxHeight());
        tag.m_128350_("MaxRadius", getMaxRadius());
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128405_("Age", this.f_19797_);

        tag.m_128347_("DriftAngle", driftAngle);
        tag.m_128347_("DriftSpeed", driftSpeed);
        tag.m_128405_("DriftCD", driftChangeCooldown);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet so the client can build the entity through the packet
        // constructor.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    /**
     * Rejects every passenger.
     */
    @Override
    protected boolean m_7310_(Entity passenger) {
        return false;
    }
}
