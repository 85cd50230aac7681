/*
 * Grows clusters of curved, tapering ice cones on open faces of solid blocks during world
 * generation. The place method makes a fixed number of random anchor tries inside the origin's
 * chunk. For each solid anchor with at least one open neighbour, it builds a Basis frame on one
 * open face and passes it to placeCluster. placeCluster rolls cone specs and keeps those whose
 * curve stays in the writable area, then embeds a fuzzy ellipsoid mass at the root. Each kept cone
 * is then swept as a quadratic Bézier of shrinking spheres. The result is true when any cone block
 * was written; blocks from the mass alone do not count.
 */
package net.mcreator.thedulling.world.feature;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.phys.Vec3;

public class LostExpanseIceClusterFeature extends Feature<NoneFeatureConfiguration> {
	/**
	 * Failed tries are skipped, not retried, so a call can place anywhere from zero to this many
	 * clusters.
	 */
	private static final int ATTEMPTS_PER_CHUNK = 8;

	public LostExpanseIceClusterFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		BlockPos origin = context.m_159777_();
		// Block-to-section and back gives the lowest block X of the origin's chunk, e.g. x = -5
		// gives section -1, which gives -16.
		int chunkMinX = SectionPos.m_123223_(SectionPos.m_123171_(origin.m_123341_()));
		int chunkMinZ = SectionPos.m_123223_(SectionPos.m_123171_(origin.m_123343_()));
		// The 8-block margin keeps anchors away from the bottom and top build limits.
		int minY = level.m_141937_() + 8;
		int maxY = level.m_151558_() - 8;
		boolean placedAny = false;
		for (int i = 0; i < ATTEMPTS_PER_CHUNK; i++) {
			int x = chunkMinX + random.m_188503_(16);
			int y = Mth.m_216271_(random, minY, maxY);
			int z = chunkMinZ + random.m_188503_(16);
			BlockPos anchor = new BlockPos(x, y, z);
			if (!isAnchorBlock(level, anchor))
				continue;
			List<Direction> faces = getExposedFaces(level, anchor);
			if (faces.isEmpty())
				continue;
			// The face is chosen uniformly among the open faces only.
			Direction face = faces.get(random.m_188503_(faces.size()));
			Basis basis = new Basis(anchor, face);
			if (placeCluster(level, random, basis)) {
				placedAny = true;
			}
		}
		return placedAny;
	}

	/**
	 * Cones that fail direction picking or the bounds check are dropped, not re-rolled, so a roll
	 * of 3 can yield fewer. The mass is placed only when at least one cone survives, and its size
	 * follows the largest surviving radius.
	 */
	private boolean placeCluster(WorldGenLevel level, RandomSource random, Basis basis) {
		int coneCount = rollConeCount(random);
		List<ConeSpec> cones = new ArrayList<>();
		double maxRadius = 0.0;
		for (int i = 0; i < coneCount; i++) {
			double baseRadius = rollConeBaseRadius(random);
			// Example: radius 2, multiplier 4 and offset 3 give a length of 11; the length is
			// capped at 42.
			double length = Math.min(42.0, baseRadius * randBetween(random, 3.0, 4.8) + randBetween(random, 2.0, 5.0));
			Vec3 dir = pickConeDirection(random, basis, cones, baseRadius);
			if (dir == null)
				continue;
			// The bend is a unit vector scaled to 8–18% of the length, e.g. 0.88–1.98 blocks for a
			// length of 11.
			Vec3 bend = pickBendVector(random, basis, dir).m_82490_(length * randBetween(random, 0.08, 0.18));
			if (!fitsWritableArea(basis, dir, length, bend, baseRadius))
				continue;
			cones.add(new ConeSpec(baseRadius, length, dir, bend));
			if (baseRadius > maxRadius)
				maxRadius = baseRadius;
		}
		if (cones.isEmpty())
			return false;
		// The face origin already sits 0.51 out from the anchor centre, so cones start 0.86 from
		// it, just outside the block.
		Vec3 clusterOrigin = basis.origin.m_82549_(basis.n.m_82490_(0.35));
		// Example: a maxRadius of 2 gives 0.7 + 0.9 = 1.6, and a maxRadius of 6 gives 3.0.
		double massRadius = Mth.m_14008_(maxRadius * 0.35 + 0.9, 1.6, 4.4);
		// Shifting the centre back into the anchor embeds the mass in the surface it grows from.
		Vec3 massCenter = clusterOrigin.m_82546_(basis.n.m_82490_(massRadius * 0.35));
		placeConglomerateMass(level, random, basis, massCenter, massRadius);
		boolean placedAny = false;
		for (ConeSpec cone : cones) {
			if (placeCone(level, clusterOrigin, cone))
				placedAny = true;
		}
		return placedAny;
	}

	// Features may only write to the anchor's chunk and its direct neighbours (48x48 blocks).
	private boolean fitsWritableArea(Basis basis, Vec3 dir, double length, Vec3 bend, double baseRadius) {
		// minX is the lowest X of the chunk west of the anchor's chunk, so [minX, minX + 48)
		// covers three chunks.
		int minX = SectionPos.m_123223_(SectionPos.m_123171_(basis.anchor.m_123341_()) - 1);
		int minZ = SectionPos.m_123223_(SectionPos.m_123171_(basis.anchor.m_123343_()) - 1);
		Vec3 start = basis.origin.m_82549_(basis.n.m_82490_(0.35));
		Vec3 end = start.m_82549_(dir.m_82490_(length));
		Vec3 control = start.m_82549_(dir.m_82490_(length * 0.45)).m_82549_(bend);
		// A quadratic Bézier stays within the hull of its three points, so their bounds plus the
		// rounded-up base radius enclose the swept spheres. Only X and Z are checked here; height
		// is left to the per-block build-limit checks.
		double margin = Math.ceil(baseRadius);
		double lowX = Math.min(start.f_82479_, Math.min(control.f_82479_, end.f_82479_)) - margin;
		double highX = Math.max(start.f_82479_, Math.max(control.f_82479_, end.f_82479_)) + margin;
		double lowZ = Math.min(start.f_82481_, Math.min(control.f_82481_, end.f_82481_)) - margin;
		double highZ = Math.max(start.f_82481_, Math.max(control.f_82481_, end.f_82481_)) + margin;
		return lowX >= minX && highX < minX + 48 && lowZ >= minZ && highZ < minZ + 48;
	}

	/**
	 * The sample spacing grows with radius, with at least 6 segments. Example: baseRadius 2 and
	 * length 11 give a step of 0.8 (0.7 clamped), ceil(13.75) = 14 samples and 15 spheres. The
	 * radius shrinks linearly from baseRadius to 0.55.
	 */
	private boolean placeCone(WorldGenLevel level, Vec3 start, ConeSpec cone) {
		Vec3 end = start.m_82549_(cone.dir.m_82490_(cone.length));
		// This control point must match the one in fitsWritableArea, or the bounds check no longer
		// describes the drawn curve.
		Vec3 control = start.m_82549_(cone.dir.m_82490_(cone.length * 0.45)).m_82549_(cone.bend);
		double step = Mth.m_14008_(cone.baseRadius * 0.35, 0.8, 2.4);
		int samples = Math.max(6, Mth.m_14165_(cone.length / step));
		boolean placedAny = false;
		for (int i = 0; i <= samples; i++) {
			double t = (double) i / samples;
			Vec3 point = quadraticBezier(start, control, end, t);
			double radius = Mth.m_14179_((float) t, (float) cone.baseRadius, 0.55f);
			if (stampIceSphere(level, point, radius))
				placedAny = true;
		}
		// The tip is set explicitly because the final 0.55-radius sphere writes nothing, as traced
		// in stampIceSphere.
		BlockPos tipPos = BlockPos.m_274561_(end.f_82479_, end.f_82480_, end.f_82481_);
		if (canPlaceIce(level, tipPos)) {
			level.m_7731_(tipPos, Blocks.f_50126_.m_49966_(), 2);
			placedAny = true;
		}
		return placedAny;
	}

	/**
	 * Offsets span a cube of ±ceil(radius + 1). Cells inside the ellipsoid are set to one of two
	 * states (28% for the first). canPlaceMass accepts any fluid-free block other than the
	 * excluded one, so the mass can overwrite the anchor and the terrain around it.
	 */
	private void placeConglomerateMass(WorldGenLevel level, RandomSource random, Basis basis, Vec3 center, double radius) {
		int r = Mth.m_14165_(radius + 1.0);
		double lateralR = radius;
		double outwardR = radius * 0.85;
		double inwardR = radius * 0.65;
		for (int x = -r; x <= r; x++) {
			for (int y = -r; y <= r; y++) {
				for (int z = -r; z <= r; z++) {
					Vec3 sample = new Vec3(center.f_82479_ + x + 0.5, center.f_82480_ + y + 0.5, center.f_82481_ + z + 0.5);
					Vec3 d = sample.m_82546_(center);
					double du = d.m_82526_(basis.u);
					double dv = d.m_82526_(basis.v);
					double dn = d.m_82526_(basis.n);
					// Ellipsoid that is flatter on the side facing into the anchor block
					double normalR = dn >= 0.0 ? outwardR : inwardR;
					double value = du * du / (lateralR * lateralR) + dv * dv / (lateralR * lateralR) + dn * dn / (normalR * normalR);
					// The noise is hashed from the offset alone, so the edge threshold varies
					// between 0.91 and 1.09 in the same pattern for every mass.
					double fuzz = (coordNoise(x, y, z, 91238741L) - 0.5) * 0.18;
					if (value > 1.0 + fuzz)
						continue;
					BlockPos pos = BlockPos.m_274561_(sample.f_82479_, sample.f_82480_, sample.f_82481_);
					if (!canPlaceMass(level, pos))
						continue;
					BlockState state = random.m_188501_() < 0.28f ? Blocks.f_50568_.m_49966_() : Blocks.f_50354_.m_49966_();
					level.m_7731_(pos, state, 2);
				}
			}
		}
	}

	private boolean stampIceSphere(WorldGenLevel level, Vec3 center, double radius) {
		// The sphere test measures from offset + 0.5. At radius 0.55 the smallest squared distance
		// is 0.75, which is above 0.3025, so no cell qualifies. Only air or the three ice states
		// accepted by canPlaceIce are overwritten, so cones never cut into terrain.
		int r = Mth.m_14165_(radius);
		double rSq = radius * radius;
		boolean placedAny = false;
		for (int x = -r; x <= r; x++) {
			for (int y = -r; y <= r; y++) {
				for (int z = -r; z <= r; z++) {
					double dx = x + 0.5;
					double dy = y + 0.5;
					double dz = z + 0.5;
					if (dx * dx + dy * dy + dz * dz > rSq)
						continue;
					BlockPos pos = BlockPos.m_274561_(center.f_82479_ + x, center.f_82480_ + y, center.f_82481_ + z);
					if (canPlaceIce(level, pos)) {
						level.m_7731_(pos, Blocks.f_50126_.m_49966_(), 2);
						placedAny = true;
					}
				}
			}
		}
		return placedAny;
	}

	/**
	 * Each candidate blends the outward normal with a random tangent. A dot product with n in
	 * [0.28, 0.93] keeps it about 22°–74° from the normal. The spacing limit is maxDot = 0.94 −
	 * 0.12·sizeNorm: two 1.5-radius cones need about 20° between them, while a radius-6 cone
	 * (sizeNorm 0.6, limit 0.868) needs about 30°.
	 */
	private Vec3 pickConeDirection(RandomSource random, Basis basis, List<ConeSpec> existing, double newRadius) {
		for (int attempt = 0; attempt < 48; attempt++) {
			Vec3 tangent = basis.u.m_82490_(randBetween(random, -1.0, 1.0)).m_82549_(basis.v.m_82490_(randBetween(random, -1.0, 1.0)));
			if (tangent.m_82556_() < 1.0E-4)
				continue;
			tangent = tangent.m_82541_();
			Vec3 candidate = basis.n.m_82490_(randBetween(random, 0.45, 0.85)).m_82549_(tangent.m_82490_(randBetween(random, 0.45, 1.15))).m_82541_();
			double outwardDot = candidate.m_82526_(basis.n);
			if (outwardDot < 0.28 || outwardDot > 0.93)
				continue;
			// Reject directions too close to an existing cone; larger cones need more spacing
			boolean overlaps = false;
			for (ConeSpec other : existing) {
				double sizeNorm = Math.max(normRadius(newRadius), normRadius(other.baseRadius));
				double maxDot = 0.94 - 0.12 * sizeNorm;
				if (candidate.m_82526_(other.dir) > maxDot) {
					overlaps = true;
					break;
				}
			}
			if (!overlaps)
				return candidate;
		}
		// Fallback without the spacing check
		for (int attempt = 0; attempt < 24; attempt++) {
			Vec3 tangent = basis.u.m_82490_(randBetween(random, -1.0, 1.0)).m_82549_(basis.v.m_82490_(randBetween(random, -1.0, 1.0)));
			if (tangent.m_82556_() < 1.0E-4)
				continue;
			tangent = tangent.m_82541_();
			Vec3 candidate = basis.n.m_82490_(randBetween(random, 0.4, 0.8)).m_82549_(tangent.m_82490_(randBetween(random, 0.5, 1.15))).m_82541_();
			double outwardDot = candidate.m_82526_(basis.n);
			if (outwardDot >= 0.24 && outwardDot <= 0.95)
				return candidate;
		}
		return null;
	}

	/**
	 * The result is a unit vector in the face plane with its component along dir removed. It falls
	 * back to u and then v when the vector degenerates, and the caller scales it.
	 */
	private Vec3 pickBendVector(RandomSource random, Basis basis, Vec3 dir) {
		Vec3 bend = basis.u.m_82490_(randBetween(random, -1.0, 1.0)).m_82549_(basis.v.m_82490_(randBetween(random, -1.0, 1.0)));
		if (bend.m_82556_() < 1.0E-4)
			bend = basis.u;
		// Keep only the part perpendicular to the cone direction
		double proj = bend.m_82526_(dir);
		bend = bend.m_82546_(dir.m_82490_(proj));
		if (bend.m_82556_() < 1.0E-4)
			bend = basis.v;
		return bend.m_82541_();
	}

	private int rollConeCount(RandomSource random) {
		// The probabilities for 1 to 5 cones are 44%, 30%, 16%, 7.5% and 2.5%.
		float r = random.m_188501_();
		if (r < 0.44f)
			return 1;
		if (r < 0.74f)
			return 2;
		if (r < 0.90f)
			return 3;
		if (r < 0.975f)
			return 4;
		return 5;
	}

	private double rollConeBaseRadius(RandomSource random) {
		// The power of 3.2 skews results toward thin cones: a draw of 0.5 gives 0.109, so a radius
		// of about 1.99, within [1.5, 6).
		double t = Math.pow(random.m_188500_(), 3.2);
		return 1.5 + t * 4.5;
	}

	private double normRadius(double radius) {
		// A radius of 1.5 maps to 0 and 6 maps to 0.6; only radii of 9 or more would reach 1.
		return Mth.m_14008_((radius - 1.5) / 7.5, 0.0, 1.0);
	}

	private List<Direction> getExposedFaces(WorldGenLevel level, BlockPos pos) {
		List<Direction> out = new ArrayList<>(6);
		for (Direction dir : Direction.values()) {
			if (isOpenBlock(level, pos.m_121945_(dir)))
				out.add(dir);
		}
		return out;
	}

	private boolean isAnchorBlock(WorldGenLevel level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		// The anchor must be a non-air, occluding block with no fluid, a non-empty collision
		// shape, and not the excluded block.
		return !state.m_60795_() && state.m_60815_() && state.m_60819_().m_76178_() && !state.m_60812_(level, pos).m_83281_() && !state.m_60713_(Blocks.f_50752_);
	}

	private boolean isOpenBlock(WorldGenLevel level, BlockPos pos) {
		// Positions outside the build height count as closed, so no face points out of the world.
		if (level.m_151570_(pos))
			return false;
		return level.m_8055_(pos).m_60795_();
	}

	private boolean canPlaceMass(WorldGenLevel level, BlockPos pos) {
		if (level.m_151570_(pos))
			return false;
		BlockState state = level.m_8055_(pos);
		return !state.m_60713_(Blocks.f_50752_) && state.m_60819_().m_76178_();
	}

	private boolean canPlaceIce(WorldGenLevel level, BlockPos pos) {
		if (level.m_151570_(pos))
			return false;
		BlockState state = level.m_8055_(pos);
		return state.m_60795_() || state.m_60713_(Blocks.f_50126_) || state.m_60713_(Blocks.f_50354_) || state.m_60713_(Blocks.f_50568_);
	}

	private Vec3 quadraticBezier(Vec3 a, Vec3 b, Vec3 c, double t) {
		double inv = 1.0 - t;
		return a.m_82490_(inv * inv).m_82549_(b.m_82490_(2.0 * inv * t)).m_82549_(c.m_82490_(t * t));
	}

	private double randBetween(RandomSource random, double min, double max) {
		return min + random.m_188500_() * (max - min);
	}

	// Deterministic hash of the offset, mapped to [0, 1]
	private double coordNoise(int x, int y, int z, long seed) {
		long h = seed;
		h ^= x * -7046029254386353131L;
		h ^= y * -4417276706812531889L;
		h ^= z * 1609587929392839161L;
		h ^= (h >>> 30);
		h *= -4658895280553007687L;
		h ^= (h >>> 27);
		h *= -7723592293110705685L;
		h ^= (h >>> 31);
		// The low 24 bits divided by 2^24 − 1 give a value in [0, 1].
		return (h & 0xFFFFFFL) / 16777215.0;
	}

	// Frame on the exposed face: n points outward, u and v span the face
	private static final class Basis {
		private final BlockPos anchor;
		private final Direction face;
		private final Vec3 n;
		private final Vec3 u;
		private final Vec3 v;
		private final Vec3 origin;

		private Basis(BlockPos anchor, Direction face) {
			this.anchor = anchor;
			this.face = face;
			this.n = new Vec3(face.m_122429_(), face.m_122430_(), face.m_122431_());
			// The reference axis is never parallel to n, so the cross product is nonzero: up and
			// down faces use the X axis, all other faces use Y. u = n × ref and v = n × u then
			// form an orthonormal frame.
			Vec3 ref = Math.abs(n.f_82480_) > 0.9 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
			this.u = n.m_82537_(ref).m_82541_();
			this.v = n.m_82537_(u).m_82541_();
			// 0.51 places the origin just past the face plane.
			this.origin = Vec3.m_82512_(anchor).m_82549_(n.m_82490_(0.51));
		}
	}

	/**
	 * ConeSpec holds one accepted cone: its start radius, length, unit direction and the offset
	 * added to its Bézier control point.
	 */
	private static final class ConeSpec {
		private final double baseRadius;
		private final double length;
		private final Vec3 dir;
		private final Vec3 bend;

		private ConeSpec(double baseRadius, double length, Vec3 dir, Vec3 bend) {
			this.baseRadius = baseRadius;
			this.length = length;
			this.dir = dir;
			this.bend = bend;
		}
	}
}
