/*
 * Grows curved flesh tendons across open air between two solid surfaces during world generation.
 * The place method picks random spots in the origin chunk, keeps solid blocks with an air
 * neighbour, and uses findEndAnchor to cast a jittered ray from one open face until it meets
 * another solid block. generateTendon then bends a quadratic Bezier between the two surfaces,
 * adding a downward sag and random bulges. stampSphere fills only air cells along the curve. The
 * result is true if any attempt placed at least one block.
 */
package net.mcreator.thedulling.world.feature;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.phys.Vec3;

public class FleshTendonFeature extends Feature<NoneFeatureConfiguration> {
	private static final int ATTEMPTS_PER_CHUNK = 24;
	/**
	 * Both the ray search and the final surface-to-surface distance in generateTendon must lie
	 * between MIN_SPAN and MAX_SPAN.
	 */
	private static final double MIN_SPAN = 12.0D;
	private static final double MAX_SPAN = 48.0D;
	private static final double RAY_STEP = 0.45D;
	private static final int MAX_SAMPLES = 56;

	public FleshTendonFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		BlockPos origin = context.m_159777_();
		// Converts a block coordinate to its chunk and back to get the chunk's lowest block
		// coordinate, e.g. x = -5 gives chunk -1 and then -16.
		int chunkMinX = SectionPos.m_123223_(SectionPos.m_123171_(origin.m_123341_()));
		int chunkMinZ = SectionPos.m_123223_(SectionPos.m_123171_(origin.m_123343_()));
		// Keeps sampled anchors 4 blocks above the world bottom and 5 below the build limit.
		int minY = level.m_141937_() + 4;
		int maxY = level.m_151558_() - 5;
		boolean placedAny = false;
		BlockState flesh = ((Block) ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get()).m_49966_();

		// Each attempt is independent, so one chunk can receive several tendons, and failed
		// attempts just move on.
		for (int attempt = 0; attempt < ATTEMPTS_PER_CHUNK; attempt++) {
			int x = chunkMinX + random.m_188503_(16);
			int y = Mth.m_216271_(random, minY, maxY);
			int z = chunkMinZ + random.m_188503_(16);
			BlockPos anchorPos = new BlockPos(x, y, z);
			if (!isAnchorBlock(level, anchorPos))
				continue;

			List<Direction> exposedFaces = getExposedFaces(level, anchorPos);
			if (exposedFaces.isEmpty())
				continue;

			Direction face = exposedFaces.get(random.m_188503_(exposedFaces.size()));
			Vec3 dir = buildRayDirection(face, random);
			EndHit end = findEndAnchor(level, anchorPos, face, dir, random);
			if (end == null)
				continue;

			// The offset of 0.55 along the face normal puts the start just outside the anchor
			// block's face, which lies at 0.5 from its centre.
			Vec3 startPoint = Vec3.m_82512_(anchorPos).m_82520_(face.m_122429_() * 0.55D, face.m_122430_() * 0.55D, face.m_122431_() * 0.55D);
			// Steps back along the ray by 0.55 so the end point sits just in front of the hit
			// block, on the side the ray arrived from.
			Vec3 endPoint = Vec3.m_82512_(end.anchorPos).m_82546_(dir.m_82490_(0.55D));
			if (generateTendon(level, random, flesh, startPoint, endPoint)) {
				placedAny = true;
			}
		}

