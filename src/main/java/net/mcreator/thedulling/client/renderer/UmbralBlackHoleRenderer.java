/*
 * Draws the Umbral Black Hole as four nested shells of black vertices, whose alpha rises toward
 * the centre, all written into the shared sphere render type. The unit-sphere grid is computed
 * once in a static block. Each shell scales that grid by its own radius and emits every grid cell
 * as a front quad and a back quad. The shells go through three age-driven pose transforms before
 * drawing, and the pose is restored before the base renderer runs.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.mcreator.thedulling.entity.UmbralBlackHoleEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

public class UmbralBlackHoleRenderer extends EntityRenderer<UmbralBlackHoleEntity> {
	/**
	 * Shell radius at visual scale 1; only the outermost shell uses it in full.
	 */
	private static final float BASE_VISUAL_RADIUS = 5.0F;
	/**
	 * 10 latitude bands by 16 longitude slices make 160 cells per shell, and each cell becomes two
	 * quads.
	 */
	private static final int LAT_SEGMENTS = 10;
	private static final int LON_SEGMENTS = 16;
	/**
	 * One extra row and column let cell (lat, lon) read its lat+1 and lon+1 corners; column 16
	 * repeats column 0, which closes the seam.
	 */
	private static final float[][] UNIT_X = new float[LAT_SEGMENTS + 1][LON_SEGMENTS + 1];
	private static final float[][] UNIT_Y = new float[LAT_SEGMENTS + 1][LON_SEGMENTS + 1];
	private static final float[][] UNIT_Z = new float[LAT_SEGMENTS + 1][LON_SEGMENTS + 1];

	static {
		// phi runs from 0 at the +Y pole to pi at the -Y pole, and theta runs around the Y axis.
		// For example, lat 5 gives phi = pi/2, which puts that ring at y = 0.
		for (int lat = 0; lat <= LAT_SEGMENTS; lat++) {
			float phi = (float) Math.PI * lat / LAT_SEGMENTS;
			float sinPhi = Mth.m_14031_(phi);
			float cosPhi = Mth.m_14089_(phi);
			for (int lon = 0; lon <= LON_SEGMENTS; lon++) {
				float theta = ((float) Math.PI * 2.0F) * lon / LON_SEGMENTS;
				UNIT_X[lat][lon] = Mth.m_14089_(theta) * sinPhi;
				UNIT_Y[lat][lon] = cosPhi;
				UNIT_Z[lat][lon] = Mth.m_14031_(theta) * sinPhi;
			}
		}
	}

	public UmbralBlackHoleRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.f_114477_ = 0.0F;
	}

	@Override
	public void m_7392_(UmbralBlackHoleEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		float scale = entity.getVisualScale(partialTicks);
		float outerRadius = BASE_VISUAL_RADIUS * scale;
		// Skips drawing when the scaled radius is 0.01 or below, which means a visual scale of
		// 0.002 or less.
		if (outerRadius <= 0.01F) {
			return;
		}

		poseStack.m_85836_();

		// Adding partialTicks to the tick count gives a smoothly increasing age. That age drives
		// the three pose transforms at rates of 0.9, 0.55 and 0.35 per tick.
		float age = (entity.f_19797_ + partialTicks);
		poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 0.9F));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(age * 0.55F));
		poseStack.m_252781_(Axis.f_252403_.m_252977_(age * 0.35F));

		Matrix4f mat = poseStack.m_85850_().m_252922_();
		// All four shells share one consumer and matrix, so they move together.
		VertexConsumer vc = buffer.m_6299_(UmbralBlackHoleRenderType.sphere());

		// Radii are 100%, 80%, 58% and 36% of the outer radius, with alpha 36, 68, 120 and 190 out
		// of 255, so the shells get denser toward the core.
		renderSphereShell(mat, vc, packedLight, outerRadius * 1.00F, 0, 0, 0, 0x24);
		renderSphereShell(mat, vc, packedLight, outerRadius * 0.80F, 0, 0, 0, 0x44);
		renderSphereShell(mat, vc, packedLight, outerRadius * 0.58F, 0, 0, 0, 0x78);
		renderSphereShell(mat, vc, packedLight, outerRadius * 0.36F, 0, 0, 0, 0xBE);

		// Popped before super so the base rendering sees the stack as it was passed in.
		poseStack.m_85849_();
		super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	/**
	 * Scales the cached unit points by radius and emits one quad per cell, with corners in the
	 * order (lat,lon), (lat+1,lon), (lat+1,lon+1), (lat,lon+1).
	 */
	private static void renderSphereShell(Matrix4f mat, VertexConsumer vc, int packedLight, float radius, int r, int g, int b, int alpha) {
		for (int lat = 0; lat < LAT_SEGMENTS; lat++) {
			for (int lon = 0; lon < LON_SEGMENTS; lon++) {
				float x1 = UNIT_X[lat][lon] * radius;
				float y1 = UNIT_Y[lat][lon] * radius;
				float z1 = UNIT_Z[lat][lon] * radius;

				float x2 = UNIT_X[lat + 1][lon] * radius;
				float y2 = UNIT_Y[lat + 1][lon] * radius;
				float z2 = UNIT_Z[lat + 1][lon] * radius;

				float x3 = UNIT_X[lat + 1][lon + 1] * radius;
				float y3 = UNIT_Y[lat + 1][lon + 1] * radius;
				float z3 = UNIT_Z[lat + 1][lon + 1] * radius;

				float x4 = UNIT_X[lat][lon + 1] * radius;
				float y4 = UNIT_Y[lat][lon + 1] * radius;
				float z4 = UNIT_Z[lat][lon + 1] * radius;

				addDoubleSidedQuad(vc, mat, packedLight, x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4, r, g, b, alpha);
			}
		}
	}

	/**
	 * Writes the four corners, then the same four in reverse order, so each cell has faces of both
	 * windings.
	 */
	private static void addDoubleSidedQuad(VertexConsumer vc, Matrix4f mat, int packedLight,
									  float x1, float y1, float z1,
									  float x2, float y2, float z2,
									  float x3, float y3, float z3,
									  float x4, float y4, float z4,
									  int r, int g, int b, int alpha) {
		vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, alpha).m_85969_(packedLight).m_5752_();
		vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, alpha).m_85969_(packedLight).m_5752_();
		vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, alpha).m_85969_(packedLight).m_5752_();
		vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, alpha).m_85969_(packedLight).m_5752_();

		vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, alpha).m_85969_(packedLight).m_5752_();
		vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, alpha).m_85969_(packedLight).m_5752_();
		vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, alpha).m_85969_(packedLight).m_5752_();
		vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, alpha).m_85969_(packedLight).m_5752_();
	}

	@Override
	public boolean m_5523_(UmbralBlackHoleEntity entity, Frustum frustum, double camX, double camY, double camZ) {
		AABB box = entity.m_20191_().m_82400_(7.0D);
		return frustum.m_113029_(box);
	}

	@Override
	public ResourceLocation m_5478_(UmbralBlackHoleEntity entity) {
		return TextureAtlas.f_118259_;
	}
}
