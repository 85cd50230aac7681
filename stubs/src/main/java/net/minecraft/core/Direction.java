// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;

public enum Direction implements StringRepresentable {
	DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, new Vec3i(0, -1, 0)),
	UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, new Vec3i(0, 1, 0)),
	NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, new Vec3i(0, 0, -1)),
	SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, new Vec3i(0, 0, 1)),
	WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, new Vec3i(-1, 0, 0)),
	EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, new Vec3i(1, 0, 0));

	private final int data3d;
	private final int oppositeIndex;
	private final int data2d;
	private final String name;
	private final AxisDirection axisDirection;
	private final Axis axis;
	private final Vec3i normal;

	Direction(int data3d, int oppositeIndex, int data2d, String name, AxisDirection axisDirection, Axis axis, Vec3i normal) {
		this.data3d = data3d;
		this.oppositeIndex = oppositeIndex;
		this.data2d = data2d;
		this.name = name;
		this.axisDirection = axisDirection;
		this.axis = axis;
		this.normal = normal;
	}

	public int get3DDataValue() {
		return data3d;
	}

	public int m_122411_() {
		return data3d;
	}

	public int get2DDataValue() {
		return data2d;
	}

	public int m_122416_() {
		return data2d;
	}

	public AxisDirection getAxisDirection() {
		return axisDirection;
	}

	public AxisDirection m_122421_() {
		return axisDirection;
	}

	public Direction getOpposite() {
		return values()[oppositeIndex];
	}

	public Direction m_122424_() {
		return getOpposite();
	}

	public Direction getClockWise() {
		return switch (this) {
			case NORTH -> EAST;
			case EAST -> SOUTH;
			case SOUTH -> WEST;
			case WEST -> NORTH;
			default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
		};
	}

	public Direction m_122427_() {
		return getClockWise();
	}

	public Direction getCounterClockWise() {
		return switch (this) {
			case NORTH -> WEST;
			case EAST -> NORTH;
			case SOUTH -> EAST;
			case WEST -> SOUTH;
			default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
		};
	}

	public Direction m_122428_() {
		return getCounterClockWise();
	}

	public int getStepX() {
		return normal.getX();
	}

	public int m_122429_() {
		return getStepX();
	}

	public int getStepY() {
		return normal.getY();
	}

	public int m_122430_() {
		return getStepY();
	}

	public int getStepZ() {
		return normal.getZ();
	}

	public int m_122431_() {
		return getStepZ();
	}

	public String getName() {
		return name;
	}

	public String m_122433_() {
		return name;
	}

	public Axis getAxis() {
		return axis;
	}

	public Axis m_122434_() {
		return axis;
	}

	public float toYRot() {
		return (float) ((data2d & 3) * 90);
	}

	public float m_122435_() {
		return toYRot();
	}

	public Vec3i getNormal() {
		return normal;
	}

	public Vec3i m_122436_() {
		return normal;
	}

	@Override
	public String m_7912_() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	public static Direction from3DDataValue(int v) {
		return values()[Math.abs(v % 6)];
	}

	public static Direction m_122376_(int v) {
		return from3DDataValue(v);
	}

	public static Direction from2DDataValue(int v) {
		int i = Math.abs(v % 4);
		for (Direction d : values())
			if (d.data2d == i) return d;
		return NORTH;
	}

	public static Direction m_122407_(int v) {
		return from2DDataValue(v);
	}

	public static Direction fromYRot(double yRot) {
		return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3);
	}

	public static Direction m_122364_(double yRot) {
		return fromYRot(yRot);
	}

	public static Direction byName(String name) {
		for (Direction d : values())
			if (d.name.equals(name)) return d;
		return null;
	}

	public static Direction m_122402_(String name) {
		return byName(name);
	}

	public static Direction getNearest(double x, double y, double z) {
		return getNearest((float) x, (float) y, (float) z);
	}

	public static Direction m_122366_(double x, double y, double z) {
		return getNearest(x, y, z);
	}

	public static Direction getNearest(float x, float y, float z) {
		Direction best = NORTH;
		float max = Float.MIN_VALUE;
		for (Direction d : values()) {
			float dot = x * d.normal.getX() + y * d.normal.getY() + z * d.normal.getZ();
			if (dot > max) {
				max = dot;
				best = d;
			}
		}
		return best;
	}

	public static Direction m_122372_(float x, float y, float z) {
		return getNearest(x, y, z);
	}

	public static Direction fromAxisAndDirection(Axis axis, AxisDirection dir) {
		for (Direction d : values())
			if (d.axis == axis && d.axisDirection == dir) return d;
		throw new IllegalArgumentException("No such direction: " + axis + " " + dir);
	}

	public static Direction m_122387_(Axis axis, AxisDirection dir) {
		return fromAxisAndDirection(axis, dir);
	}

	public static Direction get(AxisDirection dir, Axis axis) {
		return fromAxisAndDirection(axis, dir);
	}

	public static Direction m_122390_(AxisDirection dir, Axis axis) {
		return get(dir, axis);
	}

	public static Direction getRandom(RandomSource random) {
		return values()[random.nextInt(values().length)];
	}

	public static Direction m_235672_(RandomSource random) {
		return getRandom(random);
	}

	/**
	 * Ignores the entity and always returns all six faces in declaration order (down, up, north,
	 * south, west, east), whereas the game sorts them by the entity's view direction.
	 */
	public static Direction[] orderedByNearest(net.minecraft.world.entity.Entity entity) {
		return values();
	}

	public static Direction fromNormal(int x, int y, int z) {
		for (Direction d : values())
			if (d.normal.getX() == x && d.normal.getY() == y && d.normal.getZ() == z) return d;
		return null;
	}

	public static Direction m_122378_(int x, int y, int z) {
		return fromNormal(x, y, z);
	}

	public enum Axis implements StringRepresentable, Predicate<Direction> {
		X("x"), Y("y"), Z("z");

		private final String name;

		Axis(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public String m_122477_() {
			return name;
		}

		public boolean isVertical() {
			return this == Y;
		}

		public boolean m_122478_() {
			return isVertical();
		}

		public boolean isHorizontal() {
			return this != Y;
		}

		public boolean m_122479_() {
			return isHorizontal();
		}

		public Plane getPlane() {
			return this == Y ? Plane.VERTICAL : Plane.HORIZONTAL;
		}

		public Plane m_122480_() {
			return getPlane();
		}

		public int choose(int x, int y, int z) {
			return this == X ? x : this == Y ? y : z;
		}

		public int m_7863_(int x, int y, int z) {
			return choose(x, y, z);
		}

		public double choose(double x, double y, double z) {
			return this == X ? x : this == Y ? y : z;
		}

		public double m_6150_(double x, double y, double z) {
			return choose(x, y, z);
		}

		@Override
		public boolean test(Direction d) {
			return d != null && d.getAxis() == this;
		}

		@Override
		public String m_7912_() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}

		public static Axis byName(String name) {
			for (Axis a : values())
				if (a.name.equals(name)) return a;
			return null;
		}

		public static Axis m_122473_(String name) {
			return byName(name);
		}

		public static Axis getRandom(RandomSource random) {
			return values()[random.nextInt(3)];
		}

		public static Axis m_235688_(RandomSource random) {
			return getRandom(random);
		}
	}

	public enum AxisDirection {
		POSITIVE(1, "Towards positive"), NEGATIVE(-1, "Towards negative");

		private final int step;
		private final String name;

		AxisDirection(int step, String name) {
			this.step = step;
			this.name = name;
		}

		public int getStep() {
			return step;
		}

		public int m_122540_() {
			return step;
		}

		public AxisDirection opposite() {
			return this == POSITIVE ? NEGATIVE : POSITIVE;
		}

		public AxisDirection m_122541_() {
			return opposite();
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public enum Plane implements Iterable<Direction>, Predicate<Direction> {
		HORIZONTAL(new Direction[] {NORTH, EAST, SOUTH, WEST}), VERTICAL(new Direction[] {UP, DOWN});

		private final Direction[] faces;

		Plane(Direction[] faces) {
			this.faces = faces;
		}

		public Direction getRandomDirection(RandomSource random) {
			return faces[random.nextInt(faces.length)];
		}

		public Direction m_235690_(RandomSource random) {
			return getRandomDirection(random);
		}

		public Axis getRandomAxis(RandomSource random) {
			return this == VERTICAL ? Axis.Y : random.nextBoolean() ? Axis.X : Axis.Z;
		}

		public Axis m_235692_(RandomSource random) {
			return getRandomAxis(random);
		}

		@Override
		public boolean test(Direction d) {
			return d != null && d.getAxis().getPlane() == this;
		}

		@Override
		public Iterator<Direction> iterator() {
			return Arrays.asList(faces).iterator();
		}

		public java.util.stream.Stream<Direction> stream() {
			return Arrays.stream(faces);
		}

		public java.util.stream.Stream<Direction> m_122557_() {
			return stream();
		}
	}
}
