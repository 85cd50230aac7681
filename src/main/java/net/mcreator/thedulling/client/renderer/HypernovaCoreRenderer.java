/*
 * Draws a tumbling nest of translucent rainbow cubes with colored beams joining their corners, all
 * through one shared render type. The render method turns the entity's time and intro scale into
 * sizes and pulses, rotates the pose, then calls renderRainbowCubeSet four times and
 * renderCornerConnectors once; both end in renderBox, which emits six quads through quad. COLORS,
 * SHELLS and CONNECTOR_THICKNESS are read with the same index, so they must keep the same length.
 * Each palette alpha is multiplied by a per-call alphaScale, so one palette serves both faint
 * ghost frames and solid frames.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.mcreator.thedulling.client.render.HypernovaRenderTypes;
import net.mcreator.thedulling.entity.HypernovaCoreEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class HypernovaCoreRenderer extends EntityRenderer<HypernovaCoreEntity> {
	// Stable rainbow palette centered around a bright white heart.
	private static final RenderType RT = HypernovaRenderTypes.HYPERNOVA;

	/**
	 * Each row is red, green, blue, alpha in 0..1; row 0 is the innermost shell and the alphas
	 * fall outward from 0.80 to 0.18, so outer shells are fainter.
	 */
	private static final float[][] COLORS = {
			{1.0f, 1.0f, 1.0f, 0.80f},
			{0.60f, 0.15f, 1.0f, 0.30f},
			{0.35f, 0.10f, 0.95f, 0.28f},
			{0.15f, 0.45f, 1.0f, 0.26f},
			{0.15f, 0.95f, 0.35f, 0.24f},
			{1.0f, 0.95f, 0.20f, 0.22f},
			{1.0f, 0.55f, 0.10f, 0.20f},
			{1.0f, 0.12f, 0.12f, 0.18f}
	};

	// Every shape uses the full palette.
	private static final float[] SHELLS = {
			0.16f, 0.26f, 0.38f, 0.52f, 0.67f, 0.81f, 0.92f, 1.0f
	};

	/**
	 * Beam widths per palette row, in pose units. They are not multiplied by intro, so the beams
	 * keep their width while the cubes grow; row 0 gets the thinnest core at 0.030 and row 7 the
	 * widest sheath at 0.135.
	 */
	private static final float[] CONNECTOR_THICKNESS = {
			0.030f, 0.045f, 0.060f, 0.075f, 0.090f, 0.105f, 0.120f, 0.135f
	};

	public HypernovaCoreRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.f_114477_ = 0.0f;
	}

	@Override
	public void m_7392_(
			HypernovaCoreEntity entity,
			float entityYaw,
			float partialTick,
			PoseStack poseStack,
			MultiBufferSource buffer,
			int packedLight
	) {
		// One consumer is fetched once and handed to every helper, so every box and beam goes to
		// the same render type.
		VertexConsumer vc = buffer.m_6299_(RT);

		// Adding partialTick to the entity's f_19797_ counter gives a time that also moves between
		// ticks, so rotations and pulses change smoothly instead of once per tick.
		float time = entity.f_19797_ + partialTick;
		float intro = entity.getVisualScale(partialTick);

		// Every size below derives from outerHalf, which is 2.0 times the intro scale; an intro of
		// 0.5 gives a visible frame of half-size 1.0.
		float outerHalf = 2.0f * intro;
		// fold follows time*0.22 and sets innerMultiplier using the bounds 0.24 and 1.18; whenever
		// innerMultiplier passes 1.0 the inner cube is larger than the visible frame and the
		// corner beams point outward rather than inward.
		float fold = 0.5f + 0.5f * Mth.m_14031_(time * 0.22f);
		float innerMultiplier = Mth.m_14179_(fold, 0.24f, 1.18f);

		// The two ghost pulses use different rates and a 1.8 phase offset so the two faint frames
		// breathe out of step, A swinging 8 percent and B 6 percent around 1.0.
		float ghostPulseA = 1.0f + 0.08f * Mth.m_14031_(time * 0.31f);
		float ghostPulseB = 1.0f + 0.06f * Mth.m_14031_(time * 0.43f + 1.8f);

		// Saves the pose so the rotations below affect only this entity's geometry; the matching
		// call before super restores it.
		poseStack.m_85836_();

		// Slow rotation around all three axes.
		poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 2.1f));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(time * 1.4f));
		poseStack.m_252781_(Axis.f_252403_.m_252977_(time * 0.9f));

		// Soft outer corona frame.
		renderRainbowCubeSet(poseStack, vc, outerHalf * ghostPulseA * 1.05f, 0.25f);

		// Second smaller ghost frame, scaled by its own sine pulse.
		renderRainbowCubeSet(poseStack, vc, outerHalf * ghostPulseB * 0.92f, 0.18f);

		// Visible outer frame.
		renderRainbowCubeSet(poseStack, vc, outerHalf, 0.8f);

		// Inner dancing cube.
		renderRainbowCubeSet(poseStack, vc, outerHalf * innerMultiplier, 0.95f);

		// Colored corner beams between outer and inner frame.
		renderCornerConnectors(poseStack, vc, outerHalf * 0.98f, outerHalf * innerMultiplier * 0.98f, 0.85f);

		// Restores the pose saved above; without it the rotations would stay on the stack for
		// whatever is drawn next.
		poseStack.m_85849_();
		super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
	}

	/**
	 * Draws eight boxes centered on the origin, one per palette row, from the largest (SHELLS 1.0)
	 * down to row 0 at 0.16 of halfSize; halfSize 2.0 gives a row-0 box of half-size 0.32. The
	 * matrix is read once because nothing changes the pose inside the loop.
	 */
	private static void renderRainbowCubeSet(PoseStack poseStack, VertexConsumer vc, float halfSize, float alphaScale) {
		Matrix4f m = poseStack.m_85850_().m_252922_();

		for (int i = COLORS.length - 1; i >= 0; i--) {
			float shellHalf = halfSize * SHELLS[i];
			float[] c = COLORS[i];
			renderBox(
					m, vc,
					-shellHalf, -shellHalf, -shellHalf,
					shellHalf, shellHalf, shellHalf,
					c[0], c[1], c[2], c[3] * alphaScale
			);
		}
	}

	/**
	 * sx, sy and sz each take only -1 and +1, so the loops visit the eight cube corners; at each
	 * corner eight prisms of growing width are stacked from the inner corner to the outer one, 64
	 * prisms per call. When innerHalf equals outerHalf, as when innerMultiplier is exactly 1.0,
	 * every prism has zero length and is skipped.
	 */
	private static void renderCornerConnectors(PoseStack poseStack, VertexConsumer vc, float outerHalf, float innerHalf, float alphaScale) {
		for (int sx = -1; sx <= 1; sx += 2) {
			for (int sy = -1; sy <= 1; sy += 2) {
				for (int sz = -1; sz <= 1; sz += 2) {
					Vec3 outer = new Vec3(sx * outerHalf, sy * outerHalf, sz * outerHalf);
					Vec3 inner = new Vec3(sx * innerHalf, sy * innerHalf, sz * innerHalf);

					for (int i = COLORS.length - 1; i >= 0; i--) {
						float[] c = COLORS[i];
						renderPrismBetween(poseStack, vc, inner, outer, CONNECTOR_THICKNESS[i], c[0], c[1], c[2], c[3] * alphaScale);
					}
				}
			}
		}
	}

	/**
	 * Draws a box of square cross-section stretched from one point to another: it moves to the
	 * midpoint, turns the y axis onto the direction and scales a unit cube by thickness, length,
	 * thickness. From (0,0,0) to (0,2,0) gives len 2, mid (0,1,0), no turn, and a box spanning y 0
	 * to 2. Segments of length 0.0001 or less return early, which also keeps len out of the
	 * divisions.
	 */
	private static void renderPrismBetween(
			PoseStack poseStack,
			VertexConsumer vc,
			Vec3 from,
			Vec3 to,
			float thickness,
			float r,
			float g,
			float b,
			float a
	) {
		Vec3 delta = to.m_82546_(from);
		float len = (float) delta.m_82553_();
		if (len <= 0.0001f) return;

		Vec3 mid = from.m_82549_(to).m_82490_(0.5D);
		float nx = (float) (delta.f_82479_ / len);
		float ny = (float) (delta.f_82480_ / len);
		float nz = (float) (delta.f_82481_ / len);

		// rotationTo carries +Y onto the unit direction, which is why the length is put on the y
		// scale below.
		Quaternionf q = new Quaternionf().rotationTo(0.0f, 1.0f, 0.0f, nx, ny, nz);

		poseStack.m_85836_();
		poseStack.m_85837_(mid.f_82479_, mid.f_82480_, mid.f_82481_);
		poseStack.m_252781_(q);
		poseStack.m_85841_(thickness, len, thickness);

		// Each prism pushes and pops its own pose, so the translation, turn and scale never reach
		// the next prism.
		renderBox(poseStack.m_85850_().m_252922_(), vc, -0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f, r, g, b, a);
		poseStack.m_85849_();
	}

	/**
	 * Emits six single-sided quads for an axis-aligned box in the space of m; opposite faces list
	 * their corners in reversed directions, e.g. front at maxZ runs minX to maxX and back at minZ
	 * runs maxX to minX, so each face turns outward.
	 */
	private static void renderBox(
			Matrix4f m,
			VertexConsumer vc,
			float minX, float minY, float minZ,
			float maxX, float maxY, float maxZ,
			float r, float g, float b, float a
	) {
		// front
		quad(m, vc, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, r, g, b, a);
		// back
		quad(m, vc, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, r, g, b, a);
		// left
		quad(m, vc, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, r, g, b, a);
		// right
		quad(m, vc, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, r, g, b, a);
		// top
		quad(m, vc, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, r, g, b, a);
		// bottom
		quad(m, vc, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, r, g, b, a);
	}

	/**
	 * Writes four vertices in the order passed, each with only a transformed position and one flat
	 * color before it is ended; no texture, light or normal is given.
	 */
	private static void quad(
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
	}

	@Override
	public ResourceLocation m_5478_(HypernovaCoreEntity entity) {
		return TextureAtlas.f_118259_;
	}
}
