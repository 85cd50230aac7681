// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A dispenser's menu: its 3 by 3 slots and the player's inventory. */
public class DispenserMenu extends AbstractContainerMenu {
	private final Container dispenser;

	public DispenserMenu(int containerId, Inventory playerInventory) {
		this(containerId, playerInventory, new SimpleContainer(9));
	}

	public DispenserMenu(int containerId, Inventory playerInventory, Container container) {
		super(MenuType.f_39963_, containerId);
		this.dispenser = container;
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++)
				m_38897_(new Slot(container, col + row * 3, 62 + col * 18, 17 + row * 18));
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 9; col++)
				m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
		for (int col = 0; col < 9; col++)
			m_38897_(new Slot(playerInventory, col, 8 + col * 18, 142));
	}

	@Override
	public boolean m_6875_(Player player) {
		return dispenser.m_6542_(player);
	}

	/**
	 * Shift-clicking moves nothing in this stub, since it always returns the empty stack, unlike
	 * Minecraft, which moves the stack between the dispenser and the player's inventory.
	 */
	@Override
	public ItemStack m_7648_(Player player, int index) {
		return ItemStack.f_41583_;
	}
}
