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
			setChanged();
		}
	};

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
		this.itemCap.invalidate();
	}

	@Override
	public <T> @NotNull LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
		if (cap == ForgeCapabilities.ITEM_HANDLER) {
			return itemCap.cast();
		}
		return super.getCapability(cap, side);
	}

	@Override
	protected void saveAdditional(CompoundTag tag) {
		super.saveAdditional(tag);
		tag.put("Items", items.serializeNBT());
	}

	@Override
	public void load(CompoundTag tag) {
		super.load(tag);
		if (tag.contains("Items")) {
			items.deserializeNBT(tag.getCompound("Items"));
		}
	}

	@Override
	public Component getDisplayName() {
		return Component.translatable("block.thedulling.stitching_table");
	}

	@Nullable
	@Override
	public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
		// The menu reads the table's position from this buffer, as the client's menu reads it from
		// the extra data that opened the screen.
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		buf.writeBlockPos(worldPosition);
		return new StitchingTableMenu(id, inv, buf);
	}
}
