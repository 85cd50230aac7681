/*
 * Server-side damage hook. When a player holding or wearing an item with the EVERLASTING
 * enchantment takes positive damage, a random roll can start an earth wave from
 * RodOfEarthWaveManager at the player's position. hasAnyEverlasting checks both hand stacks, then
 * each armor stack, and stops at the first one hasEverlasting accepts.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.mcreator.thedulling.world.RodOfEarthWaveManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EverlastingEvents {

	@SubscribeEvent
	public static void onLivingDamage(LivingDamageEvent event) {
		if (event.getEntity() == null) return;
		if (event.getEntity().m_9236_().m_5776_()) return;

		if (event.getAmount() <= 0.0F) return;

		if (!(event.getEntity() instanceof ServerPlayer sp)) return;

		if (!hasAnyEverlasting(sp)) return;

		// Each qualifying hit draws a fresh float from the player's random source and starts a
		// wave only when it is below 0.05F, so several quick hits each get their own chance.
		if (sp.m_217043_().m_188501_() < 0.05F) {
			ServerLevel sl = (ServerLevel) sp.m_9236_();
			RodOfEarthWaveManager.start(sl, sp, sp.m_20183_());
		}
	}

	private static boolean hasAnyEverlasting(ServerPlayer sp) {
		// HAND ONLY (main hand + off hand), plus armor (head/chest/legs/feet).
		if (hasEverlasting(sp.m_21205_())) return true;
		if (hasEverlasting(sp.m_21206_())) return true;

		for (ItemStack armor : sp.m_6168_()) {
			if (hasEverlasting(armor)) return true;
		}

		return false;
	}

	private static boolean hasEverlasting(ItemStack stack) {
		if (stack == null || stack.m_41619_()) return false;

		return EnchantmentHelper
				.m_44843_(
						ThedullingModEnchantments.EVERLASTING.get(),
						stack
				) > 0;
	}
}
