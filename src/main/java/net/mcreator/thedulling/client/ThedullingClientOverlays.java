/*
 * Registers two HUD overlays, and during client setup registers the screen used for the
 * GORELICK_MENU menu type.
 */
package net.mcreator.thedulling.client;

import net.mcreator.thedulling.init.ThedullingModMenus;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ThedullingClientOverlays {

	@SubscribeEvent
	public static void registerOverlays(RegisterGuiOverlaysEvent event) {
		// Places the cold bar directly above the armor overlay in the overlay order.
		event.registerAbove(VanillaGuiOverlay.ARMOR_LEVEL.id(), "cold_bar", ColdBarOverlay.OVERLAY);
		// mana_bar stacks on the right-hand column, above the air bubbles.
		event.registerAbove(VanillaGuiOverlay.AIR_LEVEL.id(), "mana_bar", ManaHudOverlay.OVERLAY);
	}

	@SubscribeEvent
	public static void onClientSetup(FMLClientSetupEvent event) {
		// enqueueWork runs the registration on the main thread after parallel setup. The factory
		// casts every menu to ChestMenu, so this menu type must create ChestMenu instances, or
		// opening it throws ClassCastException.
		event.enqueueWork(() -> MenuScreens.m_96206_((MenuType) ThedullingModMenus.GORELICK_MENU.get(), (menu, inventory, title) -> new ContainerScreen((ChestMenu) menu, inventory, title)));
	}
}
