/*
 * Keeps client-side apocalypse beams keyed by id from StartMessage packets and draws them from
 * wall-clock milliseconds rather than ticks. In every render pass after particles, each beam's
 * elapsed time since its start is computed, and the beam is removed once intro plus beam time has
 * passed. Beams in the current dimension are drawn as a sphere whose height and radius follow
 * introProgress, and, once the intro is over, a tapered column standing on it. Removal happens
 * only inside that render pass.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.network.ApocalypseBeamPackets;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Client-side apocalypse beams, timed in milliseconds from the start packet: during the intro a
 * sphere rises from the origin by riseHeight while growing to maxSphereRadius; then a tapered beam
 * of beamHeight blocks stands on it for beamMs, and the effect is dropped.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ApocalypseBeamClient {
	/**
	 * Insertion-ordered map; each beam's clock starts from the time stored at start, not from the
	 * packet.
	 */
	private static final Map<UUID, ClientBeam> BEAMS = new LinkedHashMap<>();
	/**
	 * The sphere uses 12 latitude bands of 15 degrees and 20 longitude steps of 18 degrees; the
	 * tapered column reuses LON.
	 */
	private static final int LAT = 12;
	private static final int LON = 20;

	/**
	 * A second start with the same id restarts that beam.
	 */
	public static void start(ApocalypseBeamPackets.StartMessage msg) {
		// The start time comes from the same Util clock the render pass reads, so elapsed time
		// counts from when the client handled the packet.
		BEAMS.put(msg.id, new ClientBeam(msg, Util.m_137550_()));
	}

	public static Collection<ClientBeam> beams() {
		return BEAMS.values();
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || BEAMS.isEmpty())
			return;
		Minecraft mc = Minecraft.m_91087_();
		ClientLevel level = mc.f_91073_;
		if (level == null)
			return;
		long now = Util.m_137550_();
		ResourceLocation dimension = level.m_46472_().m_135782_();
		Vec3 cam = event.getCamera().m_90583_();
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
		VertexConsumer vc = buffers.m_6299_(ThedullingRenderTypes.HEAL_BEAM);
		Matrix4f mat = poseStack.m_85850_().m_252922_();
		Iterator<ClientBeam> it = BEAMS.values().iterator();
		while (it.hasNext()) {
			ClientBeam beam = it.next();
			long elapsed = now - beam.startMillis;
			// Expired beams are removed through the iterator before the dimension check, so beams
			// of other dimensions also age out here.
			if (beam.isOver(elapsed)) {
				it.remove();
				continue;
			}
			if (!beam.msg.dimensionId.equals(dimension))
				continue;
			float x = (float) (beam.msg.originX - cam.f_82479_);
			// Example: originY 64, riseHeight 30, halfway through the intro gives a sphere centre
			// at 64 + 15 = 79.
			float y = (float) (beam.sphereY(elapsed) - cam.f_82480_);
			float z = (float) (beam.msg.originZ - cam.f_82481_);
			float radius = beam.sphereRadius(elapsed);
			sphere(vc, mat, x, y, z, radius, 255, 90, 40, 150);
			// The column starts at the sphere's centre height and appears only after intro time,
			// when the sphere has reached its top and full radius.
			if (elapsed >= beam.msg.introMs)
				taperedBeam(vc, mat, x, y, z, beam.msg.beamHeight, beam.msg.beamBaseRadius, beam.msg.beamTopRadius, 255, 150, 60, 170);
		}
		buffers.m_109912_(ThedullingRenderTypes.HEAL_BEAM);
	}

	private static void sphere(VertexConsumer vc, Matrix4f mat, float cx, float cy, float cz, float radius, int r, int g, int b, int a) {
		// Latitude runs from -π/2 to π/2 in LAT bands of LON quads each, so one sphere is 12 × 20
		// = 240 quads, 960 vertices.
		for (int i = 0; i < LAT; i++) {
			float p0 = (float) (Math.PI * i / LAT - Math.PI / 2);
			float p1 = (float) (Math.PI * (i + 1) / LAT - Math.PI / 2);
			for (int j = 0; j < LON; j++) {
				float t0 = (float) (Math.PI * 2 * j / LON);
				float t1 = (float) (Math.PI * 2 * (j + 1) / LON);
				vertex(vc, mat, cx, cy, cz, radius, p0, t0, r, g, b, a);
				vertex(vc, mat, cx, cy, cz, radius, p0, t1, r, g, b, a);
				vertex(vc, mat, cx, cy, cz, radius, p1, t1, r, g, b, a);
				vertex(vc, mat, cx, cy, cz, radius, p1, t0, r, g, b, a);
			}
		}
	}

	/**
	 * cos(phi) scales the horizontal circle and sin(phi) gives the height, so phi = -π/2 is the
	 * bottom pole.
	 */
	private static void vertex(VertexConsumer vc, Matrix4f mat, float cx, float cy, float cz, float radius, float phi, float theta, int r, int g, int b, int a) {
		float cos = Mth.m_14089_(phi);
		vc.m_252986_(mat, cx + cos * Mth.m_14089_(theta) * radius, cy + Mth.m_14031_(phi) * radius, cz + cos * Mth.m_14031_(theta) * radius).m_6122_(r, g, b, a).m_5752_();
	}

	/**
	 * An open frustum of LON quads: a base ring of baseRadius at cy and a top ring of topRadius at
	 * cy + height; top vertices get alpha 0 while base vertices get alpha a.
	 */
	private static void taperedBeam(VertexConsumer vc, Matrix4f mat, float cx, float cy, float cz, int height, float baseRadius, float topRadius, int r, int g, int b, int a) {
		for (int j = 0; j < LON; j++) {
			float t0 = (float) (Math.PI * 2 * j / LON);
			float t1 = (float) (Math.PI * 2 * (j + 1) / LON);
			vc.m_252986_(mat, cx + Mth.m_14089_(t0) * baseRadius, cy, cz + Mth.m_14031_(t0) * baseRadius).m_6122_(r, g, b, a).m_5752_();
			vc.m_252986_(mat, cx + Mth.m_14089_(t1) * baseRadius, cy, cz + Mth.m_14031_(t1) * baseRadius).m_6122_(r, g, b, a).m_5752_();
			vc.m_252986_(mat, cx + Mth.m_14089_(t1) * topRadius, cy + height, cz + Mth.m_14031_(t1) * topRadius).m_6122_(r, g, b, 0).m_5752_();
			vc.m_252986_(mat, cx + Mth.m_14089_(t0) * topRadius, cy + height, cz + Mth.m_14031_(t0) * topRadius).m_6122_(r, g, b, 0).m_5752_();
		}
	}

	public static final class ClientBeam {
		public final ApocalypseBeamPackets.StartMessage msg;
		public final long startMillis;

		ClientBeam(ApocalypseBeamPackets.StartMessage msg, long startMillis) {
			this.msg = msg;
			this.startMillis = startMillis;
		}

		public boolean isOver(long elapsedMs) {
			// introMs is cast to long before the add, so the sum is computed as a long and does
			// not overflow int.
			return elapsedMs >= (long) msg.introMs + msg.beamMs;
		}

		/**
		 * Intro progress 0..1; 1 once the intro is over (or when there is none).
		 */
		public float introProgress(long elapsedMs) {
			// An intro of zero or less counts as finished at once, which also avoids dividing by
			// zero; otherwise the ratio is clamped to 0..1. Example: introMs 2000 and elapsed 500
			// give 0.25.
			return msg.introMs <= 0 ? 1.0F : Mth.m_14036_((float) elapsedMs / msg.introMs, 0.0F, 1.0F);
		}

		public double sphereY(long elapsedMs) {
			return msg.originY + msg.riseHeight * introProgress(elapsedMs);
		}

		public float sphereRadius(long elapsedMs) {
			// Example: maxSphereRadius 8 at progress 0.25 gives a radius of 2.
			return msg.maxSphereRadius * introProgress(elapsedMs);
		}
	}
}
