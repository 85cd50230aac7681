// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core;

public class SectionPos extends Vec3i {
	public SectionPos(int x, int y, int z) {
		super(x, y, z);
	}

	public static SectionPos of(BlockPos pos) {
		return new SectionPos(blockToSectionCoord(pos.getX()), blockToSectionCoord(pos.getY()), blockToSectionCoord(pos.getZ()));
	}

	public static SectionPos m_123199_(BlockPos pos) {
		return of(pos);
	}

	public static int blockToSectionCoord(int v) {
		return v >> 4;
	}

	public static int m_123171_(int v) {
		return blockToSectionCoord(v);
	}

	public static int blockToSectionCoord(double v) {
		return (int) Math.floor(v) >> 4;
	}

	public static int m_175552_(double v) {
		return blockToSectionCoord(v);
	}

	public static int sectionRelative(int v) {
		return v & 15;
	}

	public static int m_123207_(int v) {
		return sectionRelative(v);
	}

	public static int sectionToBlockCoord(int v) {
		return v << 4;
	}

	public static int m_123223_(int v) {
		return sectionToBlockCoord(v);
	}

	public static int sectionToBlockCoord(int v, int offset) {
		return (v << 4) + offset;
	}

	public static int m_175554_(int v, int offset) {
		return sectionToBlockCoord(v, offset);
	}

	public int x() {
		return getX();
	}

	public int y() {
		return getY();
	}

	public int z() {
		return getZ();
	}

	public int minBlockX() {
		return sectionToBlockCoord(x());
	}

	public int minBlockY() {
		return sectionToBlockCoord(y());
	}

	public int minBlockZ() {
		return sectionToBlockCoord(z());
	}
}
