// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity holding a fixed number of item slots, with the menu that opens on it. */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
	protected final ItemStack[] items;

	protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
		super(type, pos, state);
		this.items = new ItemStack[size];
		java.util.Arrays.fill(items, ItemStack.f_41583_);
	}

	@Override
	public int m_6643_() {
		return items.length;
	}

	public int getContainerSize() {
		return m_6643_();
	}

	@Override
	public boolean m_7983_() {
		for (ItemStack s : items)
			if (!s.m_41619_())
				return false;
		return true;
	}

	@Override
	public ItemStack m_8020_(int slot) {
		return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
	}

	public ItemStack getItem(int slot) {
		return m_8020_(slot);
	}

	@Override
	public ItemStack m_7407_(int slot, int count) {
		ItemStack s = m_8020_(slot);
		if (s.m_41619_() || count <= 0)
			return ItemStack.f_41583_;
		ItemStack taken = s.m_41620_(count);
		m_6596_();
		return taken;
	}

	@Override
	public ItemStack m_8016_(int slot) {
		ItemStack s = m_8020_(slot);
		if (slot >= 0 && slot < items.length)
			items[slot] = ItemStack.f_41583_;
		return s;
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) {
		if (slot >= 0 && slot < items.length) {
			items[slot] = stack;
			m_6596_();
		}
	}

	public void setItem(int slot, ItemStack stack) {
		m_6836_(slot, stack);
	}

	@Override
	public void m_6596_() {
		super.m_6596_();
	}

	@Override
	public boolean m_6542_(Player player) {
		// Always true in this stub; the game's containers close once the player is more than eight
		// blocks away.
		return true;
	}

	@Override
	public void m_6211_() {
		java.util.Arrays.fill(items, ItemStack.f_41583_);
	}

	protected abstract Component m_6820_();

	protected abstract AbstractContainerMenu m_6555_(int id, Inventory inventory);

	@Override
	public Component m_5446_() {
		return m_6820_();
	}

	@Override
	public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
		// This stub always builds the menu; the game first checks the container's lock and gives
		// no menu to a player without the key.
		return m_6555_(id, inventory);
	}
}
