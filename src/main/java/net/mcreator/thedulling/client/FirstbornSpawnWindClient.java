/*
 * Draws a client-side swirl of pale grey wind ribbons spiralling in and up around one entity in
 * the overworld, over a duration set by a server packet. handlePacket starts or stops the effect
 * and resets the shared static state. onClientTick advances progress and the spin, ages ribbons
 * and spawns new ones, all faster as progress nears 1. onRenderLevel then builds each ribbon as a
 * camera-relative quad strip along an eased spiral path. Ribbons still alive when the effect ends
 * keep ageing and fading out.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.mcreator.thedulling.FirstbornSpawnWindS2CPacket;
import net.mcreator.thedullingmixin.RenderStateShardAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT)
public final class FirstbornSpawnWindClient {
	private static final double TWO_PI = Math.PI * 2.0D;

	/**
	 * Hard cap on live ribbons, reached only when progress reaches 1. RIBBON_SEGMENTS is the
	 * number of quads per ribbon, so each ribbon is sampled at 19 points.
	 */
	private static final int MAX_RIBBONS = 35;
	private static final int RIBBON_SEGMENTS = 18;

	private static final int RED = 186;
	private static final int GREEN = 190;
	private static final int BLUE = 198;

	private static final RandomSource RANDOM = RandomSource.m_216327_();
	private static final List<SpawnWindRibbon> RIBBONS = new ArrayList<>();

	private static boolean active = false;
	private static int targetEntityId = -1;
	private static int durationTicks = 0;
	private static int elapsedTicks = 0;
	/**
	 * Holds fractional spawns carried between ticks; each whole unit becomes one ribbon.
	 */
	private static double spawnAccumulator = 0.0D;
	private static double spinAngle = 0.0D;
	private static double prevSpinAngle = 0.0D;
	/**
	 * Interpolated spin for the current frame. It is set in onRenderLevel before any ribbon is
	 * drawn, because samplePath reads it.
	 */
	private static double renderSpin = 0.0D;

	/**
	 * Translucent position-colour quads with culling turned off, so a ribbon shows from both sides
	 * whichever way its vertices wind.
	 */
	private static final RenderType SPAWN_WIND_RENDER_TYPE = RenderType.m_173215_(
			"thedulling_firstborn_spawn_wind",
			DefaultVertexFormat.f_85815_,
			VertexFormat.Mode.QUADS,
			32768,
			false,
			true,
			RenderType.CompositeState.m_110628_()
					.m_173292_(RenderStateShardAccessor.thedulling$positionColorShader())
					.m_110685_(RenderStateShardAccessor.thedulling$translucentTransparency())
					.m_110661_(RenderStateShardAccessor.thedulling$noCull())
					.m_110687_(RenderStateShardAccessor.thedulling$colorDepthWrite())
					.m_110691_(false)
	);

	private FirstbornSpawnWindClient() {
	}

	/**
	 * Every packet clears existing ribbons, so a restart does not mix old and new swirls.
	 */
	public static void handlePacket(FirstbornSpawnWindS2CPacket msg) {
		if (!msg.active) {
			active = false;
			targetEntityId = -1;
			durationTicks = 0;
			elapsedTicks = 0;
			spawnAccumulator = 0.0D;
			RIBBONS.clear();
			return;
		}

		active = true;
		targetEntityId = msg.targetEntityId;
		// Duration is kept at least 1, so getProgress never divides by zero. The elapsed count is
		// kept within 0 to duration, so joining mid-effect starts at the matching progress.
		durationTicks = Math.max(1, msg.durationTicks);
		elapsedTicks = Mth.m_14045_(msg.elapsedTicks, 0, durationTicks);
		spawnAccumulator = 0.0D;
		RIBBONS.clear();
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase runs, so each client tick advances the effect once.
		if (event.phase != TickEvent.Phase.END) return;

		Minecraft minecraft = Minecraft.m_91087_();
		ClientLevel level = minecraft.f_91073_;

		if (level == null) {
			clear();
			return;
		}

		// Leaving the overworld wipes the effect and its ribbons at once.
		if (!level.m_46472_().equals(Level.f_46428_)) {
			clear();
			return;
		}

		double progress = getProgress();
		double speedCurve = Math.pow(progress, 1.85D);

		prevSpinAngle = spinAngle;
		// The spin step grows with progress, from 0.0035 radians per tick at the start to 0.052 at
		// the end.
		spinAngle += Mth.m_14139_(Math.pow(progress, 1.65D), 0.0035D, 0.052D);

		// Existing ribbons keep aging even after the effect stops, so they fade out naturally
		for (java.util.Iterator<SpawnWindRibbon> iterator = RIBBONS.iterator(); iterator.hasNext();) {
			SpawnWindRibbon ribbon = iterator.next();
			// Ageing speeds up from 0.16 per tick at progress 0 to 1.21 at progress 1. After the
			// duration runs out, elapsedTicks stays at the duration, so leftover ribbons fade at
			// the fast rate. After a stop packet, progress reads 0, so they fade at the slow rate.
			ribbon.age += 0.16D + speedCurve * 1.05D;

			if (ribbon.age >= ribbon.lifetime) {
				iterator.remove();
			}
		}

		if (!active) return;

		elapsedTicks++;

		if (elapsedTicks >= durationTicks) {
			active = false;
			return;
		}

		Entity target = level.m_6815_(targetEntityId);

		// A missing or removed target only pauses spawning; elapsed time has already advanced.
		if (target == null || target.m_213877_()) {
			return;
		}

		progress = getProgress();

		// Spawn rate and ribbon cap both ramp up as the effect progresses
		double quantityCurve = Math.pow(progress, 2.35D);
		// At progress 0 this adds 0.010, so the first ribbon waits about 100 ticks. At progress 1
		// it adds 0.55, roughly one ribbon every two ticks.
		spawnAccumulator += 0.010D + quantityCurve * 0.540D;

		// Example: at progress 0.5, 0.5^1.55 ≈ 0.34, so the cap is 3 + 32 × 0.34 ≈ 13.9, which
		// truncates to 13.
		int maxAllowed = (int) Mth.m_14179_((float) Math.pow(progress, 1.55D), 3.0F, MAX_RIBBONS);

		// If the cap is hit, the accumulator keeps its surplus and spawns it once ribbons expire.
		while (spawnAccumulator >= 1.0D && RIBBONS.size() < maxAllowed) {
			spawnAccumulator -= 1.0D;
			RIBBONS.add(createRibbon(target, progress));
		}
	}

	private static void clear() {
		active = false;
		targetEntityId = -1;
		durationTicks = 0;
		elapsedTicks = 0;
		spawnAccumulator = 0.0D;
		RIBBONS.clear();
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

		Minecraft minecraft = Minecraft.m_91087_();
		ClientLevel level = minecraft.f_91073_;
		if (level == null || RIBBONS.isEmpty()) return;
		if (!level.m_46472_().equals(Level.f_46428_)) return;

		float partialTick = event.getPartialTick();
		Vec3 cameraPos = event.getCamera().m_90583_();

		PoseStack poseStack = event.getPoseStack();
		Matrix4f matrix = poseStack.m_85850_().m_252922_();

		MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
		VertexConsumer consumer = bufferSource.m_6299_(SPAWN_WIND_RENDER_TYPE);

		// Game time plus the partial tick drives wobble, and the spin angle is interpolated, so
		// motion stays smooth between ticks.
		float time = level.m_46467_() + partialTick;
		double cutsceneProgress = getProgress();
		renderSpin = Mth.m_14139_(partialTick, prevSpinAngle, spinAngle);

		for (SpawnWindRibbon ribbon : RIBBONS) {
			drawRibbon(level, consumer, matrix, cameraPos, ribbon, partialTick, time, cutsceneProgress);
		}

		// The batch for this render type is flushed right away, so the ribbons draw at this stage.
		bufferSource.m_109912_(SPAWN_WIND_RENDER_TYPE);
	}

	private static Vec3 currentTargetCenter(Entity entity) {
		// A ribbon captures this point once, in createRibbon, so it does not follow the entity
		// after it spawns.
		return entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D);
	}

	private static double getProgress() {
		// Returns 0 once cleared, when durationTicks is 0.
		if (durationTicks <= 0) return 0.0D;
		return Mth.m_14008_((double) elapsedTicks / (double) durationTicks, 0.0D, 1.0D);
	}

	private static SpawnWindRibbon createRibbon(Entity target, double progress) {
		Vec3 origin = currentTargetCenter(target);

		double startAngle = RANDOM.m_188500_() * TWO_PI;
		// Start radius is 5.2 to 10.2 blocks and shrinks to 78% of that by the end. Width grows
		// from 75% to 130%.
		double startRadius = randomRange(5.2D, 10.2D) * Mth.m_14179_((float) progress, 1.0F, 0.78F);
		double endRadius = randomRange(0.65D, 1.85D);
		double startY = randomRange(-1.0D, 2.4D);
		double endY = randomRange(7.7D, 10.4D);
		double turns = randomRange(0.55D, 1.45D);
		double width = randomRange(0.07D, 0.16D) * Mth.m_14179_((float) progress, 0.75F, 1.30F);

		// The alpha range rises from 24–48 at the start to 48–96 at the end.
		int alpha = randomInt(
				(int) Mth.m_14179_((float) progress, 24.0F, 48.0F),
				(int) Mth.m_14179_((float) progress, 48.0F, 96.0F)
		);

		// Later ribbons live shorter, making the wind look faster
		int lifetime = randomInt(
				(int) Mth.m_14179_((float) progress, 88.0F, 22.0F),
				(int) Mth.m_14179_((float) progress, 126.0F, 34.0F)
		);

		return new SpawnWindRibbon(
				origin,
				startAngle,
				startRadius,
				endRadius,
				startY,
				endY,
				turns,
				width,
				alpha,
				lifetime,
				randomRange(0.025D, 0.105D),
				RANDOM.m_188500_() * TWO_PI,
				randomRange(-0.45D, 0.45D)
		);
	}

	private static void drawRibbon(
			ClientLevel level,
			VertexConsumer consumer,
			Matrix4f matrix,
			Vec3 cameraPos,
			SpawnWindRibbon ribbon,
			float partialTick,
			float time,
			double cutsceneProgress
	) {
		// Fraction of the ribbon's life used, smoothed with partialTick.
		double life = Mth.m_14008_((ribbon.age + partialTick) / (double) ribbon.lifetime, 0.0D, 1.0D);

		// The share of life spent growing falls from 0.52 at the start to 0.25 at the end.
		double growPortion = Mth.m_14139_(
				Math.pow(cutsceneProgress, 1.4D),
				0.52D,
				0.25D
		);

		double visibleStart;
		double visibleEnd;

		// First the head of the ribbon grows along the path, then the tail erases it
		if (life < growPortion) {
			// Example with growPortion 0.52: at life 0.26 the head reaches 0.875 of the path. At
			// life 0.76 the erase term is (0.24 / 0.48)^3 = 0.125, so the span 0.125 to 1 is
			// visible.
			double grow = easeOutCubic(life / growPortion);
			visibleStart = 0.0D;
			visibleEnd = grow;
		} else {
			double erase = easeInCubic((life - growPortion) / Math.max(0.001D, 1.0D - growPortion));
			visibleStart = erase;
			visibleEnd = 1.0D;
		}

		// Slivers shorter than 2.5% of the path are skipped rather than drawn as near-zero strips.
		if (visibleEnd - visibleStart < 0.025D) return;

		Vec3[] left = new Vec3[RIBBON_SEGMENTS + 1];
		Vec3[] right = new Vec3[RIBBON_SEGMENTS + 1];
		int[] alpha = new int[RIBBON_SEGMENTS + 1];

		for (int i = 0; i <= RIBBON_SEGMENTS; i++) {
			double localT = i / (double) RIBBON_SEGMENTS;
			double pathT = Mth.m_14139_(localT, visibleStart, visibleEnd);

			Vec3 world = samplePath(ribbon, pathT, time, cutsceneProgress);
			Vec3 tangent = sampleTangent(ribbon, pathT, time, cutsceneProgress);

			// The width direction is horizontal, across the path. A vertical tangent gives a zero
			// cross product, so +X is used instead.
			Vec3 side = tangent.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
			if (side.m_82556_() < 0.00001D) {
				side = new Vec3(1.0D, 0.0D, 0.0D);
			} else {
				side = side.m_82541_();
			}

			// Tilt the ribbon's width direction by its roll angle
			side = side.m_82490_(Math.cos(ribbon.roll)).m_82549_(new Vec3(0.0D, Math.sin(ribbon.roll), 0.0D));
			if (side.m_82556_() < 0.00001D) {
				side = new Vec3(1.0D, 0.0D, 0.0D);
			} else {
				side = side.m_82541_();
			}

			// Zero at both ends, so the ribbon tapers to points and its ends are fully
			// transparent.
			double roundedTip = Math.sin(localT * Math.PI);
			// The pulse swings the width between 0.72 and 1.0 of its base.
			double pulse = 0.86D + 0.14D * Math.sin((ribbon.age + partialTick) * 0.18D + ribbon.wobblePhase);
			double width = ribbon.width * roundedTip * pulse;

			Vec3 offset = side.m_82490_(width * 0.5D);
			left[i] = world.m_82549_(offset);
			right[i] = world.m_82546_(offset);

			double inwardBrightness = 0.55D + 0.45D * pathT;
			double progressBrightness = 0.68D + 0.42D * cutsceneProgress;
			// Example: a mid-point (tip 1) at pathT 1 with base alpha 96 and progress 1 gives 96 ×
			// 1.0 × 1.10 ≈ 106.
			alpha[i] = Mth.m_14045_((int) Math.round(ribbon.alpha * roundedTip * inwardBrightness * progressBrightness), 0, 255);
		}

		for (int i = 0; i < RIBBON_SEGMENTS; i++) {
			// Segments whose edges both have zero alpha are skipped; the rest emit
			// left-left-right-right, which closes one quad.
			if (alpha[i] <= 0 && alpha[i + 1] <= 0) continue;

			addVertex(level, consumer, matrix, cameraPos, left[i], alpha[i]);
			addVertex(level, consumer, matrix, cameraPos, left[i + 1], alpha[i + 1]);
			addVertex(level, consumer, matrix, cameraPos, right[i + 1], alpha[i + 1]);
			addVertex(level, consumer, matrix, cameraPos, right[i], alpha[i]);
		}
	}

	// Spiral path that tightens inward and rises as t goes from 0 to 1
	private static Vec3 samplePath(SpawnWindRibbon ribbon, double t, float time, double cutsceneProgress) {
		t = Mth.m_14008_(t, 0.0D, 1.0D);

		// Radius eases in, so the ribbon stays wide and tightens late. Angle and height ease out,
		// so it swings and climbs early.
		double inward = easeInCubic(t);
		double radius = Mth.m_14139_(inward, ribbon.startRadius, ribbon.endRadius);

		double spin = renderSpin;
		double angle = ribbon.startAngle + spin + ribbon.turns * TWO_PI * easeOutCubic(t);

		double y = Mth.m_14139_(easeOutCubic(t), ribbon.startY, ribbon.endY);
		// Only the horizontal wobble uses time, so it ripples over time. The vertical wobble is
		// fixed for each ribbon.
		double wobble = Math.sin(t * Math.PI * 2.6D + time * 0.075D + ribbon.wobblePhase) * ribbon.wobble;
		double verticalWobble = Math.sin(t * Math.PI * 3.4D + ribbon.wobblePhase) * ribbon.wobble * 0.5D;

		double x = Math.cos(angle) * (radius + wobble);
		double z = Math.sin(angle) * (radius + wobble);

		return ribbon.origin.m_82520_(x, y + verticalWobble, z);
	}

	private static Vec3 sampleTangent(SpawnWindRibbon ribbon, double t, float time, double cutsceneProgress) {
		// Central difference over ±0.018 of the path; near the ends the clamped samples make it
		// one-sided.
		double delta = 0.018D;
		Vec3 a = samplePath(ribbon, Math.max(0.0D, t - delta), time, cutsceneProgress);
		Vec3 b = samplePath(ribbon, Math.min(1.0D, t + delta), time, cutsceneProgress);
		Vec3 tangent = b.m_82546_(a);

		if (tangent.m_82556_() < 0.00001D) {
			return new Vec3(0.0D, 1.0D, 0.0D);
		}

		return tangent.m_82541_();
	}

	private static void addVertex(
			ClientLevel level,
			VertexConsumer consumer,
			Matrix4f matrix,
			Vec3 cameraPos,
			Vec3 worldPos,
			int alpha
	) {
		// Darken the ribbon colour according to the local light level
		int rawBrightness = Mth.m_14045_(level.m_45524_(BlockPos.m_274446_(worldPos), 0), 0, 15);
		float lightScale = 0.56F + 0.44F * (rawBrightness / 15.0F);

		int red = Mth.m_14045_((int) (RED * lightScale), 0, 255);
		int green = Mth.m_14045_((int) (GREEN * lightScale), 0, 255);
		int blue = Mth.m_14045_((int) (BLUE * lightScale), 0, 255);

		// Vertices are sent relative to the camera position, which keeps float coordinates small.
		Vec3 renderPos = worldPos.m_82546_(cameraPos);

		consumer.m_252986_(matrix, (float) renderPos.f_82479_, (float) renderPos.f_82480_, (float) renderPos.f_82481_)
				.m_6122_(red, green, blue, alpha)
				.m_5752_();
	}

	private static int randomInt(int minInclusive, int maxInclusive) {
		// Both bounds are inclusive, so lifetime 22 to 34 can return 34. An empty or inverted
		// range returns the minimum.
		if (maxInclusive <= minInclusive) return minInclusive;
		return minInclusive + RANDOM.m_188503_(maxInclusive - minInclusive + 1);
	}

	private static double randomRange(double min, double max) {
		return min + RANDOM.m_188500_() * (max - min);
	}

	private static double easeOutCubic(double t) {
		t = Mth.m_14008_(t, 0.0D, 1.0D);
		double inv = 1.0D - t;
		// Rises fast and settles, for example 0.5 maps to 0.875. easeInCubic does the reverse,
		// mapping 0.5 to 0.125.
		return 1.0D - inv * inv * inv;
	}

	private static double easeInCubic(double t) {
		t = Mth.m_14008_(t, 0.0D, 1.0D);
		return t * t * t;
	}

	/**
	 * Holds one ribbon's fixed shape, chosen at spawn. Only age changes, advanced by onClientTick
	 * and removed once it reaches lifetime.
	 */
	private static final class SpawnWindRibbon {
		final Vec3 origin;
		final double startAngle;
		final double startRadius;
		final double endRadius;
		final double startY;
		final double endY;
		final double turns;
		final double width;
		final int alpha;
		final int lifetime;
		final double wobble;
		final double wobblePhase;
		final double roll;

		double age = 0.0D;

		SpawnWindRibbon(
				Vec3 origin,
				double startAngle,
				double startRadius,
				double endRadius,
				double startY,
				double endY,
				double turns,
				double width,
				int alpha,
				int lifetime,
				double wobble,
				double wobblePhase,
				double roll
		) {
			this.origin = origin;
			this.startAngle = startAngle;
			this.startRadius = startRadius;
			this.endRadius = endRadius;
			this.startY = startY;
			this.endY = endY;
			this.turns = turns;
			this.width = width;
			this.alpha = alpha;
			this.lifetime = lifetime;
			this.wobble = wobble;
			this.wobblePhase = wobblePhase;
			this.roll = roll;
		}
	}
}
