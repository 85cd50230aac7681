package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

/**
 * Maelstrom = Riptide with a per-weapon cooldown.
 *
 * - Cooldown is stored on the WEAPON's NBT (ItemStack tag), not a player.
 * - Cooldown persists (save/quit/restart).
 */
public final class MaelstromHooks {
	/**
	 * NBT key holding the absolute game time at which the dash becomes usable again.
	 */
	private static final String DRY_DASH_COOLDOWN_UNTIL_TAG = "thedulling_maelstrom_dry_dash_until";
	/**
	 * Cooldown length in ticks: 80 ticks is 4 seconds at 20 ticks per second.
	 */
	private static final long DRY_DASH_COOLDOWN_TICKS = 80;

	private MaelstromHooks() {
	}

	/**
	 * Null and empty stacks are rejected first, so callers may pass an empty hand.
	 */
	public static boolean hasMaelstrom(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return false;
		return EnchantmentHelper.m_44831_(stack).getOrDefault(ThedullingModEnchantments.MAELSTROM.get(), 0) > 0;
	}

	/**
	 * Returns true if the weapon has Maelstrom and its dash cooldown has expired.
	 */
	public static boolean canUseDryDashNow(ItemStack stack, Level level) {
		if (stack == null || stack.m_41619_() || level == null)
			return false;
		if (!hasMaelstrom(stack))
			return false;

		// Uses level game time rather than wall time, so the cooldown stays comparable across save
		// and reload.
		long now = level.m_46467_();
		// A missing tag reads as 0, so a never-used weapon is ready at once.
		long until = stack.m_41784_().m_128454_(DRY_DASH_COOLDOWN_UNTIL_TAG);

		return now >= until;
	}

	/**
	 * Starts the dash cooldown on the weapon.
	 */
	public static void consumeDryDash(ItemStack stack, Level level) {
		if (stack == null || stack.m_41619_() || level == null)
			return;
		if (!hasMaelstrom(stack))
			return;
		// Stores an absolute deadline: used at time 1000, the dash is ready again at 1080. A
		// weapon without Maelstrom is left untagged.
		stack.m_41784_().m_128356_(DRY_DASH_COOLDOWN_UNTIL_TAG, level.m_46467_() + DRY_DASH_COOLDOWN_TICKS);
	}
}
