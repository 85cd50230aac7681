/*
 * A hostile mob that spends most of its time disguised as a creature from its current dimension's
 * pool and drops the disguise to fight. The disguise state is kept in synced entity data
 * (DISGUISED, DISGUISE_ID, REVEAL_TICKS) so clients can pick sounds and visuals from it, and it is
 * written to and read back from NBT. Each tick, baseTick picks a first disguise once and then runs
 * a server-side state machine. While disguised, the mob scans for a valid target every 5 ticks and
 * reveals itself when it finds one or when it takes damage; a short reveal lock then blocks
 * combat, and after a stretch with no target it disguises again. The AI goals and the three
 * GeckoLib animation controllers all read the same flags, and a priority-0 goal moves the
 * disguised mob away from dull entities.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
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

public class DeceiverEntity extends Monster implements GeoEntity {
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.defineId(DeceiverEntity.class, EntityDataSerializers.BOOLEAN);
	/**
	 * Read and written through getSyncedAnimation and setAnimation; the procedure controller
	 * instead reads the plain animationprocedure field.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.defineId(DeceiverEntity.class, EntityDataSerializers.STRING);

	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(DeceiverEntity.class, EntityDataSerializers.STRING);

	/**
	 * Starts true, so a freshly created Deceiver is already hidden before ensureInitialDisguise
	 * rolls its real disguise.
	 */
	public static final EntityDataAccessor<Boolean> DISGUISED = SynchedEntityData.defineId(DeceiverEntity.class, EntityDataSerializers.BOOLEAN);
	public static final EntityDataAccessor<String> DISGUISE_ID = SynchedEntityData.defineId(DeceiverEntity.class, EntityDataSerializers.STRING);
	/**
	 * Countdown in ticks; any value above 0 means reveal-locked, and tickDisguiseLogic lowers it
	 * by one per server tick, so 14 is about 0.7 seconds at 20 TPS.
	 */
	public static final EntityDataAccessor<Integer> REVEAL_TICKS = SynchedEntityData.defineId(DeceiverEntity.class, EntityDataSerializers.INT);
	/**
	 * Applied by inflating the bounding box, so the scan area is a box: a target at a corner can
	 * be further than 4 blocks away in a straight line.
	 */
	private static final double DISGUISE_REVEAL_RANGE = 4.0D;
	private static final int REVEAL_LOCK_TICKS = 14;

//Deceiver will return to a disguise after going without a valid target for a bit
	private static final int REDISGUISE_DELAY_TICKS = 80; // 4 seconds at 20 TPS
	/**
	 * Compared against squared distance, so the check is distanceToSqr > 1024.
	 */
	private static final double LOST_TARGET_FORGET_RANGE = 32.0D;

//Deceiver disguised mode: avoids nearby dull-ally entities while staying disguised
	public double disguisedAllyAvoidRadius = 8.0D;
	/**
	 * Public and read at each use, with clamps applied there: radius at least 1, speed at least
	 * 0.1, repath interval at least 1 tick.
	 */
	public double disguisedAllyAvoidSpeed = 1.15D;
	public int disguisedAllyAvoidRepathTicks = 8;
	
//Deceiver disguise pools
	private static final String[] OVERWORLD_DISGUISE_POOL = { "cow", "pig", "sheep", "chicken", "villager", "cat", "wolf", "horse" };
	/**
	 * Every id listed here has its own case in the disguise sound switches; "cow" and any id not
	 * listed there fall to the cow default.
	 */
	private static final String[] NETHER_DISGUISE_POOL = { "strider", "piglin", "zombified_piglin" };
	private static final String[] END_DISGUISE_POOL = { "enderman" };

	/**
	 * Created once per entity and returned by getAnimatableInstanceCache for GeckoLib to keep
	 * animation state.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Set by attackingPredicate when an attack swing starts and cleared after 10 game ticks or
	 * when the disguise changes.
	 */
	private boolean swinging;
	private boolean lastloop;
	private long lastSwing;
//tracks whether the initial disguise has already been chosen
	private boolean disguiseInitialized = false;
