/*
 * Defines a single-level, main-hand enchantment over the same items as f_44977_. It returns a flat
 * 4.0 from m_7335_ and refuses every DamageEnchantment.
 */
package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.DamageEnchantment;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class RazorSharpnessEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_razor_sharpness",
			item -> Enchantments.f_44977_.m_6081_(new ItemStack(item)));

	public RazorSharpnessEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
	}

	@Override
	public int m_6586_() {
		return 1;
	}

	@Override
	public float m_7335_(int level, MobType mobType) {
		// 4 * 1 is a constant 4.0, whatever the level or mob type.
		return (float) (4 * 1);
	}

	@Override
	protected boolean m_5975_(Enchantment other) {
		// The instanceof test refuses every DamageEnchantment subclass at once instead of naming
		// each one.
		return super.m_5975_(other) && !(other instanceof DamageEnchantment);
	}

	@Override
	public int m_6183_(int level) {
		// Level 1 gives 11, and m_6175_ gives 16.
		return 1 + level * 10;
	}

	@Override
	public int m_6175_(int level) {
		return 6 + level * 10;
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
