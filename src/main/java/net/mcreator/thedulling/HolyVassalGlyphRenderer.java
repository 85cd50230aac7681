/*
 * Client-only renderer for spinning glyph effects, fed by HolyVassalGlyphS2CPacket and keyed by
 * entity id. handlePacket creates or replaces an entry, starting each update from where the glyph
 * is currently drawn, so moves glide over GLYPH_PACKET_INTERVAL_TICKS ticks. After translucent
 * blocks, onRenderLevelStage ages each entry, drops expired ones and draws three stacked
 * horizontal quads with fade-in and fade-out alpha. The table is wiped on login, on logout and
 * whenever the client level object changes, so ids from one world never render in another.
 */
package net.mcreator.thedulling;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HolyVassalGlyphRenderer {

	private static final ResourceLocation SMALL_TEXTURE = new ResourceLocation("thedulling", "textures/entities/glyphsmall.png");
	private static final ResourceLocation LARGE_TEXTURE = new ResourceLocation("thedulling", "textures/entities/glyphlarge.png");
	/**
	 * Both layers are flushed explicitly at the end of each render pass.
	 */
	private static final RenderType SMALL_RENDER_TYPE = RenderType.m_234338_(SMALL_TEXTURE);
	private static final RenderType LARGE_RENDER_TYPE = RenderType.m_234338_(LARGE_TEXTURE);

	// Client-side glyph table keyed by entity id, scoped to a single client world.
	private static final Map<Integer, GlyphEffect> GLYPHS = new HashMap<>();
	/**
	 * Compared only by reference, so any new level instance counts as a different world.
	 */
	private static Object LAST_CLIENT_LEVEL = null;
	/**
	 * Expected spacing between position packets. Interpolation reaches the target after this many
	 * ticks; 2 ticks after a packet the glyph is halfway.
	 */
	private static final float GLYPH_PACKET_INTERVAL_TICKS = 4.0F;

	// Ticks per full rotation of the glyph.
	private static final float GLYPH_SPIN_PERIOD_TICKS = 40.0F;

	private HolyVassalGlyphRenderer() {
	}

	private static void clearGlyphs() {
		GLYPHS.clear();
		LAST_CLIENT_LEVEL = null;
	}

	/**
	 * Called before both packet handling and rendering, so stale entries are dropped before either
	 * touches the table.
	 */
	private static void syncClientLevelIdentity() {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null) {
			clearGlyphs();
			return;
		}

		if (LAST_CLIENT_LEVEL != mc.f_91073_) {
			GLYPHS.clear();
			LAST_CLIENT_LEVEL = mc.f_91073_;
		}
	}

	@SubscribeEvent
	public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		clearGlyphs();
	}

	@SubscribeEvent
	public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
		clearGlyphs();
	}

	/**
	 * A new entry starts with prev equal to target, so it appears in place. An update starts from
	 * the position drawn at this tick with partial tick 0, avoiding a visible jump. Age restarts
	 * from the packet's age, replacing the client's own count.
	 */
	public static void handlePacket(HolyVassalGlyphS2CPacket msg) {
		Minecraft mc = Minecraft.m_91087_();
		syncClientLevelIdentity();

		if (msg.remove) {
			GLYPHS.remove(msg.entityId);
			return;
		}

		// Without a level the receipt time is 0, though syncClientLevelIdentity has already
		// cleared the table in that case.
		long now = mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_();
		GlyphEffect old = GLYPHS.get(msg.entityId);
		if (old == null) {
			GLYPHS.put(msg.entityId, new GlyphEffect(msg.x, msg.y, msg.z, msg.x, msg.y, msg.z, msg.age, msg.duration, now));
			return;
		}

		Vec3 currentRendered = old.getInterpolatedPosition(now, 0.0F);
		GLYPHS.put(msg.entityId, new GlyphEffect(
				currentRendered.f_82479_,
				currentRendered.f_82480_,
				currentRendered.f_82481_,
				msg.x,
				msg.y,
				msg.z,
				msg.age,
				msg.duration,
				now
		));
	}

	@SubscribeEvent
	public static void onRenderLevelStage(RenderLevelStageEvent event) {
		// Drawing only at this stage keeps glyphs from being emitted more than once per frame.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
			return;

		Minecraft mc = Minecraft.m_91087_();
		syncClientLevelIdentity();
		if (mc.f_91073_ == null) {
			clearGlyphs();
			return;
		}
		if (GLYPHS.isEmpty())
			return;

		PoseStack poseStack = event.getPoseStack();
		Camera camera = event.getCamera();
		Vec3 camPos = camera.m_90583_();
		float partialTick = event.getPartialTick();
		long gameTime = mc.f_91073_.m_46467_();
		MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();

		Iterator<Map.Entry<Integer, GlyphEffect>> iterator = GLYPHS.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, GlyphEffect> entry = iterator.next();
			GlyphEffect glyph = entry.getValue();

			float renderAge = glyph.getRenderAge(gameTime, partialTick);
			// Uses the partial-tick age, so an entry is removed on the first frame it reaches its
			// duration; removal goes through the iterator to keep the loop valid.
			if (renderAge >= glyph.duration) {
				iterator.remove();
				continue;
			}

			renderGlyph(poseStack, buffer, camPos, glyph, gameTime, partialTick, renderAge);
		}

		// Flush both glyph layers.
		buffer.m_109912_(SMALL_RENDER_TYPE);
		buffer.m_109912_(LARGE_RENDER_TYPE);
	}

	/**
	 * Draws a small quad 0.25 below, a large one at the glyph height and a small one 0.25 above.
	 * The large one spins the opposite way. Example: a render age of 10 gives a quarter turn
	 * (π/2).
	 */
	private static void renderGlyph(PoseStack poseStack, MultiBufferSource buffer, Vec3 camPos, GlyphEffect glyph, long gameTime, float partialTick, float renderAge) {
		float alpha = computeAlpha(renderAge, glyph.duration);
		if (alpha <= 0.0F)
			return;

		float spin = (float) (Math.PI * 2.0 * (renderAge / GLYPH_SPIN_PERIOD_TICKS));
		Vec3 pos = glyph.getInterpolatedPosition(gameTime, partialTick);
		double x = pos.f_82479_ - camPos.f_82479_;
		double y = pos.f_82480_ - camPos.f_82480_;
		double z = pos.f_82481_ - camPos.f_82481_;

		// Push and pop keep this glyph's translation from leaking to the next glyph.
		poseStack.m_85836_();
		poseStack.m_85837_(x, y, z);

		drawHorizontalQuad(poseStack, buffer.m_6299_(SMALL_RENDER_TYPE), 2.0F, -0.25F, spin, alpha);
		drawHorizontalQuad(poseStack, buffer.m_6299_(LARGE_RENDER_TYPE), 3.0F, 0.0F, -spin, alpha);
		drawHorizontalQuad(poseStack, buffer.m_6299_(SMALL_RENDER_TYPE), 2.0F, 0.25F, spin, alpha);

		poseStack.m_85849_();
	}

	/**
	 * Linear 5-tick fades at both ends. Example with duration 40: age 2 gives 0.4, age 20 gives 1,
	 * age 37 gives 0.6. Durations under 10 never reach full alpha; duration 6 at age 3 peaks at
	 * 0.6.
	 */
	private static float computeAlpha(float age, int duration) {
		if (duration <= 0)
			return 0.0F;

		float fadeIn = Math.min(1.0F, age / 5.0F);
		float fadeOut = Math.min(1.0F, (duration - age) / 5.0F);
		return Math.max(0.0F, Math.min(fadeIn, fadeOut));
	}

	/**
	 * A square in the XZ plane at height y, rotated about the vertical axis. It is emitted a
	 * second time in reverse order so the opposite face is drawn too.
	 */
	private static void drawHorizontalQuad(PoseStack poseStack, VertexConsumer consumer, float size, float y, float rotation, float alpha) {
		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		float half = size * 0.5F;

		Corner c0 = rotate(-half, -half, rotation);
		Corner c1 = rotate(half, -half, rotation);
		Corner c2 = rotate(half, half, rotation);
		Corner c3 = rotate(-half, half, rotation);

		vertex(consumer, matrix, c0.x, y, c0.z, 0.0F, 0.0F, alpha);
		vertex(consumer, matrix, c1.x, y, c1.z, 1.0F, 0.0F, alpha);
		vertex(consumer, matrix, c2.x, y, c2.z, 1.0F, 1.0F, alpha);
		vertex(consumer, matrix, c3.x, y, c3.z, 0.0F, 1.0F, alpha);

		vertex(consumer, matrix, c3.x, y, c3.z, 0.0F, 1.0F, alpha);
		vertex(consumer, matrix, c2.x, y, c2.z, 1.0F, 1.0F, alpha);
		vertex(consumer, matrix, c1.x, y, c1.z, 1.0F, 0.0F, alpha);
		vertex(consumer, matrix, c0.x, y, c0.z, 0.0F, 0.0F, alpha);
	}

	private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, float u, float v, float alpha) {
		// White vertex color leaves the texture unchanged; alpha is scaled to 0–255 and clamped.
		consumer.m_252986_(matrix, x, y, z)
				.m_6122_(255, 255, 255, Math.max(0, Math.min(255, (int) (alpha * 255.0F))))
				.m_7421_(u, v)
				.m_86008_(OverlayTexture.f_118083_)
				.m_85969_(0x00F000F0)
				.m_5601_(0.0F, 1.0F, 0.0F)
				.m_5752_();
	}

	/**
	 * Standard 2D rotation; for example (1, 0) by π/2 becomes (0, 1).
	 */
	private static Corner rotate(float x, float z, float radians) {
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		return new Corner(x * cos - z * sin, x * sin + z * cos);
	}

	private static float clamp01(float value) {
		return Math.max(0.0F, Math.min(1.0F, value));
	}

	private static final class Corner {
		private final float x;
		private final float z;

		private Corner(float x, float z) {
			this.x = x;
			this.z = z;
		}
	}

	/**
	 * Immutable snapshot; each packet replaces the whole entry rather than mutating it.
	 */
	private static final class GlyphEffect {
		private final double prevX;
		private final double prevY;
		private final double prevZ;
		private final double targetX;
		private final double targetY;
		private final double targetZ;
		private final int ageAtPacket;
		private final int duration;
		private final long receivedGameTime;

		private GlyphEffect(double prevX, double prevY, double prevZ, double targetX, double targetY, double targetZ, int ageAtPacket, int duration, long receivedGameTime) {
			this.prevX = prevX;
			this.prevY = prevY;
			this.prevZ = prevZ;
			this.targetX = targetX;
			this.targetY = targetY;
			this.targetZ = targetZ;
			this.ageAtPacket = ageAtPacket;
			this.duration = duration;
			this.receivedGameTime = receivedGameTime;
		}

		private float ticksSincePacket(long gameTime, float partialTick) {
			// A current game time earlier than receipt counts as zero elapsed ticks.
			return Math.max(0.0F, (float) (gameTime - receivedGameTime) + partialTick);
		}

		private float getRenderAge(long gameTime, float partialTick) {
			return ageAtPacket + ticksSincePacket(gameTime, partialTick);
		}

		private Vec3 getInterpolatedPosition(long gameTime, float partialTick) {
			// Clamped so the glyph stops at the target after the interval instead of overshooting.
			float t = HolyVassalGlyphRenderer.clamp01(ticksSincePacket(gameTime, partialTick) / GLYPH_PACKET_INTERVAL_TICKS);
			double x = prevX + (targetX - prevX) * t;
			double y = prevY + (targetY - prevY) * t;
			double z = prevZ + (targetZ - prevZ) * t;
			return new Vec3(x, y, z);
		}
	}

}
