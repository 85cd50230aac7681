// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
	private final int size;
	public final NonNullList<ItemStack> items;
	public final NonNullList<ItemStack> f_19147_;
	private List<ContainerListener> listeners;

	public SimpleContainer(int size) {
		this.size = size;
		this.items = NonNullList.withSize(size, ItemStack.f_41583_);
		this.f_19147_ = items;
	}

	public SimpleContainer(ItemStack... stacks) {
		this.size = stacks.length;
		this.items = NonNullList.of(ItemStack.f_41583_, stacks);
		this.f_19147_ = items;
	}

	public void addListener(ContainerListener listener) {
		if (listeners == null) listeners = new ArrayList<>();
		listeners.add(listener);
	}

	public void m_19164_(ContainerListener listener) {
		addListener(listener);
	}

	public void removeListener(ContainerListener listener) {
		if (listeners != null) listeners.remove(listener);
	}

	public void m_19181_(ContainerListener listener) {
		removeListener(listener);
	}

	@Override
	public ItemStack m_8020_(int slot) {
		return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
	}

	/**
	 * The game empties the slots through clearContent, which notifies the listeners. This stub
	 * clears each slot directly, so no listener hears of the change.
	 */
	public List<ItemStack> removeAllItems() {
		List<ItemStack> list = new ArrayList<>();
		for (int i = 0; i < items.size(); i++)
			if (!items.get(i).m_41619_()) {
				list.add(items.get(i));
				items.set(i, ItemStack.f_41583_);
			}
		return list;
	}

	public List<ItemStack> m_19195_() {
		return removeAllItems();
	}

	@Override
	public ItemStack m_7407_(int slot, int amount) {
		if (slot < 0 || slot >= items.size() || items.get(slot).m_41619_() || amount <= 0) return ItemStack.f_41583_;
		ItemStack split = items.get(slot).m_41620_(amount);
		if (!split.m_41619_()) m_6596_();
		return split;
	}

	@Override
	public ItemStack m_8016_(int slot) {
		// A slot out of range gives EMPTY here, through the bounds check in getItem. The game
		// reads the list directly, so it throws for such a slot.
		ItemStack s = m_8020_(slot);
		if (s.m_41619_()) return ItemStack.f_41583_;
		items.set(slot, ItemStack.f_41583_);
		return s;
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) {
		items.set(slot, stack);
		if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
		m_6596_();
	}

	/** Puts the stack into matching stacks, then empty slots; returns what did not fit. */
	public ItemStack addItem(ItemStack stack) {
		if (stack.m_41619_()) return ItemStack.f_41583_;
		ItemStack rest = stack.m_41777_();
		for (int i = 0; i < size && !rest.m_41619_(); i++) {
			ItemStack s = items.get(i);
			if (!s.m_41619_() && ItemStack.m_150942_(s, rest)) {
				int room = Math.min(m_6893_(), s.m_41741_()) - s.m_41613_();
				int move = Math.min(room, rest.m_41613_());
				if (move > 0) {
					s.m_41769_(move);
					rest.m_41774_(move);
				}
			}
		}
		for (int i = 0; i < size && !rest.m_41619_(); i++)
			if (items.get(i).m_41619_()) {
				items.set(i, rest.m_41777_());
				rest.m_41764_(0);
			}
		// Listeners are told once here, even when nothing moved. The game notifies them only for
		// each stack that actually grew or was placed.
		m_6596_();
		return rest.m_41619_() ? ItemStack.f_41583_ : rest;
	}

	public ItemStack m_19173_(ItemStack stack) {
		return addItem(stack);
	}

	public boolean canAddItem(ItemStack stack) {
		for (ItemStack s : items)
			if (s.m_41619_() || ItemStack.m_150942_(s, stack) && s.m_41613_() < s.m_41741_()) return true;
		return false;
	}

	public boolean m_19183_(ItemStack stack) {
		return canAddItem(stack);
	}

	@Override
	public int m_6643_() {
		return size;
	}

	@Override
	public boolean m_7983_() {
		for (ItemStack s : items)
			if (!s.m_41619_()) return false;
		return true;
	}

	@Override
	public void m_6596_() {
		if (listeners != null)
			for (ContainerListener l : listeners) l.containerChanged(this);
	}

	@Override
	public boolean m_6542_(Player player) {
		return true;
	}

	@Override
	public void m_6211_() {
		items.clear();
		m_6596_();
	}

	public void fromTag(ListTag list) {
		m_6211_();
		for (int i = 0; i < list.size(); i++) {
			ItemStack s = ItemStack.m_41712_(list.getCompound(i));
			if (!s.m_41619_()) addItem(s);
		}
	}

	public void m_7797_(ListTag list) {
		fromTag(list);
	}

	public ListTag createTag() {
		ListTag list = new ListTag();
		for (ItemStack s : items)
			if (!s.m_41619_()) list.add(s.m_41739_(new CompoundTag()));
		return list;
	}

	public ListTag m_7927_() {
		return createTag();
	}

	@Override
	public String toString() {
		// Empty slots are printed too. The game lists only the non-empty stacks.
		return items.toString();
	}

	public interface ContainerListener {
		void containerChanged(Container container);
	}
}
