/*
 * Holds the stitching table's three-slot ItemStackHandler, saves and loads it under the "Items"
 * tag, and offers it through the ITEM_HANDLER capability. The capability stays empty until onLoad
 * wraps the handler and is invalidated together with the other caps, so getCapability yields the
 * handler only in between. As MenuProvider it builds a StitchingTableMenu from a buffer carrying
 * its own position.
 */
package net.mcreator.thedulling.block.entity;

import io.netty.buffer.Unpooled;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.world.inventory.StitchingTableMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Block entity of the stitching table: the three slots that StitchingTableMenu reads through the
 * item-handler capability (0 = flesh, 1 = weapon or tool, 2 = blood bottle).
 */
public class StitchingTableBlockEntity extends BlockEntity implements MenuProvider {
	private final ItemStackHandler items = new ItemStackHandler(3) {
		@Override
		protected void onContentsChanged(int slot) {
			// Each slot change calls the block entity's m_6596_, for edits made through the menu
			// and through the capability alike.
			m_6596_();
		}
	};

	/**
	 * Empty until onLoad, so a capability query before then returns an empty optional.
	 */
	private LazyOptional<IItemHandler> itemCap = LazyOptional.empty();

	public StitchingTableBlockEntity(BlockPos pos, BlockState state) {
		super(ThedullingModBlockEntities.STITCHING_TABLE.get(), pos, state);
	}

	@Override
	public void onLoad() {
		super.onLoad();
		this.itemCap = LazyOptional.of(() -> items);
	}

	@Override
	public void invalidateCaps() {
		super.invalidateCaps();
		// Invalidating tells holders of the old optional that the handler is gone; a later onLoad
		// creates a fresh one.
		this.itemCap.invalidate();
	}

	@Override
	public <T> @NotNull LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
		if (cap == ForgeCapabilities.ITEM_HANDLER) {
			// The side argument is ignored for items: every side gets the same handler.
			return itemCap.cast();
		}
		return super.getCapability(cap, side);
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		// Written as the handler's own NBT under "Items", the key the load below reads.
		tag.m_128365_("Items", items.serializeNBT());
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// A tag without "Items" leaves the slots as they are instead of clearing them.
		if (tag.m_128441_("Items")) {
			items.deserializeNBT(tag.m_128469_("Items"));
		}
	}

	@Override
	public Component m_5446_() {
		return Component.m_237115_("block.thedulling.stitching_table");
	}

	@Nullable
	@Override
	public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
		// The menu reads the table's position from this buffer, as the client's menu reads it from
		// the extra data that opened the screen.
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		// Writes the block entity's f_58858_ with m_130064_, the same call the block uses for the
		// screen's extra data, so the menu reads the position the same way on both sides.
		buf.m_130064_(f_58858_);
		return new StitchingTableMenu(id, inv, buf);
	}
}
