// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.world.item.ItemStack;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
	@Override
	public final ItemStack m_6115_(BlockSource source, ItemStack stack) {
		// No sound or animation, unlike Minecraft.
		return m_7498_(source, stack);
	}

	/** Drops one item in front (the stand-in: takes one from the stack). */
	protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
		stack.m_41774_(1);
		return stack;
	}

	protected ItemStack execute(BlockSource source, ItemStack stack) {
		return m_7498_(source, stack);
	}
}
