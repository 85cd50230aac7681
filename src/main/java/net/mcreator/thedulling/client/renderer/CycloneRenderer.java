/*
 * Renders a cyclone entity as five nested, translucent, twisting tubes drawn only from generated
 * quads. The entity's visual scale, max height and max radius size every tube. A time value built
 * from the tick counter and partialTick animates them. m_7392_ calls renderShell once per tube
 * with its own radius, color, alpha and motion settings. renderShell cuts a tube into a grid, asks
 * computePoint for the four corners of each cell, and putQuad writes each cell to the buffer from
 * AdapticonFusionRenderType.fusionReaction().
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.client.AdapticonFusionRenderType;
import net.mcreator.thedulling.entity.CycloneEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class CycloneRenderer extends EntityRenderer<CycloneEntity> {
	/**
	 * Returned by m_5478_ for every entity; the visible shape comes entirely from the quads
	 * written in m_7392_.
	 */
	private static final ResourceLocation DUMMY_TEXTURE = new ResourceLocation("minecraft", "textures/misc/white.png");

	public CycloneRenderer(EntityRendererProvider.Context context) {
		super(context);
		// Zeroes the inherited f_114477_ for every cyclone this renderer draws.
		this.f_114477_ = 0.0F;
	}

	@Override
	public boolean m_5523_(CycloneEntity entity, Frustum frustum, double camX, double camY, double camZ) {
		// The frustum is tested against the entity box run through m_82400_ with 4.0, not the bare
		// box; the shells can reach out to r*0.98 plus ripple and bend offsets.
		return frustum.m_113029_(entity.m_20191_().m_82400_(4.0D));
	}

	@Override
	public void m_7392_(CycloneEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		float vis = entity.getVisualScale(partialTick);
		// At or below 0.001 visual scale nothing is emitted; this also skips the 1960 quads
		// (240+308+384+468+560) the five shells would otherwise cost.
		if (vis <= 0.001F) {
			return;
		}

		// Height and radius scale together with vis, e.g. max height 12, max radius 4 and vis 0.5
		// give h = 6 and r = 2.
		float h = entity.getMaxHeight() * vis;
		float r = entity.getMaxRadius() * vis;
		// baseR is the shared bottom-radius unit; each shell multiplies it, e.g. r = 2 gives baseR
		// = 0.24 and a core bottom radius of 0.132 against a core top radius of 0.36.
		float baseR = r * 0.12F;

		poseStack.m_85836_();
		Matrix4f mat = poseStack.m_85850_().m_252922_();
		Matrix3f nrm = poseStack.m_85850_().m_252943_();
		VertexConsumer vc = buffer.m_6299_(AdapticonFusionRenderType.fusionReaction());

		// f_19797_ plus partialTick gives a time that moves smoothly between ticks, so every sine
		// in computePoint animates without stepping.
		float t = entity.f_19797_ + partialTick;

		// Inner high-intensity white core.
		renderShell(vc, mat, nrm, t, h, baseR * 0.55F, r * 0.18F, 1.0F, 1.0F, 1.0F, 0.24F, 0.10F, 0.04F, 0.14F, 0.05F, 12, 20, 0.45F, 0.55F);
		// Mid blue shell with heavier bend and meander drift.
		renderShell(vc, mat, nrm, t, h, baseR * 0.95F, r * 0.34F, 0.78F, 0.90F, 1.0F, 0.18F, 0.18F, 0.08F, 0.22F, 0.10F, 14, 22, 0.70F, 0.75F);
		// Outer trail shell (deeper blue).
		renderShell(vc, mat, nrm, t, h, baseR * 1.35F, r * 0.54F, 0.44F, 0.72F, 1.0F, 0.16F, 0.32F, 0.15F, 0.34F, 0.16F, 16, 24, 0.95F, 0.95F);
		// Faint spiraling filaments for extra chaos, darker blue.
		renderShell(vc, mat, nrm, t, h, baseR * 1.85F, r * 0.76F, 0.20F, 0.55F, 1.0F, 0.14F, 0.46F, 0.22F, 0.50F, 0.22F, 18, 26, 1.20F, 1.15F);
		// Outer dark-blue cone wave for a wider silhouette.
		renderShell(vc, mat, nrm, t, h, baseR * 2.35F, r * 0.98F, 0.12F, 0.42F, 1.0F, 0.12F, 0.72F, 0.34F, 0.76F, 0.30F, 20, 28, 1.55F, 1.40F);

		poseStack.m_85849_();
		// The fixed value 15728880 replaces packedLight here, the same constant putQuad writes on
		// every vertex.
		super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, 15728880);
	}

	private static void renderShell(VertexConsumer vc, Matrix4f mat, Matrix3f nrm, float t, float h, float baseR, float topR, float red, float green, float blue, float alpha, float eccentricity, float whip, float wave, float scaleWave, int radialSeg, int heightSeg, float twistSpeed, float simplexSpeed) {
		// Each ring spans 2π/radialSeg around the axis (30° for the core's 12), and each band
		// spans 1/heightSeg of the height (0.05 for 20). Every grid cell becomes one quad.
		for (int ring = 0; ring < radialSeg; ring++) {
			float a0 = (float) ring / (float) radialSeg * ((float) Math.PI * 2.0F);
			float a1 = (float) (ring + 1) / (float) radialSeg * ((float) Math.PI * 2.0F);
			for (int band = 0; band < heightSeg; band++) {
				float y0n = (float) band / (float) heightSeg;
				float y1n = (float) (band + 1) / (float) heightSeg;
				// Shared corners are recomputed for each neighbouring quad, four computePoint
				// calls per cell; the results match because the inputs are identical.
				Vec3fEx p00 = computePoint(t, a0, y0n, h, baseR, topR, eccentricity, whip, wave, scaleWave, twistSpeed, simplexSpeed);
				Vec3fEx p10 = computePoint(t, a1, y0n, h, baseR, topR, eccentricity, whip, wave, scaleWave, twistSpeed, simplexSpeed);
				Vec3fEx p11 = computePoint(t, a1, y1n, h, baseR, topR, eccentricity, whip, wave, scaleWave, twistSpeed, simplexSpeed);
				Vec3fEx p01 = computePoint(t, a0, y1n, h, baseR, topR, eccentricity, whip, wave, scaleWave, twistSpeed, simplexSpeed);

				putQuad(vc, mat, nrm, p00, p10, p11, p01, red, green, blue, alpha);
			}
		}
	}

	private static Vec3fEx computePoint(float t, float theta, float yn, float h, float baseR, float topR, float eccentricity, float whip, float wave, float scaleWave, float twistSpeed, float simplexSpeed) {
		// Funnel profile: smooth non-linear taper from wide base to narrow top.
		float taper = yn * yn * (3.0F - 2.0F * yn);
		// The smoothstep taper picks the radius between baseR at yn = 0 and topR at yn = 1, e.g.
		// yn = 0.5 gives taper 0.5, halfway. Every shell in m_7392_ has topR above baseR.
		float radial = Mth.m_14179_(taper, baseR, topR);

		// Non-linear whip and bend so the quads do not look like perfect diamonds.
		float whipAngle = (float) Math.sin(t * 0.22F * simplexSpeed + yn * 8.0F + theta * 1.7F) * whip;
		// sway rotates the whole band around the axis over time and more at greater heights,
		// giving the spiral.
		float sway = t * 0.16F * twistSpeed + yn * 7.5F;
		// The (0.20 + yn) factor makes the off-axis bend five times larger near the top than at
		// the base, e.g. 1.20 at yn = 1 against 0.20 at yn = 0.
		float bendX = (float) Math.sin(t * 0.05F * simplexSpeed + yn * 4.5F + theta * 0.7F) * eccentricity * (0.20F + yn);
		float bendZ = (float) Math.cos(t * 0.047F * simplexSpeed + yn * 4.0F + theta * 0.9F) * eccentricity * (0.20F + yn);

		// Multi-frequency asymmetric ripple for "turbulent" side breakup.
		float ripple = (float) Math.sin(yn * 24.0F - t * 0.9F + theta * 3.5F) * wave
				+ (float) Math.sin(yn * 41.0F + t * 0.55F + theta * 2.2F) * wave * 0.5F
				+ (float) Math.sin(yn * 71.0F - t * 1.25F + theta * 5.3F) * scaleWave * 0.35F;
		// Ripple can exceed the radius and go negative; the 0.02 floor keeps each point on its own
		// side of the axis instead of flipping across it.
		float surface = Math.max(0.02F, radial + ripple);

		float x = Mth.m_14089_(theta + sway + whipAngle) * surface + bendX;
		float z = Mth.m_14031_(theta + sway + whipAngle) * surface + bendZ;
		float y = yn * h;
		return new Vec3fEx(x, y, z);
	}

	private static void putQuad(VertexConsumer vc, Matrix4f mat, Matrix3f nrm, Vec3fEx p00, Vec3fEx p10, Vec3fEx p11, Vec3fEx p01, float red, float green, float blue, float alpha) {
		// Each corner gets the same color, UV corners 0 or 1, overlay 0, the fixed light value and
		// an upward normal regardless of the surface's facing.
		vc.m_252986_(mat, p00.x, p00.y, p00.z).m_85950_(red, green, blue, alpha).m_7421_(0.0F, 0.0F).m_86008_(0).m_85969_(15728880).m_252939_(nrm, 0.0F, 1.0F, 0.0F).m_5752_();
		vc.m_252986_(mat, p10.x, p10.y, p10.z).m_85950_(red, green, blue, alpha).m_7421_(1.0F, 0.0F).m_86008_(0).m_85969_(15728880).m_252939_(nrm, 0.0F, 1.0F, 0.0F).m_5752_();
		vc.m_252986_(mat, p11.x, p11.y, p11.z).m_85950_(red, green, blue, alpha).m_7421_(1.0F, 1.0F).m_86008_(0).m_85969_(15728880).m_252939_(nrm, 0.0F, 1.0F, 0.0F).m_5752_();
		vc.m_252986_(mat, p01.x, p01.y, p01.z).m_85950_(red, green, blue, alpha).m_7421_(0.0F, 1.0F).m_86008_(0).m_85969_(15728880).m_252939_(nrm, 0.0F, 1.0F, 0.0F).m_5752_();
	}

	/**
	 * Holds one computed corner between computePoint and putQuad.
	 */
	private static final class Vec3fEx {
		final float x;
		final float y;
		final float z;

		Vec3fEx(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}
	}

	@Override
	public ResourceLocation m_5478_(CycloneEntity entity) {
		return DUMMY_TEXTURE;
	}
}
