/*
 * Holds the client-side state for a beacon beam and draws it. handlePacket copies an active flag
 * and a block centre from a server packet into static fields shared by all handlers. Logging out
 * resets those fields, and a client tick clears active when there is no level. While active in the
 * Level.f_46428_ dimension, the AFTER_PARTICLES render stage draws three twisting translucent tube
 * shells and a rippling waist band through a private render type. The GUI overlay shows a pulsing
 * prompt when the player is within 16 blocks of the centre and at or above y 275.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.thedulling.network.AdapticonBeaconS2CPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AdapticonBeaconClient {
    private AdapticonBeaconClient() {
    }

    private static boolean active = false;
    private static int centerX = 0;
    /**
     * This default is repeated in onLogout; the two must match so a reset restores the same state.
     */
    private static int centerY = 281;
    private static int centerZ = 0;

    private static final double TRUE_POSITION_DISTANCE = 384.0;
    /**
     * Distance from the camera at which the far beam is drawn. Example: a beam 1000 blocks due
     * east is drawn 224 blocks east of the camera, so it stays in the same direction.
     */
    private static final double FAR_PROXY_DISTANCE = 224.0;

    /**
     * 20 slices times 16 segments gives 320 quads per shell, and each is emitted twice, so every
     * shell adds 2560 vertices per frame.
     */
    private static final int BEAM_Y_SLICES = 20;
    private static final int BEAM_RADIAL = 16;
    private static final double PROMPT_RADIUS = 16.0;
    /**
     * Kept squared so the prompt check can compare dx²+dz² without a square root.
     */
    private static final double PROMPT_RADIUS_SQ = PROMPT_RADIUS * PROMPT_RADIUS;
    private static final int PROMPT_MIN_Y = 275;

    /**
     * Overwrites all four fields from the packet as given; the new values are used from the next
     * frame and overlay draw.
     */
    public static void handlePacket(AdapticonBeaconS2CPacket msg) {
        active = msg.active;
        centerX = msg.centerX;
        centerY = msg.centerY;
        centerZ = msg.centerZ;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        active = false;
        centerX = 0;
        centerY = 281;
        centerZ = 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both phases; acting only in END runs the check once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Clears active when there is no level, but keeps the centre; a later packet sets both
        // again.
        if (mc.f_91073_ == null) {
            active = false;
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        if (!active) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return;
        }
        // The beam is drawn only in the Level.f_46428_ dimension.
        if (!level.m_46472_().equals(Level.f_46428_)) {
            return;
        }

        Vec3 cam = event.getCamera().m_90583_();
        // The +0.5 moves to the middle of the centre block.
        double realX = centerX + 0.5;
        double realZ = centerZ + 0.5;
        double dx = realX - cam.f_82479_;
        double dz = realZ - cam.f_82481_;
        // Horizontal distance only; camera height does not affect when the far-beam placement
        // applies.
        double dist = Math.sqrt((dx * dx) + (dz * dz));

        // Far away, draw the beam at a fixed distance in the real direction
        double renderX = realX;
        double renderZ = realZ;
        if (dist > TRUE_POSITION_DISTANCE && dist > 0.001) {
            double nx = dx / dist;
            double nz = dz / dist;
            renderX = cam.f_82479_ + (nx * FAR_PROXY_DISTANCE);
            renderZ = cam.f_82481_ + (nz * FAR_PROXY_DISTANCE);
        }

        // Game ticks plus the partial tick, so the spin advances smoothly between ticks.
        double time = level.m_46467_() + (double) event.getPartialTick();
        // The beam runs from 96 below the level's minimum y to 768 above its maximum, so its ends
        // are out of view.
        int yMin = level.m_141937_() - 96;
        int yMax = level.m_151558_() + 768;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer vc = buffers.m_6299_(AdapticonBeaconRenderType.INSTANCE);

        poseStack.m_85836_();
        // X and Z are made camera-relative, and subtracting the camera y makes vertex heights
        // absolute world y.
        poseStack.m_85837_(renderX - cam.f_82479_, -cam.f_82480_, renderZ - cam.f_82481_);

        // At 0.022 rad per tick, 20 ticks turn the base angle by 0.44 rad. Each shell scales this,
        // and a negative factor spins it the other way.
        double spin = time * 0.022;
        // Outer shell is widest and faintest (alpha 70). The inner shell is narrowest, brightest
        // (alpha 125) and has no corkscrew.
        renderBeaconShell(poseStack, vc, yMin, yMax, 3.0F, 2.75F, 150, 0, 0, 70, wrapSpin(spin * 1.15), 52.0F, 0.08F);
        renderBeaconShell(poseStack, vc, yMin, yMax, 2.0F, 1.85F, 210, 18, 22, 95, wrapSpin(-spin * 0.85), 32.0F, 0.05F);
        renderBeaconShell(poseStack, vc, yMin, yMax, 1.1F, 1.0F, 255, 80, 80, 125, wrapSpin(spin * 0.35), 12.0F, 0.0F);
        renderWaistBand(poseStack, vc, centerY, 4.25F, 190, 0, 0, 90, wrapSpin(spin * 2.0));
        poseStack.m_85849_();

        // Flushes this render type's batch right away, after the pose is popped.
        buffers.m_109912_(AdapticonBeaconRenderType.INSTANCE);
    }

    /**
     * Keeps a spin angle small for float use. 40π is a whole number of turns both for the ring
     * angle and for the 1.45× corkscrew phase, so the shape stays continuous.
     */
    private static float wrapSpin(double angle) {
        // Java's % keeps the sign, so negative spins stay negative. Example: 130 rad → 130 −
        // 125.66 ≈ 4.34.
        return (float) (angle % (Math.PI * 40.0));
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!active) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Also skips the prompt when mc.f_91066_.f_92062_ is set.
        if (mc.f_91074_ == null || mc.f_91062_ == null || mc.f_91066_.f_92062_) {
            return;
        }
        if (!mc.f_91074_.m_6084_()) {
            return;
        }
        if (!mc.f_91074_.m_9236_().m_46472_().equals(Level.f_46428_)) {
            return;
        }
        if (mc.f_91074_.m_20186_() < PROMPT_MIN_Y) {
            return;
        }

        double dx = (centerX + 0.5) - mc.f_91074_.m_20185_();
        double dz = (centerZ + 0.5) - mc.f_91074_.m_20189_();
        if (((dx * dx) + (dz * dz)) > PROMPT_RADIUS_SQ) {
            return;
        }

        String text = "Step into the light.";
        int sw = mc.m_91268_().m_85445_();
        int sh = mc.m_91268_().m_85446_();
        // Centres the text horizontally and places it 44 pixels above the screen's middle.
        int x = (sw - mc.f_91062_.m_92895_(text)) / 2;
        int y = (sh / 2) - 44;

        // pulse swings between 0 and 1 with the player's tick count. Alpha therefore ranges from
        // 70 to 140; at 140 (0x8C) the colour is 0x8CAA1111.
        float pulse = 0.5F + (0.5F * Mth.m_14031_((mc.f_91074_.f_19797_ * 0.18F)));
        int alpha = 70 + (int) (pulse * 70.0F);
        int color = (alpha << 24) | 0xAA1111;
        event.getGuiGraphics().m_280056_(mc.f_91062_, text, x, y, color, false);
    }

    private static void renderBeaconShell(PoseStack poseStack, VertexConsumer vc, int yMin, int yMax,
            float bottomRadius, float topRadius, int r, int g, int b, int a, float spin, float spiralTurns,
            float corkscrewAmp) {
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        // For each slice, y, radius and twist are blended linearly from the bottom value at f=0 to
        // the top value at f=1.
        for (int ys = 0; ys < BEAM_Y_SLICES; ys++) {
            float f0 = ys / (float) BEAM_Y_SLICES;
            float f1 = (ys + 1) / (float) BEAM_Y_SLICES;

            float y0 = Mth.m_14179_(f0, yMin, yMax);
            float y1 = Mth.m_14179_(f1, yMin, yMax);

            float rad0 = Mth.m_14179_(f0, bottomRadius, topRadius);
            float rad1 = Mth.m_14179_(f1, bottomRadius, topRadius);

            // The twist grows by spiralTurns radians from bottom to top, on top of spin, giving
            // the spiral.
            float twist0 = spin + (spiralTurns * f0);
            float twist1 = spin + (spiralTurns * f1);

            if (corkscrewAmp > 0.0F) {
                // Scales the radius by 1 ± corkscrewAmp. Example: the outer shell's 3.0 bottom
                // radius varies between 2.76 and 3.24.
                rad0 *= 1.0F + (corkscrewAmp * Mth.m_14031_(twist0 * 1.45F));
                rad1 *= 1.0F + (corkscrewAmp * Mth.m_14031_(twist1 * 1.45F));
            }

            for (int i = 0; i < BEAM_RADIAL; i++) {
                float u0 = i / (float) BEAM_RADIAL;
                float u1 = (i + 1) / (float) BEAM_RADIAL;

                // 6.2831855F is 2π as a float, so each of the 16 segments spans one sixteenth of
                // the circle plus the slice's twist.
                float a00 = (u0 * 6.2831855F) + twist0;
                float a01 = (u1 * 6.2831855F) + twist0;
                float a10 = (u0 * 6.2831855F) + twist1;
                float a11 = (u1 * 6.2831855F) + twist1;

                float x00 = Mth.m_14089_(a00) * rad0;
                float z00 = Mth.m_14031_(a00) * rad0;
                float x01 = Mth.m_14089_(a01) * rad0;
                float z01 = Mth.m_14031_(a01) * rad0;

                float x10 = Mth.m_14089_(a10) * rad1;
                float z10 = Mth.m_14031_(a10) * rad1;
                float x11 = Mth.m_14089_(a11) * rad1;
                float z11 = Mth.m_14031_(a11) * rad1;

                // Corner order is bottom u0, bottom u1, top u1, top u0, which goes round the
                // quad's edge in order.
                addDoubleSidedQuad(mat, vc,
                        x00, y0, z00,
                        x01, y0, z01,
                        x11, y1, z11,
                        x10, y1, z10,
                        r, g, b, a);
            }
        }
    }

    private static void renderWaistBand(PoseStack poseStack, VertexConsumer vc, int y, float radius, int r, int g, int b,
            int a, float spin) {
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        // The band is 1.5 blocks tall and centred on the y passed in, which is centerY.
        float y0 = y - 0.75F;
        float y1 = y + 0.75F;

        for (int i = 0; i < BEAM_RADIAL; i++) {
            float u0 = i / (float) BEAM_RADIAL;
            float u1 = (i + 1) / (float) BEAM_RADIAL;

            float a0 = (u0 * 6.2831855F) + spin;
            float a1 = (u1 * 6.2831855F) + spin;

            // Three lobes around the ring push the radius out or in by up to 8%, and adding spin
            // shifts them over time.
            float wave0 = 1.0F + (0.08F * Mth.m_14031_((a0 * 3.0F) + spin));
            float wave1 = 1.0F + (0.08F * Mth.m_14031_((a1 * 3.0F) + spin));

            float x00 = Mth.m_14089_(a0) * radius * wave0;
            float z00 = Mth.m_14031_(a0) * radius * wave0;
            float x01 = Mth.m_14089_(a1) * radius * wave1;
            float z01 = Mth.m_14031_(a1) * radius * wave1;

            addDoubleSidedQuad(mat, vc,
                    x00, y0, z00, x01, y0, z01, x01, y1, z01, x00, y1, z00,
                    r, g, b, a);
        }
    }

    // Emits the quad in both windings so it is visible from either side
    private static void addDoubleSidedQuad(Matrix4f mat, VertexConsumer vc,
            float x1, float y1, float z1, float x2, float y2, float z2,
            float x3, float y3, float z3, float x4, float y4, float z4,
            int r, int g, int b, int a) {
        vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, a).m_5752_();

        // The same four corners in reverse order give the opposite winding.
        vc.m_252986_(mat, x4, y4, z4).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(mat, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
    }

    private static final class AdapticonBeaconRenderType extends RenderType {
        /**
         * A QUADS render type named adapticon_beacon_beam with a 4096 buffer size, and with
         * affectsCrumbling and sortOnUpload both false, as the constructor's parameters name them.
         */
        private static final RenderType INSTANCE = m_173215_(
                "adapticon_beacon_beam",
                DefaultVertexFormat.f_85815_,
                VertexFormat.Mode.QUADS,
                4096,
                false,
                false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173104_)
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110663_(f_110111_)
                        .m_110687_(f_110115_)
                        .m_110691_(false));

        /**
         * Subclassing RenderType gives access to the protected factory and state constants used to
         * build INSTANCE.
         */
        private AdapticonBeaconRenderType(String name, VertexFormat fmt, VertexFormat.Mode mode, int bufSize,
                boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
            super(name, fmt, mode, bufSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        }
    }
}
