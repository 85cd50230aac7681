/*
 * Runs server-side tendril effects for FirstbornAvatarEntity owners and tells nearby clients when
 * each one starts and ends. Each public call builds a TendrilInstance, reserves a per-owner start
 * delay and files it under its level's key in ACTIVE. The server tick then advances each instance,
 * pulling or consuming the target in grab and leash modes, and drops the instance once its age
 * passes its total ticks. Start and end go out as add and remove packets to players within
 * SEND_RANGE. A persistent-data tag marks grab and leash targets so that a second leash is
 * refused.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.entity.FirstbornAvatarEntity;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the Forge event bus so that onServerTick receives server tick events.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FirstbornVortexTendrilManager {
	private static final double SEND_RANGE = 224.0D;
	/**
	 * Squared once so range checks can compare squared distances: 224 * 224 = 50176.
	 */
	private static final double SEND_RANGE_SQ = SEND_RANGE * SEND_RANGE;
	/**
	 * Persistent-data flag set on grab and leash targets; it is cleared on consume, on cleanup, or
	 * when leashTarget finds no instance still holding the target.
	 */
	private static final String GRABBED_TAG = "FirstbornTendrilGrabbed";

	// Small deliberate stagger when one Firstborn casts/schedules several tendrils in the same tick.
	private static final int TENDRIL_START_STAGGER_TICKS = 3;

	/**
	 * Per-owner count of tendrils scheduled in the current game tick, keyed by owner UUID.
	 */
	private static final Map<UUID, TendrilStaggerState> STAGGER_STATES = new HashMap<>();

	/**
	 * Id counter shared by all levels; nextId restarts it at 1 after overflow.
	 */
	private static int NEXT_ID = 1;
	/**
	 * Live instances per dimension key; onServerTick walks each list and removes finished entries.
	 */
	private static final Map<ResourceKey<Level>, List<TendrilInstance>> ACTIVE = new HashMap<>();

	private FirstbornVortexTendrilManager() {
	}

	/**
	 * Visual-only tendril toward a fixed point. Returns the new instance id, or -1 when an
	 * argument is null or the owner's level fails the checks.
	 */
	public static int extendToPosition(FirstbornAvatarEntity firstborn, Vec3 targetPos, int extendTicks, int holdTicks, int retractTicks) {
		if (firstborn == null || firstborn.m_9236_().f_46443_ || !(firstborn.m_9236_() instanceof ServerLevel level) || targetPos == null)
			return -1;

		TendrilInstance instance = TendrilInstance.visualPosition(nextId(), firstborn, targetPos, randomRootNormal(firstborn), extendTicks, holdTicks, retractTicks);
		add(level, instance);
		return instance.id;
	}

	/**
	 * Visual tendril aimed at a living entity. The target's mid-height point is captured at
	 * creation, and the target's entity id is sent to clients when the tendril starts.
	 */
	public static int extendToEntityVisual(FirstbornAvatarEntity firstborn, LivingEntity target, int extendTicks, int holdTicks, int retractTicks) {
		if (firstborn == null || target == null || firstborn.m_9236_().f_46443_ || !(firstborn.m_9236_() instanceof ServerLevel level))
			return -1;

		TendrilInstance instance = TendrilInstance.visualEntity(nextId(), firstborn, target, randomRootNormal(firstborn), extendTicks, holdTicks, retractTicks);
		add(level, instance);
		return instance.id;
	}

	// Pulls the target into the Firstborn and consumes it.
	public static int grabAndConsume(FirstbornAvatarEntity firstborn, LivingEntity target, int extendTicks, int holdTicks, int retractTicks,
			double pullStrength, float healOnConsume) {
		if (firstborn == null || target == null || firstborn.m_9236_().f_46443_ || !(firstborn.m_9236_() instanceof ServerLevel level))
			return -1;

		// The tag is set before the instance is queued, so the target already counts as grabbed
		// during any start delay.
		target.getPersistentData().m_128379_(GRABBED_TAG, true);
		TendrilInstance instance = TendrilInstance.grabConsume(nextId(), firstborn, target, randomRootNormal(firstborn), extendTicks, holdTicks, retractTicks, pullStrength, healOnConsume);
		add(level, instance);
		return instance.id;
	}

	// Pulls the target toward the Firstborn without consuming it. The target is marked as grabbed so
	// it cannot be leashed by a second tendril at the same time.
	public static int leashTarget(FirstbornAvatarEntity firstborn, LivingEntity target, int extendTicks, int holdTicks, int retractTicks,
			double leashPullDistance) {
		if (firstborn == null || target == null || firstborn.m_9236_().f_46443_ || !(firstborn.m_9236_() instanceof ServerLevel level))
			return -1;
		// A leftover tag with no consume or leash instance still targeting this UUID is cleared
		// first, so a target whose earlier tendril ended can be leashed again.
		if (isEntityGrabbedByFirstbornTendril(target) && !isActiveGrabTarget(target.m_20148_()))
			target.getPersistentData().m_128473_(GRABBED_TAG);
		// After that, the call returns -1 if the target fails either entity check or a live grab
		// still holds it.
		if (!target.m_6084_() || target.m_213877_() || isEntityGrabbedByFirstbornTendril(target))
			return -1;

		target.getPersistentData().m_128379_(GRABBED_TAG, true);
		// Leash pull strength is fixed at 2.25, and the constructor raises any leashPullDistance
		// below 2 to 2.
		TendrilInstance instance = TendrilInstance.leashPull(nextId(), firstborn, target, randomRootNormal(firstborn), extendTicks, holdTicks, retractTicks, 2.25D, leashPullDistance);
		add(level, instance);
		return instance.id;
	}

	public static boolean isEntityGrabbedByFirstbornTendril(Entity entity) {
		return entity != null && entity.getPersistentData().m_128471_(GRABBED_TAG);
	}

	/**
	 * Linear scan over every level's instances; visual tendrils do not count even when they target
	 * the same UUID.
	 */
	private static boolean isActiveGrabTarget(UUID uuid) {
		for (List<TendrilInstance> list : ACTIVE.values())
			for (TendrilInstance instance : list)
				if ((instance.consumeTarget || instance.leashTarget) && uuid.equals(instance.targetUuid))
					return true;
		return false;
	}

	/**
	 * Returns the current value and then increments it. If the increment overflows past
	 * Integer.MAX_VALUE, the counter restarts at 1, so returned ids stay positive and never equal
	 * the failure value -1.
	 */
	private static int nextId() {
		int id = NEXT_ID++;
		if (NEXT_ID < 0)
			NEXT_ID = 1;
		return id;
	}

	private static void add(ServerLevel level, TendrilInstance instance) {
		// The delay is reserved before the instance is listed. Only a zero delay starts the
		// tendril right away; others start from tick once the delay runs out.
		instance.startDelayTicks = reserveStartDelay(level, instance.ownerUuid);
		ACTIVE.computeIfAbsent(level.m_46472_(), key -> new ArrayList<>()).add(instance);
		if (instance.startDelayTicks <= 0)
			startTendril(level, instance);
	}

	private static int reserveStartDelay(ServerLevel level, UUID ownerUuid) {
		if (ownerUuid == null)
			return 0;

		// Calls within the same game time share one counter, and a new time resets it. For
		// example, three casts in one tick get delays 0, 3 and 6.
		long now = level.m_46467_();
		TendrilStaggerState state = STAGGER_STATES.computeIfAbsent(ownerUuid, uuid -> new TendrilStaggerState());
		if (state.gameTime != now) {
			state.gameTime = now;
			state.callsThisTick = 0;
		}
		int delay = state.callsThisTick * TENDRIL_START_STAGGER_TICKS;
		state.callsThisTick++;
		return delay;
	}

	private static void startTendril(ServerLevel level, TendrilInstance instance) {
		// The started flag ensures the sound and add packet go out once, whether the start comes
		// from add or from tick.
		if (instance.started)
			return;
		instance.started = true;
		playTendrilStartSound(level, instance);
		sendAdd(level, instance);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Acts only in the END phase, so each instance advances once per server tick.
		if (event.phase != TickEvent.Phase.END || event.getServer() == null)
			return;
		for (ServerLevel level : event.getServer().m_129785_()) {
			List<TendrilInstance> list = ACTIVE.get(level.m_46472_());
			if (list == null || list.isEmpty())
				continue;

			Iterator<TendrilInstance> iterator = list.iterator();
			while (iterator.hasNext()) {
				TendrilInstance instance = iterator.next();
				// cleanup runs before removal so the grab tag is cleared and clients that received
				// the add also get a remove.
				if (!tick(level, instance)) {
					cleanup(level, instance);
					iterator.remove();
				}
			}
		}
	}

	private static boolean tick(ServerLevel level, TendrilInstance instance) {
		Entity ownerEntity = level.m_8791_(instance.ownerUuid);
		// If the owner is not found, is not a FirstbornAvatarEntity, or fails its checks, the
		// instance ends, even if it is still waiting to start.
		if (!(ownerEntity instanceof FirstbornAvatarEntity firstborn) || !firstborn.m_6084_() || firstborn.m_213877_())
			return false;

		if (!instance.started) {
			// Waiting ticks do not age the instance. With a delay of 3, three ticks count down to
			// 0, and the fourth starts the tendril and sets age to 1.
			if (instance.startDelayTicks > 0) {
				instance.startDelayTicks--;
				return true;
			}
			startTendril(level, instance);
		}

		instance.age++;

		if (instance.consumeTarget)
			tickConsumePull(level, firstborn, instance);
		else if (instance.leashTarget)
			tickLeashPull(level, firstborn, instance);

		// The instance lives two ticks past the animation. With 10 + 5 + 10 = 25 total ticks, it
		// stays alive through age 27 and is removed at 28.
		return instance.age <= instance.totalTicks() + 2;
	}

	private static void tickConsumePull(ServerLevel level, FirstbornAvatarEntity firstborn, TendrilInstance instance) {
		Entity entity = level.m_8791_(instance.targetUuid);
		if (!(entity instanceof LivingEntity target) || !target.m_6084_() || target.m_213877_()) {
			instance.consumedOrLost = true;
			return;
		}

		Vec3 ownerCenter = firstborn.m_20182_().m_82520_(0.0D, firstborn.m_20206_() * 0.5D, 0.0D);
		// The root sits at 0.96 of getVortexRadius along rootNormal from the owner's mid-height
		// point.
		Vec3 root = ownerCenter.m_82549_(instance.rootNormal.m_82490_(firstborn.getVortexRadius() * 0.96D));
		Vec3 targetPoint = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
		Vec3 tip = computeTip(root, targetPoint, instance.age, instance);

		// From the end of extension, the target is placed each tick so that its mid-height point
		// sits on the tip; half its height is subtracted to get the feet position. During
		// retraction the tip moves back toward the root, carrying the target with it.
		if (instance.age >= instance.extendTicks) {
			Vec3 desiredFeet = tip.m_82492_(0.0D, target.m_20206_() * 0.5D, 0.0D);
			target.m_6021_(desiredFeet.f_82479_, desiredFeet.f_82480_, desiredFeet.f_82481_);
			target.m_20256_(Vec3.f_82478_);
			target.f_19864_ = true;
			target.f_19812_ = true;
			target.f_19789_ = 0.0F;
		} else {
			// Before that, velocity is blended: 35% of the current motion plus a unit vector
			// toward the tip scaled by pullStrength * 0.35 (pullStrength 2 adds 0.7). A near-zero
			// gap skips the push so a zero vector is never normalized.
			Vec3 delta = tip.m_82546_(targetPoint);
			if (delta.m_82556_() > 1.0E-7D) {
				Vec3 pull = delta.m_82541_().m_82490_(instance.pullStrength * 0.35D);
				target.m_20256_(target.m_20184_().m_82490_(0.35D).m_82549_(pull));
				target.f_19864_ = true;
			}
		}

		// Consumption happens on the 0.45 test between owner and target, or at the latest once age
		// reaches totalTicks() - 2, e.g. 23 of 25.
		if ((firstborn.m_20191_().m_82400_(0.45D).m_82381_(target.m_20191_())) || instance.age >= instance.totalTicks() - 2)
			consume(level, firstborn, target, instance);
	}

	private static void tickLeashPull(ServerLevel level, FirstbornAvatarEntity firstborn, TendrilInstance instance) {
		Entity entity = level.m_8791_(instance.targetUuid);
		if (!(entity instanceof LivingEntity target) || !target.m_6084_() || target.m_213877_()) {
			instance.consumedOrLost = true;
			return;
		}

		Vec3 ownerCenter = firstborn.m_20182_().m_82520_(0.0D, firstborn.m_20206_() * 0.5D, 0.0D);
		Vec3 root = ownerCenter.m_82549_(instance.rootNormal.m_82490_(firstborn.getVortexRadius() * 0.96D));
		Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);

		// During extension only velocity changes: 15% of the current motion plus the unit
		// direction to the tip times pullStrength.
		if (instance.age < instance.extendTicks) {
			Vec3 tip = computeTip(root, targetCenter, instance.age, instance);
			Vec3 delta = tip.m_82546_(targetCenter);
			if (delta.m_82556_() > 1.0E-7D) {
				// While extending, pull by velocity instead of snapping the position.
				target.m_20256_(target.m_20184_().m_82490_(0.15D).m_82549_(delta.m_82541_().m_82490_(instance.pullStrength)));
				target.f_19864_ = true;
				target.f_19812_ = true;
			}
			target.f_19789_ = 0.0F;
			return;
		}

		// Start and destination are fixed on the first tick after extension, so later owner
		// movement does not shift the path.
		if (instance.leashPullStartCenter == null) {
			instance.leashPullStartCenter = targetCenter;
			instance.leashDestinationCenter = computeLeashDestinationCenter(firstborn, targetCenter, instance.leashPullDistance);
		}

		// The pull spans hold plus retract, with a minimum of 1. With extend 10, hold 5 and
		// retract 15, age 20 gives t = smooth(10/20) = 0.5, halfway between start and destination.
		int pullDuration = Math.max(1, instance.holdTicks + instance.retractTicks);
		double t = smooth((double) (instance.age - instance.extendTicks) / (double) pullDuration);
		Vec3 desiredCenter = lerpVec(instance.leashPullStartCenter, instance.leashDestinationCenter, t);
		Vec3 desiredFeet = desiredCenter.m_82492_(0.0D, target.m_20206_() * 0.5D, 0.0D);
		target.m_6021_(desiredFeet.f_82479_, desiredFeet.f_82480_, desiredFeet.f_82481_);
		target.m_20256_(Vec3.f_82478_);
		target.f_19864_ = true;
		target.f_19812_ = true;
		target.f_19789_ = 0.0F;
	}

	/**
	 * The destination lies on the line from the owner's mid-height point through the target, at
	 * max(2, leashPullDistance) from the owner. A target sitting on the owner's center falls back
	 * to the +X direction.
	 */
	private static Vec3 computeLeashDestinationCenter(FirstbornAvatarEntity firstborn, Vec3 targetCenter, double leashPullDistance) {
		Vec3 ownerCenter = firstborn.m_20182_().m_82520_(0.0D, firstborn.m_20206_() * 0.5D, 0.0D);
		Vec3 away = targetCenter.m_82546_(ownerCenter);
		if (away.m_82556_() < 1.0E-7D)
			away = new Vec3(1.0D, 0.0D, 0.0D);
		double distance = Math.max(2.0D, leashPullDistance);
		return ownerCenter.m_82549_(away.m_82541_().m_82490_(distance));
	}

	private static void consume(ServerLevel level, FirstbornAvatarEntity firstborn, LivingEntity target, TendrilInstance instance) {
		// This guard makes consumption happen once, even though tickConsumePull may call it again
		// on later ticks.
		if (instance.consumedOrLost)
			return;

		instance.consumedOrLost = true;
		target.getPersistentData().m_128473_(GRABBED_TAG);

		target.m_146870_();

		if (instance.healOnConsume > 0.0F && firstborn.m_21223_() < firstborn.m_21233_())
			firstborn.m_5634_(instance.healOnConsume);

		// Pitch varies randomly between 0.88 and 1.12.
		playSound(level, firstborn.m_20182_().m_82520_(0.0D, firstborn.m_20206_() * 0.5D, 0.0D), "devourcrunch", 2.0F,
				0.88F + firstborn.m_217043_().m_188501_() * 0.24F);
	}

	private static void cleanup(ServerLevel level, TendrilInstance instance) {
		// Clears the tag from a target still found in the level. A remove packet is sent only if
		// an add was sent, because unstarted instances never reached clients.
		Entity target = level.m_8791_(instance.targetUuid);
		if (target != null)
			target.getPersistentData().m_128473_(GRABBED_TAG);

		if (instance.started)
			sendRemove(level, instance);
	}

	/**
	 * The tip moves from root to target over extendTicks, stays on the target through holdTicks,
	 * then returns over retractTicks, easing with smooth in both moving phases. With extend 10,
	 * age 5 gives p = 0.5, the midpoint. The constructor keeps both divisors at least 1.
	 */
	private static Vec3 computeTip(Vec3 root, Vec3 target, int age, TendrilInstance instance) {
		if (age < instance.extendTicks) {
			double p = smooth((double) age / (double) instance.extendTicks);
			return lerpVec(root, target, p);
		}
		int holdEnd = instance.extendTicks + instance.holdTicks;
		if (age < holdEnd)
			return target;
		double p = smooth((double) (age - holdEnd) / (double) instance.retractTicks);
		return lerpVec(target, root, p);
	}

	private static void sendAdd(ServerLevel level, TendrilInstance instance) {
		Entity owner = level.m_8791_(instance.ownerUuid);
		if (!(owner instanceof FirstbornAvatarEntity firstborn))
			return;

		Entity target = level.m_8791_(instance.targetUuid);
		// Clients get -1 as the entity id when no target entity is found. Living targets send
		// their current mid-height point; otherwise the fixed position captured at creation is
		// sent.
		int targetEntityId = target == null ? -1 : target.m_19879_();
		Vec3 targetPos = instance.fixedTargetPos;
		if (target instanceof LivingEntity living)
			targetPos = living.m_20182_().m_82520_(0.0D, living.m_20206_() * 0.5D, 0.0D);

		FirstbornVortexTendrilS2CPacket packet = FirstbornVortexTendrilS2CPacket.add(instance.id, firstborn.m_19879_(), targetEntityId,
				targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, instance.rootNormal.f_82479_, instance.rootNormal.f_82480_,
				instance.rootNormal.f_82481_, instance.extendTicks, instance.holdTicks, instance.retractTicks, instance.seed);
		for (ServerPlayer player : level.m_6907_()) {
			// Only players within SEND_RANGE of the owner receive the add.
			if (player.m_20280_(firstborn) > SEND_RANGE_SQ)
				continue;
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
		}
	}

	private static void sendRemove(ServerLevel level, TendrilInstance instance) {
		Entity owner = level.m_8791_(instance.ownerUuid);
		// Range for removal is measured from the owner, or from fixedTargetPos once the owner is
		// not found.
		Vec3 pos = owner != null ? owner.m_20182_() : instance.fixedTargetPos;
		FirstbornVortexTendrilS2CPacket packet = FirstbornVortexTendrilS2CPacket.remove(instance.id);
		for (ServerPlayer player : level.m_6907_()) {
			if (player.m_20182_().m_82557_(pos) > SEND_RANGE_SQ)
				continue;
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
		}
	}

	private static void playSound(ServerLevel level, Vec3 pos, String soundName, float volume, float pitch) {
		// Sounds are looked up by name under the thedulling namespace; an unregistered name plays
		// nothing.
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", soundName));
		if (sound == null)
			return;
		level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, SoundSource.HOSTILE, volume, pitch);
	}

	private static void playTendrilStartSound(ServerLevel level, TendrilInstance instance) {
		Entity owner = level.m_8791_(instance.ownerUuid);
		Vec3 pos = instance.fixedTargetPos;
		// Pitch ranges from 0.86 to 1.14, drawn from the owner's random source when the owner is
		// found and from the level's otherwise.
		float pitch = 0.86F + level.f_46441_.m_188501_() * 0.28F;
		if (owner instanceof FirstbornAvatarEntity firstborn) {
			pos = firstborn.m_20182_().m_82520_(0.0D, firstborn.m_20206_() * 0.5D, 0.0D);
			pitch = 0.86F + firstborn.m_217043_().m_188501_() * 0.28F;
		}
		playSound(level, pos, "firstborntendrilmono", 3.0F, pitch);
	}

	private static Vec3 randomRootNormal(FirstbornAvatarEntity firstborn) {
		// y is drawn from [-0.45, 0.9), and the horizontal part is scaled by sqrt(1 - y*y), giving
		// a unit vector more often above the owner's center than below. For example, y = 0.6 gives
		// flat = 0.8. The near-zero fallback points straight down.
		double y = -0.45D + firstborn.m_217043_().m_188500_() * 1.35D;
		double angle = firstborn.m_217043_().m_188500_() * Math.PI * 2.0D;
		double flat = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
		Vec3 normal = new Vec3(Math.cos(angle) * flat, y, Math.sin(angle) * flat);
		if (normal.m_82556_() < 1.0E-7D)
			return new Vec3(0.0D, -1.0D, 0.0D);
		return normal.m_82541_();
	}

	private static Vec3 lerpVec(Vec3 a, Vec3 b, double t) {
		// t is clamped to [0, 1], so fractions beyond either end return the end point.
		t = Mth.m_14008_(t, 0.0D, 1.0D);
		return new Vec3(a.f_82479_ + (b.f_82479_ - a.f_82479_) * t,
				a.f_82480_ + (b.f_82480_ - a.f_82480_) * t,
				a.f_82481_ + (b.f_82481_ - a.f_82481_) * t);
	}

	private static double smooth(double t) {
		t = Mth.m_14008_(t, 0.0D, 1.0D);
		// Smoothstep 3t² - 2t³ on clamped t: 0.25 gives 0.15625 and 0.5 gives 0.5.
		return t * t * (3.0D - 2.0D * t);
	}

	private static final class TendrilStaggerState {
		/**
		 * Starts at Long.MIN_VALUE so that the first call treats the current game time as new and
		 * resets the counter.
		 */
		long gameTime = Long.MIN_VALUE;
		int callsThisTick = 0;
	}

	/**
	 * One tendril: fixed setup from its factory plus progress fields that tick and the pull
	 * methods update.
	 */
	private static final class TendrilInstance {
		final int id;
		final UUID ownerUuid;
		final UUID targetUuid;
		final Vec3 fixedTargetPos;
		final Vec3 rootNormal;
		final int extendTicks;
		final int holdTicks;
		final int retractTicks;
		final long seed;
		final boolean consumeTarget;
		final double pullStrength;
		final float healOnConsume;
		final boolean leashTarget;
		final double leashPullDistance;
		int age = 0;
		int startDelayTicks = 0;
		boolean started = false;
		boolean consumedOrLost = false;
		Vec3 leashPullStartCenter = null;
		Vec3 leashDestinationCenter = null;

		private TendrilInstance(int id, FirstbornAvatarEntity owner, UUID targetUuid, Vec3 fixedTargetPos, Vec3 rootNormal, int extendTicks, int holdTicks,
				int retractTicks, long seed, boolean consumeTarget, double pullStrength, float healOnConsume, boolean leashTarget, double leashPullDistance) {
			this.id = id;
			this.ownerUuid = owner.m_20148_();
			this.targetUuid = targetUuid;
			this.fixedTargetPos = fixedTargetPos;
			this.rootNormal = rootNormal;
			// Extend and retract are raised to at least 1 because computeTip divides by them; hold
			// may be 0.
			this.extendTicks = Math.max(1, extendTicks);
			this.holdTicks = Math.max(0, holdTicks);
			this.retractTicks = Math.max(1, retractTicks);
			this.seed = seed;
			this.consumeTarget = consumeTarget;
			this.pullStrength = pullStrength;
			this.healOnConsume = healOnConsume;
			this.leashTarget = leashTarget;
			this.leashPullDistance = Math.max(2.0D, leashPullDistance);
		}

		static TendrilInstance visualPosition(int id, FirstbornAvatarEntity owner, Vec3 targetPos, Vec3 rootNormal, int extendTicks,
				int holdTicks, int retractTicks) {
			return new TendrilInstance(id, owner, new UUID(0L, 0L), targetPos, rootNormal, extendTicks, holdTicks, retractTicks, owner.m_217043_().m_188505_(), false, 0.0D, 0.0F, false, 0.0D);
		}

		static TendrilInstance visualEntity(int id, FirstbornAvatarEntity owner, LivingEntity target, Vec3 rootNormal, int extendTicks,
				int holdTicks, int retractTicks) {
			Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
			return new TendrilInstance(id, owner, target.m_20148_(), targetPos, rootNormal, extendTicks, holdTicks, retractTicks, owner.m_217043_().m_188505_(), false, 0.0D, 0.0F, false, 0.0D);
		}

		static TendrilInstance grabConsume(int id, FirstbornAvatarEntity owner, LivingEntity target, Vec3 rootNormal, int extendTicks,
				int holdTicks, int retractTicks, double pullStrength, float healOnConsume) {
			Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
			return new TendrilInstance(id, owner, target.m_20148_(), targetPos, rootNormal, extendTicks, holdTicks, retractTicks, owner.m_217043_().m_188505_(), true, pullStrength, healOnConsume, false, 0.0D);
		}

		static TendrilInstance leashPull(int id, FirstbornAvatarEntity owner, LivingEntity target, Vec3 rootNormal, int extendTicks,
				int holdTicks, int retractTicks, double pullStrength, double leashPullDistance) {
			Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
			return new TendrilInstance(id, owner, target.m_20148_(), targetPos, rootNormal, extendTicks, holdTicks, retractTicks,
					owner.m_217043_().m_188505_(), false, pullStrength, 0.0F, true, leashPullDistance);
		}

		/**
		 * Length of the whole animation in ticks, used for the end and consume thresholds.
		 */
		int totalTicks() {
			return this.extendTicks + this.holdTicks + this.retractTicks;
		}
	}
}
