/*
 * Runs damaging beams on the server, grouped by dimension. start registers a BeamInstance in its
 * dimension's list, plays a sound and sends a sync packet. Each end-of-tick level event then
 * advances every beam: it asks its OriginController and DirectionController where to be and where
 * to aim, turns toward that aim at a capped rate, and once its intro is over damages living
 * entities on every second tick and breaks soft blocks and lights fire on every fourth. After its
 * tick each beam is re-synced to the level's players, or, once removed or expired, gets a remove
 * packet and leaves the list.
 */
package net.mcreator.thedulling.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.network.DeathBeamPackets;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DeathBeamManager {
	// Store per-dimension beam lists (server-side authoritative)
	private static final Map<ResourceKey<Level>, List<BeamInstance>> ACTIVE = new HashMap<>();

	/**
	 * Resolved against the level's registry access on every hit in plasmaDamage, so the damage
	 * type must be present in that registry.
	 */
	private static final ResourceKey<DamageType> PLASMA_DAMAGE_KEY = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "plasma_damage"));

	// Entities in this tag are immune to the beam
	private static final TagKey<EntityType<?>> DULL_ENTITY_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

	/**
	 * Looked up in the Forge sound registry on each start; if nothing is registered under this id
	 * the spawn sound is skipped.
	 */
	private static final ResourceLocation ENERGY_CHARGE_SOUND_ID = new ResourceLocation("thedulling", "energycharge");

	// Tuning knobs
	private static final int MAX_WEAK_BLOCK_BREAKS_PER_PULSE = 8;
	/**
	 * Flame particles spawned at the centre of each weak block the beam breaks.
	 */
	private static final int BLOCK_BREAK_FLAME_PARTICLE_COUNT = 2;
	/**
	 * Extra wait after introTicks for beams built by trackEntity before they can hurt anything;
	 * with introTicks 20 damage starts at tick 30.
	 */
	private static final int ENTITY_TRACK_INITIAL_DELAY_TICKS = 10;
	/**
	 * Bounds of the random angle by which an entity-tracking beam starts aimed away from its
	 * target.
	 */
	private static final double ENTITY_TRACK_OFFSET_MIN_DEG = 10.0;
	private static final double ENTITY_TRACK_OFFSET_MAX_DEG = 15.0;

	// Basic vectors
	public static final Vec3 DEFAULT_DOWN = new Vec3(0, -1, 0);
	/**
	 * WORLD_UP and WORLD_X serve as fallback axes and as reference vectors when a cross product
	 * would be near zero.
	 */
	public static final Vec3 WORLD_UP = new Vec3(0, 1, 0);
	public static final Vec3 WORLD_X = new Vec3(1, 0, 0);

	// PUBLIC API
	public static BeamInstance start(ServerLevel level, Vec3 initialOrigin, Settings settings) {
		// A null Settings gives the defaults: 40 ticks long, 20 intro ticks, 10 fade ticks, aimed
		// straight down.
		Settings built = (settings == null) ? new Settings() : settings;
		// For entity trackers the constructor draws the random start offset from the level's
		// random source here.
		BeamInstance beam = new BeamInstance(level, initialOrigin, built);
		listFor(level).add(beam);
		// lastOrigin is the initial origin, or the world origin when null was passed.
		playBeamSpawnSound(level, beam.lastOrigin);
		// Synced immediately so clients know the beam before its first server tick.
		syncBeam(level, beam);
		return beam;
	}

	public static List<BeamInstance> getActiveBeams(ServerLevel level) {
		List<BeamInstance> list = ACTIVE.get(level.m_46472_());
		// The unmodifiable view still reflects the live list, so it changes as beams are added or
		// removed.
		return (list == null) ? Collections.emptyList() : Collections.unmodifiableList(list);
	}

	/**
	 * Sends a remove packet for every listed beam, including ones already flagged, then empties
	 * the list; the empty list stays in ACTIVE and listFor reuses it.
	 */
	public static void clear(ServerLevel level) {
		List<BeamInstance> list = ACTIVE.get(level.m_46472_());
		if (list != null) {
			for (BeamInstance b : list)
				removeBeam(level, b);
			list.clear();
		}
	}

	// -------------------------------------------------------------------------
	// Origin helpers
	// -------------------------------------------------------------------------
	public static Vec3 playerEyeOrigin(ServerPlayer player) {
		return player.m_146892_();
	}

	// Helper: get a direction offset angleDegrees away from 'axis'
	public static Vec3 directionAtAngleFromAxis(Vec3 axis, double angleDegrees) {
		Vec3 n = normalizeOr(axis, WORLD_UP);
		Vec3 perp = safePerpendicular(n);
		double rad = Math.toRadians(angleDegrees);
		// Returns axis·cos(angle) + perp·sin(angle): 0° gives the axis itself and 90° gives the
		// perpendicular from safePerpendicular.
		return normalizeOr(n.m_82490_(Math.cos(rad)).m_82549_(perp.m_82490_(Math.sin(rad))), n);
	}

	/**
	 * Base direction for a sweep beam: world-down projected onto the plane perpendicular to the chosen axis.
	 */
	public static Vec3 sweepBaseDirection(Vec3 axis) {
		Vec3 n = normalizeOr(axis, WORLD_UP);

		// Start straight down, but project it onto the axis-perpendicular plane
		Vec3 down = DEFAULT_DOWN;
		// Subtracts the axis component of down. With axis WORLD_X, down·n is 0 and down is kept
		// whole; with WORLD_UP, down·n is -1 and the result is the zero vector.
		Vec3 tilted = down.m_82546_(n.m_82490_(down.m_82526_(n)));

		// Degenerate when the axis is vertical; fall back to a stable perpendicular.
		if (tilted.m_82556_() < 1e-8) {
			tilted = safePerpendicular(n);
		}

		// Normalize with a safe fallback
		return normalizeOr(tilted, safePerpendicular(n));
	}

	public static OriginController fixedOrigin(Vec3 origin) {
		// The origin is captured once, and a null origin becomes the world origin.
		final Vec3 frozen = (origin == null) ? Vec3.f_82478_ : origin;
		return (level, beam) -> frozen;
	}

	public static OriginController followEntity(Entity entity, Vec3 offset) {
		final Vec3 localOffset = (offset == null) ? Vec3.f_82478_ : offset;
		return (level, beam) -> {
			// When the entity is missing, dead or in another level, the beam keeps its last origin
			// rather than jumping.
			if (entity == null || !entity.m_6084_() || entity.m_9236_() != level) {
				return beam.lastOrigin;
			}
			return entity.m_20182_().m_82549_(localOffset);
		};
	}

	public static OriginController followPlayerEyes(ServerPlayer player) {
		return (level, beam) -> {
			if (player == null || !player.m_6084_() || player.m_9236_() != level) {
				return beam.lastOrigin;
			}
			return playerEyeOrigin(player);
		};
	}

	// -------------------------------------------------------------------------
	// Direction helpers
	// -------------------------------------------------------------------------
	public static DirectionController fixedDirection(Vec3 direction) {
		// Normalised once at creation; a null or zero direction becomes straight down.
		final Vec3 frozen = normalizeOr(direction, DEFAULT_DOWN);
		return (level, beam) -> frozen;
	}

	public static DirectionController trackEntity(Entity entity) {
		return new EntityTrackingDirectionController(entity);
	}

	public static DirectionController trackPoint(Supplier<Vec3> pointSupplier) {
		return (level, beam) -> {
			if (pointSupplier == null)
				return beam.currentMainDirection;
			Vec3 target = pointSupplier.get();
			if (target == null)
				return beam.currentMainDirection;
			// Returns an unnormalised offset from the beam origin; tick only checks its length and
			// rotateToward normalises it.
			return target.m_82546_(beam.lastOrigin);
		};
	}

	/** Crosshair helper: aim at whatever entity or block the player is currently looking at. */
	public static DirectionController trackPlayerCrosshair(ServerPlayer player) {
		return (level, beam) -> {
			if (player == null || !player.m_6084_() || player.m_9236_() != level) {
				return beam.currentMainDirection;
			}

			// The aim ray reaches at least 64 blocks, so the crosshair can pick a target beyond a
			// short beam's range.
			double targetRange = Math.max(beam.maxRange, 64.0);
			Vec3 eye = player.m_146892_();
			Vec3 look = player.m_20252_(1.0F);
			Vec3 end = eye.m_82549_(look.m_82490_(targetRange));

			// Block ray against outline shapes, ignoring fluids.
			BlockHitResult blockHit = level.m_45547_(
					new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
			double blockDistSqr = blockHit.m_6662_() == HitResult.Type.MISS
					? Double.MAX_VALUE
					: eye.m_82557_(blockHit.m_82450_());

			// Search box is the player's box stretched along the look vector by the full range,
			// then grown by 1.5 on every side.
			AABB scanBox = player.m_20191_()
					.m_82369_(look.m_82490_(targetRange))
					.m_82400_(1.5);
			EntityHitResult entityHit = ProjectileUtil.m_37287_(
					player,
					eye,
					end,
					scanBox,
					e -> e != null && e.m_6084_() && e.m_6087_() && e != player,
					targetRange * targetRange
			);
			double entityDistSqr = entityHit == null ? Double.MAX_VALUE : eye.m_82557_(entityHit.m_82450_());

			Vec3 targetPoint;
			// An entity wins ties against a block and is aimed at by its bounding-box centre, not
			// by the point where the ray met it.
			if (entityHit != null && entityDistSqr <= blockDistSqr) {
				targetPoint = entityHit.m_82443_().m_20191_().m_82399_();
			} else if (blockHit.m_6662_() != HitResult.Type.MISS) {
				targetPoint = blockHit.m_82450_();
			} else {
				// When nothing is hit, the beam aims at the far end of the look ray.
				targetPoint = end;
			}

			// Measured from the beam's own origin, so a beam placed away from the player still
			// converges on what the player looks at.
			return targetPoint.m_82546_(beam.lastOrigin);
		};
	}

	public static DirectionController spin(Vec3 baseDirection, Vec3 axis, double degreesPerTick) {
		final Vec3 base = normalizeOr(baseDirection, DEFAULT_DOWN);
		final Vec3 spinAxis = normalizeOr(axis, WORLD_UP);

		return (level, beam) -> {
			// The angle comes from ticksLived rather than being accumulated; at 5 degrees per tick
			// the beam is 90° round at tick 18, and a negative rate spins the other way.
			double angleRad = Math.toRadians(beam.ticksLived * degreesPerTick);
			return rotateAroundAxis(base, spinAxis, angleRad);
		};
	}

	public static DirectionController spinAroundAxis(Vec3 axis, double angleDegrees, double degreesPerTick) {
		final Vec3 spinAxis = normalizeOr(axis, WORLD_UP);
		// Tilting the base away from the axis and then spinning it around that axis traces a cone.
		final Vec3 base = directionAtAngleFromAxis(spinAxis, angleDegrees);
		return spin(base, spinAxis, degreesPerTick);
	}

	/**
	 * Sweep/pendulum helper around a fixed center direction.
	 * @param halfAngleDegrees how far left/right to sweep from the center direction
	 * @param degreesPerTick sweep speed
	 */
	public static DirectionController sweep(Vec3 centerDirection, Vec3 axis, double halfAngleDegrees, double degreesPerTick) {
		final Vec3 base = normalizeOr(centerDirection, DEFAULT_DOWN);
		final Vec3 sweepAxis = normalizeOr(axis, WORLD_UP);
		// Negative half-angle or speed is clamped to zero, which the lambda treats as "stay on the
		// centre direction".
		final double half = Math.max(0.0, halfAngleDegrees);
		final double speed = Math.max(0.0, degreesPerTick);

		return (level, beam) -> {
			if (half <= 0.0 || speed <= 0.0) {
				return base;
			}
			double span = half * 2.0;
			double travel = beam.ticksLived * speed;
			double wrapped = span <= 0.0 ? 0.0 : positiveModulo(travel, span * 2.0);
			// Triangle wave starting at -half. With half 30 and speed 5, span is 60 and a full
			// cycle is 120 degrees of travel: tick 6 gives 0, tick 12 gives +30, tick 18 gives 0
			// again, tick 24 gives -30.
			double offsetDeg = wrapped <= span ? (-half + wrapped) : (half - (wrapped - span));
			return rotateAroundAxis(base, sweepAxis, Math.toRadians(offsetDeg));
		};
	}

	/** Near-vertical sweep convenience: oscillates around a near-down direction perpendicular to "axis". */
	public static DirectionController sweepAroundAxis(Vec3 axis, double halfAngleDegrees, double degreesPerTick) {
		final Vec3 sweepAxis = normalizeOr(axis, WORLD_UP);
		// The centre is down projected onto the plane perpendicular to the axis, so rotating about
		// that axis swings the beam within that plane.
		final Vec3 center = sweepBaseDirection(sweepAxis);
		return sweep(center, sweepAxis, halfAngleDegrees, degreesPerTick);
	}

	// -------------------------------------------------------------------------
	// Tick + sync
	// -------------------------------------------------------------------------
	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		// Level tick events fire in both phases; filtering to END advances each beam once per
		// tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		// Client levels carry no beams.
		if (!(event.level instanceof ServerLevel level))
			return;

		List<BeamInstance> list = ACTIVE.get(level.m_46472_());
		if (list == null || list.isEmpty())
			return;

		// An explicit iterator lets the loop drop beams with it.remove while walking the list.
		Iterator<BeamInstance> it = list.iterator();
		while (it.hasNext()) {
			BeamInstance beam = it.next();
			// Beams flagged by remove() between ticks are dropped without another tick, after a
			// remove packet.
			if (beam == null || beam.removed) {
				if (beam != null)
					removeBeam(level, beam);
				it.remove();
				continue;
			}

			beam.tick(level);

			// tick sets removed once ticksLived reaches durationTicks; that final tick's pulses
			// have already run, but no sync is sent for it.
			if (beam.removed) {
				removeBeam(level, beam);
				it.remove();
				continue;
			}

			syncBeam(level, beam);
		}

		if (list.isEmpty())
			ACTIVE.remove(level.m_46472_());
	}

	private static void playBeamSpawnSound(ServerLevel level, Vec3 pos) {
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(ENERGY_CHARGE_SOUND_ID);
		if (sound == null)
			return;

		// Pitch varies randomly between 0.94 and 1.06, at volume 2.0 in the hostile category.
		float pitch = 0.94F + level.f_46441_.m_188501_() * 0.12F;
		level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, SoundSource.HOSTILE, 2.0F, pitch);
	}

	private static void spawnWeakBreakFlames(ServerLevel level, BlockPos pos) {
		// Particles are centred on the block, spread 0.15 on each axis, at speed 0.01.
		level.m_8767_(ParticleTypes.f_123744_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, BLOCK_BREAK_FLAME_PARTICLE_COUNT, 0.15, 0.15, 0.15, 0.01);
	}

	private static void playBeamTipImpactFx(ServerLevel level, Vec3 pos) {
		// Played once per block pulse, at the broken block farthest from the origin.
		level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11913_, SoundSource.BLOCKS, 1.5F, 0.5F);
		level.m_8767_(ParticleTypes.f_123812_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
	}

	// -------------------------------------------------------------------------
	// Internal beam state
	// -------------------------------------------------------------------------
	public static class BeamInstance {
		/**
		 * Random per beam; sync and remove packets identify the beam by this id.
		 */
		public final UUID id = UUID.randomUUID();
		public final Entity owner;

		public final int durationTicks;
		public final int introTicks;
		public final int fadeTicks;

		public final double beamThickness;
		public final float damagePerPulse;
		public final double maxRange;
		public final double trackingSpeedDegPerTick;

		public final int branches;
		public final Vec3 branchAxis;

		public final OriginController originController;
		public final DirectionController directionController;

		public int ticksLived = 0;
		public boolean removed = false;

		public Vec3 lastOrigin;
		public Vec3 currentMainDirection;

		/**
		 * Set only when the direction controller came from trackEntity. The beam then spends its
		 * intro plus the extra delay aimed at a randomly skewed direction before it turns onto the
		 * target.
		 */
		private final boolean entityTrackingFairStart;
		private final int entityTrackingTrackStartTick;
		private final Vec3 entityTrackingOffsetDirection;

		private BeamInstance(ServerLevel level, Vec3 initialOrigin, Settings settings) {
			this.owner = settings.owner;

			this.durationTicks = settings.durationTicks;
			this.introTicks = settings.introTicks;
			this.fadeTicks = settings.fadeTicks;

			this.beamThickness = settings.beamThickness;
			this.damagePerPulse = settings.damagePerPulse;
			this.maxRange = settings.maxRange;
			this.trackingSpeedDegPerTick = settings.trackingSpeedDegPerTick;

			this.branches = settings.branches;
			this.branchAxis = normalizeOr(settings.branchAxis, WORLD_UP);

			// With no origin controller the beam stays fixed at the initial origin.
			this.originController = (settings.originController == null) ? fixedOrigin(initialOrigin) : settings.originController;
			this.directionController = (settings.directionController == null) ? fixedDirection(settings.initialDirection) : settings.directionController;

			this.lastOrigin = (initialOrigin == null) ? Vec3.f_82478_ : initialOrigin;
			// currentMainDirection starts from the initial direction, and each tick turns it
			// toward the controller's aim by at most trackingSpeedDegPerTick.
			this.currentMainDirection = normalizeOr(settings.initialDirection, DEFAULT_DOWN);

			this.entityTrackingFairStart = directionController instanceof EntityTrackingDirectionController;
			// With introTicks 20, tracking and damage begin at tick 30.
			this.entityTrackingTrackStartTick = entityTrackingFairStart
					? introTicks + ENTITY_TRACK_INITIAL_DELAY_TICKS
					: introTicks;

			if (entityTrackingFairStart) {
				EntityTrackingDirectionController tracking = (EntityTrackingDirectionController) directionController;
				Vec3 desired = tracking.getRawTargetDirection(level, this, currentMainDirection);
				// The starting aim is the direction to the entity, skewed by 10 to 15 degrees to a
				// random side.
				this.entityTrackingOffsetDirection = randomOffsetFromDirection(level, desired, currentMainDirection);
				this.currentMainDirection = this.entityTrackingOffsetDirection;
			} else {
				this.entityTrackingOffsetDirection = null;
			}
		}

		public void remove() {
			removed = true;
		}

		public float getIntroProgress() {
			if (introTicks <= 0)
				return 1.0F;
			// Adding 1 lets the last intro tick reach full size; with 20 intro ticks, tick 0 gives
			// 0.05 and tick 19 gives 1.0.
			return Mth.m_14036_((ticksLived + 1) / (float) introTicks, 0.0F, 1.0F);
		}

		public float getFadeProgress() {
			if (fadeTicks <= 0)
				return 1.0F;
			// With duration 40 and fade 10, fading starts at tick 30: tick 30 gives 0.9 and tick
			// 39 gives 0.0.
			int fadeStart = Math.max(0, durationTicks - fadeTicks);
			if (ticksLived < fadeStart) return 1.0F;
			float t = (ticksLived - fadeStart + 1) / (float) fadeTicks;
			return Mth.m_14036_(1.0F - t, 0.0F, 1.0F);
		}

		public float getRenderAlpha() {
			return getFadeProgress();
		}

		public double getCurrentSphereRadius() {
			// The rendered sphere grows to 1.2 times the thickness over the intro.
			return beamThickness * 1.2 * getIntroProgress();
		}

		public double getCollisionRadius() {
			// Used both for entity hit padding and as the carve radius for block breaking;
			// thickness 1.0 gives 0.42.
			return beamThickness * 0.42;
		}

		public boolean beamIsActive() {
			// Entity trackers additionally wait until entityTrackingTrackStartTick.
			return ticksLived >= introTicks && (!entityTrackingFairStart || ticksLived >= entityTrackingTrackStartTick);
		}

		private boolean isEntityTrackingFairStartActive() {
			return entityTrackingFairStart && ticksLived < entityTrackingTrackStartTick;
		}

		public Vec3 getBranchDirection(int branchIndex) {
			// Branch 0 is always the main direction. The others are spread evenly around
			// branchAxis: 3 branches sit at 0°, 120° and 240°. If the main direction lies along
			// the axis, every branch coincides with it.
			if (branches <= 1 || branchIndex <= 0) {
				return currentMainDirection;
			}

			double stepDeg = 360.0 / branches;
			double offsetDeg = stepDeg * branchIndex;
			return normalizeOr(rotateAroundAxis(currentMainDirection, branchAxis, Math.toRadians(offsetDeg)), currentMainDirection);
		}

		private void tick(ServerLevel level) {
			Vec3 newOrigin = originController.getOrigin(level, this);
			// A null origin from the controller keeps the previous one.
			if (newOrigin != null) {
				this.lastOrigin = newOrigin;
			}

			Vec3 desired = directionController.getDesiredDirection(level, this);
			// A null or near-zero aim leaves the direction where it is.
			if (desired != null && desired.m_82556_() > 1.0E-8) {
				currentMainDirection = rotateToward(currentMainDirection, desired, trackingSpeedDegPerTick);
			}

			if (beamIsActive()) {
				// Entity pulses count from introTicks, on every second tick. For a tracker that
				// starts at tick 30 with intro 20, the offset is 10, so entities are hit at once,
				// but blocks first break at tick 32.
				if (((ticksLived - introTicks) & 1) == 0) {
					pulseEntities(level);
				}
				// Block pulse every 4 ticks, never more than MAX_WEAK_BLOCK_BREAKS_PER_PULSE breaks per pulse.
				if ((ticksLived - introTicks) % 4 == 0) {
					pulseBlocks(level);
				}
			}

			// Incremented after the pulses, so with duration 40 the last processed tick sees
			// ticksLived 39.
			ticksLived++;
			if (ticksLived >= durationTicks)
				removed = true;
		}

		private void pulseEntities(ServerLevel level) {
			double radius = getCollisionRadius();
			// This is shared across branches, so an entity is hit at most once per pulse even when
			// several branches cross it. It is recorded only after the line test passes, so a
			// branch that merely lists the entity does not use up its hit.
			Set<Integer> hitIds = new HashSet<>();

			for (int i = 0; i < branches; i++) {
				Vec3 dir = getBranchDirection(i);
				// The segment always spans the full maxRange and is not cut short by blocks, so
				// entities behind walls are hit too.
				Vec3 end = lastOrigin.m_82549_(dir.m_82490_(maxRange));

				// Coarse search box padded by radius plus 2; lineHitsEntity does the exact test.
				AABB scanBox = new AABB(lastOrigin, end).m_82400_(radius + 2.0);
				// Skips the owner, dead entities and entities whose type carries the dull tag.
				List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, scanBox, e -> e != null && e.m_6084_() && e != owner && !isDull(e));

				for (LivingEntity entity : candidates) {
					if (hitIds.contains(entity.m_19879_()))
						continue;

					if (lineHitsEntity(lastOrigin, end, radius, entity) && hitIds.add(entity.m_19879_())) {
						entity.m_6469_(plasmaDamage(level, owner), damagePerPulse);
						entity.m_20254_(4);
					}
				}
			}
		}

		private void pulseBlocks(ServerLevel level) {
			double radius = getCollisionRadius();
			// Spacing of sample points along each branch, never under 0.75 blocks; thickness 1.0
			// gives radius 0.42 and a step of 0.75.
			double step = Math.max(0.75, radius * 0.65);
			int ir = Math.max(0, Mth.m_14165_(radius));
			// The budget is shared by all branches and sample points, and every loop stops once it
			// reaches zero.
			int breaksRemaining = MAX_WEAK_BLOCK_BREAKS_PER_PULSE;
			// Packed block positions, so cells reached from overlapping samples or branches are
			// tested once per pulse.
			Set<Long> visited = new HashSet<>();

			// Tracks the broken block farthest from the origin, where the impact effect plays.
			Vec3 tipFxPos = null;
			double tipFxDistSqr = -1.0;

			for (int branch = 0; branch < branches && breaksRemaining > 0; branch++) {
				Vec3 dir = getBranchDirection(branch);
				for (double dist = 0.0; dist <= maxRange && breaksRemaining > 0; dist += step) {
					Vec3 point = lastOrigin.m_82549_(dir.m_82490_(dist));

					int px = Mth.m_14107_(point.f_82479_);
					int py = Mth.m_14107_(point.f_82480_);
					int pz = Mth.m_14107_(point.f_82481_);

					for (int ox = -ir; ox <= ir && breaksRemaining > 0; ox++) {
						for (int oy = -ir; oy <= ir && breaksRemaining > 0; oy++) {
							for (int oz = -ir; oz <= ir && breaksRemaining > 0; oz++) {
								double dx = ox + 0.5;
								double dy = oy + 0.5;
								double dz = oz + 0.5;
								// Cells whose offset falls outside radius plus 0.866 are skipped.
								if (dx * dx + dy * dy + dz * dz > (radius + 0.866) * (radius + 0.866)) {
									continue;
								}

								int bx = px + ox;
								int by = py + oy;
								int bz = pz + oz;
								long key = BlockPos.m_121882_(bx, by, bz);
								if (!visited.add(key)) continue;

								BlockPos pos = new BlockPos(bx, by, bz);
								BlockState state = level.m_8055_(pos);

								// Weak means not air, not fire, no block entity, and hardness from
								// 0 up to but not including 1.
								if (isWeakBreakableBlock(level, pos, state)) {
									level.m_7471_(pos, false);
									spawnWeakBreakFlames(level, pos);
									Vec3 brokenPos = Vec3.m_82512_(pos);
									double distSqr = brokenPos.m_82557_(lastOrigin);
									if (distSqr > tipFxDistSqr) {
										tipFxDistSqr = distSqr;
										tipFxPos = brokenPos;
									}
									breaksRemaining--;
									// Re-read so the fire check below sees the block as it is
									// after the break.
									state = level.m_8055_(pos);
								}

								// Fire attempts are not counted against the break budget; they run
								// for every visited cell that passes this check, including ones
								// just cleared.
								if ((state.m_60795_() || state.m_247087_())) {
									tryPlaceFire(level, pos);
								}
							}
						}
					}
				}
			}

			if (tipFxPos != null) {
				playBeamTipImpactFx(level, tipFxPos);
			}
		}
	}

	// -------------------------------------------------------------------------
	// Controller interfaces
	// -------------------------------------------------------------------------
	@FunctionalInterface
	public interface OriginController {
		/**
		 * Called once per tick before the direction is worked out; returning null keeps the
		 * previous origin.
		 */
		Vec3 getOrigin(ServerLevel level, BeamInstance beam);
	}

	@FunctionalInterface
	public interface DirectionController {
		/**
		 * The result may be unnormalised; null or near-zero keeps the current direction, otherwise
		 * the beam turns toward it at a capped rate.
		 */
		Vec3 getDesiredDirection(ServerLevel level, BeamInstance beam);
	}

	// -------------------------------------------------------------------------
	// Settings builder
	// -------------------------------------------------------------------------
	public static class Settings {
		/**
		 * With no owner, damage has no attacker and no entity is excluded from hits.
		 */
		private Entity owner = null;

		private int durationTicks = 40;
		private int introTicks = 20;
		private int fadeTicks = 10;

		private double beamThickness = 1.0;
		private float damagePerPulse = 4.0F;
		private double maxRange = 24.0;
		private double trackingSpeedDegPerTick = 8.0;

		private int branches = 1;
		private Vec3 branchAxis = WORLD_UP;

		private Vec3 initialDirection = DEFAULT_DOWN;
		private OriginController originController = null;
		/**
		 * The setter ignores null, so Settings always holds a direction controller, by default
		 * fixed straight down.
		 */
		private DirectionController directionController = fixedDirection(DEFAULT_DOWN);

		public Settings owner(Entity owner) {
			this.owner = owner;
			return this;
		}

		public Settings durationTicks(int durationTicks) {
			// Clamped to at least 1, so every beam is removed after at least one tick.
			this.durationTicks = Math.max(1, durationTicks);
			return this;
		}

		public Settings introTicks(int introTicks) {
			this.introTicks = Math.max(0, introTicks);
			return this;
		}

		public Settings fadeTicks(int fadeTicks) {
			this.fadeTicks = Math.max(0, fadeTicks);
			return this;
		}

		public Settings beamThickness(double beamThickness) {
			// The 0.05 floor keeps the collision radius and sphere size above zero.
			this.beamThickness = Math.max(0.05, beamThickness);
			return this;
		}

		public Settings damagePerPulse(float damagePerPulse) {
			this.damagePerPulse = Math.max(0.0F, damagePerPulse);
			return this;
		}

		public Settings maxRange(double maxRange) {
			// The 0.5 floor keeps every beam segment non-empty.
			this.maxRange = Math.max(0.5, maxRange);
			return this;
		}

		public Settings trackingSpeedDegPerTick(double trackingSpeedDegPerTick) {
			this.trackingSpeedDegPerTick = Math.max(0.0, trackingSpeedDegPerTick);
			return this;
		}

		public Settings branches(int branches) {
			// At least one branch, which is the main direction.
			this.branches = Math.max(1, branches);
			return this;
		}

		public Settings branchAxis(Vec3 branchAxis) {
			this.branchAxis = normalizeOr(branchAxis, WORLD_UP);
			return this;
		}

		public Settings initialDirection(Vec3 initialDirection) {
			this.initialDirection = normalizeOr(initialDirection, DEFAULT_DOWN);
			return this;
		}

		public Settings originController(OriginController originController) {
			this.originController = originController;
			return this;
		}

		public Settings directionController(DirectionController directionController) {
			if (directionController != null) {
				this.directionController = directionController;
			}
			return this;
		}
	}

	// -------------------------------------------------------------------------
	// Helpers
	// -------------------------------------------------------------------------
	private static List<BeamInstance> listFor(ServerLevel level) {
		// Creates the dimension's list on first use and reuses it afterwards.
		return ACTIVE.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>());
	}

	private static void syncBeam(ServerLevel level, BeamInstance beam) {
		// One message per beam per tick, sent to each player in that level one at a time.
		DeathBeamPackets.SyncMessage msg = DeathBeamPackets.SyncMessage.from(level, beam);
		for (ServerPlayer player : level.m_6907_()) {
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
		}
	}

	private static void removeBeam(ServerLevel level, BeamInstance beam) {
		DeathBeamPackets.RemoveMessage msg = new DeathBeamPackets.RemoveMessage(beam.id);
		for (ServerPlayer player : level.m_6907_()) {
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
		}
	}

	private static DamageSource plasmaDamage(ServerLevel level, Entity owner) {
		if (owner != null) {
			// The owner is attached as the damage's entity when present.
			return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(PLASMA_DAMAGE_KEY), owner);
		}
		return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(PLASMA_DAMAGE_KEY));
	}

	private static boolean isDull(Entity entity) {
		return entity != null && entity.m_6095_().m_204039_(DULL_ENTITY_TAG);
	}

	private static boolean isFireBlock(BlockState state) {
		// Both block types count as fire, so they are neither broken nor re-lit.
		return state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_);
	}

	private static boolean isWeakBreakableBlock(ServerLevel level, BlockPos pos, BlockState state) {
		if (state.m_60795_() || isFireBlock(state))
			return false;
		// Blocks with a block entity are never broken.
		if (level.m_7702_(pos) != null)
			return false;

		float hardness = state.m_60800_(level, pos);
		// Negative hardness is excluded; hardness 0.5 breaks and 1.0 does not.
		return hardness >= 0.0F && hardness < 1.0F;
	}

	private static void tryPlaceFire(ServerLevel level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		if (isFireBlock(state))
			return;

		// Fire only goes into cells that pass the same check used in pulseBlocks.
		if (!(state.m_60795_() || state.m_247087_())) return;

		BlockState fireState = BaseFireBlock.m_49245_(level, pos);
		// The fire state is chosen for the position and placed only if it can stay there, with
		// update flags 3.
		if (fireState.m_60710_(level, pos)) {
			level.m_7731_(pos, fireState, 3);
		}
	}

	private static boolean lineHitsEntity(Vec3 start, Vec3 end, double radius, Entity entity) {
		// The entity box grows by radius plus 0.25 and is clipped against the segment; radius 0.42
		// pads it by 0.67.
		AABB box = entity.m_20191_().m_82400_(radius + 0.25);
		return box.m_82371_(start, end).isPresent();
	}

	public static Vec3 normalizeOr(Vec3 v, Vec3 fallback) {
		// Squared length below 1e-8, a length under 1e-4, counts as zero.
		if (v == null || v.m_82556_() < 1.0E-8) {
			return fallback;
		}
		return v.m_82541_();
	}

	private static double clampDot(double v) {
		// Rounding can push a dot product of unit vectors just past ±1, where acos returns NaN.
		return Mth.m_14008_(v, -1.0, 1.0);
	}

	private static double positiveModulo(double a, double b) {
		if (b == 0.0)
			return 0.0;
		double result = a % b;
		// Java's % keeps the sign of a, so -30 % 120 gives -30, which is shifted to 90.
		return result < 0.0 ? result + b : result;
	}

	private static Vec3 randomOffsetFromDirection(ServerLevel level, Vec3 desiredDirection, Vec3 fallbackDirection) {
		Vec3 base = normalizeOr(desiredDirection, normalizeOr(fallbackDirection, DEFAULT_DOWN));
		Vec3 sideA = safePerpendicular(base);
		// The cross product of base and sideA gives a second perpendicular; with sideA it spans
		// the plane around base.
		Vec3 sideB = normalizeOr(base.m_82537_(sideA), WORLD_X);

		// Angle drawn uniformly between 10 and 15 degrees, with a roll from 0 to 2π choosing which
		// side it tilts to.
		double offsetDeg = ENTITY_TRACK_OFFSET_MIN_DEG + level.f_46441_.m_188500_() * (ENTITY_TRACK_OFFSET_MAX_DEG - ENTITY_TRACK_OFFSET_MIN_DEG);
		double offsetRad = Math.toRadians(offsetDeg);
		double roll = level.f_46441_.m_188500_() * Math.PI * 2.0;
		Vec3 sideways = normalizeOr(sideA.m_82490_(Math.cos(roll)).m_82549_(sideB.m_82490_(Math.sin(roll))), sideA);
		return normalizeOr(base.m_82490_(Math.cos(offsetRad)).m_82549_(sideways.m_82490_(Math.sin(offsetRad))), base);
	}

	public static Vec3 safePerpendicular(Vec3 v) {
		Vec3 n = normalizeOr(v, DEFAULT_DOWN);
		// Vectors within about 11° of vertical (|y| ≥ 0.98) use WORLD_X as the reference, keeping
		// the cross product well away from zero.
		Vec3 ref = Math.abs(n.f_82480_) < 0.98 ? WORLD_UP : WORLD_X;
		Vec3 axis = n.m_82537_(ref);
		if (axis.m_82556_() < 1.0E-8) {
			axis = n.m_82537_(WORLD_X);
		}
		return normalizeOr(axis, WORLD_X);
	}

	public static Vec3 rotateAroundAxis(Vec3 vector, Vec3 axis, double angleRad) {
		Vec3 nAxis = normalizeOr(axis, WORLD_UP);
		double cos = Math.cos(angleRad);
		double sin = Math.sin(angleRad);

		// Rodrigues' rotation formula
		Vec3 term1 = vector.m_82490_(cos);
		Vec3 term2 = nAxis.m_82537_(vector).m_82490_(sin);
		Vec3 term3 = nAxis.m_82490_(nAxis.m_82526_(vector) * (1.0 - cos));

		// The result is not normalised; it keeps the input vector's length.
		return term1.m_82549_(term2).m_82549_(term3);
	}

	private static Vec3 rotateToward(Vec3 current, Vec3 desired, double maxDegreesPerTick) {
		Vec3 cur = normalizeOr(current, DEFAULT_DOWN);
		Vec3 dst = normalizeOr(desired, cur);

		if (maxDegreesPerTick <= 0.0)
			return cur;

		// Angle between the two unit vectors, in radians.
		double angle = Math.acos(clampDot(cur.m_82526_(dst)));
		if (angle <= 1.0E-7)
			return dst;

		double maxRad = Math.toRadians(maxDegreesPerTick);
		// Closes the last gap exactly. At 8 degrees per tick, a 90° turn takes 11 steps to reach
		// 88°, then snaps on the 12th tick.
		if (angle <= maxRad)
			return dst;

		Vec3 axis = cur.m_82537_(dst);
		// Opposite vectors have a zero cross product, so any perpendicular serves as the turning
		// axis.
		if (axis.m_82556_() < 1.0E-8) {
			axis = safePerpendicular(cur);
		}

		return normalizeOr(rotateAroundAxis(cur, axis, maxRad), dst);
	}

	private static final class EntityTrackingDirectionController implements DirectionController {
		private final Entity entity;

		private EntityTrackingDirectionController(Entity entity) {
			this.entity = entity;
		}

		@Override
		public Vec3 getDesiredDirection(ServerLevel level, BeamInstance beam) {
			// While the target is invalid the beam holds its current direction.
			if (!isValid(level)) return beam.currentMainDirection;
			if (beam.isEntityTrackingFairStartActive()) {
				// During the start delay the beam keeps aiming at its stored offset direction
				// instead of the entity.
				return beam.entityTrackingOffsetDirection != null ? beam.entityTrackingOffsetDirection : beam.currentMainDirection;
			}
			return getRawTargetDirection(level, beam, beam.currentMainDirection);
		}

		private boolean isValid(ServerLevel level) {
			return entity != null && entity.m_6084_() && entity.m_9236_() == level;
		}

		private Vec3 getRawTargetDirection(ServerLevel level, BeamInstance beam, Vec3 fallback) {
			if (!isValid(level))
				return fallback;
			Vec3 target = entity.m_20191_().m_82399_();
			Vec3 desired = target.m_82546_(beam.lastOrigin);
			// Unnormalised offset to the target's box centre; when it is near zero, as with an
			// origin inside the target, the fallback is returned.
			return desired.m_82556_() > 1.0E-8 ? desired : fallback;
		}
	}
}
