/*
 * A heavily armored PathfinderMob with GeckoLib animation that hunts hostile mobs and marked
 * villager threats by flying straight at them. It filters nearly all incoming damage, resists
 * pushing and pistons, regenerates slowly, and can be stunned by sonic damage. Its synced entity
 * data (flight flag, stun countdown, attack countdown, texture, animation name) is the state
 * shared between the damage filter, the per-tick update in m_8107_ and the nested flight goal. The
 * goal steers a velocity vector toward its target each tick, tunnels through blocks along the way
 * and lands impacts with effects, explosions and screen shake. Every getter and setter depends on
 * m_8097_ having defined the synced keys first.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.VfxWaveManager;
import net.mcreator.thedulling.event.ThraggagerVillagerDefenseEvents;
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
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

public class ThraggagerEntity extends PathfinderMob implements GeoEntity {
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(ThraggagerEntity.class,
            EntityDataSerializers.f_135035_);
    /**
     * Synced animation name, read and written only through getSyncedAnimation and setAnimation; it
     * is separate from animationprocedure, which is what the procedure controller actually plays.
     */
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(ThraggagerEntity.class,
            EntityDataSerializers.f_135030_);
    /**
     * Synced texture name; defaults to "thraggcleric" in m_8097_ and is the only extra value saved
     * to NBT, under the "Texture" key.
     */
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(ThraggagerEntity.class,
            EntityDataSerializers.f_135030_);
    /**
     * Synced melee countdown kept in 0..10: set to 10 on each melee attempt and lowered by one per
     * server tick in m_8107_, so clients can read how far the swing has progressed.
     */
    public static final EntityDataAccessor<Integer> ATTACK_ANIM_TICKS = SynchedEntityData.m_135353_(ThraggagerEntity.class,
            EntityDataSerializers.f_135028_);
    /**
     * Synced flight flag; setFlightMode also mirrors it into m_20242_, and the takeoff effects
     * fire only when this flips from false to true.
     */
    public static final EntityDataAccessor<Boolean> FLIGHT_MODE = SynchedEntityData.m_135353_(ThraggagerEntity.class,
            EntityDataSerializers.f_135035_);
    /**
     * Synced sonic stun countdown; set to 200 by sonic damage and counted down in m_8107_; while
     * it is above zero, flight and melee are refused.
     */
    public static final EntityDataAccessor<Integer> SONIC_STUN_TICKS = SynchedEntityData.m_135353_(ThraggagerEntity.class,
            EntityDataSerializers.f_135028_);
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private boolean swinging;
    private boolean lastloop;
    private long lastSwing;
    /**
     * "empty" is the sentinel for no one-shot animation; the movement controller loops idle only
     * while it holds, and procedurePredicate puts it back when a one-shot finishes.
     */
    public String animationprocedure = "empty";
    public transient boolean thraggFlightRotInitialized = false;
    public transient float thraggFlightRotX = 0.0F;

    public transient float thraggFlightRotY = 0.0F;
    public transient float thraggFlightRotZ = 0.0F;

    /**
     * Spawn-packet constructor; it ignores the packet and builds the entity from the registered
     * THRAGGAGER type.
     */
    public ThraggagerEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.THRAGGAGER.get(), world);
    }

    public ThraggagerEntity(EntityType<ThraggagerEntity> type, Level world) {
        super(type, world);
        f_21364_ = 3000;
        m_21557_(false);
        m_274367_(2.6F);
        m_21530_();
    }

    /**
     * Defines every synced key with its default. A get or set on a key that is not defined here
     * fails, so a new accessor needs a matching line.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "thraggcleric");
        this.f_19804_.m_135372_(ATTACK_ANIM_TICKS, 0);
        this.f_19804_.m_135372_(FLIGHT_MODE, false);
        this.f_19804_.m_135372_(SONIC_STUN_TICKS, 0);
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

    /**
     * The flight goal at priority 1 claims MOVE, LOOK and JUMP, so stroll, look-around and float
     * run only while it is idle. Retaliation at 4 ranks ahead of the nearest-target search at 5.
     * That search accepts any Enemy, or any entity that ThraggagerVillagerDefenseEvents has
     * marked, and never the mob itself.
     */
    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(1, new ThraggagerFlightAttackGoal(this));
        this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(4, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(5,
                new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true, false,
                        entity -> entity != this && (entity instanceof Enemy
                                || ThraggagerVillagerDefenseEvents.isMarkedVillagerThreat(entity))));
        this.f_21345_.m_25352_(6, new FloatGoal(this));
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Each sound is looked up by id in the Forge registry at call time, and the registry result is
     * returned as is.
     */
    @Override
    public SoundEvent m_7515_() {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS
                .getValue(new ResourceLocation("entity.villager.ambient"));
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS
                .getValue(new ResourceLocation("entity.villager.hurt"));
    }

    @Override
    public SoundEvent m_5592_() {
        return (SoundEvent) ForgeRegistries.SOUND_EVENTS
                .getValue(new ResourceLocation("entity.villager.death"));
    }

    /**
     * Order matters here. The "genericKill" source is checked first, so it skips every filter
     * below, including the 20-point floor. The sonic stun starts before any rejection, so a sonic
     * hit stuns even when its damage is then refused. The listed types and "inWall" are ignored
     * outright. Any other hit below 20 is dropped: a 19-point hit returns false, while a 25-point
     * hit reaches super and is then capped to 2 by m_6475_.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (isKillCommandDamage(source)) {
            return super.m_6469_(source, amount);
        }

        if (isSonicShriekDamage(source)) {
            beginSonicStun();
        }

        if (isTemperatureDamage(source)) {
            return false;
        }
        if (source.m_276093_(DamageTypes.f_268671_)) {
            return false;
        }
        if (source.m_276093_(DamageTypes.f_268585_)) {
            return false;
        }
        if (source.m_276093_(DamageTypes.f_268722_)) {
            return false;
        }
        if (source.m_276093_(DamageTypes.f_268450_)) {
            return false;
        }
        if (source.m_276093_(DamageTypes.f_268565_)) {
            return false;
        }
        if (source.m_276093_(DamageTypes.f_268482_)) {
            return false;
        }
        if (source.m_276093_(DamageTypes.f_268493_)) {
            return false;
        }
        if ("inWall".equals(source.m_19385_())) {
            return false;
        }
        if (amount < 20.0F) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    /**
     * Second stage of the damage filter: any amount that got through is capped at 2, unless it is
     * the "genericKill" source. For example, a 25-point hit lands as 2.
     */
    @Override
    protected void m_6475_(DamageSource source, float amount) {
        if (!isKillCommandDamage(source) && amount > 2.0F) {
            amount = 2.0F;
        }
        super.m_6475_(source, amount);
    }

    /**
     * Null-safe match on the source's message id string rather than on a damage type key.
     */
    private static boolean isKillCommandDamage(DamageSource source) {
        return source != null && "genericKill".equals(source.m_19385_());
    }

    /**
     * Matches either the damage type key or the "sonic_boom" message id, so sources that carry
     * only one of them still count.
     */
    private static boolean isSonicShriekDamage(DamageSource source) {
        return source != null && (source.m_276093_(DamageTypes.f_268679_)
                || "sonic_boom".equals(source.m_19385_()));
    }

    /**
     * True when the source matches any one of these five damage type keys. m_6469_ rejects such
     * hits outright, after the sonic check.
     */
    private static boolean isTemperatureDamage(DamageSource source) {
        return source != null && (source.m_276093_(DamageTypes.f_268631_)
                || source.m_276093_(DamageTypes.f_268468_)
                || source.m_276093_(DamageTypes.f_268546_)
                || source.m_276093_(DamageTypes.f_268434_)
                || source.m_276093_(DamageTypes.f_268444_));
    }

    public int getSonicStunTicks() {
        return this.f_19804_.m_135370_(SONIC_STUN_TICKS);
    }

    /**
     * Negative values are clamped to 0, so isSonicStunned is true only for a positive countdown.
     */
    public void setSonicStunTicks(int ticks) {
        this.f_19804_.m_135381_(SONIC_STUN_TICKS, Math.max(0, ticks));
    }

    public boolean isSonicStunned() {
        return getSonicStunTicks() > 0;
    }

    /**
     * Starts a 200-tick freeze. Flight and pathing stop, and horizontal velocity is zeroed. Only
     * downward vertical motion is kept, via min(y, 0), so the mob falls and never rises. m_8107_
     * repeats the same freeze on every stunned tick.
     */
    private void beginSonicStun() {
        setSonicStunTicks(200);
        setFlightMode(false);
        this.m_21573_().m_26573_();
        this.m_20334_(0.0D, Math.min(this.m_20184_().f_82480_, 0.0D), 0.0D);
        this.f_19789_ = 0.0F;
    }

    /**
     * Refuses null instances, a null effect, and every effect whose category is not BENEFICIAL, so
     * both harmful and neutral effects are rejected. Only beneficial ones reach the base check.
     */
    @Override
    public boolean m_7301_(MobEffectInstance effectInstance) {
        if (effectInstance == null || effectInstance.m_19544_() == null) {
            return false;
        }
        if (effectInstance.m_19544_().m_19483_() != MobEffectCategory.BENEFICIAL) {
            return false;
        }
        return super.m_7301_(effectInstance);
    }

    @Override
    public boolean m_6051_() {
        return false;
    }

    @Override
    public boolean m_142079_() {
        return false;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    @Override
    public boolean m_6128_() {
        return true;
    }

    /**
     * Left empty, so calls with a strength and direction have no effect on this entity.
     */
    @Override
    public void m_147240_(double strength, double x, double z) {
    }

    /**
     * Left empty, so velocity added through this method does nothing. m_7334_ below calls the same
     * method on the other entity, so two of these mobs cannot shove each other this way.
     */
    @Override
    public void m_5997_(double x, double y, double z) {
    }

    /**
     * Pushes the other entity away horizontally with a fixed magnitude of 0.12, whatever the
     * distance. Entities for which m_6094_ is false, and the mob itself, are skipped. For example,
     * with the other entity 3 blocks east: dx = 3, distSqr = 9, strength = 0.12 / 3 = 0.04, giving
     * a push of (0.12, 0, 0).
     */
    @Override
    public void m_7334_(Entity entity) {
        if (entity == null || entity == this || !entity.m_6094_()) {
            return;
        }

        double dx = entity.m_20185_() - this.m_20185_();
        double dz = entity.m_20189_() - this.m_20189_();
        double distSqr = dx * dx + dz * dz;
        // Near-total overlap is skipped, because dividing by a near-zero length would produce a
        // huge push or no usable direction.
        if (distSqr < 1.0E-4D) {
            return;
        }

        double strength = 0.12D / Math.sqrt(distSqr);
        entity.m_5997_(dx * strength, 0.0D, dz * strength);
    }

    /**
     * For one specific block the base call is skipped, so that block's motion multiplier never
     * applies to this mob; every other state goes through unchanged.
     */
    @Override
    public void m_7601_(BlockState state, Vec3 motionMultiplier) {
        if (state != null && state.m_60713_(Blocks.f_152499_)) {
            return;
        }
        super.m_7601_(state, motionMultiplier);
    }

    /**
     * Piston moves are refused: the mob stays put and breaks nearby piston parts instead. All
     * other mover types move normally.
     */
    @Override
    public void m_6478_(MoverType type, Vec3 movement) {
        if (type == MoverType.PISTON) {
            breakNearbyPistonForTryingToMoveMe();
            return;
        }
        super.m_6478_(type, movement);
    }

    /**
     * Server-side only. Scans the 7x7x7 cube (343 positions) around the mob's block position and
     * removes any piston part without drops. One sound plays, pitched 0.85 to 1.05, and only if at
     * least one block was removed.
     */
    private void breakNearbyPistonForTryingToMoveMe() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        BlockPos center = this.m_20183_();
        int radius = 3;
        boolean brokeAny = false;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -radius, -radius),
                center.m_7918_(radius, radius, radius))) {
            BlockState state = serverLevel.m_8055_(pos);
            if (!isPistonPart(state)) {
                continue;
            }
            serverLevel.m_46961_(pos, false);
            brokeAny = true;
        }

        if (brokeAny) {
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12601_,
                    SoundSource.BLOCKS, 1.2F, 0.85F + this.m_217043_().m_188501_() * 0.2F);
        }
    }

    /**
     * True for any of the four piston-related block kinds checked here; used only by the piston
     * scan above.
     */
    private static boolean isPistonPart(BlockState state) {
        return state.m_60713_(Blocks.f_50039_)
                || state.m_60713_(Blocks.f_50032_)
                || state.m_60713_(Blocks.f_50040_)
                || state.m_60713_(Blocks.f_50110_);
    }

    /**
     * Only the texture is added to the save data. Flight mode, stun and attack countdowns are not
     * written, so they return to their m_8097_ defaults after a reload.
     */
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128359_("Texture", this.getTexture());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // The key check leaves the default texture in place for saves that lack "Texture".
        if (compound.m_128441_("Texture")) {
            this.setTexture(compound.m_128461_("Texture"));
        }
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        this.m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // A scale of 1 returns the base dimensions unchanged; a different factor would resize the
        // box for every pose.
        return super.m_6972_(pose).m_20388_(1f);
    }

    public static void init() {
    }

    /**
     * Builds on the Mob.m_21552_ defaults. The f_22277_ value of 32 also feeds the flight goal's
     * memory range: max(160, 32 * 4) = 160 blocks.
     */
    public static AttributeSupplier.Builder createAttributes() {
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.2);
        builder = builder.m_22268_(Attributes.f_22276_, 40);
        builder = builder.m_22268_(Attributes.f_22284_, 20);
        builder = builder.m_22268_(Attributes.f_22281_, 100);
        builder = builder.m_22268_(Attributes.f_22277_, 32);
        builder = builder.m_22268_(Attributes.f_22278_, 1);
        builder = builder.m_22268_(Attributes.f_22282_, 10);
        return builder;
    }

    /**
     * Loops idle only while no one-shot is pending. Otherwise it returns STOP, so the procedure
     * controller alone drives the model.
     */
    private PlayState movementPredicate(AnimationState event) {
        if (animationprocedure.equals("empty")) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        return PlayState.STOP;
    }

    /**
     * Last procedure name seen by procedurePredicate, used to tell a newly requested animation
     * from one that is still playing.
     */
    String prevAnim = "empty";

    /**
     * Worked trace: with animationprocedure "attack" and prevAnim "empty", the name differs, so
     * the controller is reset and starts "attack", and prevAnim becomes "attack". Later frames
     * with the same name and a running controller fall through and return CONTINUE. Once the
     * controller reports STOPPED, the first test passes again without a reset; the stopped state
     * then clears the name to "empty" and resets, and prevAnim follows to "empty". The next frame
     * returns STOP.
     */
    private PlayState procedurePredicate(AnimationState event) {
        if ((!animationprocedure.equals("empty")
                && event.getController().getAnimationState() == AnimationController.State.STOPPED)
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

    /**
     * Bumps f_20919_ on each call. The equality test means removal with reason KILLED, followed by
     * m_21226_, runs a single time as the counter reaches 20.
     */
    @Override
    protected void m_6153_() {
        this.f_20919_++;
        if (this.f_20919_ == 20) {
            this.m_142687_(Entity.RemovalReason.KILLED);
            this.m_21226_();
        }
    }

    public boolean isFlightMode() {
        return this.f_19804_.m_135370_(FLIGHT_MODE);
    }

    /**
     * A stun overrides any request to fly. wasFlying is read before the write, so the air wave,
     * screen shake, explosion and takeoff sound fire only on a false-to-true change on the server.
     * This matters because the flight goal calls this with true on every tick; without the guard,
     * the mob would explode continuously.
     */
    public void setFlightMode(boolean flying) {
        if (flying && isSonicStunned()) {
            flying = false;
        }

        boolean wasFlying = this.f_19804_.m_135370_(FLIGHT_MODE);
        this.f_19804_.m_135381_(FLIGHT_MODE, flying);
        this.m_20242_(flying);

        if (!this.m_9236_().f_46443_ && flying && !wasFlying && this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 origin = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D);
            VfxWaveManager.startAirWave(serverLevel, origin, 11.0D, 12);
            sendNearbyScreenShake(serverLevel, origin, 28.0D, 8, 0.55F);
            // A power-3 explosion centred on the mob and credited to it as source. The takeoff
            // sound plays only if the mod's "takeoff" id is registered.
            serverLevel.m_255391_(this, this.m_20185_(), this.m_20227_(0.35D), this.m_20189_(), 3.0F, false,
                    Level.ExplosionInteraction.MOB);
            SoundEvent takeoff = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "takeoff"));
            if (takeoff != null) {
                serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), takeoff, SoundSource.HOSTILE,
                        2.0F, 0.9F + this.m_217043_().m_188501_() * 0.2F);
            }
        }
    }

    public int getAttackAnimTicks() {
        return this.f_19804_.m_135370_(ATTACK_ANIM_TICKS);
    }

    /**
     * Clamps into 0..10, so setAttackAnimTicks(15) stores 10 and setAttackAnimTicks(-3) stores 0.
     */
    public void setAttackAnimTicks(int ticks) {
        this.f_19804_.m_135381_(ATTACK_ANIM_TICKS, Math.max(0, Math.min(ticks, 10)));
    }

    public void triggerMeleeAttackAnimation() {
        setAttackAnimTicks(10);
    }

    /**
     * Runs on both sides, but the countdowns and healing are server-only. A full stun of 200 lasts
     * 200 server ticks, re-freezing flight, pathing and horizontal motion on each of them. The mob
     * heals 1 point whenever f_19797_ is a multiple of 20, while alive and below max health.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        this.m_146917_(0);

        if (!this.m_9236_().f_46443_) {
            if (getAttackAnimTicks() > 0) {
                setAttackAnimTicks(getAttackAnimTicks() - 1);
            }
            if (getSonicStunTicks() > 0) {
                setSonicStunTicks(getSonicStunTicks() - 1);
                setFlightMode(false);
                this.m_21573_().m_26573_();
                this.m_20334_(0.0D, Math.min(this.m_20184_().f_82480_, 0.0D), 0.0D);
                this.f_19789_ = 0.0F;
            }
            if (this.f_19797_ % 20 == 0 && this.m_6084_() && this.m_21223_() < this.m_21233_()) {
                this.m_5634_(1.0F);
            }
        }
    }

    /**
     * Refused outright while stunned. The target's max health and alive state are captured before
     * super, because the hit may kill it. The swing animation and hand swing start even if the hit
     * then fails. flightImpact also calls this, so flight strikes use the same path.
     */
    @Override
    public boolean m_7327_(Entity entity) {
        if (isSonicStunned()) {
            return false;
        }

        float targetMaxHealth = 0.0F;
        boolean targetWasAlive = false;
        if (entity instanceof LivingEntity living) {
            targetMaxHealth = living.m_21233_();
            targetWasAlive = living.m_6084_();
        }

        triggerMeleeAttackAnimation();
        this.m_6674_(InteractionHand.MAIN_HAND);

        boolean hurt = super.m_7327_(entity);

        // The sound plays only on the server, for a landed hit that turned a living target with
        // more than 100 max health into a dead one. For example, a 120-max target killed by the
        // hit triggers it, while a 20-max target never does.
        if (hurt
                && !this.m_9236_().f_46443_
                && targetWasAlive
                && targetMaxHealth > 100.0F
                && entity instanceof LivingEntity killedLiving
                && !killedLiving.m_6084_()) {
            playFahhSound();
        }

        return hurt;
    }

    /**
     * Server-only, and silent when the mod's "fahh" sound id is not registered. Pitch varies
     * between 0.92 and 1.08.
     */
    private void playFahhSound() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "fahh"));
        if (sound == null) {
            return;
        }

        serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), sound, SoundSource.HOSTILE,
                2.0F, 0.92F + this.m_217043_().m_188501_() * 0.16F);
    }

    /**
     * Clears a tunnel from fromCenter to toCenter. Spheres of the given radius are placed at
     * evenly spaced points, with at least one step and roughly one step per 0.75 blocks, so
     * neighbouring spheres overlap heavily. The shared visited set makes each block position be
     * tried at most once per call, across both the spheres and the two boxes.
     */
    private static void destroyBlocksAlongFlightPath(ServerLevel level, Vec3 fromCenter, Vec3 toCenter, double radius,
                                                     ThraggagerEntity mob) {
        Vec3 travel = toCenter.m_82546_(fromCenter);
        double distance = travel.m_82553_();
        int samples = Math.max(1, Mth.m_14165_(distance / 0.75D));
        Set<Long> visited = new HashSet<>();

        for (int i = 0; i <= samples; i++) {
            double t = samples <= 0 ? 0.0D : i / (double) samples;
            Vec3 center = fromCenter.m_82549_(travel.m_82490_(t));
            destroyBlocksAroundFlightPoint(level, center, radius, visited);
        }

        // A swept radius alone can miss the body edges, so also clear the hitbox volume
        // and the hitbox stretched along the current path.
        AABB currentBox = mob.m_20191_().m_82400_(0.12D);
        AABB pathBox = mob.m_20191_().m_82369_(travel).m_82400_(0.18D);
        destroyBlocksTouchingHitbox(level, currentBox, visited);
        destroyBlocksTouchingHitbox(level, pathBox, visited);
    }

    /**
     * Scans the cube bounding the sphere. A block counts only if its centre lies within radius.
     * For example, with radius 2.5 and centre (0.5, 64.5, 0.5), block (2, 64, 0) has dx = 2 and is
     * in, while block (3, 64, 0) has dx = 3 and is out.
     */
    private static void destroyBlocksAroundFlightPoint(ServerLevel level, Vec3 center, double radius,
                                                       Set<Long> visited) {
        int minX = Mth.m_14107_(center.f_82479_ - radius);
        int maxX = Mth.m_14107_(center.f_82479_ + radius);
        int minY = Mth.m_14107_(center.f_82480_ - radius);
        int maxY = Mth.m_14107_(center.f_82480_ + radius);
        int minZ = Mth.m_14107_(center.f_82481_ - radius);
        int maxZ = Mth.m_14107_(center.f_82481_ + radius);
        double radiusSqr = radius * radius;

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    double dx = x + 0.5D - center.f_82479_;
                    double dy = y + 0.5D - center.f_82480_;
                    double dz = z + 0.5D - center.f_82481_;
                    if (dx * dx + dy * dy + dz * dz > radiusSqr) {
                        continue;
                    }

                    long key = BlockPos.m_121882_(x, y, z);
                    // visited.add returns false for a position already tried in this call, so
                    // overlapping spheres do not re-test it.
                    if (!visited.add(key)) {
                        continue;
                    }

                    tryBreakFlightBlock(level, new BlockPos(x, y, z));
                }
            }
        }
    }

    /**
     * Unlike the sphere pass there is no distance test: every block cell the box spans, with
     * floored bounds taken inclusively, is tried once.
     */
    private static void destroyBlocksTouchingHitbox(ServerLevel level, AABB box, Set<Long> visited) {
        int minX = Mth.m_14107_(box.f_82288_);
        int maxX = Mth.m_14107_(box.f_82291_);
        int minY = Mth.m_14107_(box.f_82289_);
        int maxY = Mth.m_14107_(box.f_82292_);
        int minZ = Mth.m_14107_(box.f_82290_);
        int maxZ = Mth.m_14107_(box.f_82293_);

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    long key = BlockPos.m_121882_(x, y, z);
                    if (!visited.add(key)) {
                        continue;
                    }
                    tryBreakFlightBlock(level, new BlockPos(x, y, z));
                }
            }
        }
    }

    /**
     * Leaves alone air, any state whose m_60800_ value is negative, and any position that
     * m_155947_ flags or that holds a block entity. Every other block is replaced with the default
     * state of Blocks.f_50016_ using flag value 35. Returns true only when it replaced something;
     * the callers ignore the result.
     */
    private static boolean tryBreakFlightBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }

        float destroySpeed = state.m_60800_(level, pos);
        if (destroySpeed < 0.0F) {
            return false;
        }

        if (state.m_155947_() || level.m_7702_(pos) != null) {
            return false;
        }

        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 35);
        return true;
    }

    /**
     * Both effects last 600 ticks at amplifier 0. The third is added only for players for whom
     * m_21255_ is true.
     */
    private static void applyFlightImpactEffects(LivingEntity target) {
        applyMobEffect(target, "armor_crush", 600, 0);
        applyMobEffect(target, "bleeding", 600, 0);

        if (target instanceof Player player && player.m_21255_()) {
            applyMobEffect(player, "grounded", 600, 0);
        }
    }

    /**
     * Resolves the effect by id in the mod's namespace and does nothing if it is not registered.
     */
    private static void applyMobEffect(LivingEntity target, String effectName, int durationTicks, int amplifier) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("thedulling", effectName));
        if (effect != null) {
            target.m_7292_(new MobEffectInstance(effect, durationTicks, amplifier, false, false, false));
        }
    }

    /**
     * Does nothing if the network channel is absent. Otherwise it sends one packet to each player
     * in the level within radius, compared as squared distance: a radius of 28 admits players up
     * to 784 squared blocks away.
     */
    private static void sendNearbyScreenShake(ServerLevel level, Vec3 origin, double radius, int ticks, float intensity) {
        if (DullingNetwork.CHANNEL == null) {
            return;
        }

        double radiusSqr = radius * radius;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20238_(origin) <= radiusSqr) {
                DullingNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new ScreenShakeS2CPacket(ticks, intensity));
            }
        }
    }

    /**
     * Drives the whole airborne attack. canUse and start switch flight on, tick rebuilds the
     * velocity each tick from lead aiming, turn blending and speed costs, then carves terrain and
     * checks for a swept hit, and stop drops out of flight. flightTarget remembers the target, so
     * the chase survives the mob briefly losing its own target.
     */
    private static class ThraggagerFlightAttackGoal extends Goal {
        private final ThraggagerEntity mob;
        private LivingEntity flightTarget;
        /**
         * Ticks left before another impact may land; set to 12 after each impact and lowered once
         * per tick.
         */
        private int attackCooldown = 0;
        /**
         * Counts ticks spent moving away from the aim point; it rises by 1 on such ticks and falls
         * by 2, never below 0, on other ticks. It feeds recovery and the corrective blend.
         */
        private int awayTicks = 0;

        /**
         * Limits on the length of the velocity written each tick, so they bound per-tick
         * displacement directly.
         */
        private static final double MIN_SPEED = 0.75D;
        private static final double MAX_SPEED = 6.0D;

        // Flight steering profile: the entity starts slow, accelerates in long passes, and wide turns bleed speed.
        private static final double STRAIGHT_ACCELERATION = 0.75D;
        private static final double BASE_TURN_BLEND = 0.15D;
        private static final double HARD_TURN_SPEED_LOSS = 0.38D;
        // Radius of the lane carved through blocks along the flight path.
        private static final double TUNNEL_RADIUS = 2.5D;

        /**
         * Floor for how far a remembered target may be; the attribute-based range replaces it only
         * when it is larger.
         */
        private static final double FLIGHT_TARGET_MEMORY_RANGE = 160.0D;

        public ThraggagerFlightAttackGoal(ThraggagerEntity mob) {
            this.mob = mob;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        /**
         * Starts only from the mob's own current target, and caches it as flightTarget. A stunned
         * mob never starts.
         */
        @Override
        public boolean m_8036_() {
            if (mob.isSonicStunned()) {
                return false;
            }
            LivingEntity target = mob.m_5448_();
            if (isValidFlightTarget(target)) {
                flightTarget = target;
                return true;
            }
            return false;
        }

        /**
         * Continuation can fall back on the remembered target through getActiveFlightTarget, even
         * after the mob has dropped its own.
         */
        @Override
        public boolean m_8045_() {
            if (mob.isSonicStunned()) {
                return false;
            }
            return getActiveFlightTarget() != null;
        }

        /**
         * Counters are reset for a fresh chase. This setFlightMode(true) is the transition that
         * triggers the takeoff effects.
         */
        @Override
        public void m_8056_() {
            attackCooldown = 0;
            awayTicks = 0;
            LivingEntity target = mob.m_5448_();
            if (isValidFlightTarget(target)) {
                flightTarget = target;
            }
            mob.setFlightMode(true);
            mob.m_21573_().m_26573_();
        }

        /**
         * Leaves flight keeping 35% of horizontal momentum and only downward vertical motion, so
         * the mob coasts and drops rather than stopping dead or climbing. For example, motion (2,
         * 1, -4) becomes (0.7, 0, -1.4).
         */
        @Override
        public void m_8041_() {
            mob.setFlightMode(false);
            mob.m_21573_().m_26573_();
            Vec3 motion = mob.m_20184_();
            mob.m_20334_(motion.f_82479_ * 0.35D, Math.min(motion.f_82480_, 0.0D), motion.f_82481_ * 0.35D);
            awayTicks = 0;
            flightTarget = null;
        }

        @Override
        public void m_8037_() {
            // Covers a stun that lands mid-chase: flight and pathing stop here until continuation
            // next checks the stun and ends the goal.
            if (mob.isSonicStunned()) {
                mob.setFlightMode(false);
                mob.m_21573_().m_26573_();
                return;
            }

            LivingEntity target = getActiveFlightTarget();
            if (target == null) {
                return;
            }

            // Re-asserted every tick without re-triggering takeoff, since the flag is already set.
            // Pathing is stopped because velocity is written directly below.
            mob.setFlightMode(true);
            mob.m_21573_().m_26573_();
            mob.f_19789_ = 0.0F;

            if (attackCooldown > 0) {
                attackCooldown--;
            }

            Vec3 selfCenter = mob.m_20191_().m_82399_();
            Vec3 targetCenter = target.m_20191_().m_82399_();
            Vec3 velocity = mob.m_20184_();
            double speed = velocity.m_82553_();

            // Lead the target based on current speed instead of tracking its exact current position.
            double rawDistance = selfCenter.m_82554_(targetCenter);
            // Example: at 30 blocks and speed 3 the lead is 10 ticks, clamped to 8, so a target
            // moving 0.2 per tick east is aimed 1.6 blocks ahead. Speeds below 1 count as 1, which
            // limits how far ahead a slow mob leads.
            double leadTicks = Mth.m_14008_(rawDistance / Math.max(speed, 1.0D), 0.0D, 8.0D);
            Vec3 aimPoint = targetCenter.m_82549_(target.m_20184_().m_82490_(leadTicks));

            Vec3 toAim = aimPoint.m_82546_(selfCenter);
            // If the lead point coincides with the mob, it aims at the target itself. If that is
            // degenerate too, the tick ends with no velocity change, no carving and no hit check.
            if (toAim.m_82556_() < 1.0E-4D) {
                toAim = targetCenter.m_82546_(selfCenter);
            }
            if (toAim.m_82556_() < 1.0E-4D) {
                return;
            }

            Vec3 desiredDir = toAim.m_82541_();
            Vec3 currentDir;
            // A near-still mob has no usable heading, so it takes the desired direction and starts
            // from MIN_SPEED instead of normalising a near-zero vector.
            if (speed > 0.04D) {
                currentDir = velocity.m_82541_();
            } else {
                currentDir = desiredDir;
                speed = MIN_SPEED;
            }

            // 1.0 means perfectly aligned, 0.0 means perpendicular, -1.0 means directly away.
            double dot = Math.max(-1.0D, Math.min(1.0D, currentDir.m_82526_(desiredDir)));
            // Maps alignment to 0..1: aligned gives 0, perpendicular 0.5, and straight away 1.
            double turnSeverity = (1.0D - dot) * 0.5D;

            // Track time spent moving away from the aim point as "wrong-way time" so the mob
            // can commit to a comeback turn instead of drifting.
            double closingSpeed = velocity.m_82526_(desiredDir);
            double distanceToAim = selfCenter.m_82554_(aimPoint);
            // A closing speed below -0.05 means the mob is actually receding from the aim point
            // this tick.
            if (closingSpeed < -0.05D) {
                awayTicks++;
            } else {
                awayTicks = Math.max(0, awayTicks - 2);
            }

            double verticalError = targetCenter.f_82480_ - selfCenter.f_82480_;
            // Example: a target 6 blocks above while the mob drops at -0.3 per tick gives a gap
            // over 4, a vertical speed over 0.12 and opposite signs, so this is true.
            boolean verticalWrongWay = Math.abs(verticalError) > 4.0D
                    && Math.abs(velocity.f_82480_) > 0.12D
                    && Math.signum(verticalError) != Math.signum(velocity.f_82480_);

            // The mob does not have to face away to be orbiting: if the target is close and the
            // closing speed is weak, treat it as circling and commit to a comeback.
            double closingRatio = speed <= 0.001D ? 1.0D : closingSpeed / speed;
            // Example: at 18 blocks with speed 3 and closing speed 0.6, the ratio 0.2 counts as
            // likely orbiting. Badly orbiting also needs a distance under 14 and a ratio under
            // 0.12.
            boolean likelyOrbiting = distanceToAim < 22.0D && closingRatio < 0.32D && speed > 1.2D;
            boolean badlyOrbiting = distanceToAim < 14.0D && closingRatio < 0.12D && speed > 1.2D;

            double recovery = 0.0D;
            // Each wrong-way cue raises recovery and the strongest one wins. For example, 8 away
            // ticks give (8 - 3) / 10 = 0.5, and 13 or more give 1.0.
            if (awayTicks > 3) {
                recovery = Math.max(recovery, Mth.m_14008_((awayTicks - 3) / 10.0D, 0.0D, 1.0D));
            }
            if (verticalWrongWay) {
                recovery = Math.max(recovery, 0.55D);
            }
            if (likelyOrbiting) {
                recovery = Math.max(recovery, badlyOrbiting ? 1.0D : 0.72D);
            }

            // Dynamic turn response:
            // straight chase: slightly wider, punchier acceleration
            // normal arc around player: responsive enough to track circling targets
            // wrong-way trigger: emergency comeback turn
            double baseTurnBlend = BASE_TURN_BLEND * (1.0D - 0.45D * turnSeverity);
            // Harder turns lower the base blend: severity 0 gives 0.15, and severity 1 gives 0.15
            // * 0.55 = 0.0825.
            baseTurnBlend = Math.max(0.04D, baseTurnBlend);

            double emergencyTurn = 0.0D;
            if (closingSpeed < -0.05D) {
                emergencyTurn = Math.max(emergencyTurn, Mth.m_14008_(-closingSpeed / Math.max(speed, 0.001D), 0.0D, 1.0D));
            }
            if (likelyOrbiting) {
                emergencyTurn = Math.max(emergencyTurn, badlyOrbiting ? 1.0D : 0.72D);
            }
            if (verticalWrongWay) {
                emergencyTurn = Math.max(emergencyTurn, 0.65D);
            }

            // Emergency pulls the blend toward 0.92, and recovery then scales it by up to 1.35.
            // Example: base 0.15 with emergency 0.72 gives 0.15 + 0.72 * 0.77 ≈ 0.704, and
            // recovery 0.72 multiplies that by 1.252 to about 0.882, within the 0.04..1 clamp.
            double turnBlend = baseTurnBlend + emergencyTurn * (0.92D - baseTurnBlend);
            turnBlend *= 1.0D + 0.35D * recovery;
            turnBlend = Mth.m_14008_(turnBlend, 0.04D, 1.0D);

            // A linear mix of two unit vectors, renormalised. When they cancel, as with opposite
            // headings at a blend of 0.5, the result falls back to the desired direction.
            Vec3 newDir = currentDir.m_82490_(1.0D - turnBlend).m_82549_(desiredDir.m_82490_(turnBlend));
            if (newDir.m_82556_() < 1.0E-4D) {
                newDir = desiredDir;
            } else {
                newDir = newDir.m_82541_();
            }

            double turnCost = turnBlend * turnSeverity;
            double orbitCost = likelyOrbiting ? (badlyOrbiting ? 0.55D : 0.35D) : 0.0D;
            double recoveryCost = recovery * 0.28D;
            // Turning, orbiting and recovery each cut the carried speed and the added
            // acceleration. Example on a straight run with no costs: the multiplier is 1 and
            // acceleration 0.75, so starting at 0.75 the speed goes 1.5, 2.25 and so on, and
            // reaches the 6.0 cap on the seventh tick.
            double speedMultiplier = 1.0D - 0.72D * turnCost - orbitCost - recoveryCost;
            speedMultiplier = Mth.m_14008_(speedMultiplier, 0.16D, 1.0D);
            double acceleration = STRAIGHT_ACCELERATION;
            acceleration *= 1.0D - 0.75D * turnCost;
            acceleration *= 1.0D - 0.55D * recovery;
            if (likelyOrbiting) {
                acceleration *= 0.35D;
            }

            speed = speed * speedMultiplier + acceleration;
            speed = Math.max(MIN_SPEED, Math.min(MAX_SPEED, speed));

            Vec3 newVelocity = newDir.m_82490_(speed);

            // If the steering is clearly wrong-way, blend in velocity straight toward the target.
            if (verticalWrongWay || awayTicks > 6) {
                Vec3 correctiveVelocity = desiredDir.m_82490_(speed);
                double correctionBlend = verticalWrongWay ? 0.38D : 0.24D;
                newVelocity = newVelocity.m_82490_(1.0D - correctionBlend).m_82549_(correctiveVelocity.m_82490_(correctionBlend));
                if (newVelocity.m_82553_() > MAX_SPEED) {
                    newVelocity = newVelocity.m_82541_().m_82490_(MAX_SPEED);
                }
            }

            // The point one tick of motion ahead; the carve below clears the lane from the current
            // centre to there, before the velocity is applied.
            Vec3 predictedEndCenter = selfCenter.m_82549_(newVelocity);

            // Carve the flight path every flying tick.
            if (mob.m_9236_() instanceof ServerLevel serverLevel) {
                destroyBlocksAlongFlightPath(serverLevel, selfCenter, predictedEndCenter, TUNNEL_RADIUS, mob);

                // Particles appear only when f_19797_ is a multiple of 4, to limit spawn volume.
                if (mob.f_19797_ % 4 == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123813_,
                            selfCenter.f_82479_, selfCenter.f_82480_, selfCenter.f_82481_,
                            1, 0.45D, 0.45D, 0.45D, 0.0D);
                }
            }

            // Apply the smoothed velocity directly.
            mob.m_20256_(newVelocity);
            mob.f_19812_ = true;
            mob.f_19789_ = 0.0F;

            // The mob's box is grown along this tick's motion plus 0.75 and tested against the
            // target's box plus 0.35, so fast passes still register. The 12-tick cooldown allows
            // at most one impact per 12 ticks.
            if (canSweepHit(target, newVelocity) && attackCooldown <= 0) {
                flightImpact(target);
                attackCooldown = 12;
            }
        }

        /**
         * Prefers the mob's own valid target. Otherwise it falls back on the remembered one and
         * writes it back through m_6710_, so the rest of the mob sees the same target. It clears
         * the memory when neither is valid.
         */
        private LivingEntity getActiveFlightTarget() {
            LivingEntity current = mob.m_5448_();
            if (isValidFlightTarget(current)) {
                flightTarget = current;
                return current;
            }

            if (isValidFlightTarget(flightTarget)) {
                mob.m_6710_(flightTarget);
                return flightTarget;
            }

            flightTarget = null;
            return null;
        }

        /**
         * Requires a target that is non-null, for which m_6084_ is true and m_213877_ is false, in
         * the mob's own level, and within the memory range. Distances are compared squared: with
         * 160 blocks, up to 25600.
         */
        private boolean isValidFlightTarget(LivingEntity target) {
            if (target == null || !target.m_6084_() || target.m_213877_()) {
                return false;
            }
            if (target.m_9236_() != mob.m_9236_()) {
                return false;
            }
            double memoryRange = Math.max(FLIGHT_TARGET_MEMORY_RANGE, mob.m_21133_(Attributes.f_22277_) * 4.0D);
            return mob.m_20280_(target) <= memoryRange * memoryRange;
        }

        private boolean canSweepHit(LivingEntity target, Vec3 motion) {
            AABB sweptBox = mob.m_20191_().m_82369_(motion).m_82400_(0.75D);
            return sweptBox.m_82381_(target.m_20191_().m_82400_(0.35D));
        }

        /**
         * Server-only. The mob's motion is read before the melee call and the power-9 explosion,
         * and written back afterwards when it was not near zero, so the strike does not disturb
         * the flight. Resetting awayTicks keeps the overshoot past the target from counting as
         * wrong-way time.
         */
        private void flightImpact(LivingEntity target) {
            if (!(mob.m_9236_() instanceof ServerLevel serverLevel)) {
                return;
            }

            Vec3 impact = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 preImpactMotion = mob.m_20184_();
            mob.m_7327_(target);
            applyFlightImpactEffects(target);
            SoundEvent grandPunch = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "grandpunch"));
            if (grandPunch != null) {
                serverLevel.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, grandPunch, SoundSource.HOSTILE,
                        2.0F, 0.9F + mob.m_217043_().m_188501_() * 0.2F);
            }
            VfxWaveManager.startAirWave(serverLevel, impact, 16.0D, 14);
            sendNearbyScreenShake(serverLevel, impact, 40.0D, 10, 1.25F);
            serverLevel.m_255391_(mob, impact.f_82479_, impact.f_82480_, impact.f_82481_, 9.0F, false, Level.ExplosionInteraction.MOB);
            if (preImpactMotion.m_82556_() > 1.0E-4D) {
                mob.m_20256_(preImpactMotion);
                mob.f_19812_ = true;
                mob.f_19789_ = 0.0F;
            }
            awayTicks = 0;
        }
    }

    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    /**
     * Only updates the synced name; it does not set animationprocedure, so by itself it does not
     * start the procedure controller.
     */
    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    /**
     * Two controllers with a 4-tick transition each. "movement" loops idle while
     * animationprocedure is "empty", and "procedure" plays one-shots and hands control back by
     * resetting the name to "empty".
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        data.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        data.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
