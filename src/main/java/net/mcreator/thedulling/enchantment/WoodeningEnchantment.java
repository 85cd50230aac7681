/*
 * Defines an enchantment in the WEAPON category whose m_7677_ hook may drop one Items.f_41839_
 * item at the target. The drop happens only on the server side, and the chance grows with the
 * enchantment level. Both cost bounds scale linearly with level, and the enchantment refuses to
 * pair with Enchantments.f_44981_ on top of the base rule.
 */
package net.mcreator.thedulling.enchantment;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class WoodeningEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.WEAPON;

	public WoodeningEnchantment() {
		super(Enchantment.Rarity.UNCOMMON, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
	}

	@Override
	public int m_6183_(int pEnchantmentLevel) {
		// Both bounds grow by 10 per level and stay 5 apart. For example, level 1 gives 11 and 16,
		// and level 3 gives 31 and 36.
		return 1 + 10 * pEnchantmentLevel;
	}

	@Override
	public int m_6175_(int pEnchantmentLevel) {
		return 6 + 10 * pEnchantmentLevel;
	}

	@Override
	public int m_6586_() {
		return 3;
	}

	@Override
	protected boolean m_5975_(Enchantment other) {
		// The list holds a single entry, so Enchantments.f_44981_ is the only extra exclusion
		// beyond what super.m_5975_ already refuses.
		return super.m_5975_(other) && !List.of(Enchantments.f_44981_).contains(other);
	}

	@Override
	public boolean m_6591_() {
		return false;
	}

	@Override
	public boolean m_6592_() {
		return true;
	}

	@Override
	public boolean m_6594_() {
		return true;
	}

	@Override
	public void m_7677_(LivingEntity pAttacker, Entity pTarget, int pLevel) {
		Level level = pAttacker.m_9236_();
		// The ServerLevel cast below relies on f_46443_ being false. A null target or a level of 0
		// or below skips the drop.
		if (!level.f_46443_ && pTarget != null && pLevel > 0) {
			RandomSource random = pAttacker.m_217043_();
			// The chance grows by 0.05 per level: level 1 gives 0.05 and level 3 gives 0.15. A
			// roll from the attacker's RandomSource that falls below this value spawns exactly one
			// item.
			float chance = 0.05F * (float) pLevel;
			if (random.m_188501_() < chance) {
				ServerLevel sl = (ServerLevel) level;
				ItemStack plank = new ItemStack(Items.f_41839_);
				// The item is spawned half a block above the target's base position.
				ItemEntity ie = new ItemEntity(sl, pTarget.m_20185_(), pTarget.m_20186_() + 0.5D,
						pTarget.m_20189_(), plank);
				ie.m_32060_(); // Empêche le ramassage immédiat
				sl.m_7967_(ie);
			}
		}
		// The superclass hook runs whether or not an item was dropped.
		super.m_7677_(pAttacker, pTarget, pLevel);
	}
}
