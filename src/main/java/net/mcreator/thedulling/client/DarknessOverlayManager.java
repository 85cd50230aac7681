package net.mcreator.thedulling.client;

import com.mojang.blaze3d.platform.Window;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws a black screen overlay while the SHADOWCREEP effect is active.
 *
 *  - Each client tick, detects the effect and keeps the vanilla hide GUI option
 *    (f_92062_) off while it lasts, restoring the previous value afterwards.
 *  - Computes a target alpha from the effect amplifier plus a small pulse and lerps toward it.
 *  - Fills the whole screen after the vignette overlay with the smoothed alpha.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DarknessOverlayManager {

    /**
     * Both rates move the alpha 4% of the remaining gap per frame, so fade-in and fade-out are
     * symmetric; change one to make them differ.
     */
    private static final float FADE_IN_LERP = 0.04f;
    private static final float FADE_OUT_LERP = 0.04f;
    // Small pulse to avoid a perfectly flat overlay.
    private static final float PULSE_AMPLITUDE = 0.08f;
    /**
     * Pulse period is 2π / (π/10) = 20 ticks, about one second at 20 ticks per second.
     */
    private static final float PULSE_OMEGA = (float) (Math.PI / 10.0);

    private DarknessOverlayManager() {}

    /**
     * Smoothed overlay alpha in 0..1, carried between frames so the lerp has a starting point.
     */
    private static float currentAlpha01 = 0f;
    private static boolean wasShadowcreep = false;
    /**
     * Hide-GUI value captured when the effect starts; only meaningful while hasSavedHideGui is
     * true.
     */
    private static boolean savedHideGui = false;
    private static boolean hasSavedHideGui = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Runs once per tick, after the tick's updates, so the effect state read here is current.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no player the effect state cannot be read, so the saved GUI state is dropped rather
        // than restored later.
        if (mc == null || mc.f_91074_ == null) {
            wasShadowcreep = false;
            hasSavedHideGui = false;
            currentAlpha01 = 0f;
            return;
        }
        MobEffect effType = ThedullingModMobEffects.SHADOWCREEP.get();
        boolean has = effType != null && mc.f_91074_.m_21023_(effType);
        if (has) {
            // Save only on the transition into the effect, otherwise the forced false would
            // overwrite the user's setting on the next tick.
            if (!wasShadowcreep) {
                savedHideGui = mc.f_91066_.f_92062_; // hideGui
                hasSavedHideGui = true;
            }
            mc.f_91066_.f_92062_ = false; // keep the GUI shown so the overlay is rendered
        } else if (wasShadowcreep) {
            // Restore only if a value was captured; a reset while the effect was active leaves the
            // current setting untouched.
            if (hasSavedHideGui) {
                mc.f_91066_.f_92062_ = savedHideGui;
            }
            hasSavedHideGui = false;
        }
        wasShadowcreep = has;
    }

    @SubscribeEvent
    public static void onOverlay(RenderGuiOverlayEvent.Post e) {
        // Only draws once, right after the vignette, so the black fill sits above the world but
        // below later HUD elements.
        if (e.getOverlay() != VanillaGuiOverlay.VIGNETTE.type()) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        // mc is dereferenced on the line above, so this null check on mc does not guard that read.
        if (mc == null || p == null) return;
        MobEffect effType = ThedullingModMobEffects.SHADOWCREEP.get();

        float targetAlpha01 = 0f;
        if (effType != null) {
            MobEffectInstance inst = p.m_21124_(effType);
            if (inst != null) {
                int amp = inst.m_19564_();
                // Base 0.35 + up to +0.50 with amplifier (levels), clamped.
                float baseIntensity = Math.min(0.35f + amp * 0.15f, 0.85f);
                // Amplifier 0 gives 0.35, 1 gives 0.50, 3 or more hits the 0.85 cap.
                baseIntensity = Mth.m_14036_(baseIntensity, 0f, 1f);
                // Subtle pulse (avoid constant flatness)
                float t = (mc.f_91073_ != null ? (mc.f_91073_.m_46467_() + mc.m_91296_()) : 0f);
                float pulse = 1f + PULSE_AMPLITUDE * Mth.m_14031_(t * PULSE_OMEGA);
                // With the pulse, alpha swings ±8% around the base, e.g. 0.85 * 1.08 ≈ 0.92 at its
                // peak.
                targetAlpha01 = Mth.m_14036_(baseIntensity * pulse, 0f, 1f);
            }
        }
        // Smoothly approach target
        float lerp = (targetAlpha01 > currentAlpha01) ? FADE_IN_LERP : FADE_OUT_LERP;
        // Lerp is per frame, so fade speed depends on frame rate, not ticks.
        currentAlpha01 = Mth.m_14179_(lerp, currentAlpha01, targetAlpha01);

        // Truncation means alpha below 1/255 becomes 0 and nothing is drawn, ending the fade-out
        // cleanly.
        int alpha = ((int) (currentAlpha01 * 255f)) & 0xFF;
        if (alpha <= 0) return;
        Window window = mc.m_91268_();
        int w = window.m_85445_();
        int h = window.m_85446_();
        // Black in the low bits, so only the alpha byte carries information.
        int argb = (alpha << 24) | 0x000000;
        e.getGuiGraphics().m_280509_(0, 0, w, h, argb);
    }
}
