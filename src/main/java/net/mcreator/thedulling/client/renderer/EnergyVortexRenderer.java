/*
 * Draws the entity as six nested, see-through funnel shells that twist and ripple over time and
 * grow with the entity's visual scale. m_7392_ reads height and radius from the entity, starts the
 * loop sound, then calls renderShell once per layer. renderShell tiles each shell into quads, asks
 * computePoint for every corner and passes the four corners to putQuad. m_5523_ tests an enlarged
 * box against the frustum so the tall effect is not culled.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.client.AdapticonFusionRenderType;
import net.mcreator.thedulling.client.sound.EnergyVortexLoopSound;
import net.mcreator.thedulling.entity.EnergyVortexEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class EnergyVortexRenderer extends EntityRenderer<EnergyVortexEntity> {
	private static final ResourceLocation DUMMY_TEXTURE = new ResourceLocation("minecraft", "textures/misc/white.png");

	public EnergyVortexRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.f_114477_ = 0f;
	}

	@Override
	public boolean m_5523_(EnergyVortexEntity entity, Frustum frustum, double camX, double camY, double camZ) {
		// The box grows by at least 16 blocks, or by the max height if that is larger. With a max
		// height of 40 it grows 40 in every direction, so the funnel stays drawn when only its
		// small hitbox has left the view.
		double r = Math.max(16.0, entity.getMaxHeight());
		AABB box = entity.m_20191_().m_82400_(r);
		return frustum.m_113029_(box);
	}

	@Override
	public void m_7392_(EnergyVortexEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		float visualScale = entity.getVisualScale(partialTicks);
		// A scale at or below 0.001 draws nothing and skips the sound call.
		if (visualScale <= 0.001F)
			return;

		// This runs on every drawn frame, not once, so the sound call follows the vortex being
		// rendered.
		EnergyVortexLoopSound.ensurePlaying(entity);

		float height = entity.getMaxHeight() * visualScale;
		float topRadius = entity.getMaxRadius() * visualScale;
		// The base is 12% of the top radius, which gives the funnel shape. A max radius of 10 at
		// full scale gives a top of 10 and a base of 1.2.
		float bottomRadius = topRadius * 0.12f;

		// The push and the matching pop add no transform, so the matrices below are the entity's
		// current pose.
		poseStack.m_85836_();

		Matrix4f pose = poseStack.m_85850_().m_252922_();
		Matrix3f normal = poseStack.m_85850_().m_252943_();

		VertexConsumer vc = buffer.m_6299_(AdapticonFusionRenderType.fusionReaction());
		// Tick counter plus partial tick gives a smooth, rising time that drives every sinusoid in
		// computePoint.
		float time = entity.f_19797_ + partialTicks;

		// Layered frequency shells (fast narrow weaves + slow wide folds) with per-layer speed.
		// Format: bottomRadius, topRadius, r,g,b,a, bendAmt, meanderAmt, rippleAmt, outerWaveAmt, strips, ySteps, twistSpeed, chaosSpeed
		renderShell(vc, pose, normal, time, height,
				bottomRadius * 0.55f, topRadius * 0.18f,
				0.96f, 0.96f, 1.0f, 0.22f,
				0.12f, 0.05f, 0.15f, 0.06f,
				12, 22,
				0.25f, 0.45f);

		// From the inner shell to the outer one, the base multiplier rises from 0.55 to 3.2 and
		// the top multiplier from 0.18 to 1.0. Alpha falls from 0.22 to 0.11 while the strip and
		// row counts grow.
		renderShell(vc, pose, normal, time, height,
				bottomRadius * 0.95f, topRadius * 0.34f,
				0.82f, 0.35f, 1.0f, 0.18f,
				0.22f, 0.10f, 0.26f, 0.12f,
				14, 24,
				0.55f, 0.65f);

		renderShell(vc, pose, normal, time, height,
				bottomRadius * 1.30f, topRadius * 0.52f,
				0.62f, 0.28f, 1.0f, 0.16f,
				0.38f, 0.18f, 0.40f, 0.18f,
				16, 26,
				0.90f, 0.90f);

		renderShell(vc, pose, normal, time, height,
				bottomRadius * 1.80f, topRadius * 0.72f,
				0.44f, 0.42f, 1.0f, 0.14f,
				0.55f, 0.28f, 0.60f, 0.24f,
				18, 28,
				1.20f, 1.10f);

		renderShell(vc, pose, normal, time, height,
				bottomRadius * 2.40f, topRadius * 0.90f,
				0.25f, 0.62f, 1.0f, 0.13f,
				0.82f, 0.42f, 0.85f, 0.34f,
				20, 30,
				1.55f, 1.35f);

		// The outermost shell reaches the full top radius. The six calls together emit 2824 quads
		// per frame: 264, 336, 416, 504, 600 and 704.
		renderShell(vc, pose, normal, time, height,
				bottomRadius * 3.20f, topRadius * 1.00f,
				0.18f, 0.74f, 1.0f, 0.11f,
				1.10f, 0.55f, 1.15f, 0.46f,
				22, 32,
				1.90f, 1.60f);

		poseStack.m_85849_();
		// The base render gets the same fixed light value that the shell vertices use, instead of
		// packedLight.
		super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, 15728880);
	}

	/**
	 * Each of the strips × ySteps cells gets one quad, and its corners are recomputed with four
	 * computePoint calls. Because computePoint gives the same point for the same inputs,
	 * neighbouring quads meet along shared edges.
	 */
	private static void renderShell(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float time, float height, float bottomRadius, float topRadius, float r, float g, float b, float a, float bendAmt, float meanderAmt, float rippleAmt, float outerWaveAmt, int strips, int ySteps, float twistSpeed, float chaosSpeed) {
		for (int strip = 0; strip < strips; strip++) {
			float a0 = (strip / (float) strips) * (float) (Math.PI * 2.0);
			float a1 = ((strip + 1) / (float) strips) * (float) (Math.PI * 2.0);

			for (int y = 0; y < ySteps; y++) {
				float t0 = y / (float) ySteps;
				float t1 = (y + 1) / (float) ySteps;

				Vec3fEx p00 = computePoint(time, a0, t0, height, bottomRadius, topRadius, bendAmt, meanderAmt, rippleAmt, outerWaveAmt, twistSpeed, chaosSpeed);
				Vec3fEx p10 = computePoint(time, a1, t0, height, bottomRadius, topRadius, bendAmt, meanderAmt, rippleAmt, outerWaveAmt, twistSpeed, chaosSpeed);
				Vec3fEx p11 = computePoint(time, a1, t1, height, bottomRadius, topRadius, bendAmt, meanderAmt, rippleAmt, outerWaveAmt, twistSpeed, chaosSpeed);
				Vec3fEx p01 = computePoint(time, a0, t1, height, bottomRadius, topRadius, bendAmt, meanderAmt, rippleAmt, outerWaveAmt, twistSpeed, chaosSpeed);

				putQuad(vc, pose, normal, p00, p10, p11, p01, r, g, b, a);
			}
		}
	}

	private static Vec3fEx computePoint(float time, float baseAngle, float yN, float height, float bottomRadius, float topRadius, float bendAmt, float meanderAmt, float rippleAmt, float outerWaveAmt, float twistSpeed, float chaosSpeed) {
		// Smooth taper.
		float smoothY = yN * yN * (3.0F - 2.0F * yN);
		// Smoothstep eases the taper at both ends. yN 0.25 maps to 0.15625 and yN 0.5 maps to 0.5,
		// so the radius reaches the midpoint between bottom and top only at mid-height.
		float radius = Mth.m_14179_(smoothY, bottomRadius, topRadius);

		// Idiosyncratic folding: multiple phase-offset sinusoids (fast narrow + slow wide), with per-layer speed.
		float twist = (time * 0.16f * twistSpeed) + (yN * 7.5f);
		float meander = (float) Math.sin((time * 0.22f * chaosSpeed) + (yN * 8.0f) + (baseAngle * 1.7f)) * meanderAmt;

		// Twist adds 7.5 radians from base to top plus a term that grows with time, so the strips
		// spiral. Meander wobbles the angle by at most meanderAmt.
		float angle = baseAngle + twist + meander;

		// Big slow bends (wide folds) - more pronounced with height.
		float bigBendX = (float) Math.sin((time * 0.05f * chaosSpeed) + (yN * 4.5f) + (baseAngle * 0.7f)) * bendAmt * (0.2f + yN);
		// Both bends scale by 0.2 + yN, so the sideways shift at the top is six times the shift at
		// the base.
		float bigBendZ = (float) Math.cos((time * 0.047f * chaosSpeed) + (yN * 4.0f) + (baseAngle * 0.9f)) * bendAmt * (0.2f + yN);

		// Narrow ripples + slow outer wave - organic deformation.
		float radialRipple =
				(float) Math.sin((yN * 24.0f) - (time * 0.90f) + (baseAngle * 3.5f)) * rippleAmt +
				(float) Math.sin((yN * 41.0f) + (time * 0.55f) + (baseAngle * 2.2f)) * rippleAmt * 0.5f +
				(float) Math.sin((yN * 71.0f) - (time * 1.25f) + (baseAngle * 5.3f)) * outerWaveAmt * 0.35f;

		// The 0.02 floor stops a strongly negative ripple from pushing the radius through zero and
		// flipping points across the axis.
		float currentRadius = Math.max(0.02f, radius + radialRipple);

		float x = Mth.m_14089_(angle) * currentRadius + bigBendX;
		float z = Mth.m_14031_(angle) * currentRadius + bigBendZ;
		float y = yN * height;

		return new Vec3fEx(x, y, z);
	}

	/**
	 * Writes the corners in the order given, with UV (0,0), (1,0), (1,1), (0,1), an upward normal
	 * and a fixed light value, so the shell's brightness ignores world light.
	 */
	private static void putQuad(VertexConsumer vc, Matrix4f pose, Matrix3f normal, Vec3fEx p00, Vec3fEx p10, Vec3fEx p11, Vec3fEx p01, float r, float g, float b, float a) {
		vc.m_252986_(pose, p00.x, p00.y, p00.z)
				.m_85950_(r, g, b, a)
				.m_7421_(0f, 0f)
				.m_86008_(0)
				.m_85969_(15728880)
				.m_252939_(normal, 0.0F, 1.0F, 0.0F)
				.m_5752_();

		vc.m_252986_(pose, p10.x, p10.y, p10.z)
				.m_85950_(r, g, b, a)
				.m_7421_(1f, 0f)
				.m_86008_(0)
				.m_85969_(15728880)
				.m_252939_(normal, 0.0F, 1.0F, 0.0F)
				.m_5752_();

		vc.m_252986_(pose, p11.x, p11.y, p11.z)
				.m_85950_(r, g, b, a)
				.m_7421_(1f, 1f)
				.m_86008_(0)
				.m_85969_(15728880)
				.m_252939_(normal, 0.0F, 1.0F, 0.0F)
				.m_5752_();

		vc.m_252986_(pose, p01.x, p01.y, p01.z)
				.m_85950_(r, g, b, a)
				.m_7421_(0f, 1f)
				.m_86008_(0)
				.m_85969_(15728880)
				.m_252939_(normal, 0.0F, 1.0F, 0.0F)
				.m_5752_();
	}

	/**
	 * Immutable holder; computePoint allocates one per call, 11296 per frame across the six
	 * shells.
	 */
	private static final class Vec3fEx {
		final float x, y, z;

		Vec3fEx(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}
	}

	@Override
	public ResourceLocation m_5478_(EnergyVortexEntity entity) {
		return DUMMY_TEXTURE;
	}
}
