/*
 * Defines an enchantment for the feet slot that accepts the same items as f_44967_ and cannot be
 * combined with it. Its level-dependent numbers rise by ten per level.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class PhoenixFallingEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_phoenix_falling",
			item -> Enchantments.f_44967_.m_6081_(new ItemStack(item)));

	public PhoenixFallingEnchantment() {
		// FEET is the only slot listed, so equipment in other slots is not considered.
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, new EquipmentSlot[]{EquipmentSlot.FEET});
	}

	@Override
	public int m_6183_(int level) {
		// Level 1 gives 11 and level 2 gives 21; m_6175_ adds 5 to each.
		return 1 + level * 10;
	}

	@Override
	public int m_6175_(int level) {
		return 6 + level * 10;
	}

	@Override
	protected boolean m_5975_(Enchantment other) {
		// Keeps every exclusion from the base check and adds f_44967_.
		return super.m_5975_(other) && other != Enchantments.f_44967_;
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
