// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public class Shapes {
	private static final VoxelShape EMPTY = new VoxelShape(List.of());
	private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0)));
	public static final double EPSILON = 1.0E-7;

	public static VoxelShape empty() {
		return EMPTY;
	}

	public static VoxelShape m_83040_() {
		return EMPTY;
	}

	public static VoxelShape block() {
		return BLOCK;
	}

	public static VoxelShape m_83144_() {
		return BLOCK;
	}

	/**
	 * Nothing here checks that each min is at most its max, while Minecraft throws
	 * IllegalArgumentException for such a box.
	 */
	public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
		return create(new AABB(x1, y1, z1, x2, y2, z2));
	}

	public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
		return box(x1, y1, z1, x2, y2, z2);
	}

	public static VoxelShape create(double x1, double y1, double z1, double x2, double y2, double z2) {
		return box(x1, y1, z1, x2, y2, z2);
	}

	public static VoxelShape m_166049_(double x1, double y1, double z1, double x2, double y2, double z2) {
		return create(x1, y1, z1, x2, y2, z2);
	}

	public static VoxelShape create(AABB box) {
		if (box.getXsize() < EPSILON || box.getYsize() < EPSILON || box.getZsize() < EPSILON) return EMPTY;
		return new VoxelShape(List.of(box));
	}

	public static VoxelShape m_83064_(AABB box) {
		return create(box);
	}

	/**
	 * This only concatenates both box lists and keeps overlaps, where Minecraft merges the two
	 * into one shape.
	 */
	public static VoxelShape or(VoxelShape a, VoxelShape b) {
		List<AABB> list = new ArrayList<>(a.toAabbs());
		list.addAll(b.toAabbs());
		return new VoxelShape(list);
	}

	public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
		return or(a, b);
	}

	public static VoxelShape or(VoxelShape a, VoxelShape... others) {
		VoxelShape r = a;
		for (VoxelShape o : others) r = or(r, o);
		return r;
	}

	public static VoxelShape m_83124_(VoxelShape a, VoxelShape... others) {
		return or(a, others);
	}

	/** Union for OR; for other operations keeps the boxes of the first shape where the operation keeps it. */
	public static VoxelShape join(VoxelShape a, VoxelShape b, BooleanOp op) {
		if (op == BooleanOp.OR) return or(a, b);
		if (op == BooleanOp.AND) {
			List<AABB> list = new ArrayList<>();
			for (AABB x : a.toAabbs())
				for (AABB y : b.toAabbs())
					if (x.intersects(y)) list.add(x.intersect(y));
			return new VoxelShape(list);
		}
		// ONLY_FIRST returns the first shape unchanged, and ONLY_SECOND the second, with nothing
		// subtracted as Minecraft does.
		if (op == BooleanOp.ONLY_FIRST) return b.isEmpty() ? a : a;
		if (op == BooleanOp.ONLY_SECOND) return b;
		return op.apply(!a.isEmpty(), !b.isEmpty()) ? or(a, b) : EMPTY;
	}

	public static VoxelShape m_83113_(VoxelShape a, VoxelShape b, BooleanOp op) {
		return join(a, b, op);
	}

	public static boolean joinIsNotEmpty(VoxelShape a, VoxelShape b, BooleanOp op) {
		return !join(a, b, op).isEmpty();
	}

	public static boolean m_83157_(VoxelShape a, VoxelShape b, BooleanOp op) {
		return joinIsNotEmpty(a, b, op);
	}

	public interface DoubleLineConsumer {
		void consume(double x1, double y1, double z1, double x2, double y2, double z2);
	}
}