//tracks how long the Deceiver has gone without a valid combat target while revealed
	private int ticksWithoutValidTarget = 0;
	/**
	 * "empty" is the sentinel for no procedure animation; the movement controller plays walk or
	 * idle only while it holds this value.
	 */
	public String animationprocedure = "empty";

	/**
	 * Used when the entity is spawned from a network packet; it resolves the registered type and
	 * delegates to the main constructor.
	 */
	public DeceiverEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.DECEIVER.get(), world);
	}

	/**
	 * 15 experience on death, a step height of 1.6 blocks, and persistence required; together with
	 * removeWhenFarAway returning false, the Deceiver does not despawn.
	 */
	public DeceiverEntity(EntityType<DeceiverEntity> type, Level world) {
		super(type, world);
		xpReward = 15;
		setNoAi(false);
		setMaxUpStep(1.6f);
		setPersistenceRequired();
	}
	/**
	 * The defaults here are what a client shows until the server syncs real values, so a new
	 * Deceiver reads as a cow until its first server tick rolls a disguise.
	 */
	@Override
	protected void defineSynchedData() {
		super.defineSynchedData();
		this.entityData.define(SHOOT, false);
		this.entityData.define(ANIMATION, "undefined");
		this.entityData.define(TEXTURE, "deceiver1");
	//disguise synced data
		this.entityData.define(DISGUISED, true);
		this.entityData.define(DISGUISE_ID, "cow");
		this.entityData.define(REVEAL_TICKS, 0);
	}
	public void setTexture(String texture) {
		this.entityData.set(TEXTURE, texture);
	}

	public String getTexture() {
		return this.entityData.get(TEXTURE);
	}

    public boolean isDisguised() {
		return this.entityData.get(DISGUISED);
	}

	public String getDisguiseId() {
		return this.entityData.get(DISGUISE_ID);
	}

	public int getRevealTicks() {
		return this.entityData.get(REVEAL_TICKS);
	}

	public boolean isRevealLocked() {
		return this.getRevealTicks() > 0;
	}

	/**
	 * Negative input, for example from NBT, is stored as 0, which means unlocked.
	 */
	private void setRevealTicks(int ticks) {
		this.entityData.set(REVEAL_TICKS, Math.max(0, ticks));
	}

//enter a random disguise from the correct dimension pool
	public void enterRandomDisguise() {
		this.enterRandomDisguise(true);
	}

//enter a random disguise with optional sound/particle feedback
	private void enterRandomDisguise(boolean effects) {
		String[] pool = this.getDisguisePoolForCurrentDimension();
		// Uniform pick; in the Nether each of the three entries has a one-in-three chance.
		String disguise = pool[this.random.nextInt(pool.length)];
		this.enterDisguise(disguise, effects);
	}

