/*
 * Grows a spreading network of root blocks outward from a core block, one small step at a time,
 * each time onRandomGrowthTick is called. The entity keeps a list of growing tips, each with a
 * position, a heading and a count of failed attempts. Each growth step picks one tip at random,
 * scores its six neighbours and places a root in the best one. The tip then moves there and
 * sometimes leaves a new branch tip behind. Tips that fail STUCK_LIMIT times in a row are dropped,
 * and growth stops once MAX_ROOTS roots have been placed. The root count and the tips are saved to
 * and loaded from NBT.
 */
package net.mcreator.thedulling.block.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LlwydCoreBlockEntity extends BlockEntity {

	/**
	 * Branching stops once 24 tips are live, and MAX_RANGE is the distance limit that withinRange
	 * checks against the core position.
	 */
	private static final int MAX_TIPS = 24;
	private static final int MAX_ROOTS = 1024;
	private static final int MAX_RANGE = 48;
	private static final int GROWTHS_PER_RANDOM_TICK = 2;
	/**
	 * A branch is tried when a random draw below BRANCH_CHANCE comes up 0, which is one in two
	 * successful moves.
	 */
	private static final int BRANCH_CHANCE = 2;
	private static final int STUCK_LIMIT = 6;

	/**
	 * Tips are mutable: growOnce updates the fields in place, so the list entry moves along with
	 * the root.
	 */
	private static class RootTip {
		BlockPos pos;
		Direction dir;
		int stuckTicks;

		RootTip(BlockPos pos, Direction dir, int stuckTicks) {
			this.pos = pos;
			this.dir = dir;
			this.stuckTicks = stuckTicks;
		}
	}

	private final List<RootTip> tips = new ArrayList<>();
	/**
	 * Only ever incremented, so roots that are later destroyed still count toward MAX_ROOTS.
	 */
	private int rootCount = 0;
	/**
	 * Advanced only while the tip list is empty, and never saved.
	 */
	private int lazyInitTicks = 0;

	public LlwydCoreBlockEntity(BlockPos pos, BlockState state) {
		super(ThedullingModBlockEntities.LLWYD_CORE.get(), pos, state);
	}

	/**
	 * Seeds one tip at the core's own position, heading down. pruneInvalidTips exempts the core
	 * position, so this tip survives even though no root block stands there.
	 */
	public void initializeIfNeeded() {
		if (tips.isEmpty()) {
			tips.add(new RootTip(this.f_58858_, Direction.DOWN, 0));
			this.m_6596_();
		}
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, LlwydCoreBlockEntity be) {
		if (level.f_46443_) return;

		// After 20 calls during which the list was empty, the first tip is seeded and the counter
		// resets. This method never grows roots itself.
		if (be.tips.isEmpty() && ++be.lazyInitTicks >= 20) {
			be.initializeIfNeeded();
			be.lazyInitTicks = 0;
		}
	}

	public void onRandomGrowthTick() {
		if (this.f_58857_ == null || this.f_58857_.f_46443_) return;

		// An empty list is reseeded from the core, so a network whose tips have all died starts
		// again from the centre.
		if (tips.isEmpty()) {
			initializeIfNeeded();
		}

		if (rootCount >= MAX_ROOTS) return;

		// Stops early when the tips run out or the root cap is reached during the loop.
		for (int i = 0; i < GROWTHS_PER_RANDOM_TICK; i++) {
			if (tips.isEmpty()) break;
			if (rootCount >= MAX_ROOTS) break;
			growOnce(this.f_58857_.f_46441_);
		}

		this.m_6596_();
	}

	private void growOnce(RandomSource random) {
		if (tips.isEmpty()) return;

		// Each try picks a tip at random, so old and new tips have equal odds of growing.
		int idx = random.m_188503_(tips.size());
		RootTip tip = tips.get(idx);

		BlockPos next = pickBestNextPos(tip, random);
		if (next == null) {
			// A tip gains one stuck count per failed try and is removed by its index on the sixth
			// failure. Its count resets to 0 after any success.
			tip.stuckTicks++;
			if (tip.stuckTicks >= STUCK_LIMIT) {
				tips.remove(idx);
			}
			return;
		}

		if (!canGrowInto(next)) {
			tip.stuckTicks++;
			if (tip.stuckTicks >= STUCK_LIMIT) {
				tips.remove(idx);
			}
			return;
		}

		f_58857_.m_7731_(next, ThedullingModBlocks.LLWYD_ROOT.get().m_49966_(), 3);
		rootCount++;

		// next is a direct neighbour of the old position, so the computed direction is the exact
		// step just taken.
		Direction newDir = directionFromTo(tip.pos, next);
		BlockPos oldPos = tip.pos;
		tip.pos = next;
		tip.dir = newDir;
		tip.stuckTicks = 0;

		// Occasionally spawn a side branch from the position the tip just left
		if (tips.size() < MAX_TIPS && random.m_188503_(BRANCH_CHANCE) == 0) {
			// Branches leave from the cell the tip just left, never straight on or straight back.
			Direction branchDir = pickBranchDirection(oldPos, newDir, random);
			if (branchDir != null) {
				tips.add(new RootTip(oldPos, branchDir, 0));
			}
		}

		// Removes tips whose cell is no longer a root block, for example after a root was broken.
		pruneInvalidTips();
	}

	// Scores each neighbour: prefers keeping direction, horizontal or downward growth,
	// moving away from the core, and avoids crowding existing roots
	private BlockPos pickBestNextPos(RootTip tip, RandomSource random) {
		BlockPos bestPos = null;
		int bestScore = Integer.MIN_VALUE;

		for (Direction dir : Direction.values()) {
			BlockPos candidate = tip.pos.m_121945_(dir);

			if (!withinRange(candidate)) continue;
			if (!canGrowInto(candidate)) continue;

			int score = 0;

			// Worked example: a fresh tip at the core heading DOWN. The cell below scores 6+2,
			// minus 3 for touching the core, plus 2 for moving away, giving 7. A side cell scores
			// 3-3+2=2. Each then gets 0–2 added at random, so down always wins.
			if (dir == tip.dir) score += 6;
			if (dir.m_122434_().m_122479_()) score += 3;
			if (dir == Direction.DOWN) score += 2;
			if (dir == Direction.UP) score -= 3;

			int touchingRoots = countAdjacentRootsOrCore(candidate);
			// Cells touching three or more roots or the core are skipped entirely.
			if (touchingRoots >= 3) continue;
			score -= touchingRoots * 3;

			int oldDist = manhattanToCore(tip.pos);
			int newDist = manhattanToCore(candidate);
			if (newDist > oldDist) score += 2;
			else if (newDist < oldDist) score -= 2;

			score += random.m_188503_(3);

			// Only a strictly higher score replaces the best, so ties go to whichever comes first
			// in Direction.values().
			if (score > bestScore) {
				bestScore = score;
				bestPos = candidate;
			}
		}

		return bestPos;
	}

	private Direction pickBranchDirection(BlockPos from, Direction currentDir, RandomSource random) {
		List<Direction> valid = new ArrayList<>();
		// Applies the same range, space and crowding filters as pickBestNextPos, then picks
		// uniformly among what remains.
		for (Direction dir : Direction.values()) {
			if (dir == currentDir) continue;
			if (dir == currentDir.m_122424_()) continue;

			BlockPos p = from.m_121945_(dir);
			if (!withinRange(p)) continue;
			if (!canGrowInto(p)) continue;

			int touchingRoots = countAdjacentRootsOrCore(p);
			if (touchingRoots >= 3) continue;

			valid.add(dir);
		}

		if (valid.isEmpty()) return null;
		return valid.get(random.m_188503_(valid.size()));
	}

	private boolean canGrowInto(BlockPos pos) {
		if (f_58857_ == null) return false;

		BlockState state = f_58857_.m_8055_(pos);

		// Existing roots and the core always block growth. Any other state is accepted if one of
		// the three checks below passes.
		if (state.m_60713_(ThedullingModBlocks.LLWYD_ROOT.get())) return false;
		if (state.m_60713_(ThedullingModBlocks.LLWYD_CORE.get())) return false;

		if (state.m_60795_()) return true;
		if (state.m_247087_()) return true;
		if (!state.m_60819_().m_76178_()) return true;

		return false;
	}

	/**
	 * Looks at the six face neighbours, so the count ranges from 0 to 6.
	 */
	private int countAdjacentRootsOrCore(BlockPos pos) {
		int count = 0;
		for (Direction dir : Direction.values()) {
			BlockState s = f_58857_.m_8055_(pos.m_121945_(dir));
			if (s.m_60713_(ThedullingModBlocks.LLWYD_ROOT.get()) || s.m_60713_(ThedullingModBlocks.LLWYD_CORE.get())) {
				count++;
			}
		}
		return count;
	}

	private boolean withinRange(BlockPos pos) {
		return pos.m_123314_(this.f_58858_, MAX_RANGE);
	}

	/**
	 * For example, an offset of (3,-2,1) from the core gives 6.
	 */
	private int manhattanToCore(BlockPos pos) {
		return Math.abs(pos.m_123341_() - this.f_58858_.m_123341_())
				+ Math.abs(pos.m_123342_() - this.f_58858_.m_123342_())
				+ Math.abs(pos.m_123343_() - this.f_58858_.m_123343_());
	}

	private Direction directionFromTo(BlockPos from, BlockPos to) {
		int dx = Integer.compare(to.m_123341_(), from.m_123341_());
		int dy = Integer.compare(to.m_123342_(), from.m_123342_());
		int dz = Integer.compare(to.m_123343_(), from.m_123343_());

		// If the positions differ on more than one axis, no direction matches and DOWN is
		// returned.
		for (Direction dir : Direction.values()) {
			if (dir.m_122429_() == dx && dir.m_122430_() == dy && dir.m_122431_() == dz) {
				return dir;
			}
		}
		return Direction.DOWN;
	}

	// Drops tips whose position is no longer a root block (the core position is always kept)
	private void pruneInvalidTips() {
		Iterator<RootTip> it = tips.iterator();
		while (it.hasNext()) {
			RootTip tip = it.next();
			BlockState state = f_58857_.m_8055_(tip.pos);
			if (!tip.pos.equals(this.f_58858_)
					&& !state.m_60713_(ThedullingModBlocks.LLWYD_ROOT.get())) {
				it.remove();
			}
		}
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128405_("RootCount", rootCount);

		ListTag list = new ListTag();
		for (RootTip tip : tips) {
			CompoundTag t = new CompoundTag();
			t.m_128405_("X", tip.pos.m_123341_());
			t.m_128405_("Y", tip.pos.m_123342_());
			t.m_128405_("Z", tip.pos.m_123343_());
			t.m_128405_("Dir", tip.dir.m_122411_());
			t.m_128405_("Stuck", tip.stuckTicks);
			list.add(t);
		}
		tag.m_128365_("Tips", list);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		// Replaces the tip list entirely. Missing keys read as 0.
		super.m_142466_(tag);
		this.rootCount = tag.m_128451_("RootCount");
		this.tips.clear();

		ListTag list = tag.m_128437_("Tips", 10);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag t = list.m_128728_(i);
			BlockPos pos = new BlockPos(t.m_128451_("X"), t.m_128451_("Y"), t.m_128451_("Z"));
			Direction dir = Direction.m_122376_(t.m_128451_("Dir"));
			int stuck = t.m_128451_("Stuck");
			tips.add(new RootTip(pos, dir, stuck));
		}
	}
}
