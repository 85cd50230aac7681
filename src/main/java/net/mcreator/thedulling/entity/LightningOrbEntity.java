/*
 * Spawns and drives a gravity-free orb that flies in a straight line at a fixed speed and then
 * bursts into a growing damage sphere. shoot or shootFrom places it and stores its velocity in
 * synced entity data. On each server tick the per-tick update casts a block ray and sweeps for
 * living entities along the next step, and the first impact or the lifetime limit calls
 * beginExplosion. From then on tickExplosion advances a synced age, and damageExplosionShell hurts
 * each eligible entity once as the eased radius reaches it, removing the orb after twenty ticks.
 * Clients only move the orb and read the synced values, while hit tests, damage, sound and
 * screen-shake packets run on the server.
 */
package net.mcreator.thedulling.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.init.ThedullingModEntities;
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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public class LightningOrbEntity extends Entity {
    /**
     * The orb's logical centre sits RADIUS above its stored position, and entity sweeps use the
     * same value as padding.
     */
    public static final double RADIUS = 0.75D;
    public static final double CORE_RADIUS = RADIUS * 0.5D;
    public static final double EXPLOSION_MAX_RADIUS = 4.0D;

    private static final double SPEED = 0.85D;
    /**
     * At SPEED 0.85 blocks per tick, 160 ticks lets the orb travel at most 136 blocks before it
     * bursts on its own.
     */
    private static final int MAX_LIFETIME_TICKS = 160;
    private static final int EXPLOSION_DURATION_TICKS = 20;
    private static final float EXPLOSION_DAMAGE = 10.0F;
    private static final double SCREEN_SHAKE_RANGE = 16.0D;
    private static final int SCREEN_SHAKE_TICKS = 20;
    private static final float SCREEN_SHAKE_INTENSITY = 0.65F;

    private static final String NBT_OWNER = "Owner";
    private static final String NBT_VX = "FixedVX";
    private static final String NBT_VY = "FixedVY";
    private static final String NBT_VZ = "FixedVZ";
    private static final String NBT_EXPLODING = "Exploding";
    private static final String NBT_EXPLOSION_TICKS = "ExplosionTicks";
    private static final String NBT_LIFE_TICKS = "LifeTicks";

    /**
     * These values are synced to clients, so client code can read velocity, the exploding flag and
     * the burst age without its own hit logic.
     */
    public static final EntityDataAccessor<Float> DATA_VX =
            SynchedEntityData.m_135353_(LightningOrbEntity.class, EntityDataSerializers.f_135029_);
    public static final EntityDataAccessor<Float> DATA_VY =
            SynchedEntityData.m_135353_(LightningOrbEntity.class, EntityDataSerializers.f_135029_);
    public static final EntityDataAccessor<Float> DATA_VZ =
            SynchedEntityData.m_135353_(LightningOrbEntity.class, EntityDataSerializers.f_135029_);
    public static final EntityDataAccessor<Boolean> DATA_EXPLODING =
            SynchedEntityData.m_135353_(LightningOrbEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<Integer> DATA_EXPLOSION_TICKS =
            SynchedEntityData.m_135353_(LightningOrbEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Entity types in this tag are neither stopped by the orb nor hurt by its burst.
     */
    private static final TagKey<EntityType<?>> DULL_TYPES = TagKey.m_203882_(
            Registries.f_256939_,
            new ResourceLocation("thedulling", "angelimmune"));
    private static final ResourceKey<DamageType> ELECTRON_DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("thedulling", "electron_damage"));

    /**
     * The owner is held only as a UUID, so on the server it is resolved lazily and yields null if
     * that entity is not loaded.
     */
    private UUID ownerUuid = null;
    private int lifeTicks = 0;
    /**
     * UUIDs already hurt by the current burst, so each target takes damage once per explosion; it
     * is cleared when a burst starts and is not written to saved data.
     */
    private final Set<UUID> damagedByExplosion = new HashSet<>();

    public LightningOrbEntity(EntityType<? extends LightningOrbEntity> type, Level level) {
        super(type, level);
        // Both flags are set here and again on every tick, so block contact comes only from the
        // explicit ray test, not from movement.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public LightningOrbEntity(Level level) {
        this(ThedullingModEntities.LIGHTNING_ORB.get(), level);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_VX, 0.0F);
        this.f_19804_.m_135372_(DATA_VY, 0.0F);
        this.f_19804_.m_135372_(DATA_VZ, 0.0F);
        this.f_19804_.m_135372_(DATA_EXPLODING, false);
        this.f_19804_.m_135372_(DATA_EXPLOSION_TICKS, 0);
    }

    public static LightningOrbEntity shootFrom(LivingEntity shooter, Vec3 direction) {
        // The orb starts one block ahead of the shooter's eyes along the normalised direction,
        // which keeps the first sweep from beginning inside the shooter.
        Vec3 start = shooter.m_146892_().m_82549_(direction.m_82541_().m_82490_(1.0D));
        return shoot(shooter.m_9236_(), shooter, start, direction);
    }

    public static LightningOrbEntity shoot(Level level, @Nullable Entity owner, Vec3 centerPos, Vec3 direction) {
        // A zero or near-zero direction cannot be normalised, so no orb is created and callers
        // must handle a null return.
        if (level == null || direction.m_82556_() < 1.0E-8D)
            return null;

        LightningOrbEntity orb = new LightningOrbEntity(level);
        orb.setOwnerEntity(owner);
        orb.setCenterPosition(centerPos);
        orb.setFixedVelocity(direction.m_82541_().m_82490_(SPEED));
        // Yaw comes from atan2 of the x and z components in degrees, so a direction of (1, 0, 0)
        // gives 90 and (0, 0, 1) gives 0.
        orb.m_146922_((float) (Mth.m_14136_(direction.f_82479_, direction.f_82481_) * (180.0D / Math.PI)));
        level.m_7967_(orb);
        return orb;
    }

    public void setOwnerEntity(@Nullable Entity owner) {
        this.ownerUuid = owner == null ? null : owner.m_20148_();
    }

    @Nullable
    public Entity getOwnerServer() {
        // Returns null on the client, and also when the owner UUID is unset or the server cannot
        // find that entity.
        if (!this.m_9236_().f_46443_ && this.ownerUuid != null && this.m_9236_() instanceof ServerLevel serverLevel)
            return serverLevel.m_8791_(this.ownerUuid);
        return null;
    }

    /**
     * The velocity is stored as three floats in synced data and also applied as the entity's
     * motion, so clients and server move by the same vector.
     */
    public void setFixedVelocity(Vec3 velocity) {
        this.f_19804_.m_135381_(DATA_VX, (float) velocity.f_82479_);
        this.f_19804_.m_135381_(DATA_VY, (float) velocity.f_82480_);
        this.f_19804_.m_135381_(DATA_VZ, (float) velocity.f_82481_);
        super.m_20256_(velocity);
    }

    public Vec3 getFixedVelocity() {
        return new Vec3(this.f_19804_.m_135370_(DATA_VX), this.f_19804_.m_135370_(DATA_VY), this.f_19804_.m_135370_(DATA_VZ));
    }

    public boolean isExplodingVisual() {
        return this.f_19804_.m_135370_(DATA_EXPLODING);
    }

    public int getExplosionTicks() {
        return this.f_19804_.m_135370_(DATA_EXPLOSION_TICKS);
    }

    /**
     * True only while the orb is alive, not removed and not yet bursting, which is the phase in
     * which it can still hit things.
     */
    public boolean isActiveOrb() {
        return this.m_6084_() && !this.m_213877_() && !this.isExplodingVisual();
    }

    public Vec3 getCenterPosition() {
        return this.m_20182_().m_82520_(0.0D, RADIUS, 0.0D);
    }

    /**
     * Converts a centre point into the stored position by subtracting RADIUS, so a centre at y
     * 64.75 puts the entity at y 64.0.
     */
    public void setCenterPosition(Vec3 center) {
        this.m_7678_(center.f_82479_, center.f_82480_ - RADIUS, center.f_82481_, this.m_146908_(), this.m_146909_());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        this.m_20242_(true);
        this.f_19794_ = true;

        // While bursting the orb stops moving; on clients tickExplosion returns at once and the
        // age arrives through synced data.
        if (this.isExplodingVisual()) {
            tickExplosion();
            return;
        }

        Vec3 motion = this.getFixedVelocity();
        // Lifetime, ray and sweep checks run only on the server, and clients just move by the
        // synced velocity below.
        if (!this.m_9236_().f_46443_) {
            this.lifeTicks++;
            if (this.lifeTicks >= MAX_LIFETIME_TICKS) {
                beginExplosion(this.getCenterPosition());
                return;
            }

            Vec3 start = this.getCenterPosition();
            Vec3 end = start.m_82549_(motion);

            BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(
                    start,
                    end,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    this));
            boolean hitBlock = blockHit.m_6662_() != HitResult.Type.MISS;
            // The entity sweep is cut short at the block hit point, so a creature behind a wall on
            // the same step is ignored.
            Vec3 entityEnd = hitBlock ? blockHit.m_82450_() : end;
            Vec3 entityHitPos = findEntityImpactPoint(start, entityEnd);

            // An entity hit is preferred over a block hit because, with the shortened segment, it
            // can only lie at or before the block impact.
            if (entityHitPos != null) {
                beginExplosion(entityHitPos);
                return;
            }
            if (hitBlock) {
                beginExplosion(blockHit.m_82450_());
                return;
            }
        }

        // Motion is re-applied after the move so the orb keeps its fixed velocity whatever the
        // move changed.
        this.m_6478_(MoverType.SELF, motion);
        super.m_20256_(motion);
    }

    private void tickExplosion() {
        if (this.m_9236_().f_46443_)
            return;

        // Age counts from 1, so damage starts at a small radius and the orb is removed in the same
        // tick the age reaches 20, after the full-radius damage pass.
        int age = this.getExplosionTicks() + 1;
        this.f_19804_.m_135381_(DATA_EXPLOSION_TICKS, age);
        damageExplosionShell(age);

        if (age >= EXPLOSION_DURATION_TICKS)
            this.m_146870_();
    }

    @Nullable
    private Vec3 findEntityImpactPoint(Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        // Candidates come from the orb's box stretched along the step and padded by RADIUS, which
        // is wider than the per-entity test below.
        AABB sweep = this.m_20191_().m_82369_(delta).m_82400_(RADIUS);

        List<Entity> candidates = this.m_9236_().m_6249_(this, sweep, this::canImpactEntity);
        double bestDist = Double.MAX_VALUE;
        Vec3 bestHit = null;

        for (Entity entity : candidates) {
            // Each candidate box is enlarged by 0.3375 blocks (0.45 times RADIUS), and a segment
            // starting inside it counts as a hit at the start point.
            AABB box = entity.m_20191_().m_82400_(0.45D * RADIUS);
            Optional<Vec3> hit = box.m_82390_(start) ? Optional.of(start) : box.m_82371_(start, end);
            if (hit.isEmpty())
                continue;

            // Squared distances are enough to pick the nearest hit along the segment, avoiding a
            // square root per candidate.
            double dist = start.m_82557_(hit.get());
            if (dist < bestDist) {
                bestDist = dist;
                bestHit = hit.get();
            }
        }

        return bestHit;
    }

    private boolean canImpactEntity(Entity entity) {
        if (!(entity instanceof LivingEntity living))
            return false;
        if (!living.m_6084_())
            return false;
        // Only living, alive entities other than the owner and outside the tag can stop the orb.
        if (this.ownerUuid != null && this.ownerUuid.equals(entity.m_20148_()))
            return false;
        if (entity.m_6095_().m_204039_(DULL_TYPES))
            return false;
        return true;
    }

    private void beginExplosion(Vec3 center) {
        // Guards against starting a second burst, which would reset the age and the damaged set.
        if (this.isExplodingVisual())
            return;

        this.setCenterPosition(center);
        // Velocity is zeroed so the burst stays at the impact point on both sides.
        this.setFixedVelocity(Vec3.f_82478_);
        this.f_19804_.m_135381_(DATA_EXPLODING, true);
        this.f_19804_.m_135381_(DATA_EXPLOSION_TICKS, 0);
        this.damagedByExplosion.clear();

        // Sound and screen shake are sent once, at the moment the burst starts, and only from the
        // server.
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            playExplosionSound(serverLevel, center);
            sendScreenShakeNearby(serverLevel, center);
        }
    }

    private void damageExplosionShell(int age) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel))
            return;

        Vec3 center = this.getCenterPosition();
        double radius = getExplosionRadius(age);
        // The query box always spans the maximum radius plus one block, so it does not depend on
        // the current radius; the exact check is done per target below.
        AABB box = new AABB(center, center).m_82400_(EXPLOSION_MAX_RADIUS + 1.0D);
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, box,
                entity -> entity.m_6084_()
                        && !this.damagedByExplosion.contains(entity.m_20148_())
                        && canExplosionDamage(entity));

        for (LivingEntity target : targets) {
            // Uses the distance to the target's nearest box point, so large entities are reached
            // sooner, and an entity whose box contains the centre gets 0 and is hit on the first
            // tick.
            double dist = distanceToAabb(center, target.m_20191_());
            if (dist <= radius) {
                target.m_6469_(electronDamage(serverLevel), EXPLOSION_DAMAGE);
                this.damagedByExplosion.add(target.m_20148_());
            }
        }
    }

    private boolean canExplosionDamage(LivingEntity entity) {
        if (this.ownerUuid != null && this.ownerUuid.equals(entity.m_20148_()))
            return false;
        if (entity.m_6095_().m_204039_(DULL_TYPES))
            return false;
        return true;
    }

    /**
     * Cubic ease-out: age 10 gives progress 0.5 and eased 1 - 0.125 = 0.875, so radius 3.5; age 0
     * gives 0 and age 20 or more gives 4.0.
     */
    public static double getExplosionRadius(int age) {
        double progress = Mth.m_14008_((double) age / (double) EXPLOSION_DURATION_TICKS, 0.0D, 1.0D);
        double eased = 1.0D - Math.pow(1.0D - progress, 3.0D);
        return EXPLOSION_MAX_RADIUS * eased;
    }

    /**
     * Clamping each coordinate into the box gives the closest point of the box to the given point,
     * and the result is the straight-line distance to it.
     */
    private static double distanceToAabb(Vec3 point, AABB box) {
        double x = Mth.m_14008_(point.f_82479_, box.f_82288_, box.f_82291_);
        double y = Mth.m_14008_(point.f_82480_, box.f_82289_, box.f_82292_);
        double z = Mth.m_14008_(point.f_82481_, box.f_82290_, box.f_82293_);
        return point.m_82554_(new Vec3(x, y, z));
    }

    /**
     * The orb is the direct source and the resolved owner, possibly null, is the causing entity;
     * the damage type is looked up in the level's registry each time.
     */
    private DamageSource electronDamage(ServerLevel level) {
        Entity owner = this.getOwnerServer();
        return new DamageSource(
                level.m_9598_().m_175515_(Registries.f_268580_)
                        .m_246971_(ELECTRON_DAMAGE),
                this,
                owner);
    }

    private void playExplosionSound(ServerLevel level, Vec3 pos) {
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(
                new ResourceLocation("thedulling", "electricity"));
        // If the sound is not registered, the burst plays silently instead of failing.
        if (sound == null)
            return;

        // Pitch is drawn uniformly from 0.85 to 1.15 for each burst.
        float pitch = 0.85F + level.m_213780_().m_188501_() * 0.30F;
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, SoundSource.HOSTILE, 2.0F, pitch);
    }

    private void sendScreenShakeNearby(ServerLevel level, Vec3 pos) {
        if (DullingNetwork.CHANNEL == null)
            return;

        // Compared against squared distances, so the 16-block range becomes 256.
        double rangeSqr = SCREEN_SHAKE_RANGE * SCREEN_SHAKE_RANGE;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_) > rangeSqr)
                continue;
            // Each player in range gets their own packet carrying a 20-tick duration and an
            // intensity of 0.65.
            DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new ScreenShakeS2CPacket(SCREEN_SHAKE_TICKS, SCREEN_SHAKE_INTENSITY));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The owner key is written only when an owner is known, and reading treats its absence as
        // no owner.
        if (this.ownerUuid != null)
            tag.m_128362_(NBT_OWNER, this.ownerUuid);
        Vec3 velocity = this.getFixedVelocity();
        tag.m_128347_(NBT_VX, velocity.f_82479_);
        tag.m_128347_(NBT_VY, velocity.f_82480_);
        tag.m_128347_(NBT_VZ, velocity.f_82481_);
        tag.m_128379_(NBT_EXPLODING, this.isExplodingVisual());
        tag.m_128405_(NBT_EXPLOSION_TICKS, this.getExplosionTicks());
        tag.m_128405_(NBT_LIFE_TICKS, this.lifeTicks);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_(NBT_OWNER))
            this.ownerUuid = tag.m_128342_(NBT_OWNER);
        else
            this.ownerUuid = null;

        // Velocity is restored through setFixedVelocity so the synced values and the entity's
        // motion match after loading.
        this.setFixedVelocity(new Vec3(
                tag.m_128459_(NBT_VX),
                tag.m_128459_(NBT_VY),
                tag.m_128459_(NBT_VZ)));
        this.f_19804_.m_135381_(DATA_EXPLODING, tag.m_128471_(NBT_EXPLODING));
        this.f_19804_.m_135381_(DATA_EXPLOSION_TICKS, tag.m_128451_(NBT_EXPLOSION_TICKS));
        this.lifeTicks = tag.m_128451_(NBT_LIFE_TICKS);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public void m_7334_(Entity entity) {
    }

    @Override
    public void m_5997_(double x, double y, double z) {
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    // Gravity stays off whatever value is requested
    @Override
    public void m_20242_(boolean ignored) {
        super.m_20242_(true);
    }
}