//disguise pools are locked by dimension
	private String[] getDisguisePoolForCurrentDimension() {
		// Any dimension other than the Nether or the End, modded ones included, falls through to
		// the overworld pool.
		if (this.level().dimension() == Level.NETHER) {
			return NETHER_DISGUISE_POOL;
		}
		if (this.level().dimension() == Level.END) {
			return END_DISGUISE_POOL;
		}
		return OVERWORLD_DISGUISE_POOL;
	}

	public void enterDisguise(String disguiseId) {
		this.enterDisguise(disguiseId, true);
	}

	/**
	 * Server only, since synced data set on a client would be overwritten by the server's values.
	 */
	private void enterDisguise(String disguiseId, boolean effects) {
		if (this.level().isClientSide())
			return;
		String safeId = this.sanitizeDisguiseId(disguiseId);
		this.entityData.set(DISGUISE_ID, safeId);
		this.entityData.set(DISGUISED, true);
		this.setRevealTicks(0);
		// Dropping the target and the path ensures the mob stops chasing the moment it looks
		// harmless again; the target goal cannot refill it while disguised.
		this.setTarget(null);
		this.getNavigation().stop();
		this.swinging = false;
		this.animationprocedure = "empty";
		this.ticksWithoutValidTarget = 0;
		// Recomputes the bounding box so a size change tied to the new form takes effect at once
		// rather than on the next tick.
		this.refreshDimensions();
		if (effects)
			this.playDisguiseSwitchEffects();
	}

	public void revealFromDisguise() {
		// Returns early if already revealed, so repeated hits do not restart the 14-tick lock or
		// replay the effects.
		if (this.level().isClientSide() || !this.isDisguised())
			return;

		this.entityData.set(DISGUISED, false);
		// Arms the lock before anything else, so the melee and retaliation goals stay off for the
		// next 14 ticks even if a target is set right after.
		this.setRevealTicks(REVEAL_LOCK_TICKS);
		this.getNavigation().stop();
		this.swinging = false;
		this.animationprocedure = "empty";
		this.ticksWithoutValidTarget = 0;
		this.refreshDimensions();
		this.playDisguiseSwitchEffects();
	}

	/**
	 * Example: " Pig " becomes "pig" and is kept; "creeper" or a blank string becomes the first
	 * entry of the current pool, "cow" in the overworld or "strider" in the Nether.
	 */
	private String sanitizeDisguiseId(String disguiseId) {
		if (disguiseId == null || disguiseId.isBlank())
			return this.fallbackDisguiseForCurrentDimension();
		String cleaned = disguiseId.toLowerCase(Locale.ROOT).trim();
		if (this.isAllowedDisguiseId(cleaned))
			return cleaned;
		return this.fallbackDisguiseForCurrentDimension();
	}

	/**
	 * Checks all three pools, so an explicit enterDisguise("enderman") is accepted in the
	 * overworld even though a random roll there never picks it.
	 */
	private boolean isAllowedDisguiseId(String disguiseId) {
		for (String allowed : OVERWORLD_DISGUISE_POOL) {
			if (allowed.equals(disguiseId))
				return true;
		}
		for (String allowed : NETHER_DISGUISE_POOL) {
			if (allowed.equals(disguiseId))
				return true;
		}
		for (String allowed : END_DISGUISE_POOL) {
			if (allowed.equals(disguiseId))
				return true;
		}
		return false;
	}

	/**
	 * Falls back to the first pool entry, which is also the disguise used when NBT holds an
	 * unknown id.
	 */
	private String fallbackDisguiseForCurrentDimension() {
		String[] pool = this.getDisguisePoolForCurrentDimension();
		return pool.length > 0 ? pool[0] : "enderman";
	}

	private void playDisguiseSwitchEffects() {
		if (this.level() instanceof ServerLevel server) {
			// The sound is looked up in the registry by name; if it is absent the sound is
			// skipped, but the particles still play.
			SoundEvent poof = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:poof"));
			if (poof != null)
				server.playSound(null, this.blockPosition(), poof, SoundSource.HOSTILE, 1.0F, 0.9F + this.random.nextFloat() * 0.2F);
			// Sends 20 ripple particles centred at half height, spread over 0.7 of the width
			// horizontally and 0.45 of the height vertically, with speed 0.09.
			server.sendParticles((SimpleParticleType) ThedullingModParticleTypes.RIPPLE.get(), this.getX(), this.getY() + this.getBbHeight() * 0.5D, this.getZ(), 20, this.getBbWidth() * 0.7D, this.getBbHeight() * 0.45D, this.getBbWidth() * 0.7D, 0.09D);
		}
	}

	/**
	 * Uses Forge's spawning packet so the client builds the entity through the packet constructor.
	 */
	public Packet<ClientGamePacketListener> getAddEntityPacket() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}
	@Override
	protected void registerGoals() {
		super.registerGoals();
		// Priority 0 with the MOVE flag lets fleeing from dull entities take movement control away
		// from melee and stroll, which also use MOVE.
		this.goalSelector.addGoal(0, new DeceiverAvoidDullAlliesWhileDisguisedGoal(this));
		// The false argument means the mob does not keep chasing once it loses sight of its
		// target.
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, false) {
			@Override
			public boolean canUse() {
			//disguised Deceiver cannot melee while pretending to be an animal
				if (DeceiverEntity.this.isDisguised() || DeceiverEntity.this.isRevealLocked())
					return false;
				return super.canUse();
			}

			@Override
			public boolean canContinueToUse() {
				if (DeceiverEntity.this.isDisguised() || DeceiverEntity.this.isRevealLocked())
					return false;
				return super.canContinueToUse();
			}

			// Reach is mob width squared plus target width; for example, with both 0.6 wide it is
			// 0.36 + 0.6 = 0.96, a reach of about 0.98 blocks.
			protected double getAttackReachSqr(LivingEntity entity) {
				return this.mob.getBbWidth() * this.mob.getBbWidth() + entity.getBbWidth();
			}
		});
		// Not gated by the disguise, so a disguised Deceiver still wanders like the creature it
		// imitates.
		this.goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0D));
		// Re-checks roughly once every 10 ticks, requires line of sight, and runs the predicate
		// through isValidDeceiverTarget after the disguise and lock checks.
		this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true, false, entity -> {
		//disguised Deceiver picks no targets while hidden
			if (DeceiverEntity.this.isDisguised())
				return false;
			if (DeceiverEntity.this.isRevealLocked())
				return false;
			return this.isValidDeceiverTarget(entity);
		}));
		// Once the lock ends this retaliates against whatever last hurt the mob, if hurt did not
		// already set it as the target.
		this.targetSelector.addGoal(4, new HurtByTargetGoal(this) {
			@Override
			public boolean canUse() {
			// disguised Deceiver ignores retaliation until revealed
				if (DeceiverEntity.this.isDisguised() || DeceiverEntity.this.isRevealLocked())
					return false;
				return super.canUse();
			}

			@Override
			public boolean canContinueToUse() {
				if (DeceiverEntity.this.isDisguised() || DeceiverEntity.this.isRevealLocked())
					return false;
				return super.canContinueToUse();
			}
		});
		this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
	}

