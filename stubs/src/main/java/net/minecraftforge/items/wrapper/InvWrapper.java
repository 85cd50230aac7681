// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

/** An item handler over a vanilla container. */
public class InvWrapper implements IItemHandlerModifiable {
	private final Container inv;

	public InvWrapper(Container inv) {
		this.inv = inv;
	}

	public Container getInv() {
		return inv;
	}

	@Override
	public int getSlots() {
		return inv.m_6643_();
	}

	@Override
	public ItemStack getStackInSlot(int slot) {
		return inv.m_8020_(slot);
	}

	@Override
	public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
		if (stack.m_41619_())
			return ItemStack.f_41583_;
		ItemStack stackInSlot = inv.m_8020_(slot);
		int m;
		if (!stackInSlot.m_41619_()) {
			if (stackInSlot.m_41613_() >= Math.min(stackInSlot.m_41741_(), getSlotLimit(slot)))
				return stack;
			if (!ItemHandlerHelper.canItemStacksStack(stack, stackInSlot))
				return stack;
			if (!inv.m_7013_(slot, stack))
				return stack;
			m = Math.min(stack.m_41741_(), getSlotLimit(slot)) - stackInSlot.m_41613_();
			if (stack.m_41613_() <= m) {
				if (!simulate) {
					ItemStack copy = stack.m_41777_();
					copy.m_41769_(stackInSlot.m_41613_());
					inv.m_6836_(slot, copy);
					inv.m_6596_();
				}
				return ItemStack.f_41583_;
			}
			stack = stack.m_41777_();
			if (!simulate) {
				ItemStack copy = stack.m_41620_(m);
				copy.m_41769_(stackInSlot.m_41613_());
				inv.m_6836_(slot, copy);
				inv.m_6596_();
				return stack;
			}
			stack.m_41774_(m);
			return stack;
		}
		if (!inv.m_7013_(slot, stack))
			return stack;
		m = Math.min(stack.m_41741_(), getSlotLimit(slot));
		if (m < stack.m_41613_()) {
			stack = stack.m_41777_();
			if (!simulate) {
				inv.m_6836_(slot, stack.m_41620_(m));
				inv.m_6596_();
				return stack;
			}
			stack.m_41774_(m);
			return stack;
		}
		if (!simulate) {
			inv.m_6836_(slot, stack);
			inv.m_6596_();
		}
		return ItemStack.f_41583_;
	}

	@Override
	public ItemStack extractItem(int slot, int amount, boolean simulate) {
		if (amount == 0)
			return ItemStack.f_41583_;
		ItemStack stackInSlot = inv.m_8020_(slot);
		if (stackInSlot.m_41619_())
			return ItemStack.f_41583_;
		if (simulate) {
			if (stackInSlot.m_41613_() < amount)
				return stackInSlot.m_41777_();
			ItemStack copy = stackInSlot.m_41777_();
			copy.m_41764_(amount);
			return copy;
		}
		int m = Math.min(stackInSlot.m_41613_(), amount);
		// Forge takes the items through the container's own removeItem. This stub splits the
		// slot's stack directly, so any removeItem override in the container is bypassed, and it
		// clears the slot itself once the stack is empty.
		ItemStack decrStackSize = stackInSlot.m_41620_(m);
		if (stackInSlot.m_41619_())
			inv.m_6836_(slot, ItemStack.f_41583_);
		inv.m_6596_();
		return decrStackSize;
	}

	@Override
	public void setStackInSlot(int slot, ItemStack stack) {
		inv.m_6836_(slot, stack);
	}

	@Override
	public int getSlotLimit(int slot) {
		return inv.m_6893_();
	}

	@Override
	public boolean isItemValid(int slot, ItemStack stack) {
		return inv.m_7013_(slot, stack);
	}
}
