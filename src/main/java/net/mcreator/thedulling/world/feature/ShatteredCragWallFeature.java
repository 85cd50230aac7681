/*
 * Raises curved stone ridges across the shattered_crags biome from a network of seeded spline
 * segments shared by every chunk. The entry method gathers the segments near the chunk, then picks
 * the best-matching segment for each column. It builds a banded cross-section of blocks along that
 * segment's normal and scatters two kinds of cover just past each face. Segment layout, edge
 * choice and all per-column noise come only from hashes of the world seed, coordinates and salts.
 * Any chunk therefore rebuilds the same segments without shared state or call order.
 */
package net.mcreator.thedulling.world.feature;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.phys.Vec3;

/*
 * Procedural ridge walls for Shattered Crags.
 * Structure is generated from deterministic background spline segments so neighboring chunks connect seamlessly.
 */
public class ShatteredCragWallFeature extends Feature<NoneFeatureConfiguration> {
	/**
	 * Biome key compared against the biome at each column; columns in any other biome get neither
	 * wall nor cover.
	 */
	private static final ResourceKey<Biome> SHATTERED_CRAGS = ResourceKey.m_135785_(Registries.f_256952_,
			new ResourceLocation("thedulling", "shattered_crags"));

	/**
	 * One candidate node lies in each 88-by-88 block cell, and segments join nodes of neighbouring
	 * cells.
	 */
	private static final int CELL_SIZE = 88;
	/**
	 * Keeps each node at least 14 blocks inside its cell, so the jitter range is 88 - 2 * 14 = 60.
	 */
	private static final int CELL_MARGIN = 14;
	/**
	 * Cells searched on each side of the chunk centre's cell, giving a 5 by 5 block of cells.
	 */
	private static final int CELL_SEARCH_RADIUS = 2;
	private static final int MIN_BASE_HEIGHT = 18;
	private static final int MAX_BASE_HEIGHT = 42;
	/**
	 * Bounds for a segment's base half thickness in blocks, before per-column noise scales it by
	 * 0.75 to 1.25.
	 */
	private static final double MIN_HALF_THICKNESS = 0.85;
	private static final double MAX_HALF_THICKNESS = 2.35;
	/**
	 * Coarse samples per curve are t = 0, 0.05, ... 1.0, which is 21 points.
	 */
	private static final int SEGMENT_SAMPLES = 20;

	public ShatteredCragWallFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		BlockPos origin = context.m_159777_();
		long seed = level.m_7328_();

		// With 16 columns from chunkMinX to chunkMaxX, an origin at x = -5 falls in chunk -1,
		// covering x = -16 to -1.
		int chunkX = SectionPos.m_123171_(origin.m_123341_());
		int chunkZ = SectionPos.m_123171_(origin.m_123343_());
		int chunkMinX = SectionPos.m_123223_(chunkX);
		int chunkMinZ = SectionPos.m_123223_(chunkZ);
		int chunkMaxX = chunkMinX + 15;
		int chunkMaxZ = chunkMinZ + 15;

		List<WallSegment> segments = buildRelevantSegments(seed, chunkMinX, chunkMaxX, chunkMinZ, chunkMaxZ);
		// With no nearby segment, nothing is placed and the method reports false.
		if (segments.isEmpty())
			return false;

