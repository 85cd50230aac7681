/*
 * Pairs the mod's two menu types with their screen constructors during client setup, so opening
 * either menu on the client shows the matching screen.
 */
package net.mcreator.thedulling.init;

import net.mcreator.thedulling.client.gui.ReactorUIScreen;
import net.mcreator.thedulling.client.gui.StitchingTableScreen;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Binds each menu type of the mod to its screen on the client.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ThedullingModScreens {
	@SubscribeEvent
	public static void clientLoad(FMLClientSetupEvent event) {
		// Setup events run off the main thread; enqueueWork defers these static MenuScreens calls
		// to the main thread.
		event.enqueueWork(() -> {
			MenuScreens.m_96206_(ThedullingModMenus.REACTOR_UI.get(), ReactorUIScreen::new);
			MenuScreens.m_96206_(ThedullingModMenus.STITCHING_TABLE.get(), StitchingTableScreen::new);
		});
	}
}
