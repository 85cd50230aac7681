// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.HashMap;
import java.util.Map;

public interface MultiBufferSource {
	static BufferSource m_109898_(BufferBuilder builder) {
		return new BufferSource(builder, new HashMap<>());
	}

	static BufferSource immediate(BufferBuilder builder) {
		return m_109898_(builder);
	}

	VertexConsumer m_6299_(RenderType renderType);

	default VertexConsumer getBuffer(RenderType renderType) {
		return m_6299_(renderType);
	}

	class BufferSource implements MultiBufferSource {
		protected final BufferBuilder builder;
		protected final Map<RenderType, BufferBuilder> fixedBuffers;

		protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
			this.builder = builder;
			this.fixedBuffers = fixedBuffers;
		}

		@Override
		public VertexConsumer m_6299_(RenderType renderType) {
			// Hands out the buffer without starting it for the render type, and the endBatch
			// methods below draw nothing, unlike Minecraft.
			return fixedBuffers.getOrDefault(renderType, builder);
		}

		public void m_173043_() {
		}

		public void m_109911_() {
		}

		public void endBatch() {
		}

		public void m_109912_(RenderType renderType) {
		}

		public void endBatch(RenderType renderType) {
		}
	}
}
