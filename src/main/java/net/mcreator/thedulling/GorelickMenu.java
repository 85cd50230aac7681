package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModMenus;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

/**
 * A three-row chest view of a Gorelick's 27-slot inventory, drawn on the client by the plain
 * container screen.
 */
public class GorelickMenu extends ChestMenu {
	public GorelickMenu(int id, Inventory inventory, Container container) {
		// This is three rows of 9, so the container must hold at least 27 slots or the chest menu
		// rejects it.
		super(ThedullingModMenus.GORELICK_MENU.get(), id, inventory, container, 3);
	}

	/**
	 * Client side: the slots mirror the server's inventory through the usual menu sync, so an
	 * empty container of the same size stands in for it.
	 */
	public GorelickMenu(int id, Inventory inventory) {
		this(id, inventory, new SimpleContainer(27));
	}
}
