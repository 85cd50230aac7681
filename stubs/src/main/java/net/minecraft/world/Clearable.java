// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world;

public interface Clearable {
	void m_6211_();

	default void clearContent() {
		m_6211_();
	}

	static void tryClear(Object o) {
		if (o instanceof Clearable c) c.m_6211_();
	}

	static void m_18908_(Object o) {
		tryClear(o);
	}
}
