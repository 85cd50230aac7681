/*
 * Holds a two-slot inventory and, when activated on the server, moves enchantments from the
 * ancient enchanted book in slot 0 onto the item in slot 1. Other blocks reach the inventory
 * through the Forge item-handler capability created in onLoad, and it is saved under "Items". Each
 * content change marks the block dirty and pushes a block update to clients. activate, usually
 * reached through tryActivate, copies each enchantment that fits the target and beats the target's
 * level, writes the enlarged map onto the target, and leaves only the unmoved enchantments on the
 * book. When none remain, slot 0 is emptied.
 */
package net.mcreator.thedulling.block.entity;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.world.inventory.ReactorUIMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AncientReactorBlockEntity extends BlockEntity implements MenuProvider {
	/**
	 * Slot 0 is the book slot and accepts only a non-empty ancient enchanted book; slot 1 accepts
	 * anything, since activate checks for each enchantment whether it can go on the item.
	 */
	private final ItemStackHandler items = new ItemStackHandler(2) {
		@Override
		public boolean isItemValid(int slot, ItemStack stack) {
			if (slot == 0) {
				return !stack.isEmpty() && stack.is(ThedullingModItems.ANCIENT_ENCHANTED_BOOK.get());
			}
			return true;
		}

		@Override
		protected void onContentsChanged(int slot) {
			setChanged();
			// The update is broadcast only from the server; level is null before the block entity
			// is placed.
			if (level != null && !level.isClientSide) {
				level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
			}
		}
	};

	/**
	 * Stays empty until onLoad, so capability lookups before then get nothing; invalidateCaps
	 * releases it when the block entity goes away.
	 */
	private LazyOptional<IItemHandler> itemCap = LazyOptional.empty();

	public AncientReactorBlockEntity(BlockPos pos, BlockState state) {
		super(ThedullingModBlockEntities.ANCIENT_REACTOR.get(), pos, state);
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
		// A tag without Items leaves the current contents in place rather than clearing them.
		if (tag.contains("Items")) {
			items.deserializeNBT(tag.getCompound("Items"));
		}
	}

	// MenuProvider
	@Override
	public Component getDisplayName() {
		return Component.translatable("block.thedulling.ancient_reactor");
	}

	@Nullable
	@Override
	public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
		// The buffer carries only the block position, passed to the menu as its extra data.
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		buf.writeBlockPos(worldPosition);
		return new ReactorUIMenu(id, inv, buf);
	}

	public boolean activate(@Nullable Player trigger) {
		if (level == null || level.isClientSide) return false;

		ItemStack book = items.getStackInSlot(0);
		ItemStack target = items.getStackInSlot(1);

		if (book.isEmpty() || !book.is(ThedullingModItems.ANCIENT_ENCHANTED_BOOK.get())) return false;
		if (target.isEmpty()) return false;

		Map<Enchantment, Integer> bookEnchs = EnchantmentHelper.getEnchantments(book);
		// A book with no enchantments is consumed without touching the target, and this still
		// counts as a successful activation.
		if (bookEnchs.isEmpty()) {
			items.setStackInSlot(0, ItemStack.EMPTY);
			return true;
		}

		// Copies let both maps be edited while bookEnchs is iterated; bookRemain ends up holding
		// what the book keeps.
		Map<Enchantment, Integer> targetEnchs = new HashMap<>(EnchantmentHelper.getEnchantments(target));
		Map<Enchantment, Integer> bookRemain = new HashMap<>(bookEnchs);
		boolean moved = false;

		for (Map.Entry<Enchantment, Integer> e : bookEnchs.entrySet()) {
			Enchantment ench = e.getKey();
			int lvl = e.getValue();
			if (!ench.canEnchant(target)) continue;
			// Checked against the target's map as it grows, so an enchantment moved earlier in
			// this loop can block a later, conflicting one.
			if (!isCompatibleWithAll(ench, targetEnchs)) continue;

			int cur = targetEnchs.getOrDefault(ench, 0);
			// Only an upgrade moves: book Sharpness 3 onto a sword with Sharpness 4 is skipped and
			// stays on the book, while Sharpness 5 replaces the 4.
			if (lvl > cur) {
				targetEnchs.put(ench, lvl);
				bookRemain.remove(ench);
				moved = true;
			}
		}

		if (!moved) return false;

		// The target stack is edited in place and then set back into slot 1, so the handler's
		// change callback runs.
		EnchantmentHelper.setEnchantments(targetEnchs, target);
		items.setStackInSlot(1, target);

		if (bookRemain.isEmpty()) {
			items.setStackInSlot(0, ItemStack.EMPTY);
		} else {
			writeEnchantmentsBack(book, bookRemain);
			items.setStackInSlot(0, book);
		}

		setChanged();
		level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
		return true;
	}

	public static boolean tryActivate(Level level, BlockPos pos, @Nullable Player trigger) {
		if (level.isClientSide) return false;
		BlockEntity be = level.getBlockEntity(pos);
		return be instanceof AncientReactorBlockEntity r && r.activate(trigger);
	}

	private static boolean isCompatibleWithAll(Enchantment candidate, Map<Enchantment, Integer> existing) {
		for (Enchantment other : existing.keySet()) {
			// Skips the candidate itself so that upgrading an enchantment already on the target is
			// not a conflict; compatibility is checked in both directions.
			if (other == candidate) continue;
			if (!candidate.isCompatibleWith(other) || !other.isCompatibleWith(candidate)) return false;
		}
		return true;
	}

	// Rewrites the book's enchantment list, keeping whichever list key the book already uses.
	private static void writeEnchantmentsBack(ItemStack book, Map<Enchantment, Integer> enchants) {
		CompoundTag tag = book.getOrCreateTag();

		String key = "StoredEnchantments";
		if (tag.contains("StoredEnchantments", Tag.TAG_LIST)) {
			key = "StoredEnchantments";
		} else if (tag.contains("Enchantments", Tag.TAG_LIST)) {
			key = "Enchantments";
		}

		ListTag list = new ListTag();
		for (Map.Entry<Enchantment, Integer> e : enchants.entrySet()) {
			Enchantment ench = e.getKey();
			Integer lvl = e.getValue();

			ResourceLocation id = BuiltInRegistries.ENCHANTMENT.getKey(ench);
			if (id == null) continue;

			CompoundTag entry = new CompoundTag();
			entry.putString("id", id.toString());
			// Levels are clamped to 0..32767 because they are stored as a short.
			entry.putShort("lvl", (short) Math.min(Short.MAX_VALUE, Math.max(0, lvl)));
			list.add(entry);
		}

		// An empty result removes the key instead of leaving an empty list.
		if (list.isEmpty()) {
			tag.remove(key);
		} else {
			tag.put(key, list);
		}
	}
}
