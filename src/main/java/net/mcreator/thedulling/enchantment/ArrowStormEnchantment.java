/*
 * Defines a one-level enchantment that mirrors the vanilla enchantment f_44959_. It applies to the
 * same items through both its category and its m_6081_ override, and it accepts whatever f_44959_
 * accepts except f_44959_ itself.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class ArrowStormEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_arrow_storm", item -> {
		return Enchantments.f_44959_.m_6081_(new ItemStack(item));
	});

	public ArrowStormEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
	}

	/**
	 * Ignores the level and returns 45, while m_6175_ returns 95; with m_6586_ at 1 only level 1
	 * arises.
	 */
	public int m_6183_(int pEnchantmentLevel) {
		return 45;
	}

	public int m_6175_(int pEnchantmentLevel) {
		return 95;
	}

	public int m_6586_() {
		return 1;
	}

	/**
	 * Delegates to f_44959_'s m_44695_ but first rules out f_44959_ itself, so that pairing is
	 * always reported incompatible.
	 */
	protected boolean m_5975_(Enchantment pOther) {
		return pOther != Enchantments.f_44959_ && Enchantments.f_44959_.m_44695_(pOther);
	}

	public boolean m_6081_(ItemStack pStack) {
		return Enchantments.f_44959_.m_6081_(pStack);
	}

	public boolean m_6592_() {
		return false;
	}

	public boolean m_6594_() {
		return false;
	}
}
