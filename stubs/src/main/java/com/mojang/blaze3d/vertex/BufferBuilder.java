// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.blaze3d.vertex;

/**
 * The setters here ignore their arguments and store nothing, while Minecraft's builder writes each
 * value into its buffer; only m_5752_ has an effect, counting vertices.
 */
public class BufferBuilder implements VertexConsumer {
	private boolean building;
	private int vertices;

	public BufferBuilder(int capacity) {
	}

	public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
		building = true;
		vertices = 0;
	}

	public boolean m_85732_() {
		return building;
	}

	public RenderedBuffer m_231175_() {
		building = false;
		return new RenderedBuffer(vertices);
	}

	public RenderedBuffer m_231168_() {
		return m_231175_();
	}

	@Override
	public VertexConsumer m_5483_(double x, double y, double z) {
		return this;
	}

	@Override
	public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
		return this;
	}

	@Override
	public VertexConsumer m_7421_(float u, float v) {
		return this;
	}

	@Override
	public VertexConsumer m_7122_(int u, int v) {
		return this;
	}

	@Override
	public VertexConsumer m_7120_(int u, int v) {
		return this;
	}

	@Override
	public VertexConsumer m_5601_(float x, float y, float z) {
		return this;
	}

	@Override
	public void m_5752_() {
		vertices++;
	}

	@Override
	public void m_7404_(int red, int green, int blue, int alpha) {
	}

	@Override
	public void m_141991_() {
	}

	public static class RenderedBuffer {
		private final int vertexCount;

		RenderedBuffer(int vertexCount) {
			this.vertexCount = vertexCount;
		}

		public int vertexCount() {
			return vertexCount;
		}

		public void m_231200_() {
		}
	}
}
