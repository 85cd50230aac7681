// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
	private final Container container;
	private final int containerRows;

	public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, int rows) {
		this(type, containerId, playerInventory, new SimpleContainer(9 * rows), rows);
	}

	public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
		// Vanilla also checks the container size against rows times 9 and tells the container it
		// is being opened, and tells it again when the menu is removed; this stub does neither.
		super(type, containerId);
		this.container = container;
		this.containerRows = rows;
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < 9; col++)
				m_38897_(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
		int offset = (rows - 4) * 18;
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 9; col++)
				m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 103 + row * 18 + offset));
		for (int col = 0; col < 9; col++)
			m_38897_(new Slot(playerInventory, col, 8 + col * 18, 161 + offset));
	}

	static ChestMenu rows(int rows, int id, Inventory inventory) {
		MenuType<?> type = rows == 1 ? MenuType.f_39957_ : rows == 2 ? MenuType.f_39958_ : rows == 3 ? MenuType.f_39959_
				: rows == 4 ? MenuType.f_39960_ : rows == 5 ? MenuType.f_39961_ : MenuType.f_39962_;
		return new ChestMenu(type, id, inventory, rows);
	}

	public static ChestMenu m_39237_(int id, Inventory inventory, Container container) {
		return new ChestMenu(MenuType.f_39959_, id, inventory, container, 3);
	}

	@Override
	public boolean m_6875_(Player player) {
		return container.m_6542_(player);
	}

	@Override
	public ItemStack m_7648_(Player player, int index) {
		ItemStack copy = ItemStack.f_41583_;
		Slot slot = f_38839_.get(index);
		if (slot.m_6657_()) {
			ItemStack stack = slot.m_7993_();
			copy = stack.m_41777_();
			int chestSlots = containerRows * 9;
			if (index < chestSlots) {
				if (!m_38903_(stack, chestSlots, f_38839_.size(), true))
					return ItemStack.f_41583_;
			} else if (!m_38903_(stack, 0, chestSlots, false)) {
				return ItemStack.f_41583_;
			}
			if (stack.m_41619_())
				slot.m_5852_(ItemStack.f_41583_);
			else
				slot.m_6654_();
		}
		return copy;
	}

	public Container getContainer() {
		return container;
	}

	public int getRowCount() {
		return containerRows;
	}
}
