// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockUtil {
	/**
	 * The rectangle of positions around the center, in the plane of the two axes, where the predicate holds:
	 * grows along the first axis from the center, then along the second axis while whole rows hold.
	 */
	public static FoundRectangle getLargestRectangleAround(BlockPos center, Direction.Axis axis1, int limit1, Direction.Axis axis2, int limit2, Predicate<BlockPos> predicate) {
		Direction n1 = Direction.get(Direction.AxisDirection.NEGATIVE, axis1);
		Direction p1 = n1.getOpposite();
		Direction n2 = Direction.get(Direction.AxisDirection.NEGATIVE, axis2);
		Direction p2 = n2.getOpposite();
		int lo1 = 0, hi1 = 0;
		while (lo1 < limit1 && predicate.test(center.relative(n1, lo1 + 1))) lo1++;
		while (lo1 + hi1 + 1 < limit1 && predicate.test(center.relative(p1, hi1 + 1))) hi1++;
		BlockPos rowStart = center.relative(n1, lo1);
		int width = lo1 + hi1 + 1;
		int lo2 = 0, hi2 = 0;
		while (lo2 < limit2 && rowHolds(rowStart.relative(n2, lo2 + 1), p1, width, predicate)) lo2++;
		while (lo2 + hi2 + 1 < limit2 && rowHolds(rowStart.relative(p2, hi2 + 1), p1, width, predicate)) hi2++;
		return new FoundRectangle(rowStart.relative(n2, lo2), width, lo2 + hi2 + 1);
	}

	public static FoundRectangle m_124334_(BlockPos center, Direction.Axis axis1, int limit1, Direction.Axis axis2, int limit2, Predicate<BlockPos> predicate) {
		return getLargestRectangleAround(center, axis1, limit1, axis2, limit2, predicate);
	}

	private static boolean rowHolds(BlockPos start, Direction along, int width, Predicate<BlockPos> predicate) {
		for (int i = 0; i < width; i++)
			if (!predicate.test(start.relative(along, i))) return false;
		return true;
	}

	public static class FoundRectangle {
		public final BlockPos minCorner;
		public final int axis1Size;
		public final int axis2Size;
		public final BlockPos f_124348_;
		public final int f_124349_;
		public final int f_124350_;

		public FoundRectangle(BlockPos minCorner, int axis1Size, int axis2Size) {
			this.minCorner = this.f_124348_ = minCorner;
			this.axis1Size = this.f_124349_ = axis1Size;
			this.axis2Size = this.f_124350_ = axis2Size;
		}
	}
}
