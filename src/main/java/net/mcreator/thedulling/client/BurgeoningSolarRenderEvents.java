/*
 * Draws a glowing orb and, when active, a beam for each BurgeoningEntity, as layered translucent
 * spheres and tubes written into the one buffer of BurgeoningSolarRenderType. onRenderLevelStage
 * walks the level's entities, creates a ClientState per entity id in the static STATES map on
 * first sight, eases the orb position, beam end and beam opacity stored there, emits the geometry
 * and flushes the buffer once after the loop. onClientTick prunes STATES, so state for an entity
 * that stays absent is discarded and starts fresh if it returns. Both handlers are instance
 * methods marked @SubscribeEvent, so an instance must be registered on an event bus, while the
 * cached state is static and shared.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.mcreator.thedulling.entity.BurgeoningEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class BurgeoningSolarRenderEvents {
	/**
	 * Keyed by entity id; entries are added only in onRenderLevelStage and removed only by
	 * onClientTick.
	 */
	private static final Map<Integer, ClientState> STATES = new HashMap<>();
	/**
	 * Each sphere is 10 latitude bands by 20 longitude steps, i.e. 200 quads, so one orb of five
	 * spheres is 1000 quads.
	 */
	private static final int SPHERE_LAT = 10;
	private static final int SPHERE_LON = 20;
	/**
	 * Quads around each ring of a tube.
	 */
	private static final int RADIAL_SEGMENTS = 18;
	/**
	 * The outer beam layer is cut into more lengthwise pieces than the inner layers.
	 */
	private static final int OUTER_LENGTH_SEGMENTS = 28;
	private static final int INNER_LENGTH_SEGMENTS = 12;
	/**
	 * Upper bounds only; the beam layer methods also cap these at a fraction of the beam length.
	 */
	private static final float ROUNDED_CAP_LENGTH = 0.38F;
	private static final float CONE_LENGTH = 0.55F;

	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent event) {
		// Work only once per tick, at END, and only when something is cached.
		if (event.phase != TickEvent.Phase.END || STATES.isEmpty()) {
			return;
		}
		Minecraft mc = Minecraft.m_91087_();
		// With no client level nothing can be matched by id, so every cached state is dropped.
		if (mc.f_91073_ == null) {
			STATES.clear();
			return;
		}
		// Drop cached states for entities that have been gone for more than 10 ticks
		Iterator<Map.Entry<Integer, ClientState>> it = STATES.entrySet().iterator();
		while (it.hasNext()) {
			ClientState state = it.next().getValue();
			Entity entity = mc.f_91073_.m_6815_(state.entityId);
			if (!(entity instanceof BurgeoningEntity) || entity.m_213877_()) {
				state.missingTicks++;
				if (state.missingTicks > 10) {
					it.remove();
				}
				continue;
			}
			state.missingTicks = 0;
		}
	}

	@SubscribeEvent
	public void onRenderLevelStage(RenderLevelStageEvent event) {
		// The event fires for several stages; drawing only here keeps each entity to one pass per
		// frame.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
			return;
		}
		Minecraft mc = Minecraft.m_91087_();
		ClientLevel level = mc.f_91073_;
		if (level == null) {
			return;
		}
		PoseStack poseStack = event.getPoseStack();
		Vec3 cameraPos = event.getCamera().m_90583_();
		float partialTick = event.getPartialTick();
		// Level time plus the partial tick gives a continuous clock for the pulse, spin and ripple
		// animations.
		float time = level.m_46467_() + partialTick;
		MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
		VertexConsumer buffer = bufferSource.m_6299_(BurgeoningSolarRenderType.solar());

		for (Entity entity : level.m_104735_()) {
			if (!(entity instanceof BurgeoningEntity burgeoning) || burgeoning.m_20145_()) {
				continue;
			}
			ClientState state = STATES.computeIfAbsent(burgeoning.m_19879_(), ClientState::new);
			// Runs once per rendered frame, not per tick, so the easing steps inside are per frame
			// and their speed follows the frame rate.
			updateState(state, burgeoning, partialTick);
			boolean weakened = burgeoning.isWeakenedSolar();

			float orbAlpha = computeOrbAlpha(burgeoning, partialTick);
			// Skips the orb once spawn or death fading has made it practically invisible.
			if (orbAlpha > 0.01F) {
				// The orb is translated by its offset from the camera, using the eased position
				// rather than the raw one.
				Vec3 orbRender = state.orbWorld.m_82546_(cameraPos);
				poseStack.m_85836_();
				poseStack.m_85837_(orbRender.f_82479_, orbRender.f_82480_, orbRender.f_82481_);
				renderOrb(poseStack, buffer, time, orbAlpha, weakened);
				poseStack.m_85849_();
			}

			if (state.beamAlpha > 0.01F) {
				// Mode 2 selects the healing beam; any other nonzero mode gets the solar beam, and
				// mode 0 only fades the beam out.
				boolean healing = burgeoning.getSolarMode() == 2;
				// The beam starts at the eased orb position so it stays attached to the drawn orb.
				Vec3 start = state.orbWorld.m_82546_(cameraPos);
				Vec3 end = state.beamEndWorld.m_82546_(cameraPos);
				renderBeam(poseStack, buffer, start, end, healing, time, state.beamAlpha, weakened);
			}
		}

		// Submits the accumulated solar quads in one batch; it must come after the loop so all
		// entities are included.
		bufferSource.m_109912_(BurgeoningSolarRenderType.solar());
	}

	/**
	 * Moves the cached orb and beam-end positions and the beam opacity one easing step toward the
	 * entity's current targets, freezing the orb target while f_20919_ is positive.
	 */
	private static void updateState(ClientState state, BurgeoningEntity burgeoning, float partialTick) {
		Vec3 desiredOrbWorld;
		// While dying, the orb stays at the position it had when death started
		if (burgeoning.f_20919_ > 0) {
			// The position is captured only on the first dying frame; deathFrozen stops later
			// frames from recapturing it.
			if (!state.deathFrozen) {
				state.frozenOrbWorld = burgeoning.getSolarOrbWorldPos(partialTick);
				state.deathFrozen = true;
			}
			desiredOrbWorld = state.frozenOrbWorld != null ? state.frozenOrbWorld : burgeoning.getSolarOrbWorldPos(partialTick);
		} else {
			// Clearing both fields lets a later dying phase capture a fresh position.
			state.deathFrozen = false;
			state.frozenOrbWorld = null;
			desiredOrbWorld = burgeoning.getSolarOrbWorldPos(partialTick);
		}
		Vec3 desiredBeamEndWorld = burgeoning.getSolarBeamEnd();

		// The first update snaps to the targets so the orb does not slide in from the field
		// defaults.
		if (!state.initialized) {
			state.orbWorld = desiredOrbWorld;
			state.beamEndWorld = desiredBeamEndWorld;
			state.initialized = true;
		} else {
			// While dying, the orb closes 12% of the remaining gap per frame instead of 35%: a
			// 1-block gap is about 0.88 after one frame and about 0.22 after twelve.
			double orbLerp = burgeoning.f_20919_ > 0 ? 0.12D : 0.35D;
			state.orbWorld = state.orbWorld.m_165921_(desiredOrbWorld, orbLerp);
			state.beamEndWorld = state.beamEndWorld.m_165921_(desiredBeamEndWorld, 0.3D);
		}

		// The beam is shown only in a nonzero mode and never while dying.
		float targetBeamAlpha = (burgeoning.getSolarMode() != 0 && burgeoning.f_20919_ <= 0) ? 1.0F : 0.0F;
		// Eases 22% of the way per frame: from 0 toward 1 it reads 0.22, then 0.39, and it is
		// drawn once above 0.01.
		state.beamAlpha = Mth.m_14179_(0.22F, state.beamAlpha, targetBeamAlpha);
	}

	/**
	 * Product of a fade-in over the first 10 units of f_19797_ and, while f_20919_ is positive, a
	 * fade-out over 40 units, both passed through smooth: at f_19797_ 5 the fade-in is 0.5, and at
	 * f_20919_ 20 the fade-out is 0.5, so the orb is at half opacity; from 40 on it is 0.
	 */
	private static float computeOrbAlpha(BurgeoningEntity burgeoning, float partialTick) {
		float spawnFade = smooth(Mth.m_14036_((burgeoning.f_19797_ + partialTick) / 10.0F, 0.0F, 1.0F));
		if (burgeoning.f_20919_ > 0) {
			float deathFade = 1.0F - smooth(Mth.m_14036_((burgeoning.f_20919_ + partialTick) / 40.0F, 0.0F, 1.0F));
			return spawnFade * deathFade;
		}
		return spawnFade;
	}

	/**
	 * Smoothstep on [0, 1]: 0 maps to 0, 1 to 1, with flat ends; 0.25 gives 0.15625 and 0.5 gives
	 * 0.5.
	 */
	private static float smooth(float t) {
		return t * t * (3.0F - 2.0F * t);
	}

	/**
	 * Five nested spheres from radius 0.50 down to 0.18, with the outer ones faint and the inner
	 * ones nearly opaque, scaled by a pulse between 0.92 and 1.08; weakened halves every radius
	 * and uses a palette with full blue.
	 */
	private static void renderOrb(PoseStack poseStack, VertexConsumer vc, float time, float alphaMul, boolean weakened) {
		float pulse = 1.0F + Mth.m_14031_(time * 0.24F) * 0.08F;
		float scale = weakened ? 0.5F : 1.0F;
		poseStack.m_85836_();
		// The three spins change only where the facets lie, because each sphere is a single flat
		// colour.
		poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 2.0F));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(18.0F + time * 1.3F));
		poseStack.m_252781_(Axis.f_252403_.m_252977_(time * 1.1F));

		if (weakened) {
			renderSphere(poseStack, vc, 0.50F * pulse * scale, 0.66F, 0.82F, 1.0F, 0.22F * alphaMul);
			renderSphere(poseStack, vc, 0.42F * pulse * scale, 0.76F, 0.89F, 1.0F, 0.30F * alphaMul);
			renderSphere(poseStack, vc, 0.34F * pulse * scale, 0.88F, 0.96F, 1.0F, 0.42F * alphaMul);
			renderSphere(poseStack, vc, 0.26F * pulse * scale, 0.96F, 0.99F, 1.0F, 0.68F * alphaMul);
			renderSphere(poseStack, vc, 0.18F * pulse * scale, 1.00F, 1.00F, 1.0F, 0.96F * alphaMul);
		} else {
			renderSphere(poseStack, vc, 0.50F * pulse, 1.00F, 0.78F, 0.28F, 0.26F * alphaMul);
			renderSphere(poseStack, vc, 0.42F * pulse, 1.00F, 0.88F, 0.47F, 0.34F * alphaMul);
			renderSphere(poseStack, vc, 0.34F * pulse, 1.00F, 0.96F, 0.84F, 0.48F * alphaMul);
			renderSphere(poseStack, vc, 0.26F * pulse, 1.00F, 1.00F, 1.0F, 0.75F * alphaMul);
			renderSphere(poseStack, vc, 0.18F * pulse, 1.00F, 1.00F, 1.0F, 1.00F * alphaMul);
		}
		poseStack.m_85849_();
	}

	/**
	 * Moves to the beam start, turns local +Z toward the end and hands the local length to the
	 * layer builders, which draw from z 0 to z length.
	 */
	private static void renderBeam(PoseStack poseStack, VertexConsumer buffer, Vec3 start, Vec3 end, boolean healing, float time, float fade, boolean weakened) {
		Vec3 delta = end.m_82546_(start);
		float length = (float) delta.m_82553_();
		// Also prevents dividing by a near-zero length when normalizing the direction below.
		if (length <= 0.01F) {
			return;
		}
		poseStack.m_85836_();
		poseStack.m_85837_(start.f_82479_, start.f_82480_, start.f_82481_);
		// Align the local +Z axis with the beam direction
		Quaternionf rotation = new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F,
				(float) delta.f_82479_ / length, (float) delta.f_82480_ / length, (float) delta.f_82481_ / length);
		poseStack.m_252781_(rotation);

		if (healing) {
			renderHealingBeam(poseStack, buffer, length, time, fade, weakened);
		} else {
			renderSolarBeam(poseStack, buffer, length, time, fade, weakened);
		}
		poseStack.m_85849_();
	}

	/**
	 * Five concentric pinned layers, radius 0.28 down to 0.0495, with opacity rising inward;
	 * weakened halves the radii and swaps the palette.
	 */
	private static void renderSolarBeam(PoseStack poseStack, VertexConsumer buffer, float length,
			float time, float fade, boolean weakened) {
		float scale = weakened ? 0.5F : 1.0F;
		float outer = 0.280F * scale;
		float mid1 = 0.210F * scale;
		float mid2 = 0.140F * scale;
		float core = 0.090F * scale;
		if (weakened) {
			renderPinnedBeamLayer(poseStack, buffer, length, outer, 0.66F, 0.82F, 1.0F, 0.20F * fade, false, time, OUTER_LENGTH_SEGMENTS);
			renderPinnedBeamLayer(poseStack, buffer, length, mid1, 0.78F, 0.90F, 1.0F, 0.30F * fade, false, time, INNER_LENGTH_SEGMENTS);
			renderPinnedBeamLayer(poseStack, buffer, length, mid2, 0.90F, 0.97F, 1.0F, 0.44F * fade, false, time, INNER_LENGTH_SEGMENTS);
			renderPinnedBeamLayer(poseStack, buffer, length, core, 0.98F, 1.00F, 1.0F, 0.82F * fade, false, time, INNER_LENGTH_SEGMENTS);
			renderPinnedBeamLayer(poseStack, buffer, length, core * 0.55F, 1.00F, 1.00F, 1.0F, 1.00F * fade, false, time, INNER_LENGTH_SEGMENTS);
		} else {
			renderPinnedBeamLayer(poseStack, buffer, length, outer, 1.00F, 0.76F, 0.26F, 0.22F * fade, false, time, OUTER_LENGTH_SEGMENTS);
			renderPinnedBeamLayer(poseStack, buffer, length, mid1, 1.00F, 0.88F, 0.50F, 0.32F * fade, false, time, INNER_LENGTH_SEGMENTS);
			renderPinnedBeamLayer(poseStack, buffer, length, mid2, 1.00F, 0.97F, 0.88F, 0.48F * fade, false, time, INNER_LENGTH_SEGMENTS);
			renderPinnedBeamLayer(poseStack, buffer, length, core, 1.00F, 1.00F, 1.0F, 0.90F * fade, false, time, INNER_LENGTH_SEGMENTS);
			renderPinnedBeamLayer(poseStack, buffer, length, core * 0.55F, 1.00F, 1.00F, 1.0F, 1.00F * fade, false, time, INNER_LENGTH_SEGMENTS);
		}
	}

	/**
	 * Three thinner rippled layers, radius 0.10 down to 0.045, with both ends rounded.
	 */
	private static void renderHealingBeam(PoseStack poseStack, VertexConsumer buffer, float length,
			float time, float fade, boolean weakened) {
		float scale = weakened ? 0.5F : 1.0F;
		float outer = 0.100F * scale;
		float mid = 0.070F * scale;
		float core = 0.045F * scale;
		if (weakened) {
			renderRoundedBeamLayer(poseStack, buffer, length, outer, 0.66F, 0.82F, 1.0F, 0.18F * fade, true, time, OUTER_LENGTH_SEGMENTS);
			renderRoundedBeamLayer(poseStack, buffer, length, mid, 0.84F, 0.93F, 1.0F, 0.28F * fade, true, time, INNER_LENGTH_SEGMENTS);
			renderRoundedBeamLayer(poseStack, buffer, length, core, 1.00F, 1.00F, 1.0F, 0.65F * fade, true, time, INNER_LENGTH_SEGMENTS);
		} else {
			renderRoundedBeamLayer(poseStack, buffer, length, outer, 1.00F, 0.85F, 0.43F, 0.18F * fade, true, time, OUTER_LENGTH_SEGMENTS);
			renderRoundedBeamLayer(poseStack, buffer, length, mid, 1.00F, 0.95F, 0.84F, 0.28F * fade, true, time, INNER_LENGTH_SEGMENTS);
			renderRoundedBeamLayer(poseStack, buffer, length, core, 1.00F, 1.00F, 1.0F, 0.65F * fade, true, time, INNER_LENGTH_SEGMENTS);
		}
	}

	/**
	 * Builds a quarter-round cap at the orb end, a straight tube and a cone tapering to a point at
	 * the far end. For length 10: cap 0 to 0.38, tube 0.38 to 9.45, cone 9.45 to 10; for length 1:
	 * cap 0 to 0.25, tube 0.25 to 0.65, cone 0.65 to 1.
	 */
	private static void renderPinnedBeamLayer(PoseStack poseStack, VertexConsumer buffer, float length, float radius,
			float r, float g, float b, float a, boolean ripple, float time, int lengthSegments) {
		if (a <= 0.001F || radius <= 0.001F || length <= 0.01F) {
			return;
		}
		float startCap = Math.min(ROUNDED_CAP_LENGTH, length * 0.25F);
		float coneLen = Math.min(CONE_LENGTH, length * 0.35F);
		float tubeStart = startCap;
		float tubeEnd = Math.max(tubeStart, length - coneLen);

		renderRoundedStartCap(poseStack, buffer, 0.0F, startCap, radius, r, g, b, a);
		if (tubeEnd > tubeStart) {
			renderTube(poseStack, buffer, tubeStart, tubeEnd, radius, radius, r, g, b, a, ripple, time, lengthSegments, false);
		}
		renderConeEnd(poseStack, buffer, tubeEnd, length, radius, r, g, b, a, ripple, time);
	}

	/**
	 * Rounds both ends with caps of at most 28% of the length each, so the tube keeps at least
	 * 44%: for length 1 it runs 0.28 to 0.72, for length 10 from 0.38 to 9.62.
	 */
	private static void renderRoundedBeamLayer(PoseStack poseStack, VertexConsumer buffer, float length, float radius,
			float r, float g, float b, float a, boolean ripple, float time, int lengthSegments) {
		if (a <= 0.001F || radius <= 0.001F || length <= 0.01F) {
			return;
		}
		float capLen = Math.min(ROUNDED_CAP_LENGTH, length * 0.28F);
		float tubeStart = capLen;
		float tubeEnd = Math.max(capLen, length - capLen);

		renderRoundedStartCap(poseStack, buffer, 0.0F, capLen, radius, r, g, b, a);
		if (tubeEnd > tubeStart) {
			renderTube(poseStack, buffer, tubeStart, tubeEnd, radius, radius, r, g, b, a, ripple, time, lengthSegments, true);
		}
		renderRoundedEndCap(poseStack, buffer, length - capLen, length, radius, r, g, b, a);
	}

	/**
	 * Six slices whose radius follows a quarter sine from 0 at z0 to baseRadius at z1, giving a
	 * domed cap; the slices never ripple.
	 */
	private static void renderRoundedStartCap(PoseStack poseStack, VertexConsumer buffer, float z0, float z1,
			float baseRadius, float r, float g, float b, float a) {
		int slices = 6;
		for (int i = 0; i < slices; i++) {
			float t0 = (float) i / slices;
			float t1 = (float) (i + 1) / slices;
			float radius0 = baseRadius * Mth.m_14031_(t0 * 1.5707964F);
			float radius1 = baseRadius * Mth.m_14031_(t1 * 1.5707964F);
			float segZ0 = Mth.m_14179_(t0, z0, z1);
			float segZ1 = Mth.m_14179_(t1, z0, z1);
			renderTube(poseStack, buffer, segZ0, segZ1, radius0, radius1, r, g, b, a, false, 0.0F, 1, false);
		}
	}

	/**
	 * Mirror of the start cap: full radius at z0, shrinking to 0 at z1.
	 */
	private static void renderRoundedEndCap(PoseStack poseStack, VertexConsumer buffer, float z0, float z1,
			float baseRadius, float r, float g, float b, float a) {
		int slices = 6;
		for (int i = 0; i < slices; i++) {
			float t0 = (float) i / slices;
			float t1 = (float) (i + 1) / slices;
			float radius0 = baseRadius * Mth.m_14031_((1.0F - t0) * 1.5707964F);
			float radius1 = baseRadius * Mth.m_14031_((1.0F - t1) * 1.5707964F);
			float segZ0 = Mth.m_14179_(t0, z0, z1);
			float segZ1 = Mth.m_14179_(t1, z0, z1);
			renderTube(poseStack, buffer, segZ0, segZ1, radius0, radius1, r, g, b, a, false, 0.0F, 1, false);
		}
	}

	/**
	 * Six slices with the radius falling linearly to 0, so the ripple from the tube carries on
	 * into the tip.
	 */
	private static void renderConeEnd(PoseStack poseStack, VertexConsumer buffer, float z0, float z1,
			float baseRadius, float r, float g, float b, float a, boolean ripple, float time) {
		int slices = 6;
		for (int i = 0; i < slices; i++) {
			float t0 = (float) i / slices;
			float t1 = (float) (i + 1) / slices;
			float radius0 = Mth.m_14179_(t0, baseRadius, 0.0F);
			float radius1 = Mth.m_14179_(t1, baseRadius, 0.0F);
			float segZ0 = Mth.m_14179_(t0, z0, z1);
			float segZ1 = Mth.m_14179_(t1, z0, z1);
			renderTube(poseStack, buffer, segZ0, segZ1, radius0, radius1, r, g, b, a, ripple, time, 1, false);
		}
	}

	/**
	 * Draws a ring-based tube from z0 to z1 in the current pose, interpolating the radius along
	 * its length, with RADIAL_SEGMENTS quads per length segment.
	 */
	private static void renderTube(PoseStack poseStack, VertexConsumer buffer, float z0, float z1,
			float radius0, float radius1, float r, float g, float b, float a,
			boolean ripple, float time, int lengthSegments, boolean strongRipple) {
		// Taken once, so all quads use the caller's translation and beam rotation.
		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		for (int seg = 0; seg < lengthSegments; seg++) {
			float t0 = (float) seg / lengthSegments;
			float t1 = (float) (seg + 1) / lengthSegments;
			float zz0 = Mth.m_14179_(t0, z0, z1);
			float zz1 = Mth.m_14179_(t1, z0, z1);
			float rr0 = Mth.m_14179_(t0, radius0, radius1);
			float rr1 = Mth.m_14179_(t1, radius0, radius1);
			if (ripple) {
				// Scales the radius by a factor in [0.82, 1.18] for strong ripples or [0.90, 1.10]
				// otherwise; the phase z*10 - time*0.85 moves crests toward +Z by 0.085 per unit
				// of time.
				float amp = strongRipple ? 0.18F : 0.10F;
				rr0 *= 1.0F + amp * Mth.m_14031_(zz0 * 10.0F - time * 0.85F);
				rr1 *= 1.0F + amp * Mth.m_14031_(zz1 * 10.0F - time * 0.85F);
			}
			for (int i = 0; i < RADIAL_SEGMENTS; i++) {
				float ang0 = (float) (Math.PI * 2.0D * i / RADIAL_SEGMENTS);
				float ang1 = (float) (Math.PI * 2.0D * (i + 1) / RADIAL_SEGMENTS);
				float x00 = Mth.m_14089_(ang0) * rr0;
				float y00 = Mth.m_14031_(ang0) * rr0;
				float x10 = Mth.m_14089_(ang1) * rr0;
				float y10 = Mth.m_14031_(ang1) * rr0;
				float x01 = Mth.m_14089_(ang0) * rr1;
				float y01 = Mth.m_14031_(ang0) * rr1;
				float x11 = Mth.m_14089_(ang1) * rr1;
				float y11 = Mth.m_14031_(ang1) * rr1;
				// Corners go round the patch in order, so the four vertices form a simple quad for
				// the QUADS mode.
				addQuad(buffer, matrix, x00, y00, zz0, x10, y10, zz0, x11, y11, zz1, x01, y01, zz1, r, g, b, a);
			}
		}
	}

	private static void addQuad(VertexConsumer buffer, Matrix4f matrix,
			float x0, float y0, float z0,
			float x1, float y1, float z1,
			float x2, float y2, float z2,
			float x3, float y3, float z3,
			float r, float g, float b, float a) {
		buffer.m_252986_(matrix, x0, y0, z0).m_85950_(r, g, b, a).m_5752_();
		buffer.m_252986_(matrix, x1, y1, z1).m_85950_(r, g, b, a).m_5752_();
		buffer.m_252986_(matrix, x2, y2, z2).m_85950_(r, g, b, a).m_5752_();
		buffer.m_252986_(matrix, x3, y3, z3).m_85950_(r, g, b, a).m_5752_();
	}

	/**
	 * Latitude runs from -pi/2 to pi/2; the bands at the poles reduce to triangles because one
	 * edge collapses to a point.
	 */
	private static void renderSphere(PoseStack poseStack, VertexConsumer vc, float radius,
			float r, float g, float b, float a) {
		Matrix4f mat = poseStack.m_85850_().m_252922_();
		for (int lat = 0; lat < SPHERE_LAT; lat++) {
			float v0 = (float) lat / SPHERE_LAT;
			float v1 = (float) (lat + 1) / SPHERE_LAT;
			float phi0 = (float) (-Math.PI / 2.0D + Math.PI * v0);
			float phi1 = (float) (-Math.PI / 2.0D + Math.PI * v1);
			for (int lon = 0; lon < SPHERE_LON; lon++) {
				float u0 = (float) lon / SPHERE_LON;
				float u1 = (float) (lon + 1) / SPHERE_LON;
				float theta0 = (float) (Math.PI * 2.0D * u0);
				float theta1 = (float) (Math.PI * 2.0D * u1);
				Vector3f p00 = spherePos(theta0, phi0, radius);
				Vector3f p10 = spherePos(theta1, phi0, radius);
				Vector3f p11 = spherePos(theta1, phi1, radius);
				Vector3f p01 = spherePos(theta0, phi1, radius);
				vc.m_252986_(mat, p00.x, p00.y, p00.z).m_85950_(r, g, b, a).m_5752_();
				vc.m_252986_(mat, p10.x, p10.y, p10.z).m_85950_(r, g, b, a).m_5752_();
				vc.m_252986_(mat, p11.x, p11.y, p11.z).m_85950_(r, g, b, a).m_5752_();
				vc.m_252986_(mat, p01.x, p01.y, p01.z).m_85950_(r, g, b, a).m_5752_();
			}
		}
	}

	/**
	 * Spherical to Cartesian with Y as the polar axis.
	 */
	private static Vector3f spherePos(float theta, float phi, float radius) {
		float cosPhi = Mth.m_14089_(phi);
		float x = radius * cosPhi * Mth.m_14089_(theta);
		float y = radius * Mth.m_14031_(phi);
		float z = radius * cosPhi * Mth.m_14031_(theta);
		return new Vector3f(x, y, z);
	}

	/**
	 * Per-entity cache that outlives frames; initialized stays false until the first updateState,
	 * and missingTicks counts consecutive ticks without a matching entity.
	 */
	private static final class ClientState {
		private final int entityId;
		private Vec3 orbWorld = Vec3.f_82478_;
		private Vec3 beamEndWorld = Vec3.f_82478_;
		private Vec3 frozenOrbWorld = null;
		private float beamAlpha = 0.0F;
		private boolean initialized = false;
		private boolean deathFrozen = false;
		private int missingTicks = 0;

		private ClientState(int entityId) {
			this.entityId = entityId;
		}
	}
}
