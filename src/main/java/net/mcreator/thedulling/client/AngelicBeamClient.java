/*
 * Keeps the client's copy of angelic beams keyed by id, fed by handleSpawn and handleRemove from
 * AngelicBeamPackets messages, and ages and draws them from two client events. At each client tick
 * end every beam ages by one and is dropped once its age reaches intro + hold + outro ticks. Each
 * render pass after particles draws the beams of the current dimension as two nested open
 * cylinders spanning the level's full height, with a width that follows ClientBeam.scale.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.AngelicBeamManager;
import net.mcreator.thedulling.AngelicBeamPackets;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Client copies of the angelic beams the server announced: created or resumed by a spawn packet,
 * dropped by a remove packet or when their lifetime (intro + hold + outro) runs out, and drawn as
 * vertical columns over the full build height.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class AngelicBeamClient {
	/**
	 * A spawn with an id that is already present replaces that beam, age included.
	 */
	private static final Map<UUID, ClientBeam> BEAMS = new LinkedHashMap<>();
	/**
	 * Side quads per cylinder; each covers 360 / 20 = 18 degrees.
	 */
	private static final int RADIAL_SEGMENTS = 20;

	public static void handleSpawn(AngelicBeamPackets.SpawnMessage msg) {
		// ageTicks comes from the message, so a beam announced part way through its life resumes
		// at that point instead of restarting.
		BEAMS.put(msg.id, new ClientBeam(msg.id, msg.dimensionId, msg.x, msg.y, msg.z, msg.radius, msg.holdTicks, msg.ageTicks));
	}

	public static void handleRemove(AngelicBeamPackets.RemoveMessage msg) {
		BEAMS.remove(msg.id);
	}

	public static Collection<ClientBeam> beams() {
		// Returns the map's live values view, which changes as beams are added, aged out or
		// removed.
		return BEAMS.values();
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase counts, so age rises by exactly one per client tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		Iterator<ClientBeam> it = BEAMS.values().iterator();
		while (it.hasNext()) {
			ClientBeam beam = it.next();
			beam.ageTicks++;
			// A beam leaves the map on the tick its age reaches the total, the age at which scale
			// has fallen to 0.
			if (beam.ageTicks >= beam.totalLifetime())
				it.remove();
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Draws only in the AFTER_PARTICLES stage and skips all work when no beams exist.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || BEAMS.isEmpty())
			return;
		Minecraft mc = Minecraft.m_91087_();
		ClientLevel level = mc.f_91073_;
		if (level == null)
			return;
		ResourceLocation dimension = level.m_46472_().m_135782_();
		Vec3 cam = event.getCamera().m_90583_();
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
		// All beams share one HEAL_BEAM buffer, flushed once by m_109912_ after the loop.
		VertexConsumer vc = buffers.m_6299_(ThedullingRenderTypes.HEAL_BEAM);
		Matrix4f mat = poseStack.m_85850_().m_252922_();
		// Column ends are the level's m_141937_ and m_151558_ heights made camera-relative; the
		// beam's own y is not used for drawing.
		float bottom = (float) (level.m_141937_() - cam.f_82480_);
		float top = (float) (level.m_151558_() - cam.f_82480_);
		for (ClientBeam beam : BEAMS.values()) {
			if (!beam.dimensionId.equals(dimension))
				continue;
			float scale = beam.scale(event.getPartialTick());
			// A width of zero or less draws nothing for this frame.
			if (scale <= 0.0F)
				continue;
			float cx = (float) (beam.x - cam.f_82479_);
			float cz = (float) (beam.z - cam.f_82481_);
			// A bright narrow core inside a fainter wide shell.
			cylinder(vc, mat, cx, cz, bottom, top, beam.radius * scale, 255, 240, 170, (int) (90 * scale));
			// The inner column is 0.45 of the radius. Example: radius 4 at scale 0.5 gives an
			// outer shell of 2 blocks at alpha 45 and a core of 0.9 blocks at alpha 100.
			cylinder(vc, mat, cx, cz, bottom, top, beam.radius * 0.45F * scale, 255, 255, 235, (int) (200 * scale));
		}
		buffers.m_109912_(ThedullingRenderTypes.HEAL_BEAM);
	}

	/**
	 * Emits RADIAL_SEGMENTS quads of four vertices, bottom edge then top edge in reverse order,
	 * forming an open tube without caps; each vertex carries only position and colour.
	 */
	private static void cylinder(VertexConsumer vc, Matrix4f mat, float cx, float cz, float bottom, float top, float radius, int r, int g, int b, int a) {
		for (int i = 0; i < RADIAL_SEGMENTS; i++) {
			// Segment i spans 2πi/20 to 2π(i+1)/20, so the last segment ends at 2π and the tube
			// closes on its start.
			float a0 = (float) (Math.PI * 2.0 * i / RADIAL_SEGMENTS);
			float a1 = (float) (Math.PI * 2.0 * (i + 1) / RADIAL_SEGMENTS);
			float x0 = cx + Mth.m_14089_(a0) * radius;
			float z0 = cz + Mth.m_14031_(a0) * radius;
			float x1 = cx + Mth.m_14089_(a1) * radius;
			float z1 = cz + Mth.m_14031_(a1) * radius;
			vc.m_252986_(mat, x0, bottom, z0).m_6122_(r, g, b, a).m_5752_();
			vc.m_252986_(mat, x1, bottom, z1).m_6122_(r, g, b, a).m_5752_();
			vc.m_252986_(mat, x1, top, z1).m_6122_(r, g, b, a).m_5752_();
			vc.m_252986_(mat, x0, top, z0).m_6122_(r, g, b, a).m_5752_();
		}
	}

	public static final class ClientBeam {
		public final UUID id;
		public final ResourceLocation dimensionId;
		public final double x, y, z;
		public final float radius;
		public final int holdTicks;
		public int ageTicks;

		ClientBeam(UUID id, ResourceLocation dimensionId, double x, double y, double z, float radius, int holdTicks, int ageTicks) {
			this.id = id;
			this.dimensionId = dimensionId;
			this.x = x;
			this.y = y;
			this.z = z;
			this.radius = radius;
			this.holdTicks = holdTicks;
			this.ageTicks = ageTicks;
		}

		/**
		 * The same sum of phases that scale walks through, so removal and the end of the outro
		 * coincide.
		 */
		public int totalLifetime() {
			return AngelicBeamManager.INTRO_TICKS + holdTicks + AngelicBeamManager.OUTRO_TICKS;
		}

		/**
		 * Width factor: grows 0..1 over the intro, holds at 1, shrinks back to 0 over the outro.
		 */
		public float scale(float partialTick) {
			float age = ageTicks + partialTick;
			// Example, if INTRO_TICKS were 20: age 5 with partial tick 0.5 gives 5.5 / 20 = 0.275.
			if (age < AngelicBeamManager.INTRO_TICKS)
				return age / AngelicBeamManager.INTRO_TICKS;
			float outroStart = AngelicBeamManager.INTRO_TICKS + holdTicks;
			if (age < outroStart)
				return 1.0F;
			// Clamped so that partial ticks past the outro give 0 instead of a negative width.
			return Mth.m_14036_(1.0F - (age - outroStart) / AngelicBeamManager.OUTRO_TICKS, 0.0F, 1.0F);
		}
	}
}
