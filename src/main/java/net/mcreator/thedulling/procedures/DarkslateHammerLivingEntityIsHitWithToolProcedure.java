/*
 * On every hit with this tool, gives the struck living entity Armor Crush for 200 ticks at
 * amplifier 0, on the server side only.
 */
package net.mcreator.thedulling.procedures;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DarkslateHammerLivingEntityIsHitWithToolProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		if (entity instanceof LivingEntity _entity && !_entity.m_9236_().m_5776_())
			_entity.m_7292_(new MobEffectInstance((MobEffect) ThedullingModMobEffects.ARMOR_CRUSH.get(), 200, 0, true, true));
	}
}
