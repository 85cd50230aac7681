package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Replaces the INFERNO effect as soon as it is added with InfernoHandler's own inferno, only on
 * the server.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class InfernoEffectBridgeEvents {

	private InfernoEffectBridgeEvents() {
	}

	@SubscribeEvent
	public static void onEffectAdded(MobEffectEvent.Added event) {
		LivingEntity entity = event.getEntity();
		MobEffectInstance effect = event.getEffectInstance();
		if (entity == null || effect == null)
			return;
		if (entity.level().isClientSide())
			return;
		if (effect.getEffect() != ThedullingModMobEffects.INFERNO.get())
			return;

		// Swap the vanilla-style effect for the handler-driven inferno with the same duration
		int duration = effect.getDuration();
		// Removing the effect in a queued server task, once it has been inserted, ends the vanilla
		// effect so only the handler version runs; a zero duration means nothing is reapplied.
		MinecraftServer server = entity.getServer();
		server.tell(new TickTask(server.getTickCount(), () -> entity.removeEffect((MobEffect) ThedullingModMobEffects.INFERNO.get())));
		if (duration > 0)
			InfernoHandler.applyInferno(entity, duration);
	}
}