//target filter for the Deceiver
	private boolean isValidDeceiverTarget(LivingEntity entity) {
		if (entity == null)
			return false;
		if (!entity.isAlive())
			return false;
		if (entity == this)
			return false;
		if (entity.getType() == this.getType())
			return false;
		if (entity instanceof Player player && (player.isCreative() || player.isSpectator()))
			return false;
		if (NoTargetNamespaceData.isEntityBlocked(this.level(), entity))
			return false;
//veiled (mind-controlled) mobs are ignored
		if (entity instanceof Mob mobTarget && VeilMindControl.isVeiled(mobTarget))
			return false;
		// Entities that carry the DULL attribute are valid only at a value of 0 or below; any
		// positive value marks them as exempt.
		if (entity.getAttributes().hasAttribute(ThedullingModAttributes.DULL.get())) {
			return entity.getAttribute(ThedullingModAttributes.DULL.get()).getValue() <= 0.0D;
		}
		return true;
	}

//verifies a current combat target is still valid and nearby (revealed-mode persistence)
	private boolean hasValidCombatTarget() {
		// Besides answering, this clears a target that has become invalid or moved beyond 32
		// blocks, so callers see a null target afterwards.
		LivingEntity target = this.getTarget();
		if (target == null)
			return false;
		if (!this.isValidDeceiverTarget(target)) {
			this.setTarget(null);
			return false;
		}
		double forgetRangeSqr = LOST_TARGET_FORGET_RANGE * LOST_TARGET_FORGET_RANGE;
		if (this.distanceToSqr(target) > forgetRangeSqr) {
			this.setTarget(null);
			return false;
		}
		return true;
	}

//picks the initial disguise once, on the first server tick the Deceiver exists in the world
	private void ensureInitialDisguise() {
		// The flag is set before the roll, and loaded saves set it to true, so a reload never
		// picks a new disguise; the roll uses no effects, so a spawn is silent.
		if (!this.level().isClientSide() && !this.disguiseInitialized) {
			this.disguiseInitialized = true;
			this.enterRandomDisguise(false);
		}
	}

//core disguise-state machine, runs every server tick
	private void tickDisguiseLogic() {
		if (this.level().isClientSide())
			return;

		// Decrements before the branch below, so a reveal later in this same call still gets its
		// full 14 ticks of lock.
		if (this.getRevealTicks() > 0)
			this.setRevealTicks(this.getRevealTicks() - 1);

		if (this.isDisguised()) {
			// Resetting here stops a count from before the disguise from shortening the next
			// re-disguise delay.
			this.ticksWithoutValidTarget = 0;
			// The scan runs only when tickCount is a multiple of 5, which limits the entity query
			// to four times a second.
			if (this.tickCount % 5 != 0)
				return;
			List<LivingEntity> nearbyTargets = this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(DISGUISE_REVEAL_RANGE), this::isValidDeceiverTarget);
			if (nearbyTargets.isEmpty())
				return;
			// Picks by squared distance; ties keep whichever entity the stream offers first.
			LivingEntity closest = nearbyTargets.stream().min((first, second) -> Double.compare(this.distanceToSqr(first), this.distanceToSqr(second))).orElse(null);
			if (closest != null) {
				this.revealFromDisguise();
				this.setTarget(closest);
			}
		} else if (this.isRevealLocked()) {
			this.ticksWithoutValidTarget = 0;
			return;
		} else if (this.hasValidCombatTarget()) {
			this.ticksWithoutValidTarget = 0;
		} else {
			// Example: with the lock ended and no target, the counter reaches 80 on the 80th tick
			// and the mob disguises again; any tick with a valid target sets it back to 0.
			this.ticksWithoutValidTarget++;
			if (this.ticksWithoutValidTarget >= REDISGUISE_DELAY_TICKS) {
				this.ticksWithoutValidTarget = 0;
				this.enterRandomDisguise(true);
			}
		}
	}

