/*
 * At the end of each server-side player tick, a player in the mana_springs biome who passes either
 * of two water checks is given Mana Regeneration at amplifier 0 for 800 ticks. The effect is
 * reapplied only when it is missing, has 220 ticks or fewer left, or has a different amplifier.
 * This tops it up instead of resetting it every tick.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ManaSpringsManaRegenEvent {
	private static final ResourceKey<Biome> MANA_SPRINGS_BIOME = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("thedulling", "mana_springs"));

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;

		Player player = event.player;
		if (player == null || player.m_9236_().m_5776_())
			return;

		boolean inManaSprings = player.m_9236_().m_204166_(player.m_20183_()).m_203565_(MANA_SPRINGS_BIOME);
		if (!inManaSprings)
			return;

		boolean inWater = player.m_20069_() || player.m_5842_();
		if (!inWater)
			return;

		MobEffectInstance current = player.m_21124_(ThedullingModMobEffects.MANA_REGENERATION.get());
		// Example: with 500 ticks left nothing happens, while at 220 it is replaced by a fresh
		// 800. Any amplifier other than 0, including a stronger one, is replaced by amplifier 0.
		if (current == null || current.m_19557_() <= 220 || current.m_19564_() != 0)
			player.m_7292_(new MobEffectInstance(ThedullingModMobEffects.MANA_REGENERATION.get(), 800, 0, false, true, true));
	}
}
