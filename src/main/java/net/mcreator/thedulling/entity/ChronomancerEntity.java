/*
 * A stationary hostile caster that alternates between a telegraphed beam and a protective time
 * bubble, driven by counters that serverChronomancerTick steps once per tick. The bubble cycle
 * goes cast (60 ticks), active (160 ticks), then a cooldown; the beam cycle goes schedule, a
 * 10-tick telegraph, then 20 ticks of pulses. While a bubble is active, projectiles are frozen at
 * its edge, other non-allied creatures are pushed out, players get a TimeReverseManager timer, and
 * a lethal hit refills health and starts a synced death rewind instead. Overlapping bubbles of
 * nearby casters form one cluster, and a single leader applies its effects. Clients see none of
 * the server counters and draw from the synced CAST_AGE, BUBBLE_REMAINING and DEATH_REWIND_TICKS
 * values through the getTimeBubble and getClockGlyph methods.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.TimeReverseManager;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.mcreator.thedulling.network.ChronomancerVfxS2CPacket;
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
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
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

public class ChronomancerEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(ChronomancerEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(ChronomancerEntity.class, EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(ChronomancerEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Synced cast progress: startBubbleCast sets it to 1, the cast countdown then writes 60 minus
	 * the ticks left (1 up to 59), and it returns to 0 when the bubble becomes active. Rendering
	 * and movementPredicate treat any value above zero as casting.
	 */
	public static final EntityDataAccessor<Integer> CAST_AGE = SynchedEntityData.m_135353_(ChronomancerEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * Mirrors bubbleActiveTicks for clients, counting 160 down to 0, so they can draw the bubble
	 * and fade it out.
	 */
	public static final EntityDataAccessor<Integer> BUBBLE_REMAINING = SynchedEntityData.m_135353_(ChronomancerEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * Set to 12 by reviveFromTimeBubble and lowered by one per tick on the server in
	 * tickDeathAnimationReversal. Clients read it to run the same reversal.
	 */
	public static final EntityDataAccessor<Integer> DEATH_REWIND_TICKS = SynchedEntityData.m_135353_(ChronomancerEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * Bubble cooldown is 80 plus nextInt(41), so it falls between 80 and 120 ticks.
	 */
	private static final int BUBBLE_CAST_TICKS = 60;
	private static final int BUBBLE_ACTIVE_TICKS = 160;
	private static final int BUBBLE_COOLDOWN_MIN = 80;
	private static final int BUBBLE_COOLDOWN_RANDOM = 40;
	private static final float BUBBLE_RADIUS = 6.0F;
	private static final int BEAM_TELEGRAPH_TICKS = 10;
	private static final int BEAM_DURATION_TICKS = 20;
	/**
	 * Also pads the damage scan (0.2 + 0.55) and the hit test (0.2 + 0.35), and is sent to clients
	 * as the drawn beam width.
	 */
	private static final float BEAM_RADIUS = 0.20F;
	private static final double BEAM_RANGE = 16.0D;
	/**
	 * Beam cooldowns: 30 to 40 ticks normally, 60 to 80 while the bubble is active.
	 */
	private static final int NORMAL_BEAM_COOLDOWN_MIN = 30;
	private static final int NORMAL_BEAM_COOLDOWN_RANDOM = 10;
	private static final int BUBBLE_BEAM_COOLDOWN_MIN = 60;
	private static final int BUBBLE_BEAM_COOLDOWN_RANDOM = 20;
	/**
	 * Resolved against the level's damage type registry each time makePlasmaDamageSource runs.
	 */
	private static final ResourceKey<DamageType> PLASMA_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
			new ResourceLocation("thedulling", "plasma_damage"));
	/**
	 * Projectiles whose type carries this tag pass through bubbles without being trapped.
	 */
	private static final TagKey<EntityType<?>> DULL_ENTITY_TYPE_TAG = TagKey.m_203882_(Registries.f_256939_,
			new ResourceLocation("thedulling", "dulling_unit"));
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	public String animationprocedure = "empty";
	private int bubbleCastTicks = 0;
	private int bubbleActiveTicks = 0;
	/**
	 * Starting at 80 means the first cast cannot begin until 80 ticks after creation, unless a
	 * saved value replaces it.
	 */
	private int bubbleCooldownTicks = BUBBLE_COOLDOWN_MIN;
	private int beamCooldownTicks = NORMAL_BEAM_COOLDOWN_MIN;
	/**
	 * Telegraph state: scheduleBeam fills these three fields and firePendingBeam consumes and
	 * clears the two vectors.
	 */
	private int pendingBeamTicks = 0;
	private Vec3 pendingBeamOrigin = null;
	private Vec3 pendingBeamTarget = null;
	/**
	 * Firing state: these are set by firePendingBeam and nulled when activeBeamTicks reaches zero.
	 */
	private int activeBeamTicks = 0;
	private Vec3 activeBeamTip = null;
	private Vec3 activeBeamStart = null;
	private Vec3 activeBeamEnd = null;
	/**
	 * Two bubbles merge when their centres are within twice the radius, 12 blocks. The squared
	 * value (144) is compared so no square root is needed.
	 */
	private static final double BUBBLE_MERGE_DISTANCE = BUBBLE_RADIUS * 2.0D;
	private static final double BUBBLE_MERGE_DISTANCE_SQR = BUBBLE_MERGE_DISTANCE * BUBBLE_MERGE_DISTANCE;
	/**
	 * Half-width of the cube searched for cluster members. A caster chained in from farther than
	 * 16 on any axis is left out.
	 */
	private static final double BUBBLE_CLUSTER_SCAN_RADIUS = 16.0D;
	private static final int DEATH_REWIND_TICKS_TOTAL = 12;
	/**
	 * Keyed by projectile UUID. Holds gravity flag and rotation from the first time each
	 * projectile was trapped, so release can restore them. Emptied when this entity's bubble ends.
	 */
	private final Map<UUID, TrappedProjectileState> trappedProjectileStates = new HashMap<>();

	/**
	 * Network spawn path; it builds the entity from the registered CHRONOMANCER type.
	 */
	public ChronomancerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.CHRONOMANCER.get(), world);
	}

	public ChronomancerEntity(EntityType<ChronomancerEntity> type, Level world) {
		super(type, world);
		f_21364_ = 50;
		m_21557_(false);
		m_274367_(0.0F);
		m_21530_();
	}

	/**
	 * Gives each synced accessor its starting value before any get or set. The cast, bubble and
	 * rewind values start at 0, so no bubble or rewind shows on spawn.
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "rotworm2");
		this.f_19804_.m_135372_(CAST_AGE, 0);
		this.f_19804_.m_135372_(BUBBLE_REMAINING, 0);
		this.f_19804_.m_135372_(DEATH_REWIND_TICKS, 0);
	}

	/**
	 * Stored as synced data so clients see the change; m_7380_ saves it under "Texture".
	 */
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
	 * Target goal filter: null, same-type entities, NoTargetNamespaceData-blocked entities and
	 * veiled mobs are rejected. An entity carrying the DULL attribute is a target only if its
	 * value is 0 or below. One without that attribute is always a candidate.
	 */
	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
				(livingEntity) -> {
					if (livingEntity == null) {
						return false;
					} else if (livingEntity.m_6095_() == this.m_6095_()) {
						return false;
					} else if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), livingEntity)) {
						return false;
					} else if (livingEntity instanceof net.minecraft.world.entity.Mob mob && VeilMindControl.isVeiled(mob)) {
						return false;
					} else if (livingEntity.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
						return livingEntity.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() <= 0;
					}
					return true;
				}));
		this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	public boolean m_6063_() {
		return false;
	}

	/**
	 * Empty override: the parent behaviour for this call is replaced with nothing.
	 */
	@Override
	public void m_7334_(Entity entity) {
	}

	/**
	 * Empty as well, so these strength and direction calls never move the entity. Together with
	 * the velocity reset in serverChronomancerTick, it stays in place.
	 */
	@Override
	public void m_147240_(double strength, double x, double z) {
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public SoundEvent m_7515_() {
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

	/**
	 * The bubble check runs first and compares the raw amount with current health, e.g. 30 damage
	 * at 30 health counts as lethal. Next, six listed damage types and the "inWall" message id are
	 * refused outright. Only what is left reaches the parent.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// A lethal hit while the bubble is up rewinds instead of killing
		if (this.isBubbleActiveServer() && amount >= this.m_21223_()) {
			this.reviveFromTimeBubble();
			return false;
		}
		if (source.m_276093_(DamageTypes.f_268631_))
			return false;
		if (source.m_276093_(DamageTypes.f_268671_))
			return false;
		if (source.m_276093_(DamageTypes.f_268585_))
			return false;
		if (source.m_276093_(DamageTypes.f_268722_))
			return false;
		if (source.m_276093_(DamageTypes.f_268450_))
			return false;
		if (source.m_276093_(DamageTypes.f_268565_))
			return false;
		if ("inWall".equals(source.m_19385_()))
			return false;
		return super.m_6469_(source, amount);
	}

	/**
	 * Only texture and bubble cooldown are written. Cast, active-bubble and beam counters reload
	 * at their field defaults.
	 */
	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128405_("BubbleCooldown", this.bubbleCooldownTicks);
	}

	/**
	 * Each key is read only if present, so a tag without "BubbleCooldown" keeps the default of 80.
	 */
	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		if (compound.m_128441_("BubbleCooldown"))
			this.bubbleCooldownTicks = compound.m_128451_("BubbleCooldown");
	}

	/**
	 * tickDeathAnimationReversal runs before the f_46443_ early return, so it also runs when that
	 * flag is set. The clock sound and serverChronomancerTick run only when it is not. The sound
	 * plays on every 20th tick.
	 */
	@Override
	public void m_6075_() {
		super.m_6075_();
		this.m_6210_();
		this.tickDeathAnimationReversal();
		if (this.m_9236_().f_46443_)
			return;
		if ((this.f_19797_ % 20) == 0 && this.m_6084_())
			this.playSound("clocktick", 1.0F, 1.0F, false);
		this.serverChronomancerTick();
	}

	/**
	 * The telegraph countdown takes priority, and the cooldown does not drop while a beam is
	 * pending. Example: scheduled on tick T with a cooldown of 35, it fires on T+10, counts down
	 * through T+45 and can schedule again on T+46.
	 */
	private void tickBeamAttack(LivingEntity target, boolean reducedFireRate) {
		if (this.pendingBeamTicks > 0) {
			this.pendingBeamTicks--;
			if (this.pendingBeamTicks <= 0)
				this.firePendingBeam();
			return;
		}
		if (this.beamCooldownTicks > 0) {
			this.beamCooldownTicks--;
			return;
		}
		this.scheduleBeam(target, reducedFireRate);
	}

	/**
	 * The order matters: the revive check and active beam pulses run even while casting or with no
	 * target. A cast returns early so nothing new starts during it.
	 */
	private void serverChronomancerTick() {
		// Velocity is zeroed every server tick, so the entity never drifts.
		this.m_20256_(Vec3.f_82478_);
		// Covers health or f_20919_ changing through a path other than m_6469_ while the bubble is
		// up.
		if (this.isBubbleActiveServer() && (this.m_21223_() <= 0.0F || this.f_20919_ > 0)) {
			this.reviveFromTimeBubble();
		}

		// Pulses fall on even remaining counts: from 20, the values 18, 16 down to 0 give 10
		// explosions and damage passes per beam.
		if (this.activeBeamTicks > 0) {
			this.activeBeamTicks--;
			if ((this.activeBeamTicks % 2) == 0) {
				if (this.activeBeamTip != null)
					this.m_9236_().m_254849_(this, this.activeBeamTip.f_82479_, this.activeBeamTip.f_82480_, this.activeBeamTip.f_82481_, 1.0F, Level.ExplosionInteraction.MOB);
				this.damageEntitiesAlongActiveBeam();
			}
			if (this.activeBeamTicks <= 0) {
				this.activeBeamStart = null;
				this.activeBeamEnd = null;
				this.activeBeamTip = null;
			}
		}

		// Casting freezes bubble and beam scheduling. Particles keep spawning and CAST_AGE is
		// updated for clients every tick.
		if (this.bubbleCastTicks > 0) {
			this.spawnBubbleClockParticles();
			this.bubbleCastTicks--;
			this.f_19804_.m_135381_(CAST_AGE, BUBBLE_CAST_TICKS - this.bubbleCastTicks);
			if (this.bubbleCastTicks <= 0) {
				this.f_19804_.m_135381_(CAST_AGE, 0);
				this.bubbleActiveTicks = BUBBLE_ACTIVE_TICKS;
				this.f_19804_.m_135381_(BUBBLE_REMAINING, this.bubbleActiveTicks);
			}
			return;
		}

		// Captured before the decrement, so on the bubble's last tick no cast starts and the beam
		// still uses the slower rate.
		boolean bubbleActive = this.bubbleActiveTicks > 0;
		if (bubbleActive) {
			this.spawnBubbleClockParticles();
			this.applyMergedBubbleEffects();
			this.bubbleActiveTicks--;
			this.f_19804_.m_135381_(BUBBLE_REMAINING, this.bubbleActiveTicks);
			if (this.bubbleActiveTicks <= 0) {
				this.releaseTrappedProjectiles();
				// The cooldown is rolled only when the bubble ends, giving between 80 and 120
				// ticks.
				this.bubbleCooldownTicks = BUBBLE_COOLDOWN_MIN + this.f_19796_.m_188503_(BUBBLE_COOLDOWN_RANDOM + 1);
				this.f_19804_.m_135381_(BUBBLE_REMAINING, 0);
			}
		} else if (this.bubbleCooldownTicks > 0) {
			this.bubbleCooldownTicks--;
		}

		LivingEntity target = this.m_5448_();
		// Without a target for which m_6084_ holds, nothing new is cast or scheduled, but counters
		// above have already advanced.
		if (target == null || !target.m_6084_())
			return;

		// A ready bubble takes priority over the beam on that tick.
		if (!bubbleActive && this.bubbleCooldownTicks <= 0) {
			this.startBubbleCast();
			return;
		}

		this.tickBeamAttack(target, bubbleActive);
	}

	/**
	 * CAST_AGE is set to 1 at once so clients switch to the casting look before the first
	 * countdown step.
	 */
	private void startBubbleCast() {
		this.bubbleCastTicks = BUBBLE_CAST_TICKS;
		this.f_19804_.m_135381_(CAST_AGE, 1);
		this.playSound("chronomancerlaugh", 1.0F, 1.0F, true);
		this.startBubbleScreenshake();
	}

	/**
	 * Sends the shake only to players within 16 blocks, compared squared (256). It does nothing
	 * when the channel is not set up.
	 */
	private void startBubbleScreenshake() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;
		if (DullingNetwork.CHANNEL == null)
			return;

		double range = 16.0D;
		double rangeSqr = range * range;
		for (ServerPlayer player : serverLevel.m_6907_()) {
			if (player.m_20280_(this) > rangeSqr)
				continue;

			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
					new ScreenShakeS2CPacket(50, 1.85F));
		}
	}

	/**
	 * Only the cluster leader acts, so overlapping bubbles are not applied twice by that leader's
	 * neighbours. The query box is the cluster's bounds plus 2 blocks, and each entity is then
	 * tested against the actual spheres.
	 */
	private void applyMergedBubbleEffects() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;

		List<ChronomancerEntity> cluster = this.collectMergedBubbleCluster(serverLevel);
		if (!this.isBubbleClusterLeader(cluster))
			return;

		AABB box = this.getMergedBubbleAabb(cluster).m_82400_(2.0D);

		// Trapped states go into the leader's map, so these projectiles are restored when the
		// leader's own bubble ends.
		for (Projectile projectile : serverLevel.m_6443_(Projectile.class, box, shot -> shot.m_6084_())) {
			if (projectile.m_6095_().m_204039_(DULL_ENTITY_TYPE_TAG))
				continue;

			Vec3 projectilePos = projectile.m_20182_();
			if (!this.isPointInsideAnyBubble(projectilePos, cluster))
				continue;

			Vec3 nearestCenter = this.nearestBubbleCenter(projectilePos, cluster);
			this.trapProjectile(projectile, nearestCenter, BUBBLE_RADIUS);
		}

		// Living entities are tested at mid-height, not at their feet.
		for (LivingEntity living : serverLevel.m_6443_(LivingEntity.class, box,
				LivingEntity::m_6084_)) {
			if (living == this)
				continue;

			Vec3 checkPoint = living.m_20182_().m_82520_(0.0D, living.m_20206_() * 0.5D, 0.0D);
			if (!this.isPointInsideAnyBubble(checkPoint, cluster))
				continue;

			// Players are never pushed. Those for whom neither m_7500_ nor m_5833_ holds and who
			// have no active timer get one started.
			if (living instanceof ServerPlayer player) {
				if (!player.m_7500_() && !player.m_5833_() && !TimeReverseManager.isActive(player))
					TimeReverseManager.startTimer(player);
				continue;
			}

			// Other casters and DULL allies stay inside untouched.
			if (this.isDullAlly(living))
				continue;

			Vec3 nearestCenter = this.nearestBubbleCenter(checkPoint, cluster);
			this.pushOutOfBubble(living, nearestCenter, BUBBLE_RADIUS);
		}
	}

	// Gathers every active bubble chained to this one through overlapping neighbours
	private List<ChronomancerEntity> collectMergedBubbleCluster(ServerLevel serverLevel) {
		// The candidate filter need not match this entity, which is added directly. The loop
		// repeats until a pass adds nobody, so chains form. Example: centres at x 0, 10 and 20.
		// The one at 20 is 20 from this one but 10 from the one at 10, so it joins once that one
		// is a member.
		List<ChronomancerEntity> candidates = serverLevel.m_6443_(ChronomancerEntity.class,
				new AABB(this.getBubbleCenter(), this.getBubbleCenter()).m_82400_(BUBBLE_CLUSTER_SCAN_RADIUS),
				chrono -> chrono.m_6084_() && chrono.isBubbleActiveServer());

		List<ChronomancerEntity> cluster = new ArrayList<>();
		cluster.add(this);

		boolean changed;
		do {
			changed = false;
			for (ChronomancerEntity candidate : candidates) {
				if (cluster.contains(candidate))
					continue;
				for (ChronomancerEntity member : cluster) {
					if (bubblesOverlap(candidate, member)) {
						cluster.add(candidate);
						changed = true;
						break;
					}
				}
			}
		} while (changed);

		return cluster;
	}

	/**
	 * Overlap means centres within 12 blocks, compared as squared distance up to 144.
	 */
	private static boolean bubblesOverlap(ChronomancerEntity a, ChronomancerEntity b) {
		if (a == null || b == null)
			return false;
		return a.getBubbleCenter().m_82557_(b.getBubbleCenter()) <= BUBBLE_MERGE_DISTANCE_SQR;
	}

	// The member with the lowest UUID applies the cluster's effects, so they run once per tick
	private boolean isBubbleClusterLeader(List<ChronomancerEntity> cluster) {
		// This entity compares equal to its own UUID, so it never disqualifies itself. Any member
		// with a smaller UUID makes it a follower.
		UUID own = this.m_20148_();
		for (ChronomancerEntity other : cluster) {
			if (other == null)
				continue;
			if (other.m_20148_().compareTo(own) < 0)
				return false;
		}
		return true;
	}

	/**
	 * Union of every member's sphere bounds. The fallback below only covers an empty list;
	 * collectMergedBubbleCluster never returns one.
	 */
	private AABB getMergedBubbleAabb(List<ChronomancerEntity> cluster) {
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double minZ = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		double maxZ = -Double.MAX_VALUE;

		for (ChronomancerEntity chrono : cluster) {
			Vec3 center = chrono.getBubbleCenter();
			minX = Math.min(minX, center.f_82479_ - BUBBLE_RADIUS);
			minY = Math.min(minY, center.f_82480_ - BUBBLE_RADIUS);
			minZ = Math.min(minZ, center.f_82481_ - BUBBLE_RADIUS);
			maxX = Math.max(maxX, center.f_82479_ + BUBBLE_RADIUS);
			maxY = Math.max(maxY, center.f_82480_ + BUBBLE_RADIUS);
			maxZ = Math.max(maxZ, center.f_82481_ + BUBBLE_RADIUS);
		}

		if (minX == Double.MAX_VALUE) {
			Vec3 center = this.getBubbleCenter();
			return new AABB(center, center).m_82400_(BUBBLE_RADIUS);
		}

		return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/**
	 * Sphere test against each member, using a squared radius of 36.
	 */
	private boolean isPointInsideAnyBubble(Vec3 point, List<ChronomancerEntity> cluster) {
		final double radiusSqr = BUBBLE_RADIUS * BUBBLE_RADIUS;
		for (ChronomancerEntity chrono : cluster) {
			if (point.m_82557_(chrono.getBubbleCenter()) <= radiusSqr)
				return true;
		}
		return false;
	}

	/**
	 * Starts from this entity's centre so an empty list still yields a point. On equal distances,
	 * the earlier centre is kept.
	 */
	private Vec3 nearestBubbleCenter(Vec3 point, List<ChronomancerEntity> cluster) {
		Vec3 best = this.getBubbleCenter();
		double bestSqr = point.m_82557_(best);
		for (ChronomancerEntity chrono : cluster) {
			Vec3 center = chrono.getBubbleCenter();
			double distSqr = point.m_82557_(center);
			if (distSqr < bestSqr) {
				bestSqr = distSqr;
				best = center;
			}
		}
		return best;
	}

	/**
	 * Refills health to m_21233_, clears the listed counters and fall distance, stands the entity
	 * up and stops it. It then starts the 12-tick synced rewind. Returns early when f_46443_ is
	 * set, so only one side changes these values.
	 */
	private void reviveFromTimeBubble() {
		if (this.m_9236_().f_46443_)
			return;

		this.m_21153_(this.m_21233_());
		this.f_20919_ = 0;
		this.f_20916_ = 0;
		this.f_20917_ = 0;
		this.f_19802_ = 0;
		this.f_19789_ = 0.0F;
		this.m_20124_(Pose.STANDING);
		this.m_20256_(Vec3.f_82478_);
		this.f_19812_ = true;
		this.animationprocedure = "empty";
		this.f_19804_.m_135381_(ANIMATION, "undefined");
		this.f_19804_.m_135381_(DEATH_REWIND_TICKS, DEATH_REWIND_TICKS_TOTAL);
	}

	// Winds the death animation back to zero over the remaining rewind ticks
	private void tickDeathAnimationReversal() {
		int rewindTicks = this.f_19804_.m_135370_(DEATH_REWIND_TICKS);
		if (rewindTicks <= 0)
			return;

		if (this.f_20919_ > 0) {
			// The step is the remaining count split over the ticks left, rounded up and at least
			// 1, so it reaches 0 in time. Example: f_20919_ 15 with 12 ticks left steps by 2 to
			// 13, then 13 over 11 steps by 2 to 11.
			int step = Math.max(1, (int) Math.ceil((double) this.f_20919_ / (double) rewindTicks));
			this.f_20919_ = Math.max(0, this.f_20919_ - step);
		} else {
			this.f_20919_ = 0;
		}

		if (this.m_21223_() > 0.0F)
			this.animationprocedure = "empty";

		// Only the server lowers the synced count; other sides follow the synced value.
		if (!this.m_9236_().f_46443_)
			this.f_19804_.m_135381_(DEATH_REWIND_TICKS, rewindTicks - 1);
	}

	private void trapProjectile(Projectile projectile, Vec3 center, double radius) {
		// putIfAbsent keeps the first snapshot, so retrapping every tick does not overwrite the
		// original gravity flag with the one set below.
		this.trappedProjectileStates.putIfAbsent(projectile.m_20148_(), TrappedProjectileState.capture(projectile));

		// Rotation is read before the move and written back after it, so the frozen projectile
		// keeps its heading.
		float yRot = projectile.m_146908_();
		float xRot = projectile.m_146909_();
		float yRotO = projectile.f_19859_;
		float xRotO = projectile.f_19860_;

		Vec3 offset = projectile.m_20182_().m_82546_(center);
		if (offset.m_82556_() < 1.0E-6D)
			offset = new Vec3(1.0D, 0.0D, 0.0D);
		// Placed 6.05 from the centre, just outside that sphere, so the next scan skips it unless
		// another member's sphere covers the point. A zero offset falls back to the +x direction.
		Vec3 edge = center.m_82549_(offset.m_82541_().m_82490_(radius + 0.05D));

		projectile.m_6021_(edge.f_82479_, edge.f_82480_, edge.f_82481_);
		projectile.m_146922_(yRot);
		projectile.m_146926_(xRot);
		projectile.f_19859_ = yRotO;
		projectile.f_19860_ = xRotO;
		projectile.m_20256_(Vec3.f_82478_);
		projectile.m_20242_(true);
		projectile.f_19812_ = true;
	}

	/**
	 * Restores the saved gravity flag and rotation but leaves velocity at zero. UUIDs that no
	 * longer resolve to a projectile are skipped. The map is cleared in every case.
	 */
	private void releaseTrappedProjectiles() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
			this.trappedProjectileStates.clear();
			return;
		}

		for (Map.Entry<UUID, TrappedProjectileState> entry : this.trappedProjectileStates.entrySet()) {
			Entity entity = serverLevel.m_8791_(entry.getKey());
			if (!(entity instanceof Projectile projectile))
				continue;

			TrappedProjectileState state = entry.getValue();
			projectile.m_20256_(Vec3.f_82478_);
			projectile.m_20242_(state.noGravity);
			projectile.m_146922_(state.yRot);
			projectile.m_146926_(state.xRot);
			projectile.f_19859_ = state.yRotO;
			projectile.f_19860_ = state.xRotO;
			projectile.f_19812_ = true;
		}
		this.trappedProjectileStates.clear();
	}

	/**
	 * Moves the body centre to radius plus width plus 0.15 from the bubble centre, e.g. 6 + 0.6 +
	 * 0.15 = 6.75. The y coordinate is then lowered by half the height to get back to the feet.
	 */
	private void pushOutOfBubble(LivingEntity entity, Vec3 center, double radius) {
		Vec3 offset = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D).m_82546_(center);
		if (offset.m_82556_() < 1.0E-6D)
			offset = new Vec3(1.0D, 0.0D, 0.0D);
		Vec3 dir = offset.m_82541_();
		Vec3 corrected = center.m_82549_(dir.m_82490_(radius + entity.m_20205_() + 0.15D));
		entity.m_6021_(corrected.f_82479_, corrected.f_82480_ - entity.m_20206_() * 0.5D, corrected.f_82481_);
		// Outward speed of 0.65 plus a 0.08 lift, applied after the teleport.
		entity.m_20256_(dir.m_82490_(0.65D).m_82520_(0.0D, 0.08D, 0.0D));
		entity.f_19812_ = true;
	}

	/**
	 * Allies are this entity, any entity of the same type, and any entity with a DULL value above
	 * 0. This is the inverse of the targeting rule, which targets DULL 0 or below.
	 */
	private boolean isDullAlly(Entity entity) {
		if (entity == this)
			return true;
		if (entity.m_6095_() == this.m_6095_())
			return true;
		if (entity instanceof LivingEntity living && living.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
			return living.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0;
		}
		return false;
	}

	/**
	 * Runs every third tick, placing four particles within radius 3 of the centre point. Points
	 * are sampled in a cube and rejected until one falls inside the sphere.
	 */
	private void spawnBubbleClockParticles() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;
		if ((this.f_19797_ % 3) != 0)
			return;

		Vec3 center = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.55D, 0.0D);
		for (int i = 0; i < 4; i++) {
			double ox;
			double oy;
			double oz;
			do {
				ox = (this.f_19796_.m_188500_() * 2.0D - 1.0D) * 3.0D;
				oy = (this.f_19796_.m_188500_() * 2.0D - 1.0D) * 3.0D;
				oz = (this.f_19796_.m_188500_() * 2.0D - 1.0D) * 3.0D;
			} while (ox * ox + oy * oy + oz * oz > 9.0D);
			serverLevel.m_8767_(ThedullingModParticleTypes.CLOCK_PARTICLE.get(), center.f_82479_ + ox, center.f_82480_ + oy,
					center.f_82481_ + oz, 1, 0, 0, 0, 0.0D);
		}
	}

	/**
	 * When any check fails, nothing is stored and the beam cooldown stays at 0, so tickBeamAttack
	 * retries on the next tick.
	 */
	private void scheduleBeam(LivingEntity target, boolean reducedFireRate) {
		Vec3 origin = this.findBeamOrigin(target);
		Vec3 targetPos = this.getEntityAimPoint(target);
		if (origin == null)
			return;
		if (!this.hasClearBlockLine(origin, targetPos))
			return;
		if (this.lineIntersectsOwnHitbox(origin, targetPos))
			return;

		this.pendingBeamOrigin = origin;
		this.pendingBeamTarget = targetPos;
		this.pendingBeamTicks = BEAM_TELEGRAPH_TICKS;
		// The cooldown starts now, counting down only after the 10-tick telegraph has fired.
		if (reducedFireRate)
			this.beamCooldownTicks = BUBBLE_BEAM_COOLDOWN_MIN + this.f_19796_.m_188503_(BUBBLE_BEAM_COOLDOWN_RANDOM + 1);
		else
			this.beamCooldownTicks = NORMAL_BEAM_COOLDOWN_MIN + this.f_19796_.m_188503_(NORMAL_BEAM_COOLDOWN_RANDOM + 1);
		if (this.m_9236_() instanceof ServerLevel serverLevel)
			serverLevel.m_8767_(ThedullingModParticleTypes.EFFECT.get(), origin.f_82479_, origin.f_82480_, origin.f_82481_, 1, 0.0D,
					0.0D, 0.0D, 0.0D);
		this.playSoundAt(origin, "telegraph", 1.0F, 1.0F, true);
	}

	// Tries random points above the entity, then a fixed point overhead
	private Vec3 findBeamOrigin(LivingEntity target) {
		// The base point sits at 0.85 of the height. There are 32 random tries with x and z in -3
		// to 3 and y in 0 to 3, each kept only within 3 of the base. The fallback sits one height
		// plus 1 above the base; e.g. height 2 gives 1.7 + 3 = 4.7 above the feet.
		Vec3 base = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.85D, 0.0D);
		Vec3 targetPos = this.getEntityAimPoint(target);
		for (int i = 0; i < 32; i++) {
			double x = (this.f_19796_.m_188500_() * 2.0D - 1.0D) * 3.0D;
			double y = this.f_19796_.m_188500_() * 3.0D;
			double z = (this.f_19796_.m_188500_() * 2.0D - 1.0D) * 3.0D;
			Vec3 candidate = base.m_82520_(x, y, z);
			if (candidate.m_82557_(base) > 9.0D)
				continue;
			if (!this.isBeamOriginValid(candidate))
				continue;
			if (this.lineIntersectsOwnHitbox(candidate, targetPos))
				continue;
			if (!this.hasClearBlockLine(candidate, targetPos))
				continue;
			return candidate;
		}
		Vec3 fallback = base.m_82520_(0.0D, this.m_20206_() + 1.0D, 0.0D);
		if (!this.isBeamOriginValid(fallback))
			return null;
		if (this.lineIntersectsOwnHitbox(fallback, targetPos))
			return null;
		return this.hasClearBlockLine(fallback, targetPos) ? fallback : null;
	}

	/**
	 * The beam always extends 16 blocks from the origin through the stored target point, whatever
	 * the target's distance. It ends there, not at the target. The tip used for the explosions is
	 * that far end.
	 */
	private void firePendingBeam() {
		if (this.pendingBeamOrigin == null || this.pendingBeamTarget == null)
			return;
		Vec3 origin = this.pendingBeamOrigin;
		Vec3 direction = this.pendingBeamTarget.m_82546_(origin);
		// An origin and target closer than 0.001 leave no direction, so nothing fires.
		if (direction.m_82556_() < 1.0E-6D)
			return;
		direction = direction.m_82541_();
		Vec3 end = origin.m_82549_(direction.m_82490_(BEAM_RANGE));
		this.activeBeamStart = origin;
		this.activeBeamEnd = end;
		this.activeBeamTip = end;
		this.activeBeamTicks = BEAM_DURATION_TICKS;
		this.playSoundAt(origin, "chronolaser", 1.0F, 1.0F, true);
		if (DullingNetwork.CHANNEL != null) {
			DullingNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> this),
					ChronomancerVfxS2CPacket.beam(origin, end, BEAM_DURATION_TICKS, BEAM_RADIUS, this.f_19796_.m_188505_()));
		}
		this.pendingBeamOrigin = null;
		this.pendingBeamTarget = null;
	}

	/**
	 * The scan box is padded by 0.75 and the precise test by 0.55. Each pulse deals 2 to every
	 * matching entity, so 10 pulses give up to 20 per beam before the damage call's own handling.
	 */
	private void damageEntitiesAlongActiveBeam() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;
		if (this.activeBeamStart == null || this.activeBeamEnd == null)
			return;

		AABB scanBox = new AABB(this.activeBeamStart, this.activeBeamEnd).m_82400_(BEAM_RADIUS + 0.55D);
		for (LivingEntity living : serverLevel.m_6443_(LivingEntity.class, scanBox,
				entity -> entity.m_6084_() && entity != this)) {
			if (!this.canChronoBeamDamage(living))
				continue;
			if (!this.entityIntersectsBeam(living, this.activeBeamStart, this.activeBeamEnd, BEAM_RADIUS + 0.35D))
				continue;
			living.m_6469_(this.makePlasmaDamageSource(serverLevel), 2.0F);
		}
	}

	/**
	 * The damage source uses this entity as its source, so the victim sees the caster as
	 * responsible.
	 */
	private DamageSource makePlasmaDamageSource(ServerLevel serverLevel) {
		return new DamageSource(serverLevel.m_9598_().m_175515_(Registries.f_268580_).m_246971_(PLASMA_DAMAGE), this);
	}

	/**
	 * Excludes the same groups as the targeting filter, plus allies and players for whom m_7500_
	 * or m_5833_ holds.
	 */
	private boolean canChronoBeamDamage(LivingEntity living) {
		if (living == null || !living.m_6084_())
			return false;
		if (living == this)
			return false;
		if (living instanceof ServerPlayer player && (player.m_7500_() || player.m_5833_()))
			return false;
		if (this.isDullAlly(living))
			return false;
		if (NoTargetNamespaceData.isEntityBlocked(this.m_9236_(), living))
			return false;
		if (living instanceof net.minecraft.world.entity.Mob mob && VeilMindControl.isVeiled(mob))
			return false;
		return true;
	}

	/**
	 * Clips the beam segment against the entity's box grown by the given radius.
	 */
	private boolean entityIntersectsBeam(LivingEntity entity, Vec3 start, Vec3 end, double radius) {
		return entity.m_20191_().m_82400_(radius).m_82371_(start, end).isPresent();
	}

	private boolean hasClearBlockLine(Vec3 start, Vec3 end) {
		HitResult hit = this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, this));
		// A hit within 0.5 of the end (0.25 squared) still counts as clear, so a block right at
		// the aim point does not block the beam.
		return hit.m_6662_() == HitResult.Type.MISS || hit.m_82450_().m_82557_(end) < 0.25D;
	}

	/**
	 * A point is invalid inside this entity's box padded by 0.35, or inside the padded box of
	 * another entity that passes the filter.
	 */
	private boolean isBeamOriginValid(Vec3 candidate) {
		if (this.m_20191_().m_82400_(0.35D).m_82390_(candidate))
			return false;

		AABB originBox = new AABB(candidate, candidate).m_82400_(0.22D);
		return this.m_9236_().m_6249_(this, originBox, entity ->
				entity.m_6084_()
						&& entity.m_6087_()
						&& entity != this
						&& entity.m_20191_().m_82400_(0.08D).m_82390_(candidate)
		).isEmpty();
	}

	/**
	 * Padding of 0.28 keeps the beam from being fired through this entity's own body.
	 */
	private boolean lineIntersectsOwnHitbox(Vec3 start, Vec3 end) {
		return this.m_20191_().m_82400_(0.28D).m_82371_(start, end).isPresent();
	}

	private Vec3 getBlockCollisionEnd(Vec3 start, Vec3 maxEnd) {
		BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(start, maxEnd, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, this));
		return hit.m_6662_() == HitResult.Type.BLOCK ? hit.m_82450_() : maxEnd;
	}

	private EntityHit getFirstEntityHit(Vec3 start, Vec3 end) {
		AABB box = new AABB(start, end).m_82400_(0.35D);

		Entity closest = null;
		Vec3 closestPos = null;
		double closestDist = Double.MAX_VALUE;
		for (Entity entity : this.m_9236_().m_6249_(this, box, entity ->
				entity.m_6084_()
						&& entity.m_6087_()
						&& entity != this
		)) {
			if (this.isDullAlly(entity))
				continue;
			Optional<Vec3> hit = entity.m_20191_().m_82400_(0.25D).m_82371_(start, end);
			if (hit.isEmpty())
				continue;
			double dist = start.m_82557_(hit.get());
			if (dist < closestDist) {
				closestDist = dist;
				closest = entity;
				closestPos = hit.get();
			}
		}
		return closest == null ? null : new EntityHit(closest, closestPos);
	}

	private Vec3 getEntityAimPoint(LivingEntity entity) {
		return entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D);
	}

	/**
	 * Same 0.55 height as getEntityAimPoint, so the bubble centre equals this entity's aim point.
	 */
	private Vec3 getBubbleCenter() {
		return this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.55D, 0.0D);
	}

	/**
	 * Reads the unsynced counter, which changes only where serverChronomancerTick runs. Clients
	 * rely on hasTimeBubbleVisual instead.
	 */
	private boolean isBubbleActiveServer() {
		return this.bubbleActiveTicks > 0;
	}

	public boolean hasTimeBubbleVisual() {
		return this.f_19804_.m_135370_(CAST_AGE) > 0 || this.f_19804_.m_135370_(BUBBLE_REMAINING) > 0;
	}

	/**
	 * Radius grows with eased cast progress and stays at 6 while active. Example: castAge 30 gives
	 * t 0.5, eased 0.5, so radius 3. castAge 15 gives 0.25, eased 0.15625, so radius 0.9375.
	 */
	public float getTimeBubbleVisualRadius(float partialTick) {
		int castAge = this.f_19804_.m_135370_(CAST_AGE);
		int active = this.f_19804_.m_135370_(BUBBLE_REMAINING);
		if (castAge > 0) {
			float t = Mth.m_14036_((castAge + partialTick) / (float) BUBBLE_CAST_TICKS, 0.0F, 1.0F);
			// smoothstep easing while the bubble grows
			t = t * t * (3.0F - 2.0F * t);
			return BUBBLE_RADIUS * t;
		}
		if (active > 0)
			return BUBBLE_RADIUS;
		return 0.0F;
	}

	/**
	 * Alpha rises linearly during the cast, then fades over the last 10 active ticks; e.g. 5 left
	 * gives 0.5.
	 */
	public float getTimeBubbleAlpha(float partialTick) {
		int active = this.f_19804_.m_135370_(BUBBLE_REMAINING);
		int castAge = this.f_19804_.m_135370_(CAST_AGE);
		if (castAge > 0) {
			float t = Mth.m_14036_((castAge + partialTick) / (float) BUBBLE_CAST_TICKS, 0.0F, 1.0F);
			return Mth.m_14036_(t, 0.0F, 1.0F);
		}
		if (active > 0) {
			float out = Mth.m_14036_(active / 10.0F, 0.0F, 1.0F);
			return out;
		}
		return 0.0F;
	}

	/**
	 * Interpolates between the previous and current position, then rises 0.95 above the top of the
	 * box.
	 */
	public Vec3 getClockGlyphCenter(float partialTick) {
		double x = Mth.m_14139_(partialTick, this.f_19790_, this.m_20185_());
		double y = Mth.m_14139_(partialTick, this.f_19791_, this.m_20186_());
		double z = Mth.m_14139_(partialTick, this.f_19792_, this.m_20189_());
		return new Vec3(x, y + this.m_20206_() + 0.95D, z);
	}

	public float getClockGlyphYaw(float partialTick) {
		return Mth.m_14179_(partialTick, this.f_20884_, this.f_20883_);
	}

	/**
	 * Fades as f_20919_ climbs over 10; e.g. f_20919_ 5 with partial 0.5 gives 1 - 0.55 = 0.45.
	 */
	public float getClockGlyphAlpha(float partialTick) {
		if (this.f_20919_ <= 0)
			return 1.0F;
		return 1.0F - Mth.m_14036_((this.f_20919_ + partialTick) / 10.0F, 0.0F, 1.0F);
	}

	private static final class EntityHit {
		private final Entity entity;
		private final Vec3 hitPos;

		private EntityHit(Entity entity, Vec3 hitPos) {
			this.entity = entity;
			this.hitPos = hitPos;
		}
	}

	/**
	 * Snapshot of what trapProjectile changes on a projectile, except position and velocity.
	 */
	private static final class TrappedProjectileState {
		private final boolean noGravity;
		private final float yRot;
		private final float xRot;
		private final float yRotO;
		private final float xRotO;

		private TrappedProjectileState(boolean noGravity, float yRot, float xRot, float yRotO, float xRotO) {
			this.noGravity = noGravity;
			this.yRot = yRot;
			this.xRot = xRot;
			this.yRotO = yRotO;
			this.xRotO = xRotO;
		}

		private static TrappedProjectileState capture(Projectile projectile) {
			return new TrappedProjectileState(projectile.m_20068_(), projectile.m_146908_(), projectile.m_146909_(),
					projectile.f_19859_, projectile.f_19860_);
		}
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.0);
		builder = builder.m_22268_(Attributes.f_22276_, 80.0);
		builder = builder.m_22268_(Attributes.f_22284_, 20.0);
		builder = builder.m_22268_(Attributes.f_22281_, 0.0);
		builder = builder.m_22268_(Attributes.f_22277_, 24.0);
		builder = builder.m_22268_(Attributes.f_22278_, 1.0);
		return builder;
	}

	/**
	 * CAST_AGE takes priority and loops "casting". Otherwise "idle" loops unless a procedure
	 * animation is set, in which case this controller stops and leaves the model to the procedure
	 * controller.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.f_19804_.m_135370_(CAST_AGE) > 0)
			return event.setAndContinue(RawAnimation.begin().thenLoop("casting"));

		if (this.animationprocedure.equals("empty"))
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));

		return PlayState.STOP;
	}

	String prevAnim = "empty";

	/**
	 * Restarts the controller when animationprocedure differs from prevAnim. Once the named
	 * animation has stopped, it sets the name back to "empty". prevAnim records the last name seen
	 * so a change is noticed on the next call.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if ((!this.animationprocedure.equals("empty")
				&& event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| ((!this.animationprocedure.equals(prevAnim)) && (!this.animationprocedure.equals("empty")))) {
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

	private void playSound(String name, float volume, float pitch, boolean varyPitch) {
		this.playSoundAt(this.m_20182_(), name, volume, pitch, varyPitch);
	}

	/**
	 * The name is looked up in the "thedulling" namespace, and a missing sound is skipped without
	 * error. Varied pitch ranges from 0.92 to 1.08 times the given pitch.
	 */
	private void playSoundAt(Vec3 pos, String name, float volume, float pitch, boolean varyPitch) {
		SoundEvent sound = (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", name));
		if (sound == null)
			return;
		float finalPitch = varyPitch ? pitch * (0.92F + this.f_19796_.m_188501_() * 0.16F) : pitch;
		this.m_9236_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, SoundSource.HOSTILE,
				volume, finalPitch);
	}

	/**
	 * Scaling by 1.0 leaves the parent's dimensions unchanged.
	 */
	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return super.m_6972_(pose).m_20388_(1.0F);
	}

	/**
	 * An active bubble revives instead of advancing the counter. Otherwise the entity is removed
	 * once f_20919_ reaches exactly 20. Where the bubble counter never runs, the check is false.
	 */
	@Override
	protected void m_6153_() {
		if (this.isBubbleActiveServer()) {
			this.reviveFromTimeBubble();
			return;
		}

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

	/**
	 * Both controllers blend over 5 ticks; movement handles casting and idle, procedure handles
	 * named one-off animations.
	 */
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "movement", 5, this::movementPredicate));
		data.add(new AnimationController<>(this, "procedure", 5, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
