/*
 * Draws a pulsing beam from a healer entity to its heal target as three nested open cylinders,
 * each with its own radius, colour and alpha. render returns early unless the healer is visually
 * healing and the target exists and passes m_6084_. It sets both endpoints at 0.6 of each entity's
 * m_20206_ and hands their offset to drawCylinder. drawCylinder builds a ring frame around that
 * offset and emits one quad per side through vertex into the HEAL_BEAM buffer.
 */
package net.mcreator.thedulling.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.thedulling.client.ThedullingRenderTypes;
import net.mcreator.thedulling.entity.DullHealerEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class HealingBeamRenderUtil {

	/**
	 * Sides per ring, so each quad spans 2π/12, or 30 degrees, of the circumference.
	 */
	private static final int SIDES = 12;

	private HealingBeamRenderUtil() {
	}

	public static void render(DullHealerEntity healer, float partialTick, PoseStack poseStack,
			MultiBufferSource bufferSource) {
		if (!healer.isVisuallyHealing())
			return;

		LivingEntity target = healer.getHealBeamTarget();
		if (target == null || !target.m_6084_())
			return;

		Vec3 start = lerpPos(healer, partialTick).m_82520_(0.0, healer.m_20206_() * 0.6, 0.0);
		Vec3 end = lerpPos(target, partialTick).m_82520_(0.0, target.m_20206_() * 0.6, 0.0);
		Vec3 delta = end.m_82546_(start);
		// Skips drawing when both endpoints coincide, since that leaves no direction for the
		// cylinder frame.
		if (delta.m_82556_() < 1.0E-6)
			return;

		// Math.sin gives -1..1, so pulse swings between 0.8 and 1.0; at 0.8 the outer and middle
		// alphas become 96 and 132.
		float pulse = 0.9F + 0.1F * (float) Math.sin((healer.f_19797_ + partialTick) * 0.45F);

		poseStack.m_85836_();
		// The cylinders are drawn from the pose origin along delta, so this lift puts their start
		// at the same 0.6 height used for start.
		poseStack.m_85837_(0.0, healer.m_20206_() * 0.6, 0.0);

		VertexConsumer vc = bufferSource.m_6299_(ThedullingRenderTypes.HEAL_BEAM);
		// The widest and faintest layer goes first and the white core goes last, at a fixed alpha
		// of 220.
		drawCylinder(vc, poseStack, delta, 0.110F, 255, 70, 185, clampAlpha(120.0F * pulse));
		drawCylinder(vc, poseStack, delta, 0.072F, 255, 155, 220, clampAlpha(165.0F * pulse));
		drawCylinder(vc, poseStack, delta, 0.036F, 255, 255, 255, 220);

		poseStack.m_85849_();
	}

	private static Vec3 lerpPos(net.minecraft.world.entity.Entity entity, float partialTick) {
		return new Vec3(
				net.minecraft.util.Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
				net.minecraft.util.Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()),
				net.minecraft.util.Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()));
	}

	private static int clampAlpha(float value) {
		return net.minecraft.util.Mth.m_14045_((int) value, 0, 255);
	}

	private static void drawCylinder(VertexConsumer vc, PoseStack poseStack, Vec3 delta, float radius, int r, int g,
			int b, int a) {
		double length = delta.m_82553_();
		if (length < 1.0E-6)
			return;

		Vec3 dir = delta.m_82490_(1.0 / length);
		// World up serves as the reference unless the beam is nearly vertical, where its cross
		// product with dir would approach zero; the X axis is used in that case.
		Vec3 ref = Math.abs(dir.f_82480_) < 0.98 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0);
		Vec3 right = dir.m_82537_(ref).m_82541_();
		// right and up are unit vectors perpendicular to dir and to each other, so cos and sin
		// multiples of them trace a circle of the given radius around the axis.
		Vec3 up = right.m_82537_(dir).m_82541_();
		Matrix4f pose = poseStack.m_85850_().m_252922_();

		for (int i = 0; i < SIDES; i++) {
			double a0 = Math.PI * 2.0 * i / SIDES;
			double a1 = Math.PI * 2.0 * (i + 1) / SIDES;

			Vec3 ring0 = right.m_82490_(Math.cos(a0) * radius).m_82549_(up.m_82490_(Math.sin(a0) * radius));
			Vec3 ring1 = right.m_82490_(Math.cos(a1) * radius).m_82549_(up.m_82490_(Math.sin(a1) * radius));

			// Proper perspective-safe quad (no cross-diagonal twisting).
			Vec3 v00 = ring0;
			Vec3 v01 = ring1;
			Vec3 v11 = delta.m_82549_(ring1);
			Vec3 v10 = delta.m_82549_(ring0);
			vertex(vc, pose, v00, r, g, b, a);
			vertex(vc, pose, v01, r, g, b, a);
			vertex(vc, pose, v11, r, g, b, a);
			vertex(vc, pose, v10, r, g, b, a);
		}
	}

	private static void vertex(VertexConsumer vc, Matrix4f pose, Vec3 pos, int r, int g, int b, int a) {
		vc.m_252986_(pose, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_).m_6122_(r, g, b, a).m_5752_();
	}
}
