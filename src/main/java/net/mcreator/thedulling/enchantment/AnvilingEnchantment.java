/*
 * Defines a two-level weapon enchantment whose post-attack hook puts the mod's anvil curse effect
 * on living targets, with the enchantment level setting the effect's amplifier.
 */
package net.mcreator.thedulling.enchantment;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class AnvilingEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.WEAPON;

	public AnvilingEnchantment() {
		super(Rarity.UNCOMMON, ENCHANTMENT_CATEGORY, new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
	}

	// Enchantment table power curve
	@Override
	public int m_6183_(int level) {
		return 1 + (level) * 10;
	}

	@Override
	public int m_6175_(int level) {
		return 6 + (level) * 10;
	}

	@Override
	public int m_6586_() {
		return 2;
	}

	@Override
	public void m_7677_(LivingEntity attacker, Entity target, int level) {
		super.m_7677_(attacker, target, level);
		// Non-living targets get nothing, and the pattern also binds victim for the effect call
		// below.
		if (!(target instanceof LivingEntity victim))
			return;
		// Client-side calls return early, so the effect is added only on the server side.
		if (attacker.m_9236_().f_46443_)
			return;
		// This enchant does nothing unless the curse effect is present.
		if (ThedullingModMobEffects.ANVIL_CURSE.get() == null)
			return;

		// Amp = enchant level - 1 (1 -> amp 0, 2 -> amp 1). Fixed 5 s duration.
		int amplifier = Math.max(0, level - 1);
		// 100 ticks is the 5 seconds noted above, at 20 ticks per second.
		int duration = 100;

		// The trailing flags make the effect non-ambient, with visible particles and a shown icon.
		victim.m_7292_(new MobEffectInstance(
			(MobEffect) ThedullingModMobEffects.ANVIL_CURSE.get(),
			duration,
			amplifier,
			false,
			true,
			true
		));
	}

	@Override
	protected boolean m_5975_(Enchantment other) {
		// Normal vanilla-style rule: it doesn't conflict by default.
		return super.m_5975_(other);
	}
}
