/*
 * Draws the chronomancer's client-side effects in world space once per frame, after translucent
 * blocks. Every chronomancer entity gets a clock ring with two hands and crackling lightning, and
 * optionally a double rippling time-bubble with lightning inside it. Short-lived beams arrive from
 * server packets through addEffect, are aged once per client tick and are dropped after their
 * duration. Both the render pass and the tick handler use the same static beam list. All surfaces
 * are tessellated into four-corner quads fed through one vertex helper. Lightning seeds mix an
 * id-based seed with a two-tick time bucket, so each bolt keeps its shape for two ticks and then
 * reshapes.
 */
package net.mcreator.thedulling.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.mcreator.thedulling.client.KerAttackRenderTypes;
import net.mcreator.thedulling.client.ProceduralLightningRenderer;
import net.mcreator.thedulling.entity.ChronomancerEntity;
import net.mcreator.thedulling.network.ChronomancerVfxS2CPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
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

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ChronomancerVfxRenderer {

    /**
     * Active beams, appended by addEffect and removed only through the iterator in onClientTick; a
     * linked list makes that in-place removal cheap.
     */
    private static final List<BeamEffect> BEAMS = new LinkedList<>();

    /**
     * Tessellation counts: each torus layer emits 40 × 10 = 400 quads, and each hand tube emits 24
     * × 10 = 240 quads.
     */
    private static final int TORUS_MAJOR = 40;
    private static final int TORUS_MINOR = 10;
    private static final int HAND_SEGMENTS = 24;
    private static final int HAND_RADIAL = 10;

    /**
     * Each beam layer emits 36 × 18 = 648 quads, and each sphere shell emits 16 × 32 = 512 quads.
     */
    private static final int BEAM_SEGMENTS = 36;
    private static final int BEAM_RADIAL = 18;
    private static final int SPHERE_LAT = 16;
    private static final int SPHERE_LON = 32;

    /**
     * Base sea-green tint used by the outer, dimmest layers; inner layers move toward white.
     */
    private static final float SEA_R = 0.42F;
    private static final float SEA_G = 1.00F;
    private static final float SEA_B = 0.82F;

    private ChronomancerVfxRenderer() {}

    /**
     * Only packet type 1 creates a beam and other types are ignored here; repeated packets each
     * add their own entry, so duplicates draw on top of each other.
     */
    public static void addEffect(ChronomancerVfxS2CPacket msg) {
        if (msg.type != 1) return;
        BEAMS.add(new BeamEffect(msg));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client tick events fire in both phases, so filtering to END ages each beam exactly once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Iterator<BeamEffect> it = BEAMS.iterator();
        while (it.hasNext()) {
            BeamEffect fx = it.next();
            fx.age++;
            // With duration 10, the beam is removed on the tick its age reaches 11, so it is drawn
            // for ages 0 through 10 plus partial ticks.
            if (fx.age > fx.duration) it.remove();
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per render stage; only this stage draws, which places the glow over
        // translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // With no loaded level there is nothing to draw, and the entity loop below needs the
        // level.
        if (level == null) return;

        PoseStack poseStack = event.getPoseStack();
        // The camera position is subtracted from every world position so the pose stack works in
        // small camera-relative coordinates.
        Vec3 cam = event.getCamera().m_90583_();
        float pt = event.getPartialTick();
        // Game time in ticks plus the partial tick gives one smooth animation clock that every
        // effect in this frame shares.
        float time = level.m_46467_() + pt;

        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        VertexConsumer clockVc = buffer.m_6299_(ChronomancerRenderTypes.clockGlyph());

        for (Entity e : level.m_104735_()) {
            if (e instanceof ChronomancerEntity chrono) {
                renderClockGlyph(poseStack, clockVc, cam, chrono, time, pt);
            }
        }
        // The clock glyph batch is flushed here, before the energy batch is filled, so the two
        // render types draw as separate batches.
        buffer.m_109912_(ChronomancerRenderTypes.clockGlyph());

        VertexConsumer energyVc = buffer.m_6299_(KerAttackRenderTypes.kerEnergy());
        for (Entity e : level.m_104735_()) {
            if (e instanceof ChronomancerEntity chrono) {
                renderBubble(poseStack, energyVc, cam, chrono, time, pt);
            }
        }

        for (BeamEffect fx : BEAMS) {
            float localAge = fx.age + pt;
            // Beams use the interpolated age for fading, so the fade moves smoothly between ticks
            // instead of stepping.
            float alpha = fade(localAge, fx.duration);
            if (alpha <= 0.001F) continue;
            renderChronoBeam(poseStack, energyVc, cam, fx, time, localAge, alpha);
        }

        // The energy batch is ended only after every bubble and every beam has added geometry.
        // Geometry queued after this point would not be drawn this frame.
        buffer.m_109912_(KerAttackRenderTypes.kerEnergy());
    }

    /**
     * Builds the clock ring from three nested torus layers, then lightning, then a second hand and
     * a minute hand, all in one pushed pose that is translated to the glyph centre and turned by
     * the entity's yaw.
     */
    private static void renderClockGlyph(PoseStack poseStack, VertexConsumer vc, Vec3 cam, ChronomancerEntity chrono, float time, float pt) {
        float alpha = chrono.getClockGlyphAlpha(pt);
        if (alpha <= 0.001F) return;

        Vec3 c = chrono.getClockGlyphCenter(pt).m_82546_(cam);
        float yaw = chrono.getClockGlyphYaw(pt);

        // Both radii breathe on slow sines, so the major radius stays between 0.705 and 0.795 and
        // the tube radius stays between 0.029 and 0.041.
        float majorRadius = 0.75F + Mth.m_14031_(time * 0.075F) * 0.045F;
        float tubeRadius = 0.035F + Mth.m_14031_(time * 0.11F) * 0.006F;

        poseStack.m_85836_();
        poseStack.m_85837_(c.f_82479_, c.f_82480_, c.f_82481_);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));

        // Each inner layer is slightly smaller, thinner, brighter and more opaque, so it sits
        // inside the previous one. The per-entity seed multipliers keep the three wobble patterns
        // apart.
        renderClockTorusLayer(poseStack, vc, majorRadius, tubeRadius * 1.55F, SEA_R, SEA_G, SEA_B, 0.28F * alpha, time, chrono.m_19879_() * 31L);
        renderClockTorusLayer(poseStack, vc, majorRadius * 0.965F, tubeRadius * 1.05F, 0.75F, 1.00F, 0.92F, 0.48F * alpha, time + 6.0F, chrono.m_19879_() * 41L);
        renderClockTorusLayer(poseStack, vc, majorRadius * 0.925F, tubeRadius * 0.62F, 1.00F, 1.00F, 1.00F, 0.82F * alpha, time + 12.0F, chrono.m_19879_() * 53L);
        // Lightning takes the current matrix after the translate and yaw, so the bolts turn with
        // the ring.
        renderClockLightning(poseStack.m_85850_().m_252922_(), vc, majorRadius, tubeRadius, time, chrono.m_19879_() * 71L, alpha);

        // Dividing by 20 ticks per second gives whole seconds of game time. For example, time 2450
        // gives 122 s, so second = 2/60 and minute = (122/60 = 2) % 60 / 60 = 2/60.
        long gameTime = (long) Math.floor(time / 20.0F);
        float second = (gameTime % 60L) / 60.0F;
        float minute = ((gameTime / 60L) % 60L) / 60.0F;
        // An angle of π/2 points the hand along local +Y (twelve o'clock), and subtracting the
        // fraction of a full turn moves it clockwise.
        float secondAngle = 1.5707964F - second * 6.2831855F;
        float minuteAngle = 1.5707964F - minute * 6.2831855F;

        // Each hand is drawn twice at the same angle: a wider, fainter sea-green shell and a thin,
        // bright white core.
        renderClockHand(poseStack, vc, secondAngle, 0.66F, 0.030F, SEA_R, SEA_G, SEA_B, 0.70F * alpha, time * 1.80F, chrono.m_19879_() * 97L);
        renderClockHand(poseStack, vc, secondAngle, 0.66F, 0.014F, 1.00F, 1.00F, 1.00F, 0.95F * alpha, time * 2.00F, chrono.m_19879_() * 101L);
        renderClockHand(poseStack, vc, minuteAngle, 0.46F, 0.042F, SEA_R, SEA_G, SEA_B, 0.60F * alpha, time * 1.30F, chrono.m_19879_() * 109L);
        renderClockHand(poseStack, vc, minuteAngle, 0.46F, 0.020F, 1.00F, 1.00F, 1.00F, 0.86F * alpha, time * 1.50F, chrono.m_19879_() * 113L);

        poseStack.m_85849_();
    }

    /**
     * Draws two counter-tumbling rippled shells and then internal lightning. It is skipped when
     * the entity has no bubble or when the radius or alpha is too small to see.
     */
    private static void renderBubble(PoseStack poseStack, VertexConsumer vc, Vec3 cam, ChronomancerEntity chrono, float time, float pt) {
        if (!chrono.hasTimeBubbleVisual()) return;
        float radius = chrono.getTimeBubbleVisualRadius(pt);
        float alpha = chrono.getTimeBubbleAlpha(pt);
        if (radius <= 0.01F || alpha <= 0.001F) return;

        // The bubble is centred 55% of the entity's height above its position, in camera-relative
        // coordinates.
        Vec3 c = chrono.m_20182_().m_82520_(0.0, chrono.m_20206_() * 0.55, 0.0).m_82546_(cam);

        poseStack.m_85836_();
        poseStack.m_85837_(c.f_82479_, c.f_82480_, c.f_82481_);
        // Three rotations in degrees that grow with time make the outer shell tumble on all axes.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 2.6F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(time * 1.2F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(time * 0.8F));
        renderRippleSphere(poseStack, vc, radius, 0.15F, time, chrono.m_19879_(), SEA_R, SEA_G, SEA_B, 0.18F * alpha);
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_85837_(c.f_82479_, c.f_82480_, c.f_82481_);
        // The second shell spins the opposite way, with fixed angle offsets, so the two ripple
        // patterns drift against each other.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-time * 3.1F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(23.0F + time * 1.8F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-11.0F - time * 1.1F));
        // The inner shell has 86% of the radius, a weaker ripple and a seed shifted by 19, so its
        // waves differ from those of the outer shell.
        renderRippleSphere(poseStack, vc, radius * 0.86F, 0.11F, time, chrono.m_19879_() + 19.0F, 0.78F, 1.00F, 0.93F, 0.13F * alpha);
        poseStack.m_85849_();

        // The lightning gets the bare centre and translates by itself, so the bolts do not tumble
        // with the shells.
        renderSphereLightningWorld(poseStack, vc, c, radius, time, chrono.m_19879_() * 83L, alpha);
    }

    /**
     * Draws one beam as three nested rippling tubes along local +Z, with lightning and an
     * expanding origin ring at the start point.
     */
    private static void renderChronoBeam(PoseStack poseStack, VertexConsumer vc, Vec3 cam, BeamEffect fx, float time, float age, float alpha) {
        Vec3 start = fx.start.m_82546_(cam);
        Vec3 end = fx.end.m_82546_(cam);
        Vec3 delta = end.m_82546_(start);
        float length = (float) delta.m_82553_();
        // A near-zero length would make the direction normalisation below divide by almost
        // nothing, so such beams are skipped.
        if (length <= 0.01F) return;

        poseStack.m_85836_();
        poseStack.m_85837_(start.f_82479_, start.f_82480_, start.f_82481_);

        // Rotates local +Z onto the unit beam direction, so geometry built from z = 0 to z =
        // length spans start to end.
        Quaternionf q = new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F, (float) delta.f_82479_ / length, (float) delta.f_82480_ / length, (float) delta.f_82481_ / length);
        poseStack.m_252781_(q);

        // The layers have radius scales of 1.0, 0.68 and 0.38 with rising alpha, which gives a
        // bright core inside a soft halo.
        renderChronoBeamLayer(poseStack, vc, length, fx.radius * 1.00F, SEA_R, SEA_G, SEA_B, 0.30F * alpha, time * 2.80F, fx.seed);
        renderChronoBeamLayer(poseStack, vc, length, fx.radius * 0.68F, 0.72F, 1.00F, 0.92F, 0.48F * alpha, time * 3.10F + 4.0F, fx.seed + 5L);
        renderChronoBeamLayer(poseStack, vc, length, fx.radius * 0.38F, 1.00F, 1.00F, 1.00F, 0.92F * alpha, time * 3.50F + 9.0F, fx.seed + 11L);

        renderBeamLightning(poseStack.m_85850_().m_252922_(), vc, length, fx.radius, time, fx.seed, alpha);

        // Life progress clamped to 0..1. With duration 20 and age 10, t = 0.5, the ring's major
        // radius is 0.70, its tube is 0.0415 and its alpha is half the beam alpha.
        float t = Mth.m_14036_(age / Math.max(1, fx.duration), 0.0F, 1.0F);
        float ringMajor = Mth.m_14179_(t, 0.20F, 1.20F);
        float ringTube = Mth.m_14179_(t, 0.065F, 0.018F);
        float ringAlpha = alpha * (1.0F - t);

        renderBeamOriginTorus(poseStack, vc, ringMajor, ringTube, SEA_R, SEA_G, SEA_B, 0.45F * ringAlpha, time, fx.seed + 23L);
        renderBeamOriginTorus(poseStack, vc, ringMajor * 0.82F, ringTube * 0.55F, 1.00F, 1.00F, 1.00F, 0.70F * ringAlpha, time + 7.0F, fx.seed + 29L);

        poseStack.m_85849_();
    }

    /**
     * Rotates about local Z by the angle in radians, then draws a tube along local X, so the hand
     * lies in the ring's plane.
     */
    private static void renderClockHand(PoseStack poseStack, VertexConsumer vc, float angle, float length, float thickness, float r, float g, float b, float alpha, float wireTime, long seedOffset) {
        // Часовая стрелка — трубка с радиальной толщиной, которая немного меняется вдоль длины,
        // а не плоская линия.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252403_.m_252961_(angle));
        renderPointerTubeX(poseStack, vc, length, thickness, r, g, b, alpha, wireTime, seedOffset);
        poseStack.m_85849_();
    }

    /**
     * Builds a closed tube along local X from ring slices. Each quad corner gets its own radius
     * from handRadius, and corners shared by neighbouring quads compute identical values, so the
     * surface has no gaps.
     */
    private static void renderPointerTubeX(PoseStack poseStack, VertexConsumer vc, float length, float baseThickness, float r, float g, float b, float alpha, float wireTime, long seedOffset) {
        Matrix4f m = poseStack.m_85850_().m_252922_();
        int segments = HAND_SEGMENTS;
        int radial = HAND_RADIAL;

        for (int i = 0; i < segments; i++) {
            float u0 = i / (float) segments;
            float u1 = (i + 1) / (float) segments;
            float x0 = u0 * length;
            float x1 = u1 * length;

            for (int j = 0; j < radial; j++) {
                float a0 = 6.2831855F * j / radial;
                float a1 = 6.2831855F * (j + 1) / (float) radial;
                float rr00 = handRadius(u0, baseThickness, wireTime, seedOffset, a0);
                float rr01 = handRadius(u0, baseThickness, wireTime, seedOffset, a1);
                float rr10 = handRadius(u1, baseThickness, wireTime, seedOffset, a0);
                float rr11 = handRadius(u1, baseThickness, wireTime, seedOffset, a1);

                vertex(m, vc, x0, Mth.m_14089_(a0) * rr00, Mth.m_14031_(a0) * rr00, r, g, b, alpha);
                vertex(m, vc, x0, Mth.m_14089_(a1) * rr01, Mth.m_14031_(a1) * rr01, r, g, b, alpha);
                vertex(m, vc, x1, Mth.m_14089_(a1) * rr11, Mth.m_14031_(a1) * rr11, r, g, b, alpha);
                vertex(m, vc, x1, Mth.m_14089_(a0) * rr10, Mth.m_14031_(a0) * rr10, r, g, b, alpha);
            }
        }
    }

    /**
     * Worked value: u = 0.45 gives smooth(0.5) = 0.5, so the shape is 0.5^0.58 ≈ 0.67. At u = 0
     * and u = 1 the shape is 0, so the tube closes at the centre and at the tip.
     */
    private static float handRadius(float u, float baseThickness, float wireTime, long seedOffset, float angle) {
        // Стрелка плавно расширяется от оси до 90% длины, затем быстро сужается к кончику.
        // Поверх этого добавлена лёгкая пульсация.
        float shape;
        if (u < 0.90F) {
            float ramp = smooth(Mth.m_14036_(u / 0.90F, 0.0F, 1.0F));
            shape = (float) Math.pow(ramp, 0.58F);
        } else {
            float tip = smooth(Mth.m_14036_((u - 0.90F) / 0.10F, 0.0F, 1.0F));
            shape = 1.0F - tip;
            shape = (float) Math.pow(shape, 0.72F);
        }

        // The ripple stays within 1 ± 0.20, so the radius stays positive wherever the shape is
        // positive. The seed remainders shift the phase per layer.
        float ripple = 1.0F
                + Mth.m_14031_(wireTime * 0.50F + u * 24.0F + angle * 3.0F + (seedOffset % 31L)) * 0.12F
                + Mth.m_14031_(wireTime * 0.31F - u * 17.0F + angle * 5.0F + (seedOffset % 17L)) * 0.08F;

        return baseThickness * shape * ripple;
    }

    /**
     * The same tube construction as the hand, but laid along local Z, which the beam rotation aims
     * at the target.
     */
    private static void renderChronoBeamLayer(PoseStack poseStack, VertexConsumer vc, float length, float radius, float r, float g, float b, float alpha, float wireTime, long seedOffset) {
        Matrix4f m = poseStack.m_85850_().m_252922_();
        int segments = BEAM_SEGMENTS;
        int radial = BEAM_RADIAL;

        for (int i = 0; i < segments; i++) {
            float u0 = i / (float) segments;
            float u1 = (i + 1) / (float) segments;
            float z0 = u0 * length;
            float z1 = u1 * length;

            for (int j = 0; j < radial; j++) {
                float a0 = 6.2831855F * j / radial;
                float a1 = 6.2831855F * (j + 1) / (float) radial;
                float rr00 = beamRadius(u0, radius, wireTime, seedOffset, a0);
                float rr01 = beamRadius(u0, radius, wireTime, seedOffset, a1);
                float rr10 = beamRadius(u1, radius, wireTime, seedOffset, a0);
                float rr11 = beamRadius(u1, radius, wireTime, seedOffset, a1);

                vertex(m, vc, Mth.m_14089_(a0) * rr00, Mth.m_14031_(a0) * rr00, z0, r, g, b, alpha);
                vertex(m, vc, Mth.m_14089_(a1) * rr01, Mth.m_14031_(a1) * rr01, z0, r, g, b, alpha);
                vertex(m, vc, Mth.m_14089_(a1) * rr11, Mth.m_14031_(a1) * rr11, z1, r, g, b, alpha);
                vertex(m, vc, Mth.m_14089_(a0) * rr10, Mth.m_14031_(a0) * rr10, z1, r, g, b, alpha);
            }
        }
    }

    /**
     * The radius tapers to zero over the first and last 5% of the length. For example, u = 0.025
     * gives an edge of 0.5 and smooth(0.5) = 0.5, which halves the radius. The ripple amplitudes
     * add to 0.5, so the ripple stays in 0.5..1.5.
     */
    private static float beamRadius(float u, float base, float wireTime, long seedOffset, float angle) {
        float edge = Math.min(u, 1.0F - u);
        float startEnd = smooth(Mth.m_14036_(edge / 0.05F, 0.0F, 1.0F));
        float ripple = 1.0F
                + Mth.m_14031_(wireTime * 1.70F - u * 64.0F + angle * 4.0F + (seedOffset % 43L)) * 0.24F
                + Mth.m_14031_(wireTime * 1.15F - u * 91.0F + angle * 7.0F + (seedOffset % 29L)) * 0.16F
                + Mth.m_14031_(wireTime * 2.20F + u * 33.0F + angle * 2.0F + (seedOffset % 19L)) * 0.10F;
        return base * startEnd * ripple;
    }

    /**
     * Tessellates a torus lying in the local XY plane around the origin: u runs around the ring
     * and v runs around the tube, and each quad's corners are emitted in order around the quad.
     */
    private static void renderClockTorusLayer(PoseStack poseStack, VertexConsumer vc, float major, float tube, float r, float g, float b, float alpha, float wireTime, long seedOffset) {
        Matrix4f m = poseStack.m_85850_().m_252922_();

        for (int i = 0; i < TORUS_MAJOR; i++) {
            float u0 = (float) (6.2831855F * i / TORUS_MAJOR);
            float u1 = (float) (6.2831855F * (i + 1) / TORUS_MAJOR);

            for (int j = 0; j < TORUS_MINOR; j++) {
                float v0 = (float) (6.2831855F * j / TORUS_MINOR);
                float v1 = (float) (6.2831855F * (j + 1) / TORUS_MINOR);

                Vec3 p00 = clockTorusPoint(u0, v0, major, tube, wireTime, seedOffset);
                Vec3 p01 = clockTorusPoint(u0, v1, major, tube, wireTime, seedOffset);
                Vec3 p11 = clockTorusPoint(u1, v1, major, tube, wireTime, seedOffset);
                Vec3 p10 = clockTorusPoint(u1, v0, major, tube, wireTime, seedOffset);

                vertex(m, vc, (float) p00.f_82479_, (float) p00.f_82480_, (float) p00.f_82481_, r, g, b, alpha);
                vertex(m, vc, (float) p01.f_82479_, (float) p01.f_82480_, (float) p01.f_82481_, r, g, b, alpha);
                vertex(m, vc, (float) p11.f_82479_, (float) p11.f_82480_, (float) p11.f_82481_, r, g, b, alpha);
                vertex(m, vc, (float) p10.f_82479_, (float) p10.f_82480_, (float) p10.f_82481_, r, g, b, alpha);
            }
        }
    }

    private static Vec3 clockTorusPoint(float u, float v, float major, float tube, float wireTime, long seedOffset) {
        // The tube radius wobbles by ±18% with time and position, which roughens the ring surface.
        float wire = 1.0F + Mth.m_14031_(wireTime * 0.42F + u * 5.0F + v * 2.0F + (seedOffset % 23L)) * 0.18F;
        float minor = tube * wire;
        float x = (major + minor * Mth.m_14089_(v)) * Mth.m_14089_(u);
        float y = (major + minor * Mth.m_14089_(v)) * Mth.m_14031_(u);
        float z = minor * Mth.m_14031_(v);
        return new Vec3(x, y, z);
    }

    /**
     * Draws a torus in the local XY plane. Under the beam rotation, that plane is perpendicular to
     * the beam at its start point.
     */
    private static void renderBeamOriginTorus(PoseStack poseStack, VertexConsumer vc, float major, float tube, float r, float g, float b, float alpha, float wireTime, long seedOffset) {
        Matrix4f m = poseStack.m_85850_().m_252922_();

        for (int i = 0; i < TORUS_MAJOR; i++) {
            float u0 = (float) (6.2831855F * i / TORUS_MAJOR);
            float u1 = (float) (6.2831855F * (i + 1) / TORUS_MAJOR);

            for (int j = 0; j < TORUS_MINOR; j++) {
                float v0 = (float) (6.2831855F * j / TORUS_MINOR);
                float v1 = (float) (6.2831855F * (j + 1) / TORUS_MINOR);

                Vec3 p00 = beamTorusPoint(u0, v0, major, tube, wireTime, seedOffset);
                Vec3 p01 = beamTorusPoint(u0, v1, major, tube, wireTime, seedOffset);
                Vec3 p11 = beamTorusPoint(u1, v1, major, tube, wireTime, seedOffset);
                Vec3 p10 = beamTorusPoint(u1, v0, major, tube, wireTime, seedOffset);

                vertex(m, vc, (float) p00.f_82479_, (float) p00.f_82480_, (float) p00.f_82481_, r, g, b, alpha);
                vertex(m, vc, (float) p01.f_82479_, (float) p01.f_82480_, (float) p01.f_82481_, r, g, b, alpha);
                vertex(m, vc, (float) p11.f_82479_, (float) p11.f_82480_, (float) p11.f_82481_, r, g, b, alpha);
                vertex(m, vc, (float) p10.f_82479_, (float) p10.f_82480_, (float) p10.f_82481_, r, g, b, alpha);
            }
        }
    }

    private static Vec3 beamTorusPoint(float u, float v, float major, float tube, float wireTime, long seedOffset) {
        // The same torus formula as the clock ring, with a faster wobble of ±20%.
        float wire = 1.0F + Mth.m_14031_(wireTime * 0.55F + u * 5.0F + v * 3.0F + (seedOffset % 23L)) * 0.20F;
        float minor = tube * wire;
        float x = (major + minor * Mth.m_14089_(v)) * Mth.m_14089_(u);
        float y = (major + minor * Mth.m_14089_(v)) * Mth.m_14031_(u);
        float z = minor * Mth.m_14031_(v);
        return new Vec3(x, y, z);
    }

    /**
     * Latitude/longitude sphere: phi runs from −π/2 to π/2 and theta runs all the way round. Each
     * corner's radius is the base plus a normalised ripple times the strength.
     */
    private static void renderRippleSphere(PoseStack poseStack, VertexConsumer vc, float baseRadius, float rippleStrength, float wireTime, float seedOffset, float r, float g, float b, float alpha) {
        Matrix4f m = poseStack.m_85850_().m_252922_();

        for (int lat = 0; lat < SPHERE_LAT; lat++) {
            float v0 = lat / (float) SPHERE_LAT;
            float v1 = (lat + 1) / (float) SPHERE_LAT;
            float phi0 = (v0 - 0.5F) * 3.1415927F;
            float phi1 = (v1 - 0.5F) * 3.1415927F;

            for (int lon = 0; lon < SPHERE_LON; lon++) {
                float u0 = lon / (float) SPHERE_LON;
                float u1 = (lon + 1) / (float) SPHERE_LON;
                float theta0 = u0 * 6.2831855F;
                float theta1 = u1 * 6.2831855F;

                float r00 = baseRadius + sphereRipple(theta0, phi0, wireTime, seedOffset) * rippleStrength;
                float r01 = baseRadius + sphereRipple(theta1, phi0, wireTime, seedOffset) * rippleStrength;
                float r10 = baseRadius + sphereRipple(theta0, phi1, wireTime, seedOffset) * rippleStrength;
                float r11 = baseRadius + sphereRipple(theta1, phi1, wireTime, seedOffset) * rippleStrength;

                float x00 = Mth.m_14089_(theta0) * Mth.m_14089_(phi0) * r00;
                float y00 = Mth.m_14031_(phi0) * r00;
                float z00 = Mth.m_14031_(theta0) * Mth.m_14089_(phi0) * r00;

                float x01 = Mth.m_14089_(theta1) * Mth.m_14089_(phi0) * r01;
                float y01 = Mth.m_14031_(phi0) * r01;
                float z01 = Mth.m_14031_(theta1) * Mth.m_14089_(phi0) * r01;

                float x10 = Mth.m_14089_(theta0) * Mth.m_14089_(phi1) * r10;
                float y10 = Mth.m_14031_(phi1) * r10;
                float z10 = Mth.m_14031_(theta0) * Mth.m_14089_(phi1) * r10;

                float x11 = Mth.m_14089_(theta1) * Mth.m_14089_(phi1) * r11;
                float y11 = Mth.m_14031_(phi1) * r11;
                float z11 = Mth.m_14031_(theta1) * Mth.m_14089_(phi1) * r11;

                vertex(m, vc, x00, y00, z00, r, g, b, alpha);
                vertex(m, vc, x10, y10, z10, r, g, b, alpha);
                vertex(m, vc, x11, y11, z11, r, g, b, alpha);
                vertex(m, vc, x01, y01, z01, r, g, b, alpha);
            }
        }
    }

    /**
     * Dividing by 2.75, the sum of the four amplitudes (1 + 0.75 + 0.55 + 0.45), keeps the result
     * in −1..1. The outer shell with strength 0.15 therefore stays within ±0.15 of its base
     * radius.
     */
    private static float sphereRipple(float theta, float phi, float wireTime, float seedOffset) {
        float wave1 = Mth.m_14031_(theta * 5.0F + wireTime * 0.95F + seedOffset);
        float wave2 = Mth.m_14031_(phi * 7.0F - wireTime * 1.20F + seedOffset * 1.7F);
        float wave3 = Mth.m_14031_((theta + phi) * 9.0F + wireTime * 0.72F + seedOffset * 2.9F);
        float wave4 = Mth.m_14031_((theta * 2.0F - phi * 3.0F) * 2.6F - wireTime * 1.55F + seedOffset * 0.8F);
        return (wave1 + wave2 * 0.75F + wave3 * 0.55F + wave4 * 0.45F) / 2.75F;
    }

    private static void renderClockLightning(Matrix4f matrix, VertexConsumer vc, float major, float tube, float time, long seedBase, float alpha) {
        // The bolt count scales with ring size and is clamped to 5..18. A major radius of 0.705 to
        // 0.795 gives ceil(5.64..6.36), so 6 or 7 bolts.
        int bolts = Mth.m_14045_((int) Math.ceil(major * 8.0F), 5, 18);
        // Integer ticks divided by two, so bolt seeds change every two ticks instead of every
        // frame.
        long bucket = (long) time / 2L;
        for (int i = 0; i < bolts; i++) {
            // XOR-ing the base, the bolt index and the bucket gives each bolt its own seed, which
            // stays the same for every frame in the bucket.
            long seed = seedBase ^ (i * 44131L) ^ (bucket * 91815541L);
            RandomSource rng = RandomSource.m_216335_(seed);
            // Bolts start at evenly spaced angles and each spans 0.70 to 1.50 of one slot, so
            // neighbours may overlap. Their radii lie outside the tube, at major + tube ×
            // 1.45..2.35.
            double aStart = 6.2831855F * ((double) i / bolts);
            double aEnd = aStart + 6.2831855F / bolts * (0.70 + rng.m_188500_() * 0.80);
            double rStart = major + tube * (1.45 + rng.m_188500_() * 0.90);
            double rEnd = major + tube * (1.45 + rng.m_188500_() * 0.90);
            Vec3 from = new Vec3(Math.cos(aStart) * rStart, Math.sin(aStart) * rStart, (rng.m_188500_() - 0.5) * tube * 2.0);
            Vec3 to = new Vec3(Math.cos(aEnd) * rEnd, Math.sin(aEnd) * rEnd, (rng.m_188500_() - 0.5) * tube * 2.0);
            // The bolt alpha is 220 times the glyph alpha, converted to int and clamped to 0..255.
            ProceduralLightningRenderer.drawLayeredBolt(vc, matrix, Vec3.f_82478_, from, to, 4 + rng.m_188503_(4), tube * 1.20, Math.max(0.018, tube * 0.16), 2, seed, 255, 255, 255, Mth.m_14045_((int) (220.0F * alpha), 0, 255));
        }
    }

    /**
     * Bolt count is ceil(length × 0.45), clamped to 5..18; a 20-block beam gives 9. Each bolt
     * starts in the first 18% and ends in the last 18% of the length.
     */
    private static void renderBeamLightning(Matrix4f matrix, VertexConsumer vc, float length, float radius, float time, long seedBase, float alpha) {
        int bolts = Mth.m_14045_((int) Math.ceil(length * 0.45F), 5, 18);
        long bucket = (long) time / 2L;
        for (int i = 0; i < bolts; i++) {
            long seed = seedBase ^ (i * 91815541L) ^ (bucket * 31L);
            RandomSource rng = RandomSource.m_216335_(seed);
            double p0 = rng.m_188500_() * Math.PI * 2.0;
            // The end angle drifts up to ±0.8 rad from the start angle, and both radii sit at 1.15
            // to 2.10 times the beam radius, outside the core.
            double p1 = p0 + (rng.m_188500_() - 0.5) * 1.60;
            double r0 = radius * (1.15 + rng.m_188500_() * 0.95);
            double r1 = radius * (1.15 + rng.m_188500_() * 0.95);
            double t0 = rng.m_188500_() * 0.18;
            double t1 = 0.82 + rng.m_188500_() * 0.18;
            Vec3 from = new Vec3(Math.cos(p0) * r0, Math.sin(p0) * r0, length * t0);
            Vec3 to = new Vec3(Math.cos(p1) * r1, Math.sin(p1) * r1, length * t1);
            // The per-bolt subdivision count also follows the length, clamped to 5..24, so longer
            // beams get more jagged bolts.
            ProceduralLightningRenderer.drawLayeredBolt(vc, matrix, Vec3.f_82478_, from, to, Mth.m_14045_((int) (length * 0.45F), 5, 24), radius * 0.90, Math.max(0.025, radius * 0.075), 2, seed, 255, 255, 255, Mth.m_14045_((int) (230.0F * alpha), 0, 255));
        }
    }

    /**
     * Pushes its own pose at the bubble centre, without the shells' rotation. Bolt count is
     * ceil(radius × 2), clamped to 6..18; a radius of 4 gives 8 bolts.
     */
    private static void renderSphereLightningWorld(PoseStack poseStack, VertexConsumer vc, Vec3 center, float radius, float time, long seedBase, float alpha) {
        poseStack.m_85836_();
        poseStack.m_85837_(center.f_82479_, center.f_82480_, center.f_82481_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        int bolts = Mth.m_14045_((int) Math.ceil(radius * 2.0F), 6, 18);
        long bucket = (long) time / 2L;
        for (int i = 0; i < bolts; i++) {
            long seed = seedBase ^ (i * 73428767L) ^ (bucket * 91815541L);
            RandomSource rng = RandomSource.m_216335_(seed);
            // Endpoints are drawn from the seeded random source, so a bolt keeps its shape within
            // one two-tick bucket.
            Vec3 from = randomPointInSphere(rng, radius * 1.03);
            Vec3 to = randomPointInSphere(rng, radius * 1.03);
            ProceduralLightningRenderer.drawLayeredBolt(vc, matrix, Vec3.f_82478_, from, to, 3 + rng.m_188503_(5), radius * 0.11, Math.max(0.022, radius * 0.012), 2, seed, 255, 255, 255, Mth.m_14045_((int) (190.0F * alpha), 0, 255));
        }
        poseStack.m_85849_();
    }

    /**
     * Rejection sampling: points in the cube [−1, 1]³ are redrawn until they fall inside the unit
     * ball. That takes about 8 / 4.19 ≈ 1.9 tries on average. The point is then scaled, so the
     * result lies within the given radius.
     */
    private static Vec3 randomPointInSphere(RandomSource rng, double radius) {
        double x;
        double y;
        double z;
        do {
            x = rng.m_188500_() * 2.0 - 1.0;
            y = rng.m_188500_() * 2.0 - 1.0;
            z = rng.m_188500_() * 2.0 - 1.0;
        } while (x * x + y * y + z * z > 1.0);
        return new Vec3(x * radius, y * radius, z * radius);
    }

    /**
     * Fades in over the first 3 ticks and out over the last 5. With duration 20, age 1.5 gives in
     * = 0.5 and age 17.5 gives out = 0.5. Full alpha is reached only when the duration is at least
     * 8, since otherwise the ramps overlap.
     */
    private static float fade(float age, int duration) {
        float in = smooth(Mth.m_14036_(age / 3.0F, 0.0F, 1.0F));
        float out = 1.0F - smooth(Mth.m_14036_((age - (duration - 5.0F)) / 5.0F, 0.0F, 1.0F));
        return in * out;
    }

    // Hermite smoothstep on [0, 1]
    private static float smooth(float t) {
        // Example values: smooth(0.25) = 0.15625 and smooth(0.5) = 0.5, with zero slope at both
        // ends.
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * Transforms the position by the given matrix and writes a colour and the vertex end. Callers
     * emit corners in groups of four, one group per quad.
     */
    private static void vertex(Matrix4f m, VertexConsumer vc, float x, float y, float z, float r, float g, float b, float a) {
        vc.m_252986_(m, x, y, z).m_85950_(r, g, b, a).m_5752_();
    }

    /**
     * One live beam: fixed endpoints, radius and seed from the packet, plus an age that only the
     * tick handler advances.
     */
    private static final class BeamEffect {
        private final Vec3 start;
        private final Vec3 end;
        private final int duration;
        private final float radius;
        private final long seed;
        private int age = 0;

        private BeamEffect(ChronomancerVfxS2CPacket msg) {
            this.start = msg.a;
            this.end = msg.b;
            // Clamping the duration to at least 1 keeps the fade and progress maths working on a
            // positive length.
            this.duration = Math.max(1, msg.duration);
            this.radius = msg.radius;
            this.seed = msg.seed;
        }
    }
}
