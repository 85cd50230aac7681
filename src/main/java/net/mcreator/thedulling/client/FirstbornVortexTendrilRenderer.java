/*
 * Keeps client-side tendril state received from server packets and draws each tendril as a
 * translucent animated tube between a Firstborn avatar's vortex and its target. handlePacket adds,
 * replaces or removes entries in the shared TENDRILS map, keyed by tendril id. onClientTick
 * advances each entry's age and drops it shortly after its extend, hold and retract phases have
 * run. onRenderLevel reads the same map each frame, computes root and tip points, and writes quads
 * for the body and spiral strips into a single buffer that is flushed once.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.mcreator.thedulling.FirstbornVortexTendrilS2CPacket;
import net.mcreator.thedulling.entity.FirstbornAvatarEntity;
import net.mcreator.thedullingmixin.RenderStateShardAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Registered on the Forge event bus for the client side only, so the two static event handlers
 * below are called automatically.
 */
@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT)
public final class FirstbornVortexTendrilRenderer {
	// Each tendril is drawn as a dark smoky tube along a curved path, with grey
	// wind strips and red blood strips spiralling around it.
	private static final double TWO_PI = Math.PI * 2.0D;
	/**
	 * Number of steps along the curve; every drawing pass samples SEGMENTS + 1 points, from t = 0
	 * to t = 1.
	 */
	private static final int SEGMENTS = 24;
	/**
	 * Points around each ring of the smoky tube, so each segment of the body emits 8 quads.
	 */
	private static final int RING_SIDES = 8;
	private static final int WIND_STRIPS = 3;
	private static final int BLOOD_STRIPS = 2;
	/**
	 * Compared against the owner's centre, not the tip, so a long tendril can still be drawn while
	 * its far end is off in the distance.
	 */
	private static final double MAX_RENDER_DISTANCE = 224.0D;
	private static final double MAX_RENDER_DISTANCE_SQ = MAX_RENDER_DISTANCE * MAX_RENDER_DISTANCE;
	/**
	 * Active tendrils keyed by packet id. A second add with the same id replaces the old entry,
	 * and the replacement starts again at age 0.
	 */
	private static final Map<Integer, ClientTendril> TENDRILS = new HashMap<>();
	/**
	 * One quad-mode, position-and-colour render type is shared by every tendril, so all of them go
	 * into a single buffer. The blend, cull, depth and write states come from the accessor, and
	 * 262144 is the buffer size passed in.
	 */
	private static final RenderType TENDRIL_RENDER_TYPE = RenderType.m_173215_("thedulling_firstborn_vortex_tendril", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS,
			262144, false, true,
			RenderType.CompositeState.m_110628_().m_173292_(RenderStateShardAccessor.thedulling$positionColorShader()).m_110685_(RenderStateShardAccessor.thedulling$translucentTransparency())
					.m_110661_(RenderStateShardAccessor.thedulling$noCull()).m_110663_(RenderStateShardAccessor.thedulling$lequalDepthTest())
					.m_110687_(RenderStateShardAccessor.thedulling$colorDepthWrite()).m_110691_(false));

	/**
	 * Private so the class is only used through its static methods.
	 */
	private FirstbornVortexTendrilRenderer() {
	}

