/*
 * Each end-of-tick, any pending value from DullingFogClientState is passed into DullingClientData,
 * and then the ambience failsafe runs. Logging in and logging out both clear the pending state and
 * the flag.
 */
package net.mcreator.thedulling.client;

import net.mcreator.thedulling.DullingFogClientState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client tick handler for Dulling chunk logic.
 */
@Mod.EventBusSubscriber(modid = "thedulling",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DullingClientTickEvents {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        if (DullingFogClientState.hasPendingUpdate()) {
            // A value is consumed only when pending, so each update is applied once.
            boolean inDullingChunk = DullingFogClientState.consumePendingValue();
            DullingClientData.setInDullingChunk(inDullingChunk);
        }

        // Runs every tick, even with no update, so the sound can recover from missed changes.
        DullingClientData.clientTickFailsafe();
    }

    // Reset logic on world leave (prevents carrying the state between sessions)
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        DullingFogClientState.reset();
        // setInDullingChunk queues its change through execute, so the flag clears on a later
        // client-thread pass, not during this call.
        DullingClientData.setInDullingChunk(false);
    }

    // Reset logic on login
    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        DullingFogClientState.reset();
        DullingClientData.setInDullingChunk(false);
    }
}
