/*
 * Keeps a client-side list of laser walls and draws each as a row of glowing spheres that rise,
 * grow downward beams and then slide forward. addInstance turns raw numbers into a wall in the
 * shared ACTIVE list. The client tick ages every wall by one tick and drops it once its age
 * reaches its lifetime. The level-render hook draws every live wall after translucent blocks.
 * Drawing blends the age with the partial tick, turns that age into alpha, rise, beam length and
 * forward travel, and then emits layered translucent quads.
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LaserWallClientRenderer {

	/**
	 * Shared by the tick and render handlers. Entries are added only by addInstance and removed
	 * only on tick expiry or when no world is loaded.
	 */
	private static final List<ClientWall> ACTIVE = new ArrayList<>();

	/**
	 * Phases run in order: fade-in, rise, beam extension, then forward motion until the lifetime
	 * ends, with fade-out over the last fadeOutTicks. Only the x and z of the direction are used.
	 */
	public static void addInstance(double x, double y, double z, double forwardX, double forwardZ, int count, double spacing,
			double speedPerTick, int lifetimeTicks, int fadeInTicks, int riseTicks, int beamExtendTicks, int fadeOutTicks,
			double riseHeight, double beamLength, double sphereRadius, double beamRadius) {
		Vec3 forward = new Vec3(forwardX, 0, forwardZ);
		// A direction this close to zero falls back to +Z, so every wall still has a facing.
		if (forward.m_82556_() < 1.0E-6) {
			forward = new Vec3(0, 0, 1);
		}
		forward = forward.m_82541_();
		// right is forward turned a quarter turn about the vertical axis, (−fz, 0, fx). For
		// example, forward (0,0,1) gives right (−1,0,0). The spheres are laid out along right.
		ACTIVE.add(
				new ClientWall(new Vec3(x, y, z), forward, new Vec3(-forward.f_82481_, 0, forward.f_82479_), count, spacing,
						speedPerTick, lifetimeTicks, fadeInTicks, riseTicks, beamExtendTicks, fadeOutTicks, riseHeight,
						beamLength, sphereRadius, beamRadius));
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase counts, so each wall ages once per client tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		// With no world loaded, every wall is discarded, so none carry into the next world.
		if (Minecraft.m_91087_().f_91073_ == null) {
			ACTIVE.clear();
			return;
		}
		// An explicit iterator allows removal while walking the list.
		Iterator<ClientWall> it = ACTIVE.iterator();
		while (it.hasNext()) {
			ClientWall wall = it.next();
			wall.age++;
			// A wall with lifetimeTicks 40 is removed on the tick its age becomes 40.
			if (wall.age >= wall.lifetimeTicks) {
				it.remove();
			}
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Only this stage draws, so each wall is emitted once per frame.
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
		// All walls write into one consumer for the custom render type, and it is submitted once
		// at the end.
		VertexConsumer vc = buffer.m_6299_(LaserWallRenderTypes.PROCEDURAL_FULLBRIGHT);

		poseStack.m_85836_();
		// Vertices are given in world coordinates, so the pose is offset by the negative camera
		// position. The push before and the pop after leave the stack as it was for later
		// renderers.
		poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

		for (ClientWall wall : ACTIVE) {
			renderWall(poseStack, vc, wall, event.getPartialTick());
		}

		poseStack.m_85849_();
		buffer.m_109912_(LaserWallRenderTypes.PROCEDURAL_FULLBRIGHT);
	}

	/**
	 * Adding the partial tick keeps motion smooth between ticks. A wall faded to alpha 0.001 or
	 * less draws nothing.
	 */
	private static void renderWall(PoseStack poseStack, VertexConsumer vc, ClientWall wall, float partialTick) {
		double age = wall.age + partialTick;
		double alphaMul = getAlpha(wall, age);
		if (alphaMul <= 0.001)
			return;

		double rise = getRise(wall, age);
		double beamLength = getBeamLength(wall, age);
		double forwardDistance = getForwardDistance(wall, age);

		// Spheres are centred on the origin. With count 3 and spacing 2, halfCount is 1 and the
		// lateral offsets are −2, 0 and 2.
		double halfCount = (wall.count - 1) * 0.5;
		for (int i = 0; i < wall.count; i++) {
			double lateral = (i - halfCount) * wall.spacing;
			// Each sphere sits at origin plus its lateral offset along right, plus the shared
			// forward travel, raised by the current rise.
			Vec3 spherePos = wall.origin.m_82549_(wall.right.m_82490_(lateral)).m_82549_(wall.forward.m_82490_(forwardDistance))
					.m_82520_(0, rise, 0);

			renderLaserUnit(poseStack, vc, spherePos, beamLength, wall, age, alphaMul);
		}
	}

	private static void renderLaserUnit(PoseStack poseStack, VertexConsumer vc, Vec3 spherePos, double beamLength,
			ClientWall wall, double age, double alphaMul) {
		// The sphere radius pulses by up to ±6% and the beam radius by ±3%, at different rates.
		double pulse = 1.0 + 0.06 * Math.sin(age * 0.55);
		double sphereRadius = wall.sphereRadius * pulse;
		double beamRadius = wall.beamRadius * (1.0 + 0.03 * Math.sin(age * 0.8));

		// Five nested shells, from 1.18 down to 0.48 of the radius, grow whiter and more opaque
		// toward the centre. Every alpha is scaled by the wall's fade.
		renderSphereLayer(poseStack, vc, spherePos, sphereRadius * 1.18, 0.4f, 0.18f, 0.88f, (float) (0.14 * alphaMul));
		renderSphereLayer(poseStack, vc, spherePos, sphereRadius * 1.03, 0.25f, 0.3f, 1.0f, (float) (0.2 * alphaMul));
		renderSphereLayer(poseStack, vc, spherePos, sphereRadius * 0.88, 0.55f, 0.38f, 1.0f, (float) (0.24 * alphaMul));
		renderSphereLayer(poseStack, vc, spherePos, sphereRadius * 0.68, 0.9f, 0.9f, 1.0f, (float) (0.3 * alphaMul));
		renderSphereLayer(poseStack, vc, spherePos, sphereRadius * 0.48, 1.0f, 1.0f, 1.0f, (float) (0.38 * alphaMul));

		// Until the beam phase begins, only the sphere is drawn.
		if (beamLength <= 0.001)
			return;

		// The beam hangs down from the sphere centre as a tapered cap of up to 0.7 at each end
		// with a straight body between. For beamLength 4: coneHeight 0.7, body 2.6, body from
		// topY−0.7 to topY−3.3, tip at topY−4. For a short beam of 1, each cap is 0.25 and the
		// body 0.5.
		double coneHeight = Math.min(0.7, beamLength * 0.25);
		double bodyLength = Math.max(0.0, beamLength - coneHeight * 2.0);
		double topY = spherePos.f_82480_;
		double bodyTopY = topY - coneHeight;
		double bodyBottomY = bodyTopY - bodyLength;
		double bottomY = topY - beamLength;

		// Four nested body cylinders run from widest and faintest outside to whitest inside.
		renderCylinderLayer(poseStack, vc, spherePos.f_82479_, bodyTopY, spherePos.f_82481_, beamRadius * 1.4, bodyBottomY, 0.3f,
				0.2f, 1.0f, (float) (0.10 * alphaMul));
		renderCylinderLayer(poseStack, vc, spherePos.f_82479_, bodyTopY, spherePos.f_82481_, beamRadius * 1.18, bodyBottomY,
				0.48f, 0.24f, 1.0f, (float) (0.16 * alphaMul));
		renderCylinderLayer(poseStack, vc, spherePos.f_82479_, bodyTopY, spherePos.f_82481_, beamRadius * 0.96, bodyBottomY,
				0.72f, 0.5f, 1.0f, (float) (0.22 * alphaMul));
		renderCylinderLayer(poseStack, vc, spherePos.f_82479_, bodyTopY, spherePos.f_82481_, beamRadius * 0.62, bodyBottomY,
				1.0f, 1.0f, 1.0f, (float) (0.30 * alphaMul));

		// The upper cones widen from a near point at topY to body width at bodyTopY. The lower
		// pair narrows back to a near point at bottomY, so the beam tapers at both ends.
		renderConeLayer(poseStack, vc, spherePos.f_82479_, topY, spherePos.f_82481_, beamRadius * 0.08, bodyTopY,
				beamRadius * 1.18, 0.65f, 0.38f, 1.0f, (float) (0.18 * alphaMul));
		renderConeLayer(poseStack, vc, spherePos.f_82479_, topY, spherePos.f_82481_, beamRadius * 0.04, bodyTopY,
				beamRadius * 0.62, 1.0f, 1.0f, 1.0f, (float) (0.24 * alphaMul));
		renderConeLayer(poseStack, vc, spherePos.f_82479_, bodyBottomY, spherePos.f_82481_, beamRadius * 1.18, bottomY,
				beamRadius * 0.02, 0.65f, 0.38f, 1.0f, (float) (0.18 * alphaMul));
		renderConeLayer(poseStack, vc, spherePos.f_82479_, bodyBottomY, spherePos.f_82481_, beamRadius * 0.62, bottomY,
				beamRadius * 0.01, 1.0f, 1.0f, 1.0f, (float) (0.24 * alphaMul));

		// Ripple bands span the whole beam length, caps included.
		renderRippleBands(poseStack, vc, spherePos.f_82479_, topY, spherePos.f_82481_, beamLength, beamRadius, age, alphaMul);
	}

	/**
	 * Four rings 0.16 tall slide down from topY and wrap back to the top, each a quarter cycle
	 * behind the previous one. The cycle advances 0.10 per tick, so a band crosses the beam in 10
	 * ticks. At age 2.5, band 1 has cycle (0.25+0.25)%1 = 0.5 and sits halfway down.
	 */
	private static void renderRippleBands(PoseStack poseStack, VertexConsumer vc, double x, double topY, double z,
			double beamLength, double beamRadius, double age, double alphaMul) {
		int bands = 4;
		for (int i = 0; i < bands; i++) {
			double cycle = (age * 0.10 + (double) i / bands) % 1.0;
			double centerY = topY - cycle * beamLength;
			double halfThickness = 0.08;
			// Rings are about 1.55 times the beam radius, wider than the outer body layer at 1.4,
			// and wobble by ±0.12 with a per-band phase offset.
			double radius = beamRadius * (1.55 + 0.12 * Math.sin(age * 0.8 + i));
			renderCylinderLayer(poseStack, vc, x, centerY + halfThickness, z, radius, centerY - halfThickness, 0.7f, 0.4f, 1.0f,
					(float) (0.14 * alphaMul));
		}
	}

	/**
	 * Alpha ramps from 0 to 1 over fadeInTicks and from 1 to 0 over the last fadeOutTicks, and the
	 * two multiply where they overlap. With lifetime 60 and fade-out 10, age 55 gives (60−55)/10 =
	 * 0.5. A zero duration never reaches its division, since a drawn age is never negative and
	 * stays below lifetimeTicks.
	 */
	private static double getAlpha(ClientWall wall, double age) {
		double alpha = 1.0;
		if (age < wall.fadeInTicks) {
			alpha *= Mth.m_14008_(age / wall.fadeInTicks, 0.0, 1.0);
		}
		int fadeStart = wall.lifetimeTicks - wall.fadeOutTicks;
		if (age > fadeStart) {
			alpha *= Mth.m_14008_((wall.lifetimeTicks - age) / wall.fadeOutTicks, 0.0, 1.0);
		}
		return alpha;
	}

	/**
	 * The rise starts after fade-in and eases to riseHeight over riseTicks. Five ticks into a
	 * 10-tick rise, p is 0.5 and easeOutCubic gives 0.875 of the height. Because the range checks
	 * come first, a zero riseTicks is never divided by.
	 */
	private static double getRise(ClientWall wall, double age) {
		if (age <= wall.fadeInTicks)
			return 0.0;
		double start = wall.fadeInTicks;
		double end = wall.fadeInTicks + wall.riseTicks;
		if (age >= end)
			return wall.riseHeight;
		double p = (age - start) / (double) wall.riseTicks;
		return wall.riseHeight * easeOutCubic(p);
	}

	/**
	 * Beam extension begins when the rise ends and eases to beamLength over beamExtendTicks. The
	 * checks come before the division, so a zero duration jumps straight to full length.
	 */
	private static double getBeamLength(ClientWall wall, double age) {
		double start = wall.fadeInTicks + wall.riseTicks;
		double end = start + wall.beamExtendTicks;
		if (age <= start)
			return 0.0;
		if (age >= end)
			return wall.beamLength;
		double p = (age - start) / (double) wall.beamExtendTicks;
		return wall.beamLength * easeOutCubic(p);
	}

	/**
	 * Forward travel begins only once the beam is fully out, then grows linearly at speedPerTick
	 * world units per tick with no easing.
	 */
	private static double getForwardDistance(ClientWall wall, double age) {
		double moveStart = wall.fadeInTicks + wall.riseTicks + wall.beamExtendTicks;
		if (age <= moveStart)
			return 0.0;
		return (age - moveStart) * wall.speedPerTick;
	}

	/**
	 * Starts fast and settles: 0 gives 0, 0.5 gives 0.875, 1 gives 1.
	 */
	private static double easeOutCubic(double x) {
		double inv = 1.0 - x;
		return 1.0 - inv * inv * inv;
	}

	/**
	 * Builds a sphere of 12 latitude bands by 16 slices, 192 quads in all. It runs from the lower
	 * pole (theta −π/2) to the upper pole on a unit sphere, then scales by radius and moves to
	 * center.
	 */
	private static void renderSphereLayer(PoseStack poseStack, VertexConsumer vc, Vec3 center, double radius, float r, float g,
			float b, float a) {
		int latSteps = 12;
		int lonSteps = 16;
		for (int lat = 0; lat < latSteps; lat++) {
			double theta1 = Math.PI * lat / latSteps - Math.PI / 2;
			double theta2 = Math.PI * (lat + 1) / latSteps - Math.PI / 2;
			double y1 = Math.sin(theta1);
			double y2 = Math.sin(theta2);
			double rr1 = Math.cos(theta1);
			double rr2 = Math.cos(theta2);
			for (int lon = 0; lon < lonSteps; lon++) {
				double phi1 = Math.PI * 2 * lon / lonSteps;
				double phi2 = Math.PI * 2 * (lon + 1) / lonSteps;
				Vec3 p1 = new Vec3(Math.cos(phi1) * rr1, y1, Math.sin(phi1) * rr1).m_82490_(radius).m_82549_(center);
				Vec3 p2 = new Vec3(Math.cos(phi2) * rr1, y1, Math.sin(phi2) * rr1).m_82490_(radius).m_82549_(center);
				Vec3 p3 = new Vec3(Math.cos(phi2) * rr2, y2, Math.sin(phi2) * rr2).m_82490_(radius).m_82549_(center);
				Vec3 p4 = new Vec3(Math.cos(phi1) * rr2, y2, Math.sin(phi1) * rr2).m_82490_(radius).m_82549_(center);
				addQuad(poseStack, vc, p1, p2, p3, p4, r, g, b, a);
			}
		}
	}

	/**
	 * Draws a 20-sided open tube around (x, z) between topY and bottomY, with no end caps.
	 */
	private static void renderCylinderLayer(PoseStack poseStack, VertexConsumer vc, double x, double topY, double z,
			double radius, double bottomY, float r, float g, float b, float a) {
		int steps = 20;
		for (int i = 0; i < steps; i++) {
			double a1 = Math.PI * 2 * i / steps;
			double a2 = Math.PI * 2 * (i + 1) / steps;
			Vec3 p1 = new Vec3(x + Math.cos(a1) * radius, topY, z + Math.sin(a1) * radius);
			Vec3 p2 = new Vec3(x + Math.cos(a2) * radius, topY, z + Math.sin(a2) * radius);
			Vec3 p3 = new Vec3(x + Math.cos(a2) * radius, bottomY, z + Math.sin(a2) * radius);
			Vec3 p4 = new Vec3(x + Math.cos(a1) * radius, bottomY, z + Math.sin(a1) * radius);
			addQuad(poseStack, vc, p1, p2, p3, p4, r, g, b, a);
		}
	}

	/**
	 * Works like the cylinder but with a separate radius at each end, giving a truncated cone; a
	 * radius near zero gives a point.
	 */
	private static void renderConeLayer(PoseStack poseStack, VertexConsumer vc, double x, double topY, double z,
			double topRadius, double bottomY, double bottomRadius, float r, float g, float b, float a) {
		int steps = 20;
		for (int i = 0; i < steps; i++) {
			double ang1 = Math.PI * 2 * i / steps;
			double ang2 = Math.PI * 2 * (i + 1) / steps;
			Vec3 p1 = new Vec3(x + Math.cos(ang1) * topRadius, topY, z + Math.sin(ang1) * topRadius);
			Vec3 p2 = new Vec3(x + Math.cos(ang2) * topRadius, topY, z + Math.sin(ang2) * topRadius);
			Vec3 p3 = new Vec3(x + Math.cos(ang2) * bottomRadius, bottomY, z + Math.sin(ang2) * bottomRadius);
			Vec3 p4 = new Vec3(x + Math.cos(ang1) * bottomRadius, bottomY, z + Math.sin(ang1) * bottomRadius);
			addQuad(poseStack, vc, p1, p2, p3, p4, r, g, b, a);
		}
	}

	/**
	 * Each quad is written twice, once per winding order, so it faces both ways. That is eight
	 * vertices, each transformed by the current pose matrix and given one flat colour.
	 */
	private static void addQuad(PoseStack poseStack, VertexConsumer vc, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4, float r, float g,
			float b, float a) {
		Matrix4f mat = poseStack.m_85850_().m_252922_();
		vc.m_252986_(mat, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, (float) p2.f_82479_, (float) p2.f_82480_, (float) p2.f_82481_).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, (float) p3.f_82479_, (float) p3.f_82480_, (float) p3.f_82481_).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, (float) p4.f_82479_, (float) p4.f_82480_, (float) p4.f_82481_).m_85950_(r, g, b, a).m_5752_();

		vc.m_252986_(mat, (float) p4.f_82479_, (float) p4.f_82480_, (float) p4.f_82481_).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, (float) p3.f_82479_, (float) p3.f_82480_, (float) p3.f_82481_).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, (float) p2.f_82479_, (float) p2.f_82480_, (float) p2.f_82481_).m_85950_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_).m_85950_(r, g, b, a).m_5752_();
	}

	/**
	 * Holds the settings fixed when a wall is created, plus a tick age that only onClientTick
	 * advances.
	 */
	private static class ClientWall {
		private final Vec3 origin;
		private final Vec3 forward;
		private final Vec3 right;
		private final int count;
		private final double spacing;
		private final double speedPerTick;
		private final int lifetimeTicks;
		private final int fadeInTicks;
		private final int riseTicks;
		private final int beamExtendTicks;
		private final int fadeOutTicks;
		private final double riseHeight;
		private final double beamLength;
		private final double sphereRadius;
		private final double beamRadius;
		private int age = 0;

		private ClientWall(Vec3 origin, Vec3 forward, Vec3 right, int count, double spacing, double speedPerTick,
				int lifetimeTicks, int fadeInTicks, int riseTicks, int beamExtendTicks, int fadeOutTicks, double riseHeight,
				double beamLength, double sphereRadius, double beamRadius) {
			this.origin = origin;
			this.forward = forward;
			this.right = right;
			// count is raised to at least 1, so every wall draws a sphere.
			this.count = Math.max(1, count);
			this.spacing = spacing;
			this.speedPerTick = speedPerTick;
			this.lifetimeTicks = lifetimeTicks;
			this.fadeInTicks = fadeInTicks;
			this.riseTicks = riseTicks;
			this.beamExtendTicks = beamExtendTicks;
			this.fadeOutTicks = fadeOutTicks;
			this.riseHeight = riseHeight;
			this.beamLength = beamLength;
			this.sphereRadius = sphereRadius;
			this.beamRadius = beamRadius;
		}
	}
}
