// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.blaze3d.vertex;

/**
 * Nothing is uploaded or drawn, unlike Minecraft.
 */
public class BufferUploader {
	public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
	}

	public static void m_231209_() {
	}

	public static void m_166835_() {
	}
}
