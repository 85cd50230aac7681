/*
 * Two static on/off flags, one for eclipse and one for dark sky, are flipped by op-only server
 * commands and pushed to every client by one-boolean packets. Client render hooks read those
 * flags. After the sky is drawn, a solid black square is drawn on the sun's daily arc. After
 * particles, a textured square is drawn facing the camera for each UmbralBlackHoleEntity near
 * mc.f_91074_. The fog colour is recoloured during Overworld daytime. commonSetup must run before
 * the commands can be registered, because it puts ForgeEvents on the game event bus.
 */
package net.mcreator.thedulling;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.List;
import java.util.function.Supplier;

import net.mcreator.thedulling.entity.UmbralBlackHoleEntity;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.commands.Commands;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Matrix4f;

/**
 * Listens on the mod bus so that commonSetup receives FMLCommonSetupEvent; the nested classes
 * declare their own bus subscriptions.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.MOD)
public class EclipseSunOverlay {

    // ------------------------------------------------------------------------
    // Shared eclipse toggle state
    // ------------------------------------------------------------------------
    public static class EclipseState {
        /**
         * One static field per JVM: when server and client share a process, the command's toggle
         * is visible to the renderer at once, while a separate client only changes it through
         * EclipseSyncMessage.
         */
        private static boolean eclipseActive = false;
        public static boolean isEclipseActive() { return eclipseActive; }
        public static void setEclipseActive(boolean active) { eclipseActive = active; }
        /**
         * Returns the new value so the caller can use one consistent result for both the packet
         * and the chat feedback.
         */
        public static boolean toggle() {
            eclipseActive = !eclipseActive;
            return eclipseActive;
        }
    }

    // ------------------------------------------------------------------------
    // Shared dark sky state
    // When active, the daytime Overworld fog color is darkened to a blue-gray.
    // ------------------------------------------------------------------------
    public static class DarkSkyState {
        /**
         * Same one-per-JVM behaviour as the eclipse flag; read only by onFogColor.
         */
        private static boolean darkSkyActive = false;
        public static boolean isDarkSkyActive() { return darkSkyActive; }
        public static void setDarkSkyActive(boolean active) { darkSkyActive = active; }
        public static boolean toggle() {
            darkSkyActive = !darkSkyActive;
            return darkSkyActive;
        }
    }

    @SubscribeEvent
    public static void commonSetup(FMLCommonSetupEvent event) {
        // Puts ForgeEvents on the game event bus, where RegisterCommandsEvent is posted, so the
        // two commands can be registered.
        MinecraftForge.EVENT_BUS.register(ForgeEvents.class);
    }

    // ------------------------------------------------------------------------
    // Network packet to sync eclipse state to clients
    // ------------------------------------------------------------------------
    public static class EclipseSyncMessage {
        /**
         * The whole payload: encode and decode each move exactly one boolean, so both sides must
         * keep that layout.
         */
        public final boolean active;

        public EclipseSyncMessage(boolean active) {
            this.active = active;
        }

        public static void encode(EclipseSyncMessage msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.active);
        }

        public static EclipseSyncMessage decode(FriendlyByteBuf buf) {
            return new EclipseSyncMessage(buf.readBoolean());
        }

        public static void handle(EclipseSyncMessage msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            // The flag write is queued to the main thread instead of running on the network
            // thread, and it is dropped if no client level is loaded when it runs.
            context.enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91073_ != null) {
                    EclipseState.setEclipseActive(msg.active);
                }
            });
            // Marked handled right away, before the queued work has run.
            context.setPacketHandled(true);
        }
    }

    // ------------------------------------------------------------------------
    // Network packet to sync dark sky state to clients
    // ------------------------------------------------------------------------
    public static class DarkSkySyncMessage {
        /**
         * Same one-boolean layout as EclipseSyncMessage, carrying the dark sky flag.
         */
        public final boolean active;

        public DarkSkySyncMessage(boolean active) {
            this.active = active;
        }

        public static void encode(DarkSkySyncMessage msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.active);
        }

        public static DarkSkySyncMessage decode(FriendlyByteBuf buf) {
            return new DarkSkySyncMessage(buf.readBoolean());
        }

        public static void handle(DarkSkySyncMessage msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            context.enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                // As with the eclipse packet, the value is discarded when no level is loaded.
                if (mc.f_91073_ != null) {
                    DarkSkyState.setDarkSkyActive(msg.active);
                }
            });
            context.setPacketHandled(true);
        }
    }

    // ------------------------------------------------------------------------
    // Server-side command
    // ------------------------------------------------------------------------
    @Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeEvents {

        @SubscribeEvent
        public static void onRegisterCommands(RegisterCommandsEvent event) {
            // /togglesunblock – flips eclipse sky mode and syncs it to all clients
            event.getDispatcher().register(
                    Commands.m_82127_("togglesunblock")
                            .requires(src -> src.m_6761_(2)) // needs op
                            .executes(ctx -> {
                                // The server-side copy flips first; newState is captured by the
                                // feedback lambda below, so the message matches what was sent.
                                boolean newState = EclipseState.toggle();

                                // Sends only when the source has a server; PacketDistributor.ALL
                                // targets every connected client.
                                if (ctx.getSource().m_81377_() != null) {
                                    ThedullingMod.PACKET_HANDLER.send(
                                            PacketDistributor.ALL.noArg(),
                                            new EclipseSyncMessage(newState)
                                    );
                                }

                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("Eclipse visual mode: " + (newState ? "ON" : "OFF")),
                                        true
                                );
                                // Reports one success to the command dispatcher.
                                return 1;
                            })
            );

            // /toggledarksky – flips client-side sky fog color to dark blue-gray.
            event.getDispatcher().register(
                    Commands.m_82127_("toggledarksky")
                            .requires(src -> src.m_6761_(2)) // needs op
                            .executes(ctx -> {
                                // Flips only the dark sky flag, which nothing but onFogColor
                                // reads.
                                boolean newState = DarkSkyState.toggle();

                                if (ctx.getSource().m_81377_() != null) {
                                    ThedullingMod.PACKET_HANDLER.send(
                                            PacketDistributor.ALL.noArg(),
                                            new DarkSkySyncMessage(newState)
                                    );
                                }

                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("Dark daytime sky: " + (newState ? "ON" : "OFF")),
                                        true
                                );
                                return 1;
                            })
            );
        }
    }

    // ------------------------------------------------------------------------
    // Client-side rendering
    // ------------------------------------------------------------------------
    @Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientEvents {

        /**
         * Bound to texture slot 0 before each black hole square is drawn.
         */
        private static final ResourceLocation UMBRAL_BLACK_HOLE_TEXTURE =
                new ResourceLocation("thedulling", "textures/umbral_black_hole.png");

        // Solid black eclipse QUAD in the sun's spot (only when eclipse toggled)
        @SubscribeEvent
        public static void onRenderLevelStage(RenderLevelStageEvent event) {
            // Acts only at the AFTER_SKY stage, so the square is drawn once per frame after the
            // sky.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
            if (!EclipseState.isEclipseActive()) return;

            Minecraft mc = Minecraft.m_91087_();
            ClientLevel level = mc.f_91073_;
            if (level == null) return;

            // Only do this in Overworld.
            if (!level.m_46472_().equals(Level.f_46428_)) return;

            PoseStack poseStack = event.getPoseStack();
            float partialTick = event.getPartialTick();

            // 0.0 → noon, 0.5 → midnight, 1.0 → next noon
            float timeOfDay = level.m_46942_(partialTick);

            // Nothing returns between this push and the pop at the end, so the pose stack stays
            // balanced.
            poseStack.m_85836_(); // push

            // makes the eclipse placed in the sun’s spot and tracks over the course of the day.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
            // The angle scales the day fraction to degrees: 0.25 gives 90°, 0.5 gives 180°, which
            // carries the square around with the sun.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(timeOfDay * 360.0F));

            Tesselator tesselator = Tesselator.m_85913_();
            BufferBuilder buffer = tesselator.m_85915_();

            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::m_172811_);

            // The matrix is taken after both rotations, so fixed local corner coordinates follow
            // the arc.
            Matrix4f matrix4f = poseStack.m_85850_().m_252922_();

            // The corners run from -6 to 6, giving a 12×12 square placed 100 units out along the
            // rotated vertical axis.
            float size = 6.0F;
            float y = 100.0F; // "sky layer" mesh
            int alpha = 255;  // solid black

            // Draw a flat horizontal quad using POSITION_COLOR (no texture, so it stays solid black)
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

            // The corners go round the edge in order (-,-), (+,-), (+,+), (-,+), as quad mode
            // needs; each vertex gives a position, then a colour, matching the format passed to
            // begin.
            buffer.m_252986_(matrix4f, -size, y, -size).m_6122_(0, 0, 0, alpha).m_5752_();
            buffer.m_252986_(matrix4f,  size, y, -size).m_6122_(0, 0, 0, alpha).m_5752_();
            buffer.m_252986_(matrix4f,  size, y,  size).m_6122_(0, 0, 0, alpha).m_5752_();
            buffer.m_252986_(matrix4f, -size, y,  size).m_6122_(0, 0, 0, alpha).m_5752_();

            // Draws the four queued vertices; it must follow all four vertex calls.
            tesselator.m_85914_();

            // Turns blending back off so later drawing does not inherit it.
            RenderSystem.disableBlend();
            poseStack.m_85849_(); // pop
        }

        @SubscribeEvent
        public static void onRenderBlackHoles(RenderLevelStageEvent event) {
            // Black holes are drawn at the AFTER_PARTICLES stage, apart from the eclipse hook.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

            Minecraft mc = Minecraft.m_91087_();
            ClientLevel level = mc.f_91073_;
            if (level == null || mc.f_91074_ == null) return;

            PoseStack poseStack = event.getPoseStack();
            Camera camera = event.getCamera();
            float partialTick = event.getPartialTick();

            // The bounding box of mc.f_91074_ is grown by 128 blocks in every direction; black
            // holes outside it are not drawn.
            AABB searchBox = mc.f_91074_.m_20191_().m_82400_(128.0D);
            List<UmbralBlackHoleEntity> blackHoles = level.m_45976_(UmbralBlackHoleEntity.class, searchBox);
            // Returns before any render state is touched when there is nothing to draw.
            if (blackHoles.isEmpty()) return;

            Vec3 camPos = camera.m_90583_();
            Tesselator tesselator = Tesselator.m_85913_();
            BufferBuilder buffer = tesselator.m_85915_();

            for (UmbralBlackHoleEntity hole : blackHoles) {
                double x = hole.m_20185_();
                double y = hole.m_20186_();
                double z = hole.m_20189_();

                poseStack.m_85836_();
                // Translating by the entity position minus the camera position puts the local
                // origin at the entity, relative to the camera.
                poseStack.m_252880_((float) (x - camPos.f_82479_),
                        (float) (y - camPos.f_82480_),
                        (float) (z - camPos.f_82481_));

                // Turn the quad around the vertical axis to face the camera
                Vec3 toCam = camPos.m_82492_(x, y, z);
                // The yaw comes from atan2 of the x and z offsets toward the camera: a camera due
                // +x, with offset (d,0,0), gives π/2, a 90° turn. Pitch is ignored, so the square
                // stays upright.
                double yawRad = Math.atan2(toCam.f_82479_, toCam.f_82481_);
                poseStack.m_252781_(Axis.f_252436_.m_252961_((float) yawRad));

                Matrix4f matrix4f = poseStack.m_85850_().m_252922_();

                // Render state is set again for every hole because the end of each pass turns
                // blending off.
                RenderSystem.enableDepthTest();
                RenderSystem.depthMask(true);
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                RenderSystem.setShader(GameRenderer::m_172820_);
                RenderSystem.setShaderTexture(0, UMBRAL_BLACK_HOLE_TEXTURE);

                float baseRadius = 3.0F;
                // For example, a visual scale of 2 gives a radius of 6, so the square is 12 blocks
                // wide.
                float radius = baseRadius * hole.getVisualScale(partialTick);
                int alpha = 255;

                // Each vertex below gives a position, then texture coordinates, then a colour,
                // which must follow the element order of this format.
                buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);

                // The UVs map the texture's 0–1 corners onto the square's corners, starting at the
                // lower-left.
                buffer.m_252986_(matrix4f, -radius, -radius, 0.0F)
                        .m_7421_(0.0F, 0.0F)
                        .m_6122_(0, 0, 0, alpha)
                        .m_5752_();

                buffer.m_252986_(matrix4f, radius, -radius, 0.0F)
                        .m_7421_(1.0F, 0.0F)
                        .m_6122_(0, 0, 0, alpha)
                        .m_5752_();

                buffer.m_252986_(matrix4f, radius, radius, 0.0F)
                        .m_7421_(1.0F, 1.0F)
                        .m_6122_(0, 0, 0, alpha)
                        .m_5752_();

                buffer.m_252986_(matrix4f, -radius, radius, 0.0F)
                        .m_7421_(0.0F, 1.0F)
                        .m_6122_(0, 0, 0, alpha)
                        .m_5752_();

                // One draw per black hole, issued inside the loop.
                tesselator.m_85914_();

                RenderSystem.disableBlend();
                // Popping after each hole means the next translation starts from the
                // camera-relative pose again.
                poseStack.m_85849_();
            }
        }

        /**
         * If Dark Sky is enabled, override VIEWPORT fog color so the sky renders as a dark blue-gray.
         * This is client-only and only affects the Overworld daytime.
         */
        @SubscribeEvent
        public static void onFogColor(ViewportEvent.ComputeFogColor event) {
            // Leaves the colour the event already computed unchanged when dark sky is off.
            if (!DarkSkyState.isDarkSkyActive()) return;

            Minecraft mc = Minecraft.m_91087_();
            ClientLevel level = mc.f_91073_;
            if (level == null) return;

            // Overworld only
            if (!level.m_46472_().equals(Level.f_46428_)) return;

            // Daytime only
            if (!level.m_46461_()) return;

            float r = event.getRed();
            float g = event.getGreen();
            float b = event.getBlue();

            // brightness factor
            float brightnessFactor = 0.35F;

            // grey base, weighted toward green/blue
            float grey = (r + g + b) / 3.0f;

            // Worked example: r=0.6, g=0.8, b=1.0 gives grey 0.8, so newR = 0.8×0.7×0.35 = 0.196
            // and newG = 0.8×0.9×0.35 = 0.252.
            float newR = (grey * 0.70f) * brightnessFactor;
            float newG = (grey * 0.90f) * brightnessFactor;
            // Blue keeps 90% of the original blue plus 10% of grey; with the numbers above that is
            // (0.9+0.08)×0.35 = 0.343, so the result stays bluer than red and green.
            float newB = ((b * 0.90f) + (grey * 0.10f)) * brightnessFactor;

            event.setRed(newR);
            event.setGreen(newG);
            event.setBlue(newB);
        }
    }
}
