/*
 * Keeps a client-side table of beams mirrored from server sync messages and draws each beam in the
 * world as a glowing core sphere with tubular branches. handleSync and handleRemove update the
 * shared ACTIVE map. The client tick prunes beams that stop being synced or outlive their
 * duration, and it clears everything when no level is loaded; logout also clears the map. Each
 * frame after particles, every beam in the player's current dimension is built from precomputed
 * sphere and circle tables into one translucent quad batch. Intro progress sets each beam's size
 * and the end fade sets its alpha.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.network.DeathBeamPackets;
import net.mcreator.thedulling.world.DeathBeamManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class DeathBeamClient {
    /**
     * Beams by id, shared by the packet handlers, the tick pruner and the renderer; insertion
     * order draws beams in the order they were first synced.
     */
    private static final Map<UUID, ClientBeam> ACTIVE = new LinkedHashMap<>();

    /**
     * Local clock advanced once per client tick; compared with each beam's lastSeenTick to spot
     * beams the server has stopped syncing.
     */
    private static int clientTick = 0;

    private static final int SPHERE_LAT_SEGMENTS = 14;
    private static final int SPHERE_LON_SEGMENTS = 24;
    /**
     * Unit-sphere points on a 15 by 25 grid; the extra column repeats the seam at theta 2π and the
     * extra row reaches the top pole, so quad loops can read lat+1 and lon+1 without wrapping.
     */
    private static final float[][] SPHERE_X = new float[SPHERE_LAT_SEGMENTS + 1][SPHERE_LON_SEGMENTS + 1];
    private static final float[][] SPHERE_Y = new float[SPHERE_LAT_SEGMENTS + 1][SPHERE_LON_SEGMENTS + 1];
    private static final float[][] SPHERE_Z = new float[SPHERE_LAT_SEGMENTS + 1][SPHERE_LON_SEGMENTS + 1];

    private static final int BEAM_LENGTH_SEGMENTS = 30;
    private static final int BEAM_RADIAL_SEGMENTS = 18;
    /**
     * Cosine and sine of 19 evenly spaced angles; entry 18 is 2π, the same point as entry 0, which
     * closes each ring.
     */
    private static final float[] CIRCLE_COS = new float[BEAM_RADIAL_SEGMENTS + 1];
    private static final float[] CIRCLE_SIN = new float[BEAM_RADIAL_SEGMENTS + 1];

    /**
     * Translucent quads carrying only position and colour per vertex: blending on, face culling
     * off, and depth tested with less-or-equal (515) but never written, so overlapping shells
     * blend instead of hiding each other.
     */
    private static final RenderType DEATHBEAM_RENDER =
        RenderType.m_173215_(
            "thedulling:deathbeam_procedural",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            512,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
                .m_110685_(new RenderStateShard.TransparencyStateShard("deathbeam_transparency", () -> {
                    RenderSystem.enableBlend();
                    RenderSystem.defaultBlendFunc();
                }, () -> {
                    RenderSystem.disableBlend();
                }))
                .m_110661_(new RenderStateShard.CullStateShard(false))
                .m_110663_(new RenderStateShard.DepthTestStateShard("lequal", 515))
                .m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
                .m_110691_(false)
        );

    static {
        for (int lat = 0; lat <= SPHERE_LAT_SEGMENTS; lat++) {
            float v = lat / (float) SPHERE_LAT_SEGMENTS;
            // phi runs from -π/2 at lat 0 to π/2 at lat 14, so Y goes from the bottom pole to the
            // top pole.
            float phi = (float) Math.PI * v - ((float) Math.PI / 2F);
            float cosPhi = Mth.m_14089_(phi);
            float sinPhi = Mth.m_14031_(phi);

            for (int lon = 0; lon <= SPHERE_LON_SEGMENTS; lon++) {
                float u = lon / (float) SPHERE_LON_SEGMENTS;
                float theta = ((float) Math.PI * 2F) * u;

                SPHERE_X[lat][lon] = cosPhi * Mth.m_14089_(theta);
                SPHERE_Y[lat][lon] = sinPhi;
                SPHERE_Z[lat][lon] = cosPhi * Mth.m_14031_(theta);
            }
        }

        for (int i = 0; i <= BEAM_RADIAL_SEGMENTS; i++) {
            float angle = ((float) Math.PI * 2F) * i / BEAM_RADIAL_SEGMENTS;
            CIRCLE_COS[i] = Mth.m_14089_(angle);
            CIRCLE_SIN[i] = Mth.m_14031_(angle);
        }
    }

    /**
     * Creates the entry on first sight, then overwrites every field with the server's values;
     * stamping lastSeenTick keeps the beam through up to six more ticks of pruning.
     */
    public static void handleSync(DeathBeamPackets.SyncMessage msg) {
        ClientBeam beam = ACTIVE.get(msg.id);
        if (beam == null) {
            beam = new ClientBeam(msg.id);
            ACTIVE.put(msg.id, beam);
        }

        beam.dimensionId = msg.dimensionId;

        beam.originX = msg.originX;
        beam.originY = msg.originY;
        beam.originZ = msg.originZ;

        beam.dirX = msg.dirX;
        beam.dirY = msg.dirY;
        beam.dirZ = msg.dirZ;

        beam.axisX = msg.axisX;
        beam.axisY = msg.axisY;
        beam.axisZ = msg.axisZ;

        beam.durationTicks = msg.durationTicks;
        beam.introTicks = msg.introTicks;
        beam.fadeTicks = msg.fadeTicks;
        // ageTicks is set only here, so between syncs the rendered age advances only by the
        // partial tick.
        beam.ageTicks = msg.ageTicks;

        beam.beamThickness = msg.beamThickness;
        beam.maxRange = msg.maxRange;
        beam.branches = msg.branches;

        beam.lastSeenTick = clientTick;
    }

    public static void handleRemove(DeathBeamPackets.RemoveMessage msg) {
        ACTIVE.remove(msg.id);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        clientTick++;

        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded, every beam is dropped, not just stale ones.
        if (mc.f_91073_ == null) {
            ACTIVE.clear();
            return;
        }

        Iterator<ClientBeam> it = ACTIVE.values().iterator();
        while (it.hasNext()) {
            ClientBeam beam = it.next();
            // Example: a beam last synced at tick 100 is removed at tick 107 if no sync has
            // arrived; it also goes once the server-reported age reaches its duration.
            if (clientTick - beam.lastSeenTick > 6 || beam.ageTicks >= beam.durationTicks) {
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ACTIVE.clear();
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || ACTIVE.isEmpty()) {
            return;
        }

        ResourceLocation currentDim = mc.f_91073_.m_46472_().m_135782_();
        Vec3 cam = event.getCamera().m_90583_();
        float partialTick = event.getPartialTick();

        PoseStack poseStack = event.getPoseStack();
        // A fresh buffer source over the shared tesselator builder; every beam is written into the
        // one consumer below and drawn by the single flush after the loop.
        MultiBufferSource.BufferSource bufferSource =
            MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_());

        VertexConsumer vc = bufferSource.m_6299_(DEATHBEAM_RENDER);

        for (ClientBeam beam : ACTIVE.values()) {
            // Only beams in the player's current dimension are drawn; a beam with no dimension
            // never matches.
            if (!currentDim.equals(beam.dimensionId)) {
                continue;
            }

            renderBeamSystem(poseStack, vc, beam, cam, partialTick);
        }

        bufferSource.m_109911_();
    }

    private static void renderBeamSystem(PoseStack poseStack, VertexConsumer vc, ClientBeam beam, Vec3 cam, float partialTick) {
        // Age plus the frame's partial tick, so size, pulse and fade change smoothly within a
        // tick.
        float visualAge = beam.ageTicks + partialTick;

        // Alpha only drops during the fade-out at the end of the beam's duration
        float alphaMul = currentFadeAlpha(beam, visualAge);
        // A fully faded beam is skipped before any geometry is built.
        if (alphaMul <= 0.001F) {
            return;
        }

        Vec3 origin = new Vec3(beam.originX, beam.originY, beam.originZ);
        Vec3 mainDir = DeathBeamManager.normalizeOr(new Vec3(beam.dirX, beam.dirY, beam.dirZ), DeathBeamManager.DEFAULT_DOWN);
        Vec3 branchAxis = DeathBeamManager.normalizeOr(new Vec3(beam.axisX, beam.axisY, beam.axisZ), DeathBeamManager.WORLD_UP);

        // All geometry is built around the beam origin expressed relative to the camera; the
        // matching pop at the end restores the pose stack for later renderers.
        poseStack.m_85836_();
        poseStack.m_85837_(
            origin.f_82479_ - cam.f_82479_,
            origin.f_82480_ - cam.f_82480_,
            origin.f_82481_ - cam.f_82481_
        );

        Matrix4f mat = poseStack.m_85850_().m_252922_();

        float introProgress = currentIntroProgress(beam, visualAge);
        float spherePulse = 1.0F + 0.05F * Mth.m_14031_(visualAge * 0.65F);
        // Example: thickness 1.0 after the intro gives radius 1.2, swinging between about 1.14 and
        // 1.26 with the 5% pulse.
        float sphereRadius = (float) (beam.beamThickness * 1.2D) * introProgress * spherePulse;

        if (sphereRadius > 0.001F) {
            renderSphereLayers(mat, vc, sphereRadius, alphaMul);
        }

        // Branches appear at full length once the intro is over
        if (visualAge >= beam.introTicks) {
            for (int i = 0; i < beam.branches; i++) {
                Vec3 branchDir = getBranchDirection(mainDir, branchAxis, beam.branches, i);
                renderBranch(mat, vc, branchDir, (float) beam.maxRange, (float) beam.beamThickness, alphaMul, visualAge);
            }
        }

        poseStack.m_85849_();
    }

    /**
     * Four nested shells, from a faint orange outer layer to a nearly opaque white core; each
     * alpha is scaled by the current fade.
     */
    private static void renderSphereLayers(Matrix4f mat, VertexConsumer vc, float radius, float alphaMul) {
        renderSphereShell(mat, vc, radius,         255, 120, 18, scaledAlpha(52, alphaMul));
        renderSphereShell(mat, vc, radius * 0.80F, 255, 175, 50, scaledAlpha(98, alphaMul));
        renderSphereShell(mat, vc, radius * 0.56F, 255, 255, 255, scaledAlpha(156, alphaMul));
        renderSphereShell(mat, vc, radius * 0.32F, 255, 255, 255, scaledAlpha(236, alphaMul));
    }

    /**
     * Each lattice cell becomes a quad through (lat,lon), (lat+1,lon), (lat+1,lon+1) and
     * (lat,lon+1), giving 14 × 24 = 336 cells per shell, each emitted double-sided.
     */
    private static void renderSphereShell(Matrix4f mat, VertexConsumer vc, float radius, int r, int g, int b, int a) {
        for (int lat = 0; lat < SPHERE_LAT_SEGMENTS; lat++) {
            for (int lon = 0; lon < SPHERE_LON_SEGMENTS; lon++) {
                float x1 = SPHERE_X[lat][lon] * radius;
                float y1 = SPHERE_Y[lat][lon] * radius;
                float z1 = SPHERE_Z[lat][lon] * radius;

                float x2 = SPHERE_X[lat + 1][lon] * radius;
                float y2 = SPHERE_Y[lat + 1][lon] * radius;
                float z2 = SPHERE_Z[lat + 1][lon] * radius;

                float x3 = SPHERE_X[lat + 1][lon + 1] * radius;
                float y3 = SPHERE_Y[lat + 1][lon + 1] * radius;
                float z3 = SPHERE_Z[lat + 1][lon + 1] * radius;

                float x4 = SPHERE_X[lat][lon + 1] * radius;
                float y4 = SPHERE_Y[lat][lon + 1] * radius;
                float z4 = SPHERE_Z[lat][lon + 1] * radius;

                addDoubleSidedQuad(vc, mat,
                    x1, y1, z1,
                    x2, y2, z2,
                    x3, y3, z3,
                    x4, y4, z4,
                    r, g, b, a
                );
            }
        }
    }

    /**
     * Four concentric tubes that use half the thickness as base radius, scaled to 100%, 76%, 52%
     * and 30% and coloured to match the sphere layers.
     */
    private static void renderBranch(Matrix4f mat, VertexConsumer vc, Vec3 dir, float length, float thickness, float alphaMul, float visualAge) {
        renderBeamShell(mat, vc, dir, length, thickness * 0.50F, 1.00F, 255, 120, 18, scaledAlpha(44, alphaMul), visualAge);
        renderBeamShell(mat, vc, dir, length, thickness * 0.50F, 0.76F, 255, 175, 50, scaledAlpha(86, alphaMul), visualAge);
        renderBeamShell(mat, vc, dir, length, thickness * 0.50F, 0.52F, 255, 255, 255, scaledAlpha(142, alphaMul), visualAge);
        renderBeamShell(mat, vc, dir, length, thickness * 0.50F, 0.30F, 255, 255, 255, scaledAlpha(224, alphaMul), visualAge);
    }

    private static void renderBeamShell(Matrix4f mat, VertexConsumer vc, Vec3 direction, float length, float baseRadius, float shellScale, int r, int g, int b, int a, float visualAge) {
        Vec3 dir = DeathBeamManager.normalizeOr(direction, DeathBeamManager.DEFAULT_DOWN);
        // u and v span the plane across the tube axis, and every ring is built in that plane.
        Vec3 u = DeathBeamManager.safePerpendicular(dir);
        Vec3 v = DeathBeamManager.normalizeOr(dir.m_82537_(u), DeathBeamManager.WORLD_X);

        // Thirty slices along the length, each a ring of 18 quads joining the circle at t0 to the
        // circle at t1, with radii taken from beamEnvelope.
        for (int i = 0; i < BEAM_LENGTH_SEGMENTS; i++) {
            float t0 = i / (float) BEAM_LENGTH_SEGMENTS;
            float t1 = (i + 1) / (float) BEAM_LENGTH_SEGMENTS;

            float radius0 = baseRadius * shellScale * beamEnvelope(t0, visualAge);
            float radius1 = baseRadius * shellScale * beamEnvelope(t1, visualAge);

            // Centre points on the axis; geometry starts at the origin because the pose is already
            // translated there.
            Vec3 c0 = dir.m_82490_(length * t0);
            Vec3 c1 = dir.m_82490_(length * t1);

            for (int j = 0; j < BEAM_RADIAL_SEGMENTS; j++) {
                float cos1 = CIRCLE_COS[j];
                float sin1 = CIRCLE_SIN[j];
                float cos2 = CIRCLE_COS[j + 1];
                float sin2 = CIRCLE_SIN[j + 1];

                Vec3 p1 = c0.m_82549_(u.m_82490_(radius0 * cos1)).m_82549_(v.m_82490_(radius0 * sin1));
                Vec3 p2 = c0.m_82549_(u.m_82490_(radius0 * cos2)).m_82549_(v.m_82490_(radius0 * sin2));
                Vec3 p3 = c1.m_82549_(u.m_82490_(radius1 * cos2)).m_82549_(v.m_82490_(radius1 * sin2));
                Vec3 p4 = c1.m_82549_(u.m_82490_(radius1 * cos1)).m_82549_(v.m_82490_(radius1 * sin1));

                addDoubleSidedQuad(vc, mat,
                    (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_,
                    (float) p2.f_82479_, (float) p2.f_82480_, (float) p2.f_82481_,
                    (float) p3.f_82479_, (float) p3.f_82480_, (float) p3.f_82481_,
                    (float) p4.f_82479_, (float) p4.f_82480_, (float) p4.f_82481_,
                    r, g, b, a
                );
            }
        }
    }

    /**
     * Radius profile along a branch: it ramps from 3% to full over the first 9%, stays full, then
     * tapers to zero over the last 12%, all times a 3.5% ripple that travels along the beam over
     * time.
     */
    private static float beamEnvelope(float t, float visualAge) {
        float pulse = 1.0F + 0.035F * Mth.m_14031_(visualAge * 0.75F + t * 9.5F);

        float base;
        if (t < 0.09F) {
            // Example: t = 0.045 is halfway through the ramp, giving 0.03 + 0.5 × 0.97 = 0.515.
            base = Mth.m_14179_(t / 0.09F, 0.03F, 1.0F);
        } else if (t > 0.88F) {
            // Example: t = 0.94 gives 0.06 / 0.12 = 0.5; at t = 1 the tip closes to zero.
            base = Mth.m_14036_((1.0F - t) / 0.12F, 0.0F, 1.0F);
        } else {
            base = 1.0F;
        }

        return Math.max(0.0F, base * pulse);
    }

    private static Vec3 getBranchDirection(Vec3 mainDirection, Vec3 branchAxis, int branches, int branchIndex) {
        // Branch 0, or a lone branch, follows the main direction; the rest are spread evenly
        // around branchAxis, for example at 120° and 240° when there are three branches.
        if (branches <= 1 || branchIndex <= 0) {
            return mainDirection;
        }

        double stepDeg = 360.0D / branches;
        double offsetDeg = stepDeg * branchIndex;
        return DeathBeamManager.normalizeOr(
            DeathBeamManager.rotateAroundAxis(mainDirection, branchAxis, Math.toRadians(offsetDeg)),
            mainDirection
        );
    }

    private static float currentIntroProgress(ClientBeam beam, float visualAge) {
        if (beam.introTicks <= 0) {
            return 1.0F;
        }

        // The +1 makes the first tick already show growth; example: introTicks 20 at visualAge 9
        // gives 10 / 20 = 0.5, reaching 1 at age 19.
        return Mth.m_14036_((visualAge + 1.0F) / beam.introTicks, 0.0F, 1.0F);
    }

    private static float currentFadeAlpha(ClientBeam beam, float visualAge) {
        if (beam.fadeTicks <= 0) {
            return 1.0F;
        }

        // Fading covers the last fadeTicks of the duration; example: duration 100 and fade 20
        // start the fade at 80, so age 89 gives t = (89 - 80 + 1) / 20 = 0.5 and alpha 0.5,
        // reaching zero at age 99.
        int fadeStart = Math.max(0, beam.durationTicks - beam.fadeTicks);
        if (visualAge < fadeStart) {
            return 1.0F;
        }

        float t = (visualAge - fadeStart + 1.0F) / beam.fadeTicks;
        return Mth.m_14036_(1.0F - t, 0.0F, 1.0F);
    }

    private static int scaledAlpha(int alpha, float alphaMul) {
        // Example: base 156 at half fade gives 78; the clamp keeps the result within 0 to 255.
        return Mth.m_14045_(Math.round(alpha * alphaMul), 0, 255);
    }

    /**
     * Emits the quad once in the given order and again in reverse, so the two copies face opposite
     * ways; each call writes eight vertices.
     */
    private static void addDoubleSidedQuad(
        VertexConsumer vc,
        Matrix4f mat,
        float x1, float y1, float z1,
        float x2, float y2, float z2,
        float x3, float y3, float z3,
        float x4, float y4, float z4,
        int r, int g, int b, int a
    ) {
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
     * Client copy of one synced beam; handleSync replaces every field except id wholesale.
     */
    private static class ClientBeam {
        final UUID id;

        ResourceLocation dimensionId = null;

        double originX;
        double originY;
        double originZ;

        double dirX;
        double dirY;
        double dirZ;

        double axisX;
        double axisY;
        double axisZ;

        int durationTicks;
        int introTicks;
        int fadeTicks;
        int ageTicks;

        double beamThickness;
        double maxRange;
        int branches;

        int lastSeenTick;

        ClientBeam(UUID id) {
            this.id = id;
        }
    }
}
