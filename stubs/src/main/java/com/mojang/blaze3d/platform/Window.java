// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.blaze3d.platform;

public class Window {
	/**
	 * Fixed values; Minecraft's track the window.
	 */
	private int width = 854;
	private int height = 480;
	private double guiScale = 1.0;

	public int m_85441_() {
		return width;
	}

	public int m_85442_() {
		return height;
	}

	public int m_85445_() {
		return (int) Math.ceil(width / guiScale);
	}

	public int m_85446_() {
		return (int) Math.ceil(height / guiScale);
	}

	public double m_85449_() {
		return guiScale;
	}
}
