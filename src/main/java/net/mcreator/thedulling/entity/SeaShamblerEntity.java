/*
 * Defines a hostile water-bound monster with GeckoLib animations. On each step while in water it
 * drops gravity, damps sideways drift, sheds bubbles, wrecks nearby boats and turns its body
 * toward its own velocity. Two inner goals, a bite-and-dash chase and a water-only wander, share
 * the mob's isActuallyInWater check with m_7023_, which uses its own swim physics whenever that
 * check passes. Synced data carries a texture name, saved to NBT, and an animation string. The
 * animationprocedure field drives a one-shot animation controller that runs next to a looping idle
 * one.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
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

public class SeaShamblerEntity extends Monster implements GeoEntity {
    /**
     * Synced flags are registered with their defaults in m_8097_, which must run before any get or
     * set on them.
     */
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(SeaShamblerEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(SeaShamblerEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(SeaShamblerEntity.class, EntityDataSerializers.f_135030_);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private boolean swinging;
    private boolean lastloop;
    private long lastSwing;
    /**
     * "empty" means no one-shot animation is wanted; any other name is played once by the
     * procedure controller and then reset to "empty".
     */
    public String animationprocedure = "empty";

    // Constantes locales
    private static final double BUBBLE_TRAIL_MIN_HORIZ_SPEED = 0.02;

    // Romper botes
    private static final int BOAT_BREAK_CHECK_EVERY_TICKS = 5;
    /**
     * After boats are broken, this many calls of tickBreakBoats pass before the next scan, because
     * the cooldown counts down on every in-water call.
     */
    private static final int BOAT_BREAK_COOLDOWN_TICKS = 10;
    private int boatBreakCooldown = 0;
    /**
     * Counts in-water calls so the boat scan runs only on every fifth one.
     */
    private int boatBreakCheckTicker = 0;

    // ===========================
    // OMNI-ROTATION: apunta hacia su velocidad real
    // ===========================
    private static final double ROTATE_MIN_SPEED_SQR = 0.0004; // 0.02^2

    /**
     * Spawn-message constructor; it ignores the packet and builds the entity from the registered
     * SEA_SHAMBLER type.
     */
    public SeaShamblerEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.SEA_SHAMBLER.get(), world);
    }

    /**
     * Water and water-border path costs are zeroed so the navigator does not avoid water. The
     * smooth swim controls allow turns of 85 and 10 degrees per tick, with gravity off (last
     * argument false).
     */
    public SeaShamblerEntity(EntityType<SeaShamblerEntity> type, Level world) {
        super(type, world);
        f_21364_ = 16;
        m_21557_(false);
        m_274367_(0.6F);
        m_21441_(BlockPathTypes.WATER, 0.0F);
        m_21441_(BlockPathTypes.WATER_BORDER, 0.0F);
        this.m_21573_().m_7008_(true);

        this.f_21342_ = new SmoothSwimmingMoveControl(this, 85, 10, 0.02F, 0.1F, false);
        this.f_21365_ = new SmoothSwimmingLookControl(this, 10);
    }

    /**
     * Gravity is switched by the water flag, so the mob floats in water and falls once it leaves.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();

        boolean inWaterNow = this.m_20072_();
        this.m_20242_(inWaterNow);

        if (inWaterNow) {
            Vec3 dm = this.m_20184_();
            // Only horizontal speed is damped, by 15% a step: 0.2 becomes 0.17, then 0.1445, while
            // vertical speed is kept.
            this.m_20334_(dm.f_82479_ * 0.85, dm.f_82480_, dm.f_82481_ * 0.85);

            tickBubbleTrail();
            tickBreakBoats();
        }

        // Omni-rotarle horizontal+vertical mirando su velocidad
        tickOmniRotationToVelocity();
    }

    /**
     * Default texture is "shuffler1", which loading keeps when the saved tag has no Texture key.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "shuffler1");
    }

    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected PathNavigation m_6037_(Level world) {
        return new WaterBoundPathNavigation(this, world);
    }

    /**
     * Lower numbers win when goals compete for the same flags, so the bite goal overrides
     * wandering while a target exists.
     */
    @Override
    protected void m_8099_() {
        super.m_8099_();

        // 1) Ataque
        this.f_21345_.m_25352_(1, new SeaShamblerEntity.SeaShamblerBiteGoal(this, 1.0, 20, 2.0));

        // 2) Wander
        this.f_21345_.m_25352_(2, new SeaShamblerEntity.SeaShamblerWanderGoal(this, 0.8, 30, 8, 4));

        // 3) Target
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, entity -> {
            // Candidates are filtered in order: same entity type, blocked by
            // NoTargetNamespaceData, or veiled mobs are all skipped.
            if (entity == null) return false;
            if (entity.m_6095_() == this.m_6095_()) return false;

            if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) return false;

            if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) return false;

            // Entities that have the DULL attribute are attacked only while its value is 0 or
            // below; entities without it are always eligible.
            if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
                return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
            }
            return true;
        }));

        // 4) Hurt by target
        this.f_21346_.m_25352_(4, new HurtByTargetGoal(this).m_26044_(new Class[0]));

        // 5) Look
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21644_;
    }

    @Override
    public SoundEvent m_7515_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:seagrowl"));
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
    }

    /**
     * Two damage types and any source whose message id is "inWall" are ignored outright; every
     * other source goes to the normal damage handling.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_276093_(DamageTypes.f_268631_)) return false;
        if (source.m_276093_(DamageTypes.f_268722_)) return false;
        if ("inWall".equals(source.m_19385_())) return false;
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128359_("Texture", this.getTexture());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // The key check keeps the constructor default when older saves have no texture stored.
        if (compound.m_128441_("Texture")) {
            this.setTexture(compound.m_128461_("Texture"));
        }
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        // Dimensions are refreshed every tick so any pose-based size change is applied at once.
        this.m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Scaling by 1.0 keeps the parent's size for every pose.
        return super.m_6972_(pose).m_20388_(1.0F);
    }

    public boolean m_6040_() {
        return true;
    }

    public boolean m_6914_(LevelReader world) {
        return world.m_45784_(this);
    }

    public static void init() {}

    /**
     * The swim speed of 0.25 is multiplied with the 0.25 value set first in m_7023_, giving an
     * in-water speed of 0.0625.
     */
    public static AttributeSupplier.Builder createAttributes() {
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.25);
        builder = builder.m_22268_(Attributes.f_22276_, 16);
        builder = builder.m_22268_(Attributes.f_22284_, 4);
        builder = builder.m_22268_(Attributes.f_22281_, 6);
        builder = builder.m_22268_(Attributes.f_22277_, 24);
        builder = builder.m_22268_(Attributes.f_22278_, 0.1);
        builder = builder.m_22268_(ForgeMod.SWIM_SPEED.get(), 0.25);
        return builder;
    }

    // ===========================
    // OMNI-ROTACIÓN: mira hacia su velocidad (horizontal + vertical)
    // ===========================
    private void tickOmniRotationToVelocity() {
        // Rotation only follows velocity in water; on land the normal rotation handling stays in
        // charge.
        if (!isActuallyInWater()) return;

        Vec3 v = this.m_20184_();
        // Below 0.02 blocks per tick the mob keeps its current facing instead of snapping toward a
        // noisy direction.
        if (v.m_82556_() < ROTATE_MIN_SPEED_SQR) return;

        // The yaw is atan2(dz, dx) in degrees minus 90, so moving along +Z (dx 0, dz 1) gives 90 -
        // 90 = 0.
        double dx = v.f_82479_;
        double dy = v.f_82480_;
        double dz = v.f_82481_;

        // Yaw
        float targetYaw = (float)(Math.atan2(dz, dx) * (180F / Math.PI)) - 90F;

        // Pitch
        float horiz = (float)Math.sqrt(dx * dx + dz * dz);
        // Pitch is the negated elevation angle: rising at 45 degrees (dy 1, horiz 1) gives -45,
        // which is then clamped to ±85.
        float targetPitch = (float)-(Math.atan2(dy, horiz) * (180F / Math.PI));

        // clamp del pitch
        targetPitch = Mth.m_14036_(Mth.m_14177_(targetPitch), -85F, 85F);

        // Each call closes 25% of the wrapped gap; going from yaw 170 toward -170 the gap is 20,
        // so the new yaw is 175.
        float newYaw = rotLerp(this.m_146908_(), targetYaw, 0.25F);
        float newPitch = rotLerp(this.m_146909_(), targetPitch, 0.25F);

        this.m_146922_(newYaw);
        this.m_146926_(newPitch);

        // Body and head yaw are set to the same value so the model does not twist away from the
        // swim direction.
        this.f_20883_ = newYaw;
        this.f_20885_ = newYaw;
    }

    /**
     * Wrapping the difference into ±180 degrees makes the blend take the short way round instead
     * of spinning almost a full turn.
     */
    private static float rotLerp(float from, float to, float pct) {
        float delta = Mth.m_14177_(to - from);
        return from + delta * pct;
    }

    private void tickBubbleTrail() {
        if (!isActuallyInWater()) return;

        Vec3 dm = this.m_20184_();
        double horiz = Math.sqrt(dm.f_82479_ * dm.f_82479_ + dm.f_82481_ * dm.f_82481_);
        // Bubbles appear only while horizontal speed is at least 0.02, so sinking or hovering
        // straight leaves no trail.
        if (horiz < BUBBLE_TRAIL_MIN_HORIZ_SPEED) return;

        // Particles are sent from the server level so that all nearby clients see them.
        if (this.m_9236_() instanceof ServerLevel sl) {
            // The trail starts 0.6 blocks behind along the horizontal part of the unit velocity
            // and 0.25 above the feet.
            Vec3 dir = dm.m_82541_();
            double bx = this.m_20185_() - dir.f_82479_ * 0.6;
            double by = this.m_20186_() + 0.25;
            double bz = this.m_20189_() - dir.f_82481_ * 0.6;

            // nextInt(2) gives 0 or 1, so each call emits one or two bubbles.
            int count = 1 + sl.m_213780_().m_188503_(2);
            sl.m_8767_(ParticleTypes.f_123795_, bx, by, bz, count, 0.10, 0.05, 0.10, 0.0);
        }
    }

    private void tickBreakBoats() {
        // Only the server breaks boats; the client side returns here.
        if (this.m_9236_().f_46443_) return;
        if (!isActuallyInWater()) return;

        // The cooldown drops on every in-water call, even calls the ticker skips. If boats break
        // at ticker 0, the check at ticker 5 still sees 5 left, and the next real scan is at
        // ticker 10.
        if (boatBreakCooldown > 0) boatBreakCooldown--;

        // The post-increment means scans happen when the counter was 0, 5, 10 and so on.
        if (boatBreakCheckTicker++ % BOAT_BREAK_CHECK_EVERY_TICKS != 0) return;
        if (boatBreakCooldown > 0) return;

        // The box is grown by 0.35 on every side so boats just touching the mob are caught.
        AABB box = this.m_20191_().m_82400_(0.35);
        List<Boat> boats = this.m_9236_().m_6443_(
                Boat.class,
                box,
                b -> b != null && b.m_6084_()
        );

        if (boats.isEmpty()) return;

        for (Boat b : boats) {
            // Each live boat takes 1000 damage from a mob attack source credited to this entity.
            b.m_6469_(this.m_9236_().m_269111_().m_269333_(this), 1000.0F);
        }

        boatBreakCooldown = BOAT_BREAK_COOLDOWN_TICKS;

        // A null player sends the sound to everyone nearby, the mob's own client included.
        this.m_9236_().m_5594_(
                null,
                this.m_20183_(),
                SoundEvents.f_12601_,
                SoundSource.HOSTILE,
                1.0F,
                1.0F
        );
    }

    /**
     * True if the entity's own water flag is set or the fluid at its block position has the water
     * tag, which also covers edge cases where the flag alone is false.
     */
    private boolean isActuallyInWater() {
        return this.m_20072_() || this.m_9236_().m_6425_(this.m_20183_()).m_205070_(FluidTags.f_13131_);
    }

    @Override
    public void m_7023_(Vec3 travelVector) {
        // In water the mob uses its own swim physics: accelerate by speed, move, keep 90% of the
        // velocity, and sink 0.005 per tick when it has no target. Otherwise it falls back to the
        // default travel.
        if (this.m_21515_() && isActuallyInWater()) {
            double swim = this.m_21133_(ForgeMod.SWIM_SPEED.get());
            double base = this.m_21133_(Attributes.f_22279_);
            float speed = (float)(base * swim);

            this.m_19920_(speed, travelVector);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.9));

            if (this.m_5448_() == null) {
                this.m_20256_(this.m_20184_().m_82520_(0.0, -0.005, 0.0));
            }
        } else {
            super.m_7023_(travelVector);
        }
    }

    /**
     * Chases and bites a target while both are in water, repathing and dashing on separate timers.
     */
    private static class SeaShamblerBiteGoal extends Goal {
        private final SeaShamblerEntity mob;
        private final double speed;
        private final int attackInterval;
        private final double reach;

        private int attackCooldown;
        private int repathCooldown;
        private int dashCooldown;

        SeaShamblerBiteGoal(SeaShamblerEntity mob, double speed, int attackInterval, double reach) {
            this.mob = mob;
            this.speed = speed;
            this.attackInterval = attackInterval;
            this.reach = reach;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Returning true makes the goal selector tick this goal every tick, so the counters below
         * count real ticks.
         */
        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public boolean m_8036_() {
            // The target must be alive and have its own water flag set, and the mob must pass
            // isActuallyInWater.
            LivingEntity t = mob.m_5448_();
            return t != null
                    && t.m_6084_()
                    && mob.isActuallyInWater()
                    && t.m_20072_();
        }

        @Override
        public boolean m_8045_() {
            LivingEntity t = mob.m_5448_();
            return t != null
                    && t.m_6084_()
                    && mob.isActuallyInWater()
                    && t.m_20072_();
        }

        /**
         * The first bite and path request can happen on the very first tick, while the first dash
         * waits 30 to 50 ticks.
         */
        @Override
        public void m_8056_() {
            attackCooldown = 0;
            repathCooldown = 0;
            dashCooldown = nextDashDelay();
        }

        @Override
        public void m_8041_() {
            mob.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            LivingEntity t = mob.m_5448_();
            if (t == null) return;

            mob.m_21563_().m_24960_(t, 30.0F, 30.0F);

            // The counter is tested before it drops, so starting from 10 it reaches 0 after 11
            // ticks; paths are rebuilt every 11 ticks.
            if (repathCooldown-- <= 0) {
                repathCooldown = 10;
                mob.m_21573_().m_5624_(t, speed);
            }

            if (dashCooldown-- <= 0) {
                dashCooldown = nextDashDelay();
                tryDash(t);
            }

            // With attackInterval 20, the cooldown drops before the reach test, so bites land at
            // most once every 20 ticks.
            if (attackCooldown > 0) attackCooldown--;

            double dist2 = mob.m_20280_(t);
            // The reach is compared squared; reach 2.0 means a bite needs a squared distance of 4
            // or less.
            double reach2 = reach * reach;
            if (dist2 <= reach2 && attackCooldown == 0) {
                attackCooldown = attackInterval;
                mob.m_21011_(InteractionHand.MAIN_HAND, true);
                mob.m_7327_(t);
            }
        }

        private int nextDashDelay() {
            // nextInt(21) yields 0 to 20, so delays run from 30 to 50 ticks.
            return 30 + mob.m_217043_().m_188503_(21);
        }

        private void tryDash(LivingEntity t) {
            if (!mob.isActuallyInWater()) return;

            double dist2 = mob.m_20280_(t);
            // Dashes happen only between 3 and 12 blocks away (squared 9 and 144), neither at
            // point-blank range nor from afar.
            if (dist2 < 9.0 || dist2 > 144.0) return;

            Vec3 to = t.m_20182_().m_82546_(mob.m_20182_());

            // Aplasta un poco el Y del dash
            Vec3 dir = new Vec3(to.f_82479_, to.f_82480_ * 0.25, to.f_82481_);
            // Skips a zero-length direction, which could not be normalized.
            if (dir.m_82556_() < 1.0E-6) return;

            // The impulse is a fixed 0.75 added to the current velocity; quartering Y first makes
            // a target 4 up and 4 across give a mostly horizontal push.
            Vec3 impulse = dir.m_82541_().m_82490_(0.75);
            mob.m_20256_(mob.m_20184_().m_82549_(impulse));
            // The velocity change is flagged so the new motion reaches clients.
            mob.f_19812_ = true;

            if (mob.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123795_, mob.m_20185_(), mob.m_20186_() + 0.3, mob.m_20189_(), 6, 0.25, 0.15, 0.25, 0.0);
            }
        }
    }

    /**
     * Swims toward random water spots near the mob while it has no target.
     */
    private static class SeaShamblerWanderGoal extends Goal {
        private final SeaShamblerEntity mob;
        private final double speed;
        private final int intervalTicks;
        private final int radiusXZ;
        private final int radiusY;

        private int cooldown;
        private double wx, wy, wz;

        SeaShamblerWanderGoal(SeaShamblerEntity mob, double speed, int intervalTicks, int radiusXZ, int radiusY) {
            this.mob = mob;
            this.speed = speed;
            this.intervalTicks = intervalTicks;
            this.radiusXZ = radiusXZ;
            this.radiusY = radiusY;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public boolean m_8036_() {
            // Both water checks must pass and there must be no target; m_8045_ reuses this test.
            if (!mob.isActuallyInWater()) return false;
            return mob.m_5448_() == null && mob.m_20072_();
        }

        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public void m_8056_() {
            cooldown = 0;
            pickNewTargetAndMove();
        }

        @Override
        public void m_8041_() {
            mob.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            // A target that appears mid-goal stops navigation at once so the bite goal can take
            // over.
            if (mob.m_5448_() != null) {
                mob.m_21573_().m_26573_();
                return;
            }

            // A new spot is picked every intervalTicks + 1 ticks, or sooner when the navigation's
            // m_26571_ check passes.
            if (cooldown-- <= 0 || mob.m_21573_().m_26571_()) {
                cooldown = intervalTicks;
                pickNewTargetAndMove();
            }
        }

        /**
         * Makes up to 20 tries within ±radiusXZ horizontally and ±radiusY vertically; nextInt(17)
         * - 8 gives -8 to 8 for radius 8. A spot counts only if it and the block above are water
         * and its collision shape is empty. If no try fits, the mob's own position is used.
         */
        private void pickNewTargetAndMove() {
            BlockPos origin = mob.m_20183_();
            RandomSource r = mob.m_217043_();
            wx = mob.m_20185_();
            wy = mob.m_20186_();
            wz = mob.m_20189_();

            for (int i = 0; i < 20; i++) {
                int dx = r.m_188503_(radiusXZ * 2 + 1) - radiusXZ;
                int dy = r.m_188503_(radiusY * 2 + 1) - radiusY;
                int dz = r.m_188503_(radiusXZ * 2 + 1) - radiusXZ;

                BlockPos p = origin.m_7918_(dx, dy, dz);

                if (!mob.m_9236_().m_6425_(p).m_205070_(FluidTags.f_13131_)) continue;
                if (!mob.m_9236_().m_6425_(p.m_7494_()).m_205070_(FluidTags.f_13131_)) continue;
                if (!mob.m_9236_().m_8055_(p).m_60812_(mob.m_9236_(), p).m_83281_()) continue;

                wx = p.m_123341_() + 0.5;
                wy = p.m_123342_() + 0.5;
                wz = p.m_123343_() + 0.5;
                break;
            }

            mob.m_21573_().m_26519_(wx, wy, wz, speed);
        }
    }

    /**
     * The idle loop plays only while no one-shot animation is requested; otherwise this controller
     * stops.
     */
    private PlayState movementPredicate(AnimationState event) {
        if (this.animationprocedure.equals("empty")) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        return PlayState.STOP;
    }

    String prevAnim = "empty";

    /**
     * Starts or restarts animationprocedure when the controller has stopped or the name has
     * changed, resetting first on a change. When the played animation stops, the field returns to
     * "empty".
     */
    private PlayState procedurePredicate(AnimationState event) {
        if (!(this.animationprocedure.equals("empty")) && event.getController().getAnimationState().equals(AnimationController.State.STOPPED)
                || (!this.animationprocedure.equals(prevAnim) && !this.animationprocedure.equals("empty"))) {
            if (!this.animationprocedure.equals(prevAnim))
                event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
            if (event.getController().getAnimationState().equals(AnimationController.State.STOPPED)) {
                this.animationprocedure = "empty";
                event.getController().forceAnimationReset();
            }
        } else if (this.animationprocedure.equals("empty")) {
            prevAnim = "empty";
            return PlayState.STOP;
        }
        prevAnim = this.animationprocedure;
        return PlayState.CONTINUE;
    }

    /**
     * The dying entity is removed 20 ticks after death begins.
     */
    @Override
    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ == 20) {
            this.m_142687_(Entity.RemovalReason.KILLED);
            this.m_21226_();
        }
    }

    /**
     * The ANIMATION value is synced data, so the server and clients read the same string.
     */
    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    /**
     * Both controllers blend over 4 ticks; "movement" handles the idle loop and "procedure" the
     * one-shot animations.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
