/*
 * Each server tick, raises a living entity's m_20146_ value to its m_6062_ value when its head
 * item has Hadal Respiration and either of the two entity checks is true. Any positive enchantment
 * level has the same effect.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HadalRespirationEvents {

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		LivingEntity ent = event.getEntity();
		if (ent.m_9236_().m_5776_())
			return;

		ItemStack helm = ent.m_6844_(EquipmentSlot.HEAD);
		if (helm.m_41619_())
			return;

		int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.HADAL_RESPIRATION.get(), helm);
		if (lvl <= 0)
			return;

		if (ent.m_5842_() || ent.m_20072_()) {
			int max = ent.m_6062_();
			// It writes only when the value is below max, so a full value is left alone. Example:
			// 150 with a max of 300 becomes 300 in one tick.
			if (ent.m_20146_() < max)
				ent.m_20301_(max);
		}
	}
}
