/*
 * Defines an enchantment restricted to the HEAD slot, with a category that follows
 * Enchantments.f_44970_. Its costs grow by 10 per level. It combines with whatever the superclass
 * allows except f_44970_.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class HadalRespirationEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_hadal_respiration", item -> Enchantments.f_44970_.m_6081_(new ItemStack(item)));

	public HadalRespirationEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, new EquipmentSlot[]{EquipmentSlot.HEAD});
	}

	public int m_6183_(int level) {
		// Level 1 gives 11 and level 2 gives 21; the method below adds 5 to each, giving 16 and
		// 26.
		return 1 + level * 10;
	}

	public int m_6175_(int level) {
		return 6 + level * 10;
	}

	@Override
	protected boolean m_5975_(Enchantment enchantment) {
		return super.m_5975_(enchantment) && enchantment != Enchantments.f_44970_;
	}

	@Override
	public boolean m_6592_() {
		return false;
	}

	@Override
	public boolean m_6594_() {
		return false;
	}
}