//Deceiver disguised mode should avoid dull (mind-controlled) entities while keeping its disguise
	private boolean isDullAllyForDisguiseAvoidance(LivingEntity entity) {
		// Marks entities to flee from: veiled mobs or mobs tagged "dull" count at once; otherwise
		// a positive DULL attribute value decides. Other Deceivers never count.
		if (entity == null)
			return false;
		if (!entity.isAlive())
			return false;
		if (entity == this)
			return false;
		if (entity instanceof DeceiverEntity)
			return false;
		if (entity instanceof Mob mobEntity && VeilMindControl.isVeiled(mobEntity))
			return true;
		if (entity.getTags().contains("dull"))
			return true;
		if (entity.getAttributes() != null && ThedullingModAttributes.DULL != null && ThedullingModAttributes.DULL.get() != null) {
			if (entity.getAttributes().hasAttribute(ThedullingModAttributes.DULL.get()))
				return entity.getAttribute(ThedullingModAttributes.DULL.get()).getValue() > 0.0D;
		}
		return false;
	}

//finds the nearest dull ally entity within the avoid radius
	private LivingEntity findNearestDullAllyForDisguiseAvoidance() {
		// The box query is a coarse pass, and the squared-distance filter trims it to a true
		// sphere of the clamped radius.
		double radius = Math.max(1.0D, this.disguisedAllyAvoidRadius);
		double radiusSqr = radius * radius;
		return this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(radius), entity -> this.isDullAllyForDisguiseAvoidance(entity) && this.distanceToSqr(entity) <= radiusSqr).stream().min((first, second) -> Double.compare(this.distanceToSqr(first), this.distanceToSqr(second))).orElse(null);
	}

