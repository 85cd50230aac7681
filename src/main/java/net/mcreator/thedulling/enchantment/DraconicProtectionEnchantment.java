/*
 * Defines an enchantment for the head, chest, legs and feet slots whose item category follows
 * Enchantments.f_44966_. Its two level-based values grow by 10 per level. m_5975_ rules out four
 * vanilla enchantments plus this mod's ADAPTIVE_PROTECTION before falling back to the superclass
 * check.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class DraconicProtectionEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_draconic_protection", item -> Enchantments.f_44966_.m_6081_(new ItemStack(item)));

	public DraconicProtectionEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET});
	}

	public int m_6183_(int level) {
		// Level 1 gives 11 and level 3 gives 31; the paired method below adds 5 on top, giving 16
		// and 36.
		return 1 + level * 10;
	}

	public int m_6175_(int level) {
		return 6 + level * 10;
	}

	@Override
	protected boolean m_5975_(Enchantment enchantment) {
		if (enchantment == Enchantments.f_44966_ || enchantment == Enchantments.f_44965_ || enchantment == Enchantments.f_44968_ || enchantment == Enchantments.f_44969_)
			return false;
		// This is checked before super, so ADAPTIVE_PROTECTION is refused even if the superclass
		// rule would accept it.
		if (enchantment == ThedullingModEnchantments.ADAPTIVE_PROTECTION.get())
			return false;
		return super.m_5975_(enchantment);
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
