/*
 * Keeps a client-side copy of dark energy orbs reported by sync packets and draws each one as four
 * nested translucent spheres at its origin. handleSync creates or refreshes an entry keyed by the
 * orb's UUID and stamps it with a local tick counter. An entry is dropped by handleRemove, by
 * logout, when no level is loaded, after more than six ticks without a sync, or once its age
 * reaches intro + firing + outro. During the after-particles stage, orbs in the current dimension
 * are drawn with an alpha that fades in over the intro and out over the outro. The vertex
 * positions come from unit-sphere tables built once in the static initializer.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.network.DarkEnergyAttackPackets;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class DarkEnergyAttackClient {

	/**
	 * Insertion order is kept, so orbs render in the order they were first synced.
	 */
	private static final Map<UUID, ClientOrb> ACTIVE = new LinkedHashMap<>();
	/**
	 * Counts client ticks only to measure how long ago each orb was last synced.
	 */
	private static int clientTick = 0;

	private static final int SPHERE_LAT_SEGMENTS = 14;
	private static final int SPHERE_LON_SEGMENTS = 24;
	/**
	 * Indexed [lat][lon] with one extra row and column: row 14 is the top pole and column 24 (θ =
	 * 2π) repeats column 0, so quads can read lat + 1 and lon + 1 without wrapping.
	 */
	private static final float[][] SPHERE_X = new float[SPHERE_LAT_SEGMENTS + 1][SPHERE_LON_SEGMENTS + 1];
	private static final float[][] SPHERE_Y = new float[SPHERE_LAT_SEGMENTS + 1][SPHERE_LON_SEGMENTS + 1];
	private static final float[][] SPHERE_Z = new float[SPHERE_LAT_SEGMENTS + 1][SPHERE_LON_SEGMENTS + 1];

	// 515 is GL_LEQUAL
	private static final RenderType DARK_ENERGY_RENDER = RenderType.m_173215_("thedulling:dark_energy_sphere", DefaultVertexFormat.f_85815_,
			VertexFormat.Mode.QUADS, 512, false, true,
			RenderType.CompositeState.m_110628_().m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
					.m_110685_(new RenderStateShard.TransparencyStateShard("dark_energy_transparency", () -> {
						// Standard alpha blending is switched on only while this batch draws; the
						// same state also turns off culling and depth writes, so nested shells
						// don't hide one another through the depth buffer.
						RenderSystem.enableBlend();
						RenderSystem.defaultBlendFunc();
					}, () -> {
						RenderSystem.disableBlend();
					})).m_110661_(new RenderStateShard.CullStateShard(false)).m_110663_(new RenderStateShard.DepthTestStateShard("lequal", 515))
					.m_110687_(new RenderStateShard.WriteMaskStateShard(true, false)).m_110691_(false));

	static {
		for (int lat = 0; lat <= SPHERE_LAT_SEGMENTS; lat++) {
			float v = lat / (float) SPHERE_LAT_SEGMENTS;
			float phi = (float) Math.PI * v - ((float) Math.PI * 0.5F);
			float cosPhi = Mth.m_14089_(phi);
			float sinPhi = Mth.m_14031_(phi);

			for (int lon = 0; lon <= SPHERE_LON_SEGMENTS; lon++) {
				float u = lon / (float) SPHERE_LON_SEGMENTS;
				float theta = ((float) Math.PI * 2.0F) * u;
				SPHERE_X[lat][lon] = cosPhi * Mth.m_14089_(theta);
				SPHERE_Y[lat][lon] = sinPhi;
				SPHERE_Z[lat][lon] = cosPhi * Mth.m_14031_(theta);
			}
		}
	}

	/**
	 * Every field is overwritten from the message each time, and ageTicks changes only here, so
	 * between syncs rendering moves forward only by the partial tick.
	 */
	public static void handleSync(DarkEnergyAttackPackets.SyncMessage msg) {
		ClientOrb orb = ACTIVE.get(msg.id);
		if (orb == null) {
			orb = new ClientOrb(msg.id);
			ACTIVE.put(msg.id, orb);
		}

		orb.dimensionId = msg.dimensionId;
		orb.originX = msg.originX;
		orb.originY = msg.originY;
		orb.originZ = msg.originZ;
		orb.ageTicks = msg.ageTicks;
		orb.introTicks = msg.introTicks;
		orb.firingTicks = msg.firingTicks;
		orb.outroTicks = msg.outroTicks;
		orb.sphereRadius = msg.sphereRadius;
		// Refreshing this stamp keeps the orb alive; for example, an orb last seen at tick 100 is
		// removed at tick 107.
		orb.lastSeenTick = clientTick;
	}

	public static void handleRemove(DarkEnergyAttackPackets.RemoveMessage msg) {
		ACTIVE.remove(msg.id);
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}

		clientTick++;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null) {
			// Without a level there is nothing to draw into, so all tracked orbs are discarded
			// rather than kept stale.
			ACTIVE.clear();
			return;
		}

		// Drop orbs that stopped syncing or have finished their full lifecycle.
		Iterator<ClientOrb> it = ACTIVE.values().iterator();
		while (it.hasNext()) {
			ClientOrb orb = it.next();
			if (clientTick - orb.lastSeenTick > 6 || orb.ageTicks >= orb.introTicks + orb.firingTicks + orb.outroTicks) {
				it.remove();
			}
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		ACTIVE.clear();
	}

	@SubscribeEvent
	public static void onRenderLevelStage(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
			return;
		}

		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || ACTIVE.isEmpty()) {
			return;
		}

		ResourceLocation currentDim = mc.f_91073_.m_46472_().m_135782_();
		Vec3 cam = event.getCamera().m_90583_();
		float partialTick = event.getPartialTick();
		PoseStack poseStack = event.getPoseStack();
		// A separate buffer source is built over the Tesselator's builder, and it is drawn at the
		// end of this method.
		MultiBufferSource.BufferSource bufferSource = MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_());
		VertexConsumer vc = bufferSource.m_6299_(DARK_ENERGY_RENDER);

		for (ClientOrb orb : ACTIVE.values()) {
			// Orbs synced for another dimension stay tracked but are not drawn.
			if (!currentDim.equals(orb.dimensionId)) {
				continue;
			}

			renderOrb(poseStack, vc, orb, cam, partialTick);
		}

		bufferSource.m_109911_();
	}

	private static void renderOrb(PoseStack poseStack, VertexConsumer vc, ClientOrb orb, Vec3 cam, float partialTick) {
		float visualAge = orb.ageTicks + partialTick;
		float alphaMul = currentAlpha(orb, visualAge);
		if (alphaMul <= 0.001F) {
			return;
		}

		// Radius swings ±10% around the synced sphereRadius.
		float pulse = 1.0F + 0.1F * Mth.m_14031_(visualAge * 2.2F);
		float radius = (float) orb.sphereRadius * pulse;

		poseStack.m_85836_();
		// Translating to the orb's camera-relative origin lets the shells use the unit tables
		// directly, scaled only by radius.
		poseStack.m_85837_(orb.originX - cam.f_82479_, orb.originY - cam.f_82480_, orb.originZ - cam.f_82481_);
		Matrix4f mat = poseStack.m_85850_().m_252922_();

		// From outside in, the shells go from faint purple to nearly opaque black (alpha 52 → 238
		// at full strength).
		renderSphereShell(mat, vc, radius, 175, 40, 255, scaledAlpha(52, alphaMul));
		renderSphereShell(mat, vc, radius * 0.8F, 130, 0, 215, scaledAlpha(96, alphaMul));
		renderSphereShell(mat, vc, radius * 0.56F, 0, 0, 0, scaledAlpha(170, alphaMul));
		renderSphereShell(mat, vc, radius * 0.34F, 0, 0, 0, scaledAlpha(238, alphaMul));

		poseStack.m_85849_();
	}

	private static void renderSphereShell(Matrix4f mat, VertexConsumer vc, float radius, int r, int g, int b, int a) {
		// Each shell is 14 × 24 = 336 quads, each emitted twice, so 2688 vertices per shell and
		// four shells per orb.
		for (int lat = 0; lat < SPHERE_LAT_SEGMENTS; lat++) {
			for (int lon = 0; lon < SPHERE_LON_SEGMENTS; lon++) {
				float x1 = SPHERE_X[lat][lon] * radius;
				float y1 = SPHERE_Y[lat][lon] * radius;
				float z1 = SPHERE_Z[lat][lon] * radius;

				float x2 = SPHERE_X[lat + 1][lon] * radius;
				float y2 = SPHERE_Y[lat + 1][lon] * radius;
				float z2 = SPHERE_Z[lat + 1][lon] * radius;

				float x3 = SPHERE_X[lat + 1][lon + 1] * radius;
				float y3 = SPHERE_Y[lat + 1][lon + 1] * radius;
				float z3 = SPHERE_Z[lat + 1][lon + 1] * radius;

				float x4 = SPHERE_X[lat][lon + 1] * radius;
				float y4 = SPHERE_Y[lat][lon + 1] * radius;
				float z4 = SPHERE_Z[lat][lon + 1] * radius;

				addDoubleSidedQuad(vc, mat, x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4, r, g, b, a);
			}
		}
	}

	private static float currentAlpha(ClientOrb orb, float visualAge) {
		// The +1 makes the first frame already partly visible: with an intro of 10, visualAge 0.5
		// gives 0.15; a non-positive intro skips the division.
		if (visualAge < orb.introTicks) {
			if (orb.introTicks <= 0) {
				return 1.0F;
			}
			return Mth.m_14036_((visualAge + 1.0F) / orb.introTicks, 0.0F, 1.0F);
		}

		int outroStart = orb.introTicks + orb.firingTicks;
		if (visualAge >= outroStart) {
			if (orb.outroTicks <= 0) {
				return 0.0F;
			}
			// Example: intro 10, firing 20 and outro 10 put outroStart at 30, so visualAge 34
			// gives t = 0.5 and alpha 0.5; a non-positive outro hides the orb as soon as firing
			// ends.
			float t = (visualAge - outroStart + 1.0F) / orb.outroTicks;
			return Mth.m_14036_(1.0F - t, 0.0F, 1.0F);
		}

		return 1.0F;
	}

	private static int scaledAlpha(int alpha, float alphaMul) {
		// Rounds and then clamps to 0–255; for example, 238 at 0.5 becomes 119.
		return Mth.m_14045_(Math.round(alpha * alphaMul), 0, 255);
	}

	/**
	 * Emits the quad and then its reversed-winding copy, so each face is wound both ways.
	 */
	private static void addDoubleSidedQuad(VertexConsumer vc, Matrix4f mat, float x1, float y1, float z1, float x2, float y2, float z2, float x3,
			float y3, float z3, float x4, float y4, float z4, int r, int g, int b, int a) {
		vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, a).m_5752_();

		vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
		vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
	}

	/**
	 * Fields mirror the last sync message, except lastSeenTick, which holds the local clientTick
	 * value at the time it arrived.
	 */
	private static class ClientOrb {

		final UUID id;
		ResourceLocation dimensionId;
		double originX;
		double originY;
		double originZ;
		int ageTicks;
		int introTicks;
		int firingTicks;
		int outroTicks;
		double sphereRadius;
		int lastSeenTick;

		ClientOrb(UUID id) {
			this.id = id;
		}
	}
}