		boolean placedAny = false;
		for (int x = chunkMinX; x <= chunkMaxX; x++) {
			for (int z = chunkMinZ; z <= chunkMaxZ; z++) {
				int surfaceY = surfaceY(level, x, z);
				// Columns whose surface is within one of the lower value from m_141937_, or lie
				// outside the crags biome, are skipped.
				if (surfaceY <= level.m_141937_() + 1 || !isShatteredCrags(level, x, surfaceY, z))
					continue;

				ColumnHit hit = evaluateColumn(x, z, segments);
				if (hit == null)
					continue;

				// Cover is tried for every hit column, even where every wall block was refused.
				placedAny |= placeWallColumn(level, x, surfaceY, z, hit);
				decorateBaseSnow(level, x, surfaceY, z, hit, chunkMinX, chunkMaxX, chunkMinZ, chunkMaxZ);
			}
		}
		return placedAny;
	}

	/**
	 * Collects the segments whose padded bounds come near this chunk. Each edge is proposed only
	 * from its lower-coordinate cell (east, south and south-east), so no segment appears twice.
	 * Edge choice hashes both endpoints, so every chunk makes the same decision for a given edge.
	 */
	private List<WallSegment> buildRelevantSegments(long seed, int chunkMinX, int chunkMaxX, int chunkMinZ, int chunkMaxZ) {
		List<WallSegment> out = new ArrayList<>();
		int centerX = (chunkMinX + chunkMaxX) >> 1;
		int centerZ = (chunkMinZ + chunkMaxZ) >> 1;
		int cellX = Math.floorDiv(centerX, CELL_SIZE);
		int cellZ = Math.floorDiv(centerZ, CELL_SIZE);
		// Pads each segment's control-point box by 48 blocks before the chunk overlap test.
		double inflate = 48.0;

		for (int cx = cellX - CELL_SEARCH_RADIUS; cx <= cellX + CELL_SEARCH_RADIUS; cx++) {
			for (int cz = cellZ - CELL_SEARCH_RADIUS; cz <= cellZ + CELL_SEARCH_RADIUS; cz++) {
				Node from = getNode(seed, cx, cz);

				// Orthogonal edges exist with chance 0.78 and diagonal ones with 0.24; each kind
				// uses its own salt so the decisions are independent.
				if (edgeChance(seed, cx, cz, cx + 1, cz, 659918L, 0.78)) {
					Node to = getNode(seed, cx + 1, cz);
					WallSegment segment = buildSegment(seed, from, to, false);
					if (segment != null && segment.intersectsChunk(chunkMinX, chunkMaxX, chunkMinZ, chunkMaxZ, inflate))
						out.add(segment);
				}
				if (edgeChance(seed, cx, cz, cx, cz + 1, 729823L, 0.78)) {
					Node to = getNode(seed, cx, cz + 1);
					WallSegment segment = buildSegment(seed, from, to, false);
					if (segment != null && segment.intersectsChunk(chunkMinX, chunkMaxX, chunkMinZ, chunkMaxZ, inflate))
						out.add(segment);
				}
				if (edgeChance(seed, cx, cz, cx + 1, cz + 1, 799727L, 0.24)) {
					Node to = getNode(seed, cx + 1, cz + 1);
					WallSegment segment = buildSegment(seed, from, to, true);
					if (segment != null && segment.intersectsChunk(chunkMinX, chunkMaxX, chunkMinZ, chunkMaxZ, inflate))
						out.add(segment);
				}
			}
		}
		return out;
	}

	/**
	 * Picks, among segments close enough, the one whose spine the column sits nearest relative to
	 * its local half thickness. Returns null when no segment's local thickness reaches the column.
	 */
	private ColumnHit evaluateColumn(int x, int z, List<WallSegment> segments) {
		double px = x + 0.5;
		double pz = z + 0.5;
		ColumnHit best = null;
		double bestScore = -1.0;

		for (WallSegment seg : segments) {
			// Cheap box test before curve sampling; 12 blocks exceeds the largest possible half
			// thickness of (2.35 + 0.25) * 1.25 = 3.25.
			if (!seg.nearChunkColumn(px, pz, 12.0))
				continue;
			NearestSample nearest = nearestPointOnSegment(seg, px, pz);
			if (nearest == null)
				continue;

			// Noise is salted with the segment, so two walls crossing the same column vary
			// independently.
			double thicknessNoise = 0.75 + 0.50 * coordNoise(x, z, 0x5BL ^ seg.seedSalt);
			double halfThickness = seg.baseHalfThickness * thicknessNoise;
			if (nearest.distance > halfThickness)
				continue;

			double widthFactor = 1.0 - (nearest.distance / Math.max(halfThickness, 0.001));
			widthFactor = Mth.m_14008_(widthFactor, 0.0, 1.0);
			double heightNoise = 0.72 + 0.58 * coordNoise(x, z, 0x39L ^ seg.seedSalt);
			// Example: base 30, heightNoise 1.0, widthFactor 0.5 gives 30 * 1.0 * 0.86 = 25.8,
			// rounded to 26, then shifted by up to plus or minus 5 and floored at 10.
			int height = (int) Math.round(seg.baseHeight * heightNoise * (0.72 + 0.28 * widthFactor));
			height += (int) Math.round((coordNoise(x, z, 0x309L ^ seg.seedSalt) - 0.5) * 10.0);
			height = Math.max(10, height);

			// widthFactor dominates, and height adds at most a few hundredths, mainly breaking
			// near ties.
			double score = widthFactor + height * 0.001;
			if (score > bestScore) {
				Vec3 tangent = cubicBezierDerivative(seg.start, seg.ctrl1, seg.ctrl2, seg.end, nearest.t);
				// A near-zero tangent leaves no usable normal, so the segment is dropped even if
				// it scored best.
				if (tangent.m_82556_() < 1.0e-6)
					continue;
				// The tangent is flattened to XZ and normalized; rotating (x, z) to (-z, x) gives
				// the horizontal normal along which the cross-section is laid out.
				tangent = new Vec3(tangent.f_82479_, 0.0, tangent.f_82481_).m_82541_();
				Vec3 normal = new Vec3(-tangent.f_82481_, 0.0, tangent.f_82479_);
				best = new ColumnHit(seg.seedSalt, normal, halfThickness, height);
				bestScore = score;
			}
		}
		return best;
	}

	/**
	 * Approximates the closest curve point in XZ with 21 coarse samples. Seven more t values then
	 * search a window of plus or minus 0.05 around the best, clamped to 0 to 1. Always returns a
	 * sample, so the caller's null check never fires here.
	 */
	private NearestSample nearestPointOnSegment(WallSegment seg, double px, double pz) {
		double bestDistSq = Double.MAX_VALUE;
		double bestT = 0.0;
		for (int i = 0; i <= SEGMENT_SAMPLES; i++) {
			double t = i / (double) SEGMENT_SAMPLES;
			Vec3 p = cubicBezier(seg.start, seg.ctrl1, seg.ctrl2, seg.end, t);
			double dx = p.f_82479_ - px;
			double dz = p.f_82481_ - pz;
			double distSq = dx * dx + dz * dz;
			if (distSq < bestDistSq) {
				bestDistSq = distSq;
				bestT = t;
			}
		}

		double refineStart = Math.max(0.0, bestT - 0.05);
		double refineEnd = Math.min(1.0, bestT + 0.05);
		for (int i = 0; i <= 6; i++) {
			double t = Mth.m_14139_(i / 6.0, refineStart, refineEnd);
			Vec3 p = cubicBezier(seg.start, seg.ctrl1, seg.ctrl2, seg.end, t);
			double dx = p.f_82479_ - px;
			double dz = p.f_82481_ - pz;
			double distSq = dx * dx + dz * dz;
			if (distSq < bestDistSq) {
				bestDistSq = distSq;
				bestT = t;
			}
		}
		return new NearestSample(bestT, Math.sqrt(bestDistSq));
	}

	/**
	 * Lays a cross-section of columns along the normal, each sitting on its own surface. Offsets
	 * can fall outside the current chunk, unlike the cover placement which checks chunk bounds.
	 */
	private boolean placeWallColumn(WorldGenLevel level, int centerX, int surfaceY, int centerZ, ColumnHit hit) {
		boolean placedAny = false;
		int widthSteps = Math.max(1, Mth.m_14165_(hit.halfThickness + 1.15));
		// Sinks the wall 1 or 2 blocks below the surface, and 3 only when the noise is exactly
		// 1.0.
		int embed = 1 + (int) Math.floor(coordNoise(centerX, centerZ, 0x4D2L ^ hit.seedSalt) * 2.0);

		for (int i = -widthSteps; i <= widthSteps; i++) {
			double off = i;
			double abs = Math.abs(off);
			// Jitters the edge by up to 0.4 either way, so faces are ragged rather than straight.
			double allowed = hit.halfThickness + (coordNoise(centerX + i, centerZ - i, 0x22BL ^ hit.seedSalt) - 0.5) * 0.8;
			if (abs > allowed)
				continue;

			int x = Mth.m_14107_(centerX + hit.normal.f_82479_ * off);
			int z = Mth.m_14107_(centerZ + hit.normal.f_82481_ * off);
			int yBase = surfaceY(level, x, z);
			if (yBase <= level.m_141937_() + 1 || !isShatteredCrags(level, x, yBase, z))
				continue;

			double widthFactor = 1.0 - (abs / Math.max(hit.halfThickness, 0.001));
			widthFactor = Mth.m_14008_(widthFactor, 0.0, 1.0);
			// Outer columns keep 62 percent of the hit height and the centre keeps all of it,
			// before the plus or minus 4 noise and the floor of 8.
			int colHeight = Math.max(8, (int) Math.round(hit.height * (0.62 + 0.38 * widthFactor)));
			colHeight += (int) Math.round((coordNoise(x, z, 0x7A69L ^ hit.seedSalt) - 0.5) * 8.0);
			colHeight = Math.max(8, colHeight);

			int total = colHeight + embed;
			for (int dy = -embed; dy < colHeight; dy++) {
				int y = yBase + dy;
				BlockPos pos = new BlockPos(x, y, z);
				// Bands run from the bottom of the embedded part; with total 12, indices 0 to 3
				// take the first state, 4 to 7 the second and 8 to 11 the third.
				BlockState state = chooseBandState(dy + embed, total);
				// Refused positions are skipped one block at a time, so the rest of the column is
				// still written.
				if (!canReplaceCrag(level, pos))
					continue;
				level.m_7731_(pos, state, 2);
				placedAny = true;
			}
		}
		return placedAny;
	}

	/**
	 * On both sides of the wall, tries two spots at distance halfThickness + 1 + d plus up to 1 of
	 * noise, so roughly 1 to 3 blocks past each face. Only spots inside the current chunk are
	 * used.
	 */
	private void decorateBaseSnow(WorldGenLevel level, int centerX, int surfaceY, int centerZ, ColumnHit hit, int chunkMinX, int chunkMaxX, int chunkMinZ, int chunkMaxZ) {
		for (int side = -1; side <= 1; side += 2) {
			for (int d = 0; d < 2; d++) {
				double dist = hit.halfThickness + 1.0 + d + coordNoise(centerX + side * d, centerZ - side * d, 0x2329L ^ hit.seedSalt);
				int x = Mth.m_14107_(centerX + hit.normal.f_82479_ * dist * side);
				int z = Mth.m_14107_(centerZ + hit.normal.f_82481_ * dist * side);
				if (x < chunkMinX || x > chunkMaxX || z < chunkMinZ || z > chunkMaxZ)
					continue;

				int y = surfaceY(level, x, z);
				if (y <= level.m_141937_() + 1 || !isShatteredCrags(level, x, y, z))
					continue;

				BlockPos placePos = new BlockPos(x, y + 1, z);
				BlockPos groundPos = placePos.m_7495_();
				// Needs the spot above the surface to pass the first check and the ground below to
				// fail the second, else nothing is placed.
				if (!level.m_46859_(placePos) || level.m_8055_(groundPos).m_60795_())
					continue;

				// About 20 percent of spots take the first state and 24 percent the second; the
				// rest stay unchanged.
				double n = coordNoise(x, z, 0x67932L ^ hit.seedSalt);
				if (n > 0.80)
					level.m_7731_(placePos, Blocks.f_152499_.m_49966_(), 2);
				else if (n > 0.56)
					level.m_7731_(placePos, Blocks.f_50127_.m_49966_(), 2);
			}
		}
	}

	/**
	 * Example: cell 2 has base 176, so the node x lies from 190.5 to 250.5, or 250.5 + 60 only
	 * when the unit value is exactly 1.0.
	 */
	private Node getNode(long seed, int cellX, int cellZ) {
		long h = mix(seed, cellX, cellZ, 0x1234ABCDL);
		int baseX = cellX * CELL_SIZE;
		int baseZ = cellZ * CELL_SIZE;
		int jitterRange = CELL_SIZE - CELL_MARGIN * 2;
		int jx = (int) Math.floor(unsignedUnit(h) * jitterRange);
		int jz = (int) Math.floor(unsignedUnit(Long.rotateLeft(h, 17)) * jitterRange);
		int x = baseX + CELL_MARGIN + jx;
		int z = baseZ + CELL_MARGIN + jz;
		return new Node(cellX, cellZ, x + 0.5, z + 0.5);
	}

	/**
	 * Returns null when the endpoints lie closer than 22 blocks, else a curve whose two inner
	 * control points sit 28 and 72 percent along the chord, pushed sideways.
	 */
	private WallSegment buildSegment(long seed, Node from, Node to, boolean diagonal) {
		Vec3 start = new Vec3(from.x, 0.0, from.z);
		Vec3 end = new Vec3(to.x, 0.0, to.z);
		Vec3 flat = end.m_82546_(start);
		double span = Math.sqrt(flat.f_82479_ * flat.f_82479_ + flat.f_82481_ * flat.f_82481_);
		if (span < CELL_SIZE * 0.25)
			return null;

		Vec3 dir = new Vec3(flat.f_82479_, 0.0, flat.f_82481_).m_82541_();
		Vec3 perp = new Vec3(-dir.f_82481_, 0.0, dir.f_82479_);
		// The salt depends on both cells and the edge kind, so each segment gets its own bends,
		// size and noise stream.
		long salt = mix(seed, from.cellX * 7349L + to.cellX * 9151L, from.cellZ * 193L + to.cellZ * 1223L, diagonal ? 99L : 0x21L);

		double curve1 = randBetween(salt, 0, -30.0, 30.0);
		double curve2 = randBetween(salt, 1, -30.0, 30.0);
		if (diagonal) {
			curve1 *= 1.2;
			curve2 *= 1.2;
		}

		Vec3 ctrl1 = start.m_82549_(flat.m_82490_(0.28)).m_82549_(perp.m_82490_(curve1));
		Vec3 ctrl2 = start.m_82549_(flat.m_82490_(0.72)).m_82549_(perp.m_82490_(curve2));

		double baseHalfThickness = MIN_HALF_THICKNESS + unsignedUnit(Long.rotateLeft(salt, 11)) * (MAX_HALF_THICKNESS - MIN_HALF_THICKNESS);
		// floor(u * 25) gives heights 18 to 42, and 43 only when u is exactly 1.0; diagonals add 4
		// and a quarter block of thickness.
		int baseHeight = MIN_BASE_HEIGHT + (int) Math.floor(unsignedUnit(Long.rotateLeft(salt, 29)) * (MAX_BASE_HEIGHT - MIN_BASE_HEIGHT + 1));
		if (diagonal) {
			baseHalfThickness += 0.25;
			baseHeight += 4;
		}
		return new WallSegment(salt, start, ctrl1, ctrl2, end, baseHalfThickness, baseHeight);
	}

	/**
	 * True when the hashed value for this ordered pair of cells falls below chance.
	 */
	private boolean edgeChance(long seed, int ax, int az, int bx, int bz, long salt, double chance) {
		return unsignedUnit(mix(seed, ax * 9127L + bx * 1237L, az * 4481L + bz * 811L, salt)) < chance;
	}

	/**
	 * Splits the column into thirds by relative position; with totalHeight 1, the divisor is kept
	 * at 1 to avoid dividing by zero.
	 */
	private BlockState chooseBandState(int index, int totalHeight) {
		double t = index / (double) Math.max(1, totalHeight - 1);
		if (t < 1.0 / 3.0)
			return Blocks.f_50354_.m_49966_();
		if (t < 2.0 / 3.0)
			return Blocks.f_50568_.m_49966_();
		return Blocks.f_50126_.m_49966_();
	}

	/**
	 * Rejects, in turn, positions the first level check flags, those holding one specific block,
	 * and those failing the fluid state test; anything else is overwritten.
	 */
	private boolean canReplaceCrag(WorldGenLevel level, BlockPos pos) {
		if (level.m_151570_(pos))
			return false;
		BlockState existing = level.m_8055_(pos);
		if (existing.m_60713_(Blocks.f_50752_))
			return false;
		if (!existing.m_60819_().m_76178_())
			return false;
		return true;
	}

	/**
	 * One below the WORLD_SURFACE_WG heightmap value, which is the topmost block in the column.
	 */
	private int surfaceY(WorldGenLevel level, int x, int z) {
		return level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
	}

	private boolean isShatteredCrags(WorldGenLevel level, int x, int y, int z) {
		return level.m_204166_(new BlockPos(x, y, z)).m_203565_(SHATTERED_CRAGS);
	}

	private Vec3 cubicBezier(Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, double t) {
		double it = 1.0 - t;
		double it2 = it * it;
		double t2 = t * t;
		return p0.m_82490_(it2 * it).m_82549_(p1.m_82490_(3.0 * it2 * t)).m_82549_(p2.m_82490_(3.0 * it * t2)).m_82549_(p3.m_82490_(t2 * t));
	}

	private Vec3 cubicBezierDerivative(Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, double t) {
		double it = 1.0 - t;
		Vec3 firstDelta = p1.m_82546_(p0).m_82490_(3.0 * it * it);
		Vec3 secondDelta = p2.m_82546_(p1).m_82490_(6.0 * it * t);
		Vec3 thirdDelta = p3.m_82546_(p2).m_82490_(3.0 * t * t);
		return firstDelta.m_82549_(secondDelta).m_82549_(thirdDelta);
	}

	/**
	 * Seeded with a fixed constant rather than the world seed, so only the salt ties this noise to
	 * a segment.
	 */
	private double coordNoise(int x, int z, long salt) {
		return unsignedUnit(mix(0x9E3779B97F4A7C15L, x, z, salt));
	}

	/**
	 * Takes the top 24 bits and scales them to 0 to 1 inclusive.
	 */
	private double unsignedUnit(long value) {
		long bits = (value >>> 40) & 0xFFFFFFL;
		return bits / (double) 0xFFFFFFL;
	}

	/**
	 * Deterministic 64-bit hash of seed, two coordinates and salt; equal inputs always give equal
	 * output, which keeps chunks in agreement.
	 */
	private long mix(long seed, long a, long b, long salt) {
		long h = seed ^ salt;
		h ^= a * 0x9E3779B97F4A7C15L;
		h ^= b * 0xC2B2AE3D27D4EB4FL;
		h ^= h >>> 30;
		h *= 0xBF58476D1CE4E5B9L;
		h ^= h >>> 27;
		h *= 0x94D049BB133111EBL;
		h ^= h >>> 31;
		return h;
	}

	/**
	 * Rotating by 13 or 26 bits reads different bit windows of one salt for the two curve offsets.
	 */
	private double randBetween(long salt, int index, double min, double max) {
		double n = unsignedUnit(Long.rotateLeft(salt, 13 * (index + 1)));
		return min + n * (max - min);
	}

	private static final class Node {
		private final int cellX;
		private final int cellZ;
		private final double x;
		private final double z;

		private Node(int cellX, int cellZ, double x, double z) {
			this.cellX = cellX;
			this.cellZ = cellZ;
			this.x = x;
			this.z = z;
		}
	}

	/**
	 * Bounds come from the four control points; a cubic Bezier curve stays within their convex
	 * hull, so the box contains the whole curve.
	 */
	private static final class WallSegment {
		private final long seedSalt;
		private final Vec3 start;
		private final Vec3 ctrl1;
		private final Vec3 ctrl2;
		private final Vec3 end;
		private final double baseHalfThickness;
		private final int baseHeight;
		private final double minX;
		private final double maxX;
		private final double minZ;
		private final double maxZ;

		private WallSegment(long seedSalt, Vec3 start, Vec3 ctrl1, Vec3 ctrl2, Vec3 end, double baseHalfThickness, int baseHeight) {
			this.seedSalt = seedSalt;
			this.start = start;
			this.ctrl1 = ctrl1;
			this.ctrl2 = ctrl2;
			this.end = end;
			this.baseHalfThickness = baseHalfThickness;
			this.baseHeight = baseHeight;

			minX = Math.min(Math.min(start.f_82479_, ctrl1.f_82479_), Math.min(ctrl2.f_82479_, end.f_82479_));
			maxX = Math.max(Math.max(start.f_82479_, ctrl1.f_82479_), Math.max(ctrl2.f_82479_, end.f_82479_));
			minZ = Math.min(Math.min(start.f_82481_, ctrl1.f_82481_), Math.min(ctrl2.f_82481_, end.f_82481_));
			maxZ = Math.max(Math.max(start.f_82481_, ctrl1.f_82481_), Math.max(ctrl2.f_82481_, end.f_82481_));
		}

		private boolean intersectsChunk(int chunkMinX, int chunkMaxX, int chunkMinZ, int chunkMaxZ, double inflate) {
			return maxX >= chunkMinX - inflate && minX <= chunkMaxX + inflate && maxZ >= chunkMinZ - inflate && minZ <= chunkMaxZ + inflate;
		}

		private boolean nearChunkColumn(double x, double z, double inflate) {
			return x >= minX - inflate && x <= maxX + inflate && z >= minZ - inflate && z <= maxZ + inflate;
		}
	}

	/**
	 * t locates the closest point for the tangent lookup; distance is horizontal only.
	 */
	private static final class NearestSample {
		private final double t;
		private final double distance;

		private NearestSample(double t, double distance) {
			this.t = t;
			this.distance = distance;
		}
	}

	/**
	 * Carries the segment salt so the placement noise stays tied to the chosen segment.
	 */
	private static final class ColumnHit {
		private final long seedSalt;
		private final Vec3 normal;
		private final double halfThickness;
		private final int height;

		private ColumnHit(long seedSalt, Vec3 normal, double halfThickness, int height) {
			this.seedSalt = seedSalt;
			this.normal = normal;
			this.halfThickness = halfThickness;
			this.height = height;
		}
	}
}
