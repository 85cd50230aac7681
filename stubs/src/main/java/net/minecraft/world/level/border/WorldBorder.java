// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
	private double centerX;
	private double centerZ;
	private double size = 5.9999968E7;

	public boolean m_61937_(BlockPos pos) {
		double half = size / 2.0;
		return pos.m_123341_() + 1 > centerX - half && pos.m_123341_() < centerX + half && pos.m_123343_() + 1 > centerZ - half && pos.m_123343_() < centerZ + half;
	}

	public BlockPos m_187569_(double x, double y, double z) {
		double half = size / 2.0;
		double cx = Math.max(centerX - half, Math.min(centerX + half - 1.0, x));
		double cz = Math.max(centerZ - half, Math.min(centerZ + half - 1.0, z));
		return BlockPos.m_274561_(cx, y, cz);
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public void setCenter(double x, double z) {
		this.centerX = x;
		this.centerZ = z;
	}
}
