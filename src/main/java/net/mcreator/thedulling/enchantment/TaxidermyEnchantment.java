package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * A melee weapon enchantment; TaxidermyEvents may drop an ilk item holding what it kills.
 */
public class TaxidermyEnchantment extends Enchantment {
	/**
	 * Items qualify exactly when f_44982_ applies to them.
	 */
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_taxidermy", item -> Enchantments.f_44982_.m_6081_(new ItemStack(item)));

	public TaxidermyEnchantment() {
		// Main hand only.
		super(Enchantment.Rarity.RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.MAINHAND);
	}

	/**
	 * Only one level exists.
	 */
	@Override
	public int m_6586_() {
		return 1;
	}
}
