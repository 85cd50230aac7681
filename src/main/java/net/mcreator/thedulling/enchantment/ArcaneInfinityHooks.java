/*
 * Decides whether a shot keeps its ammunition when the bow carries ARCANE_INFINITY.
 * hasArcaneInfinity reads the bow's enchantment levels. shouldPreserveAmmo builds on it: it
 * refuses non-player shooters, bows without the enchantment, and absent or non-arrow ammo.
 * Otherwise it returns a sure keep or a random one.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class ArcaneInfinityHooks {
	private ArcaneInfinityHooks() {
	}

	/**
	 * Returns false for a null stack or one that passes m_41619_. Otherwise it is true when the
	 * level stored for ARCANE_INFINITY is above zero, and an absent entry counts as level 0.
	 */
	public static boolean hasArcaneInfinity(ItemStack bowStack) {
		if (bowStack == null || bowStack.m_41619_()) {
			return false;
		}
		return EnchantmentHelper.m_44831_(bowStack).getOrDefault(ThedullingModEnchantments.ARCANE_INFINITY.get(), 0) > 0;
	}

	public static boolean shouldPreserveAmmo(ItemStack bowStack, ItemStack ammoStack, LivingEntity shooter) {
		if (!(shooter instanceof Player player)) {
			return false;
		}
		if (!hasArcaneInfinity(bowStack)) {
			return false;
		}
		if (ammoStack == null || ammoStack.m_41619_()) {
			return false;
		}
		if (!(ammoStack.m_41720_() instanceof ArrowItem arrowItem)) {
			return false;
		}
		// Ammo matching Items.f_42412_ is always kept, before any other test.
		if (ammoStack.m_150930_(Items.f_42412_)) {
			return true;
		}
		// The arrow item's own isInfinite answer, given this bow and player, also keeps the ammo.
		if (arrowItem.isInfinite(ammoStack, bowStack, player)) {
			return true;
		}
		// Other arrows are kept with a 20% chance
		return shooter.m_217043_().m_188501_() < 0.2F;
	}
}
