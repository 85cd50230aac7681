/*
 * Draws two animated effects for each visible pylon entity in the client level, once per frame
 * after translucent blocks. The first is a pulsing, rippling stack of spheres at the pylon's
 * energy orb. The second, when the pylon's owner UUID resolves to a live WorldBreakerEntity, is a
 * layered tube beam from the orb to the owner's mid-height. All positions are turned
 * camera-relative first, and every quad from every pylon goes into one solar-type buffer that is
 * flushed once at the end. Alpha fades in after spawn and out while the pylon's death counter
 * runs.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Optional;
import java.util.UUID;

import net.mcreator.thedulling.entity.WorldBreakerEntity;
import net.mcreator.thedulling.entity.WorldBreakerPylonEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorldBreakerPylonRenderEvents {

    /**
     * Each sphere shell is a 12 by 24 grid, which is 288 quads; five shells make 1440 quads per
     * orb.
     */
    private static final int SPHERE_LAT = 12;
    private static final int SPHERE_LON = 24;
    /**
     * The beam is 18 rings along its length with 18 sides each, which is 324 quads per layer and
     * five layers per beam.
     */
    private static final int RADIAL_SEGMENTS = 18;
    private static final int BEAM_LENGTH_SEGMENTS = 18;

    private WorldBreakerPylonRenderEvents() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only this one stage draws, since the event fires for several stages and drawing in each
        // would repeat the geometry.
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
        // Game time plus the partial tick gives a smooth animation clock shared by the orb
        // rotation, pulses and ripples.
        float time = level.m_46467_() + partialTick;
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        VertexConsumer buffer = bufferSource.m_6299_(BurgeoningSolarRenderType.solar());

        // A pylon passes only if all three state checks on it pass; a failing pylon gets neither
        // orb nor beam.
        for (Entity entity : level.m_104735_()) {
            if (!(entity instanceof WorldBreakerPylonEntity pylon)
                    || !pylon.m_6084_() || pylon.m_213877_() || pylon.m_20145_()) {
                continue;
            }

            float alpha = computeAlpha(pylon, partialTick);
            Vec3 orbWorld = pylon.getEnergyOrbWorldPos(partialTick);
            Vec3 orbRender = orbWorld.m_82546_(cameraPos);

            // The push and pop keep each pylon's translation from carrying over to the next pylon
            // or to the beam.
            poseStack.m_85836_();
            poseStack.m_85837_(orbRender.f_82479_, orbRender.f_82480_, orbRender.f_82481_);
            renderOrb(poseStack, buffer, time, alpha);
            poseStack.m_85849_();

            Optional<UUID> ownerUuid = pylon.getWorldBreakerOwnerUUID();
            if (ownerUuid.isEmpty()) {
                continue;
            }

            Entity ownerEntity = findEntityByUUID(level, ownerUuid.get());
            if (!(ownerEntity instanceof WorldBreakerEntity breaker)
                    || !breaker.m_6084_() || breaker.m_213877_() || breaker.m_20145_()) {
                continue;
            }

            // The beam aims at the owner's interpolated position raised by half of its height
            // value, so it tracks the owner smoothly between ticks.
            Vec3 breakerCenter = breaker.m_20318_(partialTick).m_82520_(0.0D, breaker.m_20206_() * 0.5D, 0.0D);
            renderBeam(poseStack, buffer, orbWorld.m_82546_(cameraPos), breakerCenter.m_82546_(cameraPos), time, alpha);
        }

        // One flush after the loop draws everything batched for the solar type at this stage.
        bufferSource.m_109912_(BurgeoningSolarRenderType.solar());
    }

    /**
     * This is a linear scan of all level entities for each owned pylon. It returns null when
     * nothing matches, and the caller's instanceof check turns that into no beam.
     */
    private static Entity findEntityByUUID(ClientLevel level, UUID uuid) {
        for (Entity entity : level.m_104735_()) {
            if (uuid.equals(entity.m_20148_())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Both fades use smoothstep. For example, a tick count of 5 with partial tick 0 gives 0.5, so
     * spawnFade is 0.5. A death counter of 10 gives 0.5, so deathFade is 0.5 and the product is
     * 0.25. The spawn fade is full after 10 ticks, and the death fade reaches zero after 20.
     */
    private static float computeAlpha(WorldBreakerPylonEntity pylon, float partialTick) {
        float spawnFade = smooth(Mth.m_14036_((pylon.f_19797_ + partialTick) / 10.0F, 0.0F, 1.0F));
        if (pylon.f_20919_ > 0) {
            float deathFade = 1.0F - smooth(Mth.m_14036_((pylon.f_20919_ + partialTick) / 20.0F, 0.0F, 1.0F));
            return spawnFade * deathFade;
        }
        return spawnFade;
    }

    /**
     * Smoothstep keeps 0 and 1 fixed with flat ends; for example t = 0.25 gives 0.0625 × 2.5 =
     * 0.15625.
     */
    private static float smooth(float t) {
        return t * t * (3.0F - 2.0F * t);
    }

    private static void renderOrb(PoseStack poseStack, VertexConsumer buffer, float time, float alpha) {
        // The sine keeps the pulse within ±3.5% of base size.
        float pulse = 1.0F + Mth.m_14031_(time * 0.18F) * 0.035F;

        poseStack.m_85836_();
        // Three rotations at different rates, applied in this order, tumble the whole orb so the
        // shells never look static.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 1.6F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(12.0F + time * 0.9F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(time * 0.7F));

        // Shells run from outer to inner. They grow smaller, more opaque, whiter and less rippled
        // toward the centre, and each seed shifts its ripple phase so the layers don't move in
        // step.
        renderRippleSphere(poseStack, buffer, 0.96F * pulse, 0.34F, 0.03F, 0.78F, 0.24F * alpha, time, 0.040F, 0.62F, 0.0F);
        renderRippleSphere(poseStack, buffer, 0.78F * pulse, 0.48F, 0.08F, 0.95F, 0.34F * alpha, time, 0.034F, 0.52F, 4.0F);
        renderRippleSphere(poseStack, buffer, 0.60F * pulse, 0.66F, 0.28F, 1.00F, 0.50F * alpha, time, 0.026F, 0.44F, 8.0F);
        renderRippleSphere(poseStack, buffer, 0.44F * pulse, 0.86F, 0.67F, 1.00F, 0.80F * alpha, time, 0.016F, 0.34F, 12.0F);
        renderRippleSphere(poseStack, buffer, 0.28F * pulse, 1.00F, 1.00F, 1.00F, 1.00F * alpha, time, 0.008F, 0.25F, 16.0F);

        poseStack.m_85849_();
    }

    private static void renderBeam(PoseStack poseStack, VertexConsumer buffer, Vec3 start, Vec3 end, float time, float alpha) {
        Vec3 delta = end.m_82546_(start);
        float length = (float) delta.m_82553_();
        // The guard avoids dividing by a near-zero length when the direction is normalised below.
        if (length <= 0.01F) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(start.f_82479_, start.f_82480_, start.f_82481_);
        // The rotation maps +Z onto the orb-to-owner direction, so each beam layer can be built
        // along the local Z axis from 0 to length.
        Quaternionf rotation = new Quaternionf().rotationTo(
                0.0F, 0.0F, 1.0F,
                (float) delta.f_82479_ / length,
                (float) delta.f_82480_ / length,
                (float) delta.f_82481_ / length
        );
        poseStack.m_252781_(rotation);

        // As with the orb, the outer layers are wide and faint and the inner ones narrow and solid
        // white.
        renderBeamLayer(poseStack, buffer, length, 0.180F, 0.34F, 0.03F, 0.78F, 0.24F * alpha, time, 0.140F);
        renderBeamLayer(poseStack, buffer, length, 0.130F, 0.48F, 0.08F, 0.95F, 0.36F * alpha, time, 0.110F);
        renderBeamLayer(poseStack, buffer, length, 0.090F, 0.66F, 0.28F, 1.00F, 0.54F * alpha, time, 0.075F);
        renderBeamLayer(poseStack, buffer, length, 0.056F, 0.86F, 0.67F, 1.00F, 0.82F * alpha, time, 0.045F);
        renderBeamLayer(poseStack, buffer, length, 0.032F, 1.00F, 1.00F, 1.00F, 1.00F * alpha, time, 0.024F);

        poseStack.m_85849_();
    }

    private static void renderRippleSphere(PoseStack poseStack, VertexConsumer buffer, float radius, float r, float g, float b, float a,
                                           float time, float rippleStrength, float rippleSpeed, float seed) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // Each cell emits four corners as one quad. Shared corners are computed from identical u
        // and v values, so neighbouring cells meet exactly even while rippling.
        for (int lat = 0; lat < SPHERE_LAT; ++lat) {
            float v0 = lat / (float) SPHERE_LAT;
            float v1 = (lat + 1) / (float) SPHERE_LAT;

            for (int lon = 0; lon < SPHERE_LON; ++lon) {
                float u0 = lon / (float) SPHERE_LON;
                float u1 = (lon + 1) / (float) SPHERE_LON;

                addSphereVertex(buffer, matrix, radius, u0, v0, r, g, b, a, time, rippleStrength, rippleSpeed, seed);
                addSphereVertex(buffer, matrix, radius, u0, v1, r, g, b, a, time, rippleStrength, rippleSpeed, seed);
                addSphereVertex(buffer, matrix, radius, u1, v1, r, g, b, a, time, rippleStrength, rippleSpeed, seed);
                addSphereVertex(buffer, matrix, radius, u1, v0, r, g, b, a, time, rippleStrength, rippleSpeed, seed);
            }
        }
    }

    private static void addSphereVertex(VertexConsumer buffer, Matrix4f matrix, float baseRadius, float u, float v,
                                        float r, float g, float b, float a, float time, float rippleStrength, float rippleSpeed, float seed) {
        // At v = 0, phi is -π/2 and ny is -1, the bottom pole; at v = 1 it is the top pole. Theta
        // sweeps a full turn around the vertical axis.
        float phi = (v - 0.5F) * (float) Math.PI;
        float theta = u * ((float) Math.PI * 2.0F);
        float nx = Mth.m_14089_(theta) * Mth.m_14089_(phi);
        float ny = Mth.m_14031_(phi);
        float nz = Mth.m_14031_(theta) * Mth.m_14089_(phi);
        // The two sine terms, weighted 0.55 and 0.45, stay within ±1. The radius therefore varies
        // by at most ±rippleStrength; with 0.04 it stays between 0.96 and 1.04 of the base.
        float ripple = (Mth.m_14031_(theta * 4.0F + phi * 3.0F - time * rippleSpeed + seed) * 0.55F
                + Mth.m_14031_(theta * 7.0F - phi * 5.0F + time * rippleSpeed * 0.75F + seed) * 0.45F) * rippleStrength;
        float radius = baseRadius * (1.0F + ripple);

        buffer.m_252986_(matrix, nx * radius, ny * radius, nz * radius)
                .m_85950_(r, g, b, a)
                .m_5752_();
    }

    private static void renderBeamLayer(PoseStack poseStack, VertexConsumer buffer, float length, float radius,
                                        float r, float g, float b, float a, float time, float rippleStrength) {
        // Layers that would be invisible or degenerate are skipped before any vertices are
        // emitted.
        if (a <= 0.001F || radius <= 0.001F || length <= 0.01F) {
            return;
        }

        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        for (int seg = 0; seg < BEAM_LENGTH_SEGMENTS; ++seg) {
            float t0 = seg / (float) BEAM_LENGTH_SEGMENTS;
            float t1 = (seg + 1) / (float) BEAM_LENGTH_SEGMENTS;
            float z0 = t0 * length;
            float z1 = t1 * length;
            // The 9-radians-per-block phase makes bulges about 0.7 blocks apart, and subtracting
            // time makes them travel along the beam away from the orb.
            float pulse0 = 1.0F + rippleStrength * Mth.m_14031_(z0 * 9.0F - time * 0.55F);
            float pulse1 = 1.0F + rippleStrength * Mth.m_14031_(z1 * 9.0F - time * 0.55F);
            float r0 = radius * pulse0;
            float r1 = radius * pulse1;

            for (int i = 0; i < RADIAL_SEGMENTS; ++i) {
                // Each of the 18 sides spans 20 degrees, and the last one ends at a full turn to
                // close the tube.
                float a0 = ((float) Math.PI * 2.0F * i) / RADIAL_SEGMENTS;
                float a1 = ((float) Math.PI * 2.0F * (i + 1)) / RADIAL_SEGMENTS;

                float x00 = Mth.m_14089_(a0) * r0;
                float y00 = Mth.m_14031_(a0) * r0;
                float x10 = Mth.m_14089_(a1) * r0;
                float y10 = Mth.m_14031_(a1) * r0;
                float x01 = Mth.m_14089_(a0) * r1;
                float y01 = Mth.m_14031_(a0) * r1;
                float x11 = Mth.m_14089_(a1) * r1;
                float y11 = Mth.m_14031_(a1) * r1;

                // Corners go from the near ring to the far ring in a loop, so the four vertices
                // trace the quad's outline in order.
                addQuad(buffer, matrix,
                        x00, y00, z0, x10, y10, z0, x11, y11, z1, x01, y01, z1,
                        r, g, b, a);
            }
        }
    }

    /**
     * Each vertex carries only a transformed position and a colour, in the order given, which sets
     * the quad's winding.
     */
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
}
