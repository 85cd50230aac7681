/*
 * Grows a floating DULLSTONE arena in the Level.f_46428_ dimension over 600 server ticks. start
 * precomputes every position: a main cone island at y 280, three satellite cones 34 blocks away at
 * 120° spacing, rim pillars on each satellite, and broken bridges to the centre. These positions
 * are sorted so the arena grows outward from the centre top. onServerTick advances the build,
 * which paces block writes over the 600 ticks and spawns a Sepulchre Anchorite on each satellite
 * at tick 300. Once everything is placed and the time has run out, it calls
 * AdapticonBossSequenceManager.onAdapticonArenaFinished with the position above the centre.
 */
package net.mcreator.thedulling.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.mcreator.thedulling.AdapticonBossSequenceManager;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AdapticonArenaSequenceManager {
	/**
	 * Every island top uses this y; only the x and z of the position passed to start are kept.
	 */
	private static final int TOP_Y = 280;

	private static final int MAIN_RADIUS = 16;
	private static final int MAIN_CONE_DEPTH = 40;
	private static final int SATELLITE_RADIUS = 8;
	private static final int SATELLITE_CONE_DEPTH = 20;
	/**
	 * With a main radius of 16 and a satellite radius of 8, each bridge spans roughly d = 17.5 to
	 * 24.5 from the centre, which is about 8 cross-sections.
	 */
	private static final double SATELLITE_DISTANCE = 34.0;

	private static final int TOTAL_BUILD_TICKS = 600;
	private static final int ANCHORITE_SPAWN_TICK = 300; // halfway through arena build phase

	private static final int SATELLITE_PILLAR_MIN_HEIGHT = 8;
	private static final int SATELLITE_PILLAR_MAX_HEIGHT = 12;

	/**
	 * Static and shared across the server. start clears the list before adding one build, so it
	 * holds at most one build.
	 */
	private static final List<ActiveBuild> ACTIVE_BUILDS = new ArrayList<>();

	private AdapticonArenaSequenceManager() {
	}

	public static boolean hasActiveBuild() {
		return !ACTIVE_BUILDS.isEmpty();
	}

	public static void start(ServerLevel level, BlockPos centerTop) {
		// Silently ignores null arguments and any level other than Level.f_46428_.
		if (level == null || !level.m_46472_().equals(Level.f_46428_) || centerTop == null)
			return;

		// Starting again discards the running build, including unplaced blocks, the pending
		// anchorite spawn and the pending finish callback.
		ACTIVE_BUILDS.clear();

		int centerX = centerTop.m_123341_();
		int centerZ = centerTop.m_123343_();
		List<BlockPos> satelliteCenters = new ArrayList<>();
		List<BlockPos> placements = generatePlacements(centerX, TOP_Y, centerZ, satelliteCenters);
		ACTIVE_BUILDS.add(new ActiveBuild(centerX, TOP_Y, centerZ, placements, satelliteCenters));
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (ACTIVE_BUILDS.isEmpty())
			return;

		// Builds always tick against the level fetched here, not the level object that was passed
		// to start.
		ServerLevel overworld = event.getServer().m_129880_(Level.f_46428_);
		if (overworld == null)
			return;

		Iterator<ActiveBuild> iterator = ACTIVE_BUILDS.iterator();
		while (iterator.hasNext()) {
			ActiveBuild build = iterator.next();
			// tick returns true once the build has finished; the iterator removes it without
			// breaking the loop.
			if (build.tick(overworld))
				iterator.remove();
		}
	}

	/**
	 * satelliteCenters is filled as a second output. The shared seen set makes each position
	 * appear once, even where cones, pillars and bridges overlap.
	 */
	private static List<BlockPos> generatePlacements(int centerX, int topY, int centerZ, List<BlockPos> satelliteCenters) {
		List<BlockPos> placements = new ArrayList<>();
		java.util.Set<BlockPos> seen = new HashSet<>();

		generateIslandCone(centerX, topY, centerZ, MAIN_RADIUS, MAIN_CONE_DEPTH, placements, seen);

		// The seed depends only on the centre x and z, so the same centre always yields the same
		// satellite angles, pillar spacing and pillar heights.
		long seed = (centerX * 341873128712L) ^ (centerZ * 132897987541L) ^ 0xADA071C0BBL;
		Random random = new Random(seed);
		double baseAngle = random.nextDouble() * Math.PI * 2.0;
		for (int i = 0; i < 3; i++) {
			double angle = baseAngle + i * (Math.PI * 2.0 / 3.0);
			int sx = centerX + (int) Math.round(Math.cos(angle) * SATELLITE_DISTANCE);
			int sz = centerZ + (int) Math.round(Math.sin(angle) * SATELLITE_DISTANCE);
			BlockPos satelliteCenter = new BlockPos(sx, topY, sz);
			satelliteCenters.add(satelliteCenter);

			generateIslandCone(sx, topY, sz, SATELLITE_RADIUS, SATELLITE_CONE_DEPTH, placements, seen);
			generateSatelliteEdgePillars(sx, topY, sz, placements, seen, random);
			generateFragmentedBridge(centerX, topY, centerZ, sx, sz, placements, seen);
		}

		BlockPos centerTop = new BlockPos(centerX, topY, centerZ);
		// Orders positions by weighted distance from the centre top, and breaks ties with the
		// higher y first. This order is the order in which blocks appear.
		placements.sort(Comparator.comparingDouble((BlockPos pos) -> orderDistanceSq(centerTop, pos)).thenComparing((pos) -> -pos.m_123342_()));
		return placements;
	}

	private static void generateIslandCone(int centerX, int topY, int centerZ, int maxRadius, int coneDepth, List<BlockPos> placements, java.util.Set<BlockPos> seen) {
		for (int depth = 0; depth <= coneDepth; depth++) {
			int y = topY - depth;

			// t = 1 at flat top, t = 0 at apex (single block).
			double t = 1.0 - ((double) depth / (double) coneDepth);

			// Nonlinear taper: keeps upper body broad, then rapidly pinches to a point.
			double rawRadius = maxRadius * Math.pow(Math.max(0.0, t), 0.68);
			// Example for the main cone at depth 20 of 40: t = 0.5, and 0.5^0.68 ≈ 0.624, so
			// rawRadius ≈ 9.99 and radius is 10. Every layer except the last has a radius of at
			// least 1.
			int radius;
			if (depth == coneDepth) {
				radius = 0;
			} else {
				radius = Math.max(1, (int) Math.ceil(rawRadius));
			}

			// The scan reaches one block past the radius so that positive noise can push the edge
			// outward.
			for (int dx = -radius - 1; dx <= radius + 1; dx++) {
				for (int dz = -radius - 1; dz <= radius + 1; dz++) {
					double d = Math.sqrt((dx * dx) + (dz * dz));
					boolean place;

					if (depth == 0) {
						// Flat circular slab top.
						place = d <= maxRadius;
					} else if (radius <= 0) {
						// Single apex point.
						place = dx == 0 && dz == 0;
					} else {
						// Noisy wobbled edge for non-smooth silhouettes.
						double noise = edgeNoise(centerX + dx, y, centerZ + dz);
						double edgeRadius = rawRadius + noise;
						// Blocks within rawRadius - 1 are always placed. Near the rim, the noise
						// range of -0.35 to 0.60 can pull the edge in by up to 0.35 or push it out
						// by up to 0.6.
						place = d <= rawRadius - 1.0 || d <= edgeRadius;
					}

					if (place)
						addPlacement(new BlockPos(centerX + dx, y, centerZ + dz), placements, seen);
				}
			}
		}
	}

	private static void generateSatelliteEdgePillars(int centerX, int topY, int centerZ, List<BlockPos> placements, java.util.Set<BlockPos> seen, Random random) {
		// Step by an arc length of 3..4 blocks along the satellite rim, one full turn from a random
		// start angle.
		double startAngle = random.nextDouble() * Math.PI * 2.0;
		// Each step is an arc of 3 to 4 blocks divided by the radius 8, so one full turn places
		// about 13 to 17 pillars.
		for (double angle = startAngle; angle < startAngle + Math.PI * 2.0; angle += (3.0 + random.nextDouble() * 1.0) / 8.0) {
			// A radius of 8.35 puts the pillars at or just past the edge of the radius-8 top disc;
			// they rise from topY + 1.
			int baseX = centerX + (int) Math.round(Math.cos(angle) * 8.35);
			int baseZ = centerZ + (int) Math.round(Math.sin(angle) * 8.35);
			int height = SATELLITE_PILLAR_MIN_HEIGHT + random.nextInt((SATELLITE_PILLAR_MAX_HEIGHT - SATELLITE_PILLAR_MIN_HEIGHT) + 1);
			for (int h = 1; h <= height; h++)
				addPlacement(new BlockPos(baseX, topY + h, baseZ), placements, seen);

			// About half of the pillars get one extra block, so total heights range from 8 to 13.
			if (random.nextBoolean())
				addPlacement(new BlockPos(baseX, topY + height + 1, baseZ), placements, seen);
		}
	}

	private static void generateFragmentedBridge(int centerX, int topY, int centerZ, int satelliteX, int satelliteZ, List<BlockPos> placements, java.util.Set<BlockPos> seen) {
		double vx = satelliteX - centerX;
		double vz = satelliteZ - centerZ;
		double len = Math.sqrt((vx * vx) + (vz * vz));
		if (len < 0.001)
			return;

		double nx = vx / len;
		double nz = vz / len;
		// (px, pz) is the unit perpendicular to the bridge direction and offsets the extra width.
		double px = -nz;
		double pz = nx;

		double start = MAIN_RADIUS + 1.5;
		double end = len - SATELLITE_RADIUS - 1.5;
		for (double d = start; d <= end; d += 1.0) {
			int step = (int) Math.round(d);
			// One hash per bridge and step decides three things: a missing cross-section (1 in 6),
			// a width of three blocks (1 in 5), and a per-column drop of one block. This makes the
			// broken pattern repeatable.
			long hash = bridgeHash(centerX, centerZ, satelliteX, satelliteZ, step);

			// Fragment intentionally: some cross-sections are missing.
			if ((Math.floorMod(hash, 6)) == 0)
				continue;

			int halfWidth = (Math.floorMod(hash, 5) == 0) ? 1 : 0;
			for (int w = -halfWidth; w <= halfWidth; w++) {
				int x = (int) Math.round(centerX + nx * d + px * w);
				int z = (int) Math.round(centerZ + nz * d + pz * w);
				int y = topY;

				// Occasional step-down portions for broken bridge shape.
				if ((Math.floorMod(hash + (w * 31L), 11)) == 0)
					y = topY - 1;

				addPlacement(new BlockPos(x, y, z), placements, seen);
			}
		}
	}

	/**
	 * seen.add returns false for a position that is already claimed, so the first generator to
	 * reach a position keeps it.
	 */
	private static void addPlacement(BlockPos pos, List<BlockPos> placements, java.util.Set<BlockPos> seen) {
		if (seen.add(pos))
			placements.add(pos);
	}

	/**
	 * Vertical distance counts at 0.35 weight. A block 10 below the centre sorts like one about
	 * 5.9 blocks away horizontally, because 100 × 0.35 = 35 ≈ 5.9².
	 */
	private static double orderDistanceSq(BlockPos centerTop, BlockPos pos) {
		double dx = pos.m_123341_() - centerTop.m_123341_();
		double dy = pos.m_123342_() - centerTop.m_123342_();
		double dz = pos.m_123343_() - centerTop.m_123343_();
		// Lightly favor upper/top-first for nicer visual build ordering.
		return (dx * dx) + (dz * dz) + (dy * dy * 0.35);
	}

	/**
	 * Hashes the coordinates to a fixed value from -0.35 to 0.60, so the same block always gets
	 * the same edge wobble.
	 */
	private static double edgeNoise(int x, int y, int z) {
		long n = (x * 73428767L) ^ (y * 912931L) ^ (z * 42317861L);
		n = (n << 13) ^ n;
		// The mask keeps 31 non-negative bits, so normalized stays within 0 to 1 despite long
		// overflow.
		long hashed = (n * (n * n * 15731L + 789221L) + 1376312589L) & 0x7fffffffL;
		double normalized = (double) hashed / 2147483647.0; // 0..1
		// Noise range tuned for "non-smooth" edges but still readable silhouettes.
		return -0.35 + (normalized * 0.95);
	}

	/**
	 * Xor-and-multiply mixing of the five ints. Overflow wraps and the result can be negative,
	 * which is why callers use floorMod.
	 */
	private static long bridgeHash(int centerX, int centerZ, int satelliteX, int satelliteZ, int step) {
		long n = 1469598103934665603L;
		n ^= centerX;
		n *= 1099511628211L;
		n ^= centerZ;
		n *= 1099511628211L;
		n ^= satelliteX;
		n *= 1099511628211L;
		n ^= satelliteZ;
		n *= 1099511628211L;
		n ^= step;
		n *= 1099511628211L;
		return n;
	}

	/**
	 * Drops any build immediately; no finish callback is sent for it.
	 */
	public static void clearActiveBuilds() {
		ACTIVE_BUILDS.clear();
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		clearActiveBuilds();
	}

	private static final class ActiveBuild {
		private final int centerX;
		private final int topY;
		private final int centerZ;
		private final List<BlockPos> placements;
		private final List<BlockPos> satelliteCenters;
		/**
		 * age counts tick calls since start; placementIndex is the next unwritten position in the
		 * sorted list.
		 */
		private int age;
		private int placementIndex;
		private boolean spawnedAnchorites;
		private boolean finishedCallbackSent;

		private ActiveBuild(int centerX, int topY, int centerZ, List<BlockPos> placements, List<BlockPos> satelliteCenters) {
			this.centerX = centerX;
			this.topY = topY;
			this.centerZ = centerZ;
			this.placements = placements;
			this.satelliteCenters = satelliteCenters;
		}

		private boolean tick(ServerLevel level) {
			age++;

			if (!spawnedAnchorites && age >= ANCHORITE_SPAWN_TICK) {
				spawnedAnchorites = true;
				spawnSatelliteAnchorites(level);
			}

			int remainingBlocks = placements.size() - placementIndex;
			if (remainingBlocks > 0) {
				// Spreads the remaining blocks over the remaining ticks using ceiling division.
				// For example, 6000 blocks at age 1 gives 600 ticks, so 10 blocks per tick. From
				// age 600 onward, remainingTicks is 1 and all leftover blocks are written at once.
				int remainingTicks = Math.max(1, (TOTAL_BUILD_TICKS - age + 1));
				int blocksThisTick = Math.max(1, (remainingBlocks + remainingTicks - 1) / remainingTicks);
				for (int i = 0; i < blocksThisTick && placementIndex < placements.size(); i++) {
					BlockPos pos = placements.get(placementIndex++);
					level.m_7731_(pos, ThedullingModBlocks.DULLSTONE.get().m_49966_(), 3);
				}
			}

			// Finishing needs all blocks placed, the anchorites spawned and age at least 600.
			// Pacing ends block writes by tick 600, and the spawn happens at tick 300.
			if (placementIndex >= placements.size() && spawnedAnchorites && age >= TOTAL_BUILD_TICKS) {
				if (!finishedCallbackSent) {
					finishedCallbackSent = true;
					placeBeaconAndFinish(level);
				}
				return true;
			}

			return false;
		}

		private void spawnSatelliteAnchorites(ServerLevel level) {
			// Writes a block at each satellite centre, then puts the entity centred one block
			// above it with a random yaw.
			for (BlockPos center : satelliteCenters) {
				// Ensure a visible summoning platform on each satellite before Anchorite appears.
				level.m_7731_(center, ThedullingModBlocks.DULLSTONE.get().m_49966_(), 3);

				Entity entity = ThedullingModEntities.SEPULCHRE_ANCHORITE.get().m_20615_(level);
				// If entity creation returns null, that satellite gets no anchorite and there is
				// no retry.
				if (entity == null)
					continue;
				entity.m_7678_(center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
				level.m_7967_(entity);
			}
		}

		private void placeBeaconAndFinish(ServerLevel level) {
			// The centre floor block is rewritten before the callback, which receives the position
			// directly above it.
			BlockPos centerFloor = new BlockPos(centerX, topY, centerZ);
			BlockPos beaconPos = new BlockPos(centerX, topY + 1, centerZ);
			level.m_7731_(centerFloor, ThedullingModBlocks.DULLSTONE.get().m_49966_(), 3);
			AdapticonBossSequenceManager.onAdapticonArenaFinished(level, beaconPos);
		}
	}
}
