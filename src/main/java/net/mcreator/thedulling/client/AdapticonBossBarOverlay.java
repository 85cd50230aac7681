/*
 * Replaces the normal drawing of a boss bar with a framed, tinted bar whenever client-side state
 * exists for that boss event. onBossBarRender looks up the state, cancels the default draw, then
 * layers a base fill, a tint strip sized by progress, the frame and a centered title.
 * resolveTintColor picks the tint from the state's phase and mode, and hands later phases to
 * rainbowColor, which cycles the hue over time.
 */
package net.mcreator.thedulling.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AdapticonBossBarOverlay {
    private static final ResourceLocation FILL_TEXTURE = new ResourceLocation(
            "thedulling", "textures/screens/adapticon_boss_bar_fill.png");
    private static final ResourceLocation TINT_TEXTURE = new ResourceLocation(
            "thedulling", "textures/screens/adapticon_boss_bar_tint.png");
    private static final ResourceLocation FRAME_TEXTURE = new ResourceLocation(
            "thedulling", "textures/screens/adapticon_boss_bar_frame.png");
    private static final Component TITLE = Component.m_237113_("The Adapticon");

    private static final int TITLE_COLOR = 0xFF7A0000;
    private static final int BAR_WIDTH = 182;
    private static final int BAR_HEIGHT = 10;
    private static final int FRAME_WIDTH = 256;
    private static final int FRAME_HEIGHT = 32;
    /**
     * (256 - 182) / 2 = 37, so the 182-wide bar sits centered inside the 256-wide frame.
     */
    private static final int BAR_OFFSET_X = (FRAME_WIDTH - BAR_WIDTH) / 2;
    private static final int BAR_OFFSET_Y = 11;
    private static final int TITLE_Y_OFFSET = 34;

    private AdapticonBossBarOverlay() {
    }

    @SubscribeEvent
    public static void onBossBarRender(CustomizeGuiOverlayEvent.BossEventProgress event) {
        LerpingBossEvent bossEvent = event.getBossEvent();
        AdapticonBossBarClientData.BossBarState state = AdapticonBossBarClientData.get(bossEvent.m_18860_());
        // Boss events with no stored state keep their normal rendering.
        if (state == null) {
            return;
        }
        // Cancelling suppresses the default bar, and the 46-pixel increment pushes the next boss
        // bar down past this taller frame and the title drawn 34 pixels below the frame top.
        event.setCanceled(true);
        event.setIncrement(46);
        GuiGraphics guiGraphics = event.getGuiGraphics();
        Minecraft mc = Minecraft.m_91087_();
        // The frame is shifted 37 left and 11 up from the event position, so barX and barY come
        // back out equal to event.getX() and event.getY().
        int frameX = event.getX() - BAR_OFFSET_X;
        int frameY = event.getY() - BAR_OFFSET_Y;
        int barX = frameX + BAR_OFFSET_X;
        int barY = frameY + BAR_OFFSET_Y;

        float progress = Mth.m_14036_(bossEvent.m_142717_(), 0.0F, 1.0F);
        // Width of the tinted strip in pixels; for example, progress 0.5 gives about 91 of 182.
        int filledWidth = Mth.m_14167_(progress * (float)BAR_WIDTH);
        int tintArgb = resolveTintColor(state, event.getPartialTick());

        RenderSystem.enableBlend();
        guiGraphics.m_280163_(FILL_TEXTURE, barX, barY, 0.0F, 0.0F, BAR_WIDTH, BAR_HEIGHT, BAR_WIDTH, BAR_HEIGHT);
        
        // The shader color multiplies the tint texture by the unpacked ARGB channels. It is reset
        // to white afterwards so the frame and title are not tinted as well.
        if (filledWidth > 0) {
            int alpha = tintArgb >>> 24 & 0xFF;
            int red = tintArgb >>> 16 & 0xFF;
            int green = tintArgb >>> 8 & 0xFF;
            int blue = tintArgb & 0xFF;
            RenderSystem.setShaderColor((float)red / 255.0F, (float)green / 255.0F, (float)blue / 255.0F, (float)alpha / 255.0F);
            // Only the first filledWidth columns of the texture are sampled, so the rest of the
            // bar shows the base fill.
            guiGraphics.m_280163_(TINT_TEXTURE, barX, barY, 0.0F, 0.0F, filledWidth, BAR_HEIGHT, BAR_WIDTH, BAR_HEIGHT);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
        guiGraphics.m_280163_(FRAME_TEXTURE, frameX, frameY, 0.0F, 0.0F, FRAME_WIDTH, FRAME_HEIGHT, FRAME_WIDTH, FRAME_HEIGHT);
        
        int centerX = barX + BAR_WIDTH / 2;
        int titleY = frameY + TITLE_Y_OFFSET;
        guiGraphics.m_280653_(mc.f_91062_, TITLE, centerX, titleY, TITLE_COLOR);
        RenderSystem.disableBlend();
    }

    private static int resolveTintColor(AdapticonBossBarClientData.BossBarState state, float partialTick) {
        // Phase 3 and above always uses the rainbow and ignores mode. Otherwise, modes 1 to 3 each
        // have a fixed color and any other mode uses the default.
        if (state.phase() >= 3) {
            return rainbowColor(partialTick);
        }
        int color = switch (state.mode()) {
            case 1 -> 0xFFFF7A18;
            case 2 -> 0xFF5FD8FF;
            case 3 -> 0xFF9B35FF;
            default -> 0xFFD11F32;
        };
        return color;
    }

    private static int rainbowColor(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        // When mc.f_91073_ is null, only partialTick drives the hue.
        float time = (mc.f_91073_ != null ? (float)mc.f_91073_.m_46467_() : 0.0F) + partialTick;
        // The hue repeats every 120 ticks; for example, time 30 gives 0.25.
        float hue = (time % 120.0F) / 120.0F;
        int rgb = Mth.m_14169_(hue, 1.0F, 1.0F);
        // Sets the alpha byte to 0xFF so the tint is drawn opaque.
        return 0xFF000000 | rgb;
    }
}
