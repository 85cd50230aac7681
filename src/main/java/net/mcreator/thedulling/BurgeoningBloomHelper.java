/*
 * Grows a configured tree feature from a ground position and swaps one newly placed trunk block
 * for the mod's heart block. If placement fails, it restores a recorded box of block states.
 * tryBloom takes that snapshot, then bloomInternal reshapes the ground, clears replaceable blocks
 * and liquids above it, places the feature and plants the heart. The set of trunk, leaf and heart
 * positions found before any edit lets the heart step tell new logs from old ones.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public final class BurgeoningBloomHelper {
	/**
	 * The snapshot box around treePos spans dx and dz from -6 to 6 and dy from -3 to 16, so each
	 * attempt reads 13 × 20 × 13 = 3380 states.
	 */
	private static final int SNAPSHOT_RADIUS_XZ = 6;
	private static final int SNAPSHOT_MIN_DY = -3;
	private static final int SNAPSHOT_MAX_DY = 16;

	private BurgeoningBloomHelper() {}

	/**
	 * Delegates unchanged to tryBloom, so both report whether the feature was placed.
	 */
	public static boolean bloom(ServerLevel level, BlockPos groundPos, RandomSource random) {
		return tryBloom(level, groundPos, random);
	}

	public static boolean tryBloom(ServerLevel level, BlockPos groundPos, RandomSource random) {
		BlockPos treePos = groundPos.m_7494_();
		// The snapshot must come before bloomInternal, because reshaping and clearing change
		// blocks before placement is known to succeed.
		Map<BlockPos, BlockState> snapshot = captureSnapshot(level, treePos);
		boolean success = bloomInternal(level, groundPos, random);
		if (!success) {
			// Every recorded state is written back with flag 3, unchanged ones included. Edits
			// outside the box stay as they are.
			restoreSnapshot(level, snapshot);
		}
		return success;
	}

	private static boolean bloomInternal(ServerLevel level, BlockPos groundPos, RandomSource random) {
		BlockPos treePos = groundPos.m_7494_();
		// This is taken before any edit, so replaceSecondNewBirchLogWithHeart can ignore trunk
		// material and hearts that were already there.
		Set<BlockPos> preexistingBirch = captureExistingBirchMaterial(level, treePos);

		reshapeGround(level, groundPos);
		clearReplaceablesAndLiquidsForTree(level, groundPos);
		level.m_7471_(treePos, false);

		// The feature is fetched through the level's registry access by its key. Its place call's
		// boolean decides between success and rollback.
		Holder<ConfiguredFeature<?, ?>> holder = level.m_9598_().m_175515_(Registries.f_256911_).m_246971_(TreeFeatures.f_195125_);
		boolean placed = holder.m_203334_()
				.m_224953_(level, level.m_7726_().m_8481_(), random, treePos);
		if (!placed) {
			return false;
		}
		// Runs only after successful placement, so a failed attempt never plants a heart.
		replaceSecondNewBirchLogWithHeart(level, treePos, preexistingBirch);

		level.m_46796_(2005, treePos, 0);
		return true;
	}

	private static Map<BlockPos, BlockState> captureSnapshot(ServerLevel level, BlockPos treePos) {
		Map<BlockPos, BlockState> snapshot = new HashMap<>();
		for (int dx = -SNAPSHOT_RADIUS_XZ; dx <= SNAPSHOT_RADIUS_XZ; dx++) {
			for (int dy = SNAPSHOT_MIN_DY; dy <= SNAPSHOT_MAX_DY; dy++) {
				for (int dz = -SNAPSHOT_RADIUS_XZ; dz <= SNAPSHOT_RADIUS_XZ; dz++) {
					BlockPos pos = treePos.m_7918_(dx, dy, dz);
					snapshot.put(pos.m_7949_(), level.m_8055_(pos));
				}
			}
		}
		return snapshot;
	}

	private static void restoreSnapshot(ServerLevel level, Map<BlockPos, BlockState> snapshot) {
		for (Map.Entry<BlockPos, BlockState> e : snapshot.entrySet()) {
			level.m_7731_(e.getKey(), e.getValue(), 3);
		}
	}

	private static Set<BlockPos> captureExistingBirchMaterial(ServerLevel level, BlockPos treePos) {
		Set<BlockPos> result = new HashSet<>();
		// Uses the same 7 × 13 × 7 box (637 positions) that replaceSecondNewBirchLogWithHeart
		// scans, so every new log found there can be checked against this set.
		for (int dx = -3; dx <= 3; dx++) {
			for (int dy = 0; dy <= 12; dy++) {
				for (int dz = -3; dz <= 3; dz++) {
					BlockPos p = treePos.m_7918_(dx, dy, dz);
					BlockState s = level.m_8055_(p);
					if (isBirchTrunkMaterial(s) || isBirchLeafMaterial(s)
							|| s.m_60713_(ThedullingModBlocks.BURGEONING_HEART.get())) {
						result.add(p.m_7949_());
					}
				}
			}
		}
		return result;
	}

	private static void replaceSecondNewBirchLogWithHeart(ServerLevel level, BlockPos treePos, Set<BlockPos> preexistingBirch) {
		List<BlockPos> newLogs = new ArrayList<>();
		for (int dx = -3; dx <= 3; dx++) {
			for (int dy = 0; dy <= 12; dy++) {
				for (int dz = -3; dz <= 3; dz++) {
					BlockPos p = treePos.m_7918_(dx, dy, dz);
					BlockState s = level.m_8055_(p);
					// Positions recorded before growth are skipped, so an older log or heart is
					// never chosen.
					if (preexistingBirch.contains(p)) {
						continue;
					}
					if (isBirchTrunkMaterial(s)) {
						newLogs.add(p.m_7949_());
					}
				}
			}
		}
		if (newLogs.isEmpty()) {
			return;
		}
		// Orders by m_123342_ ascending and breaks ties by m_123331_ to treePos. Two logs with
		// equal m_123342_ end up with the one nearer treePos first.
		newLogs.sort((a, b) -> {
			int c = Integer.compare(a.m_123342_(), b.m_123342_());
			if (c != 0) {
				return c;
			}
			double da = a.m_123331_(treePos);
			double db = b.m_123331_(treePos);
			return Double.compare(da, db);
		});
		// Picks index 1 when there are at least two new logs, otherwise the only one. With three
		// candidates, the second in sort order becomes the heart.
		BlockPos target = newLogs.size() >= 2 ? newLogs.get(1) : newLogs.get(0);
		level.m_7731_(target, ThedullingModBlocks.BURGEONING_HEART.get().m_49966_(), 3);
	}

	private static boolean isBirchTrunkMaterial(BlockState s) {
		return s.m_60713_(Blocks.f_50001_)
				|| s.m_60713_(Blocks.f_50013_)
				|| s.m_60713_(Blocks.f_50006_)
				|| s.m_60713_(Blocks.f_50046_);
	}

	private static boolean isBirchLeafMaterial(BlockState s) {
		return s.m_60713_(Blocks.f_50052_)
				|| s.m_60713_(Blocks.f_50748_)
				|| s.m_60713_(Blocks.f_50279_);
	}

	private static void reshapeGround(ServerLevel level, BlockPos center) {
		int radius = 3;
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dy = -2; dy <= 3; dy++) {
				for (int dz = -radius; dz <= radius; dz++) {
					// Keeps a disc of 29 columns: (3,0) gives 9 and passes, while (2,3) gives 13
					// and is skipped.
					if (dx * dx + dz * dz > radius * radius) {
						continue;
					}
					BlockPos p = center.m_7918_(dx, dy, dz);
					BlockState s = level.m_8055_(p);
					// Protected states, including both outputs this method writes, are left alone.
					if (s.m_60795_() || isProtectedMaterial(s)) {
						continue;
					}
					if (isReplaceableOrLiquid(s)) {
						level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
						continue;
					}
					if (isConvertibleSolid(level, p, s)) {
						// The replacement depends on m_60795_ at p.m_7494_() as it stands at this
						// moment, so later writes in the same loop do not revise it.
						BlockState replacement = level.m_8055_(p.m_7494_()).m_60795_()
								? Blocks.f_50440_.m_49966_()
								: Blocks.f_50493_.m_49966_();
						level.m_7731_(p, replacement, 3);
					}
				}
			}
		}
	}

	private static void clearReplaceablesAndLiquidsForTree(ServerLevel level, BlockPos center) {
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				// Only the four corners (±2,±2) are excluded, since 8 exceeds 5. That leaves 21
				// columns, each scanned from dy 1 to 8.
				if (dx * dx + dz * dz > 5) {
					continue;
				}
				for (int dy = 1; dy <= 8; dy++) {
					BlockPos p = center.m_7918_(dx, dy, dz);
					BlockState s = level.m_8055_(p);
					if (s.m_60795_() || isProtectedMaterial(s)) {
						continue;
					}
					if (isReplaceableOrLiquid(s)) {
						level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
					}
				}
			}
		}
	}

	private static boolean isConvertibleSolid(Level level, BlockPos pos, BlockState state) {
		// Either test suffices, as long as the state is not protected.
		return (state.m_280555_() || state.m_60804_(level, pos)) && !isProtectedMaterial(state);
	}

	private static boolean isReplaceableOrLiquid(BlockState state) {
		// True when m_76178_ is false on the state's fluid state, or when m_247087_ holds.
		return !state.m_60819_().m_76178_() || state.m_247087_();
	}

	/**
	 * These states are never touched by reshapeGround or clearReplaceablesAndLiquidsForTree. The
	 * list covers every block the two birch checks match, plus the heart.
	 */
	private static boolean isProtectedMaterial(BlockState s) {
		return s.m_60713_(Blocks.f_50440_)
				|| s.m_60713_(Blocks.f_50493_)
				|| s.m_60713_(Blocks.f_50546_)
				|| s.m_60713_(Blocks.f_152549_)
				|| s.m_60713_(Blocks.f_50599_)
				|| s.m_60713_(Blocks.f_50195_)
				|| s.m_60713_(Blocks.f_50001_)
				|| s.m_60713_(Blocks.f_50013_)
				|| s.m_60713_(Blocks.f_50006_)
				|| s.m_60713_(Blocks.f_50046_)
				|| s.m_60713_(Blocks.f_50052_)
				|| s.m_60713_(Blocks.f_50748_)
				|| s.m_60713_(Blocks.f_50279_)
				|| s.m_60713_(ThedullingModBlocks.BURGEONING_HEART.get());
	}
}
