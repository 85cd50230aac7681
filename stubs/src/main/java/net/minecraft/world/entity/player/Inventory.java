// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
	public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
	public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
	public int f_35977_;
	public final Player f_35978_;
	private int timesChanged;

	public Inventory(Player player) {
		this.f_35978_ = player;
	}

	private NonNullList<ItemStack> listFor(int[] slot) {
		if (slot[0] < f_35974_.size()) return f_35974_;
		slot[0] -= f_35974_.size();
		if (slot[0] < f_35975_.size()) return f_35975_;
		slot[0] -= f_35975_.size();
		if (slot[0] < f_35976_.size()) return f_35976_;
		return null;
	}

	public int m_6643_() {
		return f_35974_.size() + f_35975_.size() + f_35976_.size();
	}

	public ItemStack m_8020_(int slot) {
		int[] s = { slot };
		NonNullList<ItemStack> list = slot < 0 ? null : listFor(s);
		return list == null ? ItemStack.f_41583_ : list.get(s[0]);
	}

	public ItemStack getItem(int slot) {
		return m_8020_(slot);
	}

	public void m_6836_(int slot, ItemStack stack) {
		int[] s = { slot };
		NonNullList<ItemStack> list = slot < 0 ? null : listFor(s);
		if (list != null) list.set(s[0], stack);
	}

	public void setItem(int slot, ItemStack stack) {
		m_6836_(slot, stack);
	}

	public ItemStack m_7407_(int slot, int count) {
		ItemStack s = m_8020_(slot);
		if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
		ItemStack taken = s.m_41620_(count);
		m_6596_();
		return taken;
	}

	public ItemStack m_8016_(int slot) {
		ItemStack s = m_8020_(slot);
		m_6836_(slot, ItemStack.f_41583_);
		return s;
	}

	public boolean m_7983_() {
		for (int i = 0; i < m_6643_(); i++) if (!m_8020_(i).m_41619_()) return false;
		return true;
	}

	public void m_6211_() {
		f_35974_.clear();
		f_35975_.clear();
		f_35976_.clear();
	}

	public void m_6596_() {
		timesChanged++;
	}

	public boolean m_6542_(Player player) {
		return !f_35978_.m_213877_() && player.m_20280_(f_35978_) <= 64.0;
	}

	public ItemStack m_36056_() {
		return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
	}

	public ItemStack m_36052_(int slot) {
		return f_35975_.get(slot);
	}

	public ItemStack getArmor(int slot) {
		return m_36052_(slot);
	}

	public int m_36050_() {
		for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
		return -1;
	}

	public boolean m_36054_(ItemStack stack) {
		return m_36040_(-1, stack);
	}

	public boolean add(ItemStack stack) {
		return m_36054_(stack);
	}

	public boolean m_36040_(int slot, ItemStack stack) {
		if (stack.m_41619_()) return false;
		if (slot == -1) {
			// Partial stacks are filled only in main-list order; Minecraft first tops up the
			// selected hotbar slot and the offhand.
			for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
				ItemStack s = f_35974_.get(i);
				if (!s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41613_() < s.m_41741_()) {
					int move = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
					s.m_41769_(move);
					stack.m_41774_(move);
				}
			}
			while (!stack.m_41619_()) {
				int free = m_36050_();
				// Running out of room gives false even if part of the stack was stored; Minecraft
				// returns true when any of it was stored, and in creative mode empties the rest.
				if (free < 0) return false;
				int move = Math.min(stack.m_41613_(), stack.m_41741_());
				ItemStack put = stack.m_41777_();
				put.m_41764_(move);
				f_35974_.set(free, put);
				stack.m_41774_(move);
			}
			m_6596_();
			return true;
		}
		if (m_8020_(slot).m_41619_()) {
			m_6836_(slot, stack.m_41777_());
			stack.m_41764_(0);
			return true;
		}
		return false;
	}

	public void m_36057_(ItemStack stack) {
		for (NonNullList<ItemStack> list : java.util.List.of(f_35974_, f_35975_, f_35976_)) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) == stack) {
					list.set(i, ItemStack.f_41583_);
					return;
				}
			}
		}
	}

	public boolean m_36063_(ItemStack stack) {
		for (int i = 0; i < m_6643_(); i++) {
			ItemStack s = m_8020_(i);
			if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) return true;
		}
		return false;
	}

	/** Each player tick: every stack's inventoryTick, then each worn piece's onArmorTick. */
	public void m_36068_() {
		for (NonNullList<ItemStack> list : java.util.List.of(f_35974_, f_35975_, f_35976_)) {
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).m_41619_()) list.get(i).m_41666_(f_35978_.m_9236_(), f_35978_, i, f_35977_ == i);
			}
		}
		for (ItemStack stack : f_35975_) {
			if (!stack.m_41619_()) stack.onArmorTick(f_35978_.m_9236_(), f_35978_);
		}
	}

	/** Drops every stack around the player (on death without keepInventory). */
	public void m_36071_() {
		for (NonNullList<ItemStack> list : java.util.List.of(f_35974_, f_35975_, f_35976_)) {
			for (int i = 0; i < list.size(); i++) {
				ItemStack stack = list.get(i);
				if (!stack.m_41619_()) {
					f_35978_.m_7197_(stack, true, false);
					list.set(i, ItemStack.f_41583_);
				}
			}
		}
	}

	/** Takes over another inventory's stacks and selected slot. */
	public void m_36006_(Inventory other) {
		for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
		f_35977_ = other.f_35977_;
	}

	public ListTag m_36026_(ListTag list) {
		for (int i = 0; i < f_35974_.size(); i++) save(list, i, f_35974_.get(i));
		for (int i = 0; i < f_35975_.size(); i++) save(list, i + 100, f_35975_.get(i));
		for (int i = 0; i < f_35976_.size(); i++) save(list, i + 150, f_35976_.get(i));
		return list;
	}

	private static void save(ListTag list, int slot, ItemStack stack) {
		if (stack.m_41619_()) return;
		CompoundTag t = new CompoundTag();
		t.m_128344_("Slot", (byte) slot);
		stack.m_41739_(t);
		list.add(t);
	}

	public void m_36035_(ListTag list) {
		m_6211_();
		for (int i = 0; i < list.size(); i++) {
			CompoundTag t = list.m_128728_(i);
			int slot = t.m_128445_("Slot") & 255;
			ItemStack stack = ItemStack.m_41712_(t);
			if (stack.m_41619_()) continue;
			if (slot < f_35974_.size()) f_35974_.set(slot, stack);
			else if (slot >= 100 && slot < f_35975_.size() + 100) f_35975_.set(slot - 100, stack);
			else if (slot >= 150 && slot < f_35976_.size() + 150) f_35976_.set(slot - 150, stack);
		}
	}
}
