// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;

public class ItemUtils {
	public static ItemStack m_41817_(ItemStack emptyStack, Player player, ItemStack filledStack, boolean preventDuplicates) {
		boolean creative = player.m_150110_().f_35937_;
		if (preventDuplicates && creative) {
			if (!player.m_150109_().m_36063_(filledStack))
				player.m_150109_().m_36054_(filledStack);
			return emptyStack;
		}
		if (!creative)
			emptyStack.m_41774_(1);
		if (emptyStack.m_41619_())
			return filledStack;
		if (!player.m_150109_().m_36054_(filledStack))
			player.m_36176_(filledStack, false);
		return emptyStack;
	}

	public static ItemStack m_41813_(ItemStack emptyStack, Player player, ItemStack filledStack) {
		return m_41817_(emptyStack, player, filledStack, true);
	}
}
