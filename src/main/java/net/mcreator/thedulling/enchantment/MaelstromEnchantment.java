package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Follows vanilla Riptide:
 * - Same enchantable items as Riptide
 * - Same compatibility as Riptide
 */
public class MaelstromEnchantment extends Enchantment {
	// Enchantable items match vanilla Riptide
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_maelstrom",
			item -> Enchantments.f_44957_.m_6081_(new ItemStack(item)));

	/**
	 * Registered for every equipment slot, as Riptide's item filter alone decides what can carry
	 * it.
	 */
	public MaelstromEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
	}

	/**
	 * Returns the fixed value 45 at every level; the single-level cap makes the level argument
	 * irrelevant.
	 */
	@Override
	public int m_6183_(int level) {
		return 45;
	}

	/**
	 * Fixed at 95, so the 45 to 95 window is the same for any level.
	 */
	@Override
	public int m_6175_(int level) {
		return 95;
	}

	@Override
	public int m_6586_() {
		return 1;
	}

	/**
	 * Incompatible with Riptide itself and with whatever Riptide is incompatible with.
	 */
	@Override
	protected boolean m_5975_(Enchantment other) {
		// Riptide is excluded explicitly because its own check against itself is not relied on
		// here.
		return other != Enchantments.f_44957_ && Enchantments.f_44957_.m_44695_(other);
	}

	
	/**
	 * Delegates to Riptide so anvil and table checks agree with the category filter above.
	 */
	@Override
	public boolean m_6081_(ItemStack stack) {
		return Enchantments.f_44957_.m_6081_(stack);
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
