// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Two containers seen as one, the first one's slots first (a double chest). */
public class CompoundContainer implements Container {
	/**
	 * Unlike the game's CompoundContainer, this one does not pass startOpen, stopOpen,
	 * canPlaceItem or getMaxStackSize on to its two halves, so they keep Container's defaults:
	 * no-ops, true and 64.
	 */
	private final Container container1;
	private final Container container2;

	public CompoundContainer(Container container1, Container container2) {
		this.container1 = container1;
		this.container2 = container2;
	}

	public boolean contains(Container container) {
		return container1 == container || container2 == container;
	}

	@Override
	public int m_6643_() {
		return container1.m_6643_() + container2.m_6643_();
	}

	@Override
	public boolean m_7983_() {
		return container1.m_7983_() && container2.m_7983_();
	}

	@Override
	public ItemStack m_8020_(int slot) {
		return slot >= container1.m_6643_() ? container2.m_8020_(slot - container1.m_6643_()) : container1.m_8020_(slot);
	}

	@Override
	public ItemStack m_7407_(int slot, int amount) {
		return slot >= container1.m_6643_() ? container2.m_7407_(slot - container1.m_6643_(), amount) : container1.m_7407_(slot, amount);
	}

	@Override
	public ItemStack m_8016_(int slot) {
		return slot >= container1.m_6643_() ? container2.m_8016_(slot - container1.m_6643_()) : container1.m_8016_(slot);
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) {
		if (slot >= container1.m_6643_()) container2.m_6836_(slot - container1.m_6643_(), stack);
		else container1.m_6836_(slot, stack);
	}

	@Override
	public void m_6596_() {
		container1.m_6596_();
		container2.m_6596_();
	}

	@Override
	public boolean m_6542_(Player player) {
		return container1.m_6542_(player) && container2.m_6542_(player);
	}

	@Override
	public void m_6211_() {
		container1.m_6211_();
		container2.m_6211_();
	}
}
