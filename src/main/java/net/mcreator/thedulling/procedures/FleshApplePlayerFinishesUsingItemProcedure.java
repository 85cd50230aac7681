/*
 * Works only on the server and only for a LivingEntity; any other entity, or a client-side call,
 * gets no effect.
 */
package net.mcreator.thedulling.procedures;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class FleshApplePlayerFinishesUsingItemProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// Raw flesh: the eater gets 30 seconds of hunger and 10 seconds of nausea.
		if (entity instanceof LivingEntity _entity && !_entity.m_9236_().m_5776_()) {
			// Both effects are added at amplifier 0, the effect's first level.
			_entity.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 600, 0));
			_entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0));
		}
	}
}
