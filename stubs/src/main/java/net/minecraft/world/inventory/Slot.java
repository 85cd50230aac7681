// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu, a view of one index of a container. */
public class Slot {
	private final int slot;
	public int f_40219_;
	public final Container f_40218_;
	public final int f_40220_;
	public final int f_40221_;

	public Slot(Container container, int slot, int x, int y) {
		this.f_40218_ = container;
		this.slot = slot;
		this.f_40220_ = x;
		this.f_40221_ = y;
	}

	public void m_142406_(Player player, ItemStack stack) {
		m_6654_();
	}

	public boolean m_5857_(ItemStack stack) {
		return true;
	}

	public ItemStack m_7993_() {
		return f_40218_.m_8020_(slot);
	}

	public ItemStack getItem() {
		return m_7993_();
	}

	public boolean m_6657_() {
		return !m_7993_().m_41619_();
	}

	public boolean hasItem() {
		return m_6657_();
	}

	public void m_269060_(ItemStack stack) {
		m_5852_(stack);
	}

	public void m_5852_(ItemStack stack) {
		f_40218_.m_6836_(slot, stack);
		m_6654_();
	}

	public void set(ItemStack stack) {
		m_5852_(stack);
	}

	public void m_6654_() {
		f_40218_.m_6596_();
	}

	public int m_6641_() {
		return f_40218_.m_6893_();
	}

	public int m_5866_(ItemStack stack) {
		return Math.min(m_6641_(), stack.m_41741_());
	}

	/**
	 * Splits the held stack itself rather than calling the container's removeItem as the host
	 * does.
	 */
	public ItemStack m_6201_(int amount) {
		ItemStack current = m_7993_();
		if (current.m_41619_() || amount <= 0)
			return ItemStack.f_41583_;
		ItemStack taken = current.m_41620_(amount);
		if (current.m_41619_())
			m_5852_(ItemStack.f_41583_);
		else
			m_6654_();
		return taken;
	}

	public boolean m_8010_(Player player) {
		return true;
	}

	public boolean m_6659_() {
		return true;
	}

	public int getSlotIndex() {
		return slot;
	}

	public int m_150661_() {
		return slot;
	}

	/** Takes up to count items (at most max) when the player may pick them up. */
	public ItemStack m_150647_(int count, int max, Player player) {
		if (!m_8010_(player))
			return ItemStack.f_41583_;
		ItemStack taken = m_6201_(Math.min(count, max));
		if (!taken.m_41619_())
			m_142406_(player, taken);
		return taken;
	}

	/** Puts up to count items of stack into this slot; returns what is left of stack. */
	public ItemStack m_150656_(ItemStack stack, int count) {
		if (stack.m_41619_() || !m_5857_(stack))
			return stack;
		ItemStack current = m_7993_();
		int n = Math.min(Math.min(count, stack.m_41613_()), m_5866_(stack) - current.m_41613_());
		if (n <= 0)
			return stack;
		if (current.m_41619_())
			m_5852_(stack.m_41620_(n));
		else if (ItemStack.m_150942_(current, stack)) {
			stack.m_41774_(n);
			current.m_41769_(n);
			m_5852_(current);
		}
		return stack;
	}

	public ItemStack m_150659_(ItemStack stack) {
		return m_150656_(stack, stack.m_41613_());
	}
}
