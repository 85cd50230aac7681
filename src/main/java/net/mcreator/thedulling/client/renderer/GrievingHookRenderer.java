/*
 * Draws a hook as a camera-facing sprite with a rope back to its owner. m_7392_ interpolates the
 * hook and owner positions for the partial tick and builds the owner-minus-hook vector.
 * renderTiledRope splits that vector into short ribbon segments turned toward the camera.
 * renderHookTip draws a small billboard quad at the hook. Both pass every vertex through
 * addVertex, and the rope is skipped when there is no owner.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.GrievingHookEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class GrievingHookRenderer extends EntityRenderer<GrievingHookEntity> {
	private static final ResourceLocation ROPE_TEX = new ResourceLocation("thedulling", "textures/entities/grieving_hook_line1.png");
	private static final ResourceLocation TIP_TEX  = new ResourceLocation("thedulling", "textures/entities/grieving_hook_line2.png");

	public GrievingHookRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
		// No shadow for projectiles
		this.f_114477_ = 0.0f;
	}

	@Override
	public void m_7392_(GrievingHookEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		Entity owner = entity.getOwnerEntity();
		if (owner != null) {
			// ===== Interpolated end point = hook center =====
			double ex = Mth.m_14139_(partialTicks, entity.f_19790_, entity.m_20185_());
			double ey = Mth.m_14139_(partialTicks, entity.f_19791_, entity.m_20186_());
			double ez = Mth.m_14139_(partialTicks, entity.f_19792_, entity.m_20189_());
			Vec3 end = new Vec3(ex, ey, ez);

			// ===== Interpolated start point = owner's palm-ish position (middle-ish) =====
			double ox = Mth.m_14139_(partialTicks, owner.f_19790_, owner.m_20185_());
			// The start is at 60% of the owner's box height, interpolated the same way as the
			// hook.
			double oy = Mth.m_14139_(partialTicks, owner.f_19791_, owner.m_20186_()) + owner.m_20206_() * 0.60;
			double oz = Mth.m_14139_(partialTicks, owner.f_19792_, owner.m_20189_());

			// small forward bias so it looks like it's coming from in front of the hand
			Vec3 forward = owner.m_20154_().m_82490_(0.15);
			Vec3 start = new Vec3(ox, oy, oz).m_82549_(forward);

			// The pose stack sits at the hook, so the rope runs from the local origin to this
			// vector.
			Vec3 ropeVec = start.m_82546_(end);
			renderTiledRope(entity, ropeVec, poseStack, buffer, packedLight);
		}

		renderHookTip(poseStack, buffer, packedLight);

		super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	/**
	 * Draw a segmented ribbon rope that faces the camera.
	 * ropeVec: vector FROM hook TO owner (we segment along this).
	 */
	private void renderTiledRope(GrievingHookEntity entity, Vec3 ropeVec, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		double length = ropeVec.m_82553_();
		// A rope shorter than 0.001 draws nothing, which also avoids normalising a zero direction
		// below.
		if (length < 1e-3) return;

		VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(ROPE_TEX));

		// Shorter segments = no holes
		double segLen = 0.5;
		// Rounds up so no piece is longer than 0.5. A length of 3.2 gives ceil(6.4) = 7 segments
		// of about 0.457 each.
		int segs = Math.max(1, (int) Math.ceil(length / segLen));

		Vec3 camWorld = this.f_114476_.f_114358_.m_90583_();
		// Camera position relative to the hook's current position, in the same local space as
		// ropeVec.
		Vec3 camLocal = camWorld.m_82546_(entity.m_20182_());

		float halfWidth = 0.035f; // thicker ribbon

		poseStack.m_85836_();

		Matrix4f pose = poseStack.m_85850_().m_252922_();
		Matrix3f normal = poseStack.m_85850_().m_252943_();

		for (int i = 0; i < segs; i++) {
			double t0 = (double) i / segs;
			double t1 = (double) (i + 1) / segs;

			Vec3 a = ropeVec.m_82490_(t0);
			Vec3 b = ropeVec.m_82490_(t1);

			Vec3 segDir = b.m_82546_(a).m_82541_();
			Vec3 mid = a.m_82549_(b).m_82490_(0.5);

			Vec3 toCam = camLocal.m_82546_(mid);
			// If the camera sits on the segment midpoint, the view direction falls back to
			// straight up.
			if (toCam.m_82556_() < 1e-6) toCam = new Vec3(0, 1, 0);

			// Perp is stable relative to camera (best "always visible" ribbon)
			Vec3 perp = segDir.m_82537_(toCam).m_82541_();
			// When the view runs along the segment the cross product is near zero, so world up is
			// used instead.
			if (perp.m_82556_() < 1e-6) perp = segDir.m_82537_(new Vec3(0, 1, 0)).m_82541_();
			// Each side is offset 0.035, so the ribbon is 0.07 wide.
			perp = perp.m_82490_(halfWidth);

			Vec3 a1 = a.m_82549_(perp);
			Vec3 a2 = a.m_82546_(perp);
			Vec3 b2 = b.m_82546_(perp);
			Vec3 b1 = b.m_82549_(perp);

			// U runs across the ribbon and V runs 0 to 1 along each segment, so the texture
			// repeats once per segment.
			addVertex(vc, pose, normal, (float) a1.f_82479_, (float) a1.f_82480_, (float) a1.f_82481_, 1f, 0f, packedLight);
			addVertex(vc, pose, normal, (float) a2.f_82479_, (float) a2.f_82480_, (float) a2.f_82481_, 0f, 0f, packedLight);
			addVertex(vc, pose, normal, (float) b2.f_82479_, (float) b2.f_82480_, (float) b2.f_82481_, 0f, 1f, packedLight);
			addVertex(vc, pose, normal, (float) b1.f_82479_, (float) b1.f_82480_, (float) b1.f_82481_, 1f, 1f, packedLight);
		}

		poseStack.m_85849_();
	}

	private void renderHookTip(PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(TIP_TEX));

		poseStack.m_85836_();
		// Applying the camera orientation keeps the quad facing the viewer; the scale makes it
		// 0.35 blocks wide.
		poseStack.m_252781_(this.f_114476_.m_253208_());
		poseStack.m_85841_(0.35f, 0.35f, 0.35f);

		Matrix4f pose = poseStack.m_85850_().m_252922_();
		Matrix3f normal = poseStack.m_85850_().m_252943_();

		addVertex(vc, pose, normal, -0.5f, -0.5f, 0f, 0f, 1f, packedLight);
		addVertex(vc, pose,  normal,  0.5f, -0.5f, 0f, 1f, 1f, packedLight);
		addVertex(vc, pose,  normal,  0.5f,  0.5f, 0f, 1f, 0f, packedLight);
		addVertex(vc, pose,  normal, -0.5f,  0.5f, 0f, 0f, 0f, packedLight);

		poseStack.m_85849_();
	}

	private static void addVertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
								  float x, float y, float z, float u, float v, int light) {
		// Opaque white with no overlay and an upward normal, so the texture shows unchanged apart
		// from packedLight.
		vc.m_252986_(pose, x, y, z)
				.m_6122_(255, 255, 255, 255)
				.m_7421_(u, v)
				.m_86008_(OverlayTexture.f_118083_)
				.m_85969_(light)
				.m_252939_(normal, 0.0F, 1.0F, 0.0F)
				.m_5752_();
	}

	@Override
	public ResourceLocation m_5478_(GrievingHookEntity entity) {
		// Always the tip texture, not the rope texture.
		return TIP_TEX;
	}
}
