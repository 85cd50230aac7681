// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;

/**
 * The inherited doPostAttack has an empty body, so in this stub bane of arthropods never slows an
 * arthropod it hits, unlike Minecraft, where it adds a slowness effect.
 */
public class DamageEnchantment extends Enchantment {
	/** 0 = all (sharpness), 1 = undead (smite), 2 = arthropods (bane). */
	public final int f_44621_;

	public DamageEnchantment(Enchantment.Rarity rarity, int type, EquipmentSlot... slots) {
		super(rarity, EnchantmentCategory.WEAPON, slots);
		this.f_44621_ = type;
	}

	@Override
	public int m_6183_(int level) {
		return type0() ? 1 + (level - 1) * 11 : 5 + (level - 1) * 8;
	}

	@Override
	public int m_6175_(int level) {
		return m_6183_(level) + 20;
	}

	@Override
	public int m_6586_() {
		return 5;
	}

	private boolean type0() {
		return f_44621_ == 0;
	}

	@Override
	public float m_7335_(int level, MobType mobType) {
		if (f_44621_ == 0)
			return 1.0F + (float) Math.max(0, level - 1) * 0.5F;
		if (f_44621_ == 1 && mobType == MobType.f_21641_)
			return (float) level * 2.5F;
		if (f_44621_ == 2 && mobType == MobType.f_21642_)
			return (float) level * 2.5F;
		return 0.0F;
	}

	@Override
	public boolean m_5975_(Enchantment other) {
		return !(other instanceof DamageEnchantment);
	}

	@Override
	public boolean m_6081_(ItemStack stack) {
		return stack.m_41720_() instanceof AxeItem || super.m_6081_(stack);
	}
}
