package net.mcreator.thedulling.world.inventory;

import java.util.HashMap;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModMenus;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * The ancient reactor's container: slot 0 holds the ancient enchanted book, slot 1 the item that
 * takes its enchantments, then the player's inventory (slots 2 to 28) and hotbar (29 to 37).
 */
public class ReactorUIMenu extends AbstractContainerMenu {
	public final static HashMap<String, Object> guistate = new HashMap<>();
	public final Level world;
	public final Player entity;
	public int x, y, z;
	private ContainerLevelAccess access = ContainerLevelAccess.f_39287_;
	/**
	 * A detached two-slot handler until the reactor's own handler is found at the position.
	 */
	private IItemHandler internal = new ItemStackHandler(2);

	public ReactorUIMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
		super(ThedullingModMenus.REACTOR_UI.get(), id);
		this.entity = inv.f_35978_;
		this.world = inv.f_35978_.m_9236_();
		if (extraData != null) {
			BlockPos pos = extraData.m_130135_();
			this.x = pos.m_123341_();
			this.y = pos.m_123342_();
			this.z = pos.m_123343_();
			this.access = ContainerLevelAccess.m_39289_(world, pos);
			BlockEntity ent = world.m_7702_(pos);
			// The capability is asked for with no side. If the block entity has no item handler,
			// the detached handler stays in use.
			if (ent != null)
				ent.getCapability(ForgeCapabilities.ITEM_HANDLER, null).ifPresent(capability -> this.internal = capability);
		}
		// The 128-pixel reactor panel sits 24 pixels in; the book icon is at (4, 4) and the item
		// icon at (107, 82) of the panel.
		this.m_38897_(new SlotItemHandler(internal, 0, 28, 4));
		this.m_38897_(new SlotItemHandler(internal, 1, 131, 82));
		// Inventory indices 9 to 35 become menu slots 2 to 28, placed in rows 18 pixels apart
		// starting at y = 142. The hotbar, indices 0 to 8, sits at y = 200.
		for (int row = 0; row < 3; row++)
			for (int column = 0; column < 9; column++)
				this.m_38897_(new Slot(inv, column + (row + 1) * 9, 8 + column * 18, 142 + row * 18));
		for (int column = 0; column < 9; column++)
			this.m_38897_(new Slot(inv, column, 8 + column * 18, 200));
	}

	@Override
	public boolean m_6875_(Player player) {
		// The menu stays open only while the block at the position is still the ancient reactor
		// and the player is close enough.
		return m_38889_(access, player, ThedullingModBlocks.ANCIENT_REACTOR.get());
	}

	@Override
	public ItemStack m_7648_(Player playerIn, int index) {
		ItemStack itemstack = ItemStack.f_41583_;
		Slot slot = this.f_38839_.get(index);
		if (slot != null && slot.m_6657_()) {
			ItemStack itemstack1 = slot.m_7993_();
			itemstack = itemstack1.m_41777_();
			if (index < 2) {
				// Reactor slots go to the player's inventory, hotbar last.
				if (!this.m_38903_(itemstack1, 2, this.f_38839_.size(), true))
					return ItemStack.f_41583_;
			} else if (!this.m_38903_(itemstack1, 0, 2, false)) {
				// Items the reactor refuses move between the main inventory and the hotbar.
				if (index < 29) {
					if (!this.m_38903_(itemstack1, 29, this.f_38839_.size(), false))
						return ItemStack.f_41583_;
				} else if (!this.m_38903_(itemstack1, 2, 29, false)) {
					return ItemStack.f_41583_;
				}
				return ItemStack.f_41583_;
			}
			// An emptied source slot is cleared. Otherwise it is only marked changed.
			if (itemstack1.m_41613_() == 0)
				slot.m_5852_(ItemStack.f_41583_);
			else
				slot.m_6654_();
			// If the count did not change, nothing moved. Returning empty stops the repeated
			// shift-click transfer.
			if (itemstack1.m_41613_() == itemstack.m_41613_())
				return ItemStack.f_41583_;
			slot.m_142406_(playerIn, itemstack1);
		}
		return itemstack;
	}
}
