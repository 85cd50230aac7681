// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.feature.foliageplacers;

public abstract class FoliagePlacer {
	protected final int radius;
	protected final int offset;

	protected FoliagePlacer(int radius, int offset) {
		this.radius = radius;
		this.offset = offset;
	}

	public int radius() {
		return radius;
	}

	public int offset() {
		return offset;
	}
}
