/*
 * Halves positive damage taken by a LivingEntity that has the SHADOW_SHELL effect while the
 * brightness at its block position is below 7.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ShadowShellDamageHandler {

	private ShadowShellDamageHandler() {
	}

	@SubscribeEvent
	public static void onLivingDamage(LivingDamageEvent event) {
		LivingEntity entity = event.getEntity();

		if (entity == null) {
			return;
		}
		if (!entity.m_21023_(ThedullingModMobEffects.SHADOW_SHELL.get())) {
			return;
		}

		Level level = entity.m_9236_();
		BlockPos pos = entity.m_20183_();
		// At brightness 6, 8 damage becomes 4; at 7 or more the amount stays unchanged, and zero
		// or negative amounts are never altered.
		int brightness = level.m_46803_(pos);

		// Halve incoming damage while standing in darkness
		if (brightness < 7) {
			float amt = event.getAmount();

			if (amt > 0.0f) {
				event.setAmount(amt * 0.5f);
			}
		}
	}
}
