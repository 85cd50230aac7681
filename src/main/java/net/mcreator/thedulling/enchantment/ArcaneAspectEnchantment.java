/*
 * Defines a one-level rare enchantment for either hand, whose items are those that f_44981_
 * already applies to.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * A melee weapon enchantment; ArcaneAspectHandler clears the enchanted flag of a target it hits.
 */
public class ArcaneAspectEnchantment extends Enchantment {
	/**
	 * The test builds a fresh stack from each item and asks f_44981_ whether it can go on that
	 * stack.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_arcane_aspect", item -> Enchantments.f_44981_.m_6081_(new ItemStack(item)));

	public ArcaneAspectEnchantment() {
		super(Enchantment.Rarity.RARE, ENCHANTMENT_CATEGORY, new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
	}

	@Override
	public int m_6586_() {
		// One level only, so the enchantment has no stronger ranks.
		return 1;
	}
}