	/**
	 * Action 1 removes one tendril by id, action 2 removes every tendril of one owner, and action
	 * 0 adds a tendril. Any other action value is ignored.
	 */
	public static void handlePacket(FirstbornVortexTendrilS2CPacket msg) {
		if (msg.action == 1) {
			TENDRILS.remove(msg.tendrilId);
			return;
		}
		if (msg.action == 2) {
			TENDRILS.values().removeIf(tendril -> tendril.ownerEntityId == msg.ownerEntityId);
			return;
		}
		if (msg.action != 0)
			return;

		// A near-zero root normal falls back to straight up (0, 1, 0), so later scaling never
		// yields a zero offset. Any other normal is scaled to unit length.
		Vec3 rootNormal = new Vec3(msg.rootNormalX, msg.rootNormalY, msg.rootNormalZ);
		if (rootNormal.m_82556_() < 1.0E-7D)
			rootNormal = new Vec3(0.0D, 1.0D, 0.0D);
		else
			rootNormal = rootNormal.m_82541_();
		TENDRILS.put(msg.tendrilId, new ClientTendril(msg.tendrilId, msg.ownerEntityId, msg.targetEntityId, new Vec3(msg.targetX, msg.targetY, msg.targetZ), rootNormal, msg.extendTicks,
				msg.holdTicks, msg.retractTicks, msg.seed));
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Tick events arrive in two phases, and handling only END ages each tendril exactly once
		// per tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		Minecraft mc = Minecraft.m_91087_();
		// With no client level, everything is cleared, so tendrils from a world that was left are
		// not carried into the next one.
		if (mc.f_91073_ == null) {
			TENDRILS.clear();
			return;
		}
		// Removal goes through the iterator so the map can be changed during the loop without a
		// concurrent-modification error.
		Iterator<ClientTendril> iterator = TENDRILS.values().iterator();
		while (iterator.hasNext()) {
			ClientTendril tendril = iterator.next();
			tendril.age++;
			// Five spare ticks follow the end of retraction. For example, with extend 10, hold 20
			// and retract 10 the total is 40, and the entry is dropped once age reaches 46.
			if (tendril.age > tendril.totalTicks() + 5)
				iterator.remove();
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Drawing only at AFTER_ENTITIES keeps it from running again at the other stages the event
		// fires for.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES)
			return;
		Minecraft mc = Minecraft.m_91087_();
		ClientLevel level = mc.f_91073_;
		if (level == null || TENDRILS.isEmpty())
			return;

		Vec3 cameraPos = event.getCamera().m_90583_();
		PoseStack poseStack = event.getPoseStack();
		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
		VertexConsumer consumer = bufferSource.m_6299_(TENDRIL_RENDER_TYPE);
		float partialTick = event.getPartialTick();
		// Game time plus partialTick gives a smooth clock that drives every wave and spin below.
		float time = level.m_46467_() + partialTick;
		boolean renderedAny = false;

		for (ClientTendril tendril : TENDRILS.values()) {
			Entity ownerEntity = level.m_6815_(tendril.ownerEntityId);
			// An owner that is missing, of another type or removed causes the tendril to be
			// skipped this frame. Its entry still ages and expires on schedule.
			if (!(ownerEntity instanceof FirstbornAvatarEntity firstborn) || firstborn.m_213877_())
				continue;
			Vec3 ownerCenter = interpolatedFirstbornCenter(firstborn, partialTick);
			if (ownerCenter.m_82557_(cameraPos) > MAX_RENDER_DISTANCE_SQ)
				continue;
			Vec3 target = resolveTarget(level, tendril, partialTick);
			renderedAny = true;
			renderTendril(consumer, matrix, cameraPos, firstborn, ownerCenter, target, tendril, partialTick, time);
		}

		// The batch is flushed only when at least one tendril wrote vertices.
		if (renderedAny)
			bufferSource.m_109912_(TENDRIL_RENDER_TYPE);
	}

	/**
	 * Interpolates between the previous and current position by partialTick, then raises y by half
	 * the entity's height to reach its centre.
	 */
	private static Vec3 interpolatedFirstbornCenter(FirstbornAvatarEntity entity, float partialTick) {
		double x = lerp(partialTick, entity.f_19790_, entity.m_20185_());
		double y = lerp(partialTick, entity.f_19791_, entity.m_20186_()) + entity.m_20206_() * 0.5D;
		double z = lerp(partialTick, entity.f_19792_, entity.m_20189_());
		return new Vec3(x, y, z);
	}

	private static Vec3 resolveTarget(ClientLevel level, ClientTendril tendril, float partialTick) {
		// A negative target id means a fixed point. A live target entity is followed at its
		// interpolated centre. Otherwise the tendril falls back to the position sent in the
		// packet.
		if (tendril.targetEntityId >= 0) {
			Entity target = level.m_6815_(tendril.targetEntityId);
			if (target != null && !target.m_213877_()) {
				double x = lerp(partialTick, target.f_19790_, target.m_20185_());
				double y = lerp(partialTick, target.f_19791_, target.m_20186_()) + target.m_20206_() * 0.5D;
				double z = lerp(partialTick, target.f_19792_, target.m_20189_());
				return new Vec3(x, y, z);
			}
		}
		return tendril.targetPos;
	}

	private static void renderTendril(VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, FirstbornAvatarEntity firstborn, Vec3 ownerCenter, Vec3 target, ClientTendril tendril,
			float partialTick, float time) {
		// The root sits at 0.96 of the current vortex radius along rootNormal, just inside the
		// vortex surface. The body is drawn first, then the wind strips, then the blood strips,
		// all in the same buffer.
		float radius = firstborn.getVortexVisualRadius(partialTick);
		double age = tendril.age + partialTick;
		Vec3 root = ownerCenter.m_82549_(tendril.rootNormal.m_82490_(radius * 0.96D));
		Vec3 tip = computeTip(root, target, age, tendril);

		drawSmokyBody(consumer, matrix, cameraPos, root, tip, tendril, time, radius);
		drawWindStrips(consumer, matrix, cameraPos, root, tip, tendril, time, radius);
		drawBloodStrips(consumer, matrix, cameraPos, root, tip, tendril, time, radius);
	}

	/**
	 * The tip eases from root to target during extension, stays on the target during the hold,
	 * then eases back to the root. For example, with extendTicks 10 at age 5, smooth(0.5) is 0.5,
	 * so the tip is halfway.
	 */
	private static Vec3 computeTip(Vec3 root, Vec3 target, double age, ClientTendril tendril) {
		if (age < tendril.extendTicks) {
			double p = smooth(age / (double) tendril.extendTicks);
			return lerpVec(root, target, p);
		}
		double holdEnd = tendril.extendTicks + tendril.holdTicks;
		if (age < holdEnd)
			return target;
		double retractAge = age - holdEnd;
		double p = smooth(retractAge / (double) tendril.retractTicks);
		return lerpVec(target, root, p);
	}

	/**
	 * First builds 25 rings of 8 points, then joins each ring to the next with quads. Alpha is
	 * sin(t·π) times a root weight, so it is 0 at both ends. At t = 0.5 it works out to 185 · 1 ·
	 * 0.85, which rounds to 157.
	 */
	private static void drawSmokyBody(VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, Vec3 root, Vec3 tip, ClientTendril tendril, float time, float radius) {
		Vec3[][] rings = new Vec3[SEGMENTS + 1][RING_SIDES];
		int[][] alphas = new int[SEGMENTS + 1][RING_SIDES];
		for (int s = 0; s <= SEGMENTS; s++) {
			double t = s / (double) SEGMENTS;
			Vec3 center = sampleCurve(root, tip, tendril.rootNormal, t, time, tendril.seed);
			Vec3 tangent = sampleTangent(root, tip, tendril.rootNormal, t, time, tendril.seed);
			Vec3[] basis = makeBasis(tangent);
			Vec3 right = basis[0];
			Vec3 up = basis[1];
			// The base width swings between 0.055 and 0.095 of the vortex radius over time. rough
			// then wobbles each ring point by up to 16 percent.
			double baseWidth = radius * (0.075D + 0.020D * Math.sin(time * 0.13D + tendril.seed));
			double width = baseWidth * widthAt(t);
			for (int side = 0; side < RING_SIDES; side++) {
				double a = TWO_PI * side / (double) RING_SIDES;
				double rough = 1.0D + 0.16D * Math.sin(time * 0.31D + t * 11.0D + side * 1.7D + tendril.seed);
				Vec3 offset = right.m_82490_(Math.cos(a) * width * rough).m_82549_(up.m_82490_(Math.sin(a) * width * rough));
				rings[s][side] = center.m_82549_(offset);
				double tipFade = Math.sin(t * Math.PI);
				double rootMass = 0.70D + 0.30D * (1.0D - t);
				alphas[s][side] = Mth.m_14045_((int) Math.round(185.0D * tipFade * rootMass), 0, 220);
			}
		}

		for (int s = 0; s < SEGMENTS; s++) {
			for (int side = 0; side < RING_SIDES; side++) {
				// Wrapping to side 0 closes the tube.
				int next = (side + 1) % RING_SIDES;
				// Vertices are made relative to the camera before the float cast, which keeps
				// precision far from the world origin.
				Vec3 p00 = rings[s][side].m_82546_(cameraPos);
				Vec3 p01 = rings[s + 1][side].m_82546_(cameraPos);
				Vec3 p11 = rings[s + 1][next].m_82546_(cameraPos);
				Vec3 p10 = rings[s][next].m_82546_(cameraPos);
				int a0 = alphas[s][side];
				int a1 = alphas[s + 1][side];
				// Each quad uses slightly different near-black colours at its corners, which gives
				// a faint shading.
				addColorVertex(consumer, matrix, p00, 2, 2, 3, a0);
				addColorVertex(consumer, matrix, p01, 18, 18, 22, a1);
				addColorVertex(consumer, matrix, p11, 10, 10, 14, a1);
				addColorVertex(consumer, matrix, p10, 1, 1, 2, a0);
			}
		}
	}

	private static void drawWindStrips(VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, Vec3 root, Vec3 tip, ClientTendril tendril, float time, float radius) {
		// The three wind strips start 120 degrees apart, and the seed sets their shared starting
		// angle. They make 3.2, 3.65 and 4.1 turns along the length.
		for (int strip = 0; strip < WIND_STRIPS; strip++) {
			double phase = tendril.seed * 0.001D + strip * TWO_PI / WIND_STRIPS;
			drawSpiralStrip(consumer, matrix, cameraPos, root, tip, tendril, time, radius * 0.020D, phase, 3.2D + strip * 0.45D, 92, 92, 102, 92);
		}
	}

	private static void drawBloodStrips(VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, Vec3 root, Vec3 tip, ClientTendril tendril, float time, float radius) {
		// The two blood strips start half a turn apart. They are wider and redder than the wind
		// strips and make 2.1 and 2.45 turns.
		for (int strip = 0; strip < BLOOD_STRIPS; strip++) {
			double phase = tendril.seed * 0.002D + strip * Math.PI;
			drawSpiralStrip(consumer, matrix, cameraPos, root, tip, tendril, time, radius * 0.030D, phase, 2.1D + strip * 0.35D, 70, 2, 7, 128);
		}
	}

	/**
	 * Builds a ribbon whose centre line orbits the tube at 3.2 times the strip width. The spin
	 * angle advances by the given number of turns along t and drifts with time.
	 */
	private static void drawSpiralStrip(VertexConsumer consumer, Matrix4f matrix, Vec3 cameraPos, Vec3 root, Vec3 tip, ClientTendril tendril, float time, double width, double phase, double turns, int r,
			int g, int b, int alpha) {
		Vec3[] left = new Vec3[SEGMENTS + 1];
		Vec3[] right = new Vec3[SEGMENTS + 1];
		int[] alphas = new int[SEGMENTS + 1];
		for (int s = 0; s <= SEGMENTS; s++) {
			double t = s / (double) SEGMENTS;
			Vec3 center = sampleCurve(root, tip, tendril.rootNormal, t, time, tendril.seed);
			Vec3 tangent = sampleTangent(root, tip, tendril.rootNormal, t, time, tendril.seed);
			Vec3[] basis = makeBasis(tangent);
			Vec3 rightBasis = basis[0];
			Vec3 upBasis = basis[1];
			double spin = phase + turns * TWO_PI * t - time * 0.18D;
			Vec3 spiralOffset = rightBasis.m_82490_(Math.cos(spin) * width * 3.2D)
					.m_82549_(upBasis.m_82490_(Math.sin(spin) * width * 3.2D));
			Vec3 path = center.m_82549_(spiralOffset);
			// The cross product of the tangent with the radial offset points around the tube, so
			// the ribbon lies flat along the tube's surface. If the two are parallel, the right
			// axis is used instead.
			Vec3 side = tangent.m_82537_(spiralOffset);
			if (side.m_82556_() < 1.0E-7D)
				side = rightBasis;
			else
				side = side.m_82541_();
			double tipFade = Math.sin(t * Math.PI);
			double stripWidth = width * tipFade;
			left[s] = path.m_82549_(side.m_82490_(stripWidth)).m_82546_(cameraPos);
			right[s] = path.m_82546_(side.m_82490_(stripWidth)).m_82546_(cameraPos);
			alphas[s] = Mth.m_14045_((int) Math.round(alpha * tipFade), 0, 255);
		}
		for (int s = 0; s < SEGMENTS; s++) {
			// Segments whose two ends both round to zero alpha are skipped.
			if (alphas[s] <= 0 && alphas[s + 1] <= 0)
				continue;
			addColorVertex(consumer, matrix, left[s], r, g, b, alphas[s]);
			addColorVertex(consumer, matrix, left[s + 1], r, g, b, alphas[s + 1]);
			addColorVertex(consumer, matrix, right[s + 1], r, g, b, alphas[s + 1]);
			addColorVertex(consumer, matrix, right[s], r, g, b, alphas[s]);
		}
	}

	/**
	 * A cubic Bezier runs from root to tip. p1 bulges out along rootNormal, and the seed pushes p1
	 * and p2 sideways, so each tendril keeps a fixed bend. If root and tip coincide, a tiny step
	 * along rootNormal stands in so the frame is defined.
	 */
	private static Vec3 sampleCurve(Vec3 root, Vec3 tip, Vec3 rootNormal, double t, float time, long seed) {
		t = Mth.m_14008_(t, 0.0D, 1.0D);
		Vec3 delta = tip.m_82546_(root);
		if (delta.m_82556_() < 1.0E-7D)
			delta = rootNormal.m_82490_(0.01D);
		Vec3 forward = delta.m_82541_();
		Vec3[] basis = makeBasis(forward);
		Vec3 right = basis[0];
		Vec3 up = basis[1];
		double length = delta.m_82553_();
		Vec3 p0 = root;
		Vec3 p3 = tip;
		Vec3 p1 = root.m_82549_(forward.m_82490_(length * 0.28D)).m_82549_(rootNormal.m_82490_(length * 0.18D)).m_82549_(right.m_82490_(Math.sin(seed * 0.013D) * length * 0.10D));
		Vec3 p2 = root.m_82549_(forward.m_82490_(length * 0.72D)).m_82549_(up.m_82490_(Math.cos(seed * 0.017D) * length * 0.13D))
				.m_82549_(right.m_82490_(Math.sin(seed * 0.021D) * length * 0.12D));
		Vec3 base = cubic(p0, p1, p2, p3, t);
		double waveA = Math.sin(time * 0.28D - t * 11.0D + seed * 0.001D);
		double waveB = Math.cos(time * 0.21D - t * 8.5D + seed * 0.002D);
		// The amplitude scales with sin(t·π), so the waves vanish at both ends and the endpoints
		// stay pinned to root and tip.
		double amp = length * 0.020D * Math.sin(t * Math.PI);
		return base.m_82549_(right.m_82490_(waveA * amp)).m_82549_(up.m_82490_(waveB * amp * 0.70D));
	}

	/**
	 * Central difference over ±0.015 of t. Near the ends the clamping makes it one-sided, and a
	 * zero result falls back to the straight root-to-tip direction.
	 */
	private static Vec3 sampleTangent(Vec3 root, Vec3 tip, Vec3 rootNormal, double t, float time, long seed) {
		double d = 0.015D;
		Vec3 a = sampleCurve(root, tip, rootNormal, Math.max(0.0D, t - d), time, seed);
		Vec3 b = sampleCurve(root, tip, rootNormal, Math.min(1.0D, t + d), time, seed);
		Vec3 tangent = b.m_82546_(a);
		if (tangent.m_82556_() < 1.0E-7D)
			return tip.m_82546_(root).m_82541_();
		return tangent.m_82541_();
	}

	/**
	 * Thick at the root and thin at the tip: t = 0 gives 0.25, t = 0.5 gives about 0.76, and t = 1
	 * gives 0.095. The result never drops below 0.035.
	 */
	private static double widthAt(double t) {
		double rootBulge = 1.0D - t * 0.62D;
		double tipTaper = Math.sin(t * Math.PI);
		return Math.max(0.035D, rootBulge * (0.25D + tipTaper * 0.85D));
	}

	/**
	 * Returns a right, up and forward frame of unit vectors. The helper axis switches to x when
	 * the forward direction is within about 20 degrees of vertical, because a cross product with a
	 * nearly parallel axis would be too short.
	 */
	private static Vec3[] makeBasis(Vec3 forward) {
		Vec3 f = forward;
		if (f.m_82556_() < 1.0E-7D)
			f = new Vec3(0.0D, 1.0D, 0.0D);
		else
			f = f.m_82541_();
		Vec3 helper = Math.abs(f.f_82480_) > 0.94D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
		Vec3 right = f.m_82537_(helper);
		if (right.m_82556_() < 1.0E-7D)
			right = new Vec3(1.0D, 0.0D, 0.0D);
		else
			right = right.m_82541_();
		Vec3 up = right.m_82537_(f);
		if (up.m_82556_() < 1.0E-7D)
			up = new Vec3(0.0D, 1.0D, 0.0D);
		else
			up = up.m_82541_();
		return new Vec3[]{right, up, f};
	}

	/**
	 * Bernstein weighting of the four control points. It returns p0 at t = 0 and p3 at t = 1.
	 */
	private static Vec3 cubic(Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, double t) {
		double it = 1.0D - t;
		return p0.m_82490_(it * it * it).m_82549_(p1.m_82490_(3.0D * it * it * t)).m_82549_(p2.m_82490_(3.0D * it * t * t)).m_82549_(p3.m_82490_(t * t * t));
	}

	private static Vec3 lerpVec(Vec3 a, Vec3 b, double t) {
		t = Mth.m_14008_(t, 0.0D, 1.0D);
		return new Vec3(lerp(t, a.f_82479_, b.f_82479_), lerp(t, a.f_82480_, b.f_82480_), lerp(t, a.f_82481_, b.f_82481_));
	}

	/**
	 * Smoothstep: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends, so motion
	 * starts and stops gently.
	 */
	private static double smooth(double t) {
		t = Mth.m_14008_(t, 0.0D, 1.0D);
		return t * t * (3.0D - 2.0D * t);
	}

	/**
	 * Not clamped. Callers that need the range clamp t themselves.
	 */
	private static double lerp(double t, double a, double b) {
		return a + (b - a) * t;
	}

	/**
	 * Positions are transformed by the pose matrix before the colour is set and the vertex is
	 * ended.
	 */
	private static void addColorVertex(VertexConsumer consumer, Matrix4f matrix, Vec3 pos, int red, int green, int blue, int alpha) {
		consumer.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_).m_6122_(red, green, blue, alpha).m_5752_();
	}

	/**
	 * Packet data for one tendril, plus an age that only onClientTick advances.
	 */
	private static final class ClientTendril {
		final int id;
		final int ownerEntityId;
		final int targetEntityId;
		final Vec3 targetPos;
		final Vec3 rootNormal;
		final int extendTicks;
		final int holdTicks;
		final int retractTicks;
		final long seed;
		int age = 0;

		ClientTendril(int id, int ownerEntityId, int targetEntityId, Vec3 targetPos, Vec3 rootNormal, int extendTicks, int holdTicks, int retractTicks, long seed) {
			this.id = id;
			this.ownerEntityId = ownerEntityId;
			this.targetEntityId = targetEntityId;
			this.targetPos = targetPos;
			this.rootNormal = rootNormal;
			this.extendTicks = extendTicks;
			this.holdTicks = holdTicks;
			this.retractTicks = retractTicks;
			this.seed = seed;
		}

		/**
		 * Length of the tendril's life before the five spare ticks checked in onClientTick.
		 */
		int totalTicks() {
			return extendTicks + holdTicks + retractTicks;
		}
	}
}
