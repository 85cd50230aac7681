/*
 * Defines a hostile flying monster animated through GeckoLib, whose behaviour is driven by two
 * inner goals: one orbits the current target, strikes it in melee, dashes at it and launches
 * sawblade and dullshot projectiles, and the other picks random airborne destinations while no
 * target is set. Both goals steer only through the flying move control by setting a destination
 * and speed each time they act. The orbit goal keeps all of its cooldowns and its rush and retreat
 * state in its own fields across ticks, and sends each tick that has a target down one path: rush,
 * retreat or normal orbit. Synced data carries a texture name that is also written to and read
 * from NBT, while three animation controllers choose clips from the hand-swing state and the local
 * animationprocedure field.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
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
import net.minecraft.world.Difficulty;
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
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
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

public class NovaculaEntity extends Monster implements GeoEntity {
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(NovaculaEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The string values here are registered with defaults in m_8097_ and are read and written
     * through the synced data store, so a value set on the server reaches clients of this entity.
     */
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(NovaculaEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(NovaculaEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Created once for each instance and handed to GeckoLib through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * swinging and lastSwing are written only by attackingPredicate, to hold the attack clip for
     * six game ticks after a swing starts.
     */
    private boolean swinging;
    private boolean lastloop;
    private long lastSwing;
    /**
     * "empty" means no one-shot clip is requested; any other value is played once by
     * procedurePredicate, which sets it back to "empty" when the clip stops. This is a plain
     * field, not synced data.
     */
    public String animationprocedure = "empty";

    public NovaculaEntity(PlayMessages.SpawnEntity packet, Level world) {
        // Spawn messages are always built with the registered NOVACULA type, whatever the packet
        // holds.
        this(ThedullingModEntities.NOVACULA.get(), world);
    }

    public NovaculaEntity(EntityType<NovaculaEntity> type, Level world) {
        super(type, world);
        this.f_21364_ = 95;
        this.m_21557_(false);
        this.m_274367_(0.6F);
        // The flying move control replaces the parent's, so every goal below moves the entity by
        // giving it a destination point and a speed.
        this.f_21342_ = new FlyingMoveControl(this, 10, true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        // Default texture name, which m_7378_ keeps when a saved tag has no "Texture" key.
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "novacula1");
    }

    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        // The spawn packet comes from Forge's NetworkHooks instead of the parent's packet.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected PathNavigation m_6037_(Level world) {
        // Flying navigation is paired with the flying move control set in the constructor.
        return new FlyingPathNavigation(this, world);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // The orbit goal (priority 1) and the wander goal (priority 5) both claim MOVE and have
        // opposite start conditions, live target versus no target, so at most one of them steers
        // at a time.
        this.f_21345_.m_25352_(1, new NovaculaOrbitAndAttackGoal(this));

        this.f_21345_.m_25352_(5, new NovaculaAirWanderGoal(this, 1.0));

        // Candidates are rejected if they share this entity's type, are blocked by
        // NoTargetNamespaceData, or are veiled mobs. Any entity that has the DULL attribute is
        // targeted only when its value is at most zero: a value of 0 is accepted, 0.5 is ignored.
        // Entities without the attribute pass.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, e -> {
            if (e == null) return false;
            if (e.m_6095_() == this.m_6095_()) return false;
            if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), e)) return false;
            if (e instanceof Mob m && VeilMindControl.isVeiled(m)) return false;
            if (e.m_21204_().m_22171_(ThedullingModAttributes.DULL.get()))
                return e.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
            return true;
        }));
        this.f_21346_.m_25352_(4, new HurtByTargetGoal(this, new Class[0]).m_26044_(new Class[0]));

        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        this.f_21345_.m_25352_(7, new FloatGoal(this));
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    public SoundEvent m_7515_() {
        // Each sound is looked up by its resource location on every call rather than held in a
        // field.
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullgrowl"));
    }

    public SoundEvent m_7975_(DamageSource ds) {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
    }

    public SoundEvent m_5592_() {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        // Returns false without calling super, so none of the parent's handling for these
        // arguments runs.
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Three damage types, and any source whose message id is "inWall", are refused with false
        // before the parent sees them. Every other source goes to super unchanged.
        if (source.m_276093_(DamageTypes.f_268631_))
            return false;
        if (source.m_276093_(DamageTypes.f_268671_))
            return false;
        if (source.m_276093_(DamageTypes.f_268722_))
            return false;
        if ("inWall".equals(source.m_19385_()))
            return false;
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Stores the synced texture name so a reload restores the same appearance.
        compound.m_128359_("Texture", this.getTexture());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // The key check keeps the default "novacula1" for tags saved without a texture.
        if (compound.m_128441_("Texture"))
            this.setTexture(compound.m_128461_("Texture"));
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        this.m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Scaling by 1f returns the parent's dimensions at the same size.
        return super.m_6972_(pose).m_20388_(1f);
    }

    @Override
    protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
    }

    /**
     * The argument is ignored and true is always passed to super, so any caller, including m_8107_
     * below, ends with the same state.
     */
    @Override
    public void m_20242_(boolean ignored) {
        super.m_20242_(true);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Reapplied on every AI step, which undoes any change made through the parent between
        // steps.
        this.m_20242_(true);
    }

    public static void init() {
        // Spawns are allowed only off Peaceful difficulty and only when both the Monster and Mob
        // placement checks pass for that position.
        SpawnPlacements.m_21754_(ThedullingModEntities.NOVACULA.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, world, reason, pos, random) -> (world.m_46791_() != Difficulty.PEACEFUL && Monster.m_219009_(world, pos, random) && Mob.m_217057_(entityType, world, reason, pos, random)));
    }

    private void playAttackAnim() {
        // Starts the main-hand swing; attackingPredicate treats a positive m_21324_ value as the
        // start of a swing and plays the "attack" clip.
        this.m_6674_(InteractionHand.MAIN_HAND);
    }

    private void spawnSawbladeAt(LivingEntity target) {
        // Runs only on the server level, and does nothing for a null or dead target.
        if (this.m_9236_() instanceof ServerLevel sl) {
            if (target == null || !target.m_6084_())
                return;
            var sb = new SawbladeEntity(ThedullingModEntities.SAWBLADE.get(), sl);
            // The blade starts half a block below this entity's position, facing its yaw.
            sb.m_7678_(this.m_20185_(), this.m_20186_() - 0.50D, this.m_20189_(), this.m_146908_(), 0f);
            sb.setOwnerEntity(this);
            // The vector runs from the blade's spawn point to the target's position and is not
            // normalized, so its length equals the distance between them.
            Vec3 dir = target.m_20182_().m_82546_(sb.m_20182_());
            sb.setTravelDirection(dir);
            sl.m_7967_(sb);
            playAttackAnim();
        }
    }

    /**
     * Fires a "dullshot" projectile straight at the target's eyes.
     */
    private void fireDullshotAt(LivingEntity target) {
        // Runs only on the server level; a null or dead target, an unregistered
        // "thedulling:dullshot" type, or a created entity that is not a Projectile all end the
        // call without firing or animating.
        if (this.m_9236_() instanceof ServerLevel sl) {
            if (target == null || !target.m_6084_())
                return;

            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("thedulling", "dullshot"));
            if (type == null)
                return;

            Entity e = type.m_20615_(sl);
            if (!(e instanceof Projectile proj))
                return;

            proj.m_5602_(this);
            // The projectile starts 0.2 blocks above this entity's position, with its yaw and
            // pitch, and is owned by this entity so its hits can be traced back here.
            proj.m_7678_(this.m_20185_(), this.m_20186_() + 0.20D, this.m_20189_(), this.m_146908_(), this.m_146909_());
            Vec3 to = target.m_146892_().m_82546_(proj.m_20182_());
            proj.m_6686_(to.f_82479_, to.f_82480_, to.f_82481_, 1.15f, 0.0f);
            sl.m_7967_(proj);
            playAttackAnim();
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the base Mob attributes and sets eight values on top of them.
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.40
        );
        builder = builder.m_22268_(Attributes.f_22276_, 70);
        builder = builder.m_22268_(Attributes.f_22284_, 10);
        builder = builder.m_22268_(Attributes.f_22281_, 13);
        builder = builder.m_22268_(Attributes.f_22277_, 64);
        builder = builder.m_22268_(Attributes.f_22278_, 0.8);
        builder = builder.m_22268_(Attributes.f_22282_, 2);
        builder = builder.m_22268_(Attributes.f_22280_, 0.4);
        return builder;
    }

    private PlayState movementPredicate(AnimationState event) {
        // Loops "idle" while no one-shot clip is requested, and stops otherwise so it does not
        // play over the procedure controller.
        if (this.animationprocedure.equals("empty")) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        return PlayState.STOP;
    }

    private PlayState attackingPredicate(AnimationState event) {
        double d1 = this.m_20185_() - this.f_19790_;
        double d0 = this.m_20189_() - this.f_19792_;
        float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);
        // A new swing is latched once and its game time is recorded. Later positive readings
        // during the same swing do not move lastSwing.
        if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
            this.swinging = true;
            this.lastSwing = this.m_9236_().m_46467_();
        }
        // The swing flag clears six ticks after it was set: a swing latched at game time 100
        // clears once the time reaches 106.
        if (this.swinging && this.lastSwing + 6L <= this.m_9236_().m_46467_()) {
            this.swinging = false;
        }
        // The "attack" clip is restarted only after the controller has stopped, so a clip still
        // playing is not restarted on every frame.
        if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            event.getController().forceAnimationReset();
            return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
        }
        return PlayState.CONTINUE;
    }

    /**
     * Name of the procedure clip seen on the previous call, used to spot a newly requested clip.
     */
    String prevAnim = "empty";

    private PlayState procedurePredicate(AnimationState event) {
        // Enters when a requested clip has finished (controller stopped) or when the request has
        // changed. For example, with prevAnim "empty" and animationprocedure set to "a", the
        // second clause holds, the controller is reset and "a" starts from its beginning; later
        // frames re-enter only once the controller stops, which then clears the request.
        if (!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED || (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
            if (!animationprocedure.equals(prevAnim))
                event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                // Clearing the request here makes the next call take the "empty" branch, which
                // resets prevAnim and stops the controller.
                this.animationprocedure = "empty";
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
        // Counts up f_20919_ once per call and replaces the parent's version completely; on the
        // twentieth call the entity is removed with reason KILLED and m_21226_ runs.
        ++this.f_20919_;
        if (this.f_20919_ == 20) {
            this.m_142687_(RemovalReason.KILLED);
            this.m_21226_();
        }
    }

    public String getSyncedAnimation() {
        // Reads the synced ANIMATION string, which is separate from the local animationprocedure
        // field that procedurePredicate uses.
        return this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // The three controllers run side by side: a looping idle, a swing-triggered attack, and
        // one-shot procedure clips.
        data.add(new AnimationController(this, "movement", 1, this::movementPredicate));
        data.add(new AnimationController(this, "attacking", 1, this::attackingPredicate));
        data.add(new AnimationController(this, "procedure", 1, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    // ---------------- Combat AI ----------------

    private static final class NovaculaOrbitAndAttackGoal extends Goal {
        /**
         * The entity this goal steers, fixed in the constructor.
         */
        private final NovaculaEntity m;

        // Orbit + altitude
        private static final double ORBIT_RADIUS = 7.0;
        /**
         * The orbit angle advances 0.14 radians per call of computeOrbitPos, so one full circle of
         * radius 7 takes about 45 ticks (6.283 / 0.14).
         */
        private static final double ORBIT_ANGULAR_SPEED = 0.14;
        private static final double PREFERRED_HEIGHT = 2.8;
        /**
         * Size of the vertical detour tried by adjustIfColliding when the orbit point is blocked.
         */
        private static final double HEIGHT_STEP = 1.15;

        // Melee
        private static final double MELEE_RANGE = 2.6;
        /**
         * Counted down once at the top of every tick that has a target, so melee hits land at
         * least 12 ticks apart.
         */
        private static final int MELEE_COOLDOWN_TICKS = 12;

        // Ranged cadence
        private static final int SAW_MIN = 40, SAW_MAX = 80;
        /**
         * Ranged cooldowns are drawn inclusively: sawblades every 40 to 80 counted ticks,
         * dullshots every 50 to 70.
         */
        private static final int SHOT_MIN = 50, SHOT_MAX = 70;

        // Rush tuning
        private static final int RUSH_MIN = 100, RUSH_MAX = 200;
        /**
         * A rush gives up after 70 ticks, and every end of a rush is followed by 35 ticks of
         * retreat.
         */
        private static final int RUSH_MAX_TICKS = 70;
        private static final int RETREAT_TICKS = 35;

        private LivingEntity target;
        private double angle;
        /**
         * orbitDir is +1 or -1 and flips when the orbit point and both vertical detours are
         * blocked; verticalDir is the side tried first for the detour and keeps whichever side
         * last worked.
         */
        private int orbitDir = 1;
        private int verticalDir = 1;

        private int sawCooldown = 0;
        private int dullshotCooldown = 0;
        private int rushCooldown = 0;
        private int meleeCooldown = 0;

        private boolean rushing = false;
        private int rushTicks = 0;
        private int retreatTicks = 0;

        NovaculaOrbitAndAttackGoal(NovaculaEntity mob) {
            this.m = mob;
            // Claiming MOVE and LOOK keeps other goals that need either flag from running at the
            // same time.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity t = m.m_5448_();
            // Start and continue conditions are the same: there must be a live target.
            return t != null && t.m_6084_();
        }

        @Override
        public boolean m_8045_() {
            LivingEntity t = m.m_5448_();
            return t != null && t.m_6084_();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8056_() {
            this.target = m.m_5448_();
            // A random starting angle in [0, 2π) and a random direction keep separate entities
            // from circling in step.
            this.angle = m.m_217043_().m_188500_() * Math.PI * 2.0;
            this.orbitDir = m.m_217043_().m_188499_() ? 1 : -1;
            this.verticalDir = 1;

            // Cooldowns are randomized at start so the first sawblade, dullshot and rush do not
            // fire on the first tick.
            this.sawCooldown = randBetween(SAW_MIN, SAW_MAX);
            this.dullshotCooldown = randBetween(SHOT_MIN, SHOT_MAX);
            this.rushCooldown = randBetween(RUSH_MIN, RUSH_MAX);

            this.rushing = false;
            this.rushTicks = 0;
            this.retreatTicks = 0;
            this.meleeCooldown = 0;

            this.m.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            // The target is read again each tick because targeting goals can change it; with none,
            // the tick ends before any cooldown is counted.
            this.target = this.m.m_5448_();
            if (this.target == null)
                return;

            if (meleeCooldown > 0)
                meleeCooldown--;

            this.m.m_21563_().m_24960_(target, 30, 30);

            boolean los = this.m.m_142582_(target);
            double dist = this.m.m_20270_(target);
            // dy is positive when this entity is above the target's feet; the sawblade check uses
            // it later.
            double dy = this.m.m_20186_() - target.m_20186_();

            // ---- Rush state ----
            if (rushing) {
                doRushTick();
                return;
            }
            if (retreatTicks > 0) {
                doRetreatTick();
                return;
            }

            // ---- Normal orbit ----
            Vec3 orbitPos = computeOrbitPos();
            Vec3 adjusted = adjustIfColliding(orbitPos);
            // The orbit point changes every tick, so the move control is always chasing a point
            // that keeps moving around the target.
            this.m.f_21342_.m_6849_(adjusted.f_82479_, adjusted.f_82480_, adjusted.f_82481_, 1.00);

            // Melee if close
            if (dist <= MELEE_RANGE && meleeCooldown == 0) {
                this.m.m_7327_(target);
                this.m.playAttackAnim();
                meleeCooldown = MELEE_COOLDOWN_TICKS;

                // brief backward nudge, then resume orbit next tick
                Vec3 away = this.m.m_20182_().m_82546_(target.m_20182_());
                if (away.m_82556_() < 1.0E-6)
                    away = new Vec3(0, 0, 1);
                away = away.m_82541_();
                Vec3 backoff = this.m.m_20182_().m_82520_(away.f_82479_ * 3.2, 0.4, away.f_82481_ * 3.2);
                this.m.f_21342_.m_6849_(backoff.f_82479_, backoff.f_82480_, backoff.f_82481_, 1.25);
                return;
            }

            // Rush when LOS (cooldown-gated)
            if (los && --rushCooldown <= 0) {
                rushing = true;
                rushTicks = 0;
                return;
            }

            // Sawblade only when ABOVE and at decent distance
            if (--sawCooldown <= 0) {
                boolean heightOk = dy >= 1.2 && dy <= 7.0;
                boolean rangeOk = dist >= 4.8 && dist <= (ORBIT_RADIUS + 3.5);
                if (heightOk && rangeOk)
                    this.m.spawnSawbladeAt(target);
                sawCooldown = randBetween(SAW_MIN, SAW_MAX);
            }

            // Dullshot whenever visible (cooldown-gated)
            if (los && --dullshotCooldown <= 0) {
                this.m.fireDullshotAt(target);
                dullshotCooldown = randBetween(SHOT_MIN, SHOT_MAX);
            }
        }

        private void doRushTick() {
            // A target that died or vanished mid-rush still passes through the normal retreat.
            if (target == null || !target.m_6084_()) {
                endRushToRetreat();
                return;
            }

            rushTicks++;

            // Aim at target body height a bit
            Vec3 dest = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.50, 0.0);

            // fast dash
            this.m.f_21342_.m_6849_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 1.35);

            // Reaching within 2.4 blocks lands one hit and ends the rush; otherwise the dash stops
            // after RUSH_MAX_TICKS.
            if (this.m.m_20270_(target) <= 2.4) {
                this.m.m_7327_(target);
                this.m.playAttackAnim();
                endRushToRetreat();
                return;
            }

            if (rushTicks >= RUSH_MAX_TICKS) {
                endRushToRetreat();
            }
        }

        private void endRushToRetreat() {
            rushing = false;
            // The rush timer is not counted during retreat, because the tick returns before the
            // rush check.
            retreatTicks = RETREAT_TICKS;
            rushCooldown = randBetween(RUSH_MIN, RUSH_MAX);
        }

        /**
         * Retreat only circles back onto the orbit at speed 1.15; no attacks are made until
         * retreatTicks reaches zero.
         */
        private void doRetreatTick() {
            retreatTicks--;

            // After rush, reposition back into orbit (no immediate re-dash)
            Vec3 orbitPos = computeOrbitPos();
            Vec3 adjusted = adjustIfColliding(orbitPos);
            this.m.f_21342_.m_6849_(adjusted.f_82479_, adjusted.f_82480_, adjusted.f_82481_, 1.15);
        }

        private Vec3 computeOrbitPos() {
            // The angle changes on every call, so calling this more than once per tick would speed
            // up the orbit.
            angle += ORBIT_ANGULAR_SPEED * orbitDir;

            // For a target standing at y 64 with height 1.8, the point sits at 64 + 2.8 + 0.63 =
            // 67.43; the extra part reaches its cap of 3 once the target is about 8.57 tall.
            double baseY = target.m_20186_() + PREFERRED_HEIGHT + Math.min(3.0, target.m_20206_() * 0.35);
            double x = target.m_20185_() + Math.cos(angle) * ORBIT_RADIUS;
            double z = target.m_20189_() + Math.sin(angle) * ORBIT_RADIUS;
            double y = baseY;

            return new Vec3(x, y, z);
        }

        private Vec3 adjustIfColliding(Vec3 desired) {
            Vec3 cur = this.m.m_20182_();
            Vec3 delta = desired.m_82546_(cur);

            // Tests the bounding box moved by the full delta with m_45756_; if that passes, the
            // orbit point is used unchanged.
            if (this.m.m_9236_().m_45756_(this.m, this.m.m_20191_().m_82383_(delta))) {
                return desired;
            }

            Vec3 upTry = desired.m_82520_(0, verticalDir * HEIGHT_STEP, 0);
            Vec3 upDelta = upTry.m_82546_(cur);
            if (this.m.m_9236_().m_45756_(this.m, this.m.m_20191_().m_82383_(upDelta)))
                return upTry;

            // verticalDir is flipped before the second try and stays flipped if that try works, so
            // the next blocked tick tries that side first.
            verticalDir *= -1;
            Vec3 downTry = desired.m_82520_(0, verticalDir * HEIGHT_STEP, 0);
            Vec3 downDelta = downTry.m_82546_(cur);
            if (this.m.m_9236_().m_45756_(this.m, this.m.m_20191_().m_82383_(downDelta)))
                return downTry;

            // When every try fails, the orbit direction reverses and the point is lowered by 0.8.
            orbitDir *= -1;
            return desired.m_82520_(0, -0.8, 0);
        }

        private int randBetween(int min, int max) {
            // Inclusive range: randBetween(40, 80) adds nextInt(41) to 40, giving 40 to 80. If max
            // is below min, the bound is held at 1 and min is returned.
            return min + this.m.m_217043_().m_188503_(Math.max(1, (max - min + 1)));
        }
    }

    /**
     * Wanders through the air while there is no target.
     */
    private static final class NovaculaAirWanderGoal extends Goal {
        private final NovaculaEntity m;
        private final double speed;
        /**
         * Starting at 0 makes the first tick pick a destination at once, because --0 gives -1.
         */
        private int cooldown = 0;

        NovaculaAirWanderGoal(NovaculaEntity m, double speed) {
            this.m = m;
            this.speed = speed;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Runs only while no target is set, the opposite of the orbit goal's condition.
            return m.m_5448_() == null;
        }

        @Override
        public boolean m_8045_() {
            return m.m_5448_() == null;
        }

        @Override
        public boolean m_183429_() {
            return false;
        }

        @Override
        public void m_8037_() {
            if (--cooldown > 0)
                return;
            // A new destination is chosen every 20 to 59 ticks.
            cooldown = 20 + m.m_217043_().m_188503_(40);

            // x and z fall within 12 blocks either way; the y offset runs from -9 to +2, so
            // wandering tends to drift downward until the ground limit below takes over.
            double x = m.m_20185_() + (m.m_217043_().m_188500_() * 2.0 - 1.0) * 12.0;
            double z = m.m_20189_() + (m.m_217043_().m_188500_() * 2.0 - 1.0) * 12.0;
            double y = m.m_20186_() + (m.m_217043_().m_188503_(12) - 9);

            // keep the destination above the ground and inside the world's height range
            int hx = Mth.m_14107_(x);
            int hz = Mth.m_14107_(z);
            int ground = m.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, hx, hz);
            // For example, a picked y of 60 over ground at 70 is raised to 72, then kept two
            // blocks inside the level's minimum and maximum build heights.
            y = Math.max(y, ground + 2.0);
            y = Mth.m_14008_(y, m.m_9236_().m_141937_() + 2, m.m_9236_().m_151558_() - 2);

            // Uses the speed given at registration, 1.0 in m_8099_.
            m.f_21342_.m_6849_(x, y, z, speed);
        }
    }
}
