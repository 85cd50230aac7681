/*
 * Defines a single-level enchantment that borrows its item rule from Enchantments.f_44954_. The
 * category predicate and m_6081_ both ask f_44954_, while m_5975_ turns down f_44954_ and
 * otherwise returns f_44954_.m_44695_. The level-based methods ignore their argument and return 45
 * and 95.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class IrresistibleLureEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_irresistible_lure", item -> Enchantments.f_44954_.m_6081_(new ItemStack(item)));

	public IrresistibleLureEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
	}

	public int m_6183_(int level) {
		return 45;
	}

	public int m_6175_(int level) {
		return 95;
	}

	@Override
	public int m_6586_() {
		return 1;
	}

	@Override
	protected boolean m_5975_(Enchantment enchantment) {
		// f_44954_ is excluded explicitly, so the two never share an item whatever
		// f_44954_.m_44695_ would return for itself.
		return enchantment != Enchantments.f_44954_ && Enchantments.f_44954_.m_44695_(enchantment);
	}

	@Override
	public boolean m_6081_(ItemStack stack) {
		return Enchantments.f_44954_.m_6081_(stack);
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
