// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.phys;

import java.util.EnumSet;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public class Vec3 implements Position {
	public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);
	public static final Vec3 f_82478_ = ZERO;
	public final double x;
	public final double y;
	public final double z;
	public final double f_82479_;
	public final double f_82480_;
	public final double f_82481_;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.f_82479_ = x;
		this.f_82480_ = y;
		this.f_82481_ = z;
	}

	public Vec3(org.joml.Vector3f v) {
		this(v.x(), v.y(), v.z());
	}

	public static Vec3 fromRGB24(int rgb) {
		return new Vec3((rgb >> 16 & 255) / 255.0, (rgb >> 8 & 255) / 255.0, (rgb & 255) / 255.0);
	}

	public static Vec3 m_82501_(int rgb) {
		return fromRGB24(rgb);
	}

	public static Vec3 atLowerCornerOf(Vec3i v) {
		return new Vec3(v.getX(), v.getY(), v.getZ());
	}

	public static Vec3 m_82528_(Vec3i v) {
		return atLowerCornerOf(v);
	}

	public static Vec3 atLowerCornerWithOffset(Vec3i v, double dx, double dy, double dz) {
		return new Vec3(v.getX() + dx, v.getY() + dy, v.getZ() + dz);
	}

	public static Vec3 m_272021_(Vec3i v, double dx, double dy, double dz) {
		return atLowerCornerWithOffset(v, dx, dy, dz);
	}

	public static Vec3 atCenterOf(Vec3i v) {
		return new Vec3(v.getX() + 0.5, v.getY() + 0.5, v.getZ() + 0.5);
	}

	public static Vec3 m_82512_(Vec3i v) {
		return atCenterOf(v);
	}

	public static Vec3 atBottomCenterOf(Vec3i v) {
		return new Vec3(v.getX() + 0.5, v.getY(), v.getZ() + 0.5);
	}

	public static Vec3 m_82539_(Vec3i v) {
		return atBottomCenterOf(v);
	}

	public static Vec3 upFromBottomCenterOf(Vec3i v, double dy) {
		return new Vec3(v.getX() + 0.5, v.getY() + dy, v.getZ() + 0.5);
	}

	public static Vec3 m_82514_(Vec3i v, double dy) {
		return upFromBottomCenterOf(v, dy);
	}

	public static Vec3 directionFromRotation(Vec2 rot) {
		return directionFromRotation(rot.x, rot.y);
	}

	public static Vec3 m_82503_(Vec2 rot) {
		return directionFromRotation(rot);
	}

	public static Vec3 directionFromRotation(float xRot, float yRot) {
		float f = Mth.cos(-yRot * Mth.DEG_TO_RAD - (float) Math.PI);
		float f1 = Mth.sin(-yRot * Mth.DEG_TO_RAD - (float) Math.PI);
		float f2 = -Mth.cos(-xRot * Mth.DEG_TO_RAD);
		float f3 = Mth.sin(-xRot * Mth.DEG_TO_RAD);
		return new Vec3(f1 * f2, f3, f * f2);
	}

	public static Vec3 m_82498_(float xRot, float yRot) {
		return directionFromRotation(xRot, yRot);
	}

	public Vec3 vectorTo(Vec3 o) {
		return new Vec3(o.x - x, o.y - y, o.z - z);
	}

	public Vec3 m_82505_(Vec3 o) {
		return vectorTo(o);
	}

	public Vec3 normalize() {
		double d = Math.sqrt(x * x + y * y + z * z);
		return d < 1.0E-4 ? ZERO : new Vec3(x / d, y / d, z / d);
	}

	public Vec3 m_82541_() {
		return normalize();
	}

	public double dot(Vec3 o) {
		return x * o.x + y * o.y + z * o.z;
	}

	public double m_82526_(Vec3 o) {
		return dot(o);
	}

	public Vec3 cross(Vec3 o) {
		return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
	}

	public Vec3 m_82537_(Vec3 o) {
		return cross(o);
	}

	public Vec3 subtract(Vec3 o) {
		return subtract(o.x, o.y, o.z);
	}

	public Vec3 m_82546_(Vec3 o) {
		return subtract(o);
	}

	public Vec3 subtract(double dx, double dy, double dz) {
		return add(-dx, -dy, -dz);
	}

	public Vec3 m_82492_(double dx, double dy, double dz) {
		return subtract(dx, dy, dz);
	}

	public Vec3 add(Vec3 o) {
		return add(o.x, o.y, o.z);
	}

	public Vec3 m_82549_(Vec3 o) {
		return add(o);
	}

	public Vec3 add(double dx, double dy, double dz) {
		return new Vec3(x + dx, y + dy, z + dz);
	}

	public Vec3 m_82520_(double dx, double dy, double dz) {
		return add(dx, dy, dz);
	}

	public boolean closerThan(Position p, double d) {
		return distanceToSqr(p.m_7096_(), p.m_7098_(), p.m_7094_()) < d * d;
	}

	public boolean m_82509_(Position p, double d) {
		return closerThan(p, d);
	}

	public double distanceTo(Vec3 o) {
		return Math.sqrt(distanceToSqr(o));
	}

	public double m_82554_(Vec3 o) {
		return distanceTo(o);
	}

	public double distanceToSqr(Vec3 o) {
		return distanceToSqr(o.x, o.y, o.z);
	}

	public double m_82557_(Vec3 o) {
		return distanceToSqr(o);
	}

	public double distanceToSqr(double px, double py, double pz) {
		double dx = px - x, dy = py - y, dz = pz - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double m_82531_(double px, double py, double pz) {
		return distanceToSqr(px, py, pz);
	}

	public Vec3 scale(double k) {
		return multiply(k, k, k);
	}

	public Vec3 m_82490_(double k) {
		return scale(k);
	}

	public Vec3 reverse() {
		return scale(-1.0);
	}

	public Vec3 m_82548_() {
		return reverse();
	}

	public Vec3 multiply(Vec3 o) {
		return multiply(o.x, o.y, o.z);
	}

	public Vec3 m_82559_(Vec3 o) {
		return multiply(o);
	}

	public Vec3 multiply(double kx, double ky, double kz) {
		return new Vec3(x * kx, y * ky, z * kz);
	}

	public Vec3 m_82542_(double kx, double ky, double kz) {
		return multiply(kx, ky, kz);
	}

	public Vec3 offsetRandom(RandomSource random, float k) {
		return add((random.nextFloat() - 0.5F) * k, (random.nextFloat() - 0.5F) * k, (random.nextFloat() - 0.5F) * k);
	}

	public Vec3 m_272010_(RandomSource random, float k) {
		return offsetRandom(random, k);
	}

	public double length() {
		return Math.sqrt(lengthSqr());
	}

	public double m_82553_() {
		return length();
	}

	public double lengthSqr() {
		return x * x + y * y + z * z;
	}

	public double m_82556_() {
		return lengthSqr();
	}

	public double horizontalDistance() {
		return Math.sqrt(x * x + z * z);
	}

	public double m_165924_() {
		return horizontalDistance();
	}

	public double horizontalDistanceSqr() {
		return x * x + z * z;
	}

	public double m_165925_() {
		return horizontalDistanceSqr();
	}

	public Vec3 lerp(Vec3 o, double t) {
		return new Vec3(Mth.lerp(t, x, o.x), Mth.lerp(t, y, o.y), Mth.lerp(t, z, o.z));
	}

	public Vec3 m_165921_(Vec3 o, double t) {
		return lerp(o, t);
	}

	public Vec3 xRot(float a) {
		float c = Mth.cos(a), s = Mth.sin(a);
		return new Vec3(x, y * c + z * s, z * c - y * s);
	}

	public Vec3 m_82496_(float a) {
		return xRot(a);
	}

	public Vec3 yRot(float a) {
		float c = Mth.cos(a), s = Mth.sin(a);
		return new Vec3(x * c + z * s, y, z * c - x * s);
	}

	public Vec3 m_82524_(float a) {
		return yRot(a);
	}

	public Vec3 zRot(float a) {
		float c = Mth.cos(a), s = Mth.sin(a);
		return new Vec3(x * c + y * s, y * c - x * s, z);
	}

	public Vec3 m_82535_(float a) {
		return zRot(a);
	}

	public Vec3 align(EnumSet<Direction.Axis> axes) {
		double nx = axes.contains(Direction.Axis.X) ? Mth.floor(x) : x;
		double ny = axes.contains(Direction.Axis.Y) ? Mth.floor(y) : y;
		double nz = axes.contains(Direction.Axis.Z) ? Mth.floor(z) : z;
		return new Vec3(nx, ny, nz);
	}

	public Vec3 m_82517_(EnumSet<Direction.Axis> axes) {
		return align(axes);
	}

	public double get(Direction.Axis axis) {
		return axis.choose(x, y, z);
	}

	public double m_82507_(Direction.Axis axis) {
		return get(axis);
	}

	public Vec3 with(Direction.Axis axis, double v) {
		return new Vec3(axis == Direction.Axis.X ? v : x, axis == Direction.Axis.Y ? v : y, axis == Direction.Axis.Z ? v : z);
	}

	public Vec3 m_193103_(Direction.Axis axis, double v) {
		return with(axis, v);
	}

	public Vec3 relative(Direction d, double n) {
		return add(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n);
	}

	public Vec3 m_231075_(Direction d, double n) {
		return relative(d, n);
	}

	public org.joml.Vector3f toVector3f() {
		return new org.joml.Vector3f((float) x, (float) y, (float) z);
	}

	public org.joml.Vector3f m_252839_() {
		return toVector3f();
	}

	@Override
	public double m_7096_() {
		return x;
	}

	@Override
	public double m_7098_() {
		return y;
	}

	@Override
	public double m_7094_() {
		return z;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
	}

	@Override
	public int hashCode() {
		long j = Double.doubleToLongBits(x);
		int i = (int) (j ^ j >>> 32);
		j = Double.doubleToLongBits(y);
		i = 31 * i + (int) (j ^ j >>> 32);
		j = Double.doubleToLongBits(z);
		return 31 * i + (int) (j ^ j >>> 32);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
