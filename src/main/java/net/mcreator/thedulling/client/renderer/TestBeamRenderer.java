package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.mcreator.thedulling.entity.TestBeamEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws a straight beam from the entity to its synced end point as crossed, fully lit strips.
 */
public class TestBeamRenderer extends EntityRenderer<TestBeamEntity> {
	// Beam texture
	private static final ResourceLocation TEX =
			new ResourceLocation("thedulling", "textures/entities/test_beam.png");
	// Render type built from the beam texture
	private static final RenderType TYPE = RenderType.m_110488_(TEX);

	public TestBeamRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
	}

	@Override
	public ResourceLocation m_5478_(TestBeamEntity e) {
		return TEX;
	}

	@Override
	public void m_7392_(TestBeamEntity e, float entityYaw, float partialTicks,
					   PoseStack pose, MultiBufferSource buf, int packedLight) {

		// World coords (start at entity, end is synced)
		Vec3 start = e.m_20182_();
		Vec3 end   = e.getEnd();
		Vec3 delta = end.m_82546_(start);

		double len = delta.m_82553_();
		// Below 0.01 blocks the direction is undefined, so nothing is drawn.
		if (len < 0.01) return;

		// Direction based on target
		float yaw   = (float) Mth.m_14136_(delta.f_82481_, delta.f_82479_);
		float pitch = (float) Mth.m_14136_(delta.f_82480_, Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_));

		pose.m_85836_();

		// Align local +X to (End-Start)
		pose.m_252781_(Axis.f_252436_.m_252961_(-yaw));    // yaw around Y
		pose.m_252781_(Axis.f_252403_.m_252961_(pitch));   // pitch around Z

		VertexConsumer vc = buf.m_6299_(TYPE);

		final float half = 0.10f;          // beam thickness
		// Packed light at maximum block and sky level, so the beam ignores scene light.
		final int   fullBright = 0xF000F0; // max light
		// e.g. length 2.3 gives 3 segments; the last covers 2 to 2.3, so each whole segment maps
		// the texture once.
		final int   segs = (int) Math.ceil(len); // one segment per block so the beam stretches without gaps

		for (int i = 0; i < segs; i++) {
			float x0 = (float) i;
			float x1 = (float) Math.min(i + 1.0, len);
			// Plane 1 (XY)
			drawStripQuad(vc, pose, x0, x1, half, fullBright);

			// Plane 2 (XZ) – rotate plane about +X by 90°
			pose.m_85836_();
			pose.m_252781_(Axis.f_252529_.m_252961_((float)(Math.PI * 0.5f)));
			drawStripQuad(vc, pose, x0, x1, half, fullBright);
			pose.m_85849_();
		}

		// Closes the push made before the yaw and pitch turns.
		pose.m_85849_();

		super.m_7392_(e, entityYaw, partialTicks, pose, buf, packedLight);
	}

	/** Draws one thin quad along local +X between x0..x1, with +/-half on Y in the current plane. */
	private static void drawStripQuad(VertexConsumer vc, PoseStack pose, float x0, float x1,
									  float half, int light) {
		PoseStack.Pose last = pose.m_85850_();
		Matrix4f m = last.m_252922_();
		Matrix3f n = last.m_252943_();

		// UVs span the texture once across
		final float u0 = 0f, u1 = 1f, v0 = 0f, v1 = 1f;
		final int r = 255, g = 255, b = 255, a = 255;

		// Front-facing quad.
		// Vertex order: (x0,-half) -> (x1,-half) -> (x1,+half) -> (x0,+half)
		vc.m_252986_(m, x0, -half, 0f).m_6122_(r, g, b, a).m_7421_( u0, v1 ).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, 0,0,1).m_5752_();
		vc.m_252986_(m, x1, -half, 0f).m_6122_(r, g, b, a).m_7421_( u1, v1 ).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, 0,0,1).m_5752_();
		vc.m_252986_(m, x1, +half, 0f).m_6122_(r, g, b, a).m_7421_( u1, v0 ).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, 0,0,1).m_5752_();
		vc.m_252986_(m, x0, +half, 0f).m_6122_(r, g, b, a).m_7421_( u0, v0 ).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, 0,0,1).m_5752_();

		// Back-facing quad (reverse winding) so it’s visible from the other side
		vc.m_252986_(m, x0, -half, 0f).m_6122_(r, g, b, a).m_7421_( u0, v1 ).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, 0,0,-1).m_5752_();
		vc.m_252986_(m, x0, +half, 0f).m_6122_(r, g, b, a).m_7421_( u0, v0 ).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, 0,0,-1).m_5752_();
		vc.m_252986_(m, x1, +half, 0f).m_6122_(r, g, b, a).m_7421_( u1, v0 ).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, 0,0,-1).m_5752_();
		vc.m_252986_(m, x1, -half, 0f).m_6122_(r, g, b, a).m_7421_( u1, v1 ).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, 0,0,-1).m_5752_();
	}
}
