/*
 * Drives a flying boss mob through a server-side loop of targeting, hovering, passive defences and
 * phased attacks, with GeckoLib animations on the client. Each server tick keeps the vortex radius
 * moving toward its target, strips harmful and neutral effects, regenerates health when no player
 * is targeted, breaks blocks along its motion and removes touching non-dull mobs, then hands off
 * to FirstbornPhaseManager. A manual flight goal picks a hover point around the target and steers
 * velocity toward it. Attack managers bracket each attack with beginManagedFirstbornAttack and
 * endManagedFirstbornAttack, and tune hover and movement in between. Phase, attack id, idle
 * animation and vortex radius are held in synced entity data so the client renderer can read them.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.mcreator.thedulling.DullingCityProtection;
import net.mcreator.thedulling.FirstbornBossSequenceManager;
import net.mcreator.thedulling.FirstbornPhaseManager;
import net.mcreator.thedulling.FirstbornVortexTendrilManager;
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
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
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Gravity and the physics flag are set in the constructor and set again every tick, because
 * overrides below make the mob float and pass through terrain. All attack timing lives in the
 * shared synced fields, not in local counters.
 */
public class FirstbornAvatarEntity extends Monster implements GeoEntity {
	/**
	 * Each key is registered once at class load and given its default in m_8097_; server writes
	 * reach clients through entity data sync.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(FirstbornAvatarEntity.class,
		EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(FirstbornAvatarEntity.class,
		EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(FirstbornAvatarEntity.class,
		EntityDataSerializers.f_135030_);

	/**
	 * True only while a live target exists; m_7023_ switches to the custom drag-and-cap movement
	 * while it is set.
	 */
	private static final EntityDataAccessor<Boolean> FLYING_COMBAT =
		SynchedEntityData.m_135353_(FirstbornAvatarEntity.class, EntityDataSerializers.f_135035_);

	/**
	 * Set by begin/endManagedFirstbornAttack; the flight goal reads it to avoid overriding the
	 * idle animation or damping velocity mid-attack.
	 */
	private static final EntityDataAccessor<Boolean> PERFORMING_ATTACK =
		SynchedEntityData.m_135353_(FirstbornAvatarEntity.class, EntityDataSerializers.f_135035_);

	/**
	 * Name of the looping idle clip that movementPredicate plays whenever no one-shot procedure
	 * animation is running.
	 */
	private static final EntityDataAccessor<String> IDLE_ANIM =
		SynchedEntityData.m_135353_(FirstbornAvatarEntity.class, EntityDataSerializers.f_135030_);

	/**
	 * Holds one of the FIRSTBORN_ATTACK_* ids; it is reset to FIRSTBORN_ATTACK_NONE on load, on
	 * target loss and when an attack ends.
	 */
	private static final EntityDataAccessor<Integer> CURRENT_ATTACK =
		SynchedEntityData.m_135353_(FirstbornAvatarEntity.class, EntityDataSerializers.f_135028_);

	/**
	 * Progress counter supplied by tickManagedFirstbornAttack; setFirstbornAttackTick clamps it so
	 * it is never negative.
	 */
	private static final EntityDataAccessor<Integer> ATTACK_TICK =
		SynchedEntityData.m_135353_(FirstbornAvatarEntity.class, EntityDataSerializers.f_135028_);

	/**
	 * Raised by setFirstbornPhase, which never lets it drop below FIRSTBORN_PHASE_1; the phase
	 * picks the default hover distance and the idle clip.
	 */
	private static final EntityDataAccessor<Integer> FIRSTBORN_PHASE =
		SynchedEntityData.m_135353_(FirstbornAvatarEntity.class, EntityDataSerializers.f_135028_);

	/**
	 * Current radius, advanced each server tick by tickVortexRadiusTransition toward
	 * VORTEX_TARGET_RADIUS in steps of VORTEX_RADIUS_STEP.
	 */
	private static final EntityDataAccessor<Float> VORTEX_RADIUS =
		SynchedEntityData.m_135353_(FirstbornAvatarEntity.class, EntityDataSerializers.f_135029_);

	private static final EntityDataAccessor<Float> VORTEX_TARGET_RADIUS =
		SynchedEntityData.m_135353_(FirstbornAvatarEntity.class, EntityDataSerializers.f_135029_);

	/**
	 * Per-tick change applied to VORTEX_RADIUS; zero means no transition is running.
	 */
	private static final EntityDataAccessor<Float> VORTEX_RADIUS_STEP =
		SynchedEntityData.m_135353_(FirstbornAvatarEntity.class, EntityDataSerializers.f_135029_);

	// Reserved Firstborn attack ids.
	// 0 = no attack active.
	// 1+ = actual attack ids.
	public static final int FIRSTBORN_ATTACK_NONE = 0;
	/**
	 * Phase 1 ids run from 1 to 6, phase 2 from 20, phase 3 from 30, and the death cutscene is 40,
	 * so the tens digit groups the ids by phase.
	 */
	public static final int FIRSTBORN_ATTACK_DEVOUR_TENDRILS = 1;
	public static final int FIRSTBORN_ATTACK_ANCHOR_ORBS = 2;
	public static final int FIRSTBORN_ATTACK_TARGET_FACE_ANCHORS = 3;
	public static final int FIRSTBORN_ATTACK_GROUND_BURST_ANCHORS = 4;
	public static final int FIRSTBORN_ATTACK_TENDRIL_STABS = 5;
	public static final int FIRSTBORN_ATTACK_SOUL_SPREAD = 6;

	public static final int FIRSTBORN_ATTACK_PHASE_2_NULLIFIER_RAIN = 20;
	public static final int FIRSTBORN_ATTACK_PHASE_2_SPIRAL_ORB_STREAM = 21;
	public static final int FIRSTBORN_ATTACK_PHASE_2_VORTEX_SUMMON = 22;
	public static final int FIRSTBORN_ATTACK_PHASE_2_HYPERNOVA_CORES = 23;
	/**
	 * Alias for id 20, not a separate attack; comparing against it is the same as comparing
	 * against the nullifier rain id.
	 */
	public static final int FIRSTBORN_ATTACK_PHASE_2_PLACEHOLDER = FIRSTBORN_ATTACK_PHASE_2_NULLIFIER_RAIN;

	public static final int FIRSTBORN_ATTACK_PHASE_3_UNIVERSE_BEAM_HIDE = 30;
	public static final int FIRSTBORN_ATTACK_PHASE_3_DARK_LANCE_VOLLEY = 31;
	public static final int FIRSTBORN_ATTACK_PHASE_3_FAST_HYPERNOVA_CORES = 32;
	public static final int FIRSTBORN_ATTACK_PHASE_3_LIGHTNING_ORB_RINGS = 33;
	public static final int FIRSTBORN_ATTACK_PHASE_3_DARK_ENERGY_AIR_STRIKE = 34;

	/**
	 * Alias for id 30, shared with the universe beam attack.
	 */
	public static final int FIRSTBORN_ATTACK_PHASE_3_PLACEHOLDER = FIRSTBORN_ATTACK_PHASE_3_UNIVERSE_BEAM_HIDE;
	public static final int FIRSTBORN_ATTACK_DEATH_CUTSCENE = 40;

	public static final int FIRSTBORN_PHASE_1 = 1;
	public static final int FIRSTBORN_PHASE_2 = 2;
	public static final int FIRSTBORN_PHASE_3 = 3;

	/**
	 * Animation names looked up by GeckoLib when the idle clip loops; an unknown name simply finds
	 * no animation.
	 */
	public static final String IDLE_DEFAULT = "idle";
	public static final String IDLE_CONCEALED = "idleconcealed";
	public static final String IDLE_CASTING = "idlecasting";

