/*
 * Draws a very tall translucent column of spinning spiral shells around one block column, switched
 * on and placed by the server. handlePacket stores the on/off flag, center column and origin
 * height in static fields. On every frame, after particles, the render handler reads those fields
 * and, if the beam is on and a level is loaded, builds the mesh straight into a buffer and draws
 * it. The tick handler switches the flag off whenever no level is loaded. All handlers share this
 * static state.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.thedulling.network.SpireBeaconS2CPacket;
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

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpireBeaconClient {

    private SpireBeaconClient() {}

    /**
     * Written only by handlePacket and read every frame; centerX and centerZ are block
     * coordinates, so the beam is centered on the block at +0.5.
     */
    private static boolean active = false;
    private static int centerX = 0;
    private static int centerZ = 0;
    private static int originY = 60;

    // Beyond this horizontal distance the beam is drawn at a proxy position instead of its true one.
    private static final double TRUE_POSITION_DISTANCE = 384.0;
    // Horizontal distance from the camera at which the proxy beam is drawn.
    private static final double FAR_PROXY_DISTANCE = 224.0;

    // Mesh resolution per shell: vertical slices and radial segments.
    private static final int BEAM_Y_SLICES = 20;
    private static final int BEAM_RADIAL = 16;

    /**
     * Replaces all four values together; they stay in effect until the next packet arrives or the
     * client has no level.
     */
    public static void handlePacket(SpireBeaconS2CPacket msg) {
        active = msg.active;
        centerX = msg.centerX;
        centerZ = msg.centerZ;
        originY = msg.originY;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        // Because the flag is cleared here, a beam left on in one world is not drawn in the next
        // world until a new packet turns it on again.
        if (mc.f_91073_ == null) {
            active = false;
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        // Nothing is drawn while the beam is off, when no level is loaded, or in any dimension
        // whose key differs from Level.f_46428_.
        if (!active) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        if (!level.m_46472_().equals(Level.f_46428_)) return;

        Vec3 cam = event.getCamera().m_90583_();
        double realX = centerX + 0.5;
        double realZ = centerZ + 0.5;
        double dx = realX - cam.f_82479_;
        double dz = realZ - cam.f_82481_;
        double dist = Math.sqrt(dx * dx + dz * dz);

        double renderX = realX;
        double renderZ = realZ;
        // Past 384 blocks the beam is moved to 224 blocks from the camera, in the same horizontal
        // direction. For example, a camera at x 0.5, z 0.5 and a center block at 1000, 0 give dist
        // 1000 and direction (1, 0), so the beam is drawn at x 224.5, z 0.5. The second check
        // keeps the division away from a near-zero length.
        if (dist > TRUE_POSITION_DISTANCE && dist > 1.0E-3) {
            double nx = dx / dist;
            double nz = dz / dist;
            renderX = cam.f_82479_ + nx * FAR_PROXY_DISTANCE;
            renderZ = cam.f_82481_ + nz * FAR_PROXY_DISTANCE;
        }

        double time = level.m_46467_() + (double) event.getPartialTick();

        // The beam extends well below the minimum and above the maximum build height.
        int yMin = level.m_141937_() - 96;
        int yMax = level.m_151558_() + 768;

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer vc = buffers.m_6299_(SpireBeaconRenderType.INSTANCE);

        pose.m_85836_();
        // Only the camera's y is subtracted, with no beam y added, so the y values passed to the
        // shells below are world heights.
        pose.m_85837_(renderX - cam.f_82479_, -cam.f_82480_, renderZ - cam.f_82481_);

        // The base spin is 0.018 radians per tick; each shell scales it by its own factor, and
        // negative factors make alternate shells turn the other way.
        double spin = time * 0.018;

        // Four nested spiral shells, outermost first, plus a band at the origin height.
        renderBeaconShell(pose, vc, yMin, yMax, 15.0F, 13.0F, 255, 112, 0, 32, wrapSpin(spin * 1.25), 72.0F, 0.13F);
        renderBeaconShell(pose, vc, yMin, yMax, 11.0F, 9.5F, 255, 166, 24, 48, wrapSpin(-spin * 1.05), 52.0F, 0.09F);
        renderBeaconShell(pose, vc, yMin, yMax, 7.0F, 6.0F, 255, 211, 86, 68, wrapSpin(spin * 0.75), 30.0F, 0.04F);
        renderBeaconShell(pose, vc, yMin, yMax, 3.25F, 2.75F, 255, 246, 194, 105, wrapSpin(-spin * 0.35), 10.0F, 0.0F);
        renderWaistBand(pose, vc, originY, 18.0F, 255, 190, 40, 54, wrapSpin(spin * 2.0));

        pose.m_85849_();
        buffers.m_109912_(SpireBeaconRenderType.INSTANCE);
    }

    /**
     * Keeps a spin angle small for float use. 40π is a whole number of turns both for the ring
     * angle and for the 1.45× corkscrew phase, so the shape stays continuous.
     */
    private static float wrapSpin(double angle) {
        return (float) (angle % (Math.PI * 40.0));
    }

    /**
     * Builds one shell from 20 stacked rings of 16 segments. The radius is interpolated from
     * bottomRadius at yMin to topRadius at yMax. Each ring's angle is offset by spin plus
     * spiralTurns times its height fraction, so the shell twists by spiralTurns radians over its
     * height, which is 72 for the outer shell. Each call emits 640 quads.
     */
    private static void renderBeaconShell(
            PoseStack pose,
            VertexConsumer vc,
            int yMin,
            int yMax,
            float bottomRadius,
            float topRadius,
            int r,
            int g,
            int b,
            int a,
            float spin,
            float spiralTurns,
            float corkscrewAmp
    ) {
        Matrix4f mat = pose.m_85850_().m_252922_();

        for (int ys = 0; ys < BEAM_Y_SLICES; ys++) {
            float f0 = ys / (float) BEAM_Y_SLICES;
            float f1 = (ys + 1) / (float) BEAM_Y_SLICES;
            float y0 = Mth.m_14179_(f0, yMin, yMax);
            float y1 = Mth.m_14179_(f1, yMin, yMax);

            float rad0 = Mth.m_14179_(f0, bottomRadius, topRadius);
            float rad1 = Mth.m_14179_(f1, bottomRadius, topRadius);

            float twist0 = spin + (spiralTurns * f0);
            float twist1 = spin + (spiralTurns * f1);

            // Scales the radius by 1 plus corkscrewAmp times the sine of 1.45 times the twist, so
            // an amplitude of 0.13 makes the shell bulge and narrow by up to 13 percent. An
            // amplitude of 0 skips this step.
            if (corkscrewAmp > 0.0F) {
                rad0 *= 1.0F + corkscrewAmp * Mth.m_14031_(twist0 * 1.45F);
                rad1 *= 1.0F + corkscrewAmp * Mth.m_14031_(twist1 * 1.45F);
            }

            for (int i = 0; i < BEAM_RADIAL; i++) {
                float u0 = i / (float) BEAM_RADIAL;
                float u1 = (i + 1) / (float) BEAM_RADIAL;

                // The bottom corners use twist0 and the top corners use twist1, so each quad is
                // skewed by the twist between slices, which turns the stacked rings into a spiral.
                float a00 = u0 * ((float) Math.PI * 2.0F) + twist0;
                float a01 = u1 * ((float) Math.PI * 2.0F) + twist0;
                float a10 = u0 * ((float) Math.PI * 2.0F) + twist1;
                float a11 = u1 * ((float) Math.PI * 2.0F) + twist1;

                float x00 = Mth.m_14089_(a00) * rad0;
                float z00 = Mth.m_14031_(a00) * rad0;
                float x01 = Mth.m_14089_(a01) * rad0;
                float z01 = Mth.m_14031_(a01) * rad0;
                float x10 = Mth.m_14089_(a10) * rad1;
                float z10 = Mth.m_14031_(a10) * rad1;
                float x11 = Mth.m_14089_(a11) * rad1;
                float z11 = Mth.m_14031_(a11) * rad1;

                addDoubleSidedQuad(mat, vc,
                        x00, y0, z00,
                        x01, y0, z01,
                        x11, y1, z11,
                        x10, y1, z10,
                        r, g, b, a
                );
            }
        }
    }

    /**
     * Draws one band 2.5 blocks tall, centered on y. Its radius varies by up to 8 percent with
     * three bulges around the ring, and they shift with spin. The top and bottom corners share x
     * and z, so the walls are vertical.
     */
    private static void renderWaistBand(
            PoseStack pose,
            VertexConsumer vc,
            int y,
            float radius,
            int r,
            int g,
            int b,
            int a,
            float spin
    ) {
        Matrix4f mat = pose.m_85850_().m_252922_();
        float y0 = y - 1.25F;
        float y1 = y + 1.25F;

        for (int i = 0; i < BEAM_RADIAL; i++) {
            float u0 = i / (float) BEAM_RADIAL;
            float u1 = (i + 1) / (float) BEAM_RADIAL;
            float a0 = u0 * ((float) Math.PI * 2.0F) + spin;
            float a1 = u1 * ((float) Math.PI * 2.0F) + spin;
            float wave0 = 1.0F + 0.08F * Mth.m_14031_(a0 * 3.0F + spin);
            float wave1 = 1.0F + 0.08F * Mth.m_14031_(a1 * 3.0F + spin);
            float x00 = Mth.m_14089_(a0) * radius * wave0;
            float z00 = Mth.m_14031_(a0) * radius * wave0;
            float x01 = Mth.m_14089_(a1) * radius * wave1;
            float z01 = Mth.m_14031_(a1) * radius * wave1;
            addDoubleSidedQuad(mat, vc,
                    x00, y0, z00,
                    x01, y0, z01,
                    x01, y1, z01,
                    x00, y1, z00,
                    r, g, b, a
            );
        }
    }

    /**
     * Emits the four corners, then the same corners in reverse order, so the quad has a face in
     * each winding and shows from both sides. Each vertex is transformed by mat and carries only
     * position and color, which matches the position-and-color format.
     */
    private static void addDoubleSidedQuad(
            Matrix4f mat,
            VertexConsumer vc,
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
     * Subclassing RenderType lets the composite state below use the inherited shard constants by
     * their bare names.
     */
    private static final class SpireBeaconRenderType extends RenderType {

        private static final RenderType INSTANCE = m_173215_(
                "spire_beacon_beam",
                DefaultVertexFormat.f_85815_,
                VertexFormat.Mode.QUADS,
                4096,
                false,
                false,
                CompositeState.m_110628_()
                        .m_173292_(f_173104_)
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110663_(f_110111_)
                        .m_110687_(f_110115_)
                        .m_110691_(false)
        );

        private SpireBeaconRenderType(
                String name,
                VertexFormat fmt,
                VertexFormat.Mode mode,
                int bufSize,
                boolean affectsCrumbling,
                boolean sortOnUpload,
                Runnable setupState,
                Runnable clearState
        ) {
            super(name, fmt, mode, bufSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        }
    }
}
