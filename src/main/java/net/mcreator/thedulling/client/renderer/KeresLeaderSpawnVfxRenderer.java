/*
 * Keeps a client-side list of spawn column effects, each built from a received packet, and draws
 * them as tall rippling energy columns. A client tick handler ages every effect and drops it once
 * its age passes its duration. A level render handler draws each live effect after translucent
 * blocks, relative to the camera. Each frame is faded by an envelope that eases in over the first
 * five ticks and out over the last five. All state lives in the static effect list shared by these
 * handlers.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.mcreator.thedulling.client.KerAttackRenderTypes;
import net.mcreator.thedulling.network.KeresLeaderSpawnVfxS2CPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KeresLeaderSpawnVfxRenderer {
	/**
	 * Only touched by addEffect, the tick handler and the render handler. Entries are removed only
	 * through the iterator during ticking.
	 */
	private static final List<KeresLeaderSpawnVfxRenderer.Effect> EFFECTS = new LinkedList<>();
	private static final int RADIAL = 22;
	private static final int Y_SEGMENTS = 28;

	private KeresLeaderSpawnVfxRenderer() {
	}

	/**
	 * Appends without de-duplication, so the same packet received twice yields two overlapping
	 * columns.
	 */
	public static void addEffect(KeresLeaderSpawnVfxS2CPacket packet) {
		EFFECTS.add(new KeresLeaderSpawnVfxRenderer.Effect(packet));
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Ageing happens once per tick in the END phase only; the START phase is ignored so
		// effects are not aged twice.
		if (event.phase == TickEvent.Phase.END) {
			if (!EFFECTS.isEmpty()) {
				Iterator<KeresLeaderSpawnVfxRenderer.Effect> it = EFFECTS.iterator();

				while (it.hasNext()) {
					KeresLeaderSpawnVfxRenderer.Effect effect = it.next();
					effect.age++;
					// Age is incremented before the test, so with duration 40 an effect survives
					// ages 1 to 40 and is removed when it reaches 41.
					if (effect.age > effect.duration) {
						it.remove();
					}
				}
			}
		}
	}

	@SubscribeEvent
	public static void onRenderLevelStage(RenderLevelStageEvent event) {
		// Only this stage draws columns, so they are layered after translucent blocks and are not
		// drawn again in other stages.
		if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
			if (!EFFECTS.isEmpty()) {
				Minecraft mc = Minecraft.m_91087_();
				ClientLevel level = mc.f_91073_;
				if (level != null) {
					PoseStack poseStack = event.getPoseStack();
					Vec3 camera = event.getCamera().m_90583_();
					float partial = event.getPartialTick();
					// The level's time counter plus the partial tick drives the ripple animation,
					// so all columns animate in step with world time rather than their own age.
					float time = level.m_46467_() + partial;
					MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
					VertexConsumer vc = bufferSource.m_6299_(KerAttackRenderTypes.kerEnergy());

					for (KeresLeaderSpawnVfxRenderer.Effect effect : EFFECTS) {
						float age = (float) effect.age + partial;
						// Ageing uses ticks but the fade uses age plus the partial tick, so the
						// envelope moves smoothly between ticks.
						float fade = envelope(age, effect.duration);
						if (!(fade <= 0.001F)) {
							renderColumn(poseStack, vc, camera, effect, time, fade);
						}
					}

					// Called with the same render type once every column has been written, so all
					// layers of all effects are submitted together in this stage.
					bufferSource.m_109912_(KerAttackRenderTypes.kerEnergy());
				}
			}
		}
	}

	/**
	 * Translates to the effect position minus the camera position, because the stage's pose stack
	 * is camera-relative. The four layers share the same vertical span.
	 */
	private static void renderColumn(PoseStack poseStack, VertexConsumer vc, Vec3 camera, KeresLeaderSpawnVfxRenderer.Effect effect, float time, float fade) {
		Vec3 center = effect.pos.m_82546_(camera);
		poseStack.m_85836_();
		poseStack.m_85837_(center.f_82479_, center.f_82480_, center.f_82481_);
		float scale = effect.scale;
		// A column runs from 2 × scale below the effect position to 42 × scale above it; with
		// scale 1 that is y -2 to 42.
		float height = 44.0F * scale;
		float yMin = -2.0F * scale;
		float yMax = yMin + height;
		// Radius as well as alpha is multiplied by fade, so the column narrows as it fades out.
		renderColumnLayer(poseStack, vc, yMin, yMax, 4.4F * scale * fade, 1.0F, 0.44F, 0.06F, 0.23F * fade, time, effect.seed, 0.34F);
		renderColumnLayer(poseStack, vc, yMin, yMax, 3.2F * scale * fade, 1.0F, 0.62F, 0.13F, 0.36F * fade, time + 6.0F, effect.seed + 9L, 0.26F);
		renderColumnLayer(poseStack, vc, yMin, yMax, 2.05F * scale * fade, 1.0F, 0.85F, 0.4F, 0.55F * fade, time + 12.0F, effect.seed + 19L, 0.18F);
		renderColumnLayer(poseStack, vc, yMin, yMax, 0.95F * scale * fade, 1.0F, 1.0F, 0.88F, 0.9F * fade, time + 18.0F, effect.seed + 31L, 0.08F);
		poseStack.m_85849_();
	}

	private static void renderColumnLayer(PoseStack poseStack, VertexConsumer vc, float yMin, float yMax, float baseRadius, float r, float g, float b, float a, float time, long seed, float rippleStrength) {
		// Layers whose radius has shrunk to 0.01 or less, such as at the very start or end of the
		// envelope, are skipped entirely.
		if (!(baseRadius <= 0.01F)) {
			Matrix4f matrix = poseStack.m_85850_().m_252922_();

			for (int ySeg = 0; ySeg < 28; ySeg++) {
				float v0 = (float) ySeg / 28.0F;
				float v1 = (float) (ySeg + 1) / 28.0F;
				float y0 = Mth.m_14179_(v0, yMin, yMax);
				float y1 = Mth.m_14179_(v1, yMin, yMax);

				for (int i = 0; i < 22; i++) {
					float u0 = (float) i / 22.0F;
					float u1 = (float) (i + 1) / 22.0F;
					float a0 = u0 * (float) (Math.PI * 2);
					float a1 = u1 * (float) (Math.PI * 2);
					float r00 = columnRadius(baseRadius, v0, a0, time, seed, rippleStrength);
					float r01 = columnRadius(baseRadius, v0, a1, time, seed, rippleStrength);
					float r10 = columnRadius(baseRadius, v1, a0, time, seed, rippleStrength);
					float r11 = columnRadius(baseRadius, v1, a1, time, seed, rippleStrength);
					vertex(matrix, vc, Mth.m_14089_(a0) * r00, y0, Mth.m_14031_(a0) * r00, r, g, b, a);
					vertex(matrix, vc, Mth.m_14089_(a1) * r01, y0, Mth.m_14031_(a1) * r01, r, g, b, a);
					vertex(matrix, vc, Mth.m_14089_(a1) * r11, y1, Mth.m_14031_(a1) * r11, r, g, b, a);
					vertex(matrix, vc, Mth.m_14089_(a0) * r10, y1, Mth.m_14031_(a0) * r10, r, g, b, a);
					// The same quad is emitted again with its vertex order reversed, so every face
					// exists in both windings; each layer writes 28 × 22 × 8 = 4928 vertices.
					vertex(matrix, vc, Mth.m_14089_(a0) * r10, y1, Mth.m_14031_(a0) * r10, r, g, b, a);
					vertex(matrix, vc, Mth.m_14089_(a1) * r11, y1, Mth.m_14031_(a1) * r11, r, g, b, a);
					vertex(matrix, vc, Mth.m_14089_(a1) * r01, y0, Mth.m_14031_(a1) * r01, r, g, b, a);
					vertex(matrix, vc, Mth.m_14089_(a0) * r00, y0, Mth.m_14031_(a0) * r00, r, g, b, a);
				}
			}
		}
	}

	/**
	 * waist stays between 0.76 and 1.14 and swells mid-height, while ripple stays within 1 ± 2 ×
	 * rippleStrength. Even the strongest layer (0.34) keeps ripple between 0.32 and 1.68, so the
	 * radius never goes negative.
	 */
	private static float columnRadius(float base, float y01, float angle, float time, long seed, float rippleStrength) {
		float waist = 0.86F + 0.18F * Mth.m_14031_(y01 * 3.1415927F) + 0.1F * Mth.m_14031_(y01 * 3.1415927F * 5.0F + (float) (seed % 23L));
		float spinA = time * 0.42F + y01 * 18.0F + angle * 3.0F + (float) (seed % 37L);
		float spinB = time * -0.28F + y01 * 27.0F - angle * 5.0F + (float) (seed % 19L);
		float spinC = time * 0.17F - y01 * 43.0F + angle * 8.0F + (float) (seed % 11L);
		float ripple = 1.0F + rippleStrength * Mth.m_14031_(spinA) + rippleStrength * 0.65F * Mth.m_14031_(spinB) + rippleStrength * 0.35F * Mth.m_14031_(spinC);
		return base * waist * ripple;
	}

	/**
	 * With duration 40 at age 37.5, out is 1 − smooth(0.5) = 0.5, so fade is 0.5. If the duration
	 * is under 10 the two ramps overlap and the peak stays below 1; for duration 6 at age 3 the
	 * result is about 0.648 × 0.648 ≈ 0.42.
	 */
	private static float envelope(float age, int duration) {
		float in = smooth(Mth.m_14036_(age / 5.0F, 0.0F, 1.0F));
		float out = 1.0F - smooth(Mth.m_14036_((age - ((float) duration - 5.0F)) / 5.0F, 0.0F, 1.0F));
		return in * out;
	}

	private static float smooth(float t) {
		return t * t * (3.0F - 2.0F * t);
	}

	private static void vertex(Matrix4f matrix, VertexConsumer vc, float x, float y, float z, float r, float g, float b, float a) {
		vc.m_252986_(matrix, x, y, z).m_85950_(r, g, b, a).m_5752_();
	}

	private static final class Effect {
		private final Vec3 pos;
		private final int duration;
		private final float scale;
		private final long seed;
		private int age = 0;

		/**
		 * Duration is raised to at least 1 so the envelope and the removal test always have a
		 * positive span.
		 */
		private Effect(KeresLeaderSpawnVfxS2CPacket packet) {
			this.pos = new Vec3(packet.x, packet.y, packet.z);
			this.duration = Math.max(1, packet.duration);
			this.scale = packet.scale;
			this.seed = packet.seed;
		}
	}
}
