/*
 * Defines a single-level, main-hand enchantment over the same items as f_44978_. It returns no
 * value from m_7335_ and excludes four enchantments, including this mod's SCOURGE_OF_ARACHNE.
 */
package net.mcreator.thedulling.enchantment;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class RadiantSmiteEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_radiant_smite",
			item -> Enchantments.f_44978_.m_6081_(new ItemStack(item)));

	public RadiantSmiteEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
	}

	@Override
	public int m_6586_() {
		return 1;
	}

	@Override
	protected boolean m_5975_(Enchantment other) {
		// Rejects f_44979_, f_44977_, f_44978_ and SCOURGE_OF_ARACHNE on top of the base check;
		// SCOURGE_OF_ARACHNE is resolved from its registry object on each call, so it must already
		// be registered.
		return super.m_5975_(other) && List.of(Enchantments.f_44979_, Enchantments.f_44977_, Enchantments.f_44978_, ThedullingModEnchantments.SCOURGE_OF_ARACHNE.get()).contains(other) == false;
	}

	@Override
	public float m_7335_(int level, MobType mobType) {
		// Returns 0 for every level and mob type.
		return (float) 0;
	}

	@Override
	public int m_6183_(int level) {
		// Level 1 gives 11, the only value used with a single level.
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
