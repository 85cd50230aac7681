/*
 * Decorates exposed faces of solid blocks with one of three structures per attempt: a lava-floored
 * trench with fleshy rims, a flesh mouth disc with a lava basin and rings of teeth, or a gorestone
 * sphere with holes. The entry method samples anchors, picks one of the anchor's open faces and
 * builds a Basis frame on it. Each builder works in face-local (u, v, n) offsets that Basis.point
 * turns into world positions, so the same shape code serves walls, floors and ceilings. Sizes come
 * from the shared RandomSource, and per-cell variation in the scab comes from coordNoise with a
 * seed drawn for that scab. Small helpers decide which existing blocks each write may overwrite.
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public class GorescapeSurfaceVariantFeature extends Feature<NoneFeatureConfiguration> {
	/**
	 * Twelve anchor samples per call. A roll below 0.55 builds a scab, a roll from 0.55 up to 0.80
	 * builds a mouth disc, and any higher roll builds a porous sphere.
	 */
	private static final int ATTEMPTS_PER_CHUNK = 12;
	private static final double SCAB_CHANCE = 0.55D;
	private static final double MOUTH_CHANCE = 0.25D;

	public GorescapeSurfaceVariantFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		BlockPos origin = context.m_159777_();
		int chunkMinX = SectionPos.m_123223_(SectionPos.m_123171_(origin.m_123341_()));
		int chunkMinZ = SectionPos.m_123223_(SectionPos.m_123171_(origin.m_123343_()));
		// The sampled y range is pulled in 6 and 7 cells from the two level bounds, so shapes
		// built around an anchor keep some vertical margin.
		int minY = level.m_141937_() + 6;
		int maxY = level.m_151558_() - 7;
		boolean placedAny = false;

		for (int i = 0; i < ATTEMPTS_PER_CHUNK; i++) {
			int x = chunkMinX + random.m_188503_(16);
			int y = Mth.m_216271_(random, minY, maxY);
			int z = chunkMinZ + random.m_188503_(16);
			BlockPos anchor = new BlockPos(x, y, z);
			// A failed anchor or face check still uses up the attempt, so a call can place nothing
			// and return false.
			if (!isAnchorBlock(level, anchor))
				continue;

			List<Direction> faces = getExposedFaces(level, anchor);
			if (faces.isEmpty())
				continue;

			// The face is drawn evenly from the open faces found, so an anchor with one open
			// neighbour always builds on that side.
			Direction face = faces.get(random.m_188503_(faces.size()));
			Basis basis = new Basis(anchor, face);

			double roll = random.m_188500_();
			boolean placed;
			if (roll < SCAB_CHANCE) {
				placed = placeLavaScab(level, random, basis);
			} else if (roll < SCAB_CHANCE + MOUTH_CHANCE) {
				placed = placeMouthDisc(level, random, basis);
			} else {
				placed = placePorousGorestoneSphere(level, random, basis);
			}

			if (placed) {
				placedAny = true;
			}
		}

		return placedAny;
	}

	/**
	 * Lays out a trench along u, with v running across it and negative n digging into the anchor.
	 * tipTaper falls from 1 at u = 0 to 0 at |u| = halfLength; with halfLength 5 it is 1 -
	 * (3/5)^1.35 ≈ 0.50 at u = 3, and columns at |u| ≥ 5 are skipped. Cells inside halfWidth are
	 * carved and get a lava or magma floor. The band just outside halfWidth gets a flesh root in
	 * the face and a ragged flesh rim rising outward.
	 */
	private boolean placeLavaScab(WorldGenLevel level, RandomSource random, Basis basis) {
		BlockState flesh = ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get().m_49966_();
		BlockState magma = Blocks.f_50450_.m_49966_();
		double halfLength = randBetween(random, 4.0D, 7.0D);
		double maxHalfWidth = randBetween(random, 1.7D, 3.0D);
		double trenchDepth = randBetween(random, 1.0D, 1.8D);
		double rimBand = randBetween(random, 0.9D, 1.5D);
		double rimHeight = randBetween(random, 1.0D, 2.2D);

		int uMax = Mth.m_14165_(halfLength + 2.0D);
		int vMax = Mth.m_14165_(maxHalfWidth + rimBand + 2.0D);
		// Drawn once, so every coordNoise call in this scab shares one pattern. Channels 0 to 3
		// and 100+h keep width, depth, rim reach and rim gaps independent of each other.
		long seed = random.m_188505_();
		boolean placedAny = false;

		for (int iu = -uMax; iu <= uMax; iu++) {
			double u = iu;
			double tipTaper = 1.0D - Math.pow(Math.abs(u) / Math.max(halfLength, 0.001D), 1.35D);
			if (tipTaper <= 0.0D)
				continue;

			for (int iv = -vMax; iv <= vMax; iv++) {
				double v = iv;
				double widthNoise = (coordNoise(iu, iv, 0, seed) - 0.5D) * 0.45D;
				double halfWidth = maxHalfWidth * (0.3D + 0.7D * tipTaper) + widthNoise;
				// The clamp keeps even the tapered tips at least 0.75 wide, so the centre column v
				// = 0 always counts as trench.
				if (halfWidth < 0.75D)
					halfWidth = 0.75D;

				double absV = Math.abs(v);
				if (absV <= halfWidth) {
					double crossProfile = 1.0D - Math.pow(absV / Math.max(halfWidth, 0.001D), 1.6D);
					double depth = trenchDepth * (0.45D + 0.55D * crossProfile) + (coordNoise(iu, iv, 1, seed) - 0.5D) * 0.35D;
					// Example: trenchDepth 1.5 at the centre (crossProfile 1) with zero noise
					// gives depth 1.5, so 1.5 + 0.5 yields depthCells 2. Cell -1 is cleared and
					// cell -2 becomes the floor. A shallow cell with depthCells 1 clears nothing
					// and only gets a floor at -1.
					int depthCells = Math.max(1, Mth.m_14107_(depth + 0.5D));
					for (int d = 1; d < depthCells; d++) {
						BlockPos carvePos = toPos(basis.point(u, v, -d));
						clearForFeature(level, carvePos);
					}

					BlockPos bottomPos = toPos(basis.point(u, v, -depthCells));
					if (random.m_188503_(4) == 0) {
						setLavaSource(level, bottomPos);
					} else {
						setBlockIfReplaceable(level, bottomPos, magma);
					}
					// Set for every trench cell reached, whether or not the floor write changed
					// the block.
					placedAny = true;
				}

				double rimOuter = halfWidth + rimBand + (coordNoise(iu, iv, 2, seed) - 0.5D) * 0.35D;
				if (absV > halfWidth && absV <= rimOuter) {
					double edgeFactor = 1.0D - ((absV - halfWidth) / Math.max(rimOuter - halfWidth, 0.001D));
					double height = rimHeight * (0.35D + 0.65D * edgeFactor) * (0.45D + 0.55D * tipTaper) + (coordNoise(iu, iv, 3, seed) - 0.5D) * 0.25D;
					int hCells = Math.max(1, Mth.m_14107_(height + 0.5D));
					BlockPos rootPos = toPos(basis.point(u, v, -1.0D));
					setBlockReplacingSolid(level, rootPos, flesh);
					for (int h = 0; h < hCells; h++) {
						// Cells whose hash is 0.18 or less are skipped, which breaks the rim into
						// uneven columns.
						if (coordNoise(iu, iv, 100 + h, seed) > 0.18D) {
							BlockPos rimPos = toPos(basis.point(u, v, h));
							setBlockIfOpen(level, rimPos, flesh);
						}
					}
				}
			}
		}

		return placedAny;
	}

	/**
	 * Builds a round flesh plate of radius 3.8 to 5.5 that is one layer thinner within 0.9 of its
	 * edge. It then scoops a bowl into the plate's outer layers, puts a magma ring and a central
	 * lava cell at the bowl bottom, and sets pillar-block teeth on one or two inner rings. The
	 * plate must exist before the bowl is carved out of it, and teeth come last so they only fill
	 * cells the carve left open.
	 */
	private boolean placeMouthDisc(WorldGenLevel level, RandomSource random, Basis basis) {
		BlockState flesh = ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get().m_49966_();
		BlockState magma = Blocks.f_50450_.m_49966_();
		double radius = randBetween(random, 3.8D, 5.5D);
		int thickness = 2 + random.m_188503_(2);
		double bowlRadius = radius - 0.8D;
		double bowlDepth = randBetween(random, 1.2D, 2.2D);
		int r = Mth.m_14165_(radius + 1.5D);
		boolean placedAny = false;

		for (int iu = -r; iu <= r; iu++) {
			for (int iv = -r; iv <= r; iv++) {
				double dist = Math.sqrt(iu * iu + iv * iv);
				if (dist > radius)
					continue;

				int localThickness = thickness;
				if (dist > radius - 0.9D) {
					localThickness = Math.max(1, thickness - 1);
				}

				BlockPos rootPos = toPos(basis.point(iu, iv, -1.0D));
				setBlockReplacingSolid(level, rootPos, flesh);
				for (int dn = 0; dn < localThickness; dn++) {
					BlockPos outPos = toPos(basis.point(iu, iv, dn));
					setBlockIfReplaceable(level, outPos, flesh);
					placedAny = true;
				}
			}
		}

		for (int iu = -r; iu <= r; iu++) {
			for (int iv = -r; iv <= r; iv++) {
				double dist = Math.sqrt(iu * iu + iv * iv);
				if (dist > bowlRadius)
					continue;

				// t is 1 at the centre and 0 at bowlRadius. With bowlDepth 2.0 the centre carves
				// 2.35 rounded down to 2 layers, and cells near the bowl edge carve the minimum of
				// 1. Carving starts at the outermost layer, thickness-1, and works inward.
				double t = 1.0D - (dist * dist / Math.max(bowlRadius * bowlRadius, 0.001D));
				int carve = Math.max(1, Mth.m_14107_(bowlDepth * t + 0.35D));
				for (int c = 0; c < carve; c++) {
					BlockPos carvePos = toPos(basis.point(iu, iv, thickness - 1 - c));
					clearForFeature(level, carvePos);
				}
			}
		}

		// Example: thickness 3 and bowlDepth 2.0 give basinN = max(0, 3 - 1 - 2) = 0, the layer
		// just under the deepest carve.
		int basinN = Math.max(0, thickness - 1 - Mth.m_14107_(bowlDepth + 0.25D));
		for (int iu = -2; iu <= 2; iu++) {
			for (int iv = -2; iv <= 2; iv++) {
				double dist = Math.sqrt(iu * iu + iv * iv);
				BlockPos p = toPos(basis.point(iu, iv, basinN));
				if (dist >= 0.9D && dist <= 1.7D) {
					setBlockIfReplaceable(level, p, magma);
				}
			}
		}
		setLavaSource(level, toPos(basis.point(0.0D, 0.0D, basinN)));

		// Larger discs get a second, inner ring of teeth at 0.45 of bowlRadius.
		int ringCount = radius > 4.7D ? 2 : 1;
		for (int ring = 0; ring < ringCount; ring++) {
			double ringRadius = ring == 0 ? bowlRadius * 0.72D : bowlRadius * 0.45D;
			// Gives roughly one tooth per 1.3 blocks of ring circumference, with at least 6. With
			// bowlRadius 4.0 the first ring has radius 2.88, and 2π·2.88/1.3 ≈ 13.9 gives 13
			// teeth.
			int teeth = Math.max(6, Mth.m_14143_((float) (2.0D * Math.PI * ringRadius / 1.3D)));
			for (int i = 0; i < teeth; i++) {
				double angle = (2.0D * Math.PI / teeth) * i + randBetween(random, -0.12D, 0.12D);
				double u = Math.cos(angle) * ringRadius;
				double v = Math.sin(angle) * ringRadius;
				// inward points from the tooth toward the disc centre in world space. dominantAxis
				// then gives each tooth the world axis closest to that direction.
				Vec3 inward = basis.u.m_82490_(-u).m_82549_(basis.v.m_82490_(-v));
				Direction.Axis axis = dominantAxis(inward);
				BlockState tooth = Blocks.f_50453_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, axis);
				// Follows the bowl profile at the ring radius, so the inner ring, where the bowl
				// is deeper, starts at a lower n.
				int toothBaseN = Math.max(0, thickness - 1 - Mth.m_14107_((1.0D - ringRadius / bowlRadius) * bowlDepth + 0.4D));
				BlockPos toothPos = toPos(basis.point(u, v, toothBaseN));
				if (isOpenBlock(level, toothPos)) {
					level.m_7731_(toothPos, tooth, 2);
				}
				// With 0.35 odds, a second tooth with the same axis goes one layer further into
				// the bowl.
				if (random.m_188501_() < 0.35F) {
					BlockPos toothPos2 = toPos(basis.point(u, v, toothBaseN - 1.0D));
					if (isOpenBlock(level, toothPos2)) {
						level.m_7731_(toothPos2, tooth, 2);
					}
				}
			}
		}

		return placedAny;
	}

	/**
	 * Fills a sphere of radius 3.8 to 5.8 whose centre sits radius − 0.4 out along n from the
	 * frame origin, so most of the ball stands out from the face and its lower part overlaps it.
	 * It then bores at least four small spherical holes near the shell. The holes only clear cells
	 * that are gorestone and never remove any other block.
	 */
	private boolean placePorousGorestoneSphere(WorldGenLevel level, RandomSource random, Basis basis) {
		BlockState gorestone = ThedullingModBlocks.GORESTONE.get().m_49966_();
		double radius = randBetween(random, 3.8D, 5.8D);
		Vec3 center = basis.origin.m_82549_(basis.n.m_82490_(radius - 0.4D));
		int r = Mth.m_14165_(radius);
		boolean placedAny = false;

		for (int x = -r; x <= r; x++) {
			for (int y = -r; y <= r; y++) {
				for (int z = -r; z <= r; z++) {
					double d2 = x * x + y * y + z * z;
					if (d2 > radius * radius)
						continue;
					BlockPos pos = BlockPos.m_274561_(center.f_82479_ + x, center.f_82480_ + y, center.f_82481_ + z);
					if (canReplaceForBulk(level, pos)) {
						level.m_7731_(pos, gorestone, 2);
						placedAny = true;
					}
				}
			}
		}

		int holes = 4 + random.m_188503_(5);
		for (int i = 0; i < holes; i++) {
			Vec3 dir = randomUnitVector(random);
			// Hole centres sit between 0.55 and 0.9 of the radius from the centre, so holes
			// cluster toward the shell.
			Vec3 holeCenter = center.m_82549_(dir.m_82490_(radius * randBetween(random, 0.55D, 0.9D)));
			double holeRadius = randBetween(random, 0.9D, 1.8D);
			int hr = Mth.m_14165_(holeRadius);
			for (int x = -hr; x <= hr; x++) {
				for (int y = -hr; y <= hr; y++) {
					for (int z = -hr; z <= hr; z++) {
						double d2 = x * x + y * y + z * z;
						if (d2 > holeRadius * holeRadius)
							continue;
						BlockPos pos = BlockPos.m_274561_(holeCenter.f_82479_ + x, holeCenter.f_82480_ + y, holeCenter.f_82481_ + z);
						BlockState existing = level.m_8055_(pos);
						if (existing.m_60713_(ThedullingModBlocks.GORESTONE.get())) {
							level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
						}
					}
				}
			}
		}

		return placedAny;
	}

	/**
	 * Checks all six neighbours. A neighbour rejected by the level's m_151570_ check never counts
	 * as open.
	 */
	private List<Direction> getExposedFaces(WorldGenLevel level, BlockPos pos) {
		List<Direction> out = new ArrayList<>(6);
		for (Direction dir : Direction.values()) {
			if (isOpenBlock(level, pos.m_121945_(dir))) {
				out.add(dir);
			}
		}
		return out;
	}

	/**
	 * Every listed state check must pass. Blocks.f_50752_ is always rejected, the same exclusion
	 * the write helpers apply.
	 */
	private boolean isAnchorBlock(WorldGenLevel level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		return !state.m_60795_() && state.m_60815_() && state.m_60819_().m_76178_() && !state.m_60812_(level, pos).m_83281_() && !state.m_60713_(Blocks.f_50752_);
	}

	private boolean isOpenBlock(WorldGenLevel level, BlockPos pos) {
		if (level.m_151570_(pos))
			return false;
		return level.m_8055_(pos).m_60795_();
	}

	/**
	 * Lava, magma and Blocks.f_50752_ are left in place, so carving that overlaps an earlier floor
	 * or basin does not erase its lava or magma.
	 */
	private void clearForFeature(WorldGenLevel level, BlockPos pos) {
		if (level.m_151570_(pos))
			return;
		BlockState state = level.m_8055_(pos);
		if (!state.m_60713_(Blocks.f_49991_) && !state.m_60713_(Blocks.f_50450_) && !state.m_60713_(Blocks.f_50752_)) {
			level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
		}
	}

	/**
	 * The block is set first, and then the fluid call is made with the lava fluid and a delay
	 * taken from that fluid.
	 */
	private void setLavaSource(WorldGenLevel level, BlockPos pos) {
		if (level.m_151570_(pos))
			return;
		level.m_7731_(pos, Blocks.f_49991_.m_49966_(), 2);
		level.m_186469_(pos, Fluids.f_76195_, Fluids.f_76195_.m_6718_(level));
	}

	private void setBlockIfOpen(WorldGenLevel level, BlockPos pos, BlockState state) {
		if (level.m_151570_(pos))
			return;
		if (level.m_8055_(pos).m_60795_()) {
			level.m_7731_(pos, state, 2);
		}
	}

	/**
	 * Besides the open state, this accepts the feature's own flesh and gorestone, Blocks.f_50627_
	 * and states passing m_247087_. Floors and plate layers can therefore stack on earlier ones
	 * without overwriting other blocks.
	 */
	private void setBlockIfReplaceable(WorldGenLevel level, BlockPos pos, BlockState state) {
		if (level.m_151570_(pos))
			return;
		BlockState existing = level.m_8055_(pos);
		if (existing.m_60795_() || existing.m_60713_(ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get()) || existing.m_60713_(ThedullingModBlocks.GORESTONE.get()) || existing.m_60713_(Blocks.f_50627_) || existing.m_247087_()) {
			level.m_7731_(pos, state, 2);
		}
	}

	/**
	 * Looser than setBlockIfReplaceable. It rejects only Blocks.f_50752_ and states whose fluid
	 * check fails, so flesh roots press into ordinary terrain.
	 */
	private void setBlockReplacingSolid(WorldGenLevel level, BlockPos pos, BlockState state) {
		if (level.m_151570_(pos))
			return;
		BlockState existing = level.m_8055_(pos);
		if (!existing.m_60713_(Blocks.f_50752_) && existing.m_60819_().m_76178_()) {
			level.m_7731_(pos, state, 2);
		}
	}

	/**
	 * Uses the same test as setBlockReplacingSolid but returns the decision, so the sphere loop
	 * can track placedAny.
	 */
	private boolean canReplaceForBulk(WorldGenLevel level, BlockPos pos) {
		if (level.m_151570_(pos))
			return false;
		BlockState existing = level.m_8055_(pos);
		return !existing.m_60713_(Blocks.f_50752_) && existing.m_60819_().m_76178_();
	}

	private BlockPos toPos(Vec3 vec) {
		return BlockPos.m_274561_(vec.f_82479_, vec.f_82480_, vec.f_82481_);
	}

	/**
	 * Scales the random double linearly from the span [0, 1) onto [min, max).
	 */
	private double randBetween(RandomSource random, double min, double max) {
		return min + random.m_188500_() * (max - min);
	}

	// Deterministic per-cell hash noise in the range [0, 1].
	private double coordNoise(int x, int y, int z, long seed) {
		// Each coordinate is mixed in with its own 64-bit multiplier, followed by xor-shift and
		// multiply rounds. The low 24 bits divided by 16777215 give the result, so equal inputs
		// always return the same value.
		long h = seed;
		h ^= (long) x * -7046029254386353131L;
		h ^= (long) y * -4417276706812531889L;
		h ^= (long) z * 1609587929392839161L;
		h ^= h >>> 30;
		h *= -4658895280553007687L;
		h ^= h >>> 27;
		h *= -7723592293110705685L;
		h ^= h >>> 31;
		return (double) (h & 16777215L) / 16777215.0D;
	}

	/**
	 * An even angle around the axis combined with an even height z spreads directions evenly over
	 * the unit sphere.
	 */
	private Vec3 randomUnitVector(RandomSource random) {
		double theta = randBetween(random, 0.0D, 2.0D * Math.PI);
		double z = randBetween(random, -1.0D, 1.0D);
		double r = Math.sqrt(Math.max(0.0D, 1.0D - z * z));
		return new Vec3(Math.cos(theta) * r, z, Math.sin(theta) * r);
	}

	/**
	 * Ties favour Y and then X.
	 */
	private Direction.Axis dominantAxis(Vec3 vec) {
		double ax = Math.abs(vec.f_82479_);
		double ay = Math.abs(vec.f_82480_);
		double az = Math.abs(vec.f_82481_);
		if (ay >= ax && ay >= az)
			return Direction.Axis.Y;
		return ax >= az ? Direction.Axis.X : Direction.Axis.Z;
	}

	// Local frame on an exposed face: n points out of the block, u and v span the face plane.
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
			// ref must not be parallel to n, so a vertical normal switches to the x axis and u
			// comes out nonzero.
			Vec3 ref = Math.abs(this.n.f_82480_) > 0.9D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
			this.u = this.n.m_82537_(ref).m_82541_();
			this.v = this.n.m_82537_(this.u).m_82541_();
			// The 0.51 offset puts the origin just past the shared face. Rounding point(u, v, 0)
			// then lands in the open neighbour, and nOff -1 lands in the anchor layer.
			this.origin = Vec3.m_82512_(anchor).m_82549_(this.n.m_82490_(0.51D));
		}

		/**
		 * Returns origin + u·uOff + v·vOff + n·nOff. Callers round the result through toPos.
		 */
		private Vec3 point(double uOff, double vOff, double nOff) {
			return this.origin.m_82549_(this.u.m_82490_(uOff)).m_82549_(this.v.m_82490_(vOff)).m_82549_(this.n.m_82490_(nOff));
		}
	}
}
