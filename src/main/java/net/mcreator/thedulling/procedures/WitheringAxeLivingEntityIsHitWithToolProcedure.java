package net.mcreator.thedulling.procedures;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class WitheringAxeLivingEntityIsHitWithToolProcedure {
	/**
	 * A null or non-living entity is ignored. Amplifier 1 is one level above the base level 0.
	 */
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// Every hit withers the target for 100 ticks (5 seconds) at amplifier 1; the effect is not
		// added on the client.
		if (entity instanceof LivingEntity _entity && !_entity.m_9236_().m_5776_())
			_entity.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 1));
	}
}
