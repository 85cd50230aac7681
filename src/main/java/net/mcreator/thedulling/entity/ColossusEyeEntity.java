/*
 * A hovering, damage-immune monster that aims at a single target and fires a beam at it. On its
 * first server tick it picks the nearest eligible living entity in range. While that target stays
 * alive in the same level, it turns toward it at a capped rate. After a short windup it spawns a
 * TestBeamEntity tied to itself, then discards itself once the beam time plus a linger has run
 * out. With no target it waits out a grace period and discards itself, and losing the target
 * discards it at once. Two GeckoLib controllers play a looping idle and a one-shot animation named
 * by animationprocedure.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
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

public class ColossusEyeEntity extends Monster implements GeoEntity {
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(ColossusEyeEntity.class,
        EntityDataSerializers.f_135035_);

    /**
     * Synced string read and written through getSyncedAnimation and setAnimation; it is separate
     * from animationprocedure, which is a plain field.
     */
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(ColossusEyeEntity.class,
            EntityDataSerializers.f_135030_);

    /**
     * Synced texture name, defaulting to "colossuseye" and saved to NBT under "Texture".
     */
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(ColossusEyeEntity.class,
            EntityDataSerializers.f_135030_);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private boolean swinging;
    private boolean lastloop;
    private long lastSwing;

    /**
     * "empty" means no one-shot animation is requested; procedurePredicate plays any other name
     * once and sets this back to "empty" when the controller stops.
     */
    public String animationprocedure = "empty";

    // frame/tick constants
    private static final int ACQUIRE_GRACE_TICKS = 20; // 1 second to find a target on spawn
    private static final int BEAM_WINDUP_TICKS = 10; // .5 second delay then beam
    private static final int BEAM_DURATION_TICKS = 80; // 4 seconds
    private static final int POST_DETONATE_TICKS = 10; // brief linger after detonation
    private static final float BEAM_RANGE = 64.0F; // beam distance
    private static final float BEAM_EXPLOSION_POWER = 5.0F; // end blast radius
    // max turn speeds (degrees per tick)
    private static final float MAX_YAW_PER_TICK = 6.0F;
    private static final float MAX_PITCH_PER_TICK = 4.0F;

    /**
     * Chosen only on tick 1 and never replaced, so losing it ends the eye rather than retargeting.
     */
    private LivingEntity target;
    private boolean acquiredOnSpawn = false;
    private boolean beamStarted = false;

    // timeline
    private int despawnAtTick = -1;

    /**
     * Client-side spawn constructor; it ignores the packet and builds the entity from the
     * registered type.
     */
    public ColossusEyeEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.COLOSSUS_EYE.get(), world);
    }

    public ColossusEyeEntity(EntityType<ColossusEyeEntity> type, Level world) {
        super(type, world);
        this.f_21364_ = 0; // no xp on death
        this.m_21557_(true); // no AI
        this.m_274367_(0.6F); // step height

        this.m_21530_(); // do not vanish at range
        // Simple fly setup
        this.f_21342_ = new FlyingMoveControl(this, 10, true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "colossuseye");
    }

    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return (String) this.f_19804_.m_135370_(TEXTURE);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected PathNavigation m_6037_(Level world) {
        return new FlyingPathNavigation(this, world);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
    }

    /**
     * Rejects every damage amount, and the next override reports immunity to every source, so
     * health never drops through this path.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Left empty so collisions with other entities do not shove the eye.
     */
    @Override
    protected void m_7324_(Entity entityIn) {
    }

    /**
     * Left empty so knockback and other external impulses leave the hover position unchanged.
     */
    @Override
    public void m_5997_(double x, double y, double z) {
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    /**
     * Always false, so distance from players never triggers despawning.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.amethyst_cluster.break"));
    }

    @Override
    public SoundEvent m_5592_() {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.amethyst_cluster.break"));
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128359_("Texture", this.getTexture());
    }

    /**
     * The texture is overwritten only when the key exists, so a tag without it keeps the
     * "colossuseye" default.
     */
    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        if (compound.m_128441_("Texture"))
            this.setTexture(compound.m_128461_("Texture"));
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        // Recomputes the bounding box every tick; with the scale of 1 below, the size stays that
        // of the entity type.
        this.m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(1f);
    }

    @Override
    protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
    }

    @Override
    public void m_20242_(boolean ignored) {
        // The argument is ignored, so gravity stays off whatever a caller asks.
        super.m_20242_(true);
    }

    // helpers
    private static boolean hasDullAttribute(LivingEntity e) {
        Attribute dull =
                ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("thedulling", "dull"));
        return dull != null && e.m_21204_().m_22171_(dull);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // keep hovering and disable gravity
        this.m_20242_(true);
        // Velocity is zeroed every tick on both sides, so the eye never drifts even though it has
        // a flying move control.
        this.m_20334_(0.0, 0.0, 0.0);

        // Client copies stop here after hovering; targeting, beam and despawn decisions are made
        // on the server.
        if (this.m_9236_().f_46443_)
            return; // server logic only

        // frame 1: acquire nearest target; if none after grace, despawn
        if (this.f_19797_ == 1) {
            this.target = findInitialTarget();
            this.acquiredOnSpawn = this.target != null;
            if (!this.acquiredOnSpawn) {
                this.despawnAtTick = this.f_19797_ + ACQUIRE_GRACE_TICKS;
            }
        }

        // fallback despawn if no initial target
        if (!this.acquiredOnSpawn) {
            if (this.despawnAtTick > 0 && this.f_19797_ >= this.despawnAtTick) {
                this.m_146870_();
            }
            return;
        }

        // validate existing target
        if (this.target != null && this.target.m_6084_() && this.target.m_9236_() == this.m_9236_()) {
            // keep facing target (smoothly)
            rotateTowardsTargetSmooth(this.target);

            // start beam after windup
            if (!this.beamStarted && this.f_19797_ >= 1 + BEAM_WINDUP_TICKS) {
                startBeam();
                this.beamStarted = true;
                // after beam completes, give a tiny linger and remove self
                this.despawnAtTick = this.f_19797_ + BEAM_DURATION_TICKS + POST_DETONATE_TICKS;
            }

            // self-despawn after beam + small linger
            if (this.beamStarted && this.despawnAtTick > 0 && this.f_19797_ >= this.despawnAtTick) {
                this.m_146870_();
            }
        } else {
            // lost target -> disappear
            this.m_146870_();
        }
    }

    /**
     * No-op hook.
     */
    public static void init() {
    }

    /**
     * Scans a cube that extends the eye's box by the follow-range attribute (32 from
     * createAttributes, or 16 if it is not positive). Corners of the cube are farther than that
     * range, and there is no extra distance check. It skips the eye itself, dead entities,
     * entities with the dull attribute, spectators, and players with that abilities flag set. It
     * keeps the smallest squared distance, so on a tie the first entity found wins. It returns
     * null when nothing qualifies.
     */
    private LivingEntity findInitialTarget() {
        double r = this.m_21133_(Attributes.f_22277_);
        if (r <= 0.0)
            r = 16.0; // fallback
        AABB box = this.m_20191_().m_82400_(r);

        LivingEntity best = null;
        double bestD2 = Double.MAX_VALUE;

        for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, box, ent -> ent.m_6084_() && ent != this)) {
            if (hasDullAttribute(e))
                continue;
            if (e instanceof Player p && (p.m_5833_() || p.m_150110_().f_35934_))
                continue;
            double d2 = this.m_20280_(e);
            if (d2 < bestD2) {
                bestD2 = d2;
                best = e;
            }
        }
        return best;
    }

    // smooth slow-turn toward target (head + body)
    private void rotateTowardsTargetSmooth(LivingEntity t) {
        // Aims from the eye's mid-height to the centre of the target's bounding box.
        Vec3 from = this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.5, 0.0);
        Vec3 to = t.m_20191_().m_82399_();
        Vec3 d = to.m_82546_(from);

        double dx = d.f_82479_, dy = d.f_82480_, dz = d.f_82481_;
        // atan2(dz, dx) in degrees minus 90 gives yaw with 0 facing +Z: a target straight along +Z
        // gives 90 − 90 = 0. Pitch is negated so a target above gives a negative, upward pitch.
        float desiredYaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F;
        float desiredPitch = (float) -(Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * (180F / Math.PI));

        // The turn is limited to 6° of yaw and 4° of pitch per tick, so a 90° yaw swing takes 15
        // ticks.
        float newYaw = approachAngle(this.m_146908_(), desiredYaw, MAX_YAW_PER_TICK);
        float newPitch = approachAngle(this.m_146909_(), desiredPitch, MAX_PITCH_PER_TICK);

        this.m_146922_(newYaw);
        // Every yaw field, including the previous-tick copies and the body and head yaws, gets the
        // same value, so body and head stay aligned with the facing.
        this.f_19859_ = newYaw;
        this.f_20883_ = newYaw;
        this.f_20884_ = newYaw;
        this.f_20885_ = newYaw;
        this.f_20886_ = newYaw;

        // Pitch is clamped to ±80° after stepping; the previous-pitch copy is then matched to it.
        this.m_146926_(Mth.m_14036_(newPitch, -80F, 80F));
        this.f_19860_ = this.m_146909_();

    }

    /**
     * Wraps the difference into [-180, 180) so it turns the short way. From 170 toward −170, delta
     * = wrap(−340) = 20, step = 6, result 176. The result itself is not wrapped and may go past
     * 180.
     */
    private static float approachAngle(float current, float target, float maxStep) {
        float delta = Mth.m_14177_(target - current);
        float step = Mth.m_14036_(delta, -maxStep, maxStep);
        return current + step;
    }

    /**
     * Runs only on a server level. The beam is bound to this eye with range 64 and explosion power
     * 5, given a small upward origin offset, and added to the world.
     */
    private void startBeam() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel))
            return;

        TestBeamEntity beam = new TestBeamEntity(ThedullingModEntities.TEST_BEAM.get(), serverLevel);
        // attach the beam to this entity and set its range
        beam.init(this, 4, BEAM_RANGE);

        // fire from inside by starting right at eye center
        beam.setOriginOffset(0.0, 0.1125, 0.0);
        beam.setExplosionPower(BEAM_EXPLOSION_POWER);

        serverLevel.m_7967_(beam);
    }

    /**
     * Follow range 32 sets the target search radius and max health is 10; the other listed
     * attributes are zeroed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0);
        builder = builder.m_22268_(Attributes.f_22276_, 10);
        builder = builder.m_22268_(Attributes.f_22284_, 0);
        builder = builder.m_22268_(Attributes.f_22281_, 0);
        builder = builder.m_22268_(Attributes.f_22277_, 32);
        builder = builder.m_22268_(Attributes.f_22280_, 0);
        return builder;
    }

    /**
     * Loops "idle" only while no one-shot is requested; otherwise this controller stops and leaves
     * the procedure controller in charge.
     */
    private PlayState movementPredicate(AnimationState event) {
        if (animationprocedure.equals("empty")) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        return PlayState.STOP;
    }
    String prevAnim = "empty";
    /**
     * (Re)starts the named animation when the controller has stopped with a request still pending,
     * or when the name differs from prevAnim. A change of name forces a reset first. Once the
     * controller reports stopped, the request is cleared to "empty" and reset again. prevAnim
     * tracks the last name so the same request does not restart every frame.
     */
    private PlayState procedurePredicate(AnimationState event) {
        if (!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED
            || (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
            if (!animationprocedure.equals(prevAnim)) {
                event.getController().forceAnimationReset();
            }
            event.getController().setAnimation(RawAnimation
                    .begin().thenPlay(animationprocedure));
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
        // Counts death ticks and removes the entity as killed on the 10th.
        ++this.f_20919_;
        if (this.f_20919_ == 10) {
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

    /**
     * Both controllers use a 4-tick transition; "movement" carries idle and "procedure" carries
     * one-shots.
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