	/**
	 * Base for setVortexRadiusScaleOverTime, so a scale of 1 means 5 blocks and a scale of 2 means
	 * 10.
	 */
	public static final float DEFAULT_VORTEX_RADIUS = 5.0F;

	/**
	 * GeckoLib per-instance animation state, returned by getAnimatableInstanceCache.
	 */
	private final software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
	/**
	 * Name of the one-shot clip for the procedure controller; "empty" means none. It is a plain
	 * field, not synced data, so only the side that sets it plays it.
	 */
	public String animationprocedure = "empty";
	/**
	 * Last procedure clip the controller saw; procedurePredicate compares it against
	 * animationprocedure to decide when to reset the controller.
	 */
	String prevAnim = "empty";
	/**
	 * Radius captured at the start of each tick, so getVortexVisualRadius can interpolate between
	 * last tick and this tick.
	 */
	private float vortexRadiusOld = DEFAULT_VORTEX_RADIUS;
	/* Default space from the Firstborn's target for hover / reposition movement.
	 * Phase 1 is closer. Later phases hover farther out.
	 */
	public static final double PHASE_1_DEFAULT_TARGET_XZ_RADIUS = 20.0D;
	/**
	 * With the phase 1 defaults, pickNewHoverOffset picks a horizontal distance between 7 and 20
	 * blocks and a height of 5.5 to 8.5 above the target.
	 */
	public static final double PHASE_1_DEFAULT_TARGET_Y_OFFSET = 7.0D;

	public static final double PHASE_2_DEFAULT_TARGET_XZ_RADIUS = 30.0D;
	public static final double PHASE_2_DEFAULT_TARGET_Y_OFFSET = 6.0D;

	public static final double PHASE_3_DEFAULT_TARGET_XZ_RADIUS = 32.0D;
	public static final double PHASE_3_DEFAULT_TARGET_Y_OFFSET = 7.0D;

	/**
	 * Horizontal radius and height that pickNewHoverOffset reads; the setters below change them
	 * and usually force a new offset on the next flight tick.
	 */
	public double preferredTargetXZRadius = PHASE_1_DEFAULT_TARGET_XZ_RADIUS;
	public double preferredTargetYOffset = PHASE_1_DEFAULT_TARGET_Y_OFFSET;

	// Default movement values, can be overwritten per attack through setMovementTuning().
	public double movementMinSpeed = 0.04D;
	/**
	 * driveToward ramps toward this speed, and m_7023_ caps motion to it after each move;
	 * driveToward's own limit is 1.55 times this value.
	 */
	public double movementMaxSpeed = 0.62D;
	public double movementAcceleration = 0.085D;
	public double movementDrag = 0.91D;

	// Fixed offset from the target, set through setRelativeHoverOffset().
	private boolean forcedRelativeHoverOffset = false;
	/**
	 * Used in place of a random offset while forcedRelativeHoverOffset is true; updateHoverOffset
	 * copies these values every tick.
	 */
	private double forcedHoverOffsetX = 0.0D;
	private double forcedHoverOffsetY = 16.0D;
	private double forcedHoverOffsetZ = 0.0D;

	/**
	 * Offset from the target's feet that getDesiredHoverPosition uses; it is either random from
	 * pickNewHoverOffset or copied from the forced values.
	 */
	private double hoverOffsetX = 16.0D;
	private double hoverOffsetY = 16.0D;
	private double hoverOffsetZ = 0.0D;
	/**
	 * Ticks left before a new random offset is picked; setting it to 0 makes the next flight tick
	 * pick one.
	 */
	private int hoverOffsetTicks = 0;

	/**
	 * When set, getDesiredHoverPosition returns this fixed world point and ignores the target's
	 * position.
	 */
	private boolean forcedWorldHoverPosition = false;
	private double forcedWorldHoverX = 0.0D;
	private double forcedWorldHoverY = 0.0D;
	private double forcedWorldHoverZ = 0.0D;

	/**
	 * Player search box: 96 blocks horizontally, or the larger range attribute, and 128 blocks
	 * vertically between body centres, rescanned every 40 ticks (2 seconds).
	 */
	private static final double FIRSTBORN_PLAYER_TARGET_SEARCH_HORIZONTAL = 96.0D;
	private static final double FIRSTBORN_PLAYER_TARGET_SEARCH_VERTICAL = 128.0D;
	private static final int FIRSTBORN_PLAYER_TARGET_SCAN_INTERVAL = 40;

	/**
	 * With 624 max health and at most 40 damage per hit, the boss takes at least 16 capped hits to
	 * deplete (624 / 40 = 15.6).
	 */
	private static final float MAX_DAMAGE_PER_HIT = 40.0F;
	/**
	 * 1 health every 10 ticks gives 2 health per second while no live player is targeted.
	 */
	private static final int PASSIVE_REGEN_INTERVAL_TICKS = 10;
	private static final float PASSIVE_REGEN_AMOUNT = 1.0F;

	/**
	 * Small margin around the hitbox for the touch purge; the larger margin is used for the block
	 * sweep along the motion vector.
	 */
	private static final double PASSIVE_TOUCH_PURGE_INFLATE = 0.08D;
	private static final double BLOCK_DEMOLISH_INFLATE = 0.35D;

