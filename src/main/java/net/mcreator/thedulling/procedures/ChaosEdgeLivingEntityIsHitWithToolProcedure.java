/*
 * On a hit with this tool, there is a one-in-four chance to give the struck living entity Chaos
 * Distortion for 100 ticks at amplifier 0.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class ChaosEdgeLivingEntityIsHitWithToolProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// Math.random() returns values in [0, 1), so only values above 0.75 pass, about 25% of
		// hits.
		if (Math.random() > 0.75) {
			if (entity instanceof LivingEntity _entity && !_entity.m_9236_().m_5776_())
				_entity.m_7292_(new MobEffectInstance((MobEffect) ThedullingModMobEffects.CHAOS_DISTORTION.get(), 100, 0, true, true));
		}
	}
}
