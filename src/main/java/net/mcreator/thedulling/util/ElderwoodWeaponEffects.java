package net.mcreator.thedulling.util;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;

/**
 * Tells ElderwoodWeaponEvents which held stacks raise the experience of mob kills: the mod's own
 * "elderwood_" swords and axes.
 */
public final class ElderwoodWeaponEffects {
	private ElderwoodWeaponEffects() {
	}

	public static boolean isElderwoodWeapon(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return false;
		Item item = stack.m_41720_();
		// Only swords and axes pass. Other "elderwood_" tools fail here even with the right name.
		if (!(item instanceof SwordItem) && !(item instanceof AxeItem))
			return false;
		return ElderwoodToolEffects.isElderwood(item);
	}
}
