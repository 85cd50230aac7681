/*
 * Defines a very rare head-slot enchantment that fits any item Enchantments.f_44971_ fits and
 * cannot be combined with it.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class AbyssalAffinityEnchantment extends Enchantment {

	// Applicable to anything Respiration can be applied to.
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_abyssal_affinity",
			item -> Enchantments.f_44971_.m_6081_(new ItemStack(item)));

	public AbyssalAffinityEnchantment() {
		super(Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, new EquipmentSlot[]{EquipmentSlot.HEAD});
	}

	@Override
	public int m_6183_(int level) {
		// Grows by 10 per level: level 1 gives 11 here and 16 from the method below, so each level
		// spans 5.
		return 1 + (level) * 10;
	}

	@Override
	public int m_6175_(int level) {
		return 6 + (level) * 10;
	}

	@Override
	public boolean m_6592_() {
		return false;
	}

	@Override
	public boolean m_6594_() {
		return false;
	}

	@Override
	protected boolean m_5975_(Enchantment other) {
		// Incompatible with Respiration.
		return super.m_5975_(other) && other != Enchantments.f_44971_;
	}
}
