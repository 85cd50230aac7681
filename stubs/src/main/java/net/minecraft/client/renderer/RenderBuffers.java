// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

public class RenderBuffers {
	private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.m_109898_(new BufferBuilder(256));
	private final MultiBufferSource.BufferSource crumblingBufferSource = MultiBufferSource.m_109898_(new BufferBuilder(256));

	public MultiBufferSource.BufferSource m_110104_() {
		return bufferSource;
	}

	public MultiBufferSource.BufferSource bufferSource() {
		return bufferSource;
	}

	public MultiBufferSource.BufferSource m_110108_() {
		return crumblingBufferSource;
	}
}
