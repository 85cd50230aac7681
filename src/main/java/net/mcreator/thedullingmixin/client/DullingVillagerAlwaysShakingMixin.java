package net.mcreator.thedullingmixin.client;

import net.mcreator.thedulling.InfectionClientState;
import net.mcreator.thedulling.InfectionStateData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes villagers always render as "shaking" when the dulling is active.
 * This mixin hooks LivingEntityRenderer#isShaking to return a forced
 * visual shaking state for villagers while the infection is active.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class DullingVillagerAlwaysShakingMixin {

	@Inject(method = "isShaking(Lnet/minecraft/world/entity/LivingEntity;)Z", at = @At("HEAD"), cancellable = true)
	private void thedulling$forceVillagerShake(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
		// Non-villagers return without touching cir, so the vanilla isShaking result stands.
		if (!(entity instanceof Villager)) {
			return;
		}
		if (isInfectionActiveClient()) {
			// Only forces true; when the infection is inactive, villagers keep their vanilla
			// shaking result.
			cir.setReturnValue(true);
		}
	}

	// Prefers the integrated server's overworld state; falls back to the client-synced state.
	private static boolean isInfectionActiveClient() {
		Minecraft mc = Minecraft.m_91087_();
		if (mc == null) {
			return false;
		}
		// The server lookup runs on the render thread, so any Throwable is swallowed and the code
		// falls through to the client flag instead of crashing rendering.
		try {
			MinecraftServer srv = mc.m_91092_();
			if (srv != null) {
				ServerLevel overworld = srv.m_129880_(Level.f_46428_);
				if (overworld != null) {
					return InfectionStateData.isInfectionActive(overworld);
				}
			}
		} catch (Throwable ignored) {
		}
		// Reached when there is no integrated server, when its overworld is null, or when the
		// server lookup throws, so remote multiplayer clients rely on the synced flag.
		return InfectionClientState.isActive();
	}
}
