/*
 * Keeps client-side copies of shockwaves announced by spawn messages and draws each one as
 * translucent nested spheres followed by a tilted ring. handleSpawn stores waves in a shared map
 * keyed by id. The end-of-tick handler ages every wave by one tick and drops it once it reaches
 * its total lifetime, and the map is emptied on logout or whenever no level is loaded. At the
 * after-particles render stage, waves in the current dimension are drawn at a partial-tick age,
 * with ShockwaveMath supplying each stage's radii and alpha. The geometry comes from angle tables
 * filled once in the static initializer, and every quad goes through one custom translucent render
 * type.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.ShockwaveManager;
import net.mcreator.thedulling.ShockwaveMath;
import net.mcreator.thedulling.ShockwavePackets;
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
public class ShockwaveClient {
    /**
     * Keyed by wave id, so a second spawn message with the same id replaces the earlier wave
     * instead of adding a duplicate. Insertion order is kept, so waves are drawn in the order they
     * arrived.
     */
    private static final Map<UUID, ClientShockwave> ACTIVE = new LinkedHashMap<>();

    private static final int SPHERE_LAT_SEGMENTS = 14;
    private static final int SPHERE_LON_SEGMENTS = 24;
    /**
     * Each table has one extra row and column so the quad loops can read index lat + 1 and lon + 1
     * without going out of bounds. With 14 by 24 segments a shell is 336 quads.
     */
    private static final float[][] SPHERE_X = new float[SPHERE_LAT_SEGMENTS + 1][SPHERE_LON_SEGMENTS + 1];
    private static final float[][] SPHERE_Y = new float[SPHERE_LAT_SEGMENTS + 1][SPHERE_LON_SEGMENTS + 1];
    private static final float[][] SPHERE_Z = new float[SPHERE_LAT_SEGMENTS + 1][SPHERE_LON_SEGMENTS + 1];

    private static final int TORUS_MAJOR_SEGMENTS = 56;
    private static final int TORUS_MINOR_SEGMENTS = 18;
    /**
     * The extra final entry holds angle 2π, so the last segment closes the ring at the same
     * position as index 0.
     */
    private static final float[] TORUS_MAJOR_COS = new float[TORUS_MAJOR_SEGMENTS + 1];
    private static final float[] TORUS_MAJOR_SIN = new float[TORUS_MAJOR_SEGMENTS + 1];
    private static final float[] TORUS_MINOR_COS = new float[TORUS_MINOR_SEGMENTS + 1];
    private static final float[] TORUS_MINOR_SIN = new float[TORUS_MINOR_SEGMENTS + 1];

    /**
     * Built once, and shared by every shockwave and every layer so that all of them fit in one
     * vertex consumer per frame.
     */
    private static final RenderType SHOCKWAVE_RENDER;

    static {
        for (int lat = 0; lat <= SPHERE_LAT_SEGMENTS; lat++) {
            float v = lat / (float) SPHERE_LAT_SEGMENTS;
            // Sweeps phi from -π/2 at lat 0 to +π/2 at lat 14, covering pole to pole. SPHERE_Y
            // depends only on lat, so each row is one horizontal ring of the unit sphere.
            float phi = (float) Math.PI * v - ((float) Math.PI / 2F);
            float cosPhi = Mth.m_14089_(phi);
            float sinPhi = Mth.m_14031_(phi);

            for (int lon = 0; lon <= SPHERE_LON_SEGMENTS; lon++) {
                float u = lon / (float) SPHERE_LON_SEGMENTS;
                // At lon 24, theta is 2π, so the last column lands on the first column's position
                // and seals the seam.
                float theta = ((float) Math.PI * 2F) * u;
                SPHERE_X[lat][lon] = cosPhi * Mth.m_14089_(theta);
                SPHERE_Y[lat][lon] = sinPhi;
                SPHERE_Z[lat][lon] = cosPhi * Mth.m_14031_(theta);
            }
        }

        for (int i = 0; i <= TORUS_MAJOR_SEGMENTS; i++) {
            float angle = ((float) Math.PI * 2F) * i / TORUS_MAJOR_SEGMENTS;
            TORUS_MAJOR_COS[i] = Mth.m_14089_(angle);
            TORUS_MAJOR_SIN[i] = Mth.m_14031_(angle);
        }
        for (int i = 0; i <= TORUS_MINOR_SEGMENTS; i++) {
            float angle = ((float) Math.PI * 2F) * i / TORUS_MINOR_SEGMENTS;
            TORUS_MINOR_COS[i] = Mth.m_14089_(angle);
            TORUS_MINOR_SIN[i] = Mth.m_14031_(angle);
        }

        // Blending is on, culling is off and depth writes are off, while the depth test stays on.
        // The translucent layers therefore stack on each other without hiding one another, yet
        // solid geometry in front still covers them.
        SHOCKWAVE_RENDER = RenderType.m_173215_(
                "thedulling:shockwave_procedural",
                DefaultVertexFormat.f_85815_,
                VertexFormat.Mode.QUADS,
                512,
                false,
                true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
                        .m_110685_(new RenderStateShard.TransparencyStateShard(
                                "shockwave_transparency",
                                () -> {
                                    RenderSystem.enableBlend();
                                    RenderSystem.defaultBlendFunc();
                                },
                                () -> RenderSystem.disableBlend()))
                        .m_110661_(new RenderStateShard.CullStateShard(false))
                        .m_110663_(new RenderStateShard.DepthTestStateShard("lequal", 515))
                        .m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
                        .m_110691_(false)
        );
    }

    public static void handleSpawn(ShockwavePackets.SpawnMessage msg) {
        // The settings are copied so this wave keeps its own instance. The starting age comes from
        // the message, so a wave that is already running on arrival joins at its current stage.
        ACTIVE.put(msg.id, new ClientShockwave(msg.id, msg.dimensionId, msg.x, msg.y, msg.z, msg.settings.copy(), msg.ageTicks));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each wave ages exactly once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            // With no level loaded the waves have nowhere to be drawn, so they are discarded
            // instead of aging in the background.
            ACTIVE.clear();
            return;
        }

        // The iterator's remove is used so waves can be dropped during the loop without breaking
        // iteration over the map.
        Iterator<ClientShockwave> it = ACTIVE.values().iterator();
        while (it.hasNext()) {
            ClientShockwave wave = it.next();
            wave.ageTicks++;
            if (wave.ageTicks >= ShockwaveMath.totalLifetime(wave.settings)) {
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
        // Drawing after particles places the waves over the already-rendered world and particles.
        // All other stages are ignored, so each wave is drawn once per frame.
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
        // This buffer source is private to the handler, not the shared level buffers, so it has to
        // be flushed at the end of this method.
        MultiBufferSource.BufferSource bufferSource = MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_());
        VertexConsumer vc = bufferSource.m_6299_(SHOCKWAVE_RENDER);

        for (ClientShockwave wave : ACTIVE.values()) {
            // Waves from other dimensions stay in the map and keep aging; they are only skipped
            // while drawing.
            if (!wave.dimensionId.equals(currentDim)) {
                continue;
            }

            renderShockwave(poseStack, vc, wave, cam, partialTick);
        }

        bufferSource.m_109911_();
    }

    private static void renderShockwave(PoseStack poseStack, VertexConsumer vc, ClientShockwave wave, Vec3 cam, float partialTick) {
        // Adding the partial tick makes the radius grow smoothly between ticks. For example, age
        // 10 at partial tick 0.25 gives a visual age of 10.25.
        float visualAge = wave.ageTicks + partialTick;
        float sphereRadius = ShockwaveMath.currentSphereRadius(wave.settings, visualAge);

        poseStack.m_85836_();
        // The pose stack is camera-relative, so the wave's world position is offset by the camera
        // position before any vertices are emitted.
        poseStack.m_85837_(
                wave.x - cam.f_82479_,
                wave.y - cam.f_82480_,
                wave.z - cam.f_82481_
        );

        if (sphereRadius > 0.001F) {
            Matrix4f mat = poseStack.m_85850_().m_252922_();
            renderSphereLayers(mat, vc, sphereRadius, wave.settings.outerColor);
        }

        // The ring starts only after the sphere stage is over. With a 20-tick sphere stage and a
        // visual age of 25.5, torusAge is 5.5; any age below 20 gives a negative value and no ring
        // is drawn.
        float torusAge = visualAge - ShockwaveMath.sphereStageTicks(wave.settings);
        if (torusAge >= 0F) {
            float outerRadius = ShockwaveMath.currentTorusOuterRadius(wave.settings, torusAge);
            float alphaMul = ShockwaveMath.currentTorusAlpha(wave.settings, torusAge);

            if (outerRadius > 0.001F && alphaMul > 0.001F) {
                poseStack.m_85836_();
                // The tilt is multiplied in after the rotation, so it acts on the ring's vertices
                // first and the rotation then turns the tilted ring. Swapping these two lines
                // changes the ring's final orientation.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(ShockwaveMath.normalizeRotationDeg(wave.settings.rotationDeg)));
                poseStack.m_252781_(Axis.f_252529_.m_252977_(ShockwaveMath.effectiveTiltDeg(wave.settings.angleDeg)));

                Matrix4f torusMat = poseStack.m_85850_().m_252922_();
                renderTorusLayers(torusMat, vc, outerRadius, wave.settings.ringThickness, alphaMul, wave.settings.outerColor);

                // This pop matches the push at the start of the ring block, and the pop at the end
                // of the method matches the translation push. Each push must be popped before the
                // handler returns the shared pose stack.
                poseStack.m_85849_();
            }
        }

        poseStack.m_85849_();
    }

    /**
     * Draws four concentric shells from outside in. Each inner shell is smaller, more opaque and
     * closer to white, and the innermost one is pure white at alpha 215, which gives a bright
     * core.
     */
    private static void renderSphereLayers(Matrix4f mat, VertexConsumer vc, float radius, int outerColor) {
        int r1 = rgbR(outerColor);
        int g1 = rgbG(outerColor);
        int b1 = rgbB(outerColor);

        int r2 = lerpToWhite(r1, 0.30F);
        int g2 = lerpToWhite(g1, 0.30F);
        int b2 = lerpToWhite(b1, 0.30F);

        int r3 = lerpToWhite(r1, 0.68F);
        int g3 = lerpToWhite(g1, 0.68F);
        int b3 = lerpToWhite(b1, 0.68F);

        renderSphereShell(mat, vc, radius, r1, g1, b1, 42);
        renderSphereShell(mat, vc, radius * 0.82F, r2, g2, b2, 78);
        renderSphereShell(mat, vc, radius * 0.60F, r3, g3, b3, 124);
        renderSphereShell(mat, vc, radius * 0.34F, 255, 255, 255, 215);
    }

    /**
     * Each grid cell uses the corners (lat,lon), (lat+1,lon), (lat+1,lon+1), (lat,lon+1) in that
     * order, which runs around the cell's edge as a quad needs.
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

                addDoubleSidedQuad(vc, mat, x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4, r, g, b, a);
            }
        }
    }

    private static void renderTorusLayers(Matrix4f mat, VertexConsumer vc, float outerRadius, float ringThickness, float alphaMul, int outerColor) {
        // The tube radius is half the ring thickness, with a floor of 0.05. For thickness 0.4 and
        // outer radius 3, the tube is 0.2 and the major radius is 2.8, so the tube's outer edge
        // sits at exactly 3. A thickness of 0.06 is raised to a tube radius of 0.05.
        float tubeRadius = Math.max(0.05F, ringThickness * 0.50F);
        float majorRadius = Math.max(0.0F, outerRadius - tubeRadius);

        int r1 = rgbR(outerColor);
        int g1 = rgbG(outerColor);
        int b1 = rgbB(outerColor);

        int r2 = lerpToWhite(r1, 0.30F);
        int g2 = lerpToWhite(g1, 0.30F);
        int b2 = lerpToWhite(b1, 0.30F);

        int r3 = lerpToWhite(r1, 0.68F);
        int g3 = lerpToWhite(g1, 0.68F);
        int b3 = lerpToWhite(b1, 0.68F);

        // Only the tube radius shrinks for the inner layers; all four share the same major radius,
        // so they nest inside one tube. The base alphas are scaled by the fade factor from the
        // render step.
        renderTorusShell(mat, vc, majorRadius, tubeRadius, r1, g1, b1, scaledAlpha(46, alphaMul));
        renderTorusShell(mat, vc, majorRadius, tubeRadius * 0.78F, r2, g2, b2, scaledAlpha(82, alphaMul));
        renderTorusShell(mat, vc, majorRadius, tubeRadius * 0.55F, r3, g3, b3, scaledAlpha(126, alphaMul));
        renderTorusShell(mat, vc, majorRadius, tubeRadius * 0.28F, 255, 255, 255, scaledAlpha(220, alphaMul));
    }

    /**
     * Uses 56 by 18 cells, 1008 quads per layer, and reads index i + 1 and j + 1, which the extra
     * table entries allow.
     */
    private static void renderTorusShell(Matrix4f mat, VertexConsumer vc, float majorRadius, float minorRadius, int r, int g, int b, int a) {
        for (int i = 0; i < TORUS_MAJOR_SEGMENTS; i++) {
            for (int j = 0; j < TORUS_MINOR_SEGMENTS; j++) {
                float x1 = torusX(i, j, majorRadius, minorRadius);
                float y1 = torusY(j, minorRadius);
                float z1 = torusZ(i, j, majorRadius, minorRadius);

                float x2 = torusX(i + 1, j, majorRadius, minorRadius);
                float y2 = torusY(j, minorRadius);
                float z2 = torusZ(i + 1, j, majorRadius, minorRadius);

                float x3 = torusX(i + 1, j + 1, majorRadius, minorRadius);
                float y3 = torusY(j + 1, minorRadius);
                float z3 = torusZ(i + 1, j + 1, majorRadius, minorRadius);

                float x4 = torusX(i, j + 1, majorRadius, minorRadius);
                float y4 = torusY(j + 1, minorRadius);
                float z4 = torusZ(i, j + 1, majorRadius, minorRadius);

                addDoubleSidedQuad(vc, mat, x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4, r, g, b, a);
            }
        }
    }

    private static float torusX(int majorIndex, int minorIndex, float majorRadius, float minorRadius) {
        // The distance from the ring's central axis is the major radius plus the minor-circle
        // offset. torusZ uses the same distance with the sine table.
        float radial = majorRadius + minorRadius * TORUS_MINOR_COS[minorIndex];
        return radial * TORUS_MAJOR_COS[majorIndex];
    }

    private static float torusY(int minorIndex, float minorRadius) {
        // The height depends only on the minor angle, so the ring's centre circle lies in the
        // local y = 0 plane, and the pose rotations are what orient it.
        return minorRadius * TORUS_MINOR_SIN[minorIndex];
    }

    private static float torusZ(int majorIndex, int minorIndex, float majorRadius, float minorRadius) {
        float radial = majorRadius + minorRadius * TORUS_MINOR_COS[minorIndex];
        return radial * TORUS_MAJOR_SIN[majorIndex];
    }

    private static int scaledAlpha(int alpha, float alphaMul) {
        // The product is rounded before the clamp call with bounds 0 and 255, so the result stays
        // within one colour byte.
        return Mth.m_14045_(Math.round(alpha * alphaMul), 0, 255);
    }

    private static int rgbR(int rgb) {
        // Reads packed 0xRRGGBB colours. For 0x3366FF, red is 0x33 = 51, green (rgbG) is 0x66 =
        // 102 and blue (rgbB) is 255. Any bits above the low 24 are ignored.
        return (rgb >> 16) & 255;
    }

    private static int rgbG(int rgb) {
        return (rgb >> 8) & 255;
    }

    private static int rgbB(int rgb) {
        return rgb & 255;
    }

    private static int lerpToWhite(int channel, float amount) {
        return Mth.m_14045_(Math.round(Mth.m_14179_(amount, channel, 255)), 0, 255);
    }

    // Emits the quad in both windings so it stays visible from either side.
    private static void addDoubleSidedQuad(VertexConsumer vc, Matrix4f mat, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int r, int g, int b, int a) {
        // The four corners must be passed in order around the quad's edge. The second group
        // repeats them in reverse, which gives the opposite winding, and each group must stay at
        // exactly four vertices for the QUADS mode.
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
     * The client's record of one wave. Its position, dimension and settings are fixed once
     * created, and only ageTicks changes, advanced by the client tick handler.
     */
    private static class ClientShockwave {
        final UUID id;
        final ResourceLocation dimensionId;
        final double x;
        final double y;
        final double z;
        final ShockwaveManager.Settings settings;
        int ageTicks;

        ClientShockwave(UUID id, ResourceLocation dimensionId, double x, double y, double z, ShockwaveManager.Settings settings, int ageTicks) {
            this.id = id;
            this.dimensionId = dimensionId;
            this.x = x;
            this.y = y;
            this.z = z;
            this.settings = settings;
            this.ageTicks = ageTicks;
        }
    }
}
