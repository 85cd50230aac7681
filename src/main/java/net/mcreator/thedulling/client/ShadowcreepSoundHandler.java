/*
 * Keeps one ambient sound instance running while the local player has the SHADOWCREEP effect,
 * checked at the END phase of each client tick. The static ambientInstance is the only record of
 * whether the sound was started. It is created and passed to m_120367_ when the effect appears. It
 * is passed to m_120399_ and cleared when the effect ends or no player exists.
 */
package net.mcreator.thedulling.client;

import net.mcreator.thedulling.client.sounds.DullingChunkAmbientSoundInstance;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ShadowcreepSoundHandler {

    /**
     * Null means no sound is active; this check stops a new instance from being started on every
     * tick.
     */
    private static DullingChunkAmbientSoundInstance ambientInstance = null;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        // With no player, any running instance is stopped and cleared, so it cannot carry over
        // into a later session.
        if (mc.f_91074_ == null) {
            if (ambientInstance != null) {
                mc.m_91106_().m_120399_(ambientInstance);
                ambientInstance = null;
            }
            return;
        }

        boolean hasShadowcreep = mc.f_91074_.m_21023_(ThedullingModMobEffects.SHADOWCREEP.get());

        if (hasShadowcreep) {
            if (ambientInstance == null) {
                ambientInstance = new DullingChunkAmbientSoundInstance();
                mc.m_91106_().m_120367_(ambientInstance);
            }
        } else {
            if (ambientInstance != null) {
                mc.m_91106_().m_120399_(ambientInstance);
                ambientInstance = null;
            }
        }
    }
}
