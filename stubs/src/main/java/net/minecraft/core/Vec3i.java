// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
	public static final Vec3i ZERO = new Vec3i(0, 0, 0);
	public static final Vec3i f_123288_ = ZERO;
	protected int x;
	protected int y;
	protected int z;

	public Vec3i(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int m_123341_() {
		return x;
	}

	public int m_123342_() {
		return y;
	}

	public int m_123343_() {
		return z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	protected Vec3i setX(int x) {
		this.x = x;
		return this;
	}

	protected Vec3i setY(int y) {
		this.y = y;
		return this;
	}

	protected Vec3i setZ(int z) {
		this.z = z;
		return this;
	}

	public Vec3i offset(int dx, int dy, int dz) {
		return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz);
	}

	public Vec3i m_7918_(int dx, int dy, int dz) {
		return offset(dx, dy, dz);
	}

	public Vec3i multiply(int k) {
		return new Vec3i(x * k, y * k, z * k);
	}

	public Vec3i m_123315_(int k) {
		return multiply(k);
	}

	public Vec3i cross(Vec3i o) {
		return new Vec3i(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
	}

	public Vec3i m_123324_(Vec3i o) {
		return cross(o);
	}

	public int get(Direction.Axis axis) {
		return axis.choose(x, y, z);
	}

	public int m_123304_(Direction.Axis axis) {
		return get(axis);
	}

	public double distSqr(Vec3i o) {
		double dx = x - o.x, dy = y - o.y, dz = z - o.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double m_123331_(Vec3i o) {
		return distSqr(o);
	}

	public double distToCenterSqr(Position p) {
		double dx = x + 0.5 - p.m_7096_(), dy = y + 0.5 - p.m_7098_(), dz = z + 0.5 - p.m_7094_();
		return dx * dx + dy * dy + dz * dz;
	}

	public double m_203193_(Position p) {
		return distToCenterSqr(p);
	}

	public double distToCenterSqr(double px, double py, double pz) {
		double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
		return dx * dx + dy * dy + dz * dz;
	}

	public double m_203198_(double px, double py, double pz) {
		return distToCenterSqr(px, py, pz);
	}

	public double distToLowCornerSqr(double px, double py, double pz) {
		double dx = x - px, dy = y - py, dz = z - pz;
		return dx * dx + dy * dy + dz * dz;
	}

	public double m_203202_(double px, double py, double pz) {
		return distToLowCornerSqr(px, py, pz);
	}

	public boolean closerThan(Vec3i o, double d) {
		return distSqr(o) < d * d;
	}

	public boolean m_123314_(Vec3i o, double d) {
		return closerThan(o, d);
	}

	public boolean closerToCenterThan(Position p, double d) {
		return distToCenterSqr(p) < d * d;
	}

	public boolean m_203195_(Position p, double d) {
		return closerToCenterThan(p, d);
	}

	public int distManhattan(Vec3i o) {
		return Math.abs(x - o.x) + Math.abs(y - o.y) + Math.abs(z - o.z);
	}

	public int m_123333_(Vec3i o) {
		return distManhattan(o);
	}

	@Override
	public int compareTo(Vec3i o) {
		if (y != o.y) return y - o.y;
		if (z != o.z) return z - o.z;
		return x - o.x;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof Vec3i v && x == v.x && y == v.y && z == v.z;
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	public String toShortString() {
		return x + ", " + y + ", " + z;
	}

	public String m_123344_() {
		return toShortString();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
	}
}
