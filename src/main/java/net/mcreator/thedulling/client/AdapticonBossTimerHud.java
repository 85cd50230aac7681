/*
 * Shows a two-line countdown at the top of the screen before the Adapticon arrives, driven
 * entirely by state that handlePacket sets. The two static fields are shared by handlePacket, the
 * logout reset and the overlay renderer. The renderer draws only while the timer is visible and
 * positive and the player is in the Level.f_46428_ dimension.
 */
package net.mcreator.thedulling.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AdapticonBossTimerHud {
    private static boolean visible = false;
    private static int countdownTicks = 0;

    private AdapticonBossTimerHud() {
    }

    public static void handlePacket(boolean visible, int countdownTicks) {
        // Negative counts clamp to 0, and a zero count forces the timer hidden even when visible
        // is true.
        AdapticonBossTimerHud.countdownTicks = Math.max(0, countdownTicks);
        AdapticonBossTimerHud.visible = visible && AdapticonBossTimerHud.countdownTicks > 0;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears the timer so it does not reappear after joining another world.
        visible = false;
        countdownTicks = 0;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!visible || countdownTicks <= 0) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Skips drawing while mc.f_91074_ or mc.f_91062_ is null, or while mc.f_91066_.f_92062_ is
        // set.
        if (mc.f_91074_ == null || mc.f_91062_ == null || mc.f_91066_.f_92062_) {
            return;
        }

        ResourceKey<Level> dim = mc.f_91074_.m_9236_().m_46472_();
        if (!Level.f_46428_.equals(dim)) {
            return;
        }

        String timer = formatTime(countdownTicks);
        Component line1 = Component.m_237113_(timer).m_130944_(ChatFormatting.BOLD, ChatFormatting.RED);
        Component line2 = Component.m_237113_("The Adapticon is coming.").m_130940_(ChatFormatting.RED);

        int sw = mc.m_91268_().m_85445_();
        // Each line is centered across the screen width using its own text width.
        int x1 = (sw - mc.f_91062_.m_92852_(line1)) / 2;
        int x2 = (sw - mc.f_91062_.m_92852_(line2)) / 2;
        int y1 = 10;
        int y2 = 24;
        event.getGuiGraphics().m_280614_(mc.f_91062_, line1, x1, y1, 0xFF5555, true);
        event.getGuiGraphics().m_280614_(mc.f_91062_, line2, x2, y2, 0xFF5555, true);
    }

    private static String formatTime(int ticks) {
        // Whole seconds at 20 ticks each; for example, 2450 ticks is 122 seconds and formats as
        // 02:02.
        int totalSeconds = Math.max(0, ticks / 20);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }
}
