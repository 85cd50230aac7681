// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public class BlockPos extends Vec3i {
	public static final BlockPos ZERO = new BlockPos(0, 0, 0);
	public static final BlockPos f_121853_ = ZERO;
	private static final int XZ_BITS = 26;
	private static final int Y_BITS = 12;
	private static final long X_MASK = (1L << XZ_BITS) - 1L;
	private static final long Y_MASK = (1L << Y_BITS) - 1L;
	private static final long Z_MASK = (1L << XZ_BITS) - 1L;
	private static final int X_OFFSET = Y_BITS + XZ_BITS;
	private static final int Z_OFFSET = Y_BITS;

	public BlockPos(int x, int y, int z) {
		super(x, y, z);
	}

	public BlockPos(Vec3i v) {
		this(v.getX(), v.getY(), v.getZ());
	}

	public static BlockPos containing(double x, double y, double z) {
		return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
	}

	public static BlockPos m_274561_(double x, double y, double z) {
		return containing(x, y, z);
	}

	public static BlockPos containing(Position p) {
		return containing(p.m_7096_(), p.m_7098_(), p.m_7094_());
	}

	public static BlockPos m_274446_(Position p) {
		return containing(p);
	}

	public static long asLong(int x, int y, int z) {
		return ((long) x & X_MASK) << X_OFFSET | ((long) y & Y_MASK) | ((long) z & Z_MASK) << Z_OFFSET;
	}

	public static long m_121882_(int x, int y, int z) {
		return asLong(x, y, z);
	}

	public static int getX(long packed) {
		return (int) (packed << 64 - X_OFFSET - XZ_BITS >> 64 - XZ_BITS);
	}

	public static int getY(long packed) {
		return (int) (packed << 64 - Y_BITS >> 64 - Y_BITS);
	}

	public static int getZ(long packed) {
		return (int) (packed << 64 - Z_OFFSET - XZ_BITS >> 64 - XZ_BITS);
	}

	public static int m_121983_(long packed) {
		return getX(packed);
	}

	public static int m_122008_(long packed) {
		return getY(packed);
	}

	public static int m_122015_(long packed) {
		return getZ(packed);
	}

	public static BlockPos of(long packed) {
		return new BlockPos(getX(packed), getY(packed), getZ(packed));
	}

	public static BlockPos m_122022_(long packed) {
		return of(packed);
	}

	public static long offset(long packed, Direction d) {
		return asLong(getX(packed) + d.getStepX(), getY(packed) + d.getStepY(), getZ(packed) + d.getStepZ());
	}

	public static long m_121915_(long packed, Direction d) {
		return offset(packed, d);
	}

	public long asLong() {
		return asLong(getX(), getY(), getZ());
	}

	public long m_121878_() {
		return asLong();
	}

	public BlockPos offset(int dx, int dy, int dz) {
		return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
	}

	@Override
	public BlockPos m_7918_(int dx, int dy, int dz) {
		return offset(dx, dy, dz);
	}

	public BlockPos offset(Vec3i v) {
		return offset(v.getX(), v.getY(), v.getZ());
	}

	public BlockPos m_121955_(Vec3i v) {
		return offset(v);
	}

	public BlockPos subtract(Vec3i v) {
		return offset(-v.getX(), -v.getY(), -v.getZ());
	}

	public BlockPos m_121996_(Vec3i v) {
		return subtract(v);
	}

	@Override
	public BlockPos multiply(int k) {
		return new BlockPos(getX() * k, getY() * k, getZ() * k);
	}

	@Override
	public BlockPos m_123315_(int k) {
		return multiply(k);
	}

	public BlockPos above() {
		return relative(Direction.UP);
	}

	public BlockPos m_7494_() {
		return above();
	}

	public BlockPos above(int n) {
		return relative(Direction.UP, n);
	}

	public BlockPos m_6630_(int n) {
		return above(n);
	}

	public BlockPos below() {
		return relative(Direction.DOWN);
	}

	public BlockPos m_7495_() {
		return below();
	}

	public BlockPos below(int n) {
		return relative(Direction.DOWN, n);
	}

	public BlockPos m_6625_(int n) {
		return below(n);
	}

	public BlockPos north() {
		return relative(Direction.NORTH);
	}

	public BlockPos m_122012_() {
		return north();
	}

	public BlockPos north(int n) {
		return relative(Direction.NORTH, n);
	}

	public BlockPos m_122013_(int n) {
		return north(n);
	}

	public BlockPos south() {
		return relative(Direction.SOUTH);
	}

	public BlockPos m_122019_() {
		return south();
	}

	public BlockPos south(int n) {
		return relative(Direction.SOUTH, n);
	}

	public BlockPos m_122020_(int n) {
		return south(n);
	}

	public BlockPos west() {
		return relative(Direction.WEST);
	}

	public BlockPos m_122024_() {
		return west();
	}

	public BlockPos west(int n) {
		return relative(Direction.WEST, n);
	}

	public BlockPos m_122025_(int n) {
		return west(n);
	}

	public BlockPos east() {
		return relative(Direction.EAST);
	}

	public BlockPos m_122029_() {
		return east();
	}

	public BlockPos east(int n) {
		return relative(Direction.EAST, n);
	}

	public BlockPos m_122030_(int n) {
		return east(n);
	}

	public BlockPos relative(Direction d) {
		return new BlockPos(getX() + d.getStepX(), getY() + d.getStepY(), getZ() + d.getStepZ());
	}

	public BlockPos m_121945_(Direction d) {
		return relative(d);
	}

	public BlockPos relative(Direction d, int n) {
		return n == 0 ? this : new BlockPos(getX() + d.getStepX() * n, getY() + d.getStepY() * n, getZ() + d.getStepZ() * n);
	}

	public BlockPos m_5484_(Direction d, int n) {
		return relative(d, n);
	}

	public BlockPos relative(Direction.Axis axis, int n) {
		if (n == 0) return this;
		return new BlockPos(getX() + (axis == Direction.Axis.X ? n : 0), getY() + (axis == Direction.Axis.Y ? n : 0), getZ() + (axis == Direction.Axis.Z ? n : 0));
	}

	public BlockPos m_5487_(Direction.Axis axis, int n) {
		return relative(axis, n);
	}

	public BlockPos cross(Vec3i o) {
		return new BlockPos(getY() * o.getZ() - getZ() * o.getY(), getZ() * o.getX() - getX() * o.getZ(), getX() * o.getY() - getY() * o.getX());
	}

	public BlockPos m_7724_(Vec3i o) {
		return cross(o);
	}

	public BlockPos atY(int ny) {
		return new BlockPos(getX(), ny, getZ());
	}

	public BlockPos m_175288_(int ny) {
		return atY(ny);
	}

	public BlockPos immutable() {
		return this;
	}

	public BlockPos m_7949_() {
		return immutable();
	}

	public MutableBlockPos mutable() {
		return new MutableBlockPos(getX(), getY(), getZ());
	}

	public MutableBlockPos m_122032_() {
		return mutable();
	}

	public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
		return betweenClosed(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()), Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
	}

	public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
		return betweenClosed(a, b);
	}

	/**
	 * Builds a list of distinct positions with y outermost, then z, then x innermost; Minecraft's
	 * version is lazy, reuses one mutable position and varies x, then y, then z, so for (0,0,0) to
	 * (0,1,1) the second position is (0,0,1) here but (0,1,0) there.
	 */
	public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) {
		List<BlockPos> list = new ArrayList<>();
		for (int y = y0; y <= y1; y++)
			for (int z = z0; z <= z1; z++)
				for (int x = x0; x <= x1; x++)
					list.add(new BlockPos(x, y, z));
		return list;
	}

	public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) {
		return betweenClosed(x0, y0, z0, x1, y1, z1);
	}

	public static Stream<BlockPos> betweenClosedStream(BlockPos a, BlockPos b) {
		return StreamSupport.stream(betweenClosed(a, b).spliterator(), false);
	}

	public static Stream<BlockPos> m_121990_(BlockPos a, BlockPos b) {
		return betweenClosedStream(a, b);
	}

	public static Stream<BlockPos> betweenClosedStream(int x0, int y0, int z0, int x1, int y1, int z1) {
		return StreamSupport.stream(betweenClosed(x0, y0, z0, x1, y1, z1).spliterator(), false);
	}

	public static Stream<BlockPos> m_121886_(int x0, int y0, int z0, int x1, int y1, int z1) {
		return betweenClosedStream(x0, y0, z0, x1, y1, z1);
	}

	public static Stream<BlockPos> betweenClosedStream(AABB box) {
		return betweenClosedStream(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ), Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ));
	}

	public static Stream<BlockPos> m_121921_(AABB box) {
		return betweenClosedStream(box);
	}

	/**
	 * Returns separate positions, nearest shell first with the centre alone at distance 0;
	 * Minecraft's lazy version reuses one mutable cursor, so positions kept from it there must be
	 * copied.
	 */
	public static Iterable<BlockPos> withinManhattan(BlockPos c, int rx, int ry, int rz) {
		List<BlockPos> list = new ArrayList<>();
		int max = rx + ry + rz;
		for (int d = 0; d <= max; d++)
			for (int dx = -rx; dx <= rx; dx++)
				for (int dy = -ry; dy <= ry; dy++)
					for (int dz = -rz; dz <= rz; dz++)
						if (Math.abs(dx) + Math.abs(dy) + Math.abs(dz) == d) list.add(c.offset(dx, dy, dz));
		return list;
	}

	public static Iterable<BlockPos> m_121925_(BlockPos c, int rx, int ry, int rz) {
		return withinManhattan(c, rx, ry, rz);
	}

	public static Stream<BlockPos> withinManhattanStream(BlockPos c, int rx, int ry, int rz) {
		return StreamSupport.stream(withinManhattan(c, rx, ry, rz).spliterator(), false);
	}

	public static Stream<BlockPos> m_121985_(BlockPos c, int rx, int ry, int rz) {
		return withinManhattanStream(c, rx, ry, rz);
	}

	/**
	 * Yields fresh copies: the centre, then for each r a full square ring of 8r positions starting
	 * at the corner opposite both directions, so radius 1 gives 9; Minecraft instead walks one
	 * continuous spiral with a single reused cursor and rejects two directions on the same axis,
	 * which is not checked here.
	 */
	public static Iterable<MutableBlockPos> spiralAround(BlockPos center, int radius, Direction first, Direction second) {
		List<MutableBlockPos> list = new ArrayList<>();
		list.add(center.mutable());
		for (int r = 1; r <= radius; r++) {
			MutableBlockPos p = center.mutable().move(first.getOpposite(), r).move(second.getOpposite(), r);
			Direction[] dirs = {first, second, first.getOpposite(), second.getOpposite()};
			for (Direction d : dirs)
				for (int i = 0; i < 2 * r; i++) {
					list.add(p.immutable().mutable());
					p.move(d);
				}
		}
		return list;
	}

	public static Iterable<MutableBlockPos> m_121935_(BlockPos center, int radius, Direction first, Direction second) {
		return spiralAround(center, radius, first, second);
	}

	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			this(0, 0, 0);
		}

		public MutableBlockPos(int x, int y, int z) {
			super(x, y, z);
		}

		public MutableBlockPos(double x, double y, double z) {
			this(Mth.floor(x), Mth.floor(y), Mth.floor(z));
		}

		@Override
		public BlockPos offset(int dx, int dy, int dz) {
			return new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
		}

		@Override
		public BlockPos relative(Direction d, int n) {
			return new BlockPos(getX() + d.getStepX() * n, getY() + d.getStepY() * n, getZ() + d.getStepZ() * n);
		}

		@Override
		public BlockPos relative(Direction.Axis axis, int n) {
			return new BlockPos(getX() + (axis == Direction.Axis.X ? n : 0), getY() + (axis == Direction.Axis.Y ? n : 0), getZ() + (axis == Direction.Axis.Z ? n : 0));
		}

		@Override
		public BlockPos immutable() {
			return new BlockPos(getX(), getY(), getZ());
		}

		public MutableBlockPos set(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		public MutableBlockPos m_122178_(int x, int y, int z) {
			return set(x, y, z);
		}

		public MutableBlockPos set(double x, double y, double z) {
			return set(Mth.floor(x), Mth.floor(y), Mth.floor(z));
		}

		public MutableBlockPos m_122169_(double x, double y, double z) {
			return set(x, y, z);
		}

		public MutableBlockPos set(Vec3i v) {
			return set(v.getX(), v.getY(), v.getZ());
		}

		public MutableBlockPos m_122190_(Vec3i v) {
			return set(v);
		}

		public MutableBlockPos set(long packed) {
			return set(getX(packed), getY(packed), getZ(packed));
		}

		public MutableBlockPos m_122188_(long packed) {
			return set(packed);
		}

		public MutableBlockPos setWithOffset(Vec3i v, int dx, int dy, int dz) {
			return set(v.getX() + dx, v.getY() + dy, v.getZ() + dz);
		}

		public MutableBlockPos m_122154_(Vec3i v, int dx, int dy, int dz) {
			return setWithOffset(v, dx, dy, dz);
		}

		public MutableBlockPos setWithOffset(Vec3i v, Direction d) {
			return set(v.getX() + d.getStepX(), v.getY() + d.getStepY(), v.getZ() + d.getStepZ());
		}

		public MutableBlockPos m_122159_(Vec3i v, Direction d) {
			return setWithOffset(v, d);
		}

		public MutableBlockPos setWithOffset(Vec3i v, Vec3i o) {
			return set(v.getX() + o.getX(), v.getY() + o.getY(), v.getZ() + o.getZ());
		}

		public MutableBlockPos m_122154_(Vec3i v, Vec3i o) {
			return setWithOffset(v, o);
		}

		public MutableBlockPos move(Direction d) {
			return move(d, 1);
		}

		public MutableBlockPos m_122173_(Direction d) {
			return move(d);
		}

		public MutableBlockPos move(Direction d, int n) {
			return set(getX() + d.getStepX() * n, getY() + d.getStepY() * n, getZ() + d.getStepZ() * n);
		}

		public MutableBlockPos m_122175_(Direction d, int n) {
			return move(d, n);
		}

		public MutableBlockPos move(int dx, int dy, int dz) {
			return set(getX() + dx, getY() + dy, getZ() + dz);
		}

		public MutableBlockPos m_122184_(int dx, int dy, int dz) {
			return move(dx, dy, dz);
		}

		public MutableBlockPos move(Vec3i v) {
			return move(v.getX(), v.getY(), v.getZ());
		}

		public MutableBlockPos m_122193_(Vec3i v) {
			return move(v);
		}

		@Override
		public MutableBlockPos setX(int x) {
			this.x = x;
			return this;
		}

		public MutableBlockPos m_142451_(int x) {
			return setX(x);
		}

		@Override
		public MutableBlockPos setY(int y) {
			this.y = y;
			return this;
		}

		public MutableBlockPos m_142448_(int y) {
			return setY(y);
		}

		@Override
		public MutableBlockPos setZ(int z) {
			this.z = z;
			return this;
		}

		public MutableBlockPos m_142443_(int z) {
			return setZ(z);
		}
	}
}