		return placedAny;
	}

	private boolean generateTendon(WorldGenLevel level, RandomSource random, BlockState flesh, Vec3 start, Vec3 end) {
		Vec3 delta = end.m_82546_(start);
		double distance = delta.m_82553_();
		// The span is checked again because the end points differ from the ray's measured
		// distance, so a ray hit can still be rejected here.
		if (distance < MIN_SPAN || distance > MAX_SPAN)
			return false;

		// Bias control point toward midpoint with a gentle sag and lateral wiggle.
		Vec3 mid = start.m_82549_(end).m_82490_(0.5D);
		Vec3 dir = delta.m_82541_();
		Vec3 down = new Vec3(0.0D, -1.0D, 0.0D);
		Vec3 side = dir.m_82537_(down);
		// A purely vertical tendon is parallel to down, so the cross product is near zero and the
		// x axis is used instead.
		if (side.m_82556_() < 0.0001D)
			side = dir.m_82537_(new Vec3(1.0D, 0.0D, 0.0D));
		side = side.m_82541_();
		// The fraction of the span that is horizontal: a flat 12-block span gives 1, a vertical
		// one 0. A vertical one therefore gets no sag.
		double horizontalFactor = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_) / distance;
		// Subtle slack so it doesn't stretch like a rigid rubber band.
		double sag = Mth.m_14008_(distance * (0.10D + random.m_188500_() * 0.10D), 0.9D, 4.2D) * horizontalFactor;
		// Offset lies in about plus or minus half of min(4, 0.18 * distance). A 20-block span
		// gives min(4, 3.6) = 3.6, so up to about 1.8 blocks to either side.
		double sideways = (random.m_188500_() - 0.5D) * Math.min(4.0D, distance * 0.18D);
		Vec3 control = mid.m_82549_(side.m_82490_(sideways)).m_82520_(0.0D, -sag, 0.0D);

		double baseRadius = 0.75D + random.m_188500_() * 0.5D;
		// Drive radius from randomized bulges along the span.
		int bulgeCount = 1 + random.m_188503_(3);
		double[] bulgeT = new double[bulgeCount];
		double[] bulgeAmp = new double[bulgeCount];
		double[] bulgeWidth = new double[bulgeCount];
		for (int i = 0; i < bulgeCount; i++) {
			// Bulge centres fall within t of 0.18 to 0.82, so they stay away from the anchored
			// ends.
			bulgeT[i] = 0.18D + random.m_188500_() * 0.64D;
			bulgeAmp[i] = 0.18D + random.m_188500_() * 0.45D;
			bulgeWidth[i] = 0.08D + random.m_188500_() * 0.10D;
		}

		// Samples are about half a block apart for short spans: 20 blocks gives 40 intervals. Long
		// spans hit the cap, so 48 blocks uses 56 intervals, about 0.86 apart.
		int samples = Mth.m_14045_((int) Math.ceil(distance * 2.0D), 14, MAX_SAMPLES);
		boolean placedAny = false;
		for (int i = 0; i <= samples; i++) {
			double t = (double) i / samples;
			Vec3 point = quadraticBezier(start, control, end, t);
			double radius = baseRadius;
			for (int b = 0; b < bulgeCount; b++) {
				double dt = (t - bulgeT[b]) / bulgeWidth[b];
				// Gaussian falloff: one bulge width away from its centre a bulge adds its
				// amplitude times e^-1, about 0.37 of its peak.
				radius += bulgeAmp[b] * Math.exp(-(dt * dt));
			}
			if (stampSphere(level, point, radius, flesh)) {
				placedAny = true;
			}
		}

		return placedAny;
	}

	private EndHit findEndAnchor(WorldGenLevel level, BlockPos startAnchor, Direction face, Vec3 dir, RandomSource random) {
		Vec3 start = Vec3.m_82512_(startAnchor).m_82520_(face.m_122429_() * 0.55D, face.m_122430_() * 0.55D, face.m_122431_() * 0.55D);
		BlockPos lastAir = null;
		int startChunkX = SectionPos.m_123171_(startAnchor.m_123341_());
		int startChunkZ = SectionPos.m_123171_(startAnchor.m_123343_());

		// The ray steps every 0.45 blocks from distance 1 up to MAX_SPAN, giving at most about 105
		// samples.
		for (double d = 1.0D; d <= MAX_SPAN; d += RAY_STEP) {
			Vec3 sample = start.m_82549_(dir.m_82490_(d));
			BlockPos pos = BlockPos.m_274446_(sample);
			// The ray ends once it leaves the chunks next to the start chunk.
			if (Math.abs(SectionPos.m_123171_(pos.m_123341_()) - startChunkX) > 1 || Math.abs(SectionPos.m_123171_(pos.m_123343_()) - startChunkZ) > 1)
				return null;
			// Rounding can map an early sample back into the start block, which must not count as
			// a hit.
			if (pos.equals(startAnchor))
				continue;

			if (isOpenBlock(level, pos)) {
				lastAir = pos.m_7949_();
				continue;
			}

			// An end is accepted only if the ray crossed at least one air cell and travelled at
			// least MIN_SPAN. Otherwise the solid block ends the search with no result.
			if (d >= MIN_SPAN && lastAir != null && isAnchorBlock(level, pos))
				return new EndHit(pos.m_7949_(), d);

			// Stop at the first non-air block.
			return null;
		}

		return null;
	}

	private Vec3 buildRayDirection(Direction face, RandomSource random) {
		Vec3 outward = new Vec3(face.m_122429_(), face.m_122430_(), face.m_122431_());
		Vec3 dir;
		if (face.m_122434_().m_122479_()) {
			// Horizontal source faces: jitter sideways and slightly up or down.
			double upBias = (random.m_188500_() - 0.5D) * 0.35D;
			Vec3 lateral = switch (face) {
				case NORTH, SOUTH -> new Vec3((random.m_188500_() - 0.5D) * 0.85D, upBias, 0.0D);
				case EAST, WEST -> new Vec3(0.0D, upBias, (random.m_188500_() - 0.5D) * 0.85D);
				default -> Vec3.f_82478_;
			};
			dir = outward.m_82549_(lateral).m_82541_();
		} else {
			// Floor or ceiling faces: jitter horizontally.
			Vec3 lateral = new Vec3((random.m_188500_() - 0.5D) * 1.25D, 0.0D, (random.m_188500_() - 0.5D) * 1.25D);
			dir = outward.m_82549_(lateral).m_82541_();
		}

		// Pulls a direction that strays too far from the face normal back toward it, keeping rays
		// leaving the surface.
		if (dir.m_82526_(outward) < 0.45D)
			dir = outward.m_82549_(dir.m_82490_(0.35D)).m_82541_();

		return dir;
	}

	/**
	 * A face is exposed when the neighbouring block on that side is air.
	 */
	private List<Direction> getExposedFaces(WorldGenLevel level, BlockPos pos) {
		List<Direction> faces = new ArrayList<>(6);
		for (Direction dir : Direction.values()) {
			BlockPos adjacent = pos.m_121945_(dir);
			if (isOpenBlock(level, adjacent))
				faces.add(dir);
		}
		return faces;
	}

	private boolean stampSphere(WorldGenLevel level, Vec3 center, double radius, BlockState flesh) {
		Mth.m_14165_(radius);
		int minX = Mth.m_14107_(center.f_82479_ - radius);
		int minY = Mth.m_14107_(center.f_82480_ - radius);
		int minZ = Mth.m_14107_(center.f_82481_ - radius);
		int maxX = Mth.m_14107_(center.f_82479_ + radius);
		int maxY = Mth.m_14107_(center.f_82480_ + radius);
		int maxZ = Mth.m_14107_(center.f_82481_ + radius);
		double rSq = radius * radius;

		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		boolean placedAny = false;
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					double dx = x + 0.5D - center.f_82479_;
					double dy = y + 0.5D - center.f_82480_;
					double dz = z + 0.5D - center.f_82481_;
					if (dx * dx + dy * dy + dz * dz > rSq)
						continue;

					cursor.m_122178_(x, y, z);
					if (!isOpenBlock(level, cursor))
						continue;

					// Only turn air into flesh so we keep shape but avoid destroying existing blocks.
					level.m_7731_(cursor, flesh, 2); // flag 2: notify clients
					placedAny = true;
				}
			}
		}
		return placedAny;
	}

	private boolean isOpenBlock(WorldGenLevel level, BlockPos pos) {
		// Only air counts as open, so fluids and any other non-air state stop rays and are never
		// overwritten.
		return level.m_8055_(pos).m_60795_();
	}

	private boolean isAnchorBlock(WorldGenLevel level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		// Valid anchors are non-air blocks that pass the state check and have a non-empty
		// collision shape.
		return !state.m_60795_() && state.m_60815_() && !state.m_60812_(level, pos).m_83281_();
	}

	private Vec3 quadraticBezier(Vec3 a, Vec3 b, Vec3 c, double t) {
		double inv = 1.0D - t;
		// Standard quadratic Bezier: t = 0 gives a, t = 1 gives c. At t = 0.5 the point is (a + 2b
		// + c) / 4, so the control point pulls the middle toward itself.
		return a.m_82490_(inv * inv).m_82549_(b.m_82490_(2.0D * inv * t)).m_82549_(c.m_82490_(t * t));
	}

	/**
	 * Holds the immutable position of the block the ray hit and the ray distance to it. Only the
	 * position is read by the caller.
	 */
	private static final class EndHit {
		private final BlockPos anchorPos;
		@SuppressWarnings("unused")
		private final double distance;

		private EndHit(BlockPos anchorPos, double distance) {
			this.anchorPos = anchorPos;
			this.distance = distance;
		}
	}
}
