/*
 * Grows one tapered column of travertine out of a random solid face in the chunk being generated,
 * ending in either a thin point or one blunt tip block. findAttachment picks the anchor and face,
 * chooseAxis turns the face into a direction, and fillSlice stacks overlapping spheres whose
 * radius shrinks from base to end. Every choice is gathered in toPlace and solidPositions first,
 * clusters and the tip are laid over that map, and the level is written only at the end.
 */
package net.mcreator.thedulling.world.features;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public class ThuliteHangingFeature extends Feature<NoneFeatureConfiguration> {
	private static final int SEARCH_ATTEMPTS = 48;
	private static final int MIN_LENGTH = 9;
	private static final int MAX_LENGTH = 18;
	private static final double MIN_BASE_RADIUS = 2.0D;
	private static final double MAX_BASE_RADIUS = 3.4D;
	private static final int SURFACE_CLUSTER_CHANCE = 8;
	private static final int BLUNT_TIP_CHANCE = 4;

	public ThuliteHangingFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		BlockPos origin = context.m_159777_();
		// Masking with -16 rounds down to the chunk's first coordinate, negatives included: 37
		// gives 32 and -5 gives -16.
		int chunkMinX = origin.m_123341_() & -16;
		int chunkMinZ = origin.m_123343_() & -16;
		Attachment attachment = findAttachment(level, random, chunkMinX, chunkMinZ);
		if (attachment == null)
			return false;
		Vec3 axis = chooseAxis(attachment.face, random);
		int length = Mth.m_216271_(random, MIN_LENGTH, MAX_LENGTH);
		double baseRadius = Mth.m_14179_(random.m_188501_(), (float) MIN_BASE_RADIUS, (float) MAX_BASE_RADIUS);
		boolean bluntTip = random.m_188503_(BLUNT_TIP_CHANCE) == 0;
		// A blunt end keeps a radius between 1.2 and 1.9, while a pointed one narrows to 0.35.
		double endRadius = bluntTip ? 1.2D + random.m_188500_() * 0.7D : 0.35D;
		Vec3 start = Vec3.m_82512_(attachment.anchor.m_121945_(attachment.face));
		// The column is shortened until its end lies within the origin's chunk and its neighbours,
		// the area that generation may write to.
		while (length > MIN_LENGTH && !withinWritableArea(start.m_82549_(axis.m_82490_(length - 1)), endRadius + 1.0D, chunkMinX, chunkMinZ))
			length--;
		HashMap<BlockPos, BlockState> toPlace = new HashMap<>();
		HashSet<BlockPos> solidPositions = new HashSet<>();
		int solidSteps = bluntTip ? length - 1 : length;
		if (solidSteps < 1)
			solidSteps = 1;
		for (int step = 0; step < solidSteps; step++) {
			// t runs from 0 at the base to 1 at the last slice: with 10 steps, base 3.0 and end
			// 0.35, step 3 has radius 3.0 - 2.65 × 3/9 ≈ 2.12.
			double t = solidSteps <= 1 ? 1.0D : step / (double) (solidSteps - 1);
			double radius = baseRadius + (endRadius - baseRadius) * t;
			Vec3 center = start.m_82549_(axis.m_82490_(step));
			fillSlice(level, random, center, radius, toPlace, solidPositions);
		}
		// About one in SURFACE_CLUSTER_CHANCE blocks that touch empty space outside the column
		// becomes a cluster, overwriting its entry in toPlace rather than adding a position.
		for (BlockPos pos : new HashSet<>(solidPositions)) {
			if (random.m_188503_(SURFACE_CLUSTER_CHANCE) != 0)
				continue;
			if (!isExposedToAir(level, solidPositions, pos))
				continue;
			toPlace.put(pos, ThedullingModBlocks.THULITE_CLUSTER.get().m_49966_());
		}
		// The tip fills the step the spheres left out, one step past the last sphere centre, and
		// only if that spot is replaceable.
		if (bluntTip) {
			BlockPos tipPos = BlockPos.m_274446_(start.m_82549_(axis.m_82490_(solidSteps)));
			BlockState tipState = level.m_8055_(tipPos);
			if (canReplaceForCone(tipState)) {
				toPlace.put(tipPos, Blocks.f_50141_.m_49966_());
			}
		}
		if (toPlace.isEmpty())
			return false;
		// Writing only after the whole shape is known keeps the exposure checks above reading the
		// level as it was before this column.
		for (Map.Entry<BlockPos, BlockState> entry : toPlace.entrySet()) {
			m_5974_(level, entry.getKey(), entry.getValue());
		}
		return true;
	}

	/**
	 * Adds every block whose centre lies within radius of center, scanning the floored bounding
	 * box of that sphere. Slices one unit apart overlap into a solid column.
	 */
	private static void fillSlice(WorldGenLevel level, RandomSource random, Vec3 center, double radius, HashMap<BlockPos, BlockState> toPlace, HashSet<BlockPos> solidPositions) {
		int minX = Mth.m_14107_(center.f_82479_ - radius);
		int minY = Mth.m_14107_(center.f_82480_ - radius);
		int minZ = Mth.m_14107_(center.f_82481_ - radius);
		int maxX = Mth.m_14107_(center.f_82479_ + radius);
		int maxY = Mth.m_14107_(center.f_82480_ + radius);
		int maxZ = Mth.m_14107_(center.f_82481_ + radius);
		double r2 = radius * radius;
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					BlockPos pos = new BlockPos(x, y, z);
					if (y < level.m_141937_() || y >= level.m_151558_())
						continue;
					// Spots claimed by an earlier slice skip the level check and get their
					// material drawn again.
					if (!solidPositions.contains(pos) && !canReplaceForCone(level.m_8055_(pos)))
						continue;
					Vec3 blockCenter = Vec3.m_82512_(pos);
					if (blockCenter.m_82557_(center) > r2)
						continue;
					BlockState state = random.m_188501_() < 0.6F ? ThedullingModBlocks.TRAVERTINE.get().m_49966_() : ThedullingModBlocks.ARCANE_TRAVERTINE.get().m_49966_();
					toPlace.put(pos, state);
					solidPositions.add(pos);
				}
			}
		}
	}

	/**
	 * Neighbours inside the column are skipped because the level does not hold them yet. Any other
	 * empty neighbour counts as exposure.
	 */
	private static boolean isExposedToAir(WorldGenLevel level, HashSet<BlockPos> solidPositions, BlockPos pos) {
		for (Direction dir : Direction.values()) {
			BlockPos adj = pos.m_121945_(dir);
			if (solidPositions.contains(adj))
				continue;
			if (level.m_46859_(adj))
				return true;
		}
		return false;
	}

	/**
	 * The margin-padded point must stay in the 48-block square made of the origin's chunk and one
	 * chunk on each side: with chunkMinX 32, x stays in [16, 64).
	 */
	private static boolean withinWritableArea(Vec3 pos, double margin, int chunkMinX, int chunkMinZ) {
		return pos.f_82479_ - margin >= chunkMinX - 16 && pos.f_82479_ + margin < chunkMinX + 32 && pos.f_82481_ - margin >= chunkMinZ - 16 && pos.f_82481_ + margin < chunkMinZ + 32;
	}

	private static boolean canReplaceForCone(BlockState state) {
		if (state.m_60795_())
			return true;
		if (state.m_60819_().m_76152_() == Fluids.f_76193_)
			return true;
		return state.m_247087_();
	}

	/**
	 * Side faces grow straight out half the time, else tilt 45 degrees up or down: EAST gives (1,
	 * ±1, 0), normalised to about (0.707, ±0.707, 0).
	 */
	private static Vec3 chooseAxis(Direction face, RandomSource random) {
		if (face == Direction.UP)
			return new Vec3(0.0D, 1.0D, 0.0D);
		if (face == Direction.DOWN)
			return new Vec3(0.0D, -1.0D, 0.0D);
		if (random.m_188499_())
			return new Vec3(face.m_122429_(), 0.0D, face.m_122431_());
		int vertical = random.m_188499_() ? 1 : -1;
		return new Vec3(face.m_122429_(), vertical, face.m_122431_()).m_82541_();
	}

	/**
	 * Makes up to SEARCH_ATTEMPTS random probes in the origin's chunk, six blocks clear of the
	 * height limits. The first block with a face that passes the face check and opens onto a
	 * replaceable spot wins; otherwise the result is null.
	 */
	private static Attachment findAttachment(WorldGenLevel level, RandomSource random, int chunkMinX, int chunkMinZ) {
		List<Direction> dirs = new ArrayList<>();
		for (Direction d : Direction.values()) {
			dirs.add(d);
		}
		int minY = level.m_141937_() + 6;
		int maxY = level.m_151558_() - 6;
		if (maxY <= minY)
			return null;
		for (int i = 0; i < SEARCH_ATTEMPTS; i++) {
			int x = chunkMinX + random.m_188503_(16);
			int z = chunkMinZ + random.m_188503_(16);
			int y = Mth.m_216271_(random, minY, maxY);
			BlockPos pos = new BlockPos(x, y, z);
			BlockState state = level.m_8055_(pos);
			if (!state.m_60815_())
				continue;
			// Seeding a java.util.Random from the feature's random keeps the shuffled face order
			// tied to the generation seed.
			Collections.shuffle(dirs, new java.util.Random(random.m_188505_()));
			for (Direction face : dirs) {
				if (!state.m_60783_(level, pos, face))
					continue;
				BlockPos openPos = pos.m_121945_(face);
				BlockState openState = level.m_8055_(openPos);
				if (!canReplaceForCone(openState))
					continue;
				return new Attachment(pos, face);
			}
		}
		return null;
	}

	private record Attachment(BlockPos anchor, Direction face) {
	}
}
