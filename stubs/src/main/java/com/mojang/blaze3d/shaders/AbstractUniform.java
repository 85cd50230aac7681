// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
	public void m_5985_(float value) {
	}

	public void m_7971_(float x, float y) {
	}

	public void m_5889_(float x, float y, float z) {
	}

	public void m_5805_(float x, float y, float z, float w) {
	}

	public void m_142617_(int value) {
	}
}
