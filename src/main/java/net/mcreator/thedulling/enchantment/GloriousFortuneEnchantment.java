/*
 * Defines a one-level enchantment that mirrors Enchantments.f_44987_ for eligibility. The category
 * predicate and m_6081_ both delegate to f_44987_, while m_5975_ refuses f_44987_ and otherwise
 * returns f_44987_.m_44695_. The level-based methods return 45 and 95 whatever level they get.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class GloriousFortuneEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_glorious_fortune", item -> Enchantments.f_44987_.m_6081_(new ItemStack(item)));

	public GloriousFortuneEnchantment() {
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
		// The explicit inequality excludes f_44987_ no matter what f_44987_.m_44695_ would answer
		// for itself.
		return enchantment != Enchantments.f_44987_ && Enchantments.f_44987_.m_44695_(enchantment);
	}

	@Override
	public boolean m_6081_(ItemStack stack) {
		return Enchantments.f_44987_.m_6081_(stack);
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
