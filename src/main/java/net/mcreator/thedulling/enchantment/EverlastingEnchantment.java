/*
 * Defines a one-level enchantment whose category follows Enchantments.f_44986_, with costs that
 * grow by 10 per level. It can be combined with anything the superclass allows except f_44986_.
 */
package net.mcreator.thedulling.enchantment;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class EverlastingEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_everlasting", item -> Enchantments.f_44986_.m_6081_(new ItemStack(item)));

	public EverlastingEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
	}

	@Override
	public int m_6586_() {
		return 1;
	}

	@Override
	public int m_6183_(int level) {
		// With the single level allowed by m_6586_, this yields 11, and the method below yields
		// 16.
		return 1 + level * 10;
	}

	@Override
	public int m_6175_(int level) {
		return 6 + level * 10;
	}

	@Override
	protected boolean m_5975_(Enchantment enchantment) {
		// List.of with one element makes this a plain exclusion of f_44986_, layered on top of the
		// superclass rule.
		return super.m_5975_(enchantment) && !List.of(Enchantments.f_44986_).contains(enchantment);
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
