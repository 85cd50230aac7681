package net.mcreator.thedulling.enchantment;

import java.util.Map;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;

public final class VolantPowerHooks {
	private VolantPowerHooks() {
	}

	private static final String TAG_BOOSTED = "thedulling_volant_power_boosted";
	/**
	 * Scales every velocity component, so a speed of 2.5 becomes 3.0.
	 */
	private static final double VELOCITY_MULTIPLIER = 1.20d; // +20%

	/**
	 * Applique +20% de vitesse "directe" sur une AbstractArrow tirée par une entité
	 * qui tient une arme avec Volant Power.
	 */
	public static void onAbstractArrowTick(AbstractArrow arrow) {
		// Server only
		if (arrow.m_9236_().m_5776_())
			return;

		// Not alive
		if (!arrow.m_6084_())
			return;

		// One-shot flag to avoid multiplicative buff
		CompoundTag data = arrow.getPersistentData();
		// The flag persists with the arrow, so reloading a world never boosts it a second time.
		if (data.m_128471_(TAG_BOOSTED))
			return;

		// Only affect arrows that are actually "flying" (not stuck in ground)
		if (arrow.m_36795_())
			return;

		// On ne veut appliquer que pendant les premiers ticks après le tir
		if (arrow.f_19797_ > 1)
			return;

		// Owner must be a living entity
		Entity owner = arrow.m_19749_();
		if (!(owner instanceof LivingEntity living))
			return;

		// Checks what the owner holds now, not the weapon that fired the arrow.
		if (!isHoldingVolantPowerWeapon(living))
			return;

		// Apply multiplier, once
		Vec3 motion = arrow.m_20184_();
		double speedSq = motion.m_82556_(); // length^2
		// A near-zero motion is flagged without scaling, so it is never retried on later ticks.
		if (speedSq <= 1.0e-7) {
			data.m_128379_(TAG_BOOSTED, true);
			return;
		}

		arrow.m_20256_(motion.m_82490_(VELOCITY_MULTIPLIER));
		data.m_128379_(TAG_BOOSTED, true);
	}

	/** Vérifie que l'entité tient en main une arme avec Volant Power */
	public static boolean isHoldingVolantPowerWeapon(LivingEntity living) {
		ItemStack main = living.m_21205_();
		ItemStack off = living.m_21206_();

		return hasVolantPower(main) || hasVolantPower(off);
	}

	public static boolean hasVolantPower(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return false;

		Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
		return ench.getOrDefault(ThedullingModEnchantments.VOLANT_POWER.get(), 0) > 0;
	}

	/**
	 * Applique directement le bonus de vitesse selon l'arme donnée, une seule fois.
	 */
	public static void applyDirectVelocityBonus(AbstractArrow arrow, ItemStack weaponStack) {
		// Same one-time boost as the tick hook, but driven by a given weapon stack instead of the
		// owner's hands; both share TAG_BOOSTED, so the boost applies at most once whichever runs
		// first.
		if (arrow == null || weaponStack == null || weaponStack.m_41619_())
			return;
		if (!hasVolantPower(weaponStack))
			return;

		CompoundTag data = arrow.getPersistentData();
		if (data.m_128471_(TAG_BOOSTED))
			return;

		Vec3 motion = arrow.m_20184_();
		if (motion.m_82556_() > 1.0e-7) {
			arrow.m_20256_(motion.m_82490_(VELOCITY_MULTIPLIER));
		}
		data.m_128379_(TAG_BOOSTED, true);
	}
}
