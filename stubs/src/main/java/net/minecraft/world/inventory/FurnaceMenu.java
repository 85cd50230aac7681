// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The furnace's menu: its input, fuel and result slots and the player's inventory. */
public class FurnaceMenu extends AbstractContainerMenu {
	private final Container container;

	public FurnaceMenu(int containerId, Inventory playerInventory) {
		this(containerId, playerInventory, new SimpleContainer(3));
	}

	public FurnaceMenu(int containerId, Inventory playerInventory, Container container) {
		super(MenuType.f_39970_, containerId);
		this.container = container;
		m_38897_(new Slot(container, 0, 56, 17));
		m_38897_(new Slot(container, 1, 56, 53));
		m_38897_(new Slot(container, 2, 116, 35));
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 9; col++)
				m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
		for (int col = 0; col < 9; col++)
			m_38897_(new Slot(playerInventory, col, 8 + col * 18, 142));
	}

	@Override
	public boolean m_6875_(Player player) {
		return container.m_6542_(player);
	}

	@Override
	public ItemStack m_7648_(Player player, int index) {
		// Shift-click always moves nothing here, unlike the host, which moves the stack across.
		return ItemStack.f_41583_;
	}
}
