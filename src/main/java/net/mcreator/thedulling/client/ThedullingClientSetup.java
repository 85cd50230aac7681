/*
 * At client setup, assigns the dullfire block a render layer and subscribes the solar orb render
 * handlers to the Forge event bus.
 */
package net.mcreator.thedulling.client;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ThedullingClientSetup {

	@SubscribeEvent
	public static void onClientSetup(FMLClientSetupEvent event) {
		// Queued through enqueueWork, so the layer is set on the main thread; the registration on
		// the next line runs at once.
		event.enqueueWork(() -> ItemBlockRenderTypes.setRenderLayer(ThedullingModBlocks.DULLFIRE.get(), RenderType.m_110463_()));
		// The solar orb renderer subscribes with instance methods, so it is registered as an object.
		MinecraftForge.EVENT_BUS.register(new BurgeoningSolarRenderEvents());
	}
}
