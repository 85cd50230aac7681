// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.blaze3d.shaders;

/**
 * Values go into a plain array and are never uploaded, unlike Minecraft's Uniform, which writes
 * them to a buffer and marks itself for upload. values() has no counterpart there; it lets code
 * read back what was set.
 */
public class Uniform extends AbstractUniform {
	private final String name;
	private final float[] values = new float[4];
	private int intValue;

	public Uniform(String name) {
		this.name = name;
	}

	public String m_85599_() {
		return name;
	}

	public float[] values() {
		return values;
	}

	@Override
	public void m_5985_(float value) {
		values[0] = value;
	}

	@Override
	public void m_7971_(float x, float y) {
		values[0] = x;
		values[1] = y;
	}

	@Override
	public void m_5889_(float x, float y, float z) {
		values[0] = x;
		values[1] = y;
		values[2] = z;
	}

	@Override
	public void m_5805_(float x, float y, float z, float w) {
		values[0] = x;
		values[1] = y;
		values[2] = z;
		values[3] = w;
	}

	@Override
	public void m_142617_(int value) {
		intValue = value;
	}
}