//goal: while disguised, actively move away from nearby dull-ally entities
	private static class DeceiverAvoidDullAlliesWhileDisguisedGoal extends Goal {
		private final DeceiverEntity mob;
		private LivingEntity avoidTarget;
		private int repathCooldown = 0;

		private DeceiverAvoidDullAlliesWhileDisguisedGoal(DeceiverEntity mob) {
			this.mob = mob;
			// Claims only MOVE, so look goals such as RandomLookAroundGoal keep running alongside
			// it.
			this.setFlags(EnumSet.of(Flag.MOVE));
		}

		@Override
		public boolean canUse() {
			if (!this.mob.isDisguised())
				return false;
			this.avoidTarget = this.mob.findNearestDullAllyForDisguiseAvoidance();
			return this.avoidTarget != null;
		}

		@Override
		public boolean canContinueToUse() {
			if (!this.mob.isDisguised())
				return false;
			// If the current entity died or stopped counting as dull, this switches to the nearest
			// other one and does not stop right away.
			if (this.avoidTarget == null || !this.avoidTarget.isAlive() || !this.mob.isDullAllyForDisguiseAvoidance(this.avoidTarget)) {
				this.avoidTarget = this.mob.findNearestDullAllyForDisguiseAvoidance();
			}
			if (this.avoidTarget == null)
				return false;
			double radius = Math.max(1.0D, this.mob.disguisedAllyAvoidRadius);
			// Stops once the entity is outside the clamped radius, 8 blocks by default.
			return this.mob.distanceToSqr(this.avoidTarget) <= radius * radius;
		}

		@Override
		public boolean isInterruptable() {
			// Always interruptable, so a higher-priority MOVE goal can cut in.
			return true;
		}

		@Override
		public void start() {
			this.repathCooldown = 0;
		}

		@Override
		public void stop() {
			this.avoidTarget = null;
			this.repathCooldown = 0;
		}

		@Override
		public void tick() {
			if (this.avoidTarget == null)
				return;
			if (this.repathCooldown > 0) {
				this.repathCooldown--;
				return;
			}
			// Example with the default 8: a path is set on the first tick, the next 8 ticks only
			// count down, and a new path follows on the tenth, once every 9 ticks.
			this.repathCooldown = Math.max(1, this.mob.disguisedAllyAvoidRepathTicks);
			// Asks vanilla for a random reachable spot up to 12 blocks out horizontally and 7
			// vertically, away from the dull entity; it can return null.
			Vec3 awayPos = DefaultRandomPos.getPosAway(this.mob, 12, 7, this.avoidTarget.position());
			if (awayPos == null) {
				// Fallback: flee straight away on the horizontal plane; if the two positions
				// coincide, use the mob's facing direction instead.
				Vec3 away = this.mob.position().subtract(this.avoidTarget.position());
				away = new Vec3(away.x, 0.0D, away.z);
				if (away.lengthSqr() < 1.0E-6D)
					away = Vec3.directionFromRotation(0.0F, this.mob.getYRot());
				away = new Vec3(away.x, 0.0D, away.z);
				if (away.lengthSqr() < 1.0E-6D)
					return;
				away = away.normalize();
				// Flees at least 4 blocks; with the default radius of 8 the point is 8 blocks
				// away.
				double fleeDistance = Math.max(4.0D, this.mob.disguisedAllyAvoidRadius);
				awayPos = this.mob.position().add(away.scale(fleeDistance));
			}
			this.mob.getNavigation().moveTo(awayPos.x, awayPos.y, awayPos.z, Math.max(0.1D, this.mob.disguisedAllyAvoidSpeed));
		}
	}
	@Override
	public MobType getMobType() {
		// UNDEFINED gives no undead or arthropod handling for enchantments or effects.
		return MobType.UNDEFINED;
	}
	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public SoundEvent getAmbientSound() {
		// While disguised all four sound hooks use the imitated creature's vanilla sounds;
		// revealed, they use the mod's registry sounds.
		if (this.isDisguised())
			return this.getDisguiseAmbientSound();
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullgrowl"));
	}

	@Override
	public void playStepSound(BlockPos pos, BlockState blockIn) {
		if (this.isDisguised()) {
			// Disguised, it uses the normal block step sound like any creature; revealed, it uses
			// a quiet stomp at volume 0.15, skipped if the sound is not registered.
			super.playStepSound(pos, blockIn);
			return;
		}
		SoundEvent stomp = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp"));
		if (stomp != null)
			this.playSound(stomp, 0.15f, 1.0f);
	}

	@Override
	public SoundEvent getHurtSound(DamageSource damagesource) {
		if (this.isDisguised())
			return this.getDisguiseHurtSound();
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
	}

	@Override
	public SoundEvent getDeathSound() {
		if (this.isDisguised())
			return this.getDisguiseDeathSound();
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
	}

