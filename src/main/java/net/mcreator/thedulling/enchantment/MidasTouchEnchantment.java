/*
 * Defines a single-level enchantment that accepts the same items as f_44982_ and cannot sit
 * alongside it, plus two Forge event handlers that act only when the wielder's main-hand stack
 * carries it. When looting is computed and the attacker is also the damage source's m_7640_
 * entity, the handler raises the looting level to at least 5. When a death's m_7640_ entity is a
 * player, the other handler gives that player a 30-second effect.
 */
package net.mcreator.thedulling.enchantment;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class MidasTouchEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_midas_touch",
			item -> Enchantments.f_44982_.m_6081_(new ItemStack(item)));

	public MidasTouchEnchantment() {
		// Takes the first six EquipmentSlot constants by index, so the set follows the enum's
		// declaration order.
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, new EquipmentSlot[]{EquipmentSlot.values()[0], EquipmentSlot.values()[1], EquipmentSlot.values()[2], EquipmentSlot.values()[3], EquipmentSlot.values()[4], EquipmentSlot.values()[5]});
	}

	@Override
	public int m_6586_() {
		return 1;
	}

	@Override
	public int m_6183_(int level) {
		return 1 + level * 10;
	}

	@Override
	public int m_6175_(int level) {
		return 6 + level * 10;
	}

	@Override
	protected boolean m_5975_(Enchantment other) {
		// Keeps the base check and also rejects f_44982_; the one-element List.of works as a plain
		// inequality test.
		return super.m_5975_(other) && List.of(Enchantments.f_44982_).contains(other) == false;
	}

	@Override
	public boolean m_6592_() {
		return false;
	}

	@Override
	public boolean m_6594_() {
		return false;
	}

	@Mod.EventBusSubscriber
	public static class Events {
		@SubscribeEvent
		public static void onLootingLevel(LootingLevelEvent event) {
			if ((event == null) || (event.getDamageSource() == null))
				return;

			Entity attackerEnt = event.getDamageSource().m_7639_();
			Entity directEnt = event.getDamageSource().m_7640_();

			if (attackerEnt instanceof LivingEntity attacker) {
				// If the direct entity differs from the attacker, the handler returns without a
				// boost, so damage delivered through another entity never raises looting.
				if (directEnt != attackerEnt)
					return;

				ItemStack weapon = attacker.m_21205_();
				if (weapon.m_41619_())
					return;

				int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.MIDAS_TOUCH.get(), weapon);
				if (lvl <= 0)
					return;

				// Only ever raises the value: 3 becomes 5, while 7 stays 7.
				if (event.getLootingLevel() < 5) {
					event.setLootingLevel(5);
				}
			}
		}

		@SubscribeEvent
		public static void onLivingDeath(LivingDeathEvent event) {
			if ((event.getEntity() == null) || (event.getSource() == null))
				return;

			// Only m_7640_ is checked, so unlike onLootingLevel it does not compare the player
			// with m_7639_.
			if (event.getSource().m_7640_() instanceof Player player) {
				ItemStack weapon = player.m_21205_();
				if (weapon.m_41619_())
					return;

				int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.MIDAS_TOUCH.get(), weapon);
				if (lvl <= 0)
					return;

				// 20 * 30 = 600 ticks, which is 30 seconds at 20 ticks per second; amplifier 1 is
				// the second effect tier.
				player.m_7292_(new MobEffectInstance(MobEffects.f_19621_, 20 * 30, 1, false, true, true));
			}
		}
	}
}
