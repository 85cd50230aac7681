// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.gui;

public class Gui {
	private int tickCount;

	public void m_193832_(boolean paused) {
		if (!paused)
			tickCount++;
	}

	public int m_93079_() {
		return tickCount;
	}
}
