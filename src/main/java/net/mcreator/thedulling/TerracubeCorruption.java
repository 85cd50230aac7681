/*
 * Rewrites single block positions into the mod's dull blocks, each write using flag 3 and then
 * reported to DullingWorldData except in the lost_interfold and heart_of_the_dulling dimensions.
 * convertOnePosition runs a fixed order of guards and cases, clearing some blocks, turning fluids
 * into DULLGEL and picking stone from a palette chosen by paletteMode. placeVeinPosition adds a
 * bounds check and fills supported air before falling back to it, and placeDullstone writes
 * DULLSTONE over whatever passes its guards. The f_61362_ value is carried over whenever both old
 * and new states have it.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class TerracubeCorruption {
	private TerracubeCorruption() {
	}

	public static void convertOnePosition(ServerLevel level, BlockPos pos, boolean isOverworld, RandomSource random) {
		// Uses palette mode 0, which takes the default DULLSTONE branch.
		convertOnePosition(level, pos, isOverworld, random, 0);
	}

	private static boolean isExcludedChunkDimension(ServerLevel level) {
		ResourceLocation id = level.m_46472_().m_135782_();
		String p = id.m_135815_();
		// Matches on the path of the dimension id only, so the namespace is ignored.
		return "lost_interfold".equals(p) || "heart_of_the_dulling".equals(p);
	}

	private static void notifyWorldData(ServerLevel level, BlockPos pos, BlockState oldState, BlockState newState) {
		if (isExcludedChunkDimension(level))
			return;
		DullingWorldData.get(level).onBlockChanged(level, pos, oldState, newState);
	}

	public static void convertOnePosition(ServerLevel level, BlockPos pos, boolean isOverworld, RandomSource random, int paletteMode) {
		BlockState state = level.m_8055_(pos);
		// Air is never converted, and the protection guards run before any case, so no branch
		// touches a guarded block.
		if (state.m_60795_())
			return;
		if (TerracubeUtil.isCorruptionImmune(state))
			return;
		if (TerracubeUtil.isThoriumProtected(level, pos))
			return;
		if (TerracubeUtil.isProtectedInteractable(level, pos, state))
			return;
		// Blocks in tag f_13035_ are cleared before the plant and fluid cases are tried.
		if (state.m_204336_(BlockTags.f_13035_)) {
			BlockState newState = Blocks.f_50016_.m_49966_();
			level.m_7731_(pos, newState, 3);
			notifyWorldData(level, pos, state, newState);
			return;
		}
		Block block = state.m_60734_();
		// Plants are cleared
		if (block instanceof BushBlock || block instanceof CropBlock || state.m_204336_(BlockTags.f_13073_) || state.m_204336_(BlockTags.f_13041_) || state.m_204336_(BlockTags.f_13040_)) {
			BlockState newState = Blocks.f_50016_.m_49966_();
			level.m_7731_(pos, newState, 3);
			notifyWorldData(level, pos, state, newState);
			return;
		}
		// Source fluids become dullgel, other fluid blocks are cleared
		if (!state.m_60819_().m_76178_()) {
			// In palette 3, fluids in tag f_13131_ are left as they are.
			if (paletteMode == 3 && state.m_60819_().m_205070_(FluidTags.f_13131_)) {
				return;
			}
			if (state.m_60819_().m_76170_()) {
				Block currentBlock = state.m_60734_();
				Block dullgelBlock = ThedullingModBlocks.DULLGEL.get();
				// Skipping an existing DULLGEL avoids a redundant write and a duplicate world data
				// report.
				if (currentBlock != dullgelBlock) {
					BlockState dullgelState = dullgelBlock.m_49966_();
					level.m_7731_(pos, dullgelState, 3);
					notifyWorldData(level, pos, state, dullgelState);
				}
			} else {
				BlockState newState = Blocks.f_50016_.m_49966_();
				level.m_7731_(pos, newState, 3);
				notifyWorldData(level, pos, state, newState);
			}
			return;
		}
		// Either of these two blocks becomes ENDULLSTONE_BRICKS when the random float is below 0.4
		// (40%) and ENDULLSTONE otherwise.
		if (state.m_60713_(Blocks.f_50259_) || state.m_60713_(Blocks.f_50443_)) {
			Block blockToPlace = random.m_188501_() < 0.4F ? ThedullingModBlocks.ENDULLSTONE_BRICKS.get() : ThedullingModBlocks.ENDULLSTONE.get();
			BlockState dullEnd = blockToPlace.m_49966_();
			if (state.m_61138_(BlockStateProperties.f_61362_) && dullEnd.m_61138_(BlockStateProperties.f_61362_)) {
				dullEnd = dullEnd.m_61124_(BlockStateProperties.f_61362_, state.m_61143_(BlockStateProperties.f_61362_));
			}
			level.m_7731_(pos, dullEnd, 3);
			notifyWorldData(level, pos, state, dullEnd);
			return;
		}
		if (state.m_60713_(Blocks.f_50490_)) {
			BlockState newState = ThedullingModBlocks.ENDULLURGH.get().m_49966_();
			if (state.m_61138_(BlockStateProperties.f_61362_) && newState.m_61138_(BlockStateProperties.f_61362_)) {
				newState = newState.m_61124_(BlockStateProperties.f_61362_, state.m_61143_(BlockStateProperties.f_61362_));
			}
			level.m_7731_(pos, newState, 3);
			notifyWorldData(level, pos, state, newState);
			return;
		}
		if (state.m_60713_(Blocks.f_50491_)) {
			BlockState newState = ThedullingModBlocks.ENTROPITE_BLOCK.get().m_49966_();
			if (state.m_61138_(BlockStateProperties.f_61362_) && newState.m_61138_(BlockStateProperties.f_61362_)) {
				newState = newState.m_61124_(BlockStateProperties.f_61362_, state.m_61143_(BlockStateProperties.f_61362_));
			}
			level.m_7731_(pos, newState, 3);
			notifyWorldData(level, pos, state, newState);
			return;
		}
		if (TerracubeUtil.isCorruptionImmune(state)) {
			return;
		}
		// A hardness of -1.0 from m_60800_ leaves the block alone.
		if (state.m_60800_(level, pos) == -1.0F) {
			return;
		}
		VoxelShape shape = state.m_60812_(level, pos);
		// Blocks that reach this point with an empty collision shape are cleared rather than
		// turned into stone.
		if (shape.m_83281_()) {
			BlockState newState = Blocks.f_50016_.m_49966_();
			level.m_7731_(pos, newState, 3);
			notifyWorldData(level, pos, state, newState);
			return;
		}
		Block blockToPlace;
		// One float r in [0,1) picks the block: mode 3 gives MARINESTONE below 0.6, DARKSLATE
		// below 0.8, DULLSLAG above; mode 1 gives DARKSLATE, POLISHED_DARKSLATE, FORAMINITE on the
		// same splits; mode 2 gives SMOOTH_THEOLITH below 0.4, else DULLSOIL; any other mode gives
		// DULLSTONE_BRICKS below 0.4, else DULLSTONE. Example: mode 3 with r = 0.7 gives
		// DARKSLATE.
		if (paletteMode == 3) {
			float r = random.m_188501_();
			if (r < 0.6F) {
				blockToPlace = ThedullingModBlocks.MARINESTONE.get();
			} else if (r < 0.8F) {
				blockToPlace = ThedullingModBlocks.DARKSLATE.get();
			} else {
				blockToPlace = ThedullingModBlocks.DULLSLAG.get();
			}
		} else if (paletteMode == 1) {
			float r = random.m_188501_();
			if (r < 0.6F) {
				blockToPlace = ThedullingModBlocks.DARKSLATE.get();
			} else if (r < 0.8F) {
				blockToPlace = ThedullingModBlocks.POLISHED_DARKSLATE.get();
			} else {
				blockToPlace = ThedullingModBlocks.FORAMINITE.get();
			}
		} else if (paletteMode == 2) {
			blockToPlace = random.m_188501_() < 0.4F ? ThedullingModBlocks.SMOOTH_THEOLITH.get() : ThedullingModBlocks.DULLSOIL.get();
		} else {
			blockToPlace = random.m_188501_() < 0.4F ? ThedullingModBlocks.DULLSTONE_BRICKS.get() : ThedullingModBlocks.DULLSTONE.get();
		}
		BlockState dull = blockToPlace.m_49966_();
		if (state.m_61138_(BlockStateProperties.f_61362_) && dull.m_61138_(BlockStateProperties.f_61362_)) {
			dull = dull.m_61124_(BlockStateProperties.f_61362_, state.m_61143_(BlockStateProperties.f_61362_));
		}
		level.m_7731_(pos, dull, 3);
		notifyWorldData(level, pos, state, dull);
	}

	public static void placeVeinPosition(ServerLevel level, BlockPos pos, boolean isOverworld, RandomSource random, int paletteMode) {
		// Positions failing m_46749_ or outside the m_141937_ to m_151558_ range, both ends
		// included, are skipped before any state is read.
		if (!level.m_46749_(pos))
			return;
		int minY = level.m_141937_();
		int maxY = level.m_151558_();
		if (pos.m_123342_() < minY || pos.m_123342_() > maxY)
			return;
		if (TerracubeUtil.isThoriumProtected(level, pos))
			return;
		BlockState state = level.m_8055_(pos);
		// Air skips the immunity test, so it can still be filled below.
		if (!state.m_60795_() && TerracubeUtil.isCorruptionImmune(state))
			return;
		if (TerracubeUtil.isProtectedInteractable(level, pos, state))
			return;
		// Air is only filled when it touches a solid neighbour
		if (state.m_60795_()) {
			if (!hasNeighborSupport(level, pos))
				return;
			Block blockToPlace;
			// Same palettes as convertOnePosition except that mode 3 puts OOZING_MARINESTONE in
			// the top 20%; no f_61362_ value is copied because the old state is air.
			if (paletteMode == 3) {
				float r = random.m_188501_();
				if (r < 0.6F) {
					blockToPlace = ThedullingModBlocks.MARINESTONE.get();
				} else if (r < 0.8F) {
					blockToPlace = ThedullingModBlocks.DARKSLATE.get();
				} else {
					blockToPlace = ThedullingModBlocks.OOZING_MARINESTONE.get();
				}
			} else if (paletteMode == 1) {
				float r = random.m_188501_();
				if (r < 0.6F) {
					blockToPlace = ThedullingModBlocks.DARKSLATE.get();
				} else if (r < 0.8F) {
					blockToPlace = ThedullingModBlocks.POLISHED_DARKSLATE.get();
				} else {
					blockToPlace = ThedullingModBlocks.FORAMINITE.get();
				}
			} else if (paletteMode == 2) {
				blockToPlace = random.m_188501_() < 0.4F ? ThedullingModBlocks.SMOOTH_THEOLITH.get() : ThedullingModBlocks.DULLSOIL.get();
			} else {
				blockToPlace = random.m_188501_() < 0.4F ? ThedullingModBlocks.DULLSTONE_BRICKS.get() : ThedullingModBlocks.DULLSTONE.get();
			}
			BlockState placed = blockToPlace.m_49966_();
			level.m_7731_(pos, placed, 3);
			notifyWorldData(level, pos, state, placed);
			return;
		}
		// Non-air blocks get the full conversion with the same palette mode.
		convertOnePosition(level, pos, isOverworld, random, paletteMode);
	}

	/**
	 * Checks all six faces, treating a neighbour that fails m_46749_ as no support; the first
	 * neighbour with a non-empty collision shape returns true, so air resting on any solid block
	 * counts as supported.
	 */
	private static boolean hasNeighborSupport(ServerLevel level, BlockPos pos) {
		for (Direction dir : Direction.values()) {
			BlockPos n = pos.m_121945_(dir);
			if (!level.m_46749_(n))
				continue;
			BlockState ns = level.m_8055_(n);
			VoxelShape shape = ns.m_60812_(level, n);
			if (!shape.m_83281_())
				return true;
		}
		return false;
	}

	/**
	 * Places DULLSTONE without the plant, fluid or palette cases; unlike placeVeinPosition it
	 * needs no neighbour, runs the immunity test on air too, and checks only non-air states for
	 * hardness -1.0.
	 */
	public static void placeDullstone(ServerLevel level, BlockPos pos) {
		if (!level.m_46749_(pos))
			return;
		int minY = level.m_141937_();
		int maxY = level.m_151558_();
		if (pos.m_123342_() < minY || pos.m_123342_() > maxY)
			return;
		if (TerracubeUtil.isThoriumProtected(level, pos))
			return;
		BlockState existing = level.m_8055_(pos);
		if (TerracubeUtil.isProtectedInteractable(level, pos, existing))
			return;
		if (TerracubeUtil.isCorruptionImmune(existing))
			return;
		if (!existing.m_60795_() && existing.m_60800_(level, pos) == -1.0F)
			return;
		BlockState dull = ThedullingModBlocks.DULLSTONE.get().m_49966_();
		if (existing.m_61138_(BlockStateProperties.f_61362_) && dull.m_61138_(BlockStateProperties.f_61362_)) {
			dull = dull.m_61124_(BlockStateProperties.f_61362_, existing.m_61143_(BlockStateProperties.f_61362_));
		}
		level.m_7731_(pos, dull, 3);
		notifyWorldData(level, pos, existing, dull);
	}
}
