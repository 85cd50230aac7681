package net.mcreator.thedulling.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Applies to the same items as vanilla Flame. Arrows fired while holding a weapon with it
 * spawn a lightning bolt on first impact (see OlympianFlameHooks).
 */
public class OlympianFlameEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_olympian_flame",
			item -> Enchantments.f_44990_.m_6081_(new ItemStack(item)));

	/**
	 * Registered for every slot; the Flame-based item filter limits where it applies.
	 */
	public OlympianFlameEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
	}

	/**
	 * Fixed at 45 regardless of level; with one level the argument never varies.
	 */
	@Override
	public int m_6183_(int level) {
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
	 * Incompatible with vanilla Flame and with whatever Flame is incompatible with.
	 */
	@Override
	protected boolean m_5975_(Enchantment other) {
		// Flame is excluded explicitly in addition to Flame's own incompatibility list.
		return other != Enchantments.f_44990_ && Enchantments.f_44990_.m_44695_(other);
	}

	/**
	 * Delegates to Flame so the category filter and the item check cannot disagree.
	 */
	@Override
	public boolean m_6081_(ItemStack stack) {
		return Enchantments.f_44990_.m_6081_(stack);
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
