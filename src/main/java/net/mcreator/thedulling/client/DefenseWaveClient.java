/*
 * Plays a two-phase wave effect at fixed world positions on the client, grouped by dimension and
 * timed against world game time. handleStart registers an effect and replaces any entry with the
 * same id in that dimension. onClientTick prunes expired effects in the current dimension only.
 * onRenderLevelStage draws collapsing tori for the first 20 ticks, then expanding, fading spheres
 * until tick 41. Geometry turns those shapes into triangles written into the TRIANGLES-mode type
 * from DefenseWaveRenderType.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DefenseWaveClient {

	/**
	 * Only the current dimension's list is pruned or drawn, so effects started in other dimensions
	 * wait here until the player is back there or the world is gone.
	 */
	private static final Map<ResourceLocation, List<ActiveFx>> ACTIVE_BY_DIMENSION = new HashMap<>();

	private DefenseWaveClient() {}

	public static void handleStart(UUID id, ResourceLocation dimensionId, Vec3 origin, long startGameTime) {
		List<ActiveFx> list = ACTIVE_BY_DIMENSION.computeIfAbsent(dimensionId, k -> new ArrayList<>());
		// Re-sending an id restarts its effect with the new origin and start time; the same id in
		// another dimension's list is left alone.
		list.removeIf(fx -> fx.id.equals(id));
		list.add(new ActiveFx(id, dimensionId, origin, startGameTime));
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;

		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null) {
			// Without a world, every dimension's effects are dropped.
			ACTIVE_BY_DIMENSION.clear();
			return;
		}

		ResourceLocation dim = mc.f_91073_.m_46472_().m_135782_();
		List<ActiveFx> list = ACTIVE_BY_DIMENSION.get(dim);
		if (list == null || list.isEmpty())
			return;

		long now = mc.f_91073_.m_46467_();
		// Effects more than 42 ticks past their start are removed; rendering already stops after
		// 41. A start time later than the world clock is kept until it ages out.
		list.removeIf(fx -> now - fx.startGameTime > 42L);

		if (list.isEmpty()) {
			// Empty lists are removed so the map does not keep keys for finished dimensions.
			ACTIVE_BY_DIMENSION.remove(dim);
		}
	}

	@SubscribeEvent
	public static void onRenderLevelStage(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
			return;

		Minecraft mc = Minecraft.m_91087_();
		// Drawing also stops while m_91104_ returns true, but ticking still prunes.
		if (mc.f_91073_ == null || mc.m_91104_())
			return;

		ResourceLocation dim = mc.f_91073_.m_46472_().m_135782_();
		List<ActiveFx> list = ACTIVE_BY_DIMENSION.get(dim);
		if (list == null || list.isEmpty())
			return;

		Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
		PoseStack poseStack = event.getPoseStack();

		MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
		VertexConsumer vc = buffer.m_6299_(DefenseWaveRenderType.wave());

		for (ActiveFx fx : list) {
			// Age is world ticks since start plus the partial tick. A negative age (start time
			// ahead of the world clock) is skipped, not clamped.
			float age = (mc.f_91073_.m_46467_() - fx.startGameTime) + event.getPartialTick();
			if (age < 0f || age > 41.0f)
				continue;

			poseStack.m_85836_();
			// Each effect is placed at its origin relative to the camera and popped afterwards, so
			// effects do not offset each other.
			poseStack.m_85837_(fx.origin.f_82479_ - cam.f_82479_, fx.origin.f_82480_ - cam.f_82480_, fx.origin.f_82481_ - cam.f_82481_);

			// Example: age 25.5 draws the blast with blastAge 5.5.
			if (age < 20.0f) {
				renderTelegraph(poseStack, vc, age);
			} else {
				renderBlast(poseStack, vc, age - 20.0f);
			}

			poseStack.m_85849_();
		}

		buffer.m_109912_(DefenseWaveRenderType.wave());
	}

	private static void renderTelegraph(PoseStack poseStack, VertexConsumer vc, float telegraphAge) {
		float t = Mth.m_14036_(telegraphAge / 20.0f, 0f, 1f);

		// Ringler içeri çöker
		float implode = easeOutCubic(t);
		// The ring radius shrinks from 24 to 0. Example: t 0.5 gives implode 0.875 and radius 3.
		float radius = 24.0f * (1.0f - implode);

		// Fade-in completes at t 0.22, about 4.4 ticks, and is squared for a soft start: t 0.11
		// gives 0.5, so alphaMul is 0.25.
		float fadeIn = Mth.m_14036_(t / 0.22f, 0f, 1f);
		float alphaMul = fadeIn * fadeIn;

		float tubeRadius = 0.5f;

		// Three tori share a ring radius, with tubes thinning from 0.5 toward 0.17 and turning
		// whiter and more opaque. The int casts truncate, so alpha is 0 on the first frame and
		// renderTorus skips it.
		Geometry.renderTorus(poseStack, vc, radius, tubeRadius, 72, 18, 170, 10, 10, (int) (120 * alphaMul));
		Geometry.renderTorus(poseStack, vc, radius, tubeRadius * 0.68f, 72, 18, 230, 45, 45, (int) (145 * alphaMul));
		Geometry.renderTorus(poseStack, vc, radius, tubeRadius * 0.34f, 72, 18, 255, 255, 255, (int) (185 * alphaMul));
	}

	private static void renderBlast(PoseStack poseStack, VertexConsumer vc, float blastAge) {
		float t = Mth.m_14036_(blastAge / 20.0f, 0f, 1f);
		float eased = easeOutCubic(t);
		// The sphere radius grows from 0 to 9. Example: t 0.5 gives eased 0.875 and radius 7.875.
		float radius = 9.0f * eased;

		// Quadratic fade: t 0.5 gives 0.25, so the outer shell's alpha is (int) 23.75 = 23.
		float fadeCurve = (1.0f - t) * (1.0f - t);

		// The nested shells shrink inward while getting brighter and more opaque. At blastAge 0
		// the radius is 0, so renderSphere emits nothing.
		Geometry.renderSphere(poseStack, vc, radius, 18, 32, 150, 12, 12, (int) (95 * fadeCurve));
		Geometry.renderSphere(poseStack, vc, radius * 0.82f, 18, 32, 215, 36, 36, (int) (120 * fadeCurve));
		Geometry.renderSphere(poseStack, vc, radius * 0.62f, 16, 28, 255, 88, 88, (int) (145 * fadeCurve));
		Geometry.renderSphere(poseStack, vc, radius * 0.42f, 14, 24, 255, 255, 255, (int) (180 * fadeCurve));
	}

	/**
	 * Computes 1 − (1 − t)³ with t clamped to 0..1; t 0.5 gives 0.875.
	 */
	private static float easeOutCubic(float t) {
		t = Mth.m_14036_(t, 0f, 1f);
		float inv = 1f - t;
		return 1f - inv * inv * inv;
	}

	private static final class ActiveFx {
		private final UUID id;
		private final ResourceLocation dimensionId;
		private final Vec3 origin;
		private final long startGameTime;

		private ActiveFx(UUID id, ResourceLocation dimensionId, Vec3 origin, long startGameTime) {
			this.id = id;
			this.dimensionId = dimensionId;
			this.origin = origin;
			this.startGameTime = startGameTime;
		}
	}

	private static final class Geometry {
		/**
		 * Latitude bands run from -π/2 to π/2 and slices around the full circle, giving two
		 * triangles per cell. Shells at or below 0.001 radius, or with no alpha, are skipped.
		 */
		private static void renderSphere(PoseStack poseStack, VertexConsumer vc, float radius, int stacks, int slices, int r, int g, int b, int a) {
			if (radius <= 0.001f || a <= 0)
				return;

			Matrix4f mat = poseStack.m_85850_().m_252922_();

			for (int i = 0; i < stacks; i++) {
				float v0 = (float) i / (float) stacks;
				float v1 = (float) (i + 1) / (float) stacks;

				float phi0 = (v0 - 0.5f) * 3.1415927f;
				float phi1 = (v1 - 0.5f) * 3.1415927f;

				float y0 = Mth.m_14031_(phi0) * radius;
				float y1 = Mth.m_14031_(phi1) * radius;

				float r0 = Mth.m_14089_(phi0) * radius;
				float r1 = Mth.m_14089_(phi1) * radius;

				for (int j = 0; j < slices; j++) {
					float u0 = (float) j / (float) slices;
					float u1 = (float) (j + 1) / (float) slices;

					float th0 = u0 * 6.2831855f;
					float th1 = u1 * 6.2831855f;

					Vector3f p00 = new Vector3f(Mth.m_14089_(th0) * r0, y0, Mth.m_14031_(th0) * r0);
					Vector3f p10 = new Vector3f(Mth.m_14089_(th1) * r0, y0, Mth.m_14031_(th1) * r0);
					Vector3f p11 = new Vector3f(Mth.m_14089_(th1) * r1, y1, Mth.m_14031_(th1) * r1);
					Vector3f p01 = new Vector3f(Mth.m_14089_(th0) * r1, y1, Mth.m_14031_(th0) * r1);

					addQuad(mat, vc, p00, p10, p11, p01, r, g, b, a);
				}
			}
		}

		private static void renderTorus(PoseStack poseStack, VertexConsumer vc, float majorRadius, float minorRadius, int majorSegments, int minorSegments, int r, int g, int b, int a) {
			// Only the tube radius and alpha are checked, so a torus whose majorRadius has shrunk
			// to 0 at the end of the telegraph is still drawn, folded around the origin.
			if (minorRadius <= 0.001f || a <= 0)
				return;

			Matrix4f mat = poseStack.m_85850_().m_252922_();

			for (int i = 0; i < majorSegments; i++) {
				float u0 = (float) i / (float) majorSegments * 6.2831855f;
				float u1 = (float) (i + 1) / (float) majorSegments * 6.2831855f;

				for (int j = 0; j < minorSegments; j++) {
					float v0 = (float) j / (float) minorSegments * 6.2831855f;
					float v1 = (float) (j + 1) / (float) minorSegments * 6.2831855f;

					Vector3f p00 = torusPoint(majorRadius, minorRadius, u0, v0);
					Vector3f p10 = torusPoint(majorRadius, minorRadius, u1, v0);
					Vector3f p11 = torusPoint(majorRadius, minorRadius, u1, v1);
					Vector3f p01 = torusPoint(majorRadius, minorRadius, u0, v1);

					addQuad(mat, vc, p00, p10, p11, p01, r, g, b, a);
				}
			}
		}

		private static Vector3f torusPoint(float majorRadius, float minorRadius, float u, float v) {
			float cosU = Mth.m_14089_(u);
			float sinU = Mth.m_14031_(u);

			float cosV = Mth.m_14089_(v);
			float sinV = Mth.m_14031_(v);

			// ring is the distance from the vertical axis: the major radius pushed in or out by
			// the tube's cosine.
			float ring = majorRadius + minorRadius * cosV;

			float x = ring * cosU;
			float y = minorRadius * sinV;
			float z = ring * sinU;

			return new Vector3f(x, y, z);
		}

		/**
		 * Splits the quad along its p00–p11 diagonal into two triangles, matching the TRIANGLES
		 * mode of the render type; each triangle is emitted with a single winding.
		 */
		private static void addQuad(Matrix4f mat, VertexConsumer vc, Vector3f p00, Vector3f p10, Vector3f p11, Vector3f p01, int r, int g, int b, int a) {
			addTri(mat, vc, p00, p10, p11, r, g, b, a);
			addTri(mat, vc, p00, p11, p01, r, g, b, a);
		}

		private static void addTri(Matrix4f mat, VertexConsumer vc, Vector3f p0, Vector3f p1, Vector3f p2, int r, int g, int b, int a) {
			vc.m_252986_(mat, p0.x, p0.y, p0.z).m_6122_(r, g, b, a).m_5752_();
			vc.m_252986_(mat, p1.x, p1.y, p1.z).m_6122_(r, g, b, a).m_5752_();
			vc.m_252986_(mat, p2.x, p2.y, p2.z).m_6122_(r, g, b, a).m_5752_();
		}
	}

	private static final class DefenseWaveRenderType extends RenderType {
		/**
		 * The render type is built once and reused. TRIANGLES mode matches addTri's three-vertex
		 * groups, and 262144 is the buffer size passed to the builder.
		 */
		private static final RenderType WAVE = RenderType.m_173215_(
				"thedulling_defense_wave",
				DefaultVertexFormat.f_85815_,
				VertexFormat.Mode.TRIANGLES,
				262144,
				false,
				true,
				RenderType.CompositeState.m_110628_()
						.m_173292_(f_173104_)
						.m_173290_(f_110147_)
						.m_110685_(f_110139_)
						.m_110661_(f_110110_)
						.m_110671_(f_110153_)
						.m_110663_(f_110113_)
						.m_110687_(f_110115_)
						.m_110691_(false)
		);

		/**
		 * The class is used only for its static WAVE field, whose builder call refers to the state
		 * fields it inherits from RenderType; this constructor is not called here.
		 */
		private DefenseWaveRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
			super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
		}

		private static RenderType wave() {
			return WAVE;
		}
	}
}
