/*
 * Grows patches of gorestalk columns out of exposed ancient flesh. The entry method scans every
 * column of the chunk at every height between the level bounds. For each flesh block with an open
 * cell above or below, each open side gets a random check against PATCH_CHANCE to seed a patch
 * facing that way. placePatch grows one stalk at the seed and then tries more at random offsets on
 * the same layer. placeSingleStalk checks support and space before writing the stalk blocks.
 */
package net.mcreator.thedulling.world.feature;

import com.mojang.serialization.Codec;

import net.mcreator.thedulling.block.GorestalkBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class GorestalkPatchFeature extends Feature<NoneFeatureConfiguration> {
	/**
	 * Stalks are capped at 9 cells. Extra stalks land up to 9 cells away in x and z, with 9 to 18
	 * extra attempts per patch.
	 */
	private static final int MAX_HEIGHT = 9;
	private static final int PATCH_CHANCE = 22;
	private static final int PATCH_RADIUS = 9;
	private static final int MIN_PATCH_SIZE = 9;
	private static final int MAX_PATCH_SIZE = 18;

	public GorestalkPatchFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		BlockPos origin = context.m_159777_();
		int chunkMinX = SectionPos.m_123223_(SectionPos.m_123171_(origin.m_123341_()));
		int chunkMinZ = SectionPos.m_123223_(SectionPos.m_123171_(origin.m_123343_()));
		int minY = level.m_141937_() + 1;
		int maxY = level.m_151558_() - 2;
		boolean placedAny = false;

		for (int x = chunkMinX; x < chunkMinX + 16; x++) {
			for (int z = chunkMinZ; z < chunkMinZ + 16; z++) {
				for (int y = minY; y <= maxY; y++) {
					BlockPos supportPos = new BlockPos(x, y, z);
					BlockState supportState = level.m_8055_(supportPos);
					if (!supportState.m_60713_(ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get()))
						continue;

					// Up and down are tested independently, so a flesh block open on both sides
					// can seed two patches.
					if (level.m_46859_(supportPos.m_7494_()) && random.m_188503_(PATCH_CHANCE) == 0 && placePatch(level, random, supportPos, Direction.UP)) {
						placedAny = true;
					}
					if (level.m_46859_(supportPos.m_7495_()) && random.m_188503_(PATCH_CHANCE) == 0 && placePatch(level, random, supportPos, Direction.DOWN)) {
						placedAny = true;
					}
				}
			}
		}

		return placedAny;
	}

	private boolean placePatch(WorldGenLevel level, RandomSource random, BlockPos centerSupport, Direction facing) {
		boolean placed = false;
		if (placeSingleStalk(level, random, centerSupport, facing)) {
			placed = true;
		}

		int attempts = MIN_PATCH_SIZE + random.m_188503_(MAX_PATCH_SIZE - MIN_PATCH_SIZE + 1);
		for (int i = 0; i < attempts; i++) {
			int dx = random.m_188503_((PATCH_RADIUS * 2) + 1) - PATCH_RADIUS;
			int dz = random.m_188503_((PATCH_RADIUS * 2) + 1) - PATCH_RADIUS;
			BlockPos candidateSupport = centerSupport.m_7918_(dx, 0, dz);
			// Extras keep the seed's y, so they only grow where that layer has flesh with an open
			// cell on the facing side. A failed pick still uses up an attempt.
			if (!level.m_8055_(candidateSupport).m_60713_(ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get()))
				continue;
			if (!level.m_46859_(candidateSupport.m_121945_(facing)))
				continue;
			if (placeSingleStalk(level, random, candidateSupport, facing)) {
				placed = true;
			}
		}
		return placed;
	}

	private boolean placeSingleStalk(WorldGenLevel level, RandomSource random, BlockPos supportPos, Direction facing) {
		if (!level.m_8055_(supportPos).m_60713_(ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get()))
			return false;

		BlockPos basePos = supportPos.m_121945_(facing);
		if (!level.m_46859_(basePos))
			return false;

		int maxAvailable = 0;
		// Counts the open run out from basePos, capped at MAX_HEIGHT. basePos was already found
		// open, so the count is at least 1.
		while (maxAvailable < MAX_HEIGHT && level.m_46859_(basePos.m_5484_(facing, maxAvailable))) {
			maxAvailable++;
		}
		if (maxAvailable <= 0)
			return false;

		// height is 1 plus a random draw bounded by maxAvailable, so writes stay within the open
		// run. Only the last cell gets TIP true, and every cell starts at AGE 0.
		int height = 1 + random.m_188503_(maxAvailable);
		for (int i = 0; i < height; i++) {
			BlockPos placePos = basePos.m_5484_(facing, i);
			boolean tip = i == height - 1;
			BlockState state = ThedullingModBlocks.GORESTALK.get().m_49966_().m_61124_(GorestalkBlock.FACING, facing).m_61124_(GorestalkBlock.TIP, tip).m_61124_(GorestalkBlock.AGE, 0);
			level.m_7731_(placePos, state, 2);
		}

		return true;
	}
}
