// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
	public final double minX;
	public final double minY;
	public final double minZ;
	public final double maxX;
	public final double maxY;
	public final double maxZ;
	public final double f_82288_;
	public final double f_82289_;
	public final double f_82290_;
	public final double f_82291_;
	public final double f_82292_;
	public final double f_82293_;

	public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
		this.minX = Math.min(x1, x2);
		this.minY = Math.min(y1, y2);
		this.minZ = Math.min(z1, z2);
		this.maxX = Math.max(x1, x2);
		this.maxY = Math.max(y1, y2);
		this.maxZ = Math.max(z1, z2);
		this.f_82288_ = minX;
		this.f_82289_ = minY;
		this.f_82290_ = minZ;
		this.f_82291_ = maxX;
		this.f_82292_ = maxY;
		this.f_82293_ = maxZ;
	}

	public AABB(BlockPos pos) {
		this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
	}

	public AABB(BlockPos a, BlockPos b) {
		this(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
	}

	public AABB(Vec3 a, Vec3 b) {
		this(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static AABB of(net.minecraft.world.level.levelgen.structure.BoundingBox box) {
		return new AABB(box.minX(), box.minY(), box.minZ(), box.maxX() + 1, box.maxY() + 1, box.maxZ() + 1);
	}

	public static AABB m_82321_(net.minecraft.world.level.levelgen.structure.BoundingBox box) {
		return of(box);
	}

	public static AABB unitCubeFromLowerCorner(Vec3 v) {
		return new AABB(v.x, v.y, v.z, v.x + 1.0, v.y + 1.0, v.z + 1.0);
	}

	public static AABB m_82333_(Vec3 v) {
		return unitCubeFromLowerCorner(v);
	}

	public static AABB ofSize(Vec3 c, double sx, double sy, double sz) {
		return new AABB(c.x - sx / 2.0, c.y - sy / 2.0, c.z - sz / 2.0, c.x + sx / 2.0, c.y + sy / 2.0, c.z + sz / 2.0);
	}

	public static AABB m_165882_(Vec3 c, double sx, double sy, double sz) {
		return ofSize(c, sx, sy, sz);
	}

	public double min(Direction.Axis axis) {
		return axis.choose(minX, minY, minZ);
	}

	public double m_82340_(Direction.Axis axis) {
		return min(axis);
	}

	public double max(Direction.Axis axis) {
		return axis.choose(maxX, maxY, maxZ);
	}

	public double m_82374_(Direction.Axis axis) {
		return max(axis);
	}

	public AABB setMinX(double v) {
		return new AABB(v, minY, minZ, maxX, maxY, maxZ);
	}

	public AABB setMinY(double v) {
		return new AABB(minX, v, minZ, maxX, maxY, maxZ);
	}

	public AABB setMinZ(double v) {
		return new AABB(minX, minY, v, maxX, maxY, maxZ);
	}

	public AABB setMaxX(double v) {
		return new AABB(minX, minY, minZ, v, maxY, maxZ);
	}

	public AABB setMaxY(double v) {
		return new AABB(minX, minY, minZ, maxX, v, maxZ);
	}

	public AABB setMaxZ(double v) {
		return new AABB(minX, minY, minZ, maxX, maxY, v);
	}

	public AABB m_165887_(double v) {
		return setMinY(v);
	}

	public AABB m_165889_(double v) {
		return setMaxY(v);
	}

	public AABB contract(double dx, double dy, double dz) {
		double x1 = minX, y1 = minY, z1 = minZ, x2 = maxX, y2 = maxY, z2 = maxZ;
		if (dx < 0.0) x1 -= dx; else if (dx > 0.0) x2 -= dx;
		if (dy < 0.0) y1 -= dy; else if (dy > 0.0) y2 -= dy;
		if (dz < 0.0) z1 -= dz; else if (dz > 0.0) z2 -= dz;
		return new AABB(x1, y1, z1, x2, y2, z2);
	}

	public AABB m_82310_(double dx, double dy, double dz) {
		return contract(dx, dy, dz);
	}

	public AABB expandTowards(Vec3 v) {
		return expandTowards(v.x, v.y, v.z);
	}

	public AABB m_82369_(Vec3 v) {
		return expandTowards(v);
	}

	public AABB expandTowards(double dx, double dy, double dz) {
		double x1 = minX, y1 = minY, z1 = minZ, x2 = maxX, y2 = maxY, z2 = maxZ;
		if (dx < 0.0) x1 += dx; else if (dx > 0.0) x2 += dx;
		if (dy < 0.0) y1 += dy; else if (dy > 0.0) y2 += dy;
		if (dz < 0.0) z1 += dz; else if (dz > 0.0) z2 += dz;
		return new AABB(x1, y1, z1, x2, y2, z2);
	}

	public AABB m_82363_(double dx, double dy, double dz) {
		return expandTowards(dx, dy, dz);
	}

	public AABB inflate(double dx, double dy, double dz) {
		return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
	}

	public AABB m_82377_(double dx, double dy, double dz) {
		return inflate(dx, dy, dz);
	}

	public AABB inflate(double d) {
		return inflate(d, d, d);
	}

	public AABB m_82400_(double d) {
		return inflate(d);
	}

	public AABB deflate(double dx, double dy, double dz) {
		return inflate(-dx, -dy, -dz);
	}

	public AABB m_165897_(double dx, double dy, double dz) {
		return deflate(dx, dy, dz);
	}

	public AABB deflate(double d) {
		return inflate(-d);
	}

	public AABB m_82406_(double d) {
		return deflate(d);
	}

	public AABB intersect(AABB o) {
		return new AABB(Math.max(minX, o.minX), Math.max(minY, o.minY), Math.max(minZ, o.minZ), Math.min(maxX, o.maxX), Math.min(maxY, o.maxY), Math.min(maxZ, o.maxZ));
	}

	public AABB m_82323_(AABB o) {
		return intersect(o);
	}

	public AABB minmax(AABB o) {
		return new AABB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ), Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
	}

	public AABB m_82367_(AABB o) {
		return minmax(o);
	}

	public AABB move(double dx, double dy, double dz) {
		return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
	}

	public AABB m_82386_(double dx, double dy, double dz) {
		return move(dx, dy, dz);
	}

	public AABB move(BlockPos p) {
		return move(p.getX(), p.getY(), p.getZ());
	}

	public AABB m_82338_(BlockPos p) {
		return move(p);
	}

	public AABB move(Vec3 v) {
		return move(v.x, v.y, v.z);
	}

	public AABB m_82383_(Vec3 v) {
		return move(v);
	}

	public boolean intersects(AABB o) {
		return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ);
	}

	public boolean m_82381_(AABB o) {
		return intersects(o);
	}

	public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
		return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
	}

	public boolean m_82314_(double x1, double y1, double z1, double x2, double y2, double z2) {
		return intersects(x1, y1, z1, x2, y2, z2);
	}

	public boolean intersects(Vec3 a, Vec3 b) {
		return intersects(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z), Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z));
	}

	public boolean m_82335_(Vec3 a, Vec3 b) {
		return intersects(a, b);
	}

	public boolean contains(Vec3 v) {
		return contains(v.x, v.y, v.z);
	}

	public boolean m_82390_(Vec3 v) {
		return contains(v);
	}

	public boolean contains(double x, double y, double z) {
		return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
	}

	public boolean m_82393_(double x, double y, double z) {
		return contains(x, y, z);
	}

	public double getSize() {
		return (getXsize() + getYsize() + getZsize()) / 3.0;
	}

	public double m_82309_() {
		return getSize();
	}

	public double getXsize() {
		return maxX - minX;
	}

	public double m_82362_() {
		return getXsize();
	}

	public double getYsize() {
		return maxY - minY;
	}

	public double m_82376_() {
		return getYsize();
	}

	public double getZsize() {
		return maxZ - minZ;
	}

	public double m_82385_() {
		return getZsize();
	}

	public Vec3 getCenter() {
		return new Vec3((minX + maxX) / 2.0, (minY + maxY) / 2.0, (minZ + maxZ) / 2.0);
	}

	public Vec3 m_82399_() {
		return getCenter();
	}

	public boolean hasNaN() {
		return Double.isNaN(minX) || Double.isNaN(minY) || Double.isNaN(minZ) || Double.isNaN(maxX) || Double.isNaN(maxY) || Double.isNaN(maxZ);
	}

	public boolean m_82392_() {
		return hasNaN();
	}

	public double distanceToSqr(Vec3 v) {
		double dx = Math.max(Math.max(minX - v.x, v.x - maxX), 0.0);
		double dy = Math.max(Math.max(minY - v.y, v.y - maxY), 0.0);
		double dz = Math.max(Math.max(minZ - v.z, v.z - maxZ), 0.0);
		return dx * dx + dy * dy + dz * dz;
	}

	public double m_272282_(Vec3 v) {
		return distanceToSqr(v);
	}

	/** Slab test: the point where the segment from a to b first enters this box. */
	public Optional<Vec3> clip(Vec3 a, Vec3 b) {
		double t0 = 0.0, t1 = 1.0;
		double[] o = {a.x, a.y, a.z};
		double[] d = {b.x - a.x, b.y - a.y, b.z - a.z};
		double[] lo = {minX, minY, minZ};
		double[] hi = {maxX, maxY, maxZ};
		for (int i = 0; i < 3; i++) {
			if (Math.abs(d[i]) < 1.0E-12) {
				if (o[i] < lo[i] || o[i] > hi[i]) return Optional.empty();
			} else {
				double ta = (lo[i] - o[i]) / d[i], tb = (hi[i] - o[i]) / d[i];
				if (ta > tb) {
					double t = ta;
					ta = tb;
					tb = t;
				}
				t0 = Math.max(t0, ta);
				t1 = Math.min(t1, tb);
				if (t0 > t1) return Optional.empty();
			}
		}
		// When a starts inside the box, t0 stays 0 and a itself is returned; the game's clip gives
		// empty there, as it only counts faces crossed from outside.
		return Optional.of(new Vec3(a.x + d[0] * t0, a.y + d[1] * t0, a.z + d[2] * t0));
	}

	public Optional<Vec3> m_82371_(Vec3 a, Vec3 b) {
		return clip(a, b);
	}

	public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 a, Vec3 b, BlockPos pos) {
		Vec3 best = null;
		double bestD = Double.MAX_VALUE;
		for (AABB box : boxes) {
			Optional<Vec3> hit = box.move(pos).clip(a, b);
			if (hit.isPresent() && hit.get().distanceToSqr(a) < bestD) {
				best = hit.get();
				bestD = best.distanceToSqr(a);
			}
		}
		if (best == null) return null;
		// The side is the axis nearest the vector from the hit back to a, not the face crossed as
		// in the game: from (-0.5, 1.5, 0.5) to (1.5, 0.5, 0.5) on the unit box, the hit is (0.5,
		// 1, 0.5) on the top face, yet (-1, 0.5, 0) gives WEST where the game gives UP.
		return new BlockHitResult(best, Direction.getNearest(a.x - best.x, a.y - best.y, a.z - best.z), pos, false);
	}

	public static BlockHitResult m_82342_(Iterable<AABB> boxes, Vec3 a, Vec3 b, BlockPos pos) {
		return clip(boxes, a, b, pos);
	}

	@Override
	public boolean equals(Object o) {
		// Compares bounds with ==, so 0.0 matches -0.0 and a NaN bound matches only the same
		// object; the game compares with Double.compare, which does the reverse in both cases.
		return this == o || o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
	}

	@Override
	public String toString() {
		return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
	}
}
