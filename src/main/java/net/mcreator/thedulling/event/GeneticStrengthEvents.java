/*
 * On the server, adds half the victim's m_21233_ value to the hurt amount when a living attacker
 * with the Genetic Strength effect strikes directly and GeneticCodeWorldData marks the victim's
 * UUID active.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.GeneticCodeWorldData;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GeneticStrengthEvents {
	private GeneticStrengthEvents() {
	}

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		if (!(event.getEntity().m_9236_() instanceof ServerLevel level))
			return;

		LivingEntity victim = event.getEntity();
		Entity src = event.getSource().m_7639_();
		Entity direct = event.getSource().m_7640_();

		if (!(src instanceof LivingEntity attacker))
			return;

		// Both source entities must be the same object; damage where they differ gets no bonus.
		if (direct != attacker)
			return;

		if (!attacker.m_21023_(ThedullingModMobEffects.GENETIC_STRENGTH.get()))
			return;

		if (!GeneticCodeWorldData.isActiveGlobal(level, victim.m_20148_()))
			return;

		// Example: a victim value of 40 and an incoming amount of 6 become 6 + 20 = 26.
		float bonus = (float) (victim.m_21233_() * 0.5);
		event.setAmount(event.getAmount() + bonus);
	}
}
