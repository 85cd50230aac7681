/*
 * Runs a stationary boss monster that turns toward its target and, on the server, drives two loops
 * from m_8119_. The first is a burrow state machine that descends, hides, telegraphs and ascends.
 * The second is an attack cycler that picks slam, soul burst or spike rings. To choose where to
 * surface, it asks BurrowTunnelMapper for ground connected to the target, reserves one spot
 * through BurrowCoordinator, and starts VanityRumbleManager and VanityWaveManager effects there.
 * The two loops exclude each other: no attack starts while any burrow state is active, and no
 * burrow begins while an attack runs. Body yaw is computed on the server and published through
 * SYNCED_BODY_YAW, and the client eases toward it. Three GeckoLib controllers read synced flags
 * and plain fields to pick animations. Saved data keeps cooldowns and the last attack, but loading
 * cancels any attack or burrow in progress.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.BurrowCoordinator;
import net.mcreator.thedulling.BurrowTunnelMapper;
import net.mcreator.thedulling.event.BoneSpikeScheduler;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.mcreator.thedulling.world.VanityRumbleManager;
import net.mcreator.thedulling.world.VanityWaveManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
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

/**
 * Burrow and attack progress live in plain fields that only the server tick changes. The client
 * sees only the synced values below and the animation fields.
 */