//vanilla sound lookups per disguise id
	private SoundEvent getDisguiseAmbientSound() {
		// Keyed on the synced id, so clients hear the same creature the server chose.
		return switch (this.getDisguiseId()) {
			case "pig" -> SoundEvents.PIG_AMBIENT;
			case "sheep" -> SoundEvents.SHEEP_AMBIENT;
			case "chicken" -> SoundEvents.CHICKEN_AMBIENT;
			case "villager" -> SoundEvents.VILLAGER_AMBIENT;
			case "cat" -> SoundEvents.CAT_AMBIENT;
			case "wolf" -> SoundEvents.WOLF_AMBIENT;
			case "horse" -> SoundEvents.HORSE_AMBIENT;
			case "strider" -> SoundEvents.STRIDER_AMBIENT;
			case "piglin" -> SoundEvents.PIGLIN_AMBIENT;
			case "zombified_piglin" -> SoundEvents.ZOMBIFIED_PIGLIN_AMBIENT;
			case "enderman" -> SoundEvents.ENDERMAN_AMBIENT;
			default -> SoundEvents.COW_AMBIENT;
		};
	}

	private SoundEvent getDisguiseHurtSound() {
		return switch (this.getDisguiseId()) {
			case "pig" -> SoundEvents.PIG_HURT;
			case "sheep" -> SoundEvents.SHEEP_HURT;
			case "chicken" -> SoundEvents.CHICKEN_HURT;
			case "villager" -> SoundEvents.VILLAGER_HURT;
			case "cat" -> SoundEvents.CAT_HURT;
			case "wolf" -> SoundEvents.WOLF_HURT;
			case "horse" -> SoundEvents.HORSE_HURT;
			case "strider" -> SoundEvents.STRIDER_HURT;
			case "piglin" -> SoundEvents.PIGLIN_HURT;
			case "zombified_piglin" -> SoundEvents.ZOMBIFIED_PIGLIN_HURT;
			case "enderman" -> SoundEvents.ENDERMAN_HURT;
			default -> SoundEvents.COW_HURT;
		};
	}

	private SoundEvent getDisguiseDeathSound() {
		return switch (this.getDisguiseId()) {
			case "pig" -> SoundEvents.PIG_DEATH;
			case "sheep" -> SoundEvents.SHEEP_DEATH;
			case "chicken" -> SoundEvents.CHICKEN_DEATH;
			case "villager" -> SoundEvents.VILLAGER_DEATH;
			case "cat" -> SoundEvents.CAT_DEATH;
			case "wolf" -> SoundEvents.WOLF_DEATH;
			case "horse" -> SoundEvents.HORSE_DEATH;
			case "strider" -> SoundEvents.STRIDER_DEATH;
			case "piglin" -> SoundEvents.PIGLIN_DEATH;
			case "zombified_piglin" -> SoundEvents.ZOMBIFIED_PIGLIN_DEATH;
			case "enderman" -> SoundEvents.ENDERMAN_DEATH;
			default -> SoundEvents.COW_DEATH;
		};
	}
	@Override
	public boolean canBeSeenAsEnemy() {
		if (this.isDisguised())
			return false;
		return super.canBeSeenAsEnemy();
	}

//while disguised, only players can see through the disguise
	@Override
	public double getVisibilityPercent(Entity lookingEntity) {
		// A visibility of 0 shrinks the range of visibility-scaled detection to nothing for
		// non-players, while players see it at the normal value.
		if (this.isDisguised() && !(lookingEntity instanceof Player))
			return 0.0D;
		return super.getVisibilityPercent(lookingEntity);
	}

//successful hits have a chance to weaken the target
	@Override
	public boolean doHurtTarget(Entity target) {
		// The effect is applied only on the server and only after the base attack has landed.
		boolean success = super.doHurtTarget(target);
		if (!this.level().isClientSide() && success && target instanceof LivingEntity livingTarget) {
			if (this.random.nextFloat() < 0.5F)
				livingTarget.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 600, 0), this);
		}
		return success;
	}
	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Fall damage and suffocation inside blocks are rejected outright; they neither harm nor
		// reveal it.
		if (source.is(DamageTypes.FALL))
			return false;
		if ("inWall".equals(source.getMsgId()))
			return false;
//creative or spectator players deal damage without revealing the disguise
		if (source.getEntity() instanceof Player player && (player.isCreative() || player.isSpectator()))
			return super.hurt(source, amount);
