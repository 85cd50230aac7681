package net.mcreator.thedulling.util;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Tells ElderwoodToolEvents which held stacks double the experience of broken blocks: the mod's
 * own "elderwood_" digging tools and shears.
 */
public final class ElderwoodToolEffects {
	private ElderwoodToolEffects() {
	}

	public static boolean isElderwoodXpTool(ItemStack stack) {
		// Null and empty stacks are rejected before their item is looked at.
		if (stack == null || stack.m_41619_())
			return false;
		Item item = stack.m_41720_();
		if (!(item instanceof DiggerItem) && !(item instanceof ShearsItem))
			return false;
		return isElderwood(item);
	}

	/**
	 * Package-private so ElderwoodWeaponEffects shares the same name rule. An item with no
	 * registry key never matches.
	 */
	static boolean isElderwood(Item item) {
		ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
		// The namespace must be exactly "thedulling", so another mod's "elderwood_" items do not
		// count.
		return key != null && "thedulling".equals(key.m_135827_()) && key.m_135815_().startsWith("elderwood_");
	}
}
