// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** A menu: a list of slots over containers, plus the stack carried by the cursor; clicks really move stacks. */
public abstract class AbstractContainerMenu {
	public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
	public final int f_38840_;
	public final int containerId;
	private final MenuType<?> menuType;
	private ItemStack carried = ItemStack.f_41583_;
	private int stateId;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.f_38840_ = containerId;
		this.containerId = containerId;
	}

	protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
		return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
				&& player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D, true);
	}

	public MenuType<?> m_6772_() {
		return menuType;
	}

	protected Slot m_38897_(Slot slot) {
		slot.f_40219_ = f_38839_.size();
		f_38839_.add(slot);
		return slot;
	}

	public Slot m_38853_(int index) {
		return f_38839_.get(index);
	}

	public Slot getSlot(int index) {
		return m_38853_(index);
	}

	public NonNullList<ItemStack> m_38927_() {
		NonNullList<ItemStack> items = NonNullList.m_122779_();
		for (Slot slot : f_38839_)
			items.add(slot.m_7993_());
		return items;
	}

	public abstract ItemStack m_7648_(Player player, int index);

	public abstract boolean m_6875_(Player player);

	public boolean m_6366_(Player player, int id) {
		return false;
	}

	/** Changes are read from the containers directly; nothing to send. */
	public void m_38946_() {
	}

	public void m_182423_() {
		stateId = (stateId + 1) & 32767;
	}

	public int m_182424_() {
		return stateId;
	}

	public ItemStack m_142621_() {
		return carried;
	}

	public void m_142503_(ItemStack stack) {
		this.carried = stack;
	}

	public void m_6199_(Container container) {
		m_38946_();
	}

	/**
	 * Runs for any player; vanilla acts only for the server player, and drops the stack instead
	 * when that player is dead or disconnected.
	 */
	public void m_6877_(Player player) {
		if (!carried.m_41619_()) {
			if (!player.m_150109_().m_36054_(carried))
				player.m_36176_(carried, false);
			carried = ItemStack.f_41583_;
		}
	}

	protected void m_150411_(Player player, Container container) {
		for (int i = 0; i < container.m_6643_(); i++) {
			ItemStack stack = container.m_8020_(i);
			container.m_6836_(i, ItemStack.f_41583_);
			if (!stack.m_41619_() && !player.m_150109_().m_36054_(stack))
				player.m_36176_(stack, false);
		}
	}

	public boolean m_5882_(ItemStack stack, Slot slot) {
		return true;
	}

	/** A click on slot slotId (-999 = outside the menu) with a mouse button, as the player. */
	public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
		// Vanilla takes only buttons 0 and 1 here, while this stub treats any other button as a
		// right click; QUICK_CRAFT, vanilla's drag-to-spread, matches no branch and does nothing.
		if (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) {
			if (slotId == -999) {
				if (!carried.m_41619_()) {
					if (button == 0) {
						player.m_36176_(carried, true);
						carried = ItemStack.f_41583_;
					} else {
						player.m_36176_(carried.m_41620_(1), true);
					}
				}
				return;
			}
			if (slotId < 0)
				return;
			if (clickType == ClickType.QUICK_MOVE) {
				Slot slot = f_38839_.get(slotId);
				if (!slot.m_8010_(player))
					return;
				ItemStack moved = m_7648_(player, slotId);
				while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved))
					moved = m_7648_(player, slotId);
				return;
			}
			// Vanilla first lets the carried item or the slot's item handle the click itself, as
			// bundles do; this stub goes straight to the plain moves.
			Slot slot = f_38839_.get(slotId);
			ItemStack inSlot = slot.m_7993_();
			if (inSlot.m_41619_()) {
				if (!carried.m_41619_()) {
					int n = button == 0 ? carried.m_41613_() : 1;
					carried = slot.m_150656_(carried, n);
				}
			} else if (slot.m_8010_(player)) {
				if (carried.m_41619_()) {
					int n = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
					carried = slot.m_150647_(n, Integer.MAX_VALUE, player);
				} else if (slot.m_5857_(carried)) {
					if (ItemStack.m_150942_(inSlot, carried)) {
						int n = button == 0 ? carried.m_41613_() : 1;
						carried = slot.m_150656_(carried, n);
					} else if (carried.m_41613_() <= slot.m_5866_(carried)) {
						ItemStack old = inSlot;
						slot.m_5852_(carried);
						carried = old;
						slot.m_142406_(player, old);
					}
				} else if (ItemStack.m_150942_(inSlot, carried)) {
					ItemStack taken = slot.m_150647_(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
					carried.m_41769_(taken.m_41613_());
				}
			}
			slot.m_6654_();
		} else if (clickType == ClickType.SWAP && slotId >= 0) {
			Slot slot = f_38839_.get(slotId);
			Inventory inventory = player.m_150109_();
			ItemStack hotbar = inventory.m_8020_(button);
			ItemStack inSlot = slot.m_7993_();
			if (hotbar.m_41619_() && inSlot.m_41619_())
				return;
			if (hotbar.m_41619_()) {
				if (slot.m_8010_(player)) {
					inventory.m_6836_(button, inSlot);
					slot.m_5852_(ItemStack.f_41583_);
					slot.m_142406_(player, inSlot);
				}
			} else if (inSlot.m_41619_()) {
				if (slot.m_5857_(hotbar)) {
					int max = slot.m_5866_(hotbar);
					if (hotbar.m_41613_() > max)
						slot.m_5852_(hotbar.m_41620_(max));
					else {
						inventory.m_6836_(button, ItemStack.f_41583_);
						slot.m_5852_(hotbar);
					}
				}
			} else if (slot.m_8010_(player) && slot.m_5857_(hotbar) && hotbar.m_41613_() <= slot.m_5866_(hotbar)) {
				slot.m_5852_(hotbar);
				inventory.m_6836_(button, inSlot);
				slot.m_142406_(player, inSlot);
			}
		} else if (clickType == ClickType.CLONE && slotId >= 0 && player.m_150110_().f_35937_ && carried.m_41619_()) {
			Slot slot = f_38839_.get(slotId);
			if (slot.m_6657_())
				carried = slot.m_7993_().m_255036_(slot.m_7993_().m_41741_());
		} else if (clickType == ClickType.THROW && slotId >= 0 && carried.m_41619_()) {
			Slot slot = f_38839_.get(slotId);
			if (slot.m_6657_()) {
				ItemStack thrown = slot.m_150647_(button == 0 ? 1 : slot.m_7993_().m_41613_(), Integer.MAX_VALUE, player);
				player.m_36176_(thrown, true);
			}
		} else if (clickType == ClickType.PICKUP_ALL && slotId >= 0 && !carried.m_41619_()) {
			// Makes one pass in slot order; vanilla makes two passes, taking from partial stacks
			// before full ones, and scans backwards for the right button.
			for (Slot slot : f_38839_) {
				if (carried.m_41613_() >= carried.m_41741_())
					break;
				if (slot.m_6657_() && ItemStack.m_150942_(slot.m_7993_(), carried) && slot.m_8010_(player) && m_5882_(carried, slot)) {
					ItemStack taken = slot.m_150647_(slot.m_7993_().m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
					carried.m_41769_(taken.m_41613_());
				}
			}
		}
	}

	/** Moves stack into slots [start, end) (backwards when reverse): first onto equal stacks, then into empty slots. */
	protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
		boolean moved = false;
		if (stack.m_41753_()) {
			int i = reverse ? end - 1 : start;
			while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
				Slot slot = f_38839_.get(i);
				ItemStack target = slot.m_7993_();
				if (!target.m_41619_() && ItemStack.m_150942_(stack, target)) {
					int total = target.m_41613_() + stack.m_41613_();
					int max = slot.m_5866_(stack);
					if (total <= max) {
						stack.m_41764_(0);
						target.m_41764_(total);
						slot.m_6654_();
						moved = true;
					} else if (target.m_41613_() < max) {
						stack.m_41774_(max - target.m_41613_());
						target.m_41764_(max);
						slot.m_6654_();
						moved = true;
					}
				}
				i += reverse ? -1 : 1;
			}
		}
		if (!stack.m_41619_()) {
			int i = reverse ? end - 1 : start;
			while (reverse ? i >= start : i < end) {
				Slot slot = f_38839_.get(i);
				if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
					int max = slot.m_5866_(stack);
					slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), max)));
					slot.m_6654_();
					moved = true;
					break;
				}
				i += reverse ? -1 : 1;
			}
		}
		return moved;
	}
}
