/*
 * Defines a one-level enchantment whose category follows Enchantments.f_44981_, plus a nested
 * Forge-bus subscriber that gives it its combat effect. On each LivingHurtEvent the subscriber
 * finds the living attacker behind the damage source and reads this enchantment's level from the
 * attacker's m_21205_ stack. If that level is positive, it passes the hurt entity to
 * InfernoHandler.applyInferno with a fixed 80. The level only gates the effect.
 */
package net.mcreator.thedulling.enchantment;

import java.util.List;

import net.mcreator.thedulling.event.InfernoHandler;
import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class InfernalAspectEnchantment extends Enchantment {
	private static final EnchantmentCategory ENCHANTMENT_CATEGORY = EnchantmentCategory.create("thedulling_infernal_aspect", item -> Enchantments.f_44981_.m_6081_(new ItemStack(item)));

	public InfernalAspectEnchantment() {
		super(Enchantment.Rarity.VERY_RARE, ENCHANTMENT_CATEGORY, EquipmentSlot.values());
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
	protected boolean m_5975_(Enchantment enchantment) {
		return super.m_5975_(enchantment) && !List.of(Enchantments.f_44981_).contains(enchantment);
	}

	@Override
	public boolean m_6592_() {
		return false;
	}

	@Override
	public boolean m_6594_() {
		return false;
	}

	/**
	 * Registration on the FORGE bus under modid thedulling is what makes onLivingHurt run.
	 */
	@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static class Events {
		@SubscribeEvent
		public static void onLivingHurt(LivingHurtEvent event) {
			if (event.getEntity() == null || event.getSource() == null)
				return;

			// The effect is applied only where m_5776_ is false for the victim's level.
			if (event.getEntity().m_9236_().m_5776_())
				return;

			if (!(event.getSource().m_7639_() instanceof LivingEntity attacker))
				return;

			// Only direct melee hits, not projectiles fired by the attacker
			if (event.getSource().m_7640_() != attacker)
				return;

			// Only the m_21205_ stack is checked; an enchanted item in any other slot has no
			// effect.
			ItemStack weapon = attacker.m_21205_();
			if (weapon.m_41619_())
				return;

			int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.INFERNAL_ASPECT.get(), weapon);
			if (lvl <= 0)
				return;

			// 80 is passed regardless of lvl, so level 1 and any higher stored level give the same
			// result.
			InfernoHandler.applyInferno(event.getEntity(), 80);
		}
	}
}
