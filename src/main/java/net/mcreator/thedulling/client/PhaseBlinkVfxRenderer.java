/*
 * Draws short-lived translucent sphere bursts in the world. spawn queues an instance at a
 * position, each client tick ages instances and drops expired ones, and the
 * after-translucent-blocks render stage draws every live instance as three nested coloured shells.
 * INSTANCES is the only mutable state shared by these paths. Shell vertices come from a
 * unit-sphere grid built once in the static block and scaled per shell.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhaseBlinkVfxRenderer {
	/**
	 * Live bursts in spawn order; an entry leaves only when its age passes its durationTicks.
	 */
	private static final List<PhaseBlinkInstance> INSTANCES = new ArrayList<>();
	private static final int LAT_SEGMENTS = 10;
	private static final int LON_SEGMENTS = 16;
	/**
	 * Grid of (LAT + 1) x (LON + 1) points. The extra longitude column repeats the 0-degree seam
	 * at 360 degrees, so quads can index lat + 1 and lon + 1 without wrapping.
	 */
	private static final float[][][] UNIT_SPHERE = new float[LAT_SEGMENTS + 1][LON_SEGMENTS + 1][3];

	static {
		for (int lat = 0; lat <= LAT_SEGMENTS; lat++) {
			float v = (float)lat / LAT_SEGMENTS;
			double theta = -Math.PI / 2.0 + Math.PI * v; // -90..+90
			float y = (float)Math.sin(theta);
			// ring is the radius of this latitude circle. At both poles it is about 0, so that
			// whole row collapses to nearly one point.
			float ring = (float)Math.cos(theta);

			for (int lon = 0; lon <= LON_SEGMENTS; lon++) {
				float u = (float)lon / LON_SEGMENTS;
				double phi = Math.PI * 2.0 * u; // 0..360
				float x = ring * (float)Math.cos(phi);
				float z = ring * (float)Math.sin(phi);
				UNIT_SPHERE[lat][lon][0] = x;
				UNIT_SPHERE[lat][lon][1] = y;
				UNIT_SPHERE[lat][lon][2] = z;
			}
		}
	}

	public static void spawn(Vec3 pos, float maxRadius, int durationTicks) {
		// Durations below 1 become 1, which keeps the progress division in the renderer away from
		// zero.
		INSTANCES.add(new PhaseBlinkInstance(pos, maxRadius, Math.max(1, durationTicks)));
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase ages instances, so each one ages once per client tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.m_91104_())
			return;

		Iterator<PhaseBlinkInstance> it = INSTANCES.iterator();
		while (it.hasNext()) {
			PhaseBlinkInstance inst = it.next();
			inst.age++;
			// An instance is drawn for ages 0 through durationTicks. With a duration of 10 it is
			// removed on the tick its age reaches 11.
			if (inst.age > inst.durationTicks)
				it.remove();
		}
	}

	@SubscribeEvent
	public static void onRenderLevelStage(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
			return;
		if (INSTANCES.isEmpty())
			return;

		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || mc.f_91074_ == null)
			return;

		PoseStack poseStack = event.getPoseStack();
		// Each instance is translated by its position minus the camera position, so the shells are
		// drawn in camera-relative coordinates.
		Vec3 camPos = event.getCamera().m_90583_();
		RenderType renderType = RenderType.m_110502_();
		MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
		// One vertex consumer collects the shells of every instance, and the buffer call after the
		// loop submits them together.
		VertexConsumer vc = buffer.m_6299_(renderType);

		for (PhaseBlinkInstance inst : INSTANCES) {
			float partial = event.getPartialTick();
			// The partial tick smooths motion between ticks. Age 5, partial 0.5 and duration 10
			// give a progress of 0.55.
			float progress = (inst.age + partial) / (float)inst.durationTicks;
			progress = Mth.m_14036_(progress, 0.0f, 1.0f);

			// Ease-out cubic: at progress 0.5, expand is 1 - 0.125 = 0.875, so most of the growth
			// happens early. fade = (1 - progress)^2 gives 0.25 at the same point.
			float expand = 1.0f - (float)Math.pow(1.0f - progress, 3.0);
			float fade = 1.0f - progress;
			fade = fade * fade;
			float outerRadius = Mth.m_14179_(expand, 0.1f, inst.maxRadius);
			// Peak alphas 140, 95 and 60 are scaled by fade; at a fade of 0.25 the outer shell
			// gets an alpha of 35.
			int aOuter = Mth.m_14045_((int)(140.0f * fade), 0, 255);
			int aMid = Mth.m_14045_((int)(95.0f * fade), 0, 255);
			int aInner = Mth.m_14045_((int)(60.0f * fade), 0, 255);

			// A push/pop pair per instance keeps one instance's translation from carrying into the
			// next.
			poseStack.m_85836_();
			poseStack.m_85837_(inst.pos.f_82479_ - camPos.f_82479_, inst.pos.f_82480_ - camPos.f_82480_, inst.pos.f_82481_ - camPos.f_82481_);

			// The shells sit at 100%, 78% and 56% of the outer radius, and each inner one is
			// lighter in colour and more transparent.
			renderSphereShell(poseStack, vc, outerRadius, 170, 60, 255, aOuter);
			renderSphereShell(poseStack, vc, outerRadius * 0.78f, 205, 120, 255, aMid);
			renderSphereShell(poseStack, vc, outerRadius * 0.56f, 240, 200, 255, aInner);

			poseStack.m_85849_();
		}

		buffer.m_109912_(renderType);
	}

	private static void renderSphereShell(PoseStack poseStack, VertexConsumer vc, float radius, int r, int g, int b, int a) {
		// The matrix is read once, after the translation, so every quad in the shell shares the
		// instance's position.
		Matrix4f mat = poseStack.m_85850_().m_252922_();

		// Each shell walks 10 x 16 cells, giving 160 quads, each emitted twice.
		for (int lat = 0; lat < LAT_SEGMENTS; lat++) {
			for (int lon = 0; lon < LON_SEGMENTS; lon++) {
				float[] p00 = UNIT_SPHERE[lat][lon];
				float[] p01 = UNIT_SPHERE[lat][lon + 1];
				float[] p11 = UNIT_SPHERE[lat + 1][lon + 1];
				float[] p10 = UNIT_SPHERE[lat + 1][lon];

				addDoubleSidedQuad(mat, vc, p00[0] * radius, p00[1] * radius, p00[2] * radius, p01[0] * radius, p01[1] * radius, p01[2] * radius, p11[0] * radius, p11[1] * radius, p11[2] * radius, p10[0] * radius, p10[1] * radius, p10[2] * radius, r, g, b, a);
			}
		}
	}

	private static void addDoubleSidedQuad(Matrix4f mat, VertexConsumer vc, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int r, int g, int b, int a) {
		vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, a).m_5752_();

		// The same four corners in reverse order give the opposite winding. Whichever side gets
		// culled, one copy still faces the camera, from inside the sphere or outside it.
		vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
	}

	/**
	 * Only age changes after construction; position, radius and duration are fixed at spawn.
	 */
	private static class PhaseBlinkInstance {
		private final Vec3 pos;
		private final float maxRadius;
		private final int durationTicks;
		private int age;

		private PhaseBlinkInstance(Vec3 pos, float maxRadius, int durationTicks) {
			this.pos = pos;
			this.maxRadius = maxRadius;
			this.durationTicks = durationTicks;
			this.age = 0;
		}
	}
}
