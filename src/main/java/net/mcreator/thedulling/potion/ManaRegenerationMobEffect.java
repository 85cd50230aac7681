package net.mcreator.thedulling.potion;

import net.mcreator.thedulling.ManaPlayerData;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Gives a player one mana every 40 ticks at level 0, twice as often for each further level.
 */
public class ManaRegenerationMobEffect extends MobEffect {
	public ManaRegenerationMobEffect() {
		super(MobEffectCategory.BENEFICIAL, 0x6666FF);
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		if (entity instanceof Player player && !player.m_9236_().m_5776_())
			ManaPlayerData.giveMana(player, 1);
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// Halves the interval per level: 0 gives 40, 1 gives 20, 2 gives 10, 5 gives 1. From level
		// 6 the shift yields 0, which counts as every call and keeps % from dividing by zero.
		int interval = 40 >> amplifier;
		return interval <= 0 || duration % interval == 0;
	}
}
