/*
 * Draws client-side white charge-up spheres around entities and fading beam cylinders between two
 * points, both held in static lists that last only as long as their tick durations. Callers queue
 * effects through addOrRestartCharge and addBeam. onClientTick ages every instance once per client
 * tick and drops expired ones. onRenderLevelStage draws what remains after translucent blocks,
 * smoothing each age with the partial tick. All geometry is built in world coordinates under a
 * camera-relative translation and sent to one HEAL_BEAM buffer, which is drawn at the end of the
 * stage.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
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
public class CursebringerBeamVfxRenderer {

	/**
	 * Shared between the add/remove methods, the tick handler that ages and prunes them, and the
	 * render handler that reads them.
	 */
	private static final List<ChargeInstance> CHARGES = new ArrayList<>();
	private static final List<BeamInstance> BEAMS = new ArrayList<>();

	private CursebringerBeamVfxRenderer() {
	}

	/**
	 * Keeps at most one charge per entity id: a repeat call resets the existing charge's age and
	 * duration instead of stacking a second sphere set.
	 */
	public static void addOrRestartCharge(int entityId, int durationTicks) {
		for (ChargeInstance inst : CHARGES) {
			if (inst.entityId == entityId) {
				inst.age = 0;
				inst.durationTicks = durationTicks;
				return;
			}
		}
		CHARGES.add(new ChargeInstance(entityId, durationTicks));
	}

	public static void removeCharge(int entityId) {
		CHARGES.removeIf(inst -> inst.entityId == entityId);
	}

	/**
	 * Non-positive durations are dropped here, which keeps the later age / durationTicks division
	 * in renderBeam positive and non-zero.
	 */
	public static void addBeam(Vec3 from, Vec3 to, int durationTicks) {
		if (durationTicks <= 0) {
			return;
		}
		BEAMS.add(new BeamInstance(from, to, durationTicks));
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase counts, so each instance ages exactly one step per client tick.
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		Iterator<ChargeInstance> cIt = CHARGES.iterator();
		while (cIt.hasNext()) {
			ChargeInstance inst = cIt.next();
			inst.age++;
			// An instance is drawn at ages 0 through durationTicks and removed once its age
			// reaches durationTicks + 1, so a duration of 10 gives 11 ticks of life.
			if (inst.age > inst.durationTicks) {
				cIt.remove();
			}
		}
		Iterator<BeamInstance> bIt = BEAMS.iterator();
		while (bIt.hasNext()) {
			BeamInstance inst = bIt.next();
			inst.age++;
			if (inst.age > inst.durationTicks) {
				bIt.remove();
			}
		}
	}

	/**
	 * A level is required because charges look up their entity by id; with nothing queued, no
	 * buffer is requested at all.
	 */
	@SubscribeEvent
	public static void onRenderLevelStage(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
			return;
		}
		Minecraft mc = Minecraft.m_91087_();
		ClientLevel level = mc.f_91073_;
		if (level == null) {
			return;
		}
		if (CHARGES.isEmpty() && BEAMS.isEmpty()) {
			return;
		}

		PoseStack poseStack = event.getPoseStack();
		Vec3 cam = event.getCamera().m_90583_();
		float partialTick = event.getPartialTick();
		MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
		VertexConsumer vc = buffer.m_6299_(ThedullingRenderTypes.HEAL_BEAM);

		poseStack.m_85836_();
		// Shifting by the negative camera position lets every helper pass world coordinates
		// straight to the vertex calls; the push/pop pair keeps this shift out of later rendering.
		poseStack.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

		for (ChargeInstance inst : CHARGES) {
			renderCharge(level, inst, partialTick, poseStack, vc);
		}
		for (BeamInstance inst : BEAMS) {
			renderBeam(inst, partialTick, poseStack, vc);
		}

		poseStack.m_85849_();
		buffer.m_109912_(ThedullingRenderTypes.HEAL_BEAM);
	}

	/**
	 * Charges whose entity is missing or no longer alive are skipped but not removed; they still
	 * expire through onClientTick.
	 */
	private static void renderCharge(ClientLevel level, ChargeInstance inst, float partialTick, PoseStack poseStack, VertexConsumer vc) {
		Entity entity = level.m_6815_(inst.entityId);
		if (entity == null || !entity.m_6084_()) {
			return;
		}

		// The sphere is centred at 65% of the entity's height, using a position smoothed between
		// ticks so it follows the entity without stepping.
		Vec3 center = lerpPos(entity, partialTick).m_82520_(0.0, entity.m_20206_() * 0.65, 0.0);
		float age = inst.age + partialTick;

		// A new contracting pulse starts every 8 ticks and lives for 16 ticks.
		for (int spawnOffset = 0; spawnOffset <= inst.durationTicks; spawnOffset += 8) {
			// Example: at age 20, the pulse from offset 0 (local 20) is skipped, while offsets 8
			// (local 12) and 16 (local 4) both draw, so up to three pulses overlap.
			float local = age - spawnOffset;
			if (local < 0.0F || local > 16.0F) {
				continue;
			}

			float progress = local / 16.0F; // 0 -> 1
			float fadeIn = Mth.m_14036_(local / 4.0F, 0.0F, 1.0F);
			// Fades in over local 0–4 and out over local 9–16; at local 12 this gives 1 × (1 −
			// 3/7) ≈ 0.571, so the shells get alphas 5, 9 and 13 after int truncation.
			float fadeOut = 1.0F - Mth.m_14036_((local - 9.0F) / 7.0F, 0.0F, 1.0F);
			float alpha = fadeIn * fadeOut;
			// The outer radius shrinks from 2.1 to 0.18 over the pulse; at progress 0.75 it is 2.1
			// − 0.75 × 1.92 = 0.66, with the middle and inner shells at fixed fractions of it.
			float radiusOuter = Mth.m_14179_(progress, 2.1F, 0.18F);
			float radiusMid = radiusOuter * 0.74F;
			float radiusInner = radiusOuter * 0.48F;

			drawSphereShell(vc, poseStack, center, radiusOuter, 255, 255, 255, (int) (10.0F * alpha));
			drawSphereShell(vc, poseStack, center, radiusMid, 255, 255, 255, (int) (16.0F * alpha));
			drawSphereShell(vc, poseStack, center, radiusInner, 255, 255, 255, (int) (24.0F * alpha));
		}

		// Pulsing core that grows as the charge nears completion.
		float life = (inst.durationTicks <= 0) ? 1.0F : Mth.m_14036_(age / inst.durationTicks, 0.0F, 1.0F);
		// The wobble uses the entity's own tick count rather than the charge age, so the core
		// radius ranges from 0.09 to 0.24.
		float coreRadius = 0.14F + 0.05F * (float) Math.sin((entity.f_19797_ + partialTick) * 0.55F) + 0.05F * life;
		drawSphereShell(vc, poseStack, center, coreRadius, 255, 255, 255, 70);
	}

	private static void renderBeam(BeamInstance inst, float partialTick, PoseStack poseStack, VertexConsumer vc) {
		float age = inst.age + partialTick;
		float progress = age / inst.durationTicks;
		// At age == durationTicks the beam is still listed but progress reaches 1, so it is hidden
		// for that last tick.
		if (progress >= 1.0F) {
			return;
		}

		float alpha;
		// The alpha ramps up over the first 25%, stays full until 70%, then falls over the last
		// 30%; at progress 0.85 it is 0.5, giving cylinder alphas 30, 60 and 110.
		if (progress < 0.25F) {
			alpha = progress / 0.25F;
		} else if (progress > 0.7F) {
			alpha = (1.0F - progress) / 0.3F;
		} else {
			alpha = 1.0F;
		}
		alpha = Mth.m_14036_(alpha, 0.0F, 1.0F);

		drawCylinder(vc, poseStack, inst.from, inst.to, 0.24F, 255, 255, 255, (int) (60.0F * alpha));
		drawCylinder(vc, poseStack, inst.from, inst.to, 0.14F, 255, 255, 255, (int) (120.0F * alpha));
		drawCylinder(vc, poseStack, inst.from, inst.to, 0.07F, 255, 255, 255, (int) (220.0F * alpha));
	}

	/**
	 * Blends the previous-tick position fields with the current ones by partialTick.
	 */
	private static Vec3 lerpPos(Entity entity, float partialTick) {
		return new Vec3(
				Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
				Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()),
				Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_())
		);
	}

	/**
	 * Alphas that truncate to 0 and near-zero radii emit nothing; otherwise the shell is 8
	 * latitude bands × 12 segments = 96 quads, each sent twice.
	 */
	private static void drawSphereShell(VertexConsumer vc, PoseStack poseStack, Vec3 center, float radius, int r, int g, int b, int a) {
		if (radius <= 0.001F) {
			return;
		}
		if (a <= 0) {
			return;
		}

		Matrix4f pose = poseStack.m_85850_().m_252922_();
		for (int lat = 0; lat < SPHERE_LAT_SEGMENTS; lat++) {
			// Latitude runs from −π/2 to +π/2, so band 0 starts at the bottom pole and the last
			// band ends at the top pole.
			double v0 = -Math.PI * 0.5 + Math.PI * lat / SPHERE_LAT_SEGMENTS;
			double v1 = -Math.PI * 0.5 + Math.PI * (lat + 1) / SPHERE_LAT_SEGMENTS;
			double y0 = Math.sin(v0);
			double y1 = Math.sin(v1);
			double rr0 = Math.cos(v0);
			double rr1 = Math.cos(v1);

			for (int lon = 0; lon < SPHERE_LON_SEGMENTS; lon++) {
				double u0 = Math.PI * 2.0 * lon / SPHERE_LON_SEGMENTS;
				double u1 = Math.PI * 2.0 * (lon + 1) / SPHERE_LON_SEGMENTS;

				Vec3 p00 = center.m_82520_(Math.cos(u0) * rr0 * radius, y0 * radius, Math.sin(u0) * rr0 * radius);
				Vec3 p01 = center.m_82520_(Math.cos(u1) * rr0 * radius, y0 * radius, Math.sin(u1) * rr0 * radius);
				Vec3 p11 = center.m_82520_(Math.cos(u1) * rr1 * radius, y1 * radius, Math.sin(u1) * rr1 * radius);
				Vec3 p10 = center.m_82520_(Math.cos(u0) * rr1 * radius, y1 * radius, Math.sin(u0) * rr1 * radius);

				addDoubleSidedQuad(vc, pose, p00, p01, p11, p10, r, g, b, a);
			}
		}
	}

	/**
	 * The cylinder is an open tube of 12 side quads with no end caps; a zero-length beam is
	 * skipped because the direction below divides by length.
	 */
	private static void drawCylinder(VertexConsumer vc, PoseStack poseStack, Vec3 from, Vec3 to, float radius, int r, int g, int b, int a) {
		if (a <= 0) {
			return;
		}
		if (radius <= 0.001F) {
			return;
		}

		Vec3 delta = to.m_82546_(from);
		double length = delta.m_82553_();
		if (length < 0.000001) {
			return;
		}

		Vec3 dir = delta.m_82490_(1.0 / length);
		// A nearly vertical beam would make the cross product with +Y almost zero, so the X axis
		// is used as the reference when |dir.y| ≥ 0.98.
		Vec3 ref = Math.abs(dir.f_82480_) < 0.98 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0);
		Vec3 right = dir.m_82537_(ref).m_82541_();
		Vec3 up = right.m_82537_(dir).m_82541_();

		Matrix4f pose = poseStack.m_85850_().m_252922_();
		for (int i = 0; i < CYLINDER_SIDES; i++) {
			double a0 = Math.PI * 2.0 * i / CYLINDER_SIDES;
			double a1 = Math.PI * 2.0 * (i + 1) / CYLINDER_SIDES;

			Vec3 ring0 = right.m_82490_(Math.cos(a0) * radius).m_82549_(up.m_82490_(Math.sin(a0) * radius));
			Vec3 ring1 = right.m_82490_(Math.cos(a1) * radius).m_82549_(up.m_82490_(Math.sin(a1) * radius));

			Vec3 p00 = from.m_82549_(ring0);
			Vec3 p01 = from.m_82549_(ring1);
			Vec3 p11 = to.m_82549_(ring1);
			Vec3 p10 = to.m_82549_(ring0);

			addDoubleSidedQuad(vc, pose, p00, p01, p11, p10, r, g, b, a);
		}
	}

	/**
	 * Sends the quad once and then again with its vertices reversed, so the face is wound both
	 * ways and shows from either side.
	 */
	private static void addDoubleSidedQuad(VertexConsumer vc, Matrix4f pose, Vec3 p00, Vec3 p01, Vec3 p11, Vec3 p10, int r, int g, int b, int a) {
		vertex(vc, pose, p00, r, g, b, a);
		vertex(vc, pose, p01, r, g, b, a);
		vertex(vc, pose, p11, r, g, b, a);
		vertex(vc, pose, p10, r, g, b, a);

		vertex(vc, pose, p10, r, g, b, a);
		vertex(vc, pose, p11, r, g, b, a);
		vertex(vc, pose, p01, r, g, b, a);
		vertex(vc, pose, p00, r, g, b, a);
	}

	private static void vertex(VertexConsumer vc, Matrix4f pose, Vec3 pos, int r, int g, int b, int a) {
		vc.m_252986_(pose, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_).m_6122_(r, g, b, a).m_5752_();
	}

	/**
	 * These are compile-time constants, so the render helpers above can use them even though they
	 * are declared later.
	 */
	private static final int SPHERE_LAT_SEGMENTS = 8;
	private static final int SPHERE_LON_SEGMENTS = 12;
	private static final int CYLINDER_SIDES = 12;

	/**
	 * The duration is mutable because addOrRestartCharge overwrites it when restarting an existing
	 * charge.
	 */
	private static final class ChargeInstance {

		private final int entityId;
		private int age;
		private int durationTicks;

		private ChargeInstance(int entityId, int durationTicks) {
			this.entityId = entityId;
			this.durationTicks = durationTicks;
			this.age = 0;
		}
	}

	/**
	 * Only the age changes after construction; the endpoints are kept as world positions.
	 */
	private static final class BeamInstance {

		private final Vec3 from;
		private final Vec3 to;
		private final int durationTicks;
		private int age;

		private BeamInstance(Vec3 from, Vec3 to, int durationTicks) {
			this.from = from;
			this.to = to;
			this.durationTicks = durationTicks;
			this.age = 0;
		}
	}
}
