/*
 * Builds translucent sphere meshes for effects from a unit-sphere grid that the static block
 * computes once. renderSingleSphere draws one smooth shell, while renderAura draws five nested
 * shells with a shared pulse and a ripple for each shell. Both go through renderShell, which turns
 * each grid cell into a quad and asks warpedRadius for the radius at each corner. All shells go
 * into the buffer of the one cached translucent RenderType.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public final class VfxSphereRenderer {
	/**
	 * Grid resolution: each shell has 14 x 28 = 392 quads, or 1568 vertices.
	 */
	private static final int LAT_SEGMENTS = 14;
	private static final int LON_SEGMENTS = 28;

	/**
	 * One extra row and column keep lat + 1 and lon + 1 in range. Column 28 repeats column 0 at a
	 * full turn, which closes the seam. The arrays are filled once and only read afterwards.
	 */
	private static final float[][] UNIT_X = new float[LAT_SEGMENTS + 1][LON_SEGMENTS + 1];
	private static final float[][] UNIT_Y = new float[LAT_SEGMENTS + 1][LON_SEGMENTS + 1];
	private static final float[][] UNIT_Z = new float[LAT_SEGMENTS + 1][LON_SEGMENTS + 1];

	/**
	 * Entry i of a scale array pairs with entry i of its alpha array. renderAura loops over the
	 * scale length, so the alpha arrays must be at least as long. For example, a scale of 0.54 on
	 * a radius of 2.0 gives 1.08.
	 */
	private static final float[] GLOW_LAYER_SCALE = {0.54F, 0.72F, 0.90F, 1.05F, 1.18F};
	private static final float[] GLOW_LAYER_ALPHA = {0.06F, 0.08F, 0.10F, 0.08F, 0.05F};
	private static final float[] SHADOW_LAYER_SCALE = {0.56F, 0.74F, 0.92F, 1.07F, 1.22F};
	private static final float[] SHADOW_LAYER_ALPHA = {0.05F, 0.07F, 0.09F, 0.08F, 0.06F};

	static {
		for (int lat = 0; lat <= LAT_SEGMENTS; lat++) {
			float v = lat / (float) LAT_SEGMENTS;
			// Row 0 and row 14 lie at the two poles, so each row's y is sinPhi and the radius of
			// its ring is cosPhi.
			float phi = Mth.m_14179_(v, -1.5707964F, 1.5707964F);
			float cosPhi = Mth.m_14089_(phi);
			float sinPhi = Mth.m_14031_(phi);

			for (int lon = 0; lon <= LON_SEGMENTS; lon++) {
				float u = lon / (float) LON_SEGMENTS;
				float theta = u * 6.2831855F;
				UNIT_X[lat][lon] = cosPhi * Mth.m_14089_(theta);
				UNIT_Y[lat][lon] = sinPhi;
				UNIT_Z[lat][lon] = cosPhi * Mth.m_14031_(theta);
			}
		}
	}

	private VfxSphereRenderer() {
	}

	public static RenderType sphereRenderType() {
		return SphereRenderType.SPHERE_TRANSLUCENT;
	}

	public static void renderSingleSphere(PoseStack poseStack, MultiBufferSource buffer, double centerX, double centerY, double centerZ, float radius, float red, float green, float blue, float alpha, float brightness) {
		// Nothing is drawn when the radius or alpha is zero or negative.
		if (radius <= 0.0F || alpha <= 0.0F) {
			return;
		}

		VertexConsumer vc = buffer.m_6299_(sphereRenderType());
		// A ripple of zero makes warpedRadius return the plain radius, which gives a smooth
		// sphere.
		renderShell(poseStack, vc, centerX, centerY, centerZ, radius, red, green, blue, alpha, brightness, 0.0F, 0.0F, 0.0F);
	}

	public static void renderAura(PoseStack poseStack, MultiBufferSource buffer, double centerX, double centerY, double centerZ, float baseRadius, float time, int seed, boolean shadow) {
		if (baseRadius <= 0.0F) {
			return;
		}

		// The pulse stays within 1 ± 0.04, and the seed shifts its phase so auras with different
		// seeds pulse apart. A base radius of 2 swings between 1.92 and 2.08.
		float pulse = 1.0F + 0.04F * Mth.m_14031_(time * 0.11F + seed * 0.17F);
		float radius = baseRadius * pulse;
		// Shadow auras use a dark blue-black tint, and glow auras use near-white.
		float red = shadow ? 0.03F : 1.00F;
		float green = shadow ? 0.04F : 1.00F;
		float blue = shadow ? 0.08F : 0.98F;
		float[] scales = shadow ? SHADOW_LAYER_SCALE : GLOW_LAYER_SCALE;
		float[] alphas = shadow ? SHADOW_LAYER_ALPHA : GLOW_LAYER_ALPHA;

		VertexConsumer vc = buffer.m_6299_(sphereRenderType());
		for (int i = 0; i < scales.length; i++) {
			float shellRadius = radius * scales[i];
			float shellAlpha = alphas[i];
			// The ripple grows with each layer, from 0.020 for the innermost to 0.044 for the
			// fifth. Each layer also gets its own phase speed and offset, so the shells move out
			// of step.
			float ripple = 0.020F + i * 0.006F;
			float phase = time * (0.100F + i * 0.015F) + seed * 0.37F + i * 1.91F;
			renderShell(poseStack, vc, centerX, centerY, centerZ, shellRadius, red, green, blue, shellAlpha, 1.0F, ripple, time, phase);
		}
	}

	private static void renderShell(PoseStack poseStack, VertexConsumer vc, double centerX, double centerY, double centerZ, float baseRadius, float red, float green, float blue, float alpha, float brightness, float rippleAmount, float time, float phase) {
		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		// Brightness scales the colour before the clamp, so red 0.8 at brightness 1.5 becomes 1.0.
		float r = Mth.m_14036_(red * brightness, 0.0F, 1.0F);
		float g = Mth.m_14036_(green * brightness, 0.0F, 1.0F);
		float b = Mth.m_14036_(blue * brightness, 0.0F, 1.0F);

		for (int lat = 0; lat < LAT_SEGMENTS; lat++) {
			for (int lon = 0; lon < LON_SEGMENTS; lon++) {
				// Each cell computes its own corners, but a shared corner gets the same radius in
				// both cells. This is because warpedRadius depends only on the grid index and the
				// shared parameters, so no cracks open between cells.
				float r00 = warpedRadius(baseRadius, lat, lon, rippleAmount, time, phase);
				float r01 = warpedRadius(baseRadius, lat, lon + 1, rippleAmount, time, phase);
				float r11 = warpedRadius(baseRadius, lat + 1, lon + 1, rippleAmount, time, phase);
				float r10 = warpedRadius(baseRadius, lat + 1, lon, rippleAmount, time, phase);

				float x00 = (float) centerX + UNIT_X[lat][lon] * r00;
				float y00 = (float) centerY + UNIT_Y[lat][lon] * r00;
				float z00 = (float) centerZ + UNIT_Z[lat][lon] * r00;

				float x01 = (float) centerX + UNIT_X[lat][lon + 1] * r01;
				float y01 = (float) centerY + UNIT_Y[lat][lon + 1] * r01;
				float z01 = (float) centerZ + UNIT_Z[lat][lon + 1] * r01;

				float x11 = (float) centerX + UNIT_X[lat + 1][lon + 1] * r11;
				float y11 = (float) centerY + UNIT_Y[lat + 1][lon + 1] * r11;
				float z11 = (float) centerZ + UNIT_Z[lat + 1][lon + 1] * r11;

				float x10 = (float) centerX + UNIT_X[lat + 1][lon] * r10;
				float y10 = (float) centerY + UNIT_Y[lat + 1][lon] * r10;
				float z10 = (float) centerZ + UNIT_Z[lat + 1][lon] * r10;

				// The corners go around the cell in order, so each group of four vertices forms
				// one quad under QUADS mode.
				vertex(vc, matrix, x00, y00, z00, r, g, b, alpha);
				vertex(vc, matrix, x01, y01, z01, r, g, b, alpha);
				vertex(vc, matrix, x11, y11, z11, r, g, b, alpha);
				vertex(vc, matrix, x10, y10, z10, r, g, b, alpha);
			}
		}
	}

	private static float warpedRadius(float baseRadius, int lat, int lon, float rippleAmount, float time, float phase) {
		if (rippleAmount <= 0.0F) {
			return baseRadius;
		}

		float u = lon / (float) LON_SEGMENTS;
		float v = lat / (float) LAT_SEGMENTS;
		float waveA = Mth.m_14031_(u * 6.2831855F * 3.0F + time * 0.14F + phase);
		float waveB = Mth.m_14031_(v * 3.1415927F * 5.0F - time * 0.09F + phase * 0.73F);
		// The wave weights sum to 0.65 + 0.35 = 1, so the radius moves by at most rippleAmount of
		// itself. waveA runs exactly three cycles around the sphere, so lon 0 and lon 28 get the
		// same radius and the seam stays closed.
		return baseRadius * (1.0F + rippleAmount * (waveA * 0.65F + waveB * 0.35F));
	}

	private static void vertex(VertexConsumer vc, Matrix4f matrix, float x, float y, float z, float r, float g, float b, float a) {
		// Each vertex carries its position, transformed by the matrix, and an RGBA colour.
		vc.m_252986_(matrix, x, y, z).m_85950_(r, g, b, a).m_5752_();
	}

	private static final class SphereRenderType extends RenderType {
		/**
		 * Created once and shared by all spheres. It uses QUADS mode, a buffer size of 256,
		 * affectsCrumbling false and sortOnUpload true, so the translucent quads are sorted before
		 * upload.
		 */
		private static final RenderType SPHERE_TRANSLUCENT = m_173215_(
				"thedulling_sphere_translucent",
				DefaultVertexFormat.f_85815_,
				VertexFormat.Mode.QUADS,
				256,
				false,
				true,
				RenderType.CompositeState.m_110628_()
						.m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
						.m_110685_(f_110139_)
						.m_110661_(f_110110_)
						.m_110663_(f_110113_)
						.m_110687_(f_110114_)
						.m_110691_(true));

		private SphereRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
			super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
		}
	}
}
