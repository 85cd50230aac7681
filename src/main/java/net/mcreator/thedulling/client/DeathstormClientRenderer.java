/*
 * Draws storm effects on the client as stacked, rippling translucent spheres that follow an owning
 * entity, then grow and fade away. addInstance queues a storm. onClientTick looks the owner up by
 * ownerId, updates a smoothed center, ages the storm and drops it once age reaches
 * explodeDelayTicks + outroTicks. onRenderLevel draws every queued storm after translucent blocks.
 * The static ACTIVE list is the state shared by both handlers, and a storm stays invisible until a
 * tick has found its owner and set a center.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DeathstormClientRenderer {

	/**
	 * Kept in insertion order, with no check on ownerId, so two storms for the same owner both age
	 * and render independently.
	 */
	private static final List<ClientStorm> ACTIVE = new ArrayList<>();

	/**
	 * The new storm starts at age 0 with no center; it shows up only after the next client tick
	 * finds the owner entity.
	 */
	public static void addInstance(int ownerId, double radius, int explodeDelayTicks, int outroTicks) {
		ACTIVE.add(new ClientStorm(ownerId, radius, explodeDelayTicks, outroTicks));
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase counts, so age advances exactly one step per client tick.
		if (event.phase != TickEvent.Phase.END)
			return;

		Minecraft mc = Minecraft.m_91087_();
		// With no f_91073_, every storm is discarded, so none carry over into the next world.
		if (mc.f_91073_ == null) {
			ACTIVE.clear();
			return;
		}

		Iterator<ClientStorm> it = ACTIVE.iterator();
		while (it.hasNext()) {
			ClientStorm storm = it.next();

			// If the owner is not found, the storm keeps its last center but still ages, so it
			// expires on the same schedule.
			Entity owner = mc.f_91073_.m_6815_(storm.ownerId);
			if (owner != null) {
				// The target point is the owner's position raised by half of m_20206_.
				Vec3 center = owner.m_20182_().m_82520_(0.0, owner.m_20206_() * 0.5, 0.0);

				// The first sample is taken as is, so the sphere does not slide in from
				// Vec3.f_82478_; later samples are blended toward with weight 0.35, so the sphere
				// trails a fast-moving owner.
				if (!storm.initialized) {
					storm.smoothedCenter = center;
					storm.initialized = true;
				} else {
					storm.smoothedCenter = storm.smoothedCenter.m_165921_(center, 0.35);
				}
			}

			storm.age++;
			// Example: explodeDelayTicks 40 and outroTicks 20 remove the storm on the tick its age
			// reaches 60.
			if (storm.age >= storm.totalTicks()) {
				it.remove();
			}
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
			return;
		if (ACTIVE.isEmpty())
			return;

		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null)
			return;

		Camera camera = event.getCamera();
		Vec3 camPos = camera.m_90583_();
		PoseStack poseStack = event.getPoseStack();

		MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
		VertexConsumer vc = buffer.m_6299_(LaserWallRenderTypes.PROCEDURAL_FULLBRIGHT);

		// Translating by the negative camera position lets world coordinates from deformedPoint be
		// emitted directly; push and pop leave the event's pose stack as it was.
		poseStack.m_85836_();
		poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

		for (ClientStorm storm : ACTIVE) {
			renderStorm(poseStack, vc, storm, event.getPartialTick());
		}

		poseStack.m_85849_();
		// Ending this render type's batch here makes the spheres draw in this stage rather than
		// later.
		buffer.m_109912_(LaserWallRenderTypes.PROCEDURAL_FULLBRIGHT);
	}

	private static void renderStorm(PoseStack poseStack, VertexConsumer vc, ClientStorm storm, float partialTick) {
		Vec3 center = storm.smoothedCenter;
		if (!storm.initialized)
			return;

		// Adding partialTick smooths the wave animation and the fade between ticks.
		double age = storm.age + partialTick;

		// Build-up phase: four nested layers pulse by ±7%. Example: radius 4 gives r between 3.72
		// and 4.28, so the outer layer spans about 4.02 to 4.62.
		if (age < storm.explodeDelayTicks) {
			double pulse = 1.0 + 0.07 * Math.sin(age * 0.85);
			double r = storm.radius * pulse;

			renderDeformedSphereLayer(poseStack, vc, center, r * 1.08, age, 0.30, 0.05f, 0.05f, 0.06f, 0.18f);
			renderDeformedSphereLayer(poseStack, vc, center, r * 0.94, age, 0.36, 0.08f, 0.08f, 0.09f, 0.22f);
			renderDeformedSphereLayer(poseStack, vc, center, r * 0.78, age, 0.42, 0.12f, 0.12f, 0.13f, 0.26f);
			renderDeformedSphereLayer(poseStack, vc, center, r * 0.60, age, 0.25, 0.03f, 0.03f, 0.03f, 0.20f);
		} else {
			// p is the fraction of the outro elapsed. Example: delay 40, outro 20, age 50 gives p
			// 0.5, alpha 0.5, and the outer layer at radius + 1.0.
			double p = Mth.m_14008_((age - storm.explodeDelayTicks) / storm.outroTicks, 0.0, 1.0);
			double alpha = 1.0 - p;

			// The three layers expand at different rates (2, 3 and 4.2 blocks over the whole
			// outro) while alpha falls to zero.
			renderDeformedSphereLayer(poseStack, vc, center, storm.radius + p * 2.0, age, 0.18, 0.14f, 0.14f, 0.15f, (float) (0.24 * alpha));
			renderDeformedSphereLayer(poseStack, vc, center, storm.radius * 0.90 + p * 3.0, age, 0.22, 0.10f, 0.10f, 0.11f, (float) (0.20 * alpha));
			renderDeformedSphereLayer(poseStack, vc, center, storm.radius * 0.70 + p * 4.2, age, 0.28, 0.06f, 0.06f, 0.07f, (float) (0.16 * alpha));
		}
	}

	private static void renderDeformedSphereLayer(
			PoseStack poseStack,
			VertexConsumer vc,
			Vec3 center,
			double baseRadius,
			double time,
			double deformAmp,
			float r,
			float g,
			float b,
			float a
	) {
		// An 18 by 24 grid gives 432 quads per layer, each sent twice by addQuad, so 3456 vertices
		// per layer.
		int latSteps = 18;
		int lonSteps = 24;

		for (int lat = 0; lat < latSteps; lat++) {
			// theta runs from -π/2 to π/2 (pole to pole) and phi through a full circle.
			double theta1 = Math.PI * lat / latSteps - Math.PI / 2.0;
			double theta2 = Math.PI * (lat + 1) / latSteps - Math.PI / 2.0;

			for (int lon = 0; lon < lonSteps; lon++) {
				double phi1 = Math.PI * 2.0 * lon / lonSteps;
				double phi2 = Math.PI * 2.0 * (lon + 1) / lonSteps;

				// The corners go around each cell in order, which is the order addQuad expects.
				Vec3 p1 = deformedPoint(center, baseRadius, deformAmp, theta1, phi1, time);
				Vec3 p2 = deformedPoint(center, baseRadius, deformAmp, theta1, phi2, time);
				Vec3 p3 = deformedPoint(center, baseRadius, deformAmp, theta2, phi2, time);
				Vec3 p4 = deformedPoint(center, baseRadius, deformAmp, theta2, phi1, time);

				addQuad(poseStack, vc, p1, p2, p3, p4, r, g, b, a);
			}
		}
	}

	private static Vec3 deformedPoint(Vec3 center, double baseRadius, double deformAmp, double theta, double phi, double time) {
		double nx = Math.cos(phi) * Math.cos(theta);
		double ny = Math.sin(theta);
		double nz = Math.sin(phi) * Math.cos(theta);

		// Karmaşık sıvı dalgalanma ifadesi
		double wave1 = Math.sin(theta * 7.0 + time * 0.45 + phi * 2.0) * 0.45;
		double wave2 = Math.sin(phi * 9.0 - time * 0.65 + theta * 3.0) * 0.35;
		double wave3 = Math.sin((nx * 4.0 + ny * 6.0 + nz * 5.0) + time * 0.95) * 0.30;

		double ripple = (wave1 + wave2 + wave3) * deformAmp;
		// The 0.02 floor stops strong ripples on a small radius from pushing a point through or
		// past the center.
		double radius = Math.max(0.02, baseRadius + ripple);

		return new Vec3(nx, ny, nz).m_82490_(radius).m_82549_(center);
	}

	/**
	 * Each quad is emitted once and then again in reverse order, flipping the winding so the
	 * surface is seen from inside and outside.
	 */
	private static void addQuad(PoseStack poseStack, VertexConsumer vc, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4, float r, float g, float b, float a) {
		Matrix4f mat = poseStack.m_85850_().m_252922_();

		// Front
		vc.m_252986_(mat, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, (float) p2.f_82479_, (float) p2.f_82480_, (float) p2.f_82481_).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, (float) p3.f_82479_, (float) p3.f_82480_, (float) p3.f_82481_).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, (float) p4.f_82479_, (float) p4.f_82480_, (float) p4.f_82481_).m_85950_(r, g, b, a).m_5752_();

		// Back
		vc.m_252986_(mat, (float) p4.f_82479_, (float) p4.f_82480_, (float) p4.f_82481_).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, (float) p3.f_82479_, (float) p3.f_82480_, (float) p3.f_82481_).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, (float) p2.f_82479_, (float) p2.f_82480_, (float) p2.f_82481_).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_).m_85950_(r, g, b, a).m_5752_();
	}

	/**
	 * Mutable per-storm state: age, initialized and smoothedCenter are written only by
	 * onClientTick and read by renderStorm.
	 */
	private static class ClientStorm {
		private final int ownerId;
		private final double radius;
		private final int explodeDelayTicks;
		private final int outroTicks;

		private int age = 0;
		private boolean initialized = false;
		private Vec3 smoothedCenter = Vec3.f_82478_;

		private ClientStorm(int ownerId, double radius, int explodeDelayTicks, int outroTicks) {
			this.ownerId = ownerId;
			this.radius = radius;
			this.explodeDelayTicks = explodeDelayTicks;
			this.outroTicks = outroTicks;
		}

		/**
		 * Total lifespan in ticks: build-up plus outro.
		 */
		private int totalTicks() {
			return explodeDelayTicks + outroTicks;
		}
	}
}
