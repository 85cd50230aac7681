package net.mcreator.thedulling.procedures;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Contact with the dullgel block. Null and non-living entities are ignored, and the amplifier 1 is
 * one level above the base level 0.
 */
public class DullgelMobplayerCollidesBlockProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// The gel clings: a living entity inside it is slowed for 3 seconds, renewed every tick
		// while it stays in.
		if (entity instanceof LivingEntity _entity && !_entity.m_9236_().m_5776_())
			_entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
	}
}
