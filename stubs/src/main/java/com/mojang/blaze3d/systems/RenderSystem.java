// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class RenderSystem {
	private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
	private static Supplier<ShaderInstance> shader;
	/**
	 * Starts as an empty anonymous sorting, not Minecraft's distance-to-origin default.
	 */
	private static VertexSorting vertexSorting = new VertexSorting() {
	};

	/**
	 * Does nothing here; Minecraft's version throws when called off the render thread.
	 */
	public static void assertOnRenderThread() {
	}

	/**
	 * Like the other state calls up to viewport, this has an empty body; Minecraft's versions pass
	 * the call on to GlStateManager.
	 */
	public static void enableBlend() {
	}

	public static void disableBlend() {
	}

	public static void defaultBlendFunc() {
	}

	public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
	}

	public static void enableDepthTest() {
	}

	public static void disableDepthTest() {
	}

	public static void depthMask(boolean mask) {
	}

	public static void enableCull() {
	}

	public static void disableCull() {
	}

	public static void viewport(int x, int y, int width, int height) {
	}

	/**
	 * Keeps the supplier and calls it on each getShader, which gives null before any is set.
	 * Minecraft calls the supplier here once and stores the shader.
	 */
	public static void setShader(Supplier<ShaderInstance> supplier) {
		shader = supplier;
	}

	public static ShaderInstance getShader() {
		return shader == null ? null : shader.get();
	}

	/**
	 * Ignored here; Minecraft records the texture for the given unit.
	 */
	public static void setShaderTexture(int unit, ResourceLocation texture) {
	}

	public static void setShaderColor(float r, float g, float b, float a) {
		shaderColor[0] = r;
		shaderColor[1] = g;
		shaderColor[2] = b;
		shaderColor[3] = a;
	}

	public static float[] getShaderColor() {
		return shaderColor;
	}

	public static void setShaderTexture(int unit, int textureId) {
	}

	public static VertexSorting getVertexSorting() {
		return vertexSorting;
	}

	/**
	 * The matrix is dropped and only the sorting is kept; Minecraft stores both.
	 */
	public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
		vertexSorting = sorting;
	}
}
