// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
	public final int f_45578_;
	public final int f_45579_;
	public final int x;
	public final int z;

	public ChunkPos(int x, int z) {
		this.f_45578_ = x;
		this.f_45579_ = z;
		this.x = x;
		this.z = z;
	}

	public ChunkPos(BlockPos pos) {
		this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
	}

	public ChunkPos(long key) {
		this((int) key, (int) (key >> 32));
	}

	public static long m_45589_(int x, int z) {
		return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
	}

	public static int m_45592_(long key) {
		return (int) (key & 0xFFFFFFFFL);
	}

	public static int m_45602_(long key) {
		return (int) (key >>> 32 & 0xFFFFFFFFL);
	}

	public long m_45588_() {
		return m_45589_(x, z);
	}

	public int m_45604_() {
		return x << 4;
	}

	public int m_45605_() {
		return z << 4;
	}

	public int m_45608_() {
		return (x << 4) + 15;
	}

	public int m_45609_() {
		return (z << 4) + 15;
	}

	public int m_151390_() {
		return m_45604_() + 7;
	}

	public int m_151393_() {
		return m_45605_() + 7;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ChunkPos c && c.x == x && c.z == z;
	}

	@Override
	public int hashCode() {
		return 1664525 * x + 1013904223 ^ 1664525 * (z ^ -559038737) + 1013904223;
	}

	@Override
	public String toString() {
		return "[" + x + ", " + z + "]";
	}
}
