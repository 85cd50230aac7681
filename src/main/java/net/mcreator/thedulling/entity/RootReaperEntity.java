/*
 * Defines a hostile GeckoLib-animated mob that circles its target and, from solid ground within 8
 * blocks, stands still for a 50-tick cast that queues ground spikes through RootSpikeScheduler.
 * The server-side tick in m_8107_ runs each cast as a countdown in rootAttackTicks. It locks the
 * target by UUID at the start, fires one volley at nearby secondary entities, then queues three
 * spikes at the locked target before re-rolling a cooldown. Taking damage also queues a single
 * spike under the attacker. OrbitTargetGoal, m_7023_ and m_8107_ all read isPerformingRootAttack
 * to stop horizontal movement during a cast, and the cast state is saved so a reload resumes
 * mid-attack.
 */
package net.mcreator.thedulling.entity;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.event.RootSpikeScheduler;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class RootReaperEntity extends Monster implements GeoEntity {

    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(RootReaperEntity.class,
            EntityDataSerializers.f_135035_);
    /**
     * Synced animation name, default "undefined", reached through getSyncedAnimation and
     * setAnimation; the animation controllers below read animationprocedure instead.
     */
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(RootReaperEntity.class,
            EntityDataSerializers.f_135030_);
    /**
     * Synced texture name, default "rootreaper1"; it is also saved under the "Texture" key so the
     * chosen texture survives reloads.
     */
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(RootReaperEntity.class,
            EntityDataSerializers.f_135030_);

    /**
     * GeckoLib animation state for this instance, handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * swinging and lastSwing form a latch in attackingPredicate that holds for 40 game-time ticks
     * after a swing is first seen.
     */
    private boolean swinging;
    private boolean lastloop;
    private long lastSwing;

    /**
     * Name of a one-shot clip for the "procedure" controller; "empty" means none, and
     * procedurePredicate sets it back to "empty" when the clip stops. It is a plain field, not
     * synced data.
     */
    public String animationprocedure = "empty";

    /**
     * Entity-type tag "minecraft:dull"; types in it are never aimed at by retaliation spikes or by
     * the secondary volley.
     */
    private static final TagKey<EntityType<?>> DULL_ENTITY_TAG =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

    // Root attack tuning
    private static final int ROOT_ATTACK_CAST_TICKS = 50;     // total length of the attack
    /**
     * Measured as elapsed = ROOT_ATTACK_CAST_TICKS - rootAttackTicks, so the volley and the first
     * main spike come when rootAttackTicks has dropped to 40.
     */
    private static final int ROOT_ATTACK_TRIGGER_AT = 10;       // first spike starts on this elapsed tick
    /**
     * Main spike k (0 to 2) is queued at elapsed 10 + k*10, that is at 10, 20 and 30, all before
     * the cast ends at 50.
     */
    private static final int ROOT_ATTACK_DELAY = 10;            // spikes are 10 ticks apart
    /**
     * Both bounds are inclusive: randomRootAttackCooldown yields 50 to 70 ticks.
     */
    private static final int ROOT_ATTACK_COOLDOWN_MIN = 50;
    private static final int ROOT_ATTACK_COOLDOWN_MAX = 70;
    /**
     * Cap on secondary targets; entities for which no ground is found do not count against it.
     */
    private static final int ROOT_ATTACK_SECONDARY_COUNT = 4;
    /**
     * Compared with a squared distance, so 64 means a radius of 8 blocks.
     */
    private static final double ROOT_ATTACK_MAX_DIST_SQR = 64D; // 8 block start range
    /**
     * Inflates the one-block box at the reaper's block position by 16 on every side, giving a cube
     * 33 blocks across rather than a sphere.
     */
    private static final double ROOT_ATTACK_SECONDARY_RADIUS = 16D;

    /**
     * Cast countdown: 0 means idle and any positive value means a cast is running.
     */
    private int rootAttackTicks = 0;
    /**
     * Ticks until another cast may start; it counts down only while idle.
     */
    private int rootAttackCooldown = 0;
    /**
     * Keeps the volley to one firing per cast.
     */
    private boolean rootAttackVolleyDone = false;
    /**
     * How many of the three main spikes have been queued this cast; it drives the catch-up loop in
     * m_8107_.
     */
    private int rootAttackMainSpikesScheduled = 0;
    /**
     * Target locked at cast start; spikes follow this entity even if the current target changes,
     * and are skipped if it is gone.
     */
    private UUID rootAttackTargetUUID = null;

    /**
     * Delegates to the registered ROOT_REAPER type so both constructors build the same entity.
     */
    public RootReaperEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.ROOT_REAPER.get(), world);
    }

    public RootReaperEntity(EntityType<RootReaperEntity> type, Level world) {
        super(type, world);
        f_21364_ = 40;
        m_21557_(false);
        m_274367_(3.6F);
        // Seeded here so a newly created reaper also waits 50 to 70 ticks before its first cast.
        this.rootAttackCooldown = randomRootAttackCooldown();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "rootreaper1");
    }

    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    /**
     * Uses Forge's entity spawning packet in place of the vanilla one.
     */
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();

        // Circle around the current target.
        this.f_21345_.m_25352_(1, new OrbitTargetGoal(this, 1.0D));
        // Orbiting has the lower number and so the higher priority, which means stroll runs only
        // while the orbit goal is not running.
        this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1.0D));

        // Target filter: skips null, its own type, entities blocked by NoTargetNamespaceData,
        // veiled mobs, and anything whose DULL attribute is above 0. Entities without that
        // attribute, or with it at 0 or below, are valid.
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                e -> {
                    if (e == null) return false;
                    if (e.m_6095_() == this.m_6095_()) return false;
                    if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), e)) return false;
                    if (e instanceof Mob m && VeilMindControl.isVeiled(m)) return false;
                    if (e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
                        return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0D;
                    }

                    return true;
                }));
        // Priority 3 puts retaliation ahead of the nearest-target goal at 4; the subclass keeps it
        // from turning on dull allies.
        this.f_21346_.m_25352_(3, new HurtByTargetGoal(this) {
            // An ally is a veiled mob or an entity whose DULL attribute exists and is above 0, the
            // reverse of the targeting filter above.
            private boolean isDullAlly(LivingEntity e) {
                if (e == null) {
                    return false;
                }

                if (e instanceof Mob m && VeilMindControl.isVeiled(m)) {
                    return true;
                }

                return e.m_21204_() != null
                        && ThedullingModAttributes.DULL != null
                        && ThedullingModAttributes.DULL.get() != null
                        && e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())
                        && e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0D;
            }

            @Override
            public boolean m_8036_() {
                if (!super.m_8036_()) {
                    return false;
                }

                // When an ally is the last attacker, both m_6703_ and m_6710_ are given null and
                // the goal refuses to start.
                LivingEntity attacker = this.f_26135_.m_21188_();
                if (attacker != null && isDullAlly(attacker)) {
                    this.f_26135_.m_6703_(null);
                    this.f_26135_.m_6710_(null);
                    return false;
                }

                return true;
            }

            @Override
            public void m_8056_() {
                // The same ally check runs again on start, so only a non-ally attacker reaches
                // super.m_8056_.
                LivingEntity attacker = this.f_26135_.m_21188_();
                if (attacker != null && isDullAlly(attacker)) {
                    this.f_26135_.m_6703_(null);
                    this.f_26135_.m_6710_(null);
                    return;
                }

                super.m_8056_();
                this.m_26047_();
            }
        });
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public SoundEvent m_7515_() {
        // Each sound getter looks its event up in the Forge registry by id on every call.
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:rootidle"));
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
    }

    @Override
    public SoundEvent m_5592_() {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Two damage types and the "inWall" message id are refused outright, returning false
        // before any damage is handled.
        if (source.m_276093_(DamageTypes.f_268671_)) return false;
        if (source.m_276093_(DamageTypes.f_268722_)) return false;
        if ("inWall".equals(source.m_19385_())) return false;

        boolean result = super.m_6469_(source, amount);

        // Retaliation runs only on the server and only when super accepted the hit. It queues one
        // spike under the attacker, 10 ticks delayed, unless the attacker is the reaper itself,
        // not alive, tagged dull, or a player for whom m_7500_ or m_5833_ holds.
        if (result && !this.m_9236_().f_46443_) {
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                Entity attacker = source.m_7639_();
                if (attacker instanceof LivingEntity living
                        && living != this
                        && living.m_6084_()
                        && !living.m_6095_().m_204039_(DULL_ENTITY_TAG)
                        && !(living instanceof Player player && (player.m_7500_() || player.m_5833_()))) {
                    scheduleRootSpikeAtEntity(serverLevel, living, 10, true);
                }
            }
        }

        return result;
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        // Saves the cast state alongside the texture; the target UUID is left out when null.
        super.m_7380_(compound);
        compound.m_128359_("Texture", getTexture());
        compound.m_128405_("RootAttackTicks", this.rootAttackTicks);
        compound.m_128405_("RootAttackCooldown", this.rootAttackCooldown);
        compound.m_128379_("RootAttackVolleyDone", this.rootAttackVolleyDone);
        compound.m_128405_("RootAttackMainSpikesScheduled", this.rootAttackMainSpikesScheduled);
        if (this.rootAttackTargetUUID != null) {
            compound.m_128362_("RootAttackTargetUUID", this.rootAttackTargetUUID);
        }
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        // Each key is read only if present, otherwise the constructor values stay in place.
        super.m_7378_(compound);
        if (compound.m_128441_("Texture")) {
            setTexture(compound.m_128461_("Texture"));
        }
        if (compound.m_128441_("RootAttackTicks")) {
            this.rootAttackTicks = compound.m_128451_("RootAttackTicks");
        }
        if (compound.m_128441_("RootAttackCooldown")) {
            this.rootAttackCooldown = compound.m_128451_("RootAttackCooldown");
        }
        if (compound.m_128441_("RootAttackVolleyDone")) {
            this.rootAttackVolleyDone = compound.m_128471_("RootAttackVolleyDone");
        }
        if (compound.m_128441_("RootAttackMainSpikesScheduled")) {
            this.rootAttackMainSpikesScheduled = compound.m_128451_("RootAttackMainSpikesScheduled");
        }
        // The UUID is reset to null when absent, so a reload mid-cast with no saved target
        // finishes the cast with no spikes, volley included.
        if (compound.m_128403_("RootAttackTargetUUID")) {
            this.rootAttackTargetUUID = compound.m_128342_("RootAttackTargetUUID");
        } else {
            this.rootAttackTargetUUID = null;
        }
    }

    /**
     * Holds still during the root attack; otherwise damps and caps horizontal movement on the ground.
     */
    @Override
    public void m_7023_(Vec3 travelVector) {
        // The travel step gets a zero input and horizontal motion is zeroed afterwards, keeping
        // only the vertical component so the reaper can still fall.
        if (isPerformingRootAttack()) {
            super.m_7023_(Vec3.f_82478_);
            Vec3 dm = m_20184_();
            m_20334_(0.0D, dm.f_82480_, 0.0D);
            return;
        }

        Vec3 before = m_20184_();
        super.m_7023_(travelVector);
        Vec3 after = m_20184_();

        // Only when m_20096_ holds and neither m_20072_ nor m_20077_ does, each horizontal
        // component is blended with factor 0.45 between its values from before and after travel,
        // capped at length 0.42, then multiplied by 0.98.
        if (m_20096_() && !m_20072_() && !m_20077_()) {
            double x = Mth.m_14139_(0.45D, after.f_82479_, before.f_82479_);
            double z = Mth.m_14139_(0.45D, after.f_82481_, before.f_82481_);

            double maxHoriz = 0.42D;
            double horizSqr = x * x + z * z;
            // Example: x 0.6 and z 0.8 give horizSqr 1.0, above 0.1764, so scale is 0.42, x
            // becomes 0.252 and z 0.336, stored as 0.24696 and 0.32928.
            if (horizSqr > maxHoriz * maxHoriz) {
                double scale = maxHoriz / Math.sqrt(horizSqr);
                x *= scale;
                z *= scale;
            }

            m_20334_(x * 0.98D, after.f_82480_, z * 0.98D);
        }
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        this.m_6210_();
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // When none of m_20096_, m_20072_ or m_20077_ holds, a downward speed is scaled by 0.6 but
        // not past -0.08: -0.5 becomes -0.08 and -0.1 becomes -0.06. f_19789_ is reset to 0 on
        // each such tick.
        if (!m_20096_() && !m_20072_() && !m_20077_()) {
            Vec3 dm = m_20184_();
            if (dm.f_82480_ < 0.0D) {
                m_20334_(dm.f_82479_, Math.max(dm.f_82480_ * 0.6D, -0.08D), dm.f_82481_);
                f_19789_ = 0.0F;
            }
        }

        // Everything below is server-only: the cast and its cooldown never advance on the client.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // Navigation is stopped and horizontal motion cleared on every cast tick, not only at the
        // start.
        if (isPerformingRootAttack()) {
            this.m_21573_().m_26573_();
            Vec3 dm = m_20184_();
            m_20334_(0.0D, dm.f_82480_, 0.0D);

            // Runs from 0 on the first cast tick to 49 on the last.
            int elapsed = ROOT_ATTACK_CAST_TICKS - this.rootAttackTicks;

            if (!this.rootAttackVolleyDone && elapsed >= ROOT_ATTACK_TRIGGER_AT) {
                this.rootAttackVolleyDone = true;
                fireRootAttackVolley();
            }

            // A loop rather than an if so that, after a reload where elapsed is already past
            // several thresholds, every missed spike is queued at once; elapsed 35 with none
            // scheduled queues all three in one tick.
            while (this.rootAttackMainSpikesScheduled < 3
                    && elapsed >= ROOT_ATTACK_TRIGGER_AT + this.rootAttackMainSpikesScheduled * ROOT_ATTACK_DELAY) {
                scheduleNextPrimaryRootSpike();
                this.rootAttackMainSpikesScheduled++;
            }

            // The decrement that reaches 0 resets all cast state and rolls a fresh cooldown, so a
            // whole cast takes 50 ticks.
            this.rootAttackTicks--;
            if (this.rootAttackTicks <= 0) {
                this.rootAttackTicks = 0;
                this.rootAttackVolleyDone = false;
                this.rootAttackMainSpikesScheduled = 0;
                this.rootAttackTargetUUID = null;
                this.rootAttackCooldown = randomRootAttackCooldown();
            }
            return;
        }

        if (this.rootAttackCooldown > 0) {
            this.rootAttackCooldown--;
        }

        // A cast starts only against a living target within 8 blocks, with the cooldown at 0 and
        // the ground check passing; otherwise the check repeats next tick.
        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_() && this.rootAttackCooldown <= 0
                && this.m_20280_(target) <= ROOT_ATTACK_MAX_DIST_SQR && isOnSolidGroundForRootAttack()) {
            startRootAttack();
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(1.0f);
    }

    public static void init() {
    }

    public static AttributeSupplier.Builder createAttributes() {
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.3);
        builder = builder.m_22268_(Attributes.f_22276_, 30);
        builder = builder.m_22268_(Attributes.f_22284_, 18);
        builder = builder.m_22268_(Attributes.f_22281_, 0);
        builder = builder.m_22268_(Attributes.f_22277_, 24);
        builder = builder.m_22268_(Attributes.f_22278_, 0.4);
        return builder;
    }

    private boolean isPerformingRootAttack() {
        return this.rootAttackTicks > 0;
    }

    private int randomRootAttackCooldown() {
        // The bound is MAX - MIN + 1 = 21, so the result spans 50 to 70 inclusive.
        return ROOT_ATTACK_COOLDOWN_MIN + this.f_19796_.m_188503_(ROOT_ATTACK_COOLDOWN_MAX - ROOT_ATTACK_COOLDOWN_MIN + 1);
    }

    /**
     * Requires m_20096_ and a loaded block directly below the reaper that is not m_60795_, whose
     * fluid state passes m_76178_, and that passes m_60783_ for its upward face.
     */
    private boolean isOnSolidGroundForRootAttack() {
        if (!this.m_20096_()) {
            return false;
        }

        BlockPos belowPos = this.m_20183_().m_7495_();
        if (!this.m_9236_().m_46805_(belowPos)) {
            return false;
        }

        BlockState below = this.m_9236_().m_8055_(belowPos);
        if (below.m_60795_()) {
            return false;
        }

        if (!below.m_60819_().m_76178_()) {
            return false;
        }

        return below.m_60783_(this.m_9236_(), belowPos, Direction.UP);
    }

    /**
     * Locks the current target's UUID, halts navigation and horizontal motion, calls m_6674_ with
     * the main hand, and plays the "thedulling:rootattack" sound if it is registered; the per-tick
     * work happens in m_8107_.
     */
    private void startRootAttack() {
        this.rootAttackTicks = ROOT_ATTACK_CAST_TICKS;
        this.rootAttackVolleyDone = false;
        this.rootAttackMainSpikesScheduled = 0;

        LivingEntity target = this.m_5448_();
        this.rootAttackTargetUUID = target != null ? target.m_20148_() : null;

        this.m_21573_().m_26573_();
        Vec3 dm = this.m_20184_();
        this.m_20334_(0.0D, dm.f_82480_, 0.0D);

        this.m_6674_(InteractionHand.MAIN_HAND);

        SoundEvent sound = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(
                new ResourceLocation("thedulling", "rootattack"));
        if (sound != null) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), sound,
                    SoundSource.HOSTILE, 1.0f, 1.0f);
        }
    }

    /**
     * Runs once per cast at elapsed 10; if the locked target is gone nothing fires, secondaries
     * included.
     */
    private void fireRootAttackVolley() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        LivingEntity mainTarget = getLockedRootAttackTarget(serverLevel);
        if (mainTarget == null || !mainTarget.m_6084_()) {
            return;
        }

        // Also hit up to four of the nearest other entities around the reaper.
        List<LivingEntity> secondaries = serverLevel.m_6443_(
                LivingEntity.class,
                new AABB(this.m_20183_()).m_82400_(ROOT_ATTACK_SECONDARY_RADIUS),
                e -> e != null
                        && e.m_6084_()
                        && e != this
                        && e != mainTarget
                        && !e.m_6095_().m_204039_(DULL_ENTITY_TAG)
                        && !(e instanceof Player player && (player.m_7500_() || player.m_5833_())));

        // Sorted nearest first by squared distance to the reaper, so the cap keeps the closest
        // entities.
        secondaries.sort(Comparator.comparingDouble(this::m_20280_));

        int count = 0;
        for (LivingEntity living : secondaries) {
            if (count >= ROOT_ATTACK_SECONDARY_COUNT) {
                break;
            }

            // The delay reuses ROOT_ATTACK_TRIGGER_AT, which is 10 ticks, the same delay the main
            // spikes use.
            if (scheduleRootSpikeAtEntity(serverLevel, living, ROOT_ATTACK_TRIGGER_AT, true)) {
                count++;
            }
        }
    }

    /**
     * Resolves the UUID through the server level on each call. Returns null when the UUID is
     * unset, the entity is not found, is not a LivingEntity or is not alive.
     */
    private LivingEntity getLockedRootAttackTarget(ServerLevel level) {
        if (this.rootAttackTargetUUID == null) {
            return null;
        }

        Entity entity = level.m_8791_(this.rootAttackTargetUUID);
        return entity instanceof LivingEntity living && living.m_6084_() ? living : null;
    }

    private void scheduleNextPrimaryRootSpike() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        LivingEntity mainTarget = getLockedRootAttackTarget(serverLevel);
        if (mainTarget == null) {
            return;
        }

        // Aims at the target's position when the spike is queued, so three spikes queued 10 ticks
        // apart can land in three places.
        scheduleRootSpikeAtEntity(serverLevel, mainTarget, 10, true);
    }

    /**
     * Queues at the target's exact x and z but at an integer ground y. Returns false when no
     * ground is found so the volley can move on to the next entity; every caller here passes true
     * for dullingOwned.
     */
    private boolean scheduleRootSpikeAtEntity(ServerLevel level, LivingEntity target, int delayTicks, boolean dullingOwned) {
        Integer groundY = findRootSpikeGroundY(level, target);
        if (groundY == null) {
            return false;
        }

        RootSpikeScheduler.queue(level, target.m_20185_(), groundY, target.m_20189_(), this, delayTicks, dullingOwned);
        return true;
    }

    /**
     * Scans straight down from just under the target's bounding box: a box minimum of 64.0 gives
     * floor(63.8) = 63 as the first block checked. The first block that is not m_60795_ and passes
     * m_60838_ wins; an unloaded position or running past the level's minimum y yields null.
     */
    private Integer findRootSpikeGroundY(ServerLevel level, LivingEntity target) {
        int x = Mth.m_14107_(target.m_20185_());
        int z = Mth.m_14107_(target.m_20189_());
        int startY = Mth.m_14107_(target.m_20191_().f_82289_ - 0.2D);
        int minY = level.m_141937_();

        for (int y = startY; y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.m_46805_(pos)) {
                return null;
            }

            BlockState state = level.m_8055_(pos);
            if (!state.m_60795_() && state.m_60838_(level, pos)) {
                return y;
            }
        }

        return null;
    }

    private PlayState movementPredicate(AnimationState event) {
        // Idle loops only while no procedure clip is set; otherwise this controller stops and
        // leaves the model to the procedure controller.
        if (this.animationprocedure.equals("empty")) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        return PlayState.STOP;
    }

    private PlayState attackingPredicate(AnimationState event) {
        double dx = this.m_20185_() - this.f_19790_;
        double dz = this.m_20189_() - this.f_19792_;
        float speed = (float) Math.sqrt(dx * dx + dz * dz);

        // The latch starts when m_21324_ is above 0 for the frame's partial tick and clears 40
        // game-time ticks later, so one set at 1000 clears at 1040. Further swings are ignored
        // while it is set.
        if (this.m_21324_(event.getPartialTick()) > 0.0F && !this.swinging) {
            this.swinging = true;
            this.lastSwing = this.m_9236_().m_46467_();
        }

        if (this.swinging && this.lastSwing + 40L <= this.m_9236_().m_46467_()) {
            this.swinging = false;
        }

        // The "roots" clip plays once per latch while the controller is stopped, after a reset so
        // it starts from the beginning.
        if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            event.getController().forceAnimationReset();
            return event.setAndContinue(RawAnimation.begin().thenPlay("roots"));
        }

        return PlayState.CONTINUE;
    }

    /**
     * Last procedure name seen by procedurePredicate, used to detect a change.
     */
    String prevAnim = "empty";

    private PlayState procedurePredicate(AnimationState event) {
        // Plays animationprocedure when it has changed or when its previous run has stopped,
        // resetting first on a change. If the controller still reports stopped right after
        // setting, the name falls back to "empty". An "empty" name stops the controller and clears
        // prevAnim.
        if ((!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
                || (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
            if (!animationprocedure.equals(prevAnim))
                event.getController().forceAnimationReset();

            event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));

            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                animationprocedure = "empty";
                event.getController().forceAnimationReset();
            }
        } else if (animationprocedure.equals("empty")) {
            prevAnim = "empty";
            return PlayState.STOP;
        }

        prevAnim = animationprocedure;
        return PlayState.CONTINUE;
    }

    @Override
    protected void m_6153_() {
        // Counts calls in f_20919_; on the 20th the entity is removed as KILLED and m_21226_ is
        // called.
        ++this.f_20919_;
        if (this.f_20919_ == 20) {
            this.m_142687_(Entity.RemovalReason.KILLED);
            this.m_21226_();
        }
    }

    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Three independent controllers for idle movement, the swing-triggered roots clip and
        // named procedure clips; the numbers are transition lengths in ticks.
        data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
        data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /**
     * Orbiting movement AI for the Root Reaper.
     * Circles the target by giving the navigator moving points around it,
     * and flips the orbit direction when blocked or stalled.
     */
    private static class OrbitTargetGoal extends Goal {
        private final RootReaperEntity mob;
        private final double speedModifier;
        /**
         * Either +1 or -1; it multiplies the tangent to pick the circling direction.
         */
        private int orbitDir = 1;
        /**
         * Ticks until the next path to an orbit point; the goal repaths every 3 ticks.
         */
        private int repathCooldown = 5;
        /**
         * Consecutive ticks with almost no horizontal movement; 8 of them flip the orbit.
         */
        private int stuckTicks = 0;
        private double lastX;
        private double lastZ;

        OrbitTargetGoal(RootReaperEntity mob, double speedModifier) {
            this.mob = mob;
            this.speedModifier = speedModifier;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Starting and continuing share one condition, so the goal drops out as soon as a cast
         * begins or the target is lost.
         */
        @Override
        public boolean m_8036_() {
            LivingEntity target = this.mob.m_5448_();
            return !this.mob.isPerformingRootAttack() && target != null && target.m_6084_();
        }

        @Override
        public boolean m_8045_() {
            LivingEntity target = this.mob.m_5448_();
            return !this.mob.isPerformingRootAttack() && target != null && target.m_6084_();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8056_() {
            // Picks a random direction. A repathCooldown of 0 makes the first tick path at once,
            // since the pre-decrement brings it to -1.
            this.orbitDir = this.mob.m_217043_().m_188499_() ? 1 : -1;
            this.repathCooldown = 0;
            this.stuckTicks = 0;
            this.lastX = this.mob.m_20185_();
            this.lastZ = this.mob.m_20189_();
        }

        @Override
        public void m_8041_() {
            // Stopping navigation keeps the last orbit path from carrying on after the goal ends.
            this.mob.m_21573_().m_26573_();
            this.stuckTicks = 0;
        }

        @Override
        public void m_8037_() {
            if (this.mob.isPerformingRootAttack()) {
                this.mob.m_21573_().m_26573_();
                return;
            }

            LivingEntity target = this.mob.m_5448_();
            if (target == null) {
                return;
            }

            this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

            // Horizontal offset from target to reaper; below 0.01 blocks (squared 0.0001) it falls
            // back to +X so normalising never meets a zero vector.
            Vec3 toMob = this.mob.m_20182_().m_82546_(target.m_20182_());
            Vec3 flat = new Vec3(toMob.f_82479_, 0.0D, toMob.f_82481_);
            if (flat.m_82556_() < 0.0001D) {
                flat = new Vec3(1.0D, 0.0D, 0.0D);
            }

            Vec3 radial = flat.m_82541_();
            double dist = flat.m_82553_();
            // The radius swings between 5.8 and 7.2 blocks; the phase adds 13 times m_19879_ to
            // f_19797_ and advances 0.12 radians per unit.
            double desiredRadius = 6.5D + Math.sin((this.mob.f_19797_ + this.mob.m_19879_() * 13) * 0.12D) * 0.7D;

            // Beyond 7.5 blocks the goal stops orbiting and paths straight to the target at 1.08
            // times speed, still checking for stalls.
            if (dist > 7.5D) {
                this.mob.m_21573_().m_5624_(target, this.speedModifier * 1.08D);
                this.checkFlipFromCollisionOrStall();
                return;
            }

            // Perpendicular to the radial direction, signed by the orbit direction.
            Vec3 tangent = new Vec3(-radial.f_82481_, 0.0D, radial.f_82479_).m_82490_(this.orbitDir);

            // Small in/out correction to hold the desired radius.
            double radialWeight = 0.0D;
            // Within 0.55 of the radius there is no correction. With desired 6.5 and dist 5.0,
            // dist is under 5.95, so a weight of 1.05 pushes the point out to 7.55 along the
            // radial.
            if (dist < desiredRadius - 0.55D) {
                radialWeight = 1.05D;
            } else if (dist > desiredRadius + 0.55D) {
                radialWeight = -1.05D;
            }

            // The point sits on the circle and 2.25 blocks ahead along the tangent, so each path
            // carries the reaper further round; its y comes from the target.
            Vec3 orbitPoint = target.m_20182_()
                    .m_82549_(radial.m_82490_(desiredRadius))
                    .m_82549_(tangent.m_82490_(2.25D))
                    .m_82549_(radial.m_82490_(radialWeight));

            if (--this.repathCooldown <= 0) {
                this.repathCooldown = 3;
                this.mob.m_21573_().m_26519_(orbitPoint.f_82479_, target.m_20186_(), orbitPoint.f_82481_, this.speedModifier);
            }

            this.checkFlipFromCollisionOrStall();
        }

        /**
         * Flips at once when f_19862_ is set. Otherwise it counts ticks whose squared horizontal
         * movement since the last tick is below 0.015, about 0.12 blocks, and flips after 8 in a
         * row.
         */
        private void checkFlipFromCollisionOrStall() {
            if (this.mob.f_19862_) {
                this.flipOrbit();
                return;
            }

            double movedSqr = this.mob.m_20275_(this.lastX, this.mob.m_20186_(), this.lastZ);
            if (movedSqr < 0.015D) {
                this.stuckTicks++;
            } else {
                this.stuckTicks = 0;
            }

            this.lastX = this.mob.m_20185_();
            this.lastZ = this.mob.m_20189_();

            if (this.stuckTicks >= 8) {
                this.flipOrbit();
            }
        }

        /**
         * Reversing also zeroes repathCooldown and stops navigation, so the next tick paths toward
         * the new side.
         */
        private void flipOrbit() {
            this.orbitDir = -this.orbitDir;
            this.repathCooldown = 0;
            this.stuckTicks = 0;
            this.mob.m_21573_().m_26573_();
        }
    }
}
