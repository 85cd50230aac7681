/*
 * In the heart_of_the_dulling dimension, sets the fog colour and fog distances from the camera
 * position. The colour runs from a gradient over Y 0 to 1024, with a green "belt" peaking at Y
 * 320, a blue "halo" rising over Y 960 to 1024, and a shared wave. The same belt and halo weights
 * shift the near and far fog planes away from 8 and 128. Both handlers return early in any other
 * dimension.
 */
package net.mcreator.thedulling.client;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DullingFogClient {

    private static final ResourceLocation DIM_ID = new ResourceLocation("thedulling", "heart_of_the_dulling");

    private DullingFogClient() {}

    // ----- Helpers -----
    private static float clamp(float v, float a, float b) {
        return v < a ? a : (v > b ? b : v);
    }
    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
    private static float smooth01(float t) { // Hermite-ish
        t = clamp(t, 0f, 1f);
        // Clamps to [0, 1] and then smooths, so 0 stays 0, 0.5 stays 0.5 and 1 stays 1, with zero
        // slope at both ends.
        return t * t * (3f - 2f * t);
    }

    private static boolean inOurDimension(Level level) {
        // A null level, as before a world loads, counts as outside the dimension.
        return level != null && level.m_46472_().m_135782_().equals(DIM_ID);
    }

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor e) {
        Minecraft mc = Minecraft.m_91087_();
        Level level = mc.f_91073_;
        if (!inOurDimension(level)) return;

        // Uses the camera position, so the fog follows the camera rather than the player's feet.
        Camera cam = mc.f_91063_.m_109153_();
        double x = cam.m_90583_().f_82479_;
        double y = cam.m_90583_().f_82480_;
        // The wave phase completes one cycle per 24000 ticks of day time and shifts along x + z by
        // 0.002 per block, so its amplitude is ±0.04.
        double z = cam.m_90583_().f_82481_;

        // Height fraction: 0 at y <= 0 -> 1 at y >= 1024
        float h = clamp((float)((y) / 1024.0), 0f, 1f);

        // Time of day in [0,1)
        float dayFrac = (float)(((level.m_46468_() + e.getPartialTick()) % 24000) / 24000.0);

        // Subtle animated drift, tied to spatial position (so it moves horizontally)
        float wave = (float)Math.sin((x + z) * 0.002 + (dayFrac * Math.PI * 2.0)) * 0.04f;

        // Base gradient (bottom -> top)
        float rBottom = 0.12f, gBottom = 0.02f, bBottom = 0.16f;
        // The belt is a rise over Y 240 to 320 times a fall over Y 320 to 400. It is 1 only at Y
        // 320, and 0.5 at Y 280 or 360.
        float rTop    = 0.10f, gTop    = 0.20f, bTop    = 0.22f;

        // Band around Y 240..400
        float belt = smooth01((float)((y - 240) / 80.0))
                * (1f - smooth01((float)((y - 320) / 80.0)));

        // Highlight above Y 960
        float halo = smooth01((float)((y - 960) / 64.0));

        // At Y 512, h is 0.5, which gives r 0.11, g 0.11 and b 0.19 before the adjustments.
        float r = lerp(rBottom, rTop, h);
        float g = lerp(gBottom, gTop, h);
        float b = lerp(bBottom, bTop, h);

        g += 0.10f * belt;
        b += 0.12f * halo;
        r -= 0.05f * belt;
        // The same wave is added to all three channels, so it shifts brightness without changing
        // the hue.
        r += wave; g += wave; b += wave;

        // The clamps keep the offsets within the range the event's colours use.
        e.setRed(clamp(r, 0f, 1f));
        e.setGreen(clamp(g, 0f, 1f));
        e.setBlue(clamp(b, 0f, 1f));
    }


    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog e) {
        Minecraft mc = Minecraft.m_91087_();
        Level level = mc.f_91073_;
        if (!inOurDimension(level)) return;

        Camera cam = mc.f_91063_.m_109153_();
        double y = cam.m_90583_().f_82480_;

        // Base distances for Dulling
        float baseNear = 8f;
        float baseFar  = 128f;

        // Belt band and top band amounts
        float belt = smooth01((float)((y - 240) / 80.0))
                * (1f - smooth01((float)((y - 320) / 80.0)));
        float halo = smooth01((float)((y - 960) / 64.0));

        // Make the belt a tad foggier, the halo band a little less foggy
        float beltNear = lerp(baseNear, 20f, belt);
        // At Y 320, where the belt is 1, the fog planes become 20 and 72.
        float beltFar  = lerp(baseFar,  72f, belt);

        // The halo blends from the belt-adjusted values. Above Y 1024 the halo is 1 and the belt
        // is 0, giving near 6 and far 192.
        float haloNear = lerp(beltNear, 6f,  halo);
        float haloFar  = lerp(beltFar,  192f, halo);

        e.setNearPlaneDistance(haloNear);
        e.setFarPlaneDistance(haloFar);
    }
}
