// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.biome;

/** The climate noise of the world generator; the stand-in generates no terrain, so its sampler holds nothing. */
public class Climate {
	public static Sampler empty() {
		return new Sampler();
	}

	public static Sampler m_207842_() {
		return empty();
	}

	public static class Sampler {
	}
}
