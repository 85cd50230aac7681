/*
 * Defines a one-level enchantment for items the vanilla enchantment f_44972_ accepts, valid in
 * every equipment slot and refusing f_44972_ itself.
 */
package net.mcreator.thedulling.enchantment;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class DemonicReflectionEnchantment extends Enchantment {
	
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_demonic_reflection", item -> {
		// Applicability follows f_44972_'s m_6081_ answer for a fresh one-item stack.
		return Enchantments.f_44972_.m_6081_(new ItemStack(item));
	});

	public DemonicReflectionEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
	}

	public int m_6586_() {
		return 1;
	}

	/**
	 * With m_6586_ at 1, only level 1 arises, giving 11 here and 16 from m_6175_.
	 */
	public int m_6183_(int pEnchantmentLevel) {
		return 1 + pEnchantmentLevel * 10;
	}

	public int m_6175_(int pEnchantmentLevel) {
		return 6 + pEnchantmentLevel * 10;
	}

	protected boolean m_5975_(Enchantment pOther) {
		// f_44972_ is ruled out on top of the superclass check.
		return super.m_5975_(pOther) && !List.of(Enchantments.f_44972_).contains(pOther);
	}

	public boolean m_6592_() {
		return false;
	}

	public boolean m_6594_() {
		return false;
	}
}