public class BoneHoarderEntity extends Monster implements GeoEntity {
	/**
	 * Synced values registered for this class; m_8097_ gives each one its starting value.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(BoneHoarderEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(BoneHoarderEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(BoneHoarderEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Set on the server by startCastingIdle and cleared when castingIdleTicks runs out;
	 * movementPredicate reads it to loop castingidle instead of idle.
	 */
	public static final EntityDataAccessor<Boolean> CASTING_IDLE = SynchedEntityData.m_135353_(BoneHoarderEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Written by syncBodyYaw on the server in 0.25 degree steps; tickClientBodyFacing on the
	 * client steps toward it each tick.
	 */
	public static final EntityDataAccessor<Float> SYNCED_BODY_YAW = SynchedEntityData.m_135353_(BoneHoarderEntity.class, EntityDataSerializers.f_135029_);

	/**
	 * Phase lengths of one burrow. With no reservation delay, descending lasts 35 ticks, hiding
	 * about 21 (the 20-tick countdown plus the tick that starts the telegraph), telegraphing 35
	 * and ascending 15, so the boss is out of normal play for roughly 106 ticks.
	 */
	private static final int BURROW_COOLDOWN_TICKS = 100;
	private static final int BURROW_DESCEND_TICKS = 35;
	private static final int BURROW_HIDDEN_TICKS = 20;
	private static final int BURROW_TELEGRAPH_TICKS = 35;
	private static final int BURROW_ASCEND_TICKS = 15;
	/**
	 * Passed unchanged to BurrowCoordinator.reserve in beginTelegraphUnderTarget.
	 */
	private static final int BURROW_CHAIN_BUFFER = 25;
	/**
	 * The search radius, vertical scan, node limit and result limit are passed unchanged to
	 * BurrowTunnelMapper.findConnectedEmergenceGrounds.
	 */
	private static final int BURROW_TUNNEL_SEARCH_RADIUS = 4;
	private static final int BURROW_TUNNEL_VERTICAL_SCAN = 18;
	private static final int BURROW_TUNNEL_MAX_NODES = 512;
	private static final int BURROW_TUNNEL_MAX_RESULTS = 8;
	private static final int BURROW_EMERGE_SEPARATION_BLOCKS = 3;

	/**
	 * endCurrentAttack draws the pause between attacks from this inclusive range, 30 to 40 ticks.
	 */
	private static final int ATTACK_MIN_COOLDOWN = 30;
	private static final int ATTACK_MAX_COOLDOWN = 40;

	/**
	 * Counted in attackTick, which reads 1 on the first tick after the attack starts; the slam
	 * lands at 25 and finishes at 40.
	 */
	private static final int SLAM_IMPACT_TICK = 25;
	private static final int SLAM_END_TICK = 40;

	private static final int SOUL_ATTACK_END_TICK = 40;
	/**
	 * Ticks between placing a soul orb and firing it; orbs placed at attack ticks 1, 6 and 11 fire
	 * at 21, 26 and 31, before the attack ends at 40.
	 */
	private static final int SOUL_BURST_CAST_DELAY = 20;

	/**
	 * Each orb fires six projectiles inside a 15 degree cone toward the target. The orbs sit 2
	 * blocks out from the boss, within 45 degrees either side of the direction to the target.
	 */
	private static final int SOUL_BURST_PROJECTILE_COUNT = 6;
	private static final float SOUL_BURST_PROJECTILE_SPEED = 0.85F;
	private static final float SOUL_BURST_PROJECTILE_CONE_HALF_ANGLE = 15.0F;
	private static final double SOUL_BURST_ORIGIN_DISTANCE = 2.0D;
	private static final double SOUL_BURST_POSITION_HALF_ANGLE = 45.0D;

	/**
	 * Spike rings are scheduled when attackTick reaches 40, the same length as the casting-idle
	 * pose set at start.
	 */
	private static final int SPIKE_CAST_TICKS = 40;
	private static final int SPIKE_RING_COUNT = 6;

	/**
	 * The server turns up to 10 degrees per tick toward the target, while the client follows the
	 * synced value at 9. The epsilon equals the 0.25 quantize step, so a yaw change is only
	 * written once it moves the quantized value.
	 */
	private static final float BODY_TURN_SPEED = 10.0F;
	private static final float CLIENT_BODY_TURN_SPEED = 9.0F;
	private static final float SYNCED_YAW_EPSILON = 0.25F;

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	/**
	 * The swing fields track one attack swing window for attackingPredicate.
	 */
	private boolean lastloop;
	private long lastSwing;
	private boolean playedAttackAnimationForSwing;
	/**
	 * Name of a one-shot animation for procedurePredicate; "empty" means none, and while it is
	 * "empty" movementPredicate owns the idle loops.
	 */
	public String animationprocedure = "empty";

	/**
	 * The burrow moves through these states in order: NONE, DESCENDING, HIDDEN, TELEGRAPHING,
	 * ASCENDING and back to NONE. Only HIDDEN and TELEGRAPHING count as hidden for damage and for
	 * m_6087_.
	 */
	private enum BurrowState {
		NONE,
		DESCENDING,
		HIDDEN,
		TELEGRAPHING,
		ASCENDING
	}

	/**
	 * NONE means no attack is running; lastAttack keeps the previous value so startRandomAttack
	 * can avoid repeating it.
	 */
	private enum BossAttack {
		NONE,
		SLAM,
		SOUL_BURST,
		SPIKE_RINGS
	}

	private BurrowState burrowState = BurrowState.NONE;
	/**
	 * Counts up during DESCENDING and ASCENDING as the lerp step, and counts down during
	 * TELEGRAPHING.
	 */
	private int burrowTicks = 0;
	/**
	 * Starts at the full 100 ticks, so a freshly spawned boss waits before its first burrow.
	 */
	private int burrowCooldown = BURROW_COOLDOWN_TICKS;
	private int burrowHiddenTicks = 0;
	/**
	 * burrowSurfacePos and burrowHiddenPos are the two ends of the descend and ascend lerps.
	 * burrowHiddenPos sits the entity height plus 0.25 below the surface.
	 */
	private Vec3 burrowSurfacePos = null;
	private Vec3 burrowHiddenPos = null;
	/**
	 * burrowGroundBlock is the block the boss emerges on; debris, rumble, waves and sounds centre
	 * on it. burrowSourceGroundBlock is where the burrow began and is the start point for the
	 * tunnel search; it is cleared when the boss surfaces.
	 */
	private BlockPos burrowGroundBlock = null;
	private BlockPos burrowSourceGroundBlock = null;

	private BossAttack currentAttack = BossAttack.NONE;
	private BossAttack lastAttack = BossAttack.NONE;
	private int attackTick = 0;
	private int attackCooldown = ATTACK_MIN_COOLDOWN;
	private int castingIdleTicks = 0;
	/**
	 * Yaw kept during a slam so the body and the impact point stay on the same line.
	 */
	private float frozenAttackYaw = 0.0F;

	private boolean slamDidImpact = false;
	/**
	 * One-shot guards, so the slam impact and the ring scheduling each happen once per attack.
	 */
	private boolean spikeRingsScheduled = false;
	/**
	 * Placeholder end tick; tickSpikeRingAttack replaces it once the rings are scheduled.
	 */
	private int spikeRingAttackEndTick = 120;

	/**
	 * Charged orbs waiting to fire. They are not saved, and m_7378_ clears them.
	 */
	private final List<PendingSoulBurst> pendingSoulBursts = new ArrayList<>();

	/**
	 * Client spawn constructor; it builds the same entity through the registered BONE_HOARDER
	 * type.
	 */
	public BoneHoarderEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.BONE_HOARDER.get(), world);
	}

	public BoneHoarderEntity(EntityType<BoneHoarderEntity> type, Level world) {
		super(type, world);
		f_21364_ = 3000;
		m_21557_(false);
		m_274367_(0.0F);
		m_21530_();
	}

	/**
	 * An orb queued by createSoulBurstAroundSelf. The target is kept as a UUID and looked up again
	 * when it fires, so a target that is gone or dead by then is skipped; delay drops by one on
	 * each server tick.
	 */
	private static class PendingSoulBurst {
		final Vec3 origin;
		final UUID targetUuid;
		int delay;

		PendingSoulBurst(Vec3 origin, UUID targetUuid, int delay) {
			this.origin = origin;
			this.targetUuid = targetUuid;
			this.delay = delay;
		}
	}

	/**
	 * Starting values: no synced animation ("undefined"), texture bone_hoarder6, not casting, and
	 * yaw 0.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "bone_hoarder6");
		this.f_19804_.m_135372_(CASTING_IDLE, false);
		this.f_19804_.m_135372_(SYNCED_BODY_YAW, 0.0F);
	}

	/**
	 * The texture lives in synced data so clients see changes. It is also written to and read from
	 * the save tag under "Texture".
	 */
	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	public boolean isCastingIdle() {
		return this.f_19804_.m_135370_(CASTING_IDLE);
	}

	private void setCastingIdle(boolean casting) {
		this.f_19804_.m_135381_(CASTING_IDLE, casting);
	}

	/**
	 * Math.max keeps a longer running cast: with 40 ticks left, a request for 30 leaves 40, while
	 * a request for 50 raises it to 50.
	 */
	private void startCastingIdle(int ticks) {
		this.castingIdleTicks = Math.max(this.castingIdleTicks, ticks);
		setCastingIdle(true);
	}

	/**
	 * DESCENDING and ASCENDING return false here, so the boss can still be hit and targeted while
	 * visibly moving through the ground.
	 */
	public boolean isBurrowHidden() {
		return this.burrowState == BurrowState.HIDDEN || this.burrowState == BurrowState.TELEGRAPHING;
	}

	public boolean isBurrowingOrHidden() {
		return this.burrowState != BurrowState.NONE;
	}

	public boolean isBusyWithAttack() {
		return this.currentAttack != BossAttack.NONE;
	}

	/**
	 * True while any burrow state or any attack is active.
	 */
	public boolean isBusy() {
		return isBurrowingOrHidden() || isBusyWithAttack();
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();

		// Priority 1 target selection, with a random interval of 10, line of sight required and no
		// reachability check. The filter rejects the boss's own type, entities blocked by
		// NoTargetNamespaceData in this level, players for whom m_7500_ or m_5833_ is true, and
		// veiled mobs.
		this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, (entity) -> {
			if (entity == null) {
				return false;
			}

			if (entity.m_6095_() == this.m_6095_()) {
				return false;
			}

			if (net.mcreator.thedulling.NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), entity)) {
				return false;
			}

			if (entity instanceof Player p && (p.m_7500_() || p.m_5833_())) {
				return false;
			}

			if (entity instanceof Mob m && net.mcreator.thedulling.VeilMindControl.isVeiled(m)) {
				return false;
			}

			// Entities carrying a positive dull value are left alone
			if (entity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
				// Entities without the DULL attribute fall through and are accepted; those with it
				// are accepted only when its value is zero or below.
				return entity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
			}

			return true;
		}));

		// Priority 2: whatever hurts the boss can become its target even if the first goal would
		// not pick it.
		this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public SoundEvent m_7515_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hoarderidle"));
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
	 * Falls back to the mycofex_emerge sound when hoarderburrow is not registered; callers skip
	 * playing when the result is null.
	 */
	private SoundEvent getBurrowSound() {
		SoundEvent boneSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hoarderburrow"));
		if (boneSound != null) return boneSound;

		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:mycofex_emerge"));
	}

	/**
	 * Same fallback scheme as getBurrowSound, using hoarderemerge first.
	 */
	private SoundEvent getEmergeSound() {
		SoundEvent boneSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hoarderemerge"));
		if (boneSound != null) return boneSound;

		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:mycofex_emerge"));
	}

	/**
	 * Seven damage types and any source whose m_19385_ is "inWall" are refused outright; every
	 * other source reaches the normal handling unless the boss is hidden.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (source.m_276093_(DamageTypes.f_268631_)) return false;
		if (source.m_276093_(DamageTypes.f_268671_)) return false;
		if (source.m_276093_(DamageTypes.f_268585_)) return false;
		if (source.m_276093_(DamageTypes.f_268722_)) return false;
		if (source.m_276093_(DamageTypes.f_268450_)) return false;
		if (source.m_276093_(DamageTypes.f_268565_)) return false;
		if (source.m_276093_(DamageTypes.f_268526_)) return false;
		if ("inWall".equals(source.m_19385_())) return false;

		// While HIDDEN or TELEGRAPHING the boss takes no damage from anything, so it cannot be
		// hurt through the ground.
		if (isBurrowHidden()) return false;

		return super.m_6469_(source, amount);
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
	public boolean m_6087_() {
		// Hidden states also make it fail m_6087_, whatever the parent would return.
		return !isBurrowHidden() && super.m_6087_();
	}

	@Override
	public void m_7334_(Entity entity) {
	}

	@Override
	public void m_147240_(double strength, double xRatio, double zRatio) {
	}

	@Override
	public boolean m_6051_() {
		return false;
	}

	/**
	 * Both enums are stored by name(), so renaming a constant makes older saves fall back to NONE
	 * when loaded.
	 */
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", getTexture());
		compound.m_128405_("BurrowCooldown", this.burrowCooldown);
		compound.m_128359_("BurrowState", this.burrowState.name());
		compound.m_128405_("BurrowTicks", this.burrowTicks);
		compound.m_128405_("BurrowHiddenTicks", this.burrowHiddenTicks);
		compound.m_128405_("AttackCooldown", this.attackCooldown);
		compound.m_128359_("LastBossAttack", this.lastAttack.name());
	}

	/**
	 * Restores saved counters, then discards everything that cannot resume: the current attack,
	 * its tick, the casting pose, pending orbs and any burrow in progress.
	 */
	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture")) {
			setTexture(compound.m_128461_("Texture"));
		}

		if (compound.m_128441_("BurrowCooldown")) {
			this.burrowCooldown = compound.m_128451_("BurrowCooldown");
		}

		if (compound.m_128441_("BurrowState")) {
			try {
				// valueOf throws for a name that matches no constant, and the catch turns that
				// into NONE.
				this.burrowState = BurrowState.valueOf(compound.m_128461_("BurrowState"));
			} catch (Exception ignored) {
				this.burrowState = BurrowState.NONE;
			}
		}

		if (compound.m_128441_("BurrowTicks")) {
			this.burrowTicks = compound.m_128451_("BurrowTicks");
		}

		if (compound.m_128441_("BurrowHiddenTicks")) {
			this.burrowHiddenTicks = compound.m_128451_("BurrowHiddenTicks");
		}

		if (compound.m_128441_("AttackCooldown")) {
			this.attackCooldown = compound.m_128451_("AttackCooldown");
		}

		if (compound.m_128441_("LastBossAttack")) {
			try {
				this.lastAttack = BossAttack.valueOf(compound.m_128461_("LastBossAttack"));
			} catch (Exception ignored) {
				this.lastAttack = BossAttack.NONE;
			}
		}

		// None of these are saved, so they are reset to keep a half-finished attack from resuming
		// with stale ticks. The flag is also cleared so clients do not stay stuck in castingidle.
		this.currentAttack = BossAttack.NONE;
		this.attackTick = 0;
		this.castingIdleTicks = 0;
		setCastingIdle(false);
		this.pendingSoulBursts.clear();

		// A burrow cannot be resumed after loading; surface immediately instead
		if (this.burrowState != BurrowState.NONE) {
			if (isBurrowHidden()) {
				// Raises the boss by its height plus 0.25, the same drop beginBurrowDescent
				// applied, which puts it back near the surface it left.
				this.m_6034_(this.m_20185_(), this.m_20186_() + this.m_20206_() + 0.25D, this.m_20189_());
			}
			this.burrowState = BurrowState.NONE;
			this.burrowTicks = 0;
			this.burrowHiddenTicks = 0;
			// A 20-tick cooldown instead of the usual 100, so the boss can burrow again soon after
			// loading.
			this.burrowCooldown = 20;
			// Both flags are set to match NONE, the same way the tick derives them from the burrow
			// state.
			this.m_6842_(false);
			this.f_19794_ = false;
		}
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
	}

	/**
	 * On the client only body yaw is eased. On the server the order is: prune BurrowCoordinator,
	 * stop navigation, zero any drift, face the target, run burrow logic, run the attack cycler,
	 * then derive the two flags. Burrow logic runs first, so a burrow started this tick makes the
	 * cycler skip starting an attack.
	 */
	@Override
	public void m_8119_() {
		super.m_8119_();

		if (this.m_9236_().m_5776_()) {
			tickClientBodyFacing();
			return;
		}

		if (this.m_9236_() instanceof ServerLevel server) {
			BurrowCoordinator.prune(server);
		}

		this.m_21573_().m_26573_();
		Vec3 vel = this.m_20184_();
		// Any velocity component above 0.0001 is cleared each tick, so knockback or pushes never
		// move the boss.
		if (Math.abs(vel.f_82479_) > 0.0001D || Math.abs(vel.f_82481_) > 0.0001D || Math.abs(vel.f_82480_) > 0.0001D) {
			this.m_20334_(0, 0, 0);
		}

		LivingEntity target = this.m_5448_();
		if (target != null && target.m_6084_()) {
			// During a slam the yaw stays frozen instead of tracking the target, so the impact
			// lands where the boss faced when the slam began.
			if (this.currentAttack == BossAttack.SLAM) {
				applyFrozenAttackRotation();
			} else {
				faceTarget(target);
			}
		}

		updateBurrowLogic();
		updateAttackCycler();

		// Rewritten from the burrow state on every server tick, so any value a state handler sets
		// for these lasts only until the end of that tick.
		this.m_6842_(isBurrowHidden());
		this.f_19794_ = this.burrowState != BurrowState.NONE;
	}

	/**
	 * Uses Mth.m_14148_ with CLIENT_BODY_TURN_SPEED as the step from the current yaw toward the
	 * synced value, so the client turns smoothly between sparse updates.
	 */
	private void tickClientBodyFacing() {
		float syncedYaw = this.f_19804_.m_135370_(SYNCED_BODY_YAW);
		float nextYaw = Mth.m_14148_(this.m_146908_(), syncedYaw, CLIENT_BODY_TURN_SPEED);
		applyFullBodyYaw(nextYaw, false);
	}

	/**
	 * The yaw is wrapped first. With snapOldYaw the three stored previous values become the new
	 * yaw; otherwise they take the values held before this call, keeping one tick of difference
	 * between old and new.
	 */
	private void applyFullBodyYaw(float yaw, boolean snapOldYaw) {
		yaw = Mth.m_14177_(yaw);

		if (snapOldYaw) {
			this.f_19859_ = yaw;
			this.f_20884_ = yaw;
			this.f_20886_ = yaw;
		} else {
			this.f_19859_ = this.m_146908_();
			this.f_20884_ = this.f_20883_;
			this.f_20886_ = this.f_20885_;
		}

		this.m_146922_(yaw);
		this.f_20883_ = yaw;
		this.m_5616_(yaw);
	}

	/**
	 * Writes only when the wrapped difference from the stored value is at least 0.25. Example:
	 * with 10.0 stored, a yaw of 10.1 quantizes to 10.0 and is skipped, while 10.2 quantizes to
	 * 10.25 and is written.
	 */
	private void syncBodyYaw(float yaw) {
		yaw = quantizeYaw(yaw);
		float old = this.f_19804_.m_135370_(SYNCED_BODY_YAW);
		if (Math.abs(Mth.m_14177_(yaw - old)) >= SYNCED_YAW_EPSILON) {
			this.f_19804_.m_135381_(SYNCED_BODY_YAW, yaw);
		}
	}

	/**
	 * Converts the angle returned by Mth.m_14136_(dz, dx) from radians to degrees and subtracts 90
	 * to fit the yaw convention used by horizontalForwardFromYaw.
	 */
	private static float yawFromDelta(double dx, double dz) {
		return (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
	}

	/**
	 * Rounds the wrapped yaw to quarter degrees: 37.38 times 4 is 149.52, which rounds to 150,
	 * giving 37.5.
	 */
	private static float quantizeYaw(float yaw) {
		return Math.round(Mth.m_14177_(yaw) * 4.0F) / 4.0F;
	}

	/**
	 * When the target is within 0.01 blocks horizontally (squared 0.0001), the boss keeps its
	 * current facing rather than deriving a yaw from a near-zero vector. Otherwise it turns at
	 * most BODY_TURN_SPEED per tick and publishes the result.
	 */
	private void faceTarget(LivingEntity target) {
		if (target == null || !target.m_6084_()) return;

		double dx = target.m_20185_() - this.m_20185_();
		double dz = target.m_20189_() - this.m_20189_();
		if (dx * dx + dz * dz < 0.0001D) return;

		float desiredYaw = yawFromDelta(dx, dz);
		float nextYaw = Mth.m_14148_(this.m_146908_(), desiredYaw, BODY_TURN_SPEED);
		applyFullBodyYaw(nextYaw, false);
		syncBodyYaw(nextYaw);
	}

	private void applyFrozenAttackRotation() {
		applyFullBodyYaw(this.frozenAttackYaw, false);
		syncBodyYaw(this.frozenAttackYaw);
	}

	/**
	 * Builds a unit vector on the XZ plane with Y fixed at 0 from a yaw in degrees. It is used for
	 * the slam impact point and as a fallback direction.
	 */
	private Vec3 horizontalForwardFromYaw(float yaw) {
		float radians = yaw * ((float) Math.PI / 180F);
		return new Vec3(-Mth.m_14031_(radians), 0.0D, Mth.m_14089_(radians)).m_82541_();
	}

	/**
	 * Casting idle and pending orbs advance first, even while the boss is burrowed or between
	 * attacks, so queued orbs still fire on time. The cooldown does not count down while any
	 * burrow state is active. Whenever the target is missing or dead it resets to 30, so a newly
	 * acquired target waits at least 30 ticks before the first attack.
	 */
	private void updateAttackCycler() {
		tickCastingIdle();
		tickPendingSoulBursts();

		if (this.currentAttack != BossAttack.NONE) {
			tickCurrentAttack();
			return;
		}

		if (isBurrowingOrHidden()) return;

		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_()) {
			this.attackCooldown = ATTACK_MIN_COOLDOWN;
			return;
		}

		if (this.attackCooldown > 0) {
			this.attackCooldown--;
			return;
		}

		startRandomAttack(target);
	}

	private void tickCastingIdle() {
		if (this.castingIdleTicks > 0) {
			this.castingIdleTicks--;
			if (this.castingIdleTicks <= 0) {
				setCastingIdle(false);
			}
		}
	}

	/**
	 * Roll 0 maps to SLAM, 1 to SOUL_BURST and anything else to SPIKE_RINGS. With lastAttack at
	 * NONE, as on a new entity, the first roll is always accepted.
	 */
	private void startRandomAttack(LivingEntity target) {
		// Never repeat the previous attack twice in a row
		BossAttack selected;
		do {
			int roll = this.f_19796_.m_188503_(3);
			BossAttack attack;
			switch (roll) {
				case 0:
					attack = BossAttack.SLAM;
					break;
				case 1:
					attack = BossAttack.SOUL_BURST;
					break;
				default:
					attack = BossAttack.SPIKE_RINGS;
					break;
			}
			selected = attack;
		} while (selected == this.lastAttack);

		this.currentAttack = selected;
		// The per-attack flags are reset before the start method runs, so an earlier attack cut
		// short by loading cannot block this one's impact or ring scheduling.
		this.attackTick = 0;
		this.slamDidImpact = false;
		this.spikeRingsScheduled = false;
		this.m_21573_().m_26573_();

		if (selected == BossAttack.SLAM) startSlamAttack();
		else if (selected == BossAttack.SOUL_BURST) startSoulBurstAttack();
		else if (selected == BossAttack.SPIKE_RINGS) startSpikeRingAttack();
	}

	private void startSlamAttack() {
		// Snaps the body to its current yaw with no blending and stores that yaw; tickSlamAttack
		// reapplies it every tick until the slam ends.
		this.frozenAttackYaw = this.m_146908_();
		applyFullBodyYaw(this.frozenAttackYaw, true);
		syncBodyYaw(this.frozenAttackYaw);
		this.m_6674_(InteractionHand.MAIN_HAND);
	}

	private void startSoulBurstAttack() {
		// Soul burst uses a fixed 30-tick casting pose, shorter than its 40-tick duration.
		startCastingIdle(30);
	}

	private void startSpikeRingAttack() {
		startCastingIdle(SPIKE_CAST_TICKS);

		SoundEvent growl = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hoardergrowl"));
		if (growl != null) {
			// Growl at volume 1.8, with pitch between 0.85 and 0.97 from the random float.
			this.m_9236_().m_5594_(null, this.m_20183_(), growl, this.m_5720_(), 1.8F, 0.85F + this.f_19796_.m_188501_() * 0.12F);
		}
	}

	/**
	 * attackTick is incremented before dispatch, so the first tick after an attack starts sees 1.
	 */
	private void tickCurrentAttack() {
		this.attackTick++;

		if (this.currentAttack == BossAttack.SLAM) tickSlamAttack();
		else if (this.currentAttack == BossAttack.SOUL_BURST) tickSoulBurstAttack();
		else if (this.currentAttack == BossAttack.SPIKE_RINGS) tickSpikeRingAttack();
	}

	private void tickSlamAttack() {
		applyFrozenAttackRotation();

		// slamDidImpact keeps the impact to a single call even though every later tick also passes
		// the tick test.
		if (!this.slamDidImpact && this.attackTick >= SLAM_IMPACT_TICK) {
			this.slamDidImpact = true;
			performSlamImpact();
		}

		if (this.attackTick >= SLAM_END_TICK) {
			endCurrentAttack();
		}
	}

	/**
	 * The impact point is 5 blocks ahead along the frozen yaw, 0.1 above the boss's feet. The
	 * order is sound, 72 bone particles, screen shake, then the m_254849_ call with power 5.0 and
	 * ExplosionInteraction.MOB centred on that point.
	 */
	private void performSlamImpact() {
		if (!(this.m_9236_() instanceof ServerLevel server)) return;

		Vec3 forward = horizontalForwardFromYaw(this.frozenAttackYaw);
		Vec3 impact = this.m_20182_().m_82549_(forward.m_82490_(5.0D));
		impact = new Vec3(impact.f_82479_, this.m_20186_() + 0.1D, impact.f_82481_);

		SoundEvent impactSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:impact"));
		if (impactSound != null) {
			server.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, impactSound, SoundSource.HOSTILE, 2.0F, 0.85F + this.f_19796_.m_188501_() * 0.12F);
		}

		spawnBoneBurst(server, impact.f_82479_, impact.f_82480_ + 0.15D, impact.f_82481_, 72, 1.9D, 0.22D, 0.65D, 0.38D, 0.95D);

		triggerImpactScreenShake(server, impact.f_82479_, impact.f_82480_, impact.f_82481_);

		server.m_254849_(this, impact.f_82479_, impact.f_82480_, impact.f_82481_, 5.0F, Level.ExplosionInteraction.MOB);
	}

	/**
	 * Does nothing when the network channel is not set up. Otherwise it sends
	 * ScreenShakeS2CPacket(8, 1.45F) to players within 34 blocks of the point in this dimension.
	 */
	private void triggerImpactScreenShake(ServerLevel server, double x, double y, double z) {
		if (net.mcreator.thedulling.DullingNetwork.CHANNEL == null) return;

		net.mcreator.thedulling.DullingNetwork.CHANNEL.send(net.minecraftforge.network.PacketDistributor.NEAR.with(() -> new net.minecraftforge.network.PacketDistributor.TargetPoint(
			x, y, z, 34.0D,
			server.m_46472_()
		)), new net.mcreator.thedulling.ScreenShakeS2CPacket(8, 1.45F));
	}

	/**
	 * Orbs are placed only on ticks 1, 6 and 11, and only if the target is alive on that tick, so
	 * a target that dies mid-attack gets fewer orbs. The attack still runs its full 40 ticks.
	 */
	private void tickSoulBurstAttack() {
		LivingEntity target = this.m_5448_();
		if (target != null && target.m_6084_()) {
			if (this.attackTick == 1 || this.attackTick == 6 || this.attackTick == 11) {
				createSoulBurstAroundSelf(target);
			}
		}

		if (this.attackTick >= SOUL_ATTACK_END_TICK) {
			endCurrentAttack();
		}
	}

	/**
	 * The direction to the target is turned by a random angle within 45 degrees either way; a draw
	 * of 0.75 gives (0.75 times 2 minus 1) times 45, which is 22.5 degrees. The orb sits 2 blocks
	 * out at 0.68 of the boss's height. A core-only VFX is spawned there for the 20-tick wait and
	 * the orb is queued.
	 */
	private void createSoulBurstAroundSelf(LivingEntity target) {
		if (!(this.m_9236_() instanceof ServerLevel server)) return;

		Vec3 baseDir = horizontalDirectionToTarget(target);
		double randomOffset = (this.f_19796_.m_188500_() * 2.0D - 1.0D) * Math.toRadians(SOUL_BURST_POSITION_HALF_ANGLE);
		Vec3 dir = rotateHorizontal(baseDir, randomOffset).m_82541_();
		Vec3 origin = this.m_20182_().m_82549_(dir.m_82490_(SOUL_BURST_ORIGIN_DISTANCE)).m_82520_(0.0D, this.m_20206_() * 0.68D, 0.0D);

		SoundEvent charge = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:shadowcharge"));
		if (charge != null) {
			server.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, charge, SoundSource.HOSTILE, 1.2F, 0.95F + this.f_19796_.m_188501_() * 0.12F);
		}

		NullifierCollapseVfxEntity fx = new NullifierCollapseVfxEntity(ThedullingModEntities.NULLIFIER_COLLAPSE_VFX.get(), server);
		fx.configureCoreOnly(0.65F, SOUL_BURST_CAST_DELAY - 5, 5);
		fx.m_7678_(origin.f_82479_, origin.f_82480_, origin.f_82481_, this.m_146908_(), this.m_146909_());
		server.m_7967_(fx);

		this.pendingSoulBursts.add(new PendingSoulBurst(origin, target.m_20148_(), SOUL_BURST_CAST_DELAY));
	}

	/**
	 * Falls back to the current facing when the target is straight above or below, which avoids
	 * normalising a zero vector.
	 */
	private Vec3 horizontalDirectionToTarget(LivingEntity target) {
		Vec3 dir = new Vec3(target.m_20185_() - this.m_20185_(), 0.0D, target.m_20189_() - this.m_20189_());
		if (dir.m_82556_() < 0.0001D) return horizontalForwardFromYaw(this.m_146908_());
		return dir.m_82541_();
	}

	/**
	 * Rotates on the XZ plane and drops Y: (1, 0, 0) turned by a quarter turn (pi/2) becomes (0,
	 * 0, 1).
	 */
	private Vec3 rotateHorizontal(Vec3 dir, double radians) {
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		double x = dir.f_82479_ * cos - dir.f_82481_ * sin;
		double z = dir.f_82479_ * sin + dir.f_82481_ * cos;
		return new Vec3(x, 0.0D, z);
	}

	/**
	 * Walks the list backwards so remove(i) never shifts an entry not yet visited. A due entry is
	 * removed whether or not its target still exists.
	 */
	private void tickPendingSoulBursts() {
		if (!(this.m_9236_() instanceof ServerLevel server)) return;

		for (int i = this.pendingSoulBursts.size() - 1; i >= 0; i--) {
			PendingSoulBurst pending = this.pendingSoulBursts.get(i);
			pending.delay--;
			if (pending.delay <= 0) {
				Entity targetEntity = server.m_8791_(pending.targetUuid);
				if (targetEntity instanceof LivingEntity living && living.m_6084_()) {
					fireSoulBurst(server, pending.origin, living);
				}
				this.pendingSoulBursts.remove(i);
			}
		}
	}

	/**
	 * Aims at the target's m_146892_ point. The sound plays even when nothing fires afterwards:
	 * the origin and aim point coincide, or the tortured_soul type is not registered. Each created
	 * entity that is not a Projectile is never added to the level.
	 */
	private void fireSoulBurst(ServerLevel server, Vec3 origin, LivingEntity target) {
		SoundEvent explosion = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:shadowexplosion"));
		if (explosion != null) {
			server.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, explosion, SoundSource.HOSTILE, 1.2F, 0.95F + this.f_19796_.m_188501_() * 0.12F);
		}

		Vec3 baseDirection = target.m_146892_().m_82546_(origin);
		if (baseDirection.m_82556_() < 0.0001D) return;
		baseDirection = baseDirection.m_82541_();

		EntityType<?> projectileType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("thedulling:tortured_soul"));
		if (projectileType == null) return;

		for (int i = 0; i < SOUL_BURST_PROJECTILE_COUNT; i++) {
			Entity entity = projectileType.m_20615_(server);
			if (entity instanceof Projectile projectile) {
				Vec3 shotDirection = randomDirectionInCone(baseDirection, SOUL_BURST_PROJECTILE_CONE_HALF_ANGLE);
				projectile.m_5602_(this);
				projectile.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
				// All spread comes from randomDirectionInCone; this call gets 0.0F as its last
				// argument.
				projectile.m_6686_(shotDirection.f_82479_, shotDirection.f_82480_, shotDirection.f_82481_, SOUL_BURST_PROJECTILE_SPEED, 0.0F);
				server.m_7967_(projectile);
			}
		}
	}

	/**
	 * Builds right and up vectors perpendicular to forward. The helper switches to the X axis when
	 * forward is within about 25 degrees of vertical, so the cross product never collapses. The
	 * tilt is drawn evenly between 0 and the half-angle and spun evenly around the axis; at the
	 * full 15 degrees the result is forward times 0.966 plus a sideways part of 0.259.
	 */
	private Vec3 randomDirectionInCone(Vec3 baseDirection, float halfAngleDegrees) {
		Vec3 forward = baseDirection.m_82541_();
		Vec3 helper = Math.abs(forward.f_82480_) > 0.9D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
		Vec3 right = forward.m_82537_(helper).m_82541_();
		Vec3 up = right.m_82537_(forward).m_82541_();

		double maxAngle = Math.toRadians(halfAngleDegrees);
		double angle = this.f_19796_.m_188500_() * maxAngle;
		double spin = this.f_19796_.m_188500_() * Math.PI * 2.0D;

		double radial = Math.sin(angle);
		double forwardScale = Math.cos(angle);

		Vec3 offset = right.m_82490_(Math.cos(spin) * radial).m_82549_(up.m_82490_(Math.sin(spin) * radial));
		return forward.m_82490_(forwardScale).m_82549_(offset).m_82541_();
	}

	/**
	 * Effect particles run on every tick up to and including tick 40. Rings are scheduled once on
	 * tick 40, and the attack ends 25 ticks after the last spike's delay.
	 */
	private void tickSpikeRingAttack() {
		if (this.attackTick <= SPIKE_CAST_TICKS) {
			spawnEffectCloud();
		}

		if (!this.spikeRingsScheduled && this.attackTick >= SPIKE_CAST_TICKS) {
			this.spikeRingsScheduled = true;
			int maxDelay = scheduleBoneSpikeRings();
			this.spikeRingAttackEndTick = SPIKE_CAST_TICKS + maxDelay + 25;
		}

		if (this.attackTick >= this.spikeRingAttackEndTick) {
			endCurrentAttack();
		}
	}

	private void spawnEffectCloud() {
		if (!(this.m_9236_() instanceof ServerLevel server)) return;

		server.m_8767_(ThedullingModParticleTypes.EFFECT.get(), this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.52D, this.m_20189_(), 8, this.m_20205_() * 0.75D, this.m_20206_() * 0.35D, this.m_20205_() * 0.75D, 0.025D);
	}

	private int scheduleBoneSpikeRings() {
		if (!(this.m_9236_() instanceof ServerLevel server)) return 0;

		// Tracks how many spikes share each delay so no tick triggers more than two.
		Map<Integer, Integer> spikesPerDelay = new HashMap<>();
		int maxDelay = 0;

		double centerX = this.m_20185_();
		double centerY = this.m_20186_();
		double centerZ = this.m_20189_();

		for (int ring = 0; ring < SPIKE_RING_COUNT; ring++) {
			double t = ring / (double) (SPIKE_RING_COUNT - 1);
			double radius = Mth.m_14139_(t, 2.0D, 8.0D);
			// Rings hold 8, 12, 16, 20, 24 and 28 spikes, 108 in all. When every spike finds
			// ground, earlier rings fill the ticks later rings aim for, so the last delay comes
			// out at 54 and the attack ends at 40 + 54 + 25 = 119.
			int spikeCount = 8 + ring * 4;
			int ringBaseDelay = ring * 5;

			// Each ring gets its own random starting angle, so spikes in neighbouring rings do not
			// line up.
			double angleOffset = this.f_19796_.m_188500_() * Math.PI * 2.0D;

			for (int i = 0; i < spikeCount; i++) {
				double angle = angleOffset + (Math.PI * 2.0D * i / spikeCount);
				double sx = centerX + Math.cos(angle) * radius;
				double sz = centerZ + Math.sin(angle) * radius;

				// Searches down from 2 blocks above the boss's feet. A spike with no ground is
				// skipped and takes no delay slot, which lowers maxDelay.
				Integer groundY = findGroundYAt(server, sx, centerY + 2.0D, sz);
				if (groundY == null) continue;

				// At most two spikes share the same delay tick
				int delay = ringBaseDelay + i / 2;
				while (spikesPerDelay.getOrDefault(delay, 0) >= 2) delay++;

				spikesPerDelay.put(delay, spikesPerDelay.getOrDefault(delay, 0) + 1);
				maxDelay = Math.max(maxDelay, delay);

				// Handed to BoneSpikeScheduler with this boss as owner and the computed delay.
				BoneSpikeScheduler.queue(server, sx, groundY, sz, this, delay, true);
			}
		}

		return maxDelay;
	}

	/**
	 * Scans down from startY, clamped into the level's height range, and returns the first Y whose
	 * block is not m_60795_ and passes m_60838_. It returns null as soon as m_46805_ fails for a
	 * position, or when the bottom is reached.
	 */
	private static Integer findGroundYAt(ServerLevel level, double x, double startY, double z) {
		int ix = Mth.m_14107_(x);
		int iz = Mth.m_14107_(z);
		int maxY = Mth.m_14045_(Mth.m_14107_(startY), level.m_141937_(), level.m_151558_() - 2);
		int minY = level.m_141937_();

		for (int y = maxY; y >= minY; y--) {
			BlockPos pos = new BlockPos(ix, y, iz);
			if (!level.m_46805_(pos)) return null;

			BlockState state = level.m_8055_(pos);
			if (!state.m_60795_() && state.m_60838_(level, pos)) {
				return y;
			}
		}

		return null;
	}

	/**
	 * Stores the finished attack as lastAttack for the no-repeat rule and draws the next cooldown,
	 * 30 to 40 ticks.
	 */
	private void endCurrentAttack() {
		this.lastAttack = this.currentAttack;
		this.currentAttack = BossAttack.NONE;
		this.attackTick = 0;
		this.slamDidImpact = false;
		this.spikeRingsScheduled = false;
		this.attackCooldown = ATTACK_MIN_COOLDOWN + this.f_19796_.m_188503_(ATTACK_MAX_COOLDOWN - ATTACK_MIN_COOLDOWN + 1);
	}

	/**
	 * The abort check runs only in DESCENDING, HIDDEN or TELEGRAPHING. An abort switches the state
	 * to ASCENDING or NONE, and the switch below then handles that new state in the same tick.
	 */
	private void updateBurrowLogic() {
		if (this.burrowState != BurrowState.NONE && this.burrowState != BurrowState.ASCENDING && shouldAbortCurrentBurrow()) {
			abortBurrowAndEmerge();
		}

		switch (this.burrowState) {
			case NONE:
				handleUnburrowedState();
				break;
			case DESCENDING:
				handleDescendingState();
				break;
			case HIDDEN:
				handleHiddenState();
				break;
			case TELEGRAPHING:
				handleTelegraphState();
				break;
			case ASCENDING:
				handleAscendingState();
				break;
		}
	}

	/**
	 * Without a live target the cooldown goes back to 100. It keeps counting down during attacks,
	 * but descent waits for the attack to end; the decrement that reaches 0 begins the burrow on
	 * that same tick.
	 */
	private void handleUnburrowedState() {
		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_()) {
			this.burrowCooldown = BURROW_COOLDOWN_TICKS;
			return;
		}

		if (this.burrowCooldown > 0) {
			this.burrowCooldown--;
		}

		if (this.currentAttack != BossAttack.NONE) return;
		if (this.burrowCooldown > 0) return;

		beginBurrowDescent();
	}

	/**
	 * Remembers where the boss stands and the ground under it, scanning down from its feet, with
	 * the block below the feet as fallback. The hidden point is straight below, by its height plus
	 * 0.25.
	 */
	private void beginBurrowDescent() {
		this.burrowState = BurrowState.DESCENDING;
		this.burrowTicks = 0;
		this.m_21573_().m_26573_();

		this.burrowSurfacePos = this.m_20182_();
		BlockPos currentGround = findVisibleEmergenceGround(this.m_20185_(), this.m_20186_(), this.m_20189_());
		if (currentGround == null) currentGround = this.m_20183_().m_7495_();
		this.burrowSourceGroundBlock = currentGround.m_7949_();
		this.burrowGroundBlock = currentGround.m_7949_();
		this.burrowHiddenPos = this.burrowSurfacePos.m_82492_(0.0D, this.m_20206_() + 0.25D, 0.0D);

		SoundEvent burrowSound = getBurrowSound();
		if (burrowSound != null) {
			this.m_9236_().m_5594_(null, this.m_20183_(), burrowSound, this.m_5720_(), 2.0F, 0.9F + this.f_19796_.m_188501_() * 0.1F);
		}
	}

	/**
	 * Moves a thirty-fifth of the way per tick from surface to hidden point, throwing 18 debris
	 * particles each tick, then switches to HIDDEN with a 20-tick countdown.
	 */
	private void handleDescendingState() {
		this.burrowTicks++;
		double t = Math.min(1.0D, this.burrowTicks / (double) BURROW_DESCEND_TICKS);
		Vec3 pos = lerpVec(this.burrowSurfacePos, this.burrowHiddenPos, t);
		this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);

		spawnBurrowDebris(18);

		if (this.burrowTicks >= BURROW_DESCEND_TICKS) {
			this.burrowState = BurrowState.HIDDEN;
			this.burrowTicks = 0;
			this.burrowHiddenTicks = BURROW_HIDDEN_TICKS;
			this.m_6842_(true);
		}
	}

	/**
	 * The boss is pinned to the hidden point every tick. When beginTelegraphUnderTarget returns
	 * with a reservation delay, the state stays HIDDEN with burrowHiddenTicks set to that delay,
	 * so this handler counts down and tries again.
	 */
	private void handleHiddenState() {
		if (this.burrowHiddenPos != null) {
			this.m_6034_(this.burrowHiddenPos.f_82479_, this.burrowHiddenPos.f_82480_, this.burrowHiddenPos.f_82481_);
		}

		if (this.burrowHiddenTicks > 0) {
			this.burrowHiddenTicks--;
			return;
		}

		LivingEntity target = this.m_5448_();
		if (target != null && target.m_6084_()) {
			beginTelegraphUnderTarget(target);
		} else {
			beginTelegraphAtCurrentPosition();
		}
	}

	/**
	 * Aborts when the target is missing or dead, is in a different level, or is a player for whom
	 * m_7500_ or m_5833_ is true.
	 */
	private boolean shouldAbortCurrentBurrow() {
		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_()) return true;
		if (target.m_9236_() != this.m_9236_()) return true;

		if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
			return true;
		}

		return false;
	}

	/**
	 * Frees this boss's BurrowCoordinator reservation first. It keeps the current ground if it is
	 * still valid, otherwise scans down from surface height at the boss's current column. With no
	 * ground at all, the burrow simply ends with the full cooldown and no emergence effects.
	 */
	private void abortBurrowAndEmerge() {
		BurrowCoordinator.clearOwner(this.m_20148_());

		BlockPos ground = this.burrowGroundBlock;
		double searchY = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82480_ : this.m_20186_() + this.m_20206_();
		if (ground == null || !hasVisibleSurfaceAbove(ground)) {
			ground = findVisibleEmergenceGround(this.m_20185_(), searchY, this.m_20189_());
		}

		if (ground == null) {
			this.burrowState = BurrowState.NONE;
			this.burrowTicks = 0;
			this.burrowHiddenTicks = 0;
			this.m_6842_(false);
			this.f_19794_ = false;
			this.burrowCooldown = BURROW_COOLDOWN_TICKS;
			this.burrowSourceGroundBlock = null;
			return;
		}

		double sx = ground.m_123341_() + 0.5D;
		double sy = ground.m_123342_() + 1.0D;
		double sz = ground.m_123343_() + 0.5D;
		this.burrowGroundBlock = ground.m_7949_();
		this.burrowSurfacePos = new Vec3(sx, sy, sz);
		// The ascent starts from wherever the boss is now, since the abort can come mid-descent or
		// mid-telegraph.
		this.burrowHiddenPos = this.m_20182_();
		this.burrowState = BurrowState.ASCENDING;
		this.burrowTicks = 0;
		this.burrowHiddenTicks = 0;
		this.m_6842_(false);
		playBurrowEmergeEffects();
	}

	/**
	 * Valid emergence ground: the block is not air, holds no fluid, passes m_280555_, and passes
	 * m_60783_ for its UP face. The block above must hold no fluid and return an empty m_60812_
	 * shape. Always false off the server or for a null position.
	 */
	private boolean hasVisibleSurfaceAbove(BlockPos ground) {
		if (!(this.m_9236_() instanceof ServerLevel server) || ground == null) return false;

		BlockState state = server.m_8055_(ground);
		if (state.m_60795_()) return false;
		if (!state.m_60819_().m_76178_()) return false;
		if (!state.m_280555_()) return false;
		if (!state.m_60783_(server, ground, Direction.UP)) return false;

		BlockPos above = ground.m_7494_();
		BlockState aboveState = server.m_8055_(above);
		if (!aboveState.m_60819_().m_76178_()) return false;
		if (!aboveState.m_60812_(server, above).m_83281_()) return false;

		return true;
	}

	/**
	 * Scans each Y downward from startY, clamped to the level range, and returns the highest valid
	 * ground. It returns a copy via m_7949_ because the MutableBlockPos cursor changes on every
	 * step.
	 */
	private BlockPos findVisibleEmergenceGround(double x, double startY, double z) {
		if (!(this.m_9236_() instanceof ServerLevel server)) return null;

		int ix = Mth.m_14107_(x);
		int iz = Mth.m_14107_(z);
		int maxY = Mth.m_14045_(Mth.m_14107_(startY), server.m_141937_(), server.m_151558_() - 2);
		int minY = server.m_141937_();
		net.minecraft.core.BlockPos.MutableBlockPos cursor = new net.minecraft.core.BlockPos.MutableBlockPos();

		for (int y = maxY; y >= minY; y--) {
			cursor.m_122178_(ix, y, iz);
			if (hasVisibleSurfaceAbove(cursor)) {
				return cursor.m_7949_();
			}
		}

		return null;
	}

	/**
	 * A null ground falls back to the current-position search. Otherwise the boss moves
	 * underground straight to the point below the block's top centre, then starts the telegraph.
	 */
	private void beginTelegraphAtGround(BlockPos ground) {
		if (ground == null) {
			beginTelegraphAtCurrentPosition();
			return;
		}

		double sx = ground.m_123341_() + 0.5D;
		double sy = ground.m_123342_() + 1.0D;
		double sz = ground.m_123343_() + 0.5D;
		this.burrowGroundBlock = ground.m_7949_();
		this.burrowSurfacePos = new Vec3(sx, sy, sz);
		this.burrowHiddenPos = new Vec3(sx, sy - this.m_20206_() - 0.25D, sz);

		this.m_6034_(this.burrowHiddenPos.f_82479_, this.burrowHiddenPos.f_82480_, this.burrowHiddenPos.f_82481_);
		startEmergenceTelegraph();
	}

	/**
	 * Fallback order: valid ground scanned at the current column, then the last burrowGroundBlock,
	 * then the block under the boss's feet.
	 */
	private void beginTelegraphAtCurrentPosition() {
		double searchY = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82480_ : this.m_20186_() + this.m_20206_();
		BlockPos ground = findVisibleEmergenceGround(this.m_20185_(), searchY, this.m_20189_());
		if (ground == null) ground = this.burrowGroundBlock != null ? this.burrowGroundBlock : this.m_20183_().m_7495_();
		beginTelegraphAtGround(ground);
	}

	/**
	 * The source ground is re-checked, since blocks may have changed while the boss was hidden.
	 * Its search starts from the surface Y, or the boss's own Y, without adding height. Any
	 * failure along the way (no source, no candidates, failed reservation) makes the boss surface
	 * near where it went down.
	 */
	private void beginTelegraphUnderTarget(LivingEntity target) {
		if (!(this.m_9236_() instanceof ServerLevel server)) {
			beginTelegraphAtCurrentPosition();
			return;
		}

		BlockPos sourceGround = this.burrowSourceGroundBlock;
		if (sourceGround == null || !hasVisibleSurfaceAbove(sourceGround)) {
			double searchY = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82480_ : this.m_20186_();
			sourceGround = findVisibleEmergenceGround(this.m_20185_(), searchY, this.m_20189_());
		}
		if (sourceGround == null) {
			beginTelegraphAtCurrentPosition();
			return;
		}
		this.burrowSourceGroundBlock = sourceGround.m_7949_();

		List<BlockPos> candidates = BurrowTunnelMapper.findConnectedEmergenceGrounds(
			server,
			sourceGround,
			target,
			BURROW_TUNNEL_SEARCH_RADIUS,
			BURROW_TUNNEL_VERTICAL_SCAN,
			BURROW_TUNNEL_MAX_NODES,
			BURROW_TUNNEL_MAX_RESULTS
		);

		if (candidates.isEmpty()) {
			beginTelegraphAtCurrentPosition();
			return;
		}

		BurrowCoordinator.Plan plan = BurrowCoordinator.reserve(
			server,
			this,
			target,
			candidates,
			BURROW_TELEGRAPH_TICKS,
			BURROW_CHAIN_BUFFER,
			BURROW_EMERGE_SEPARATION_BLOCKS
		);

		if (!plan.success || plan.ground == null) {
			beginTelegraphAtCurrentPosition();
			return;
		}

		// Another burrower holds the spot for now; stay hidden until it is free
		if (plan.delayTicks > 0) {
			this.burrowGroundBlock = plan.ground.m_7949_();
			// When this delay runs out, handleHiddenState calls this method again, so the
			// candidate search and the reservation are redone rather than reusing plan.ground.
			this.burrowHiddenTicks = plan.delayTicks;
			return;
		}

		beginTelegraphAtGround(plan.ground);
	}

	/**
	 * Counts down from 35 ticks. The low-pitched burrow sound (0.55 to 0.65) plays at the
	 * emergence block. The rumble runs for exactly the telegraph length at the same block, marking
	 * where the boss will appear.
	 */
	private void startEmergenceTelegraph() {
		this.burrowState = BurrowState.TELEGRAPHING;
		this.burrowTicks = BURROW_TELEGRAPH_TICKS;

		SoundEvent burrowSound = getBurrowSound();
		if (burrowSound != null) {
			this.m_9236_().m_5594_(null, this.burrowGroundBlock != null ? this.burrowGroundBlock : BlockPos.m_274446_(this.burrowSurfacePos), burrowSound, this.m_5720_(), 1.5F, 0.55F + this.f_19796_.m_188501_() * 0.1F);
		}

		if (this.m_9236_() instanceof ServerLevel server) {
			VanityRumbleManager.Settings rumble = new VanityRumbleManager.Settings()
				.radius(5)
				.durationTicks(BURROW_TELEGRAPH_TICKS)
				.findSolidRange(0, 0)
				.transform(0.01f, 1.06f, 4.0f)
				.requireSturdyBelow(true)
				.jitterY(0.08f, 0.34f)
				.horizJitter(0.06f)
				.updateEveryTicks(2)
				.interpTicks(2, 6)
				.initSpawnsPerTick(220);
			BlockPos rumbleOrigin = this.burrowGroundBlock != null ? this.burrowGroundBlock : BlockPos.m_274446_(this.burrowSurfacePos);
			VanityRumbleManager.start(server, rumbleOrigin, rumble);
		}
	}

	/**
	 * Keeps the boss pinned under the surface until the countdown reaches 0, then switches to
	 * ASCENDING and fires the emergence sound, particles and wave in that same tick.
	 */
	private void handleTelegraphState() {
		if (this.burrowHiddenPos != null) {
			this.m_6034_(this.burrowHiddenPos.f_82479_, this.burrowHiddenPos.f_82480_, this.burrowHiddenPos.f_82481_);
		}

		this.burrowTicks--;
		if (this.burrowTicks > 0) return;

		this.burrowState = BurrowState.ASCENDING;
		this.burrowTicks = 0;
		this.m_6842_(false);
		playBurrowEmergeEffects();
	}

	/**
	 * The effects are centred on the emergence block when known, otherwise on the planned surface
	 * point, otherwise on the block under the boss. The 64 bone particles start 1.15 above the
	 * ground block.
	 */
	private void playBurrowEmergeEffects() {
		BlockPos origin = this.burrowGroundBlock != null ? this.burrowGroundBlock : (this.burrowSurfacePos != null ? BlockPos.m_274446_(this.burrowSurfacePos) : this.m_20183_().m_7495_());

		SoundEvent emergeSound = getEmergeSound();
		if (emergeSound != null) {
			this.m_9236_().m_5594_(null, origin, emergeSound, this.m_5720_(), 2.0F, 1.0F + this.f_19796_.m_188501_() * 0.1F);
		}

		if (this.m_9236_() instanceof ServerLevel server) {
			double sx = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82479_ : this.m_20185_();
			double sy = this.burrowGroundBlock != null ? this.burrowGroundBlock.m_123342_() + 1.15D : this.m_20186_() + 0.25D;
			double sz = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82481_ : this.m_20189_();
			spawnBoneBurst(server, sx, sy, sz, 64, 1.7D, 0.18D, 0.60D, 0.32D, 0.90D);

			VanityWaveManager.Settings wave = new VanityWaveManager.Settings()
				.maxRing(5)
				.stepTicks(2)
				.poleToDiagonalDelayTicks(2)
				.findSolidRange(3, 3)
				.sphericalTerrainFollow(true)
				.includeOrigin(true)
				.heightFalloffPerBlock(0.07f)
				.transform(0.01f, 1.04f, 0.05f)
				.viewRange(64.0f)
				.requireSturdyBelow(true)
				.requireClearAbove(true)
				.anim(0, 4, 1, 8)
				.maxPopsPerTick(192);
			VanityWaveManager.start(server, origin, wave);
		}
	}

	/**
	 * Rises over 15 ticks with 24 debris particles per tick. On the last tick the full cooldown is
	 * restored, the source ground is cleared, and the boss is set exactly onto the surface point.
	 */
	private void handleAscendingState() {
		this.burrowTicks++;
		double t = Math.min(1.0D, this.burrowTicks / (double) BURROW_ASCEND_TICKS);
		Vec3 pos = lerpVec(this.burrowHiddenPos, this.burrowSurfacePos, t);
		this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);

		spawnBurrowDebris(24);

		if (this.burrowTicks >= BURROW_ASCEND_TICKS) {
			this.burrowState = BurrowState.NONE;
			this.burrowTicks = 0;
			this.burrowHiddenTicks = 0;
			this.m_6842_(false);
			this.f_19794_ = false;
			this.burrowCooldown = BURROW_COOLDOWN_TICKS;
			this.burrowSourceGroundBlock = null;

			if (this.burrowSurfacePos != null) {
				this.m_6034_(this.burrowSurfacePos.f_82479_, this.burrowSurfacePos.f_82480_, this.burrowSurfacePos.f_82481_);
			}
		}
	}

	/**
	 * The particles use the ground block's own state as their look. Nothing spawns when m_46805_
	 * fails for that block or the block is air.
	 */
	private void spawnBurrowDebris(int count) {
		if (!(this.m_9236_() instanceof ServerLevel server)) return;

		BlockPos particlePos = this.burrowGroundBlock != null ? this.burrowGroundBlock : this.m_20183_().m_7495_();

		if (!server.m_46805_(particlePos)) return;
		BlockState state = server.m_8055_(particlePos);
		if (state.m_60795_()) return;

		double px = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82479_ : this.m_20185_();
		double py = this.burrowGroundBlock != null ? this.burrowGroundBlock.m_123342_() + 1.05D : this.m_20186_() + 0.15D;
		double pz = this.burrowSurfacePos != null ? this.burrowSurfacePos.f_82481_ : this.m_20189_();

		server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), px, py, pz, count, 1.2D, 0.18D, 1.2D, 0.16D);
	}

	/**
	 * Each particle takes a random angle and a random distance within spawnRadius, and moves
	 * outward along that same angle, so the burst spreads away from the centre. Math.max reduces a
	 * reversed speed range to its minimum. The slam uses 72 particles within 1.9 blocks,
	 * horizontal speed 0.22 to 0.65 and vertical 0.38 to 0.95.
	 */
	private void spawnBoneBurst(ServerLevel server, double cx, double cy, double cz, int count, double spawnRadius, double horizontalMin, double horizontalMax, double verticalMin, double verticalMax) {
		for (int i = 0; i < count; i++) {
			double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
			double radius = this.f_19796_.m_188500_() * spawnRadius;
			double sx = cx + Math.cos(angle) * radius;
			double sz = cz + Math.sin(angle) * radius;
			double horizontalSpeed = horizontalMin + this.f_19796_.m_188500_() * Math.max(0.0D, horizontalMax - horizontalMin);
			double vx = Math.cos(angle) * horizontalSpeed;
			double vz = Math.sin(angle) * horizontalSpeed;
			double vy = verticalMin + this.f_19796_.m_188500_() * Math.max(0.0D, verticalMax - verticalMin);
			// Count 0 makes the offsets act as the particle's velocity
			server.m_8767_(ThedullingModParticleTypes.BONE_PARTICLE.get(), sx, cy, sz, 0, vx, vy, vz, 1.0D);
		}
	}

	/**
	 * Tolerates nulls: a null start returns the end (or the zero vector if both are null), and a
	 * null end returns the start, so a lerp never throws even when a burrow point was never set.
	 */
	private static Vec3 lerpVec(Vec3 from, Vec3 to, double t) {
		if (from == null) return to != null ? to : Vec3.f_82478_;
		if (to == null) return from;

		return new Vec3(
			Mth.m_14139_(t, from.f_82479_, to.f_82479_),
			Mth.m_14139_(t, from.f_82480_, to.f_82480_),
			Mth.m_14139_(t, from.f_82481_, to.f_82481_)
		);
	}

	public static void init() {
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(1.0F);
	}

	/**
	 * Starts from Mob.m_21552_ and sets seven attribute values on top of it.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0);
		builder = builder.m_22268_(Attributes.f_22276_, 265);
		builder = builder.m_22268_(Attributes.f_22284_, 16);
		builder = builder.m_22268_(Attributes.f_22281_, 40);
		builder = builder.m_22268_(Attributes.f_22277_, 16);
		builder = builder.m_22268_(Attributes.f_22278_, 1);
		builder = builder.m_22268_(Attributes.f_22282_, 5);
		return builder;
	}

	/**
	 * Runs only while no procedure animation is set, looping castingidle while CASTING_IDLE is
	 * true and idle otherwise. Returning STOP while a procedure animation plays leaves the body to
	 * that controller.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if (isCastingIdle()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("castingidle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}

		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState event) {
		double d1 = this.m_20185_() - this.f_19790_;
		double d0 = this.m_20189_() - this.f_19792_;
		float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);

		// A swing window opens when m_21324_ for the partial tick is above 0, and closes 40
		// level-time ticks later; a swing at time 1000 stays open until 1040.
		if (this.m_21324_(event.getPartialTick()) > 0.0F && !this.swinging) {
			this.swinging = true;
			this.playedAttackAnimationForSwing = false;
			this.lastSwing = this.m_9236_().m_46467_();
		}

		if (this.swinging && this.lastSwing + 40L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
			this.playedAttackAnimationForSwing = false;
		}

		// "attack" plays at most once per window, and only after the controller has stopped, so an
		// earlier attack animation is never cut off.
		if (this.swinging && !this.playedAttackAnimationForSwing && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			this.playedAttackAnimationForSwing = true;
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}

		return PlayState.CONTINUE;
	}

	/**
	 * The procedure animation seen on the previous call; a mismatch means a new one was requested
	 * and the controller must be reset.
	 */
	String prevAnim = "empty";

	/**
	 * A new procedure animation resets the controller and starts from its beginning. Once the
	 * controller reports STOPPED, animationprocedure returns to "empty", which hands the body back
	 * to movementPredicate.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if ((!(this.animationprocedure.equals("empty"))
				&& event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!(this.animationprocedure.equals(prevAnim))
				&& !(this.animationprocedure.equals("empty")))) {
			if (!this.animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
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
	 * Each call advances f_20919_; on the twentieth the entity is removed with reason KILLED and
	 * m_21226_ is called.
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
	 * The synced ANIMATION string, kept apart from animationprocedure, which is the field the
	 * controllers read.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	/**
	 * Three GeckoLib controllers: movement and procedure blend over 5 ticks, and attacking
	 * switches with no blend.
	 */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "movement", 5, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 5, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
