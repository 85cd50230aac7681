/*
 * Keeps a client-side list of timed energy effects received from the server, ages them once per
 * client tick, and draws every live one after translucent blocks. Each effect carries a type from
 * 1 to 6 that picks a lance, orb, beam, expanding ring, three-phase sweep or entity-attached orb.
 * All shapes are built from procedurally rippled tubes, spheres or tori, drawn as several nested
 * colour layers from wide dim orange to narrow opaque white. Vertices go into one shared buffer,
 * which is flushed once per frame after all effects are emitted. addEffect feeds the list, the
 * tick handler removes expired entries, and the render handler only reads it.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.mcreator.thedulling.client.KerAttackRenderTypes;
import net.mcreator.thedulling.network.KerAttackVfxS2CPacket;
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
import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KerAttackVfxRenderer {
	/**
	 * Live effects in arrival order; a linked list so the tick loop can drop expired entries
	 * through the iterator cheaply.
	 */
	private static final List<Effect> EFFECTS = new LinkedList<>();

	/**
	 * Mesh resolutions: a tube layer is 30 by 18 cells (540 quads), a sphere layer 12 by 24 (288),
	 * and a torus layer 32 by 10 (320).
	 */
	private static final int RADIAL = 18;
	private static final int LENGTH_SEGMENTS = 30;
	private static final int SPHERE_LAT = 12;
	private static final int SPHERE_LON = 24;
	private static final int TORUS_MAJOR = 32;
	private static final int TORUS_MINOR = 10;
	/**
	 * Length of the tube currently being meshed, written by renderVariableTube before any
	 * profileRadius call so the beam taper can measure distance in blocks; at least 1.
	 */
	private static float LAST_RENDERED_LENGTH = 1.0F;

	private KerAttackVfxRenderer() {
	}

	public static void addEffect(KerAttackVfxS2CPacket packet) {
		EFFECTS.add(new Effect(packet));
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase counts, so each effect ages exactly one step per client tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		if (EFFECTS.isEmpty())
			return;
		Iterator<Effect> iterator = EFFECTS.iterator();
		while (iterator.hasNext()) {
			Effect effect = iterator.next();
			effect.age++;
			// An effect starting at age 0 survives duration + 1 ticks; at age == duration the fade
			// is already 0, so that final tick is invisible.
			if (effect.age > effect.duration)
				iterator.remove();
		}
	}

	@SubscribeEvent
	public static void onRenderLevelStage(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
			return;
		if (EFFECTS.isEmpty())
			return;

		Minecraft mc = Minecraft.getInstance();
		ClientLevel level = mc.level;
		if (level == null)
			return;

		PoseStack poseStack = event.getPoseStack();
		Vec3 camera = event.getCamera().getPosition();
		float partial = event.getPartialTick();
		// Game time plus the partial tick gives a continuous clock for the ripple animation
		// between ticks.
		float time = level.getGameTime() + partial;

		MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
		VertexConsumer vc = bufferSource.getBuffer(KerAttackRenderTypes.kerEnergy());

		for (Effect effect : EFFECTS) {
			// Age is interpolated with the partial tick so fade-in and fade-out are smooth rather
			// than stepping per tick.
			float age = effect.age + partial;
			float fade = fade(age, effect.duration);
			if (fade <= 0.001F)
				continue;
			// Type values outside 1–6 match no case and draw nothing.
			switch (effect.type) {
				case 1 -> renderLanceWorld(poseStack, vc, camera, effect, time, fade);
				case 2 -> renderOrbWorld(poseStack, vc, camera, effect, time, fade);
				case 3 -> renderBeamWorld(poseStack, vc, camera, effect, time, fade);
				case 4 -> renderTorusWorld(poseStack, vc, camera, effect, time, fade);
				case 5 -> renderSweepWorld(poseStack, vc, camera, effect, time, age, fade);
				case 6 -> renderAttachedOrbWorld(poseStack, vc, camera, effect, time, fade);
			}
		}

		// One flush after all effects, so every layer of every effect is submitted together in
		// this render type.
		bufferSource.endBatch(KerAttackRenderTypes.kerEnergy());
	}

	private static void renderLanceWorld(PoseStack poseStack, VertexConsumer vc, Vec3 camera, Effect effect, float time, float fade) {
		// Subtracting the camera position makes coordinates camera-relative, matching the pose
		// stack at this render stage.
		Vec3 start = effect.a.subtract(camera);
		Vec3 end = effect.b.subtract(camera);
		Vec3 delta = end.subtract(start);
		float length = (float) delta.length();
		// A near-zero length would give a division by zero in the direction normalisation below.
		if (length <= 0.01F)
			return;

		poseStack.pushPose();
		poseStack.translate(start.x, start.y, start.z);
		// Rotates local +Z onto the start-to-end direction, so the tube mesh, which runs along +Z
		// from 0 to length, spans the two points.
		Quaternionf rotation = new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F,
				(float) delta.x / length, (float) delta.y / length, (float) delta.z / length);
		poseStack.mulPose(rotation);

		// The lance thins as well as fades, because the fade multiplies both the radius scale and
		// each layer's alpha.
		float scale = effect.scale * fade;
		// Four layers from widest, dimmest orange to narrowest opaque white; the time and seed
		// offsets keep their ripples out of step.
		renderLanceLayer(poseStack, vc, length, 0.18F * scale, 1.0F, 0.62F, 0.13F, 0.30F * fade, time, effect.seed);
		renderLanceLayer(poseStack, vc, length, 0.125F * scale, 1.0F, 0.82F, 0.33F, 0.46F * fade, time + 7.0F, effect.seed + 3);
		renderLanceLayer(poseStack, vc, length, 0.075F * scale, 1.0F, 0.97F, 0.80F, 0.72F * fade, time + 13.0F, effect.seed + 7);
		renderLanceLayer(poseStack, vc, length, 0.040F * scale, 1.0F, 1.0F, 1.0F, 1.0F * fade, time + 19.0F, effect.seed + 11);
		poseStack.popPose();
	}

	private static void renderOrbWorld(PoseStack poseStack, VertexConsumer vc, Vec3 camera, Effect effect, float time, float fade) {
		renderOrbAtWorld(poseStack, vc, camera, effect, effect.a, time, fade);
	}

	private static void renderAttachedOrbWorld(PoseStack poseStack, VertexConsumer vc, Vec3 camera, Effect effect, float time, float fade) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null)
			return;
		// The entity id is carried in the x component of b, and a is an offset from that entity's
		// position, so the orb follows the entity each frame; if the entity is not loaded, nothing
		// is drawn.
		Entity entity = mc.level.getEntity((int) effect.b.x);
		if (entity == null)
			return;
		Vec3 center = entity.position().add(effect.a);
		renderOrbAtWorld(poseStack, vc, camera, effect, center, time, fade);
	}

	private static void renderOrbAtWorld(PoseStack poseStack, VertexConsumer vc, Vec3 camera, Effect effect, Vec3 worldCenter, float time, float fade) {
		Vec3 center = worldCenter.subtract(camera);
		// Lifetime fraction in whole ticks, guarded against a zero divisor and clamped to 0–1.
		float age01 = Mth.clamp(effect.age / (float) Math.max(1, effect.duration), 0.0F, 1.0F);
		// With extra above 0.5 the orb shrinks from 2.0 to 0.18 times its scale over its life (at
		// half life, 1.09) instead of growing and shrinking with the fade.
		boolean implode = effect.extra > 0.5F;
		float scale = effect.scale;
		if (implode)
			scale *= Mth.lerp(age01, 2.0F, 0.18F);
		else
			scale *= fade;

		poseStack.pushPose();
		poseStack.translate(center.x, center.y, center.z);
		// Constant spin about Y and X, driven by the continuous clock, on top of the per-vertex
		// warp.
		poseStack.mulPose(Axis.YP.rotationDegrees(time * 4.0F));
		poseStack.mulPose(Axis.XP.rotationDegrees(time * 2.7F));

		renderWarpSphere(poseStack, vc, 0.95F * scale, 1.0F, 0.60F, 0.12F, 0.22F * fade, time, effect.seed);
		renderWarpSphere(poseStack, vc, 0.72F * scale, 1.0F, 0.78F, 0.30F, 0.36F * fade, time + 5.0F, effect.seed + 1);
		renderWarpSphere(poseStack, vc, 0.50F * scale, 1.0F, 0.93F, 0.70F, 0.58F * fade, time + 9.0F, effect.seed + 2);
		renderWarpSphere(poseStack, vc, 0.31F * scale, 1.0F, 1.0F, 1.0F, 0.90F * fade, time + 13.0F, effect.seed + 3);
		poseStack.popPose();
	}

	private static void renderBeamWorld(PoseStack poseStack, VertexConsumer vc, Vec3 camera, Effect effect, float time, float fade) {
		Vec3 start = effect.a.subtract(camera);
		Vec3 end = effect.b.subtract(camera);
		Vec3 delta = end.subtract(start);
		float length = (float) delta.length();
		if (length <= 0.01F)
			return;

		poseStack.pushPose();
		poseStack.translate(start.x, start.y, start.z);
		Quaternionf rotation = new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F,
				(float) delta.x / length, (float) delta.y / length, (float) delta.z / length);
		poseStack.mulPose(rotation);

		// Beam radius comes straight from scale times fade; beam layers use renderBeamLayer, whose
		// ends taper within one block instead of along the whole length.
		float radius = effect.scale * fade;
		renderBeamLayer(poseStack, vc, length, radius * 1.00F, 1.0F, 0.58F, 0.10F, 0.22F * fade, time, effect.seed);
		renderBeamLayer(poseStack, vc, length, radius * 0.72F, 1.0F, 0.78F, 0.30F, 0.36F * fade, time + 4.0F, effect.seed + 4);
		renderBeamLayer(poseStack, vc, length, radius * 0.45F, 1.0F, 0.94F, 0.75F, 0.55F * fade, time + 8.0F, effect.seed + 8);
		renderBeamLayer(poseStack, vc, length, radius * 0.24F, 1.0F, 1.0F, 1.0F, 0.95F * fade, time + 12.0F, effect.seed + 12);
		poseStack.popPose();
	}

	private static void renderTorusWorld(PoseStack poseStack, VertexConsumer vc, Vec3 camera, Effect effect, float time, float fade) {
		Vec3 center = effect.a.subtract(camera);
		Vec3 axis = effect.b.subtract(effect.a);
		// If the two points coincide, the ring falls back to a vertical axis rather than
		// normalising a zero vector.
		if (axis.lengthSqr() < 1.0E-6)
			axis = new Vec3(0, 1, 0);

		float age01 = Mth.clamp(effect.age / (float) Math.max(1, effect.duration), 0.0F, 1.0F);
		// Over the lifetime the ring widens from 0.25 to 2.10 times scale while its tube thins
		// from 0.14 to 0.035; at half life, major is about 1.18 and tube about 0.09 times scale.
		float major = effect.scale * Mth.lerp(age01, 0.25F, 2.10F);
		float tube = effect.scale * Mth.lerp(age01, 0.14F, 0.035F);

		poseStack.pushPose();
		poseStack.translate(center.x, center.y, center.z);
		// The torus mesh lies around local +Y, so this turns its hole to face along the a-to-b
		// direction.
		Quaternionf rotation = new Quaternionf().rotationTo(0.0F, 1.0F, 0.0F,
				(float) axis.normalize().x, (float) axis.normalize().y, (float) axis.normalize().z);
		poseStack.mulPose(rotation);

		// Inner layers sit on a slightly smaller ring, 0.92 and 0.82 of major, so the white core
		// runs inside the orange rim.
		renderTorusLayer(poseStack, vc, major, tube * 1.00F, 1.0F, 0.58F, 0.10F, 0.28F * fade, time, effect.seed);
		renderTorusLayer(poseStack, vc, major * 0.92F, tube * 0.70F, 1.0F, 0.86F, 0.45F, 0.43F * fade, time + 5.0F, effect.seed + 6);
		renderTorusLayer(poseStack, vc, major * 0.82F, tube * 0.42F, 1.0F, 1.0F, 1.0F, 0.80F * fade, time + 11.0F, effect.seed + 12);
		poseStack.popPose();
	}

	// Três fases: oito feixes pequenos varrendo de baixo para cima, convergência em um feixe vertical,
	// e um feixe final que varre do alto em direção ao alvo.
	private static void renderSweepWorld(PoseStack poseStack, VertexConsumer vc, Vec3 camera,
										 Effect effect, float time, float age, float fade) {
		// Mantém a orbe renderizada o tempo todo.
		renderOrbWorld(poseStack, vc, camera, effect, time, fade);

		// Here a is the origin of every beam and b only supplies the horizontal heading for the
		// final sweep.
		Vec3 centerWorld = effect.a;
		Vec3 targetWorld = effect.b;
		// A scale above 1.1 selects the leader variant: faster phases and thicker, longer beams.
		boolean leader = effect.scale > 1.1F;

		float SMALL_SWEEP_TICKS = leader ? 38F : 55F;
		float CONVERGE_HOLD_TICKS = leader ? 8F : 15F;
		float BIG_SWEEP_TICKS = leader ? 25F : 35F;

		float SMALL_BEAM_RADIUS = leader ? 0.36F : 0.28F;
		float FORMING_BASE_RADIUS = leader ? 0.60F : 0.42F;
		float FORMING_EXTRA_RADIUS = leader ? 0.65F : 0.43F;
		float FINAL_BEAM_RADIUS = leader ? 1.25F : 0.85F;
		double FINAL_BEAM_LENGTH = leader ? 44.0D : 36.0D;

		float t = age;

		// Phase one: theta goes from 0 to pi, so with down = -cos(theta) each beam starts pointing
		// straight down, is horizontal at half progress, and ends pointing straight up; the eight
		// yaws are 45 degrees apart.
		if (t <= SMALL_SWEEP_TICKS) {
			float progress = smooth(Mth.clamp(t / SMALL_SWEEP_TICKS, 0.0F, 1.0F));
			double theta = Math.PI * progress;

			for (int i = 0; i < 8; i++) {
				double yaw = Math.PI * 2.0D * ((double) i / 8.0D);
				double side = Math.sin(theta);
				double down = -Math.cos(theta);
				Vec3 dir = new Vec3(Math.cos(yaw) * side, down, Math.sin(yaw) * side).normalize();
				// A throwaway effect built from a beam packet each frame, only to reuse
				// renderBeamWorld's geometry with 32-block beams.
				Effect beam = new Effect(KerAttackVfxS2CPacket.beam(centerWorld, centerWorld.add(dir.scale(32.0D)), 10, SMALL_BEAM_RADIUS, effect.seed + i));
				beam.age = 5;
				renderBeamWorld(poseStack, vc, camera, beam, time, fade);
			}
			return;
		}

		float convergeEnd = SMALL_SWEEP_TICKS + CONVERGE_HOLD_TICKS;

		if (t <= convergeEnd) {
			// Phase two: the eight small vertical beams shrink and fade as mergePulse goes from 0
			// to 1, while the central beam widens, for a non-leader from 0.42 to 0.85.
			float progress = Mth.clamp((t - SMALL_SWEEP_TICKS) / CONVERGE_HOLD_TICKS, 0.0F, 1.0F);
			float mergePulse = smooth(progress);
			Vec3 vertical = new Vec3(0.0D, 1.0D, 0.0D);

			float smallAlpha = fade * (1.0F - mergePulse);
			float smallRadius = (leader ? 0.30F : 0.22F) * (1.0F - mergePulse);

			if (smallAlpha > 0.01F && smallRadius > 0.01F) {
				for (int i = 0; i < 8; i++) {
					Effect small = new Effect(KerAttackVfxS2CPacket.beam(centerWorld, centerWorld.add(vertical.scale(28.0D)), 10, smallRadius, effect.seed + i));
					small.age = 5;
					// Offsetting time by 1.7 per beam keeps the overlapping vertical beams from
					// rippling in unison.
					renderBeamWorld(poseStack, vc, camera, small, time + i * 1.7F, smallAlpha);
				}
			}

			Effect forming = new Effect(KerAttackVfxS2CPacket.beam(centerWorld, centerWorld.add(0.0D, 32.0D, 0.0D), 10,
					FORMING_BASE_RADIUS + FORMING_EXTRA_RADIUS * mergePulse, effect.seed + 99));
			forming.age = 5;
			renderBeamWorld(poseStack, vc, camera, forming, time, fade);
			return;
		}

		// Phase three: for a leader it runs from tick 46 to 71, for a non-leader from 70 to 105;
		// afterwards progress stays at 1 and the beam holds its last direction.
		float progress = smooth(Mth.clamp((t - convergeEnd) / BIG_SWEEP_TICKS, 0.0F, 1.0F));
		Vec3 flat = targetWorld.subtract(centerWorld);
		// The heading toward the target is flattened to the horizontal plane, with +X used when
		// the target is directly above or below.
		flat = new Vec3(flat.x, 0.0D, flat.z);
		if (flat.lengthSqr() < 1.0E-6D)
			flat = new Vec3(1.0D, 0.0D, 0.0D);
		flat = flat.normalize();

		double theta = Math.PI * progress;
		double side = Math.sin(theta);
		// Here down = cos(theta), so the beam starts straight up, is horizontal toward the target
		// at half progress, and ends pointing straight down.
		double down = Math.cos(theta);
		Vec3 dir = new Vec3(flat.x * side, down, flat.z * side).normalize();
		Effect beam = new Effect(KerAttackVfxS2CPacket.beam(centerWorld, centerWorld.add(dir.scale(FINAL_BEAM_LENGTH)), 10, FINAL_BEAM_RADIUS, effect.seed + 199));
		beam.age = 5;
		renderBeamWorld(poseStack, vc, camera, beam, time, fade);
	}

	private static float fade(float age, int duration) {
		// Fade rises over the first 5 ticks and falls over the last 5; for duration 20, age 2.5
		// gives 0.5 and age 17.5 gives 0.5. With a duration under 10 the two ramps overlap and the
		// peak stays below 1.
		float intro = smooth(Mth.clamp(age / 5.0F, 0.0F, 1.0F));
		float outro = 1.0F - smooth(Mth.clamp((age - (duration - 5.0F)) / 5.0F, 0.0F, 1.0F));
		return intro * outro;
	}

	private static float smooth(float t) {
		// Smoothstep: 0 at 0, 1 at 1, 0.5 at 0.5, with zero slope at both ends.
		return t * t * (3.0F - 2.0F * t);
	}

	private static void renderLanceLayer(PoseStack poseStack, VertexConsumer vc, float length, float radius,
										 float r, float g, float b, float a, float time, long seed) {
		renderVariableTube(poseStack, vc, length, radius, r, g, b, a, time, seed, true, 1.0F);
	}

	private static void renderBeamLayer(PoseStack poseStack, VertexConsumer vc, float length, float radius,
										float r, float g, float b, float a, float time, long seed) {
		renderVariableTube(poseStack, vc, length, radius, r, g, b, a, time, seed, false, 0.65F);
	}

	private static void renderVariableTube(PoseStack poseStack, VertexConsumer vc, float length, float baseRadius,
										   float r, float g, float b, float a, float time, long seed,
										   boolean lance, float taperPower) {
		Matrix4f matrix = poseStack.last().pose();
		// Must be set before the profileRadius calls below, which read it for the beam taper.
		LAST_RENDERED_LENGTH = Math.max(1.0F, length);
		for (int z = 0; z < LENGTH_SEGMENTS; z++) {
			float t0 = z / (float) LENGTH_SEGMENTS;
			float t1 = (z + 1) / (float) LENGTH_SEGMENTS;
			float z0 = t0 * length;
			float z1 = t1 * length;
			for (int i = 0; i < RADIAL; i++) {
				// Angles and positions are computed per cell; shared edges match because
				// profileRadius is deterministic for the same t and angle.
				float a0 = (float) (Math.PI * 2.0F * i / RADIAL);
				float a1 = (float) (Math.PI * 2.0F * (i + 1) / RADIAL);

				float r00 = profileRadius(t0, baseRadius, time, seed, a0, lance, taperPower);
				float r01 = profileRadius(t0, baseRadius, time, seed, a1, lance, taperPower);
				float r10 = profileRadius(t1, baseRadius, time, seed, a0, lance, taperPower);
				float r11 = profileRadius(t1, baseRadius, time, seed, a1, lance, taperPower);

				// Four corners per cell in ring-then-length order, each vertex already transformed
				// by the current pose matrix.
				vertex(matrix, vc, Mth.cos(a0) * r00, Mth.sin(a0) * r00, z0, r, g, b, a);
				vertex(matrix, vc, Mth.cos(a1) * r01, Mth.sin(a1) * r01, z0, r, g, b, a);
				vertex(matrix, vc, Mth.cos(a1) * r11, Mth.sin(a1) * r11, z1, r, g, b, a);
				vertex(matrix, vc, Mth.cos(a0) * r10, Mth.sin(a0) * r10, z1, r, g, b, a);
			}
		}
	}

	private static float profileRadius(float t, float base, float time, long seed, float angle, boolean lance,
									   float taperPower) {
		float taper;
		if (lance) {
			// The lance narrows to zero at both ends as sin(pi t) raised to taperPower;
			// renderLanceLayer passes 1, so the power has no effect there.
			taper = Mth.sin((float) Math.PI * t);
			taper = (float) Math.pow(Math.max(0.0F, taper), taperPower);
		} else {
			// The beam radius reaches full size within one block of each end; for a 10-block beam
			// at t = 0.05 the edge distance is 0.5 blocks and the taper is 0.5.
			float edgeDistanceBlocks = Math.min(t * LAST_RENDERED_LENGTH, (1.0F - t) * LAST_RENDERED_LENGTH);
			taper = smooth(Mth.clamp(edgeDistanceBlocks / 1.0F, 0.0F, 1.0F));
		}

		float bulge = 0.0F;

		// A deformação em bolas aparece só na lança.
		if (lance) {
			// Three Gaussian swellings along the lance; at the middle the bulge is about 0.85, so
			// the radius is 1.85 times the tapered base.
			bulge += gauss(t, 0.22F, 0.035F) * 0.60F;
			bulge += gauss(t, 0.50F, 0.075F) * 0.85F;
			bulge += gauss(t, 0.78F, 0.035F) * 0.60F;
		}

		// The two sine ripples keep the radius between 0.79 and 1.21 times its value; the seed
		// remainders shift each layer's phase.
		float ripple = 1.0F + Mth.sin(time * 0.38F + t * 20.0F + angle * 3.0F + seed % 37) * 0.13F
				+ Mth.sin(time * 0.21F - t * 13.0F + angle * 5.0F + seed % 19) * 0.08F;
		return base * taper * (1.0F + bulge) * ripple;
	}

	private static float gauss(float x, float center, float width) {
		// At x = center ± width this gives e^-1, about 0.37, and 1 at the centre.
		float d = (x - center) / width;
		return (float) Math.exp(-d * d);
	}

	private static void renderWarpSphere(PoseStack poseStack, VertexConsumer vc, float radius,
										 float r, float g, float b, float a, float time, long seed) {
		Matrix4f matrix = poseStack.last().pose();
		// Latitude runs from the +Y pole (theta 0) to the -Y pole (theta pi), so the top and
		// bottom rows collapse to points.
		for (int lat = 0; lat < SPHERE_LAT; lat++) {
			float v0 = lat / (float) SPHERE_LAT;
			float v1 = (lat + 1) / (float) SPHERE_LAT;
			float theta0 = (float) Math.PI * v0;
			float theta1 = (float) Math.PI * v1;
			for (int lon = 0; lon < SPHERE_LON; lon++) {
				float u0 = lon / (float) SPHERE_LON;
				float u1 = (lon + 1) / (float) SPHERE_LON;
				float phi0 = (float) (Math.PI * 2.0F * u0);
				float phi1 = (float) (Math.PI * 2.0F * u1);
				Vec3 p00 = spherePoint(theta0, phi0, radius, time, seed);
				Vec3 p01 = spherePoint(theta0, phi1, radius, time, seed);
				Vec3 p11 = spherePoint(theta1, phi1, radius, time, seed);
				Vec3 p10 = spherePoint(theta1, phi0, radius, time, seed);
				vertex(matrix, vc, (float) p00.x, (float) p00.y, (float) p00.z, r, g, b, a);
				vertex(matrix, vc, (float) p01.x, (float) p01.y, (float) p01.z, r, g, b, a);
				vertex(matrix, vc, (float) p11.x, (float) p11.y, (float) p11.z, r, g, b, a);
				vertex(matrix, vc, (float) p10.x, (float) p10.y, (float) p10.z, r, g, b, a);
			}
		}
	}

	private static Vec3 spherePoint(float theta, float phi, float radius, float time, long seed) {
		// Radial warp between 0.82 and 1.18 times the radius, animated by time and phased by the
		// seed.
		float warp = 1.0F + Mth.sin(time * 0.34F + theta * 5.0F + phi * 3.0F + seed % 17) * 0.10F
				+ Mth.sin(time * 0.19F - theta * 7.0F + phi * 4.0F + seed % 29) * 0.08F;
		float r = radius * warp;
		return new Vec3(Mth.sin(theta) * Mth.cos(phi) * r, Mth.cos(theta) * r, Mth.sin(theta) * Mth.sin(phi) * r);
	}

	private static void renderTorusLayer(PoseStack poseStack, VertexConsumer vc, float major, float minor,
										 float r, float g, float b, float a, float time, long seed) {
		Matrix4f matrix = poseStack.last().pose();
		for (int i = 0; i < TORUS_MAJOR; i++) {
			float u0 = (float) (Math.PI * 2.0F * i / TORUS_MAJOR);
			float u1 = (float) (Math.PI * 2.0F * (i + 1) / TORUS_MAJOR);
			for (int j = 0; j < TORUS_MINOR; j++) {
				float v0 = (float) (Math.PI * 2.0F * j / TORUS_MINOR);
				float v1 = (float) (Math.PI * 2.0F * (j + 1) / TORUS_MINOR);
				Vec3 p00 = torusPoint(u0, v0, major, minor, time, seed);
				Vec3 p01 = torusPoint(u0, v1, major, minor, time, seed);
				Vec3 p11 = torusPoint(u1, v1, major, minor, time, seed);
				Vec3 p10 = torusPoint(u1, v0, major, minor, time, seed);
				vertex(matrix, vc, (float) p00.x, (float) p00.y, (float) p00.z, r, g, b, a);
				vertex(matrix, vc, (float) p01.x, (float) p01.y, (float) p01.z, r, g, b, a);
				vertex(matrix, vc, (float) p11.x, (float) p11.y, (float) p11.z, r, g, b, a);
				vertex(matrix, vc, (float) p10.x, (float) p10.y, (float) p10.z, r, g, b, a);
			}
		}
	}

	private static Vec3 torusPoint(float u, float v, float major, float minor, float time, long seed) {
		// Only the tube radius wobbles, by up to 18 percent; the ring radius stays fixed.
		float warp = 1.0F + Mth.sin(time * 0.42F + u * 5.0F + v * 2.0F + seed % 23) * 0.18F;
		float tube = minor * warp;
		// Standard torus around local Y: u goes round the ring in the XZ plane, v goes round the
		// tube.
		float x = (major + tube * Mth.cos(v)) * Mth.cos(u);
		float y = tube * Mth.sin(v);
		float z = (major + tube * Mth.cos(v)) * Mth.sin(u);
		return new Vec3(x, y, z);
	}

	private static void vertex(Matrix4f matrix, VertexConsumer vc, float x, float y, float z,
							   float r, float g, float b, float a) {
		vc.vertex(matrix, x, y, z).color(r, g, b, a).endVertex();
	}

	private static final class Effect {
		private final int type;
		private final int duration;
		private final Vec3 a;
		private final Vec3 b;
		private final Vec3 c;
		private final float scale;
		private final float extra;
		private final long seed;
		private int age = 0;

		private Effect(KerAttackVfxS2CPacket packet) {
			this.type = packet.type;
			// Duration is clamped to at least 1 so the lifetime fractions and the expiry check
			// never work with zero or negative spans.
			this.duration = Math.max(1, packet.duration);
			this.a = packet.a();
			this.b = packet.b();
			this.c = packet.c();
			this.scale = packet.scale;
			this.extra = packet.extra;
			this.seed = packet.seed;
		}
	}
}
