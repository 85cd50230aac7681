package net.mcreator.thedulling.potion;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The vampirism harvest of the Dulling: whoever has it heals a tenth of its max health, more at
 * higher levels, when it kills something.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VampirismMobEffect extends MobEffect {
	private static final float HEAL_FRACTION = 0.1f;

	public VampirismMobEffect() {
		super(MobEffectCategory.BENEFICIAL, 0x8A0303);
	}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		if (event.getEntity().m_9236_().m_5776_())
			return;
		// A self-kill heals nothing, and neither does a killer that fails m_6084_.
		if (!(event.getSource().m_7639_() instanceof LivingEntity killer) || killer == event.getEntity() || !killer.m_6084_())
			return;
		var effect = killer.m_21124_(ThedullingModMobEffects.VAMPIRISM.get());
		if (effect == null)
			return;
		// The heal grows by one tenth per level: a value of 20 from m_21233_ gives 2 at amplifier
		// 0 and 6 at amplifier 2.
		killer.m_5634_(killer.m_21233_() * HEAL_FRACTION * (effect.m_19564_() + 1));
	}
}
