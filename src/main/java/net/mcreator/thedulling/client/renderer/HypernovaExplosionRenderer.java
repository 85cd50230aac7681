/*
 * Draws a tumbling set of eight nested translucent spheres whose size and fade come from the
 * entity each frame. A static initializer fills a unit-sphere grid once; renderSphereShell scales
 * that grid for each shell and emits every cell through addDoubleSidedQuad, which writes each quad
 * in both windings so the shell shows from inside and outside. COLORS and SHELL_FRACTIONS are read
 * with the same index, so they must keep the same length. The entity's fade multiplies every
 * palette alpha.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.mcreator.thedulling.client.render.HypernovaRenderTypes;
import net.mcreator.thedulling.entity.HypernovaExplosionEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class HypernovaExplosionRenderer extends EntityRenderer<HypernovaExplosionEntity> {
	// Colored glass-like volumetric shells to emulate a huge explosion.
	private static final RenderType RT = HypernovaRenderTypes.HYPERNOVA;

	/**
	 * 18 latitude bands by 36 slices give 648 cells per shell at 8 vertices each, so all eight
	 * shells write 41,472 vertices per frame.
	 */
	private static final int LAT_SEGMENTS = 18;
	private static final int LON_SEGMENTS = 36;
	/**
	 * One extra row and column are needed because each cell also reads lat+1 and lon+1; the last
	 * column sits at phi 2π, repeating the seam so the final slice closes onto the first.
	 */
	private static final float[][] UNIT_X = new float[LAT_SEGMENTS + 1][LON_SEGMENTS + 1];
	private static final float[][] UNIT_Y = new float[LAT_SEGMENTS + 1][LON_SEGMENTS + 1];
	private static final float[][] UNIT_Z = new float[LAT_SEGMENTS + 1][LON_SEGMENTS + 1];

	// Stable rainbow palette with a pure white center shell.
	private static final float[][] COLORS = {
			{1.0f, 1.0f, 1.0f, 0.90f},
			{0.60f, 0.15f, 1.0f, 0.36f},
			{0.35f, 0.10f, 0.95f, 0.33f},
			{0.15f, 0.45f, 1.0f, 0.30f},
			{0.15f, 0.95f, 0.35f, 0.27f},
			{1.0f, 0.95f, 0.20f, 0.24f},
			{1.0f, 0.55f, 0.10f, 0.21f},
			{1.0f, 0.12f, 0.12f, 0.18f}
	};

	/**
	 * Fraction of the visual radius for each palette row; with a radius of 10, row 0 has radius
	 * 1.2 and row 7 has radius 10 before the pulse.
	 */
	private static final float[] SHELL_FRACTIONS = {
			0.12f, 0.20f, 0.30f, 0.43f, 0.58f, 0.74f, 0.88f, 1.00f
	};

	// Precomputed unit-sphere grid, shared by every shell.
	static {
		// theta runs from -π/2 at lat 0 (y = -1) to +π/2 at lat 18 (y = +1); at both poles
		// cosTheta is about 0, so the whole row collapses to one point and the cells there become
		// triangles.
		for (int lat = 0; lat <= LAT_SEGMENTS; lat++) {
			float v = (float) lat / (float) LAT_SEGMENTS;
			double theta = -Math.PI / 2.0D + Math.PI * v;
			float cosTheta = (float) Math.cos(theta);
			float sinTheta = (float) Math.sin(theta);

			for (int lon = 0; lon <= LON_SEGMENTS; lon++) {
				float u = (float) lon / (float) LON_SEGMENTS;
				// phi goes once around the y axis and x, z are scaled by cosTheta so every point
				// lies on the unit sphere; lat 9 gives theta 0 and a ring of radius 1 at y 0.
				double phi = Math.PI * 2.0D * u;
				UNIT_X[lat][lon] = cosTheta * (float) Math.cos(phi);
				UNIT_Y[lat][lon] = sinTheta;
				UNIT_Z[lat][lon] = cosTheta * (float) Math.sin(phi);
			}
		}
	}

	public HypernovaExplosionRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.f_114477_ = 0.0f;
	}

	@Override
	public void m_7392_(
			HypernovaExplosionEntity entity,
			float entityYaw,
			float partialTick,
			PoseStack poseStack,
			MultiBufferSource buffer,
			int packedLight
	) {
		VertexConsumer vc = buffer.m_6299_(RT);

		// Both are read at partialTick; radius sizes every shell and fade scales every alpha, so a
		// fade of 0 leaves all shells at zero alpha.
		float radius = entity.getVisualRadius(partialTick);
		float fade = entity.getVisualAlpha(partialTick);
		float time = entity.f_19797_ + partialTick;

		// Saves the pose so only this entity's shells tumble; the call before super restores it.
		poseStack.m_85836_();

		// Slow tumbling rotation.
		poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 1.6f));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(time * 0.9f));
		poseStack.m_252781_(Axis.f_252403_.m_252977_(time * 0.6f));

		// Draw from large/outer to small/inner.
		for (int i = COLORS.length - 1; i >= 0; i--) {
			float[] c = COLORS[i];
			// The i*0.85 term gives each shell its own phase, so neighbouring shells swell out of
			// step by up to 2.5 percent; with radius 10, shell 7 ranges about 9.75 to 10.25.
			float pulse = 1.0f + 0.025f * Mth.m_14031_(time * 0.40f + i * 0.85f);
			float shellRadius = radius * SHELL_FRACTIONS[i] * pulse;
			float alpha = c[3] * fade;
			renderSphereShell(poseStack, vc, shellRadius, c[0], c[1], c[2], alpha);
		}

		poseStack.m_85849_();
		super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
	}

	/**
	 * Takes each cell's corners in the order (lat,lon), (lat,lon+1), (lat+1,lon+1), (lat+1,lon),
	 * so the four vertices follow the cell's edge without crossing. The matrix is read once
	 * because nothing changes the pose inside.
	 */
	private static void renderSphereShell(PoseStack poseStack, VertexConsumer vc, float radius, float r, float g, float b, float a) {
		Matrix4f m = poseStack.m_85850_().m_252922_();

		for (int lat = 0; lat < LAT_SEGMENTS; lat++) {
			for (int lon = 0; lon < LON_SEGMENTS; lon++) {
				float x00 = UNIT_X[lat][lon] * radius;
				float y00 = UNIT_Y[lat][lon] * radius;
				float z00 = UNIT_Z[lat][lon] * radius;
				float x01 = UNIT_X[lat][lon + 1] * radius;
				float y01 = UNIT_Y[lat][lon + 1] * radius;
				float z01 = UNIT_Z[lat][lon + 1] * radius;
				float x11 = UNIT_X[lat + 1][lon + 1] * radius;
				float y11 = UNIT_Y[lat + 1][lon + 1] * radius;
				float z11 = UNIT_Z[lat + 1][lon + 1] * radius;
				float x10 = UNIT_X[lat + 1][lon] * radius;
				float y10 = UNIT_Y[lat + 1][lon] * radius;
				float z10 = UNIT_Z[lat + 1][lon] * radius;

				addDoubleSidedQuad(m, vc,
						x00, y00, z00,
						x01, y01, z01,
						x11, y11, z11,
						x10, y10, z10,
						r, g, b, a
				);
			}
		}
	}

	/**
	 * Emits eight vertices, two quads at the same place: the second lists the corners as 4, 3, 2,
	 * 1, flipping its winding so it faces the other way from the first.
	 */
	private static void addDoubleSidedQuad(
			Matrix4f m,
			VertexConsumer vc,
			float x1, float y1, float z1,
			float x2, float y2, float z2,
			float x3, float y3, float z3,
			float x4, float y4, float z4,
			float r, float g, float b, float a
	) {
		vc.m_252986_(m, x1, y1, z1).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(m, x2, y2, z2).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(m, x3, y3, z3).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(m, x4, y4, z4).m_85950_(r, g, b, a).m_5752_();

		// reverse for double-sided rendering
		vc.m_252986_(m, x4, y4, z4).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(m, x3, y3, z3).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(m, x2, y2, z2).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(m, x1, y1, z1).m_85950_(r, g, b, a).m_5752_();
	}

	@Override
	public ResourceLocation m_5478_(HypernovaExplosionEntity entity) {
		return TextureAtlas.f_118259_;
	}
}
