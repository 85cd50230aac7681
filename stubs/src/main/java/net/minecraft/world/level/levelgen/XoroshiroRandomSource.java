// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen;

import java.util.Random;
import net.minecraft.util.RandomSource;

public class XoroshiroRandomSource extends RandomSource.Simple {
	public XoroshiroRandomSource(long seed) {
		// This is backed by java.util.Random rather than Xoroshiro128++, so its sequences differ
		// from vanilla's.
		super(new Random(seed));
	}

	public XoroshiroRandomSource(long lo, long hi) {
		super(new Random(lo ^ hi));
	}
}
