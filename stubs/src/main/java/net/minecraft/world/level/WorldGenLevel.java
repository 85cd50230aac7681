// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
	/**
	 * The seed is always 0 in this stub; Minecraft gives the world seed.
	 */
	default long m_7328_() {
		return 0L;
	}

	default long getSeed() {
		return m_7328_();
	}
}
