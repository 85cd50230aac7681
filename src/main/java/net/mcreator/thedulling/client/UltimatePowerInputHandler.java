/*
 * Samples, each client tick, whether the player holds the rod of ultimate power with the key read
 * into attackDown pressed. It sends the server one packet with true when the press starts and one
 * with false when it ends. wasAttackDown keeps the previous tick's result, so only changes are
 * sent.
 */
package net.mcreator.thedulling.client;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.network.UltimatePowerCastC2SPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class UltimatePowerInputHandler {
	private static boolean wasAttackDown = false;

	private UltimatePowerInputHandler() {
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase passes, so the state is sampled once per tick.
		if (event.phase != TickEvent.Phase.END) {
			return;
		}

		Minecraft mc = Minecraft.m_91087_();
		LocalPlayer player = mc.f_91074_;
		if (player == null) {
			// With no player, the stored state is reset and no packet is sent.
			wasAttackDown = false;
			return;
		}

		boolean holdingUltimate = player.m_21205_().m_150930_(ThedullingModItems.ROD_OF_ULTIMATE_POWER.get());
		// Switching away from the rod or having f_91080_ set makes this false, and that counts as
		// a release.
		boolean attackDown = holdingUltimate && mc.f_91080_ == null && mc.f_91066_.f_92096_.m_90857_();

		// For example, if the key is held on ticks 1 to 3, tick 1 sends true, ticks 2 and 3 send
		// nothing, and tick 4 sends false.
		if (attackDown && !wasAttackDown) {
			DullingNetwork.CHANNEL.sendToServer(new UltimatePowerCastC2SPacket(true));
		} else if (!attackDown && wasAttackDown) {
			DullingNetwork.CHANNEL.sendToServer(new UltimatePowerCastC2SPacket(false));
		}

		wasAttackDown = attackDown;
	}
}