	/**
	 * Client-side spawn path from the custom spawn packet; it uses the registered entity type so
	 * both constructors end in the same setup.
	 */
	public FirstbornAvatarEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.FIRSTBORN_AVATAR.get(), world);
	}

	/**
	 * Experience reward is set high, and the entity is made persistent so it is not dropped as an
	 * ordinary monster.
	 */
	public FirstbornAvatarEntity(EntityType<FirstbornAvatarEntity> type, Level world) {
		super(type, world);
		f_21364_ = 10000;
		m_21557_(false);
		m_274367_(2F);
		m_21530_();
		// The floating and physics flags set here are set again in m_6075_, m_8107_ and the flight
		// goal, so a change made elsewhere does not last past one tick.
		m_20242_(true);
		this.f_19794_ = true;
	}

	/**
	 * Registers every synced key with its starting value; a fresh spawn starts concealed, in phase
	 * 1, with no attack and a 5-block vortex.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "firstborn7");
		this.f_19804_.m_135372_(FLYING_COMBAT, false);
		this.f_19804_.m_135372_(PERFORMING_ATTACK, false);
		this.f_19804_.m_135372_(IDLE_ANIM, IDLE_CONCEALED);
		this.f_19804_.m_135372_(CURRENT_ATTACK, FIRSTBORN_ATTACK_NONE);
		this.f_19804_.m_135372_(ATTACK_TICK, 0);
		this.f_19804_.m_135372_(FIRSTBORN_PHASE, FIRSTBORN_PHASE_1);
		this.f_19804_.m_135372_(VORTEX_RADIUS, DEFAULT_VORTEX_RADIUS);
		this.f_19804_.m_135372_(VORTEX_TARGET_RADIUS, DEFAULT_VORTEX_RADIUS);
		this.f_19804_.m_135372_(VORTEX_RADIUS_STEP, 0.0F);
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public boolean isFlyingCombat() {
		return this.f_19804_.m_135370_(FLYING_COMBAT);
	}

	public void setFlyingCombat(boolean value) {
		this.f_19804_.m_135381_(FLYING_COMBAT, value);
	}

	public boolean isPerformingAttack() {
		return this.f_19804_.m_135370_(PERFORMING_ATTACK);
	}

	public void setPerformingAttack(boolean value) {
		this.f_19804_.m_135381_(PERFORMING_ATTACK, value);
	}

	public String getIdleAnimName() {
		return this.f_19804_.m_135370_(IDLE_ANIM);
	}

	/**
	 * Null or blank falls back to "idle", so the synced idle name is never empty.
	 */
	public void setIdleAnimName(String name) {
		if (name == null || name.isBlank()) {
			this.f_19804_.m_135381_(IDLE_ANIM, IDLE_DEFAULT);
			return;
		}

		this.f_19804_.m_135381_(IDLE_ANIM, name);
	}

	public void useDefaultIdleAnim() {
		setIdleAnimName(IDLE_DEFAULT);
	}

	public void useConcealedIdleAnim() {
		setIdleAnimName(IDLE_CONCEALED);
	}

	public void useCastingIdleAnim() {
		setIdleAnimName(IDLE_CASTING);
	}

	/**
	 * Read by attack and phase managers and by clients; only this class writes it, through the
	 * begin/end/load/tick paths.
	 */
	public int getCurrentFirstbornAttack() {
		return this.f_19804_.m_135370_(CURRENT_ATTACK);
	}

	private void setCurrentFirstbornAttack(int attack) {
		this.f_19804_.m_135381_(CURRENT_ATTACK, attack);
	}

	public int getFirstbornAttackTick() {
		return this.f_19804_.m_135370_(ATTACK_TICK);
	}


	public int getFirstbornPhase() {
		return this.f_19804_.m_135370_(FIRSTBORN_PHASE);
	}

	public void setFirstbornPhase(int phase) {
		// Only a lower bound is enforced; values above 3 are stored and are treated as phase 3 by
		// the hover default lookups.
		this.f_19804_.m_135381_(FIRSTBORN_PHASE, Math.max(FIRSTBORN_PHASE_1, phase));
	}

	public boolean isFirstbornPhaseTwoOrLater() {
		return getFirstbornPhase() >= FIRSTBORN_PHASE_2;
	}

	private void setFirstbornAttackTick(int tick) {
		this.f_19804_.m_135381_(ATTACK_TICK, Math.max(0, tick));
	}

	/**
	 * Marks this Firstborn as currently performing a managed attack.
	 * This does NOT start the attack by itself.
	 *
	 * After that attack finishes or is cancelled, call:
	 *
	 * firstborn.endManagedFirstbornAttack();
	 */
	public void beginManagedFirstbornAttack(int attackId, String idleAnim) {
		// Hover and movement tuning are left as they are, so callers set them after this call if
		// the attack needs a special position.
		setPerformingAttack(true);
		setCurrentFirstbornAttack(attackId);
		setFirstbornAttackTick(0);
		setIdleAnimName(idleAnim);
	}

	/**
	 * The caller owns the counter; this method only stores the value, clamped at 0.
	 */
	public void tickManagedFirstbornAttack(int tick) {
		setFirstbornAttackTick(tick);
	}

	public void endManagedFirstbornAttack() {
		setPerformingAttack(false);
		setCurrentFirstbornAttack(FIRSTBORN_ATTACK_NONE);
		setFirstbornAttackTick(0);
		// Resets idle to "idle" even in phase 1; the flight goal only chooses the concealed idle
		// again when it restarts.
		useDefaultIdleAnim();
		// Both forced hover modes are dropped here, so an attack that pinned the boss in place
		// releases it when it ends.
		clearRelativeHoverOffset();
		clearForcedWorldHoverPosition();
	}

	public float getVortexRadius() {
		return this.f_19804_.m_135370_(VORTEX_RADIUS);
	}

	public float getVortexTargetRadius() {
		return this.f_19804_.m_135370_(VORTEX_TARGET_RADIUS);
	}

	/**
	 * partialTick 0 gives the radius at the start of the tick and 1 gives the current one; the
	 * older value is captured first thing in m_6075_.
	 */
	public float getVortexVisualRadius(float partialTick) {
		return Mth.m_14179_(partialTick, this.vortexRadiusOld, getVortexRadius());
	}

	/**
	 * Sets current and target together and clears the step, so tickVortexRadiusTransition has
	 * nothing to do and no interpolation shows on screen.
	 */
	public void setVortexRadiusImmediate(float radius) {
		// Floor of 0.1 keeps the radius positive even for zero or negative input.
		radius = Math.max(0.1F, radius);
		this.f_19804_.m_135381_(VORTEX_RADIUS, radius);
		this.f_19804_.m_135381_(VORTEX_TARGET_RADIUS, radius);
		this.f_19804_.m_135381_(VORTEX_RADIUS_STEP, 0.0F);
		this.vortexRadiusOld = radius;
	}

	/**
	 * Example: current 5, target 15 over 20 ticks gives a step of 0.5 per tick, so the radius
	 * reaches 15 on the twentieth server tick.
	 */
	public void setVortexRadiusOverTime(float targetRadius, int durationTicks) {
		targetRadius = Math.max(0.1F, targetRadius);
		float current = getVortexRadius();

		// Zero or negative duration snaps at once instead of dividing by it.
		if (durationTicks <= 0) {
			setVortexRadiusImmediate(targetRadius);
			return;
		}

		// The step is stored as a magnitude; tickVortexRadiusTransition takes the direction from
		// the sign of target minus current.
		float step = Math.abs(targetRadius - current) / Math.max(1, durationTicks);
		// The minimum step of 0.0001 keeps a transition where target equals current from stalling;
		// the transition code then snaps and clears it.
		this.f_19804_.m_135381_(VORTEX_TARGET_RADIUS, targetRadius);
		this.f_19804_.m_135381_(VORTEX_RADIUS_STEP, Math.max(0.0001F, step));
	}

	public void setVortexRadiusScaleOverTime(float scale, int durationTicks) {
		// Example: scale 0.5 over 40 ticks aims for 2.5 blocks; scales below 0.02 are raised to
		// 0.02, so the smallest target from here is 0.1.
		setVortexRadiusOverTime(DEFAULT_VORTEX_RADIUS * Math.max(0.02F, scale), durationTicks);
	}

	/* Call this at the start of an attack if you want the Firstborn to use the default
	 * phase-sized hover distance.
	 *
	 * Phase 1: close
	 * Phase 2: farther out
	 * Phase 3: even farther out
	 */
	public void applyDefaultHoverForCurrentPhase() {
		// A forced relative offset still wins afterwards, since updateHoverOffset copies the
		// forced values on every tick.
		setHoverParameters(getDefaultTargetXZRadiusForPhase(getFirstbornPhase()), getDefaultTargetYOffsetForPhase(getFirstbornPhase()));
		// Picks the new offset now instead of waiting for the next flight tick, so the first hover
		// point already uses the new radius.
		randomizeHoverOffsetNow();
	}

	/**
	 * Any phase of 3 or more returns the phase 3 value; phases below 2, including 0 or negative,
	 * fall to phase 1.
	 */
	public static double getDefaultTargetXZRadiusForPhase(int phase) {
		if (phase >= FIRSTBORN_PHASE_3) {
			return PHASE_3_DEFAULT_TARGET_XZ_RADIUS;
		} else if (phase >= FIRSTBORN_PHASE_2) {
			return PHASE_2_DEFAULT_TARGET_XZ_RADIUS;
		}

		return PHASE_1_DEFAULT_TARGET_XZ_RADIUS;
	}

	public static double getDefaultTargetYOffsetForPhase(int phase) {
		if (phase >= FIRSTBORN_PHASE_3) {
			return PHASE_3_DEFAULT_TARGET_Y_OFFSET;
		} else if (phase >= FIRSTBORN_PHASE_2) {
			return PHASE_2_DEFAULT_TARGET_Y_OFFSET;
		}

		return PHASE_1_DEFAULT_TARGET_Y_OFFSET;
	}

	/* Sets where the Firstborn tries to hover around its target.
	 *
	 * preferredTargetXZRadius:
	 * how far away horizontally from the target.
	 *
	 * preferredTargetYOffset:
	 * height above the target.
	 */
	public void setHoverParameters(double xzRadius, double yOffset) {
		// A negative radius becomes 0, which puts the random offset directly above the target.
		this.preferredTargetXZRadius = Math.max(0.0D, xzRadius);
		this.preferredTargetYOffset = yOffset;

		// Clearing the countdown makes the next flight tick pick a random offset with the new
		// values; a forced offset keeps the timer untouched.
		if (!this.forcedRelativeHoverOffset) {
			this.hoverOffsetTicks = 0;
		}
	}

	/* Forces the Firstborn to hover at an exact world position until cleared.
	 * Passing null clears it.
	 */
	public void setForcedWorldHoverPosition(Vec3 pos) {
		// Null is accepted and means clear, so callers can pass an optional position straight
		// through.
		if (pos == null) {
			clearForcedWorldHoverPosition();
			return;
		}

		this.forcedWorldHoverPosition = true;
		this.forcedWorldHoverX = pos.f_82479_;
		this.forcedWorldHoverY = pos.f_82480_;
		this.forcedWorldHoverZ = pos.f_82481_;
	}

	/**
	 * The stored coordinates stay as they were; they matter again only after the next
	 * setForcedWorldHoverPosition.
	 */
	public void clearForcedWorldHoverPosition() {
		this.forcedWorldHoverPosition = false;
	}

	public void setTargetXZRadius(double xzRadius) {
		this.preferredTargetXZRadius = Math.max(0.0D, xzRadius);

		if (!this.forcedRelativeHoverOffset) {
			this.hoverOffsetTicks = 0;
		}
	}

	/**
	 * Unlike the radius setter, this changes the current offset height at once and keeps the
	 * horizontal offset and its countdown.
	 */
	public void setTargetYOffset(double yOffset) {
		this.preferredTargetYOffset = yOffset;

		// A forced relative offset keeps its own height until it is cleared.
		if (!this.forcedRelativeHoverOffset) {
			this.hoverOffsetY = yOffset;
		}
	}

	/* Controls how movement accelerates, how fast it can go, and how much velocity
	 * is kept each tick (drag).
	 *
	 * Keep defaults for normal floating.
	 */
	public void setMovementTuning(double minSpeed, double maxSpeed, double acceleration, double drag) {
		// Example: (0.1, 0.05, 2.0, -1.0) stores min 0.1, max 0.1 (raised to the minimum),
		// acceleration 1.0 and drag 0.0.
		this.movementMinSpeed = Math.max(0.0D, minSpeed);
		this.movementMaxSpeed = Math.max(this.movementMinSpeed, maxSpeed);
		// Acceleration is the weight driveToward gives the desired velocity; 1 replaces the
		// velocity outright each tick and 0 ignores the target.
		this.movementAcceleration = Mth.m_14008_(acceleration, 0.0D, 1.0D);
		// Drag multiplies velocity after each move in m_7023_; 1 keeps all of it and 0 stops the
		// mob every tick.
		this.movementDrag = Mth.m_14008_(drag, 0.0D, 1.0D);
	}

	/**
	 * The offset is relative to the target's feet, so the boss keeps following a moving target
	 * while holding this offset.
	 */
	public void setRelativeHoverOffset(double xOffset, double yOffset, double zOffset) {
		this.forcedRelativeHoverOffset = true;
		this.forcedHoverOffsetX = xOffset;
		this.forcedHoverOffsetY = yOffset;
		this.forcedHoverOffsetZ = zOffset;

		// Copied at once as well, so the very next desired position already uses the forced
		// offset.
		this.hoverOffsetX = xOffset;
		this.hoverOffsetY = yOffset;
		this.hoverOffsetZ = zOffset;
	}

	/**
	 * Zeroing the timer makes the next flight tick pick a fresh random offset instead of keeping
	 * the last forced one.
	 */
	public void clearRelativeHoverOffset() {
		this.forcedRelativeHoverOffset = false;
		this.hoverOffsetTicks = 0;
	}

	public void randomizeHoverOffsetNow() {
		pickNewHoverOffset();
	}

	/**
	 * Forge builds the spawn packet, which leads clients into the PlayMessages constructor.
	 */
	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	/**
	 * Target selection comes from the hurt-by-target goal and from the periodic player scan in
	 * m_6075_.
	 */
	@Override
	protected void m_8099_() {
		super.m_8099_();

		/* No melee goal is added here.
		 * This goal directly moves and faces the airborne Firstborn.
		 */
		this.f_21345_.m_25352_(0, new FirstbornManualFlightGoal(this));
		// Overrides both the start check and the start action, so an attack from a dull ally
		// clears the remembered attacker and target instead of turning the boss on it.
		this.f_21346_.m_25352_(2, new HurtByTargetGoal(this) {
			@Override
			public boolean m_8036_() {
				if (!super.m_8036_()) {
					return false;
				}

				// Even after the base check passes, the attacker is checked again, because the
				// base goal knows nothing of the DULL attribute.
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
				// The same ally check is made again at start, in case the attacker changed between
				// the check and the start.
				LivingEntity attacker = this.f_26135_.m_21188_();
				if (attacker != null && isDullAlly(attacker)) {
					this.f_26135_.m_6703_(null);
					this.f_26135_.m_6710_(null);
					return;
				}

				// The base start sets the attacker as target before m_26047_ runs.
				super.m_8056_();
				m_26047_();
			}
		});
	}

	/**
	 * Another Firstborn counts as an ally without an attribute check; other mobs count only if
	 * they have the DULL attribute with a value above 0.
	 */
	private static boolean isDullAlly(LivingEntity entity) {
		if (entity == null) {
			return false;
		}

		if (entity instanceof FirstbornAvatarEntity) {
			return true;
		}

		// Mobs without the attribute at all are not allies, and reading its value would find no
		// instance.
		if (!entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
			return false;
		}

		return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0D;
	}

	/**
	 * Returns a fixed mob category, which the game uses for category-based damage and effect
	 * rules.
	 */
	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	/**
	 * Always false, so distance never despawns the boss.
	 */
	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	// Called when the final death cutscene has finished; removes the Firstborn as killed.
	public void finishFirstbornCutsceneDeath() {
		// Only the server removes the entity; a client call does nothing.
		if (this.m_9236_().f_46443_) {
			return;
		}

		// Removing with KILLED goes through the override below, so the phase manager hears of the
		// kill before the superclass removal.
		this.m_142687_(Entity.RemovalReason.KILLED);
		this.m_21226_();
	}

	/**
	 * Runs server notifications before the superclass removal, so managers still see a valid
	 * entity.
	 */
	@Override
	public void m_142687_(Entity.RemovalReason reason) {
		if (!this.m_9236_().f_46443_) {
			// Consumed before the reason check, so a suppression request is used up by any
			// removal, not only a kill.
			boolean suppressRemovalCallbacks = FirstbornPhaseManager.consumeSuppressedRemovalCallbacks(this);

			// A kill notifies the phase manager even when the other callbacks are suppressed.
			if (reason == Entity.RemovalReason.KILLED) {
				FirstbornPhaseManager.onFirstbornKilled(this);
			}

			// Suppression skips clearing the phase record and the boss sequence notice, so a
			// removal can swap this entity out without ending the fight.
			if (!suppressRemovalCallbacks) {
				FirstbornPhaseManager.clearFirstborn(this);
				FirstbornBossSequenceManager.onFirstbornAvatarRemoved(this);
			}
		}

		super.m_142687_(reason);
	}

	/**
	 * Both the hurt and death sounds look up the vanilla stone hit sound by its registry name.
	 */
	public SoundEvent m_7975_(DamageSource damageSource) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.stone.hit"));
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.stone.hit"));
	}

	// The Firstborn never takes fall damage.
	@Override
	public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
		return false;
	}

	/**
	 * Refusals come first, then the per-hit cap, then the cutscene check, so an immune source
	 * never reaches the cutscene trigger.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// While the final cutscene runs, health is pinned at 1 and every hit fails, so the boss
		// cannot die early.
		if (FirstbornPhaseManager.isFinalDeathCutsceneActive(this)) {
			// Written on each refused hit, so healing or earlier damage cannot move health away
			// from 1 during the cutscene.
			this.m_21153_(1.0F);
			return false;
		}

		// This one damage type goes straight to the superclass with no cap, ahead of all the
		// immunity checks.
		if (source.m_276093_(DamageTypes.f_286979_)) {
			return super.m_6469_(source, amount);
		}

		// Each damage type in this chain is refused entirely, so its source deals nothing.
		if (source.m_276093_(DamageTypes.f_268631_)) {
			return false;
		}

		// Checks the direct source entity, so splash and lingering potions are blocked whatever
		// damage type they report.
		if (source.m_7640_() instanceof ThrownPotion || source.m_7640_() instanceof AreaEffectCloud) {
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

		if (source.m_276093_(DamageTypes.f_268526_)) {
			return false;
		}

		if (source.m_276093_(DamageTypes.f_268482_)) {
			return false;
		}

		if (source.m_276093_(DamageTypes.f_268493_)) {
			return false;
		}

		if (source.m_276093_(DamageTypes.f_268641_)) {
			return false;
		}

		// Matched by message id as well, on top of the type checks above.
		if ("inWall".equals(source.m_19385_())) {
			return false;
		}

		// Example: a 100-damage hit becomes 40; a 12-damage hit stays 12.
		amount = Math.min(amount, MAX_DAMAGE_PER_HIT);

		// The phase manager may take the hit to start the death cutscene; returning true reports
		// the hit as landed without passing it to the superclass.
		if (FirstbornPhaseManager.tryStartFinalDeathCutscene(this, source, amount)) {
			return true;
		}

		return super.m_6469_(source, amount);
	}

	/**
	 * Refuses harmful and neutral effects before they apply; removeForbiddenEffects catches any
	 * that reach the boss by another route.
	 */
	@Override
	public boolean m_7301_(MobEffectInstance effectInstance) {
		if (effectInstance == null || effectInstance.m_19544_() == null) {
			return false;
		}

		MobEffectCategory category = effectInstance.m_19544_().m_19483_();
		// Only beneficial effects reach the superclass check.
		if (category == MobEffectCategory.HARMFUL || category == MobEffectCategory.NEUTRAL) {
			return false;
		}

		return super.m_7301_(effectInstance);
	}

	/**
	 * Server-only sweep run each tick; a harmful or neutral effect stays no longer than until the
	 * next server tick.
	 */
	private void removeForbiddenEffects() {
		if (this.m_9236_().f_46443_) {
			return;
		}

		// Effects are gathered first and removed afterwards, so the active-effect collection is
		// not changed while it is being iterated.
		List<MobEffect> toRemove = new ArrayList<>();

		for (MobEffectInstance effectInstance : this.m_21220_()) {
			if (effectInstance == null || effectInstance.m_19544_() == null) {
				continue;
			}

			MobEffectCategory category = effectInstance.m_19544_().m_19483_();
			if (category == MobEffectCategory.HARMFUL || category == MobEffectCategory.NEUTRAL) {
				toRemove.add(effectInstance.m_19544_());
			}
		}

		for (MobEffect effect : toRemove) {
			this.m_21195_(effect);
		}
	}

	/**
	 * Always false for this entity.
	 */
	@Override
	public boolean m_6051_() {
		return false;
	}

	/**
	 * Saves texture, idle, phase and the whole vortex transition; attack state is not saved, since
	 * loading always clears it.
	 */
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", getTexture());
		compound.m_128359_("IdleAnim", getIdleAnimName());
		compound.m_128405_("FirstbornPhase", getFirstbornPhase());
		compound.m_128350_("VortexRadius", getVortexRadius());
		compound.m_128350_("VortexTargetRadius", getVortexTargetRadius());
		compound.m_128350_("VortexRadiusStep", this.f_19804_.m_135370_(VORTEX_RADIUS_STEP));
	}

	/**
	 * Each key is read only if present; a missing vortex target falls back to the loaded radius,
	 * so an old save resumes with no transition.
	 */
	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);

		if (compound.m_128441_("Texture")) {
			setTexture(compound.m_128461_("Texture"));
		}

		// A save without an idle name loads concealed, matching a fresh spawn, whereas a blank
		// saved name becomes "idle" in setIdleAnimName.
		if (compound.m_128441_("IdleAnim")) {
			setIdleAnimName(compound.m_128461_("IdleAnim"));
		} else {
			useConcealedIdleAnim();
		}

		// A missing or zero phase loads as phase 1 because of the setter's floor.
		if (compound.m_128441_("FirstbornPhase")) {
			setFirstbornPhase(compound.m_128451_("FirstbornPhase"));
		} else {
			setFirstbornPhase(FIRSTBORN_PHASE_1);
		}

		// The same 0.1 floor as setVortexRadiusImmediate; the step is only kept non-negative.
		float radius = compound.m_128441_("VortexRadius") ? compound.m_128457_("VortexRadius") : DEFAULT_VORTEX_RADIUS;
		float targetRadius = compound.m_128441_("VortexTargetRadius") ? compound.m_128457_("VortexTargetRadius") : radius;
		float step = compound.m_128441_("VortexRadiusStep") ? compound.m_128457_("VortexRadiusStep") : 0.0F;

		this.f_19804_.m_135381_(VORTEX_RADIUS, Math.max(0.1F, radius));
		this.f_19804_.m_135381_(VORTEX_TARGET_RADIUS, Math.max(0.1F, targetRadius));
		this.f_19804_.m_135381_(VORTEX_RADIUS_STEP, Math.max(0.0F, step));
		// Matching old to current stops the first rendered frame from interpolating from the
		// 5-block default.
		this.vortexRadiusOld = getVortexRadius();

		// A mid-attack save resumes idle; the managers must start a new attack, since no attack id
		// or tick survives a reload.
		this.setFlyingCombat(false);
		this.setPerformingAttack(false);
		this.setCurrentFirstbornAttack(FIRSTBORN_ATTACK_NONE);
		this.setFirstbornAttackTick(0);
	}

	/**
	 * Runs on both sides; the client only records the old radius and refreshes flags, and all game
	 * logic below is server-only.
	 */
	@Override
	public void m_6075_() {
		// Captured before anything changes the radius this tick, so it is the interpolation start
		// for getVortexVisualRadius.
		this.vortexRadiusOld = getVortexRadius();
		// The flags are set again after the superclass tick, because that tick may reset them.
		super.m_6075_();
		this.m_6210_();
		this.m_20242_(true);
		this.f_19794_ = true;

		if (this.m_9236_().f_46443_) {
			return;
		}

		// Order matters: effects are stripped and health regenerated before the phase manager
		// runs, and blocks and mobs are cleared before flight moves into them next tick.
		this.tickVortexRadiusTransition();
		this.removeForbiddenEffects();
		this.tickPassiveRegeneration();
		this.demolishBlocksInPath();
		this.discardNonDullLivingTouchingHitbox();

		// Every 40 ticks; on the ticks between, the target set here or by the hurt goal stands.
		if (this.f_19797_ % FIRSTBORN_PLAYER_TARGET_SCAN_INTERVAL == 0) {
			this.acquireNearestSurvivalPlayerTarget();
		}

		LivingEntity target = this.m_5448_();
		// Recomputed every tick from the target alone, so flying combat drops the same tick the
		// target dies or is cleared.
		this.setFlyingCombat(target != null && target.m_6084_());

		// Losing the target cancels any attack state without calling endManagedFirstbornAttack, so
		// forced hover settings stay until an attack ends or they are cleared.
		if (target == null || !target.m_6084_()) {
			this.setPerformingAttack(false);
			this.setCurrentFirstbornAttack(FIRSTBORN_ATTACK_NONE);
			this.setFirstbornAttackTick(0);
			// Velocity keeps 82% per tick: 1.0 becomes about 0.45 after four ticks.
			this.m_20256_(this.m_20184_().m_82490_(0.82D));
		}

		// Called every server tick, with or without a target, after this tick's state updates.
		FirstbornPhaseManager.tickFirstborn(this);
	}

	/**
	 * A valid current player target is kept even when a closer player exists; only an invalid one
	 * is dropped before scanning.
	 */
	private void acquireNearestSurvivalPlayerTarget() {
		if (!(this.m_9236_() instanceof ServerLevel level)) {
			return;
		}

		LivingEntity current = this.m_5448_();
		// A non-player target is not cleared here; it is replaced only when a valid player is
		// found in range.
		if (current instanceof Player currentPlayer) {
			if (isValidFirstbornPlayerTarget(currentPlayer)) {
				return;
			}

			this.m_6710_(null);
			current = null;
		}

		Player best = null;
		double bestDist = Double.MAX_VALUE;

		// Picks the nearest player by squared distance; ties keep the player seen first.
		for (ServerPlayer player : level.m_6907_()) {
			if (!isValidFirstbornPlayerTarget(player)) {
				continue;
			}

			if (!isWithinFirstbornPlayerTargetRange(player)) {
				continue;
			}

			double dist = this.m_20280_(player);
			if (dist < bestDist) {
				bestDist = dist;
				best = player;
			}
		}

		if (best != null) {
			this.m_6710_(best);
		}
	}

	/**
	 * Rejects dead, removed, spectator and creative players and players in another level; distance
	 * is checked separately.
	 */
	private boolean isValidFirstbornPlayerTarget(Player player) {
		if (player == null || !player.m_6084_() || player.m_213877_()) {
			return false;
		}

		if (player.m_9236_() != this.m_9236_()) {
			return false;
		}

		if (player.m_5833_() || player.m_7500_()) {
			return false;
		}

		return true;
	}

	/**
	 * Example: a player 90 blocks away horizontally and 100 higher is in range (90 ≤ 96 and 100 ≤
	 * 128); one 100 blocks away horizontally is not, unless the range attribute exceeds 100.
	 */
	private boolean isWithinFirstbornPlayerTargetRange(Player player) {
		double dx = player.m_20185_() - this.m_20185_();
		double dz = player.m_20189_() - this.m_20189_();
		// Height is compared between body centres, so tall and short entities are measured fairly.
		double dy = Math.abs((player.m_20186_() + player.m_20206_() * 0.5D) - (this.m_20186_() + this.m_20206_() * 0.5D));
		// The range attribute can only widen the search beyond 96, never narrow it.
		double horizontalRange = Math.max(FIRSTBORN_PLAYER_TARGET_SEARCH_HORIZONTAL, this.m_21133_(Attributes.f_22277_));

		return dx * dx + dz * dz <= horizontalRange * horizontalRange
			&& dy <= FIRSTBORN_PLAYER_TARGET_SEARCH_VERTICAL;
	}

	/**
	 * Wider than the player check: it also covers dull allies, blocked namespaces and veiled mobs,
	 * and requires any DULL value to be 0 or below.
	 */
	private boolean isValidFirstbornTarget(LivingEntity entity) {
		if (entity == null || entity == this || !entity.m_6084_() || entity.m_213877_()) {
			return false;
		}

		if (entity instanceof Player player) {
			if (player.m_5833_() || player.m_7500_()) {
				return false;
			}
		}

		if (isDullAlly(entity)) {
			return false;
		}

		if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) {
			return false;
		}

		// Only Mob instances can be veiled, so other living entities skip this check.
		if (entity instanceof Mob mob && VeilMindControl.isVeiled(mob)) {
			return false;
		}

		if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
			return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0.0D;
		}

		return true;
	}

	/**
	 * Runs every other tick on the server; mobs caught here are removed from the world at once,
	 * with no damage or death.
	 */
	private void discardNonDullLivingTouchingHitbox() {
		if (this.m_9236_().f_46443_) {
			return;
		}

		// Even ticks only; the block sweep uses the same gate.
		if ((this.f_19797_ & 1) != 0) {
			return;
		}

		AABB box = this.m_20191_().m_82400_(PASSIVE_TOUCH_PURGE_INFLATE);

		// The filter checks only whether the DULL attribute exists, so a mob with DULL at 0 is
		// spared here although isDullAlly would not count it an ally; players and tendril-grabbed
		// mobs are always spared.
		List<LivingEntity> touched = this.m_9236_().m_6443_(
			LivingEntity.class,
			box,
			entity -> entity != null
				&& entity != this
				&& entity.m_6084_()
				&& !(entity instanceof Player)
				&& !(entity instanceof FirstbornAvatarEntity)
				&& !FirstbornVortexTendrilManager.isEntityGrabbedByFirstbornTendril(entity)
				&& !entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())
		);

		for (LivingEntity entity : touched) {
			entity.m_146870_();
		}
	}

	/**
	 * Clears solid blocks ahead of the boss's motion, since physics is off and it would otherwise
	 * fly through them.
	 */
	private void demolishBlocksInPath() {
		if ((this.f_19797_ & 1) != 0) {
			return;
		}

		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		// The bounding box is stretched by this tick's velocity, so blocks the boss will enter are
		// cleared before it reaches them.
		Vec3 motion = this.m_20184_();
		AABB sweep = this.m_20191_().m_82369_(motion).m_82400_(BLOCK_DEMOLISH_INFLATE);

		// Flooring the box edges gives the block coordinates the sweep touches; a max edge at
		// exactly an integer includes one extra layer, which the intersection check below removes.
		int minX = Mth.m_14107_(sweep.f_82288_);
		int minY = Mth.m_14107_(sweep.f_82289_);
		int minZ = Mth.m_14107_(sweep.f_82290_);
		int maxX = Mth.m_14107_(sweep.f_82291_);
		int maxY = Mth.m_14107_(sweep.f_82292_);
		int maxZ = Mth.m_14107_(sweep.f_82293_);

		for (BlockPos pos : BlockPos.m_121976_(minX, minY, minZ, maxX, maxY, maxZ)) {
			// Drops corner blocks in the integer range that the sweep box does not actually
			// overlap.
			if (!new AABB(pos).m_82381_(sweep)) {
				continue;
			}

			BlockState state = serverLevel.m_8055_(pos);
			if (!this.canDemolishBlock(state, serverLevel, pos)) {
				continue;
			}

			// Protected city areas are never broken, even if the block passes every other check.
			if (!DullingCityProtection.canMobModify(serverLevel, pos)) {
				continue;
			}

			// Flag 3 both notifies neighbours and sends the change to clients.
			serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);

			// Roughly one broken block in four shows a particle, to limit particle load when many
			// blocks break in a tick.
			if (serverLevel.f_46441_.m_188503_(4) == 0) {
				serverLevel.m_8767_(ParticleTypes.f_123813_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
			}
		}
	}

	/**
	 * Rejects air, any block holding a fluid (including waterlogged ones) and blocks with negative
	 * hardness, which cannot be broken.
	 */
	private boolean canDemolishBlock(BlockState state, ServerLevel level, BlockPos pos) {
		if (state.m_60795_()) {
			return false;
		}

		if (!state.m_60819_().m_76178_()) {
			return false;
		}

		if (state.m_60800_(level, pos) < 0.0F) {
			return false;
		}

		return true;
	}

	/**
	 * Gated on the tick counter, so healing lands every 10 ticks whether or not a hit was taken in
	 * between.
	 */
	private void tickPassiveRegeneration() {
		if (this.f_19797_ % PASSIVE_REGEN_INTERVAL_TICKS != 0) {
			return;
		}

		LivingEntity target = this.m_5448_();
		// A spectator target or a dead player counts as no player target, so healing goes on.
		boolean hasPlayerTarget = target instanceof Player player && player.m_6084_() && !player.m_5833_();
		if (hasPlayerTarget) {
			return;
		}

		// No heal call is made at full health; at 623.5 the heal of 1 takes it past the maximum,
		// which the heal itself limits.
		if (this.m_21223_() < this.m_21233_()) {
			this.m_5634_(PASSIVE_REGEN_AMOUNT);
		}
	}

	/**
	 * Moves VORTEX_RADIUS one step per server tick and snaps to the target on the last step.
	 */
	private void tickVortexRadiusTransition() {
		float current = getVortexRadius();
		float target = getVortexTargetRadius();
		float step = this.f_19804_.m_135370_(VORTEX_RADIUS_STEP);

		// Already there or no step: snap any small leftover difference and stop.
		if (Math.abs(current - target) <= 0.0001F || step <= 0.0F) {
			if (current != target) {
				this.f_19804_.m_135381_(VORTEX_RADIUS, target);
			}
			return;
		}

		float diff = target - current;
		// The final step is shorter than a full one: with current 14.7, target 15 and step 0.5,
		// the radius snaps to 15 and the step is cleared.
		if (Math.abs(diff) <= step) {
			this.f_19804_.m_135381_(VORTEX_RADIUS, target);
			this.f_19804_.m_135381_(VORTEX_RADIUS_STEP, 0.0F);
		} else {
			// Example: current 5, target 2, step 0.5 gives 4.5.
			this.f_19804_.m_135381_(VORTEX_RADIUS, current + Math.signum(diff) * step);
		}
	}

	/**
	 * In flying combat the base travel is replaced: velocity moves the entity as it is, then drag
	 * and the speed cap apply to next tick's velocity.
	 */
	@Override
	public void m_7023_(Vec3 travelVector) {
		// Outside flying combat, or when this entity is not running its own movement, the vanilla
		// path handles movement.
		if (!this.m_21515_() || !this.isFlyingCombat()) {
			super.m_7023_(travelVector);
			return;
		}

		// Moves by the velocity driveToward set this tick, which can reach 1.55 times the max
		// speed before the cap below.
		this.m_6478_(MoverType.SELF, this.m_20184_());
		Vec3 motion = this.m_20184_().m_82490_(this.movementDrag);
		// Example with defaults: a velocity of 0.8 becomes 0.728 after drag, then is scaled down
		// to 0.62.
		if (motion.m_82556_() > this.movementMaxSpeed * this.movementMaxSpeed) {
			motion = motion.m_82541_().m_82490_(this.movementMaxSpeed);
		}
		this.m_20256_(motion);
	}

	/**
	 * Scaling by 1.0 returns the base dimensions; the scale factor is where the hitbox size would
	 * change.
	 */
	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(1.0F);
	}

	/**
	 * Empty body, so fall distance and landing effects from the ground check never apply.
	 */
	@Override
	protected void m_7840_(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
		// Firstborn never uses ground/fall movement.
	}

	/**
	 * The argument is ignored and true is always passed to the superclass, so other code cannot
	 * switch this flag off.
	 */
	@Override
	public void m_20242_(boolean ignored) {
		super.m_20242_(true);
	}

	/**
	 * Set again after the AI step, since goals and vanilla logic run inside it.
	 */
	@Override
	public void m_8107_() {
		super.m_8107_();
		this.m_20242_(true);
		this.f_19794_ = true;
	}

	public static void init() {
	}

	/**
	 * 624 max health and 0.50 movement speed; the 96 value is the range attribute read by
	 * isWithinFirstbornPlayerTargetRange.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_()
			.m_22268_(Attributes.f_22279_, 0.50D)
			.m_22268_(Attributes.f_22276_, 624D)
			.m_22268_(Attributes.f_22284_, 20f)
			.m_22268_(Attributes.f_22281_, 0.0D)
			.m_22268_(Attributes.f_22277_, 96.0D)
			.m_22268_(Attributes.f_22278_, 1.0D)
			.m_22268_(Attributes.f_22280_, 0.5D);
	}

	/**
	 * The idle loop plays only while no procedure clip is set; any procedure clip stops this
	 * controller so the two do not fight.
	 */
	private <E extends GeoAnimatable> PlayState movementPredicate(AnimationState<E> event) {
		// The idle name is read each time this runs, so a synced idle change switches the loop on
		// the client.
		if (animationprocedure.equals("empty")) {
			return event.setAndContinue(RawAnimation.begin().thenLoop(getIdleAnimName()));
		}

		return PlayState.STOP;
	}

	/**
	 * Plays animationprocedure once and sets it back to "empty" when the controller reports
	 * STOPPED; a new name resets the controller first so the clip starts from frame zero.
	 */
	private <E extends GeoAnimatable> PlayState procedurePredicate(AnimationState<E> event) {
		// Idle case: nothing is set, or the same clip is still playing. Trace: setting "slam" with
		// prevAnim "empty" takes the else branch, resets and plays; later ticks see "slam" equal
		// to prevAnim and wait until it stops.
		if ((animationprocedure.equals("empty") || event.getController().getAnimationState() != AnimationController.State.STOPPED)
			&& (animationprocedure.equals(prevAnim) || animationprocedure.equals("empty"))) {
			if (animationprocedure.equals("empty")) {
				prevAnim = "empty";
				return PlayState.STOP;
			}
		} else {
			// Same clip, now stopped: no reset here, so the stop check below clears the field
			// instead of restarting the clip.
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();

			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));

			// Once the one-shot clip ends, the field goes back to "empty" and the movement
			// controller resumes idle on its next pass.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		}

		// Recorded after both branches so the next pass can spot a newly set clip.
		prevAnim = animationprocedure;
		return PlayState.CONTINUE;
	}

	/**
	 * Removes the body on the twentieth death tick, through the removal override with KILLED, so
	 * the phase manager also hears of normal deaths.
	 */
	@Override
	protected void m_6153_() {
		this.f_20919_++;
		if (this.f_20919_ == 20) {
			this.m_142687_(RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	/**
	 * Synced string with its own setter; the animation controllers read animationprocedure, not
	 * this value.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers blend over 10 ticks; movement loops the idle clip and procedure plays
		// one-shot clips above it.
		data.add(new AnimationController<>(this, "movement", 10, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 10, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * Holds MOVE and LOOK so no other goal steers or turns the boss while a live target exists.
	 */
	private static final class FirstbornManualFlightGoal extends Goal {
		private final FirstbornAvatarEntity mob;

		private FirstbornManualFlightGoal(FirstbornAvatarEntity mob) {
			this.mob = mob;
			// These flags block any lower-priority goal that also wants movement or looking.
			this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
		}

		/**
		 * The start and continue checks are the same, so the goal runs for exactly as long as the
		 * target is alive.
		 */
		@Override
		public boolean m_8036_() {
			LivingEntity target = this.mob.m_5448_();
			return target != null && target.m_6084_();
		}

		@Override
		public boolean m_8045_() {
			LivingEntity target = this.mob.m_5448_();
			return target != null && target.m_6084_();
		}

		/**
		 * Returning true makes the goal tick every game tick, not every other, so steering stays
		 * smooth.
		 */
		@Override
		public boolean m_183429_() {
			return true;
		}

		/**
		 * Picks the concealed idle only in phase 1 and outside an attack, so an attack's own idle
		 * is kept.
		 */
		@Override
		public void m_8056_() {
			this.mob.setFlyingCombat(true);
			this.mob.m_20242_(true);
			this.mob.f_19794_ = true;

			if (!this.mob.isPerformingAttack()) {
				if (this.mob.isFirstbornPhaseTwoOrLater()) {
					this.mob.useDefaultIdleAnim();
				} else {
					this.mob.useConcealedIdleAnim();
				}
			}

			// Forces a new random hover offset on the first tick, unless a forced relative offset
			// is active.
			this.mob.hoverOffsetTicks = 0;
		}

		/**
		 * Velocity is cut to 45% on stop unless an attack is running, since an attack may be
		 * moving the boss itself.
		 */
		@Override
		public void m_8041_() {
			this.mob.setFlyingCombat(false);

			if (!this.mob.isPerformingAttack()) {
				this.mob.m_20256_(this.mob.m_20184_().m_82490_(0.45D));
			}
		}

		/**
		 * Order: pick the hover point, steer toward it, then face the target, so the facing uses
		 * the current target position.
		 */
		@Override
		public void m_8037_() {
			LivingEntity target = this.mob.m_5448_();
			if (target == null || !target.m_6084_()) {
				return;
			}

			this.mob.setFlyingCombat(true);
			this.mob.m_20242_(true);
			this.mob.f_19794_ = true;

			// The target is passed in because the forced world position ignores it and the
			// relative offset is added to it.
			Vec3 desiredPos = this.mob.getDesiredHoverPosition(target);
			this.mob.driveToward(desiredPos);
			this.mob.faceTargetManually(target);
		}
	}

	/**
	 * Forced offsets are copied every call; otherwise a random offset lasts for hoverOffsetTicks
	 * calls before a new one is picked.
	 */
	private void updateHoverOffset() {
		if (this.forcedRelativeHoverOffset) {
			this.hoverOffsetX = this.forcedHoverOffsetX;
			this.hoverOffsetY = this.forcedHoverOffsetY;
			this.hoverOffsetZ = this.forcedHoverOffsetZ;
			return;
		}

		// Counts down once per flight-goal tick, so an offset lasts 65 to 154 ticks.
		if (this.hoverOffsetTicks > 0) {
			this.hoverOffsetTicks--;
			return;
		}

		this.pickNewHoverOffset();
	}

	/**
	 * Picks a random angle and a random radius between 35% and 100% of preferredTargetXZRadius, so
	 * the boss circles at varying distance.
	 */
	private void pickNewHoverOffset() {
		double angle = this.m_217043_().m_188500_() * Math.PI * 2.0D;
		// Example: radius 30 (phase 2) gives 10.5 to 30 blocks horizontally; at radius 0 both
		// bounds are 0 and the boss hovers straight above.
		double minRadius = this.preferredTargetXZRadius * 0.35D;
		double maxRadius = Math.max(minRadius, this.preferredTargetXZRadius);
		double radius = minRadius + this.m_217043_().m_188500_() * (maxRadius - minRadius);

		this.hoverOffsetX = Math.cos(angle) * radius;
		// Height varies by up to 1.5 blocks either side of the preferred offset: 7 gives 5.5 to
		// 8.5.
		this.hoverOffsetY = this.preferredTargetYOffset + (this.m_217043_().m_188500_() - 0.5D) * 3.0D;
		this.hoverOffsetZ = Math.sin(angle) * radius;

		// Next re-pick in 65 to 154 ticks, about 3 to 8 seconds.
		this.hoverOffsetTicks = 65 + this.m_217043_().m_188503_(90);
	}

	/**
	 * Reads the target's feet position, so a relative offset follows the target while a forced
	 * world position does not.
	 */
	private Vec3 getDesiredHoverPosition(LivingEntity target) {
		if (this.forcedWorldHoverPosition) {
			return new Vec3(this.forcedWorldHoverX, this.forcedWorldHoverY, this.forcedWorldHoverZ);
		}

		this.updateHoverOffset();
		return new Vec3(target.m_20185_() + this.hoverOffsetX, target.m_20186_() + this.hoverOffsetY, target.m_20189_() + this.hoverOffsetZ);
	}

	/**
	 * Sets velocity to a blend of the current velocity and a desired velocity toward desiredPos;
	 * the actual movement happens in m_7023_.
	 */
	private void driveToward(Vec3 desiredPos) {
		Vec3 currentPos = this.m_20182_();
		Vec3 to = desiredPos.m_82546_(currentPos);
		double dist = to.m_82553_();

		Vec3 desiredVelocity;
		// Within a quarter block the desired velocity is zero, so the boss settles instead of
		// jittering around the point.
		if (dist < 0.25D) {
			desiredVelocity = Vec3.f_82478_;
		} else {
			// Speed grows with distance: 5 blocks gives 0.225 and 10 gives 0.45, clamped between
			// the tuned min and max (0.04 to 0.62 by default).
			double speed = Mth.m_14008_(dist * 0.045D, this.movementMinSpeed, this.movementMaxSpeed);
			// Far away it boosts past the normal max: at 50 blocks, 0.62 + 0.35 = 0.97 is capped
			// at 0.62 × 1.45 = 0.899.
			if (dist > 40.0D) {
				speed = Math.min(this.movementMaxSpeed * 1.45D, speed + 0.35D);
			}
			desiredVelocity = to.m_82541_().m_82490_(speed);
		}

		Vec3 currentVelocity = this.m_20184_();
		// With acceleration 0.085, each tick keeps 91.5% of the old velocity and adds 8.5% of the
		// desired velocity, so changes of direction ease in over many ticks.
		Vec3 blended = currentVelocity.m_82490_(1.0D - this.movementAcceleration).m_82549_(desiredVelocity.m_82490_(this.movementAcceleration));
		// Default hard cap is 0.62 × 1.55 = 0.961 blocks per tick, above the cap m_7023_ applies
		// after the move.
		double hardCap = this.movementMaxSpeed * 1.55D;
		if (blended.m_82556_() > hardCap * hardCap) {
			blended = blended.m_82541_().m_82490_(hardCap);
		}

		this.m_20256_(blended);
		// Set right after the velocity write.
		this.f_19812_ = true;
	}

	/**
	 * Sets head, body and entity yaw directly, since the flight goal holds LOOK and no look
	 * control turns the boss.
	 */
	private void faceTargetManually(LivingEntity target) {
		if (target == null) {
			return;
		}

		// Aims from just above the boss's mid-height to the target's centre, so height differences
		// give a sensible pitch.
		Vec3 eye = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.52D, 0.0D);
		Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.50D, 0.0D);
		Vec3 dir = targetCenter.m_82546_(eye);
		if (dir.m_82556_() < 1.0E-7D) {
			return;
		}

		double horizontal = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
		// atan2 measures from +X, while yaw 0 faces +Z, hence the 90° shift: a target straight
		// along +Z gives atan2 of 90° and yaw 0.
		float yaw = (float) (Mth.m_14136_(dir.f_82481_, dir.f_82479_) * (180.0D / Math.PI)) - 90.0F;
		float pitch = (float) -(Mth.m_14136_(dir.f_82480_, horizontal) * (180.0D / Math.PI));
		// Pitch is kept within ±70°, so a target directly below or above does not tip the model
		// fully over.
		pitch = Mth.m_14036_(pitch, -70.0F, 70.0F);

		// Yaw is written to the entity, head and body, including the previous-body field, so the
		// body does not appear to swing toward the new yaw over one frame.
		this.m_146922_(yaw);
		this.m_5616_(yaw);
		this.f_20883_ = yaw;
		this.f_20884_ = yaw;
		this.m_146926_(pitch);
	}
}
