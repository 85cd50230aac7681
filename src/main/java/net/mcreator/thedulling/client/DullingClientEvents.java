/*
 * Fades the fog colour toward black while DullingClientData reports a Dulling chunk. Each
 * end-of-tick moves dullFogBlend one fortieth of the way toward 1 or 0. The fog-colour handler
 * then blends the event's colour toward black by that fraction.
 */
package net.mcreator.thedulling.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side fog blending for Dulling chunks.
 */
@Mod.EventBusSubscriber(modid = "thedulling",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DullingClientEvents {
    /**
     * Shared between the two handlers and kept in [0, 1] by the min and max clamps.
     */
    private static float dullFogBlend = 0.0F;     // 0..1
    private static final float FADE_TICKS = 40f;  // ~2s fade

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Blend towards "dulling chunk fog"
        boolean targetInDulling = DullingClientData.isInDullingChunk();
        // Math.max stops a zero or negative fade length from dividing by zero. Starting from 0,
        // the blend reaches 1 after 40 ticks, and at 20 ticks each channel is halved.
        float step = 1.0F / Math.max(1.0F, FADE_TICKS); // 0..1 in FADE_TICKS ticks
        if (targetInDulling) dullFogBlend = Math.min(1.0F, dullFogBlend + step);
        else dullFogBlend = Math.max(0.0F, dullFogBlend - step);
    }

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        // At zero, the colour set by other handlers is left untouched.
        if (dullFogBlend <= 0.0F) return;

        float baseR = event.getRed();
        float baseG = event.getGreen();
        float baseB = event.getBlue();

        // Dull mode: pure black fog
        float targetR = 0.0F;
        float targetG = 0.0F;
        float targetB = 0.0F;

        float t = dullFogBlend;
        // Because the target is black, this works out to base × (1 − t).
        event.setRed(baseR + (targetR - baseR) * t);
        event.setGreen(baseG + (targetG - baseG) * t);
        event.setBlue(baseB + (targetB - baseB) * t);
    }
}
