/*
 * Gives callers stack checks for this mod's two fishing enchantments, IRRESISTIBLE_LURE and
 * LUCK_OF_THE_SEVEN_SEAS. Each has-method accepts only a non-empty stack whose item is a
 * FishingRodItem with that enchantment above level 0. Each getHeld method runs that check on a
 * player's m_21205_ stack and then on the m_21206_ stack. isAttractedAquatic classifies mobs by
 * type alone, with no enchantment involved.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Turtle;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.frog.Tadpole;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class FishingAncientHooks {
	private FishingAncientHooks() {}

	public static boolean hasIrresistibleLure(ItemStack fishingRod) {
		// Null or m_41619_ stacks short-circuit to false before the item is inspected, so callers
		// may pass whatever a slot holds.
		if (fishingRod == null || fishingRod.m_41619_())
			return false;
		if (!(fishingRod.m_41720_() instanceof FishingRodItem))
			return false;
		// getOrDefault with 0 treats an absent enchantment as level 0, so any stored level of 1 or
		// more counts.
		return EnchantmentHelper.m_44831_(fishingRod).getOrDefault(ThedullingModEnchantments.IRRESISTIBLE_LURE.get(), 0) > 0;
	}

	public static boolean hasLuckOfTheSevenSeas(ItemStack fishingRod) {
		if (fishingRod == null || fishingRod.m_41619_())
			return false;
		if (!(fishingRod.m_41720_() instanceof FishingRodItem))
			return false;
		return EnchantmentHelper.m_44831_(fishingRod).getOrDefault(ThedullingModEnchantments.LUCK_OF_THE_SEVEN_SEAS.get(), 0) > 0;
	}

	public static ItemStack getHeldIrresistibleLureRod(Player player) {
		if (player == null)
			return ItemStack.f_41583_;

		// The order matters: when both stacks qualify, the m_21205_ stack is returned and the
		// other is never examined.
		ItemStack fishingRod = player.m_21205_();
		if (FishingAncientHooks.hasIrresistibleLure(fishingRod))
			return fishingRod;

		fishingRod = player.m_21206_();
		if (FishingAncientHooks.hasIrresistibleLure(fishingRod))
			return fishingRod;

		// A miss returns ItemStack.f_41583_ rather than null, so callers can test the result
		// without a null check.
		return ItemStack.f_41583_;
	}

	public static ItemStack getHeldLuckOfTheSevenSeasRod(Player player) {
		if (player == null)
			return ItemStack.f_41583_;

		ItemStack fishingRod = player.m_21205_();
		if (FishingAncientHooks.hasLuckOfTheSevenSeas(fishingRod))
			return fishingRod;

		fishingRod = player.m_21206_();
		if (FishingAncientHooks.hasLuckOfTheSevenSeas(fishingRod))
			return fishingRod;

		return ItemStack.f_41583_;
	}

	public static boolean isAttractedAquatic(Mob mob) {
		// instanceof also matches any subclass of these four types.
		return mob instanceof WaterAnimal || mob instanceof Turtle || mob instanceof Axolotl || mob instanceof Tadpole;
	}
}
