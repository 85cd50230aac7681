// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world;

import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface Container extends Clearable {
	int LARGE_MAX_STACK_SIZE = 64;

	int m_6643_();

	default int getContainerSize() {
		return m_6643_();
	}

	boolean m_7983_();

	default boolean isEmpty() {
		return m_7983_();
	}

	ItemStack m_8020_(int slot);

	default ItemStack getItem(int slot) {
		return m_8020_(slot);
	}

	ItemStack m_7407_(int slot, int amount);

	default ItemStack removeItem(int slot, int amount) {
		return m_7407_(slot, amount);
	}

	ItemStack m_8016_(int slot);

	default ItemStack removeItemNoUpdate(int slot) {
		return m_8016_(slot);
	}

	void m_6836_(int slot, ItemStack stack);

	default void setItem(int slot, ItemStack stack) {
		m_6836_(slot, stack);
	}

	default int m_6893_() {
		return LARGE_MAX_STACK_SIZE;
	}

	default int getMaxStackSize() {
		return m_6893_();
	}

	void m_6596_();

	default void setChanged() {
		m_6596_();
	}

	boolean m_6542_(Player player);

	default boolean stillValid(Player player) {
		return m_6542_(player);
	}

	default void m_5856_(Player player) {
	}

	default void m_5785_(Player player) {
	}

	default boolean m_7013_(int slot, ItemStack stack) {
		return true;
	}

	default boolean canPlaceItem(int slot, ItemStack stack) {
		return m_7013_(slot, stack);
	}

	default int m_18947_(Item item) {
		int n = 0;
		for (int i = 0; i < m_6643_(); i++) {
			ItemStack s = m_8020_(i);
			if (s.m_41720_() == item) n += s.m_41613_();
		}
		return n;
	}

	default int countItem(Item item) {
		return m_18947_(item);
	}

	default boolean m_18949_(Set<Item> items) {
		return m_216874_(s -> !s.m_41619_() && items.contains(s.m_41720_()));
	}

	default boolean m_216874_(Predicate<ItemStack> predicate) {
		for (int i = 0; i < m_6643_(); i++)
			if (predicate.test(m_8020_(i))) return true;
		return false;
	}

	/**
	 * This stub always returns true. The game's version also checks that the block entity is still
	 * the one at its position in its level, and that the player is within 8 blocks of it.
	 */
	static boolean stillValidBlockEntity(net.minecraft.world.level.block.entity.BlockEntity be, Player player) {
		return true;
	}

	static boolean m_272074_(net.minecraft.world.level.block.entity.BlockEntity be, Player player) {
		return stillValidBlockEntity(be, player);
	}
}
