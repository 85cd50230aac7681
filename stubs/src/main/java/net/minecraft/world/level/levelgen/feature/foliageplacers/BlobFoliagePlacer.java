// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.feature.foliageplacers;

/** Layers of leaves around the trunk top: the given radius below, one less in the top layers. */
public class BlobFoliagePlacer extends FoliagePlacer {
	protected final int height;

	/**
	 * Takes plain ints; vanilla takes IntProvider values for radius and offset.
	 */
	public BlobFoliagePlacer(int radius, int offset, int height) {
		super(radius, offset);
		this.height = height;
	}

	public int height() {
		return height;
	}
}
