// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;

public class BoundingBox {
	private int minX;
	private int minY;
	private int minZ;
	private int maxX;
	private int maxY;
	private int maxZ;

	public BoundingBox(BlockPos pos) {
		this(pos.getX(), pos.getY(), pos.getZ(), pos.getX(), pos.getY(), pos.getZ());
	}

	/**
	 * Inverted corners are swapped silently here, while vanilla swaps them too but first logs an
	 * error.
	 */
	public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		this.minX = Math.min(minX, maxX);
		this.minY = Math.min(minY, maxY);
		this.minZ = Math.min(minZ, maxZ);
		this.maxX = Math.max(minX, maxX);
		this.maxY = Math.max(minY, maxY);
		this.maxZ = Math.max(minZ, maxZ);
	}

	public static BoundingBox fromCorners(Vec3i a, Vec3i b) {
		return new BoundingBox(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
	}

	public static BoundingBox m_162375_(Vec3i a, Vec3i b) {
		return fromCorners(a, b);
	}

	public boolean intersects(BoundingBox o) {
		return maxX >= o.minX && minX <= o.maxX && maxZ >= o.minZ && minZ <= o.maxZ && maxY >= o.minY && minY <= o.maxY;
	}

	public boolean m_71049_(BoundingBox o) {
		return intersects(o);
	}

	public boolean isInside(Vec3i p) {
		return p.getX() >= minX && p.getX() <= maxX && p.getZ() >= minZ && p.getZ() <= maxZ && p.getY() >= minY && p.getY() <= maxY;
	}

	public boolean m_71051_(Vec3i p) {
		return isInside(p);
	}

	public BoundingBox encapsulate(BlockPos p) {
		minX = Math.min(minX, p.getX());
		minY = Math.min(minY, p.getY());
		minZ = Math.min(minZ, p.getZ());
		maxX = Math.max(maxX, p.getX());
		maxY = Math.max(maxY, p.getY());
		maxZ = Math.max(maxZ, p.getZ());
		return this;
	}

	public BoundingBox move(int dx, int dy, int dz) {
		minX += dx;
		minY += dy;
		minZ += dz;
		maxX += dx;
		maxY += dy;
		maxZ += dz;
		return this;
	}

	public BoundingBox inflatedBy(int d) {
		return new BoundingBox(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
	}

	public BoundingBox m_191961_(int d) {
		return inflatedBy(d);
	}

	public Vec3i getLength() {
		return new Vec3i(maxX - minX, maxY - minY, maxZ - minZ);
	}

	public int getXSpan() {
		return maxX - minX + 1;
	}

	public int m_71056_() {
		return getXSpan();
	}

	public int getYSpan() {
		return maxY - minY + 1;
	}

	public int m_71057_() {
		return getYSpan();
	}

	public int getZSpan() {
		return maxZ - minZ + 1;
	}

	public int m_71058_() {
		return getZSpan();
	}

	public BlockPos getCenter() {
		return new BlockPos(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2, minZ + (maxZ - minZ + 1) / 2);
	}

	public BlockPos m_162394_() {
		return getCenter();
	}

	public int minX() {
		return minX;
	}

	public int m_162395_() {
		return minX;
	}

	public int minY() {
		return minY;
	}

	public int m_162396_() {
		return minY;
	}

	public int minZ() {
		return minZ;
	}

	public int m_162398_() {
		return minZ;
	}

	public int maxX() {
		return maxX;
	}

	public int m_162399_() {
		return maxX;
	}

	public int maxY() {
		return maxY;
	}

	public int m_162400_() {
		return maxY;
	}

	public int maxZ() {
		return maxZ;
	}

	public int m_162401_() {
		return maxZ;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BoundingBox b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
	}

	@Override
	public String toString() {
		// Vanilla prints each bound labelled by its field name, so this text differs from the
		// game's.
		return "BoundingBox[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]";
	}
}
