/*
 * Runs the server-side solar behaviour of each BurgeoningEntity, one call to tick() per entity
 * tick. Per-entity state lives in a weak map keyed by the entity: beam direction, attack cooldown,
 * windup and remaining beam ticks, a cached heal target, the target's recent eye positions, and a
 * per-block bonemeal throttle. Each tick fertilises the ground if the entity moved. It then runs
 * the attack beam against a valid current target, or otherwise the healing beam on a nearby
 * wounded ally, and pushes the mode and beam end to the entity. The eclipse flag from world data
 * switches damage, healing, beam width and sounds to their weakened values.
 */
package net.mcreator.thedulling;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.thedulling.entity.BurgeoningEntity;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

public final class BurgeoningSolarHandler {
	private BurgeoningSolarHandler() {
	}
	/**
	 * Cooldowns are drawn as 80 plus a random int in 0..40, so they fall in 80..120 ticks
	 * inclusive.
	 */
	private static final int ATTACK_MIN_COOLDOWN = 80; private static final int ATTACK_MAX_COOLDOWN = 120;
	private static final int ATTACK_DURATION = 80;
	private static final int ATTACK_WINDUP_TICKS = 10;
	private static final int ATTACK_AIM_LAG_TICKS = 10;
	private static final double ATTACK_RANGE = 16.0D;
	/**
	 * This is the per-tick turn limit of the beam, so one 80-tick beam can sweep at most about 100
	 * degrees.
	 */
	private static final double ATTACK_TRACK_SPEED_RAD = Math.toRadians(1.25D);
	private static final double HEAL_RANGE = 8.0D;
	private static final int WALK_BONEMEAL_INTERVAL = 10;
	/**
	 * The beam re-fertilises the same block no more than once per 5 game ticks, and only after a
	 * success.
	 */
	private static final int BEAM_BONEMEAL_INTERVAL = 5;
	private static final float NORMAL_ATTACK_DAMAGE = 5.0F; private static final float WEAKENED_ATTACK_DAMAGE = 2.0F;
	private static final float NORMAL_HEAL_AMOUNT = 1.0F; private static final float WEAKENED_HEAL_AMOUNT = 0.5F;
	private static final int NORMAL_HEAL_INTERVAL = 20; private static final int WEAKENED_HEAL_INTERVAL = 20;
	private static final int NORMAL_ATTACK_SOUND_INTERVAL = 10; private static final int WEAKENED_ATTACK_SOUND_INTERVAL = 16;
	private static final int NORMAL_HEAL_SOUND_INTERVAL = 10; private static final int WEAKENED_HEAL_SOUND_INTERVAL = 16;
	private static final ResourceLocation SOLARBEAM_SOUND_ID = new ResourceLocation("thedulling", "solarbeam");
	private static final ResourceKey<DamageType> SOLAR_DAMAGE_KEY = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "solar_damage"));
	/**
	 * Entity types in this tag can be burned by a passing beam even when they are not the target,
	 * and they are never healed.
	 */
	private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));
	/**
	 * The map holds entities weakly, so a dropped entity's state can be reclaimed even if tick
	 * never saw it die.
	 */
	private static final Map<BurgeoningEntity, ServerState> SERVER_STATE = new WeakHashMap<>();
	private static final class ServerState {
		private Vec3 currentBeamDir = new Vec3(0.0, 0.0, 1.0); private int attackCooldown; private int attackWindupTicks; private int attackTicksRemaining;
		private WeakReference<LivingEntity> healTarget; private LivingEntity trackedAttackTarget; private final Deque<Vec3> targetEyeHistory = new ArrayDeque<>();
		/**
		 * Keys are packed block positions and values are the game time of the last successful
		 * bonemeal there.
		 */
		private final Map<Long, Long> bonemealThrottle = new HashMap<>();
		/**
		 * The first cooldown is drawn at creation, so a new entity cannot fire at once, and the
		 * beam starts along its look vector unless that vector is near zero.
		 */
		private ServerState(BurgeoningEntity entity) { this.attackCooldown = ATTACK_MIN_COOLDOWN + entity.m_217043_().m_188503_(ATTACK_MAX_COOLDOWN - ATTACK_MIN_COOLDOWN + 1);
			Vec3 look = entity.m_20154_(); if (look.m_82556_() > 1.0E-6D) this.currentBeamDir = look.m_82541_(); }
	}
	/**
	 * Only server levels are handled, and dead or removed entities lose their state. The weakened
	 * flag is set before any branch, so the client sees it even while idle.
	 */
	public static void tick(BurgeoningEntity entity) {
		if (!(entity.m_9236_() instanceof ServerLevel level)) return; if (!entity.m_6084_() || entity.m_213877_()) { SERVER_STATE.remove(entity); return; }
		boolean weakened = DullingWorldData.get(level).isEclipseModeActive(); entity.setWeakenedSolar(weakened);
		ServerState state = SERVER_STATE.computeIfAbsent(entity, ServerState::new); long gameTime = level.m_46467_();
		// The cooldown only counts down while no beam is firing, so it runs through windup,
		// healing and idle ticks alike.
		if (state.attackTicksRemaining <= 0 && state.attackCooldown > 0) state.attackCooldown--;
		// Every 40 ticks, entries older than 20 ticks are dropped; since the throttle only checks
		// a 5-tick window, nothing in use is lost.
		if (gameTime % 40L == 0L && !state.bonemealThrottle.isEmpty()) state.bonemealThrottle.entrySet().removeIf(e -> gameTime - e.getValue() > 20L);
		doWalkingBonemeal(entity, level, gameTime);
		LivingEntity hostileTarget = entity.m_5448_();
		// Attacking takes priority, and the cached heal target is dropped so healing searches
		// again once the attack ends.
		if (isValidAttackTarget(entity, hostileTarget)) { state.healTarget = null; tickAttack(entity, level, state, hostileTarget, gameTime, weakened); return; }
		tickHealing(entity, level, state, gameTime, weakened);
	}
	/**
	 * Works in three phases: cooldown, then a 10-tick windup, then 80 beam ticks. The beam turns
	 * toward where the target's eyes were about 10 ticks earlier, so targets can outrun it.
	 */
	private static void tickAttack(BurgeoningEntity entity, ServerLevel level, ServerState state, LivingEntity target, long gameTime, boolean weakened) {
		// Eyes are recorded every attack tick, even during cooldown, so the lag queue is full when
		// firing begins.
		Vec3 delayedTargetEye = recordAndGetDelayedTargetEye(state, target);
		if (state.attackTicksRemaining <= 0) { if (state.attackCooldown > 0) { clearBeam(entity); return; }
			if (state.attackWindupTicks <= 0) { state.attackWindupTicks = ATTACK_WINDUP_TICKS; clearBeam(entity); }
			// On the first windup call the counter is set to 10 and drops to 9. On the tenth call
			// it reaches 0 and firing starts on that same tick. A new cooldown is drawn now but
			// does not count down until the beam ends.
			if (state.attackWindupTicks > 0) { state.attackWindupTicks--; entity.m_21563_().m_24960_(target, 30.0F, 30.0F); clearBeam(entity); if (state.attackWindupTicks > 0) return;
				state.attackTicksRemaining = ATTACK_DURATION; state.attackCooldown = ATTACK_MIN_COOLDOWN + entity.m_217043_().m_188503_(ATTACK_MAX_COOLDOWN - ATTACK_MIN_COOLDOWN + 1);
				// At fire start the beam snaps straight to the delayed eye position; later ticks
				// can only turn it by the rate limit.
				Vec3 start = entity.getSolarOrbWorldPos(1.0F); Vec3 desired = delayedTargetEye.m_82546_(start); if (desired.m_82556_() > 1.0E-6D) state.currentBeamDir = desired.m_82541_(); } }
		Vec3 start = entity.getSolarOrbWorldPos(1.0F); Vec3 desiredDir = delayedTargetEye.m_82546_(start); if (desiredDir.m_82556_() > 1.0E-6D) state.currentBeamDir = rotateToward(state.currentBeamDir, desiredDir.m_82541_(), ATTACK_TRACK_SPEED_RAD);
		Vec3 end = start.m_82549_(state.currentBeamDir.m_82490_(ATTACK_RANGE)); entity.setSolarMode(1); entity.setSolarBeamEnd(end); entity.m_21563_().m_24960_(target, 30.0F, 30.0F);
		// Damage applies only when the entity tick counter is even, so at most every second tick.
		bonemealAlongBeam(level, start, end, state, gameTime); if ((entity.f_19797_ & 1) == 0) damageAlongBeam(entity, level, start, end, weakened);
		int soundInterval = weakened ? WEAKENED_ATTACK_SOUND_INTERVAL : NORMAL_ATTACK_SOUND_INTERVAL;
		// Pitch falls in 0.68–0.82 when weakened and 0.92–1.08 otherwise.
		if (entity.f_19797_ % soundInterval == 0) { float pitch = weakened ? 0.68F + entity.m_217043_().m_188501_() * 0.14F : 0.92F + entity.m_217043_().m_188501_() * 0.16F;
			level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(SOLARBEAM_SOUND_ID), SoundSource.HOSTILE, 1.2F, pitch); }
		// The beam is cleared on its final tick, so the client stops drawing it without waiting a
		// tick.
		state.attackTicksRemaining--; if (state.attackTicksRemaining <= 0) clearBeam(entity);
	}
	/**
	 * Keeps up to 11 eye positions and returns the oldest, which is the position from 10 ticks ago
	 * once full. After a target change the history restarts, so on the third tick it returns the
	 * position from two ticks before.
	 */
	private static Vec3 recordAndGetDelayedTargetEye(ServerState state, LivingEntity target) {
		if (state.trackedAttackTarget != target) { state.trackedAttackTarget = target; state.targetEyeHistory.clear(); }
		Vec3 current = target.m_146892_(); state.targetEyeHistory.addLast(current);
		while (state.targetEyeHistory.size() > ATTACK_AIM_LAG_TICKS + 1) state.targetEyeHistory.removeFirst();
		Vec3 delayed = state.targetEyeHistory.peekFirst(); return delayed != null ? delayed : current;
	}
	private static void tickHealing(BurgeoningEntity entity, ServerLevel level, ServerState state, long gameTime, boolean weakened) {
		// Leaving attack mode throws away any windup and the eye history, so an interrupted windup
		// restarts from 10; the cooldown is kept.
		state.attackTicksRemaining = 0; state.attackWindupTicks = 0; state.trackedAttackTarget = null; state.targetEyeHistory.clear();
		if (!entity.canUseSolarHealing(gameTime)) { state.healTarget = null; clearBeam(entity); return; }
		// A cached target is kept while it stays valid; otherwise the best candidate is found
		// again, and the reference stays weak.
		LivingEntity target = state.healTarget != null ? state.healTarget.get() : null; if (!isValidHealTarget(entity, target)) { target = findBestHealTarget(entity); state.healTarget = target != null ? new WeakReference<>(target) : null; }
		if (target == null) { clearBeam(entity); return; }
		// The beam ends at the target's box centre, raised by 15% of its height.
		Vec3 start = entity.getSolarOrbWorldPos(1.0F); Vec3 end = target.m_20191_().m_82399_().m_82520_(0.0D, target.m_20206_() * 0.15D, 0.0D);
		entity.setSolarMode(2); entity.setSolarBeamEnd(end); entity.m_21563_().m_24960_(target, 25.0F, 25.0F);
		int healInterval = weakened ? WEAKENED_HEAL_INTERVAL : NORMAL_HEAL_INTERVAL;
		float healAmount = weakened ? WEAKENED_HEAL_AMOUNT : NORMAL_HEAL_AMOUNT;
		// Healing is applied on every 20th entity tick, only while the target is below max health.
		if (entity.f_19797_ % healInterval == 0 && target.m_21223_() < target.m_21233_()) target.m_5634_(healAmount);
		// Particles appear every 4 ticks at the beam end, with an extra burst every 8 ticks; the
		// dust colour shows the weakened state.
		if (entity.f_19797_ % 4 == 0) { level.m_8767_(ParticleTypes.f_123748_, end.f_82479_, end.f_82480_, end.f_82481_, 1, 0.16D, 0.16D, 0.16D, 0.0D);
			if (weakened) level.m_8767_(new DustParticleOptions(new Vector3f(0.72F, 0.88F, 1.0F), 1.0F), end.f_82479_, end.f_82480_, end.f_82481_, 1, 0.12D, 0.12D, 0.12D, 0.0D);
			else level.m_8767_(new DustParticleOptions(new Vector3f(0.35F, 1.0F, 0.35F), 1.0F), end.f_82479_, end.f_82480_, end.f_82481_, 1, 0.12D, 0.12D, 0.12D, 0.0D);
			if (entity.f_19797_ % 8 == 0) level.m_8767_(ParticleTypes.f_123750_, end.f_82479_, end.f_82480_ + 0.12D, end.f_82481_, 1, 0.08D, 0.06D, 0.08D, 0.0D); }
		int soundInterval = weakened ? WEAKENED_HEAL_SOUND_INTERVAL : NORMAL_HEAL_SOUND_INTERVAL;
		// Pitch falls in 0.82–0.96 when weakened and 1.18–1.36 otherwise.
		if (entity.f_19797_ % soundInterval == 0) { float pitch = weakened ? 0.82F + entity.m_217043_().m_188501_() * 0.14F : 1.18F + entity.m_217043_().m_188501_() * 0.18F;
			level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(SOLARBEAM_SOUND_ID), SoundSource.HOSTILE, 1.0F, pitch); }
		// Once the target is within 0.01 of full health the cache is cleared, so the next tick
		// picks a new patient.
		if (target.m_21223_() >= target.m_21233_() - 0.01F) state.healTarget = null;
	}
	/**
	 * Mode 0 with the end at the orb leaves a zero-length beam.
	 */
	private static void clearBeam(BurgeoningEntity entity) { entity.setSolarMode(0); entity.setSolarBeamEnd(entity.getSolarOrbWorldPos(1.0F)); }
	// targets are engaged within 24 blocks (squared distance)
	private static boolean isValidAttackTarget(BurgeoningEntity entity, LivingEntity target) { if (target == null || !target.m_6084_()) return false; return entity.m_20280_(target) <= 576.0D; }
	/**
	 * The beam never hurts its owner. It hits the entity's current target and any dull-tagged
	 * entity, and leaves everything else in its path unharmed.
	 */
	private static boolean canSolarDamage(BurgeoningEntity entity, LivingEntity target) {
		if (target == null || !target.m_6084_() || target == entity) return false;
		if (target == entity.m_5448_()) return true;
		return target.m_6095_().m_204039_(DULL_TAG);
	}
	/**
	 * Broad phase: the box around the beam segment is widened by 1.6 blocks (0.8 weakened), then
	 * each hit is checked precisely.
	 */
	private static void damageAlongBeam(BurgeoningEntity entity, ServerLevel level, Vec3 start, Vec3 end, boolean weakened) {
		double broadRadius = weakened ? 0.80D : 1.60D;
		AABB box = new AABB(start, end).m_82400_(broadRadius);
		List<LivingEntity> hitList = level.m_6443_(LivingEntity.class, box, e -> canSolarDamage(entity, e));
		float damage = weakened ? WEAKENED_ATTACK_DAMAGE : NORMAL_ATTACK_DAMAGE;
		for (LivingEntity living : hitList) if (beamIntersectsHitbox(start, end, living.m_20191_(), weakened)) living.m_6469_(solarDamage(level, entity), damage);
	}
	private static boolean beamIntersectsHitbox(Vec3 start, Vec3 end, AABB box, boolean weakened) {
		// The radius at t = 0 is the widest, so a miss with it rules out every sample.
		double maxBeamRadius = beamRadiusAtT(0.0D, weakened);
		if (box.m_82400_(maxBeamRadius).m_82371_(start, end).isEmpty()) return false;
		Vec3 delta = end.m_82546_(start); double length = delta.m_82553_(); if (length < 1.0E-6D) return false;
		// Samples are about a quarter block apart, clamped to 16..80. A 16-block beam gives 64
		// samples, which means 65 points from start to end inclusive.
		int samples = Mth.m_14045_(Mth.m_14165_(length * 4.0D), 16, 80);
		for (int i = 0; i <= samples; i++) { double t = (double) i / samples; Vec3 point = start.m_82549_(delta.m_82490_(t));
			double beamRadius = beamRadiusAtT(t, weakened); if (box.m_82400_(beamRadius).m_82390_(point)) return true; }
		return false;
	}
	/**
	 * The radius is 0.26 (0.13 weakened) up to 78% of the length, then shrinks linearly toward the
	 * tip, with a floor of 12%. At t = 0.89, k = 0.5, giving 0.13. At the tip it is 0.26 × 0.12 ≈
	 * 0.031.
	 */
	private static double beamRadiusAtT(double t, boolean weakened) {
		double beamRadius = weakened ? 0.13D : 0.26D;
		if (t > 0.78D) { double k = (1.0D - t) / 0.22D; beamRadius *= Mth.m_14008_(k, 0.12D, 1.0D); }
		return beamRadius;
	}
	/**
	 * The damage type is looked up in the registry on every hit, with the entity as both the
	 * direct and the causing source.
	 */
	private static DamageSource solarDamage(ServerLevel level, Entity source) { return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(SOLAR_DAMAGE_KEY), source, source); }
	/**
	 * Scores each valid wounded candidate as missing health × 12 − squared distance × 0.08, plus
	 * 150 for a fellow burgeoning. A villager missing 4 health at 5 blocks scores 48 − 2 = 46. A
	 * burgeoning missing 1 at 8 blocks scores 12 − 5.12 + 150 = 156.88, so it wins.
	 */
	private static LivingEntity findBestHealTarget(BurgeoningEntity entity) {
		List<LivingEntity> nearby = entity.m_9236_().m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(HEAL_RANGE), e -> e.m_6084_() && e.m_21223_() < e.m_21233_());
		LivingEntity best = null; double bestScore = Double.NEGATIVE_INFINITY;
		for (LivingEntity candidate : nearby) {
			if (!isValidHealTarget(entity, candidate)) continue;
			double missing = candidate.m_21233_() - candidate.m_21223_(); double dist = entity.m_20280_(candidate);
			double score = missing * 12.0D - dist * 0.08D; if (candidate instanceof BurgeoningEntity) score += 150.0D;
			if (score > bestScore) { bestScore = score; best = candidate; }
		}
		return best;
	}
	/**
	 * A valid heal target must be wounded, within 8 blocks (64 squared), in line of sight and not
	 * dull-tagged. Burgeonings then pass outright; others must not be hostile to burgeonings.
	 */
	private static boolean isValidHealTarget(BurgeoningEntity entity, LivingEntity candidate) {
		if (candidate == null || !candidate.m_6084_() || candidate.m_21223_() >= candidate.m_21233_()) return false;
		if (entity.m_20280_(candidate) > HEAL_RANGE * HEAL_RANGE) return false; if (!entity.m_142582_(candidate)) return false; if (candidate.m_6095_().m_204039_(DULL_TAG)) return false;
		if (candidate instanceof BurgeoningEntity) return true; return isNonHostileToBurgeonings(entity, candidate);
	}
	/**
	 * Rejects monsters, mobs aiming at a burgeoning, and anything last hurt by a burgeoning; the
	 * source itself and other burgeonings always pass.
	 */
	private static boolean isNonHostileToBurgeonings(BurgeoningEntity source, LivingEntity candidate) {
		if (candidate == source) return true; if (candidate instanceof BurgeoningEntity) return true; if (candidate instanceof Monster) return false;
		if (candidate instanceof Mob mob) { if (mob.m_5448_() instanceof BurgeoningEntity) return false;
			List<BurgeoningEntity> nearbyBurge = source.m_9236_().m_45976_(BurgeoningEntity.class, candidate.m_20191_().m_82400_(16.0D));
			for (BurgeoningEntity burge : nearbyBurge) if (mob.m_5448_() == burge) return false; }
		return !(candidate.m_21188_() instanceof BurgeoningEntity);
	}
	/**
	 * Runs every 10 game ticks, and only if the entity moved horizontally since the last tick. It
	 * tries ten spots: its centre and four diagonal corners at offset r, each just under the feet
	 * and one block lower. Width 2 gives r = 0.6.
	 */
	private static void doWalkingBonemeal(BurgeoningEntity entity, ServerLevel level, long gameTime) {
		if (gameTime % WALK_BONEMEAL_INTERVAL != 0L) return;
		double dx = entity.m_20185_() - entity.f_19790_; double dz = entity.m_20189_() - entity.f_19792_;
		if (dx * dx + dz * dz < 1.0E-5D) return; double r = Math.max(0.35D, entity.m_20205_() * 0.30D);
		tryBonemeal(level, BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_() - 0.10D, entity.m_20189_()));
		tryBonemeal(level, BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_() - 1.0D, entity.m_20189_()));
		tryBonemeal(level, BlockPos.m_274561_(entity.m_20185_() + r, entity.m_20186_() - 0.10D, entity.m_20189_() + r));
		tryBonemeal(level, BlockPos.m_274561_(entity.m_20185_() - r, entity.m_20186_() - 0.10D, entity.m_20189_() + r));
		tryBonemeal(level, BlockPos.m_274561_(entity.m_20185_() + r, entity.m_20186_() - 0.10D, entity.m_20189_() - r));
		tryBonemeal(level, BlockPos.m_274561_(entity.m_20185_() - r, entity.m_20186_() - 0.10D, entity.m_20189_() - r));
		tryBonemeal(level, BlockPos.m_274561_(entity.m_20185_() + r, entity.m_20186_() - 1.0D, entity.m_20189_() + r));
		tryBonemeal(level, BlockPos.m_274561_(entity.m_20185_() - r, entity.m_20186_() - 1.0D, entity.m_20189_() + r));
		tryBonemeal(level, BlockPos.m_274561_(entity.m_20185_() + r, entity.m_20186_() - 1.0D, entity.m_20189_() - r));
		tryBonemeal(level, BlockPos.m_274561_(entity.m_20185_() - r, entity.m_20186_() - 1.0D, entity.m_20189_() - r));
	}
	/**
	 * The beam is sampled about every half block; a 16-block beam gives 32 steps and 33 points.
	 * The throttle is written only on success, so blocks that fail are tried again every tick.
	 */
	private static void bonemealAlongBeam(ServerLevel level, Vec3 start, Vec3 end, ServerState state, long gameTime) {
		Vec3 delta = end.m_82546_(start); double length = delta.m_82553_(); if (length < 1.0E-6D) return;
		int steps = Math.max(1, Mth.m_14165_(length * 2.0D));
		for (int i = 0; i <= steps; i++) { double t = (double) i / steps; Vec3 sample = start.m_82549_(delta.m_82490_(t)); BlockPos pos = BlockPos.m_274446_(sample); long key = pos.m_121878_();
			Long last = state.bonemealThrottle.get(key); if (last != null && gameTime - last < BEAM_BONEMEAL_INTERVAL) continue; if (tryBonemeal(level, pos)) state.bonemealThrottle.put(key, gameTime); }
	}
	/**
	 * Returns true only when the block accepts bonemeal, passes its success roll and is grown;
	 * level event 1505 is then fired at the position.
	 */
	private static boolean tryBonemeal(ServerLevel level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		if (!(state.m_60734_() instanceof BonemealableBlock growable)) return false;
		if (!growable.m_7370_(level, pos, state, false)) return false; if (!growable.m_214167_(level, level.f_46441_, pos, state)) return false;
		growable.m_214148_(level, level.f_46441_, pos, state); level.m_46796_(1505, pos, 0); return true;
	}
	/**
	 * Turns current toward target by at most maxRadians. The dot product is clamped so rounding
	 * cannot give acos a NaN. Past the limit it interpolates linearly by maxRadians / angle and
	 * renormalises: for a 10° gap and a 1.25° limit, t = 0.125, a turn close to 1.25°.
	 */
	private static Vec3 rotateToward(Vec3 current, Vec3 target, double maxRadians) {
		if (current.m_82556_() < 1.0E-6D) return target; if (target.m_82556_() < 1.0E-6D) return current.m_82541_();
		Vec3 currentUnit = current.m_82541_(); Vec3 targetUnit = target.m_82541_();
		double dot = Mth.m_14008_(currentUnit.m_82526_(targetUnit), -1.0D, 1.0D); double angle = Math.acos(dot);
		if (angle <= maxRadians) return targetUnit; double t = maxRadians / angle; return currentUnit.m_165921_(targetUnit, t).m_82541_();
	}
}
