/*
 * Runs a client-side visual effect for a timed attack sent by the server. A packet adds an attack
 * record, each client tick advances its age and beam aim, and a level-render hook draws every live
 * record as translucent geometry. An attack lasts 510 ticks: for the first 210, a seed-generated
 * field of up to 42 stars orbits and collapses into the origin around a pulsing core. For the next
 * 300, a layered beam of fixed length runs from the origin toward an aim point that tracks slowly.
 * All shapes are emitted as four-vertex quads into one buffer of a custom render type, and the
 * static ATTACKS list is the state that handlePacket, onClientTick and onRenderLevel share.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.UniverseBeamS2CPacket;
import net.mcreator.thedullingmixin.RenderStateShardAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT)
public final class UniverseBeamClientRenderer {
	private static final double TWO_PI = Math.PI * 2.0D;
	/**
	 * Timeline in ticks: stars are absorbed over 0..210, the beam runs from 210 for 300 ticks, and
	 * the total is 210 + 300 = 510. The core is drawn for the whole total.
	 */
	private static final int STAR_ABSORB_TICKS = 210;
	private static final int BEAM_START_TICKS = 210;
	private static final int BEAM_TICKS = 300;
	private static final int TOTAL_TICKS = 510;
	/**
	 * Target number of stars per attack; generateStars may return fewer if it runs out of
	 * placement attempts.
	 */
	private static final int STAR_COUNT = 42;
	/**
	 * Outer bound of star distance from the origin, and the distance that currentOffset uses as
	 * 1.0 when picking a star's collapse exponent.
	 */
	private static final double STARFIELD_RADIUS = 128.0D;
	private static final double BEAM_LENGTH = 256.0D;
	private static final double BEAM_RADIUS = 5.0D;
	/**
	 * The beam radius grows linearly along its length from 1x at the origin to 1.35x at the far
	 * end.
	 */
	private static final double BEAM_END_RADIUS_MULTIPLIER = 1.35D;
	/**
	 * Over the first 5 blocks of the beam the radius eases up from zero, so the beam opens like a
	 * funnel out of the core.
	 */
	private static final double BEAM_FUNNEL_LENGTH = 5.0D;
	/**
	 * Maximum distance in blocks the aim point moves toward the target per tick while the beam is
	 * active.
	 */
	private static final double BEAM_TRACK_SPEED_PER_TICK = 0.2D;
	/**
	 * Tessellation counts. Each sphere gets lat x lon quads (10 x 16 = 160 per star shell, 14 x 24
	 * = 336 per core shell), and each beam layer gets 56 x 32 = 1792 quads.
	 */
	private static final int STAR_LAT = 10;
	private static final int STAR_LON = 16;
	private static final int CORE_LAT = 14;
	private static final int CORE_LON = 24;
	private static final int BEAM_RADIAL_SEGMENTS = 32;
	private static final int BEAM_LENGTH_SEGMENTS = 56;
	/**
	 * Live attacks, appended by handlePacket, aged and pruned by onClientTick, and iterated by
	 * onRenderLevel.
	 */
	private static final List<ClientAttack> ATTACKS = new ArrayList<>();
	/**
	 * Custom quad render type built from state shards obtained through RenderStateShardAccessor,
	 * with translucency and no culling, so both sides of spheres and beam tubes show. Every vertex
	 * written into it carries only a position and an RGBA color, and vertices must arrive in
	 * groups of four.
	 */
	private static final RenderType UNIVERSE_RENDER_TYPE = RenderType.m_173215_(
			"thedulling_universe_beam", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 524288, false, true,
			RenderType.CompositeState.m_110628_().m_173292_(RenderStateShardAccessor.thedulling$positionColorShader())
					.m_110685_(RenderStateShardAccessor.thedulling$translucentTransparency())
					.m_110661_(RenderStateShardAccessor.thedulling$noCull())
					.m_110663_(RenderStateShardAccessor.thedulling$lequalDepthTest())
					.m_110687_(RenderStateShardAccessor.thedulling$colorDepthWrite()).m_110691_(false));

	private UniverseBeamClientRenderer() {
	}

	/**
	 * Drops packets missing an origin or initial target point, because ClientAttack derives its
	 * aim point from both at construction.
	 */
	public static void handlePacket(UniverseBeamS2CPacket msg) {
		if (msg == null || msg.origin == null || msg.initialTargetPoint == null)
			return;
		ATTACKS.add(new ClientAttack(msg.attackId, msg.origin, msg.targetEntityId, msg.initialTargetPoint, msg.seed, msg.side));
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase is handled, so each attack ages exactly once per client tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		Minecraft minecraft = Minecraft.m_91087_();
		ClientLevel level = minecraft.f_91073_;
		// With no level loaded, all pending effects are discarded rather than kept for a later
		// world.
		if (level == null) {
			ATTACKS.clear();
			return;
		}
		Iterator<ClientAttack> iterator = ATTACKS.iterator();
		while (iterator.hasNext()) {
			ClientAttack attack = iterator.next();
			attack.tick(level);
			// The 5-tick margin past TOTAL_TICKS keeps records alive slightly beyond the last
			// frame that draws them; removal happens at age 516.
			if (attack.age > TOTAL_TICKS + 5)
				iterator.remove();
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Drawing happens once per frame at the stage after translucent blocks, and is skipped
		// entirely when no attacks exist.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || ATTACKS.isEmpty())
			return;
		Minecraft minecraft = Minecraft.m_91087_();
		ClientLevel level = minecraft.f_91073_;
		if (level == null)
			return;
		PoseStack poseStack = event.getPoseStack();
		Vec3 cameraPos = event.getCamera().m_90583_();
		float partialTick = event.getPartialTick();
		// Animation time is the level time from m_46467_ plus the partial tick, so ripples and
		// spins advance smoothly between ticks.
		float time = (float) level.m_46467_() + partialTick;
		MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
		// One consumer is shared by every attack. The batch for this render type is ended after
		// the loop, so all effect geometry is drawn at this stage in a single pass.
		VertexConsumer consumer = bufferSource.m_6299_(UNIVERSE_RENDER_TYPE);
		for (ClientAttack attack : ATTACKS) {
			renderAttack(level, poseStack, consumer, cameraPos, attack, partialTick, time);
		}
		bufferSource.m_109912_(UNIVERSE_RENDER_TYPE);
	}

	private static void renderAttack(ClientLevel level, PoseStack poseStack, VertexConsumer consumer, Vec3 cameraPos, ClientAttack attack,
			float partialTick, float time) {
		// The age is fractional between ticks. For example, age 209 with partialTick 0.6 gives
		// 209.6, which still draws stars; at 210.0 the stars stop and the beam starts.
		float age = attack.age + partialTick;
		renderCentralCore(poseStack, consumer, cameraPos, attack, age, time);
		if (age < BEAM_START_TICKS)
			renderStars(poseStack, consumer, cameraPos, attack, age, time);
		if (age >= BEAM_START_TICKS && age <= TOTAL_TICKS)
			renderBeam(level, poseStack, consumer, cameraPos, attack, age, partialTick, time);
	}

	private static void renderCentralCore(PoseStack poseStack, VertexConsumer consumer, Vec3 cameraPos, ClientAttack attack, float age,
			float time) {
		// Fades in over the first 5 ticks and out over the last 5 of the full 510-tick lifetime.
		float alpha = lifetimeFade(age, TOTAL_TICKS);
		if (alpha <= 0.001F)
			return;
		// World positions are made relative to the camera before translating the pose stack. The
		// same pattern is used for stars and beam.
		Vec3 renderPos = attack.origin.m_82546_(cameraPos);
		poseStack.m_85836_();
		poseStack.m_85837_(renderPos.f_82479_, renderPos.f_82480_, renderPos.f_82481_);
		poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 7.0F));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(time * 5.0F));
		// A pulse of about ±9% in size on both core shells.
		float pulse = 1.0F + Mth.m_14031_(time * 0.82F) * 0.09F;
		// Charge eases from 0 at age 0 to 1 at age 210 and stays at 1 afterward, raising the inner
		// shell's ripple strength from 0.115 to 0.17.
		float beamCharge = age >= BEAM_START_TICKS ? 1.0F : smooth(Mth.m_14036_(age / (float) BEAM_START_TICKS, 0.0F, 1.0F));
		// Inner shell: white at full alpha. The outer shell is larger, bluish, at 30% alpha, with
		// a time offset and seed offset so its ripples do not line up with the inner one.
		drawRippleSphere(poseStack, consumer, 0.50F * pulse, CORE_LAT, CORE_LON, 1.0F, 1.0F, 1.0F, alpha, time,
				0.115F + 0.055F * beamCharge, 1.75F, attack.seed * 0.0001F);
		drawRippleSphere(poseStack, consumer, 0.82F * pulse, CORE_LAT, CORE_LON, 0.58F, 0.76F, 1.0F, 0.30F * alpha, time + 13.0F,
				0.160F, 2.35F, attack.seed * 0.0002F + 4.0F);
		poseStack.m_85849_();
	}

	private static void renderStars(PoseStack poseStack, VertexConsumer consumer, Vec3 cameraPos, ClientAttack attack, float age,
			float time) {
		// Stars use their own 210-tick window for the fade, so they fade out just as the beam
		// starts.
		float lifeAlpha = lifetimeFade(age, STAR_ABSORB_TICKS);
		if (lifeAlpha <= 0.001F)
			return;
		float p = Mth.m_14036_(age / (float) STAR_ABSORB_TICKS, 0.0F, 1.0F);
		for (Star star : attack.stars) {
			Vec3 offset = star.currentOffset(age, p);
			double currentDistance = offset.m_82553_();
			// A star shrinks once it comes within 3.5 of its own radii of the origin (at least
			// 0.15 blocks). For radius 1 at distance 1.75, the ratio is 0.5, which smooths to 0.5,
			// so the star is drawn at half size.
			float collapseScale = smooth((float) Mth.m_14008_(currentDistance / Math.max(0.15D, star.radius * 3.5D), 0.0D, 1.0D));
			float sizeScale = lifeAlpha * collapseScale;
			// Stars that are nearly invisible or have collapsed are skipped, which also avoids
			// pushing and popping the pose stack for them.
			if (sizeScale <= 0.01F)
				continue;
			Vec3 worldPos = attack.origin.m_82549_(offset);
			Vec3 renderPos = worldPos.m_82546_(cameraPos);
			poseStack.m_85836_();
			poseStack.m_85837_(renderPos.f_82479_, renderPos.f_82480_, renderPos.f_82481_);
			// The star spins around two axes at its own speed, with a per-star phase and tilt, so
			// neighbouring stars do not rotate in step.
			poseStack.m_252781_(Axis.f_252436_.m_252977_((float) (time * star.selfSpinSpeed + star.phaseDegrees)));
			poseStack.m_252781_(Axis.f_252529_.m_252977_((float) (star.tiltDegrees + time * star.selfSpinSpeed * 0.35D)));
			float radius = (float) star.radius * sizeScale;
			// The colored corona shell is drawn 18% larger than the white body shell, and its
			// alpha comes from the star type.
			drawRippleSphere(poseStack, consumer, radius * 1.18F, STAR_LAT, STAR_LON, star.color.r, star.color.g, star.color.b,
					star.coronaAlpha * sizeScale, time, 0.075F, 0.92F, star.seed * 0.0004F);
			drawRippleSphere(poseStack, consumer, radius, STAR_LAT, STAR_LON, 1.0F, 1.0F, 1.0F, 1.0F * sizeScale, time + 9.0F, 0.052F,
					0.78F, star.seed * 0.0007F + 2.0F);
			// Only NEUTRON stars get the two spiral ribbons.
			if (star.type == StarType.NEUTRON)
				drawPulsarRibbons(poseStack, consumer, radius, sizeScale, time, star.seed);
			poseStack.m_85849_();
		}
	}

	private static void renderBeam(ClientLevel level, PoseStack poseStack, VertexConsumer consumer, Vec3 cameraPos, ClientAttack attack,
			float attackAge, float partialTick, float time) {
		// Beam time starts at zero at tick 210, so lifetimeFade fades it in over 5 ticks and out
		// over the last 5 of its 300.
		float beamAge = attackAge - BEAM_START_TICKS;
		float alpha = lifetimeFade(beamAge, BEAM_TICKS);
		if (alpha <= 0.001F)
			return;
		// Blends last tick's aim point with the current one by partialTick, so the beam sweeps
		// smoothly while tracking.
		Vec3 aim = attack.prevAimPoint.m_165921_(attack.aimPoint, partialTick);
		Vec3 direction = safeDirection(attack.origin, aim);
		// The beam always extends 256 blocks in the aim direction, whatever the distance to the
		// target.
		Vec3 end = attack.origin.m_82549_(direction.m_82490_(BEAM_LENGTH));
		Vec3 startRender = attack.origin.m_82546_(cameraPos);
		Vec3 endRender = end.m_82546_(cameraPos);
		Vec3 delta = endRender.m_82546_(startRender);
		float length = (float) delta.m_82553_();
		if (length <= 0.01F)
			return;
		poseStack.m_85836_();
		poseStack.m_85837_(startRender.f_82479_, startRender.f_82480_, startRender.f_82481_);
		// Turns local +Z onto the beam direction. Every beam layer is built along +Z, from z = 0
		// to z = length, around the local origin.
		Quaternionf rotation = new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F, (float) delta.f_82479_ / length, (float) delta.f_82480_ / length,
				(float) delta.f_82481_ / length);
		poseStack.m_252781_(rotation);
		// Four nested layers from wide and faint to narrow and opaque. The seed offsets and time
		// offsets make each layer's twist, hue and ripple differ.
		renderPrismaticBeamLayer(poseStack, consumer, length, (float) BEAM_RADIUS, 0.32F * alpha, time, attack.seed, 0.040F, 0.050F);
		renderPrismaticBeamLayer(poseStack, consumer, length, (float) BEAM_RADIUS * 0.85F, 0.46F * alpha, time + 7.0F, attack.seed + 991L,
				0.100F, 0.075F);
		renderWhiteBeamLayer(poseStack, consumer, length, (float) BEAM_RADIUS * 0.55F, 0.72F * alpha, time + 13.0F, attack.seed + 331L,
				0.085F);
		renderWhiteBeamLayer(poseStack, consumer, length, (float) BEAM_RADIUS * 0.27F, 1.0F * alpha, time + 19.0F, attack.seed + 773L,
				0.040F);
		poseStack.m_85849_();
	}

	private static void renderPrismaticBeamLayer(PoseStack poseStack, VertexConsumer consumer, float length, float layerRadius, float alpha,
			float time, long seed, float whiteMix, float rippleStrength) {
		if (alpha <= 0.001F || layerRadius <= 0.001F)
			return;
		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		// Walks the tube as 56 length rings by 32 angular steps. Each pair emits one quad from
		// four corners in order around the patch, as the QUADS mode expects.
		for (int seg = 0; seg < BEAM_LENGTH_SEGMENTS; seg++) {
			float t0 = seg / (float) BEAM_LENGTH_SEGMENTS;
			float t1 = (seg + 1) / (float) BEAM_LENGTH_SEGMENTS;
			for (int radial = 0; radial < BEAM_RADIAL_SEGMENTS; radial++) {
				float u0 = radial / (float) BEAM_RADIAL_SEGMENTS;
				float u1 = (radial + 1) / (float) BEAM_RADIAL_SEGMENTS;
				addBeamVertex(consumer, matrix, length, layerRadius, u0, t0, alpha, time, seed, true, whiteMix, rippleStrength);
				addBeamVertex(consumer, matrix, length, layerRadius, u1, t0, alpha, time, seed, true, whiteMix, rippleStrength);
				addBeamVertex(consumer, matrix, length, layerRadius, u1, t1, alpha, time, seed, true, whiteMix, rippleStrength);
				addBeamVertex(consumer, matrix, length, layerRadius, u0, t1, alpha, time, seed, true, whiteMix, rippleStrength);
			}
		}
	}

	/**
	 * Same tube walk as the prismatic layer, but with a blue-white tint and no hue cycling.
	 */
	private static void renderWhiteBeamLayer(PoseStack poseStack, VertexConsumer consumer, float length, float layerRadius, float alpha,
			float time, long seed, float rippleStrength) {
		if (alpha <= 0.001F || layerRadius <= 0.001F)
			return;
		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		for (int seg = 0; seg < BEAM_LENGTH_SEGMENTS; seg++) {
			float t0 = seg / (float) BEAM_LENGTH_SEGMENTS;
			float t1 = (seg + 1) / (float) BEAM_LENGTH_SEGMENTS;
			for (int radial = 0; radial < BEAM_RADIAL_SEGMENTS; radial++) {
				float u0 = radial / (float) BEAM_RADIAL_SEGMENTS;
				float u1 = (radial + 1) / (float) BEAM_RADIAL_SEGMENTS;
				addBeamVertex(consumer, matrix, length, layerRadius, u0, t0, alpha, time, seed, false, 1.0F, rippleStrength);
				addBeamVertex(consumer, matrix, length, layerRadius, u1, t0, alpha, time, seed, false, 1.0F, rippleStrength);
				addBeamVertex(consumer, matrix, length, layerRadius, u1, t1, alpha, time, seed, false, 1.0F, rippleStrength);
				addBeamVertex(consumer, matrix, length, layerRadius, u0, t1, alpha, time, seed, false, 1.0F, rippleStrength);
			}
		}
	}

	private static void addBeamVertex(VertexConsumer consumer, Matrix4f matrix, float length, float layerRadius, float u, float t, float alpha,
			float time, long seed, boolean prismatic, float whiteMix, float rippleStrength) {
		// t runs 0..1 along the beam and u runs 0..1 around it. z is the distance in blocks from
		// the origin along local Z.
		float z = t * length;
		// For example, z = 2.5 gives 0.5, which smooths to 0.5, so the radius is half size 2.5
		// blocks out. It reaches full size at z = 5.
		float funnel = smooth(Mth.m_14036_(z / (float) BEAM_FUNNEL_LENGTH, 0.0F, 1.0F));
		float widen = Mth.m_14179_(t, 1.0F, (float) BEAM_END_RADIUS_MULTIPLIER);
		// Subtracting time scrolls the ripple pattern along the beam as time advances.
		float flow = z * 0.115F - time * 1.85F;
		// The twist winds the tube's vertices around the axis along the length and over time. The
		// low 8 bits of the seed give each layer its own starting angle.
		float twist = t * 8.25F + time * 0.085F + (seed & 255L) * 0.013F;
		float angle = u * (float) TWO_PI + twist;
		float rippleA = Mth.m_14031_(flow + u * (float) TWO_PI * 3.0F + seed * 0.00013F);
		float rippleB = Mth.m_14031_(z * 0.27F - time * 2.55F + u * (float) TWO_PI * 7.0F + seed * 0.00031F);
		float rippleC = Mth.m_14031_(t * 38.0F + angle * 2.0F - time * 1.25F);
		// The weights sum to 1, so the ripple stays within ±rippleStrength. For example, 0.05
		// keeps the radius within 5% of its smooth value.
		float ripple = (rippleA * 0.45F + rippleB * 0.35F + rippleC * 0.20F) * rippleStrength;
		float radius = layerRadius * funnel * widen * (1.0F + ripple);
		float x = Mth.m_14089_(angle) * radius;
		float y = Mth.m_14031_(angle) * radius;
		ColorData color;
		if (prismatic) {
			// The hue cycles along and around the beam and drifts over time. positiveUnit wraps it
			// into 0..1 before the HSV conversion.
			float hue = positiveUnit(t * 1.65F + u * 0.72F - time * 0.035F + (seed & 1023L) * 0.0009F);
			color = hsv(hue, 0.72F, 1.0F).mixToWhite(whiteMix);
		} else {
			// The white layers vary from 0.92 to 1.0 in red and green, with blue fixed at 1.
			float hot = 0.92F + 0.08F * Mth.m_14031_(flow * 0.60F + angle * 1.5F);
			color = new ColorData(hot, hot, 1.0F);
		}
		consumer.m_252986_(matrix, x, y, z).m_85950_(color.r, color.g, color.b, alpha).m_5752_();
	}

	/**
	 * Builds a UV-sphere of latSteps x lonSteps quads. The rows at v = 0 and v = 1 meet at the
	 * poles, so their quads have collapsed edges.
	 */
	private static void drawRippleSphere(PoseStack poseStack, VertexConsumer consumer, float baseRadius, int latSteps, int lonSteps, float r,
			float g, float b, float alpha, float time, float rippleStrength, float rippleSpeed, float seed) {
		if (baseRadius <= 0.001F || alpha <= 0.001F)
			return;
		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		for (int lat = 0; lat < latSteps; lat++) {
			float v0 = lat / (float) latSteps;
			float v1 = (lat + 1) / (float) latSteps;
			for (int lon = 0; lon < lonSteps; lon++) {
				float u0 = lon / (float) lonSteps;
				float u1 = (lon + 1) / (float) lonSteps;
				addSphereVertex(consumer, matrix, baseRadius, u0, v0, r, g, b, alpha, time, rippleStrength, rippleSpeed, seed);
				addSphereVertex(consumer, matrix, baseRadius, u0, v1, r, g, b, alpha, time, rippleStrength, rippleSpeed, seed);
				addSphereVertex(consumer, matrix, baseRadius, u1, v1, r, g, b, alpha, time, rippleStrength, rippleSpeed, seed);
				addSphereVertex(consumer, matrix, baseRadius, u1, v0, r, g, b, alpha, time, rippleStrength, rippleSpeed, seed);
			}
		}
	}

	private static void addSphereVertex(VertexConsumer consumer, Matrix4f matrix, float baseRadius, float u, float v, float r, float g,
			float b, float alpha, float time, float rippleStrength, float rippleSpeed, float seed) {
		// phi runs from −π/2 to π/2 as latitude and theta from 0 to 2π as longitude, giving a unit
		// direction (nx, ny, nz).
		float phi = (v - 0.5F) * (float) Math.PI;
		float theta = u * (float) TWO_PI;
		float nx = Mth.m_14089_(theta) * Mth.m_14089_(phi);
		float ny = Mth.m_14031_(phi);
		float nz = Mth.m_14031_(theta) * Mth.m_14089_(phi);
		float rippleA = Mth.m_14031_(theta * 5.0F + phi * 4.0F - time * rippleSpeed + seed);
		float rippleB = Mth.m_14031_(theta * 9.0F - phi * 7.0F + time * rippleSpeed * 1.38F + seed * 0.42F);
		float rippleC = Mth.m_14031_((nx - ny + nz) * 13.0F - time * rippleSpeed * 1.90F + seed * 1.7F);
		// The weights sum to 1, so the radius stays within baseRadius x (1 ± rippleStrength).
		float ripple = (rippleA * 0.46F + rippleB * 0.34F + rippleC * 0.20F) * rippleStrength;
		float radius = baseRadius * (1.0F + ripple);
		// The crest is the positive part of the ripple as a fraction of its maximum. Raised areas
		// brighten each channel by up to 0.08, capped at 1.
		float crest = Mth.m_14036_(ripple / Math.max(0.001F, rippleStrength), 0.0F, 1.0F);
		float finalR = Mth.m_14036_(r + crest * 0.08F, 0.0F, 1.0F);
		float finalG = Mth.m_14036_(g + crest * 0.08F, 0.0F, 1.0F);
		float finalB = Mth.m_14036_(b + crest * 0.08F, 0.0F, 1.0F);
		consumer.m_252986_(matrix, nx * radius, ny * radius, nz * radius).m_85950_(finalR, finalG, finalB, alpha).m_5752_();
	}

	/**
	 * Two ribbons spiral in opposite directions: one above the star going one way, one below going
	 * the other, with different seeds.
	 */
	private static void drawPulsarRibbons(PoseStack poseStack, VertexConsumer consumer, float radius, float alpha, float time, long seed) {
		drawOnePulsarRibbon(poseStack, consumer, radius, alpha, time, seed, 1.0F);
		drawOnePulsarRibbon(poseStack, consumer, radius, alpha, time, seed + 51L, -1.0F);
	}

	private static void drawOnePulsarRibbon(PoseStack poseStack, VertexConsumer consumer, float radius, float alpha, float time, long seed,
			float sign) {
		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		int segments = 18;
		// The ribbon half-width is 26% of the star radius, scaled by the taper.
		float width = radius * 0.26F;
		Vec3[] left = new Vec3[segments + 1];
		Vec3[] right = new Vec3[segments + 1];
		float[] alphas = new float[segments + 1];
		for (int i = 0; i <= segments; i++) {
			float t = i / (float) segments;
			// Along t, the ribbon climbs from 0.65 to 3.25 star radii on its side and widens its
			// spiral from 0.16 to 0.52 radii over about 2.65 turns.
			float y = sign * radius * Mth.m_14179_(t, 0.65F, 3.25F);
			float ring = radius * Mth.m_14179_(t, 0.16F, 0.52F);
			float angle = sign * (time * 0.55F + t * (float) TWO_PI * 2.65F + seed * 0.003F);
			Vec3 center = new Vec3(Mth.m_14089_(angle) * ring, y, Mth.m_14031_(angle) * ring);
			Vec3 outward = new Vec3(Mth.m_14089_(angle), 0.0D, Mth.m_14031_(angle));
			if (outward.m_82556_() < 1.0E-6D)
				outward = new Vec3(1.0D, 0.0D, 0.0D);
			else
				outward = outward.m_82541_();
			// The taper, sin(πt), is zero at both ends and 1 in the middle, thinning and fading
			// the ribbon tips.
			float taper = Mth.m_14031_(t * (float) Math.PI);
			Vec3 offset = outward.m_82490_(width * taper);
			left[i] = center.m_82549_(offset);
			right[i] = center.m_82546_(offset);
			alphas[i] = alpha * taper * 0.82F;
		}
		// Each segment emits a quad joining consecutive edge points. Its color shifts from a
		// deeper blue at the inner end to a paler one at the outer.
		for (int i = 0; i < segments; i++) {
			if (alphas[i] <= 0.001F && alphas[i + 1] <= 0.001F)
				continue;
			addLocalVertex(consumer, matrix, left[i], 0.40F, 0.76F, 1.0F, alphas[i]);
			addLocalVertex(consumer, matrix, left[i + 1], 0.70F, 0.92F, 1.0F, alphas[i + 1]);
			addLocalVertex(consumer, matrix, right[i + 1], 0.70F, 0.92F, 1.0F, alphas[i + 1]);
			addLocalVertex(consumer, matrix, right[i], 0.40F, 0.76F, 1.0F, alphas[i]);
		}
	}

	private static void addLocalVertex(VertexConsumer consumer, Matrix4f matrix, Vec3 pos, float r, float g, float b, float a) {
		consumer.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_).m_85950_(r, g, b, a).m_5752_();
	}

	/**
	 * Returns a unit direction. It falls back to +X when the points nearly coincide, so the
	 * normalization never divides by a near-zero length.
	 */
	private static Vec3 safeDirection(Vec3 from, Vec3 to) {
		Vec3 delta = to.m_82546_(from);
		if (delta.m_82556_() < 1.0E-7D)
			return new Vec3(1.0D, 0.0D, 0.0D);
		return delta.m_82541_();
	}

	/**
	 * Interpolates between the entity's previous and current positions by partialTick and raises Y
	 * by half the entity's height to aim at its middle. The caller passes 1.0, which uses the
	 * current position.
	 */
	private static Vec3 entityCenter(Entity entity, float partialTick) {
		if (entity == null)
			return Vec3.f_82478_;
		double x = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_());
		double y = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()) + entity.m_20206_() * 0.5D;
		double z = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_());
		return new Vec3(x, y, z);
	}

	/**
	 * Rotates in the XZ plane with Y unchanged. For example, (1, 0, 0) rotated by π/2 becomes (0,
	 * 0, 1).
	 */
	private static Vec3 rotateAroundY(Vec3 vector, double radians) {
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		return new Vec3(vector.f_82479_ * cos - vector.f_82481_ * sin, vector.f_82480_, vector.f_82479_ * sin + vector.f_82481_ * cos);
	}

	/**
	 * Rodrigues rotation about the normalized axis: v cosθ + (n × v) sinθ + n(n · v)(1 − cosθ).
	 * The vector is returned unchanged if the axis is near zero.
	 */
	private static Vec3 rotateAroundAxis(Vec3 vector, Vec3 axis, double radians) {
		if (axis.m_82556_() < 1.0E-7D)
			return vector;
		Vec3 n = axis.m_82541_();
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		Vec3 termA = vector.m_82490_(cos);
		Vec3 termB = n.m_82537_(vector).m_82490_(sin);
		Vec3 termC = n.m_82490_(n.m_82526_(vector) * (1.0D - cos));
		return termA.m_82549_(termB).m_82549_(termC);
	}

	/**
	 * Picking y uniformly in −1..1 and an angle uniformly gives points evenly spread over the unit
	 * sphere. The max(0, …) guards the square root against rounding.
	 */
	private static Vec3 randomUnitVector(RandomSource random) {
		double y = random.m_188500_() * 2.0D - 1.0D;
		double angle = random.m_188500_() * TWO_PI;
		double ring = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
		return new Vec3(Math.cos(angle) * ring, y, Math.sin(angle) * ring);
	}

	/**
	 * Each overload draws one value from the source. The double and float versions pull different
	 * kinds of values, so switching between them changes every later draw for the same seed.
	 */
	private static double randomRange(RandomSource random, double min, double max) {
		return min + random.m_188500_() * (max - min);
	}

	private static float randomRange(RandomSource random, float min, float max) {
		return min + random.m_188501_() * (max - min);
	}

	/**
	 * The result is the smaller of a 5-tick ease-in and a 5-tick ease-out. For example, age 2.5
	 * with duration 510 gives in = smooth(0.5) = 0.5 and out = 1, so the result is 0.5. It is 0 at
	 * or past the duration.
	 */
	private static float lifetimeFade(float age, float duration) {
		float in = smooth(Mth.m_14036_(age / 5.0F, 0.0F, 1.0F));
		float out = smooth(Mth.m_14036_((duration - age) / 5.0F, 0.0F, 1.0F));
		return Mth.m_14036_(Math.min(in, out), 0.0F, 1.0F);
	}

	/**
	 * Smoothstep on t limited to 0..1, with zero slope at both ends. For example, 0.25 maps to
	 * 0.15625.
	 */
	private static float smooth(float t) {
		t = Mth.m_14036_(t, 0.0F, 1.0F);
		return t * t * (3.0F - 2.0F * t);
	}

	/**
	 * Keeps the fractional part, wrapped into 0..1. For example, 1.3 gives 0.3 and −0.25 gives
	 * 0.75.
	 */
	private static float positiveUnit(float value) {
		float result = value - Mth.m_14143_(value);
		return result < 0.0F ? result + 1.0F : result;
	}

	/**
	 * Standard HSV to RGB over six 60-degree sectors. For example, h = 0.5, s = 0.72, v = 1 gives
	 * c = 0.72, x = 0.72 and m = 0.28; 0.5 falls in the fourth sector, giving (0.28, 1.0, 1.0).
	 */
	private static ColorData hsv(float h, float s, float v) {
		h = positiveUnit(h);
		s = Mth.m_14036_(s, 0.0F, 1.0F);
		v = Mth.m_14036_(v, 0.0F, 1.0F);
		float c = v * s;
		float x = c * (1.0F - Math.abs((h * 6.0F) % 2.0F - 1.0F));
		float m = v - c;
		float r;
		float g;
		float b;
		if (h < 1.0F / 6.0F) {
			r = c;
			g = x;
			b = 0.0F;
		} else if (h < 2.0F / 6.0F) {
			r = x;
			g = c;
			b = 0.0F;
		} else if (h < 3.0F / 6.0F) {
			r = 0.0F;
			g = c;
			b = x;
		} else if (h < 4.0F / 6.0F) {
			r = 0.0F;
			g = x;
			b = c;
		} else if (h < 5.0F / 6.0F) {
			r = x;
			g = 0.0F;
			b = c;
		} else {
			r = c;
			g = 0.0F;
			b = x;
		}
		return new ColorData(r + m, g + m, b + m);
	}

	/**
	 * Per-attack client state. It is built once from packet data and then advanced only by tick.
	 */
	private static final class ClientAttack {
		private final UUID id;
		private final Vec3 origin;
		private final int targetEntityId;
		private final Vec3 initialTargetPoint;
		private final long seed;
		private final int side;
		private final List<Star> stars;
		/**
		 * aimPoint is where the beam currently points; prevAimPoint is its value one tick earlier,
		 * used for interpolation. lastKnownTargetPoint keeps the final target position after the
		 * entity disappears.
		 */
		private Vec3 aimPoint;
		private Vec3 prevAimPoint;
		private Vec3 lastKnownTargetPoint;
		private int age = 0;

		private ClientAttack(UUID id, Vec3 origin, int targetEntityId, Vec3 initialTargetPoint, long seed, int side) {
			this.id = id;
			this.origin = origin;
			this.targetEntityId = targetEntityId;
			this.initialTargetPoint = initialTargetPoint;
			this.seed = seed;
			this.side = side;
			this.lastKnownTargetPoint = initialTargetPoint;
			this.aimPoint = computeInitialAimPoint(origin, initialTargetPoint, side);
			this.prevAimPoint = aimPoint;
			this.stars = generateStars(seed);
		}

		/**
		 * The previous aim is saved before any update, so render interpolation always spans
		 * exactly one tick.
		 */
		private void tick(ClientLevel level) {
			prevAimPoint = aimPoint;
			// Tracking runs only while the beam is active, ages 210..509. Before that, the aim
			// stays at the initial offset point.
			if (age >= BEAM_START_TICKS && age < TOTAL_TICKS) {
				Entity target = level.m_6815_(targetEntityId);
				// If the target is missing, removed or not alive, the last seen point is kept, so
				// the beam settles where the target was.
				if (target != null && !target.m_213877_() && target.m_6084_())
					lastKnownTargetPoint = entityCenter(target, 1.0F);
				Vec3 delta = lastKnownTargetPoint.m_82546_(aimPoint);
				double distance = delta.m_82553_();
				// The aim moves 0.2 blocks toward the target each tick, or snaps to it once within
				// that distance. For example, a 1-block gap closes in 5 ticks.
				if (distance <= BEAM_TRACK_SPEED_PER_TICK || distance < 1.0E-6D)
					aimPoint = lastKnownTargetPoint;
				else
					aimPoint = aimPoint.m_82549_(delta.m_82490_(BEAM_TRACK_SPEED_PER_TICK / distance));
			}
			age++;
		}

		/**
		 * Starts the beam aimed off to one side of the target by the same distance, so it sweeps
		 * in while tracking. side scales the angle, and its sign picks the turn direction.
		 */
		private static Vec3 computeInitialAimPoint(Vec3 origin, Vec3 targetPoint, int side) {
			Vec3 baseDirection = safeDirection(origin, targetPoint);
			double distance = Math.max(1.0D, origin.m_82554_(targetPoint));
			// The offset angle is at least 30 degrees, and larger when the target is close enough
			// that 30 degrees would not clear the beam radius plus 1.5. At distance 10, asin(0.65)
			// is about 40.5 degrees. The ratio is capped at 0.95, about 71.8 degrees.
			double minimumAngle = Math.asin(Mth.m_14008_((BEAM_RADIUS + 1.5D) / distance, 0.0D, 0.95D));
			double angle = Math.max(Math.toRadians(30.0D), minimumAngle);
			Vec3 rotated = rotateAroundY(baseDirection, angle * side);
			if (rotated.m_82556_() < 1.0E-7D)
				rotated = new Vec3(side, 0.0D, 0.0D);
			return origin.m_82549_(rotated.m_82541_().m_82490_(distance));
		}
	}

	/**
	 * Deterministic for a given seed. Reordering any random draw below changes the star layout
	 * produced by the same seed.
	 */
	private static List<Star> generateStars(long seed) {
		RandomSource random = RandomSource.m_216335_(seed);
		List<Star> stars = new ArrayList<>();
		int attempts = 0;
		// 120 tries per wanted star. When crowded placements keep failing, the list can end with
		// fewer than 42 stars.
		int maxAttempts = 5040;
		while (stars.size() < STAR_COUNT && attempts++ < maxAttempts) {
			StarType type = rollStarType(random);
			double radius = type.randomRadius(random);
			Vec3 direction = randomUnitVector(random);
			// The star is kept between 14 and 128 blocks out, measured to its surface. For
			// example, radius 2 gives a range of 16..126.
			double distance = randomRange(random, 14.0D + radius, STARFIELD_RADIUS - radius);
			Vec3 offset = direction.m_82490_(distance);
			boolean overlaps = false;
			for (Star existing : stars) {
				// The required spacing between centres is 1.65 times the summed radii plus 1
				// block. For example, radii 1 and 2 need 5.95 blocks apart.
				double required = (radius + existing.radius) * 1.65D + 1.0D;
				if (offset.m_82557_(existing.initialOffset) < required * required) {
					overlaps = true;
					break;
				}
			}
			if (overlaps)
				continue;
			Vec3 orbitAxis = randomUnitVector(random);
			if (orbitAxis.m_82556_() < 1.0E-7D)
				orbitAxis = new Vec3(0.0D, 1.0D, 0.0D);
			// The orbit speed takes a random sign, so stars orbit either way around their axis.
			// The collapse exponent falls in 0.80..3.30.
			stars.add(new Star(type, offset, radius, type.color, type.coronaAlpha, orbitAxis,
					randomRange(random, type.minOrbitSpeed, type.maxOrbitSpeed) * (random.m_188499_() ? 1.0D : -1.0D),
					randomRange(random, 0.80D, 3.30D), random.m_188505_(), randomRange(random, 0.0F, 360.0F), randomRange(random, -35.0F, 35.0F)));
		}
		return stars;
	}

	/**
	 * Cumulative odds: red 30%, yellow 26%, orange 16%, scarlet 12%, blue 10%, neutron 6%.
	 */
	private static StarType rollStarType(RandomSource random) {
		float roll = random.m_188501_();
		if (roll < 0.30F)
			return StarType.RED_DWARF;
		if (roll < 0.56F)
			return StarType.YELLOW_DWARF;
		if (roll < 0.72F)
			return StarType.ORANGE_DWARF;
		if (roll < 0.84F)
			return StarType.SCARLET_GIANT;
		if (roll < 0.94F)
			return StarType.BLUE_GIANT;
		return StarType.NEUTRON;
	}

	private enum StarType {
		/**
		 * Arguments: base color, corona alpha, radius range in blocks, and orbit speed range in
		 * radians per tick.
		 */
		RED_DWARF(new ColorData(1.0F, 0.16F, 0.07F), 0.34F, 0.45D, 0.95D, 0.010D, 0.022D),
		YELLOW_DWARF(new ColorData(1.0F, 0.78F, 0.18F), 0.30F, 1.15D, 1.85D, 0.007D, 0.017D),
		ORANGE_DWARF(new ColorData(1.0F, 0.42F, 0.08F), 0.32F, 1.35D, 2.35D, 0.006D, 0.015D),
		SCARLET_GIANT(new ColorData(1.0F, 0.20F, 0.06F), 0.26F, 3.30D, 5.80D, 0.004D, 0.010D),
		BLUE_GIANT(new ColorData(0.30F, 0.64F, 1.0F), 0.30F, 3.80D, 6.65D, 0.004D, 0.009D),
		NEUTRON(new ColorData(0.56F, 0.82F, 1.0F), 0.42F, 0.35D, 0.58D, 0.018D, 0.034D);

		private final ColorData color;
		private final float coronaAlpha;
		private final double minRadius;
		private final double maxRadius;
		private final double minOrbitSpeed;
		private final double maxOrbitSpeed;

		StarType(ColorData color, float coronaAlpha, double minRadius, double maxRadius, double minOrbitSpeed, double maxOrbitSpeed) {
			this.color = color;
			this.coronaAlpha = coronaAlpha;
			this.minRadius = minRadius;
			this.maxRadius = maxRadius;
			this.minOrbitSpeed = minOrbitSpeed;
			this.maxOrbitSpeed = maxOrbitSpeed;
		}

		private double randomRadius(RandomSource random) {
			return randomRange(random, minRadius, maxRadius);
		}
	}

	/**
	 * One star of the collapsing field. All its values are fixed at creation, and its position is
	 * recomputed from age each frame.
	 */
	private static final class Star {
		private final StarType type;
		private final Vec3 initialOffset;
		private final double radius;
		private final ColorData color;
		private final float coronaAlpha;
		private final Vec3 orbitAxis;
		private final double orbitSpeed;
		private final double collapseExponent;
		private final long seed;
		private final float phaseDegrees;
		private final float tiltDegrees;
		private final double selfSpinSpeed;

		private Star(StarType type, Vec3 initialOffset, double radius, ColorData color, float coronaAlpha, Vec3 orbitAxis, double orbitSpeed,
				double collapseExponent, long seed, float phaseDegrees, float tiltDegrees) {
			this.type = type;
			this.initialOffset = initialOffset;
			this.radius = radius;
			this.color = color;
			this.coronaAlpha = coronaAlpha;
			this.orbitAxis = orbitAxis;
			this.orbitSpeed = orbitSpeed;
			this.collapseExponent = collapseExponent;
			this.seed = seed;
			this.phaseDegrees = phaseDegrees;
			this.tiltDegrees = tiltDegrees;
			// NEUTRON stars spin at a fixed 16. The others get a seed-based speed between 1.5 and
			// about 5.5.
			this.selfSpinSpeed = type == StarType.NEUTRON ? 16.0D : randomSpinFromSeed(seed);
		}

		private Vec3 currentOffset(float age, float progress) {
			// Stars near the origin use exponent 0.58 and the farthest use their own
			// collapseExponent. At progress 0.5 (smooth 0.5), 0.5^0.58 ≈ 0.67 leaves 33% of the
			// distance, while 0.5^2 = 0.25 leaves 75%, so far stars lag then rush in.
			double distanceUnit = Mth.m_14008_(initialOffset.m_82553_() / STARFIELD_RADIUS, 0.0D, 1.0D);
			double exponent = Mth.m_14139_(distanceUnit, 0.58D, collapseExponent);
			double collapse = Math.pow(smooth(progress), exponent);
			// At progress 1 the scale is 0, so every star ends exactly at the origin when the beam
			// begins.
			double scale = Math.max(0.0D, 1.0D - collapse);
			// The orbit angle is age x orbitSpeed radians about the star's own axis, applied
			// before the inward scaling.
			Vec3 orbited = rotateAroundAxis(initialOffset, orbitAxis, age * orbitSpeed);
			return orbited.m_82490_(scale);
		}

		private static double randomSpinFromSeed(long seed) {
			// The remainder lies in −999..999 and its absolute value in 0..999, so the spin covers
			// 1.5..5.496.
			long bits = Math.abs(seed % 1000L);
			return 1.5D + (bits / 1000.0D) * 4.0D;
		}
	}

	/**
	 * An RGB color whose constructor limits each channel to 0..1, so later mixing stays in range.
	 */
	private static final class ColorData {
		private final float r;
		private final float g;
		private final float b;

		private ColorData(float r, float g, float b) {
			this.r = Mth.m_14036_(r, 0.0F, 1.0F);
			this.g = Mth.m_14036_(g, 0.0F, 1.0F);
			this.b = Mth.m_14036_(b, 0.0F, 1.0F);
		}

		/**
		 * Moves each channel toward 1 by the given fraction. For example, 0.1 turns red 0.28 into
		 * 0.352.
		 */
		private ColorData mixToWhite(float amount) {
			float t = Mth.m_14036_(amount, 0.0F, 1.0F);
			return new ColorData(Mth.m_14179_(t, r, 1.0F), Mth.m_14179_(t, g, 1.0F), Mth.m_14179_(t, b, 1.0F));
		}
	}
}
