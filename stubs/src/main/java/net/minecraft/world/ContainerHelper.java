// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class ContainerHelper {
	public static ItemStack removeItem(java.util.List<ItemStack> items, int slot, int amount) {
		return slot >= 0 && slot < items.size() && !items.get(slot).m_41619_() && amount > 0 ? items.get(slot).m_41620_(amount) : ItemStack.f_41583_;
	}

	public static ItemStack m_18969_(java.util.List<ItemStack> items, int slot, int amount) {
		return removeItem(items, slot, amount);
	}

	public static ItemStack takeItem(java.util.List<ItemStack> items, int slot) {
		if (slot < 0 || slot >= items.size()) return ItemStack.f_41583_;
		ItemStack s = items.get(slot);
		items.set(slot, ItemStack.f_41583_);
		return s;
	}

	public static ItemStack m_18966_(java.util.List<ItemStack> items, int slot) {
		return takeItem(items, slot);
	}

	public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items) {
		return saveAllItems(tag, items, true);
	}

	public static CompoundTag m_18973_(CompoundTag tag, NonNullList<ItemStack> items) {
		return saveAllItems(tag, items);
	}

	public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items, boolean alwaysPut) {
		ListTag list = new ListTag();
		for (int i = 0; i < items.size(); i++) {
			ItemStack s = items.get(i);
			if (!s.m_41619_()) {
				CompoundTag t = new CompoundTag();
				t.putByte("Slot", (byte) i);
				s.m_41739_(t);
				list.add(t);
			}
		}
		if (!list.isEmpty() || alwaysPut) tag.put("Items", list);
		return tag;
	}

	public static CompoundTag m_18976_(CompoundTag tag, NonNullList<ItemStack> items, boolean alwaysPut) {
		return saveAllItems(tag, items, alwaysPut);
	}

	public static void loadAllItems(CompoundTag tag, NonNullList<ItemStack> items) {
		ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag t = list.getCompound(i);
			int slot = t.getByte("Slot") & 255;
			if (slot < items.size()) items.set(slot, ItemStack.m_41712_(t));
		}
	}

	public static void m_18980_(CompoundTag tag, NonNullList<ItemStack> items) {
		loadAllItems(tag, items);
	}
}
