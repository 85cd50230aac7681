/*
 * Hooks GrievingHookNet.init into common setup.
 */
package net.mcreator.thedulling.network;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/** Registers the grieving hook channel messages during common setup */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.MOD)
public class GrievingHookNetInit {
    @SubscribeEvent
    public static void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers init to the main thread after the setup event instead of running it
        // on the event's thread.
        event.enqueueWork(GrievingHookNet::init);
    }
}
