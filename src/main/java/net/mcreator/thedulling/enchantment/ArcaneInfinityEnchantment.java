/*
 * Defines a single-level, very rare enchantment for any slot that follows Enchantments.f_44952_:
 * it fits the same items and conflicts with that enchantment and with anything it conflicts with.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class ArcaneInfinityEnchantment extends Enchantment {

	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_arcane_infinity",
			item -> Enchantments.f_44952_.m_6081_(new ItemStack(item)));

	public ArcaneInfinityEnchantment() {
		super(Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
	}

	@Override
	public int m_6183_(int level) {
		// The cost is fixed whatever the level: 45 here and 95 below, giving one window for the
		// only level.
		return 45;
	}

	@Override
	public int m_6175_(int level) {
		return 95;
	}

	@Override
	public int m_6586_() {
		return 1;
	}

	/**
	 * Returns false for f_44952_ itself and otherwise uses that enchantment's own compatibility
	 * rule, so this exclusion list always matches its list.
	 */
	@Override
	protected boolean m_5975_(Enchantment enchantment) {
		// Conflicts with Infinity itself and with whatever Infinity conflicts with.
		return enchantment != Enchantments.f_44952_ && Enchantments.f_44952_.m_44695_(enchantment);
	}

	@Override
	public boolean m_6081_(ItemStack stack) {
		// Applicable to any item Infinity can be applied to.
		return Enchantments.f_44952_.m_6081_(stack);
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