//any other damage immediately reveals the disguised Deceiver
		if (!this.level().isClientSide() && this.isDisguised()) {
			// The reveal happens before super.hurt, so the disguise drops even if the base damage
			// step then rejects the hit.
			this.revealFromDisguise();
			// For projectiles getEntity is the shooter, so a ranged attacker becomes the target;
			// it is a direct set, while melee still waits for the lock to end.
			if (source.getEntity() instanceof LivingEntity attacker && this.isValidDeceiverTarget(attacker)) {
				this.setTarget(attacker);
			}
		}
		return super.hurt(source, amount);
	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		compound.putString("Texture", this.getTexture());
	//disguise NBT persistence
		compound.putBoolean("Disguised", this.isDisguised());
		compound.putString("DisguiseId", this.getDisguiseId());
		compound.putInt("RevealTicks", this.getRevealTicks());
		compound.putBoolean("DisguiseInitialized", this.disguiseInitialized);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		// Each key is optional, so missing keys keep the defaults from defineSynchedData.
		super.readAdditionalSaveData(compound);
		if (compound.contains("Texture"))
			this.setTexture(compound.getString("Texture"));
	//disguise NBT persistence
		if (compound.contains("Disguised"))
			this.entityData.set(DISGUISED, compound.getBoolean("Disguised"));
		if (compound.contains("DisguiseId"))
			this.entityData.set(DISGUISE_ID, this.sanitizeDisguiseId(compound.getString("DisguiseId")));
		if (compound.contains("RevealTicks"))
			this.setRevealTicks(compound.getInt("RevealTicks"));
	//older saves load as already initialized, never re-rolling a disguise on world reload
		if (compound.contains("DisguiseInitialized"))
			this.disguiseInitialized = compound.getBoolean("DisguiseInitialized");
		else
			this.disguiseInitialized = true;
	}

	@Override
	public void baseTick() {
		// Order matters: the first disguise is chosen before the state machine runs, so the first
		// proximity scan already sees a real disguise id.
		super.baseTick();
	//disguise state machine runs every server tick
		this.ensureInitialDisguise();
		this.tickDisguiseLogic();
		// Dimensions are recomputed every tick on both sides, so a client picks up a disguise
		// change once the synced flag arrives.
		this.refreshDimensions();
	}

	@Override
	public EntityDimensions getDimensions(Pose pose) {
		return super.getDimensions(pose).scale(1.0F);
	}
	public static void init() {
	}
	/**
	 * Health 20, damage 6, armor 6, speed 0.25, follow range 16, knockback resistance 0.2 and
	 * attack knockback 1; the follow range also limits the target goal's search.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.25);
		builder = builder.add(Attributes.MAX_HEALTH, 20);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 6);
		builder = builder.add(Attributes.ARMOR, 6);
		builder = builder.add(Attributes.FOLLOW_RANGE, 16);
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.2);
		builder = builder.add(Attributes.ATTACK_KNOCKBACK, 1);
		return builder;
	}
	/**
	 * Returns STOP whenever a procedure animation is named, so walk and idle never play over it.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			// Walks when moving or when the limb swing is at least 0.15 either way; for example, a
			// swing of 0.2 plays walk, while 0.1 standing still plays idle.
			if (event.isMoving() || !(event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F)) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
		}
		return PlayState.STOP;
	}
	/**
	 * Shares the swing state with enterDisguise and revealFromDisguise, which clear it so an
	 * attack does not replay across a switch.
	 */
	private PlayState attackingPredicate(AnimationState event) {
//disguised/locked Deceiver plays no attack animation
		if (this.isDisguised() || this.isRevealLocked())
			return PlayState.STOP;
		// Latches on the first frame with a non-zero attack animation and records the game time
		// when the swing began.
		if (this.getAttackAnim(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.level().getGameTime();
		}
		// Example: a swing starting at game time 100 clears at 110, so a new attack can trigger
		// after 10 ticks.
		if (this.swinging && this.lastSwing + 10L <= this.level().getGameTime()) {
			this.swinging = false;
		}
		// The attack plays once, and only when the controller has stopped, so a running attack is
		// not restarted mid-swing.
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
		}
		return PlayState.CONTINUE;
	}
	/**
	 * The procedure name seen on the last call; a new name differs from it and forces the
	 * controller to reset.
	 */
	String prevAnim = "empty";

	/**
	 * Plays a named animation once whenever animationprocedure changes or the controller has
	 * stopped on a name; once it finishes, the field goes back to "empty" and movement takes over
	 * again.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		if ((!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
				|| (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				// Clearing to "empty" when the controller has stopped ends the one-shot, so the
				// next call takes the STOP branch.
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
	protected void tickDeath() {
		++this.deathTime;
		if (this.deathTime == 20) {
			this.remove(Entity.RemovalReason.KILLED);
			this.dropExperience();
		}
	}
	public String getSyncedAnimation() {
		return this.entityData.get(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.entityData.set(ANIMATION, animation);
	}
	@Override
	public void registerControllers(final AnimatableManager.ControllerRegistrar data) {
		// Each of the three controllers blends over 4 ticks; they can run at once, with movement
		// and procedure taking turns through the animationprocedure field.
		data.add(new AnimationController(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController(this, "attacking", 4, this::attackingPredicate));
		data.add(new AnimationController(this, "procedure", 4, this::procedurePredicate));
	}
	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
