/*
 * Draws a tall animated beam on the client around a column given by FirstbornBeaconS2CPacket, made
 * of four twisted translucent shells, seven helical ribbons and a ring at one height. handlePacket
 * stores the column and either switches the beam at once or starts a fade, onClientTick counts the
 * fade down into visibility, and onRenderLevelStage reads that shared static state each frame to
 * build the geometry. All drawing goes through addDoubleSidedQuad into the buffer of one private
 * render type, which is drawn at the end of the frame's pass.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.thedulling.FirstbornBeaconS2CPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Subscribed on the Forge bus for the client side only, so the static handlers below receive tick
 * and level-render events.
 */
@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FirstbornBeaconClient {
	/**
	 * Never instantiated; all state is static and shared by the event handlers.
	 */
	private FirstbornBeaconClient() {
	}

	/**
	 * Set by packets and cleared when the fade ends or no level is loaded; rendering also
	 * continues while visibility is above 0.001.
	 */
	private static boolean active = false;
	private static int centerX = 0;
	private static int centerZ = 0;
	/**
	 * Height of the waist band; also written by every packet.
	 */
	private static int originY = 60;
	/**
	 * Alpha multiplier in 0..1 applied to every colour through scaleAlpha.
	 */
	private static float visibility = 0f;

	/**
	 * Ticks left in a fade; while above zero, inactive packets are ignored so a fade cannot be cut
	 * short.
	 */
	private static int fadeOutTicksRemaining = 0;
	private static int fadeOutTicksTotal = 0;

	/**
	 * Beyond this horizontal distance the beam is drawn at FAR_PROXY_DISTANCE instead of its real
	 * position.
	 */
	private static final double TRUE_POSITION_DISTANCE = 384.0;
	private static final double FAR_PROXY_DISTANCE = 224.0;

	private static final int BEAM_Y_SLICES = 24;
	private static final int BEAM_RADIAL = 16;
	private static final int TENDRIL_COUNT = 7;
	private static final int TENDRIL_SEGMENTS = 96;

	/**
	 * Always takes the new column. A positive fadeOutTicks restarts a fade from full visibility
	 * even if one is running; otherwise the active flag applies instantly with visibility 1 or 0,
	 * except that deactivation during a fade is dropped.
	 */
	public static void handlePacket(FirstbornBeaconS2CPacket msg) {
		centerX = msg.centerX;
		centerZ = msg.centerZ;
		originY = msg.originY;
		if (msg.fadeOutTicks > 0) {
			active = true;
			visibility = 1f;
			fadeOutTicksRemaining = msg.fadeOutTicks;
			fadeOutTicksTotal = msg.fadeOutTicks;
			return;
		}
		if (!msg.active && fadeOutTicksRemaining > 0)
			return;
		active = msg.active;
		fadeOutTicksRemaining = 0;
		fadeOutTicksTotal = 0;
		visibility = active ? 1f : 0f;
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		// Leaving the world clears all state, so a beam from a previous session cannot reappear.
		if (Minecraft.m_91087_().f_91073_ == null) {
			active = false;
			visibility = 0f;
			fadeOutTicksRemaining = 0;
			fadeOutTicksTotal = 0;
			return;
		}
		if (fadeOutTicksRemaining > 0) {
			fadeOutTicksRemaining--;
			// Linear fade: with a total of 40 ticks, remaining 39 gives 0.975 and remaining 20
			// gives 0.5.
			if (fadeOutTicksTotal > 0)
				visibility = Mth.m_14036_((float) fadeOutTicksRemaining / fadeOutTicksTotal, 0f, 1f);
			// On the final tick visibility is forced to exactly 0 and active is cleared, which
			// lets the renderer skip work.
			if (fadeOutTicksRemaining <= 0) {
				active = false;
				visibility = 0f;
				fadeOutTicksTotal = 0;
			}
		}
	}

	@SubscribeEvent
	public static void onRenderLevelStage(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES)
			return;
		if (!active && visibility <= 0.001f)
			return;
		float alphaScale = Mth.m_14036_(visibility, 0f, 1f);
		if (alphaScale <= 0.001f)
			return;

		Minecraft mc = Minecraft.m_91087_();
		ClientLevel level = mc.f_91073_;
		if (level == null)
			return;
		// Drawn only while the client is in the dimension named by Level.f_46428_.
		if (!level.m_46472_().equals(Level.f_46428_))
			return;

		Vec3 cam = event.getCamera().m_90583_();
		// Adds 0.5 so the beam is centred on the block rather than its corner.
		double realX = centerX + 0.5;
		double realZ = centerZ + 0.5;
		double dx = realX - cam.f_82479_;
		double dz = realZ - cam.f_82481_;
		double dist = Math.sqrt(dx * dx + dz * dz);
		double renderX = realX;
		double renderZ = realZ;
		// When far away, draw the beam at a fixed distance in the direction of its real position
		if (dist > TRUE_POSITION_DISTANCE && dist > 0.001) {
			double nx = dx / dist;
			double nz = dz / dist;
			renderX = cam.f_82479_ + nx * FAR_PROXY_DISTANCE;
			renderZ = cam.f_82481_ + nz * FAR_PROXY_DISTANCE;
		}

		// Partial tick is added so the rotation moves smoothly between game ticks.
		double time = level.m_46467_() + (double) event.getPartialTick();
		// The beam extends 96 blocks below and 768 blocks above the heights the level reports, so
		// its ends are hard to see.
		int yMin = level.m_141937_() - 96;
		int yMax = level.m_151558_() + 768;
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
		VertexConsumer vc = buffers.m_6299_(FirstbornBeaconRenderType.INSTANCE);

		poseStack.m_85836_();
		// Y is offset by the camera height only, so vertex y values below are absolute world
		// heights while x and z stay relative to the beam centre.
		poseStack.m_85837_(renderX - cam.f_82479_, -cam.f_82480_, renderZ - cam.f_82481_);

		// 0.018 radians per tick; each layer below scales it by a different factor and sign so
		// neighbours counter-rotate.
		double spin = time * 0.018;

		renderScrewShell(poseStack, vc, yMin, yMax, 7.5f, 6.5f, 92, 0, 180, scaleAlpha(34, alphaScale), wrapSpin(spin * 1.25),
				8.0f, 11.0f, 0.28f);
		renderScrewShell(poseStack, vc, yMin, yMax, 5.5f, 4.7f, 145, 35, 255, scaleAlpha(50, alphaScale), wrapSpin(-spin * 1.05),
				-6.5f, 9.0f, 0.22f);
		renderScrewShell(poseStack, vc, yMin, yMax, 3.5f, 3.0f, 224, 190, 255, scaleAlpha(70, alphaScale), wrapSpin(spin * 0.65),
				4.0f, 7.0f, 0.13f);
		renderScrewShell(poseStack, vc, yMin, yMax, 1.65f, 1.35f, 255, 255, 255, scaleAlpha(118, alphaScale),
				wrapSpin(-spin * 0.35), -2.0f, 5.0f, 0.05f);

		renderTendrils(poseStack, vc, yMin, yMax, time, alphaScale);

		renderWaistBand(poseStack, vc, originY, 9.0f, 185, 60, 255, scaleAlpha(62, alphaScale), wrapSpin(spin * 2.0));
		poseStack.m_85849_();
		// Draws this render type's buffered vertices now, during the AFTER_PARTICLES stage,
		// instead of leaving them for a later batch.
		buffers.m_109912_(FirstbornBeaconRenderType.INSTANCE);
	}

	/**
	 * Builds a tube of 24 height slices by 16 segments, 384 quads each emitted double-sided; the
	 * four shell calls above produce 3072 quads in total.
	 */
	private static void renderScrewShell(PoseStack poseStack, VertexConsumer vc, int yMin, int yMax, float bottomRadius,
			float topRadius, int r, int g, int b, int a, float spin, float twistTurns, float ridgeTurns,
			float ridgeAmp) {
		Matrix4f mat = poseStack.m_85850_().m_252922_();
		for (int ys = 0; ys < BEAM_Y_SLICES; ys++) {
			float f0 = ys / (float) BEAM_Y_SLICES;
			float f1 = (ys + 1) / (float) BEAM_Y_SLICES;
			for (int i = 0; i < BEAM_RADIAL; i++) {
				float u0 = i / (float) BEAM_RADIAL;
				float u1 = (i + 1) / (float) BEAM_RADIAL;
				ShellPoint p00 = makeShellPoint(u0, f0, yMin, yMax, bottomRadius, topRadius, spin, twistTurns, ridgeTurns,
						ridgeAmp);
				ShellPoint p01 = makeShellPoint(u1, f0, yMin, yMax, bottomRadius, topRadius, spin, twistTurns, ridgeTurns,
						ridgeAmp);
				ShellPoint p11 = makeShellPoint(u1, f1, yMin, yMax, bottomRadius, topRadius, spin, twistTurns, ridgeTurns,
						ridgeAmp);
				ShellPoint p10 = makeShellPoint(u0, f1, yMin, yMax, bottomRadius, topRadius, spin, twistTurns, ridgeTurns,
						ridgeAmp);
				// Ridge crests make their quads brighter, up to 1.75 times: base alpha 118 with
				// ridge 1 gives 206, clamped to 255.
				float ridge = (p00.ridge + p01.ridge + p11.ridge + p10.ridge) * 0.25f;
				int alpha = Mth.m_14045_((int) (a * (1.0f + ridge * 0.75f)), 0, 255);
				addDoubleSidedQuad(mat, vc, p00.x, p00.y, p00.z, p01.x, p01.y, p01.z, p11.x, p11.y, p11.z, p10.x, p10.y,
						p10.z, r, g, b, alpha);
			}
		}
	}

	/**
	 * Maps a point on the unit tube (u around, f up) to a position. twistTurns is added as radians
	 * across the full height, so the top is rotated by that many radians relative to the bottom.
	 */
	private static ShellPoint makeShellPoint(float u, float f, int yMin, int yMax, float bottomRadius, float topRadius,
			float spin, float twistTurns, float ridgeTurns, float ridgeAmp) {
		float y = Mth.m_14179_(f, yMin, yMax);
		float angle = u * 6.2831855f + spin + twistTurns * f;
		float baseRadius = Mth.m_14179_(f, bottomRadius, topRadius);
		float ridgeWave = Mth.m_14031_(angle - f * ridgeTurns * 6.2831855f + spin * 1.7f);
		// Raising the positive half of the sine to the fifth power leaves narrow crests: a wave of
		// 0.8 gives 0.33, 0.5 gives 0.03, and negatives give 0.
		float ridge = (float) Math.pow(Math.max(0f, ridgeWave), 5.0);
		// With the outer shell, ridgeAmp 0.28 lets the bottom radius 7.5 bulge to 9.6 at a crest.
		float radius = baseRadius * (1.0f + ridgeAmp * ridge);
		return new ShellPoint(Mth.m_14089_(angle) * radius, y, Mth.m_14031_(angle) * radius, ridge);
	}

	/**
	 * Keeps a spin angle small for float use. 40π is a whole number of turns for every multiple
	 * of the spin that the shells, ridges, band and tendrils take, so the shape stays continuous.
	 */
	private static float wrapSpin(double angle) {
		return (float) (angle % (Math.PI * 40.0));
	}

	/**
	 * Example: base 34 at visibility 0.5 gives 17; the cast truncates.
	 */
	private static int scaleAlpha(int alpha, float scale) {
		return Mth.m_14045_((int) (alpha * scale), 0, 255);
	}

	/**
	 * Seven ribbons at evenly spaced starting angles, alternating spin direction. Ribbons 0, 3 and
	 * 6 are pale and the rest violet; radius cycles 7.8, 8.22, 8.64 and width alternates 0.26,
	 * 0.34.
	 */
	private static void renderTendrils(PoseStack poseStack, VertexConsumer vc, int yMin, int yMax, double time,
			float alphaScale) {
		for (int i = 0; i < TENDRIL_COUNT; i++) {
			float phase = i * 6.2831855f / TENDRIL_COUNT;
			float direction = (i & 1) == 0 ? 1f : -1f;
			float radius = 7.8f + (i % 3) * 0.42f;
			float width = 0.26f + (i % 2) * 0.08f;
			// Example: ribbon 3 turns in the negative direction 8.35 times over the full height
			// and spins at 0.0225 radians per tick.
			float turns = direction * (7.0f + i * 0.45f);
			float spin = phase + wrapSpin(direction * time * (0.018 + i * 0.0015));
			if (i % 3 == 0) {
				drawHelixRibbon(poseStack, vc, yMin, yMax, radius, width, turns, spin, 245, 230, 255,
						scaleAlpha(82, alphaScale));
			} else {
				drawHelixRibbon(poseStack, vc, yMin, yMax, radius, width, turns, spin, 160, 45, 255,
						scaleAlpha(74, alphaScale));
			}
		}
	}

	/**
	 * Draws a ribbon as 96 quads, one per height step, with both edges of each quad at that step's
	 * height.
	 */
	private static void drawHelixRibbon(PoseStack poseStack, VertexConsumer vc, int yMin, int yMax, float radius,
			float width, float turns, float spin, int r, int g, int b, int baseAlpha) {
		Matrix4f mat = poseStack.m_85850_().m_252922_();
		for (int i = 0; i < TENDRIL_SEGMENTS; i++) {
			float f0 = i / (float) TENDRIL_SEGMENTS;
			float f1 = (i + 1) / (float) TENDRIL_SEGMENTS;
			HelixPoint p0 = makeHelixPoint(f0, yMin, yMax, radius, width, turns, spin);
			HelixPoint p1 = makeHelixPoint(f1, yMin, yMax, radius, width, turns, spin);
			// Fade the ribbon out towards both ends
			float tip0 = Mth.m_14031_(f0 * 3.1415927f);
			float tip1 = Mth.m_14031_(f1 * 3.1415927f);
			// The smaller end factor is used, so the first segment (f0 = 0) and last segment (f1 =
			// 1) get alpha 0 and are skipped; the second segment at base 82 gets sin(π/96) × 82 ≈
			// 2.
			int alpha = Mth.m_14045_((int) (baseAlpha * Math.min(tip0, tip1)), 0, 255);
			if (alpha <= 0)
				continue;
			addDoubleSidedQuad(mat, vc, p0.leftX, p0.y, p0.leftZ, p1.leftX, p1.y, p1.leftZ, p1.rightX, p1.y, p1.rightZ,
					p0.rightX, p0.y, p0.rightZ, r, g, b, alpha);
		}
	}

	private static HelixPoint makeHelixPoint(float f, int yMin, int yMax, float radius, float width, float turns,
			float spin) {
		// turns is multiplied by 2π here, so it counts full revolutions over the whole height.
		float angle = spin + f * turns * 6.2831855f;
		// A ±5% radius wobble keeps the ribbon from tracing a perfect helix.
		float wave = 1.0f + 0.05f * Mth.m_14031_(angle * 2.0f + f * 16.0f);
		float currentRadius = radius * wave;
		float x = Mth.m_14089_(angle) * currentRadius;
		float z = Mth.m_14031_(angle) * currentRadius;
		float y = Mth.m_14179_(f, yMin, yMax);
		float outX = Mth.m_14089_(angle);
		float outZ = Mth.m_14031_(angle);
		float halfWidth = width * 0.5f;
		// The two edges sit half a width outside and inside the centre line along the radial
		// direction, so the ribbon's width points away from the axis.
		return new HelixPoint(x + outX * halfWidth, z + outZ * halfWidth, x - outX * halfWidth, z - outZ * halfWidth,
				y);
	}

	/**
	 * A ring 2.2 blocks tall at height y, split into 16 panels whose corners bulge outward by up
	 * to 15% where the fourth-power sine crest passes.
	 */
	private static void renderWaistBand(PoseStack poseStack, VertexConsumer vc, int y, float radius, int r, int g,
			int b, int a, float spin) {
		Matrix4f mat = poseStack.m_85850_().m_252922_();
		float y0 = y - 1.1f;
		float y1 = y + 1.1f;
		for (int i = 0; i < BEAM_RADIAL; i++) {
			float u0 = i / (float) BEAM_RADIAL;
			float u1 = (i + 1) / (float) BEAM_RADIAL;
			float a0 = u0 * 6.2831855f + spin;
			float a1 = u1 * 6.2831855f + spin;
			float ridge0 = (float) Math.pow(Math.max(0f, Mth.m_14031_(a0 * 2.0f - spin * 1.5f)), 4.0);
			float ridge1 = (float) Math.pow(Math.max(0f, Mth.m_14031_(a1 * 2.0f - spin * 1.5f)), 4.0);
			float x00 = Mth.m_14089_(a0) * radius * (1.0f + ridge0 * 0.15f);
			float z00 = Mth.m_14031_(a0) * radius * (1.0f + ridge0 * 0.15f);
			float x01 = Mth.m_14089_(a1) * radius * (1.0f + ridge1 * 0.15f);
			float z01 = Mth.m_14031_(a1) * radius * (1.0f + ridge1 * 0.15f);
			addDoubleSidedQuad(mat, vc, x00, y0, z00, x01, y0, z01, x01, y1, z01, x00, y1, z00, r, g, b, a);
		}
	}

	// Emits the quad in both windings so it is visible from either side
	private static void addDoubleSidedQuad(Matrix4f mat, VertexConsumer vc, float x1, float y1, float z1, float x2,
			float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int r, int g, int b, int a) {
		// Only position and colour are given per vertex, so the render type's vertex format must
		// hold just those; every eight calls form two quads.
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
	 * Carries the ridge value alongside the position so renderScrewShell can average it over a
	 * quad's corners for alpha.
	 */
	private static final class ShellPoint {
		final float x;
		final float y;
		final float z;
		final float ridge;

		ShellPoint(float x, float y, float z, float ridge) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.ridge = ridge;
		}
	}

	/**
	 * The outer (left) and inner (right) edge of a ribbon at one height.
	 */
	private static final class HelixPoint {
		final float leftX;
		final float leftZ;
		final float rightX;
		final float rightZ;
		final float y;

		HelixPoint(float leftX, float leftZ, float rightX, float rightZ, float y) {
			this.leftX = leftX;
			this.leftZ = leftZ;
			this.rightX = rightX;
			this.rightZ = rightZ;
			this.y = y;
		}
	}

	/**
	 * Subclassing RenderType gives access to its protected state constants used to build INSTANCE.
	 */
	private static final class FirstbornBeaconRenderType extends RenderType {
		private FirstbornBeaconRenderType(String name, VertexFormat fmt, VertexFormat.Mode mode, int bufSize,
				boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
			super(name, fmt, mode, bufSize, affectsCrumbling, sortOnUpload, setupState, clearState);
		}

		/**
		 * Quad-mode, position-and-colour type with a 32768 initial buffer, no crumbling or
		 * sorting, and no outline. The composite state picks the shader, transparency, culling,
		 * depth test and write mask from RenderType constants.
		 */
		private static final RenderType INSTANCE = m_173215_("firstborn_beacon_beam",
				DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 32768, false, false,
				RenderType.CompositeState.m_110628_().m_173292_(FirstbornBeaconRenderType.f_173104_)
						.m_110685_(FirstbornBeaconRenderType.f_110139_).m_110661_(FirstbornBeaconRenderType.f_110110_)
						.m_110663_(FirstbornBeaconRenderType.f_110113_).m_110687_(FirstbornBeaconRenderType.f_110115_)
						.m_110691_(false));
	}
}
