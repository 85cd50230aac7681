/*
 * Finds ground positions near a target where a burrower could surface, and checks that each one is
 * joined to a source ground through a chain of face-adjacent tunnel-solid blocks.
 * findConnectedEmergenceGrounds walks square rings of columns around the target, nearest ring
 * first. It scans each column downward for a ground with a usable surface and keeps it only if
 * canTunnelBetween succeeds. canTunnelBetween limits a breadth-first search to a box around both
 * grounds and stops each run after a node budget. The class is stateless; every call reads the
 * level directly.
 */
package net.mcreator.thedulling;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BurrowTunnelMapper {
	private BurrowTunnelMapper() {
	}

	/**
	 * The four sides and the block below a ground; the tunnel never enters or leaves a ground
	 * through the block above it.
	 */
	private static final Direction[] ACCESS_FACES = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, Direction.DOWN};
	private static final Direction[] SEARCH_DIRECTIONS = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP};

	/**
	 * Returns an empty list when the target fails m_6084_ or the source ground is not
	 * tunnel-solid; results never exceed maxResults and hold no duplicates.
	 */
	public static List<BlockPos> findConnectedEmergenceGrounds(ServerLevel level, BlockPos sourceGround, LivingEntity target, int horizontalSearchRadius, int verticalScanDown, int maxTunnelNodes, int maxResults) {
		List<BlockPos> results = new ArrayList<>();
		if (level == null || sourceGround == null || target == null || !target.m_6084_()) {
			return results;
		}
		if (!isTunnelSolid(level, sourceGround)) {
			return results;
		}

		int baseX = (int) Math.floor(target.m_20185_());
		int baseZ = (int) Math.floor(target.m_20189_());
		int startY = (int) Math.floor(target.m_20186_());
		int radius = Math.max(0, horizontalSearchRadius);
		int checkedCandidates = 0;
		// The check budget also counts columns where no ground is found; example: maxResults 3
		// allows 24 column checks, and maxResults 1 still allows 16.
		int maxCandidateChecks = Math.max(16, maxResults * 8);
		// Scan square rings around the target, nearest ring first.
		for (int r = 0; r <= radius && results.size() < maxResults; r++) {
			for (int dx = -r; dx <= r && results.size() < maxResults; dx++) {
				for (int dz = -r; dz <= r && results.size() < maxResults; dz++) {
					// Keeps only cells on the border of the r-ring: r 0 is the target's own
					// column, r 1 covers 8 columns, and r 2 covers 16.
					if (Math.max(Math.abs(dx), Math.abs(dz)) != r)
						continue;
					checkedCandidates++;
					if (checkedCandidates > maxCandidateChecks)
						return results;
					BlockPos candidate = findVisibleEmergenceGroundAt(level, baseX + dx, startY, baseZ + dz, verticalScanDown);
					if (candidate == null || containsBlock(results, candidate))
						continue;
					// Each kept candidate costs a full tunnel search, which is why the column
					// count is capped above.
					if (canTunnelBetween(level, sourceGround, candidate, maxTunnelNodes)) {
						results.add(candidate.m_7949_());
					}
				}
			}
		}
		return results;
	}

	public static boolean canTunnelBetween(ServerLevel level, BlockPos sourceGround, BlockPos targetGround, int maxNodes) {
		if (level == null || sourceGround == null || targetGround == null) {
			return false;
		}
		// Identical grounds count as connected when the ground is tunnel-solid and has at least
		// one tunnel-solid access face.
		if (sourceGround.equals(targetGround)) {
			return isTunnelSolid(level, sourceGround) && hasUsableTunnelFace(level, sourceGround);
		}
		if (!isTunnelSolid(level, sourceGround) || !isTunnelSolid(level, targetGround)) {
			return false;
		}

		// Cheap prefilter: the target must have at least one tunnel-solid side/below block.
		// This avoids starting BFS runs that could never reach it.
		HashSet<Long> targetFaceNodes = new HashSet<>();
		for (Direction face : ACCESS_FACES) {
			BlockPos touch = targetGround.m_121945_(face);
			if (isTunnelSolid(level, touch)) {
				targetFaceNodes.add(touch.m_121878_());
			}
		}
		if (targetFaceNodes.isEmpty()) {
			return false;
		}

		// Keep the search bounded as well as visited-limited. The
		// search only steps to face-adjacent blocks, no diagonals.
		int detour = 8;
		// The box spans both grounds plus 8 blocks on every side, and the vertical range is
		// clamped to the level's limits from m_141937_ and m_151558_.
		int minX = Math.min(sourceGround.m_123341_(), targetGround.m_123341_()) - detour;
		int maxX = Math.max(sourceGround.m_123341_(), targetGround.m_123341_()) + detour;
		int minY = Math.max(level.m_141937_(), Math.min(sourceGround.m_123342_(), targetGround.m_123342_()) - detour);
		int maxY = Math.min(level.m_151558_() - 1, Math.max(sourceGround.m_123342_(), targetGround.m_123342_()) + detour);
		int minZ = Math.min(sourceGround.m_123343_(), targetGround.m_123343_()) - detour;
		int maxZ = Math.max(sourceGround.m_123343_(), targetGround.m_123343_()) + detour;

		// Each solid access face of the source starts its own search with a fresh visited set, so
		// a call can expand up to five times maxNodes blocks.
		for (Direction startFace : ACCESS_FACES) {
			BlockPos start = sourceGround.m_121945_(startFace);
			if (!isTunnelSolid(level, start) || !withinBounds(start, minX, maxX, minY, maxY, minZ, maxZ))
				continue;
			// A start block that also touches the target succeeds even when maxNodes is 0, because
			// the search loop would not run at all.
			if (targetFaceNodes.contains(start.m_121878_()))
				return true;
			if (boundedSolidBfs(level, start, targetFaceNodes, maxNodes, minX, maxX, minY, maxY, minZ, maxZ)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Nodes are marked visited when queued, not when dequeued, so each block enters the queue at
	 * most once; the search can move up as well as down.
	 */
	private static boolean boundedSolidBfs(ServerLevel level, BlockPos start, HashSet<Long> targetFaceNodes, int maxNodes, int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		HashSet<Long> visited = new HashSet<>();
		queue.add(start.m_7949_());
		visited.add(start.m_121878_());
		int expanded = 0;
		while (!queue.isEmpty() && expanded < maxNodes) {
			BlockPos current = queue.removeFirst();
			expanded++;
			// Success is tested when a node is dequeued, so a target face found among neighbours
			// still costs one more expansion.
			if (targetFaceNodes.contains(current.m_121878_()))
				return true;
			for (Direction dir : SEARCH_DIRECTIONS) {
				BlockPos next = current.m_121945_(dir);
				long key = next.m_121878_();
				if (visited.contains(key))
					continue;
				if (!withinBounds(next, minX, maxX, minY, maxY, minZ, maxZ))
					continue;
				if (!isTunnelSolid(level, next))
					continue;
				visited.add(key);
				queue.add(next.m_7949_());
			}
		}
		return false;
	}

	private static boolean hasUsableTunnelFace(ServerLevel level, BlockPos ground) {
		for (Direction face : ACCESS_FACES) {
			if (isTunnelSolid(level, ground.m_121945_(face))) {
				return true;
			}
		}
		return false;
	}

	private static BlockPos findVisibleEmergenceGroundAt(ServerLevel level, int x, int startY, int z, int verticalScanDown) {
		// The scan starts at the target's height, held at least two below the upper limit so the
		// block above the ground stays inside the level.
		int maxY = clamp(startY, level.m_141937_(), level.m_151558_() - 2);
		// Scans at least one block below the start; example: start 64 with verticalScanDown 5
		// checks y from 64 to 59 and returns the highest match.
		int minY = Math.max(level.m_141937_(), maxY - Math.max(1, verticalScanDown));
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int y = maxY; y >= minY; y--) {
			cursor.m_122178_(x, y, z);
			if (hasVisibleSurfaceAbove(level, cursor)) {
				return cursor.m_7949_();
			}
		}
		return null;
	}

	/**
	 * The ground must pass the same tests as isTunnelSolid except the shape test, plus the
	 * m_60783_ check on its UP face.
	 */
	private static boolean hasVisibleSurfaceAbove(ServerLevel level, BlockPos ground) {
		if (ground == null || !level.m_46805_(ground))
			return false;
		BlockState state = level.m_8055_(ground);
		if (state.m_60795_())
			return false;
		if (!state.m_60819_().m_76178_())
			return false;
		if (!state.m_280555_())
			return false;
		if (!state.m_60783_(level, ground, Direction.UP))
			return false;
		BlockPos above = ground.m_7494_();
		if (!level.m_46805_(above))
			return false;
		BlockState aboveState = level.m_8055_(above);
		if (!aboveState.m_60819_().m_76178_())
			return false;
		// The block above must have no fluid and must pass the m_83281_ shape test that
		// isTunnelSolid requires a block to fail.
		return aboveState.m_60812_(level, above).m_83281_();
	}

	private static boolean isTunnelSolid(ServerLevel level, BlockPos pos) {
		if (pos == null || !level.m_46805_(pos))
			return false;
		BlockState state = level.m_8055_(pos);
		if (state.m_60795_())
			return false;
		if (!state.m_60819_().m_76178_())
			return false;
		if (!state.m_280555_())
			return false;
		// Only non-air, fluid-free blocks passing m_280555_ whose shape fails m_83281_ can carry
		// the tunnel.
		return !state.m_60812_(level, pos).m_83281_();
	}

	private static boolean withinBounds(BlockPos pos, int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
		return pos.m_123341_() >= minX && pos.m_123341_() <= maxX && pos.m_123342_() >= minY && pos.m_123342_() <= maxY && pos.m_123343_() >= minZ && pos.m_123343_() <= maxZ;
	}

	/**
	 * Compares by equals, so a copy of a position matches the stored one.
	 */
	private static boolean containsBlock(List<BlockPos> list, BlockPos pos) {
		for (BlockPos existing : list) {
			if (existing.equals(pos)) {
				return true;
			}
		}
		return false;
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
