// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The client's game mode. A menu button click crosses to the server in-process, as the host's
 * container-button packet does, and runs on the server player's open menu.
 */
public class MultiPlayerGameMode {
	private final Minecraft minecraft;

	public MultiPlayerGameMode(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public void m_105208_(int containerId, int buttonId) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null || server.m_6846_().m_11314_().isEmpty())
			return;
		// Acts for the first listed server player, not necessarily this client's.
		ServerPlayer player = server.m_6846_().m_11314_().get(0);
		if (player.f_36096_ != null && player.f_36096_.f_38840_ == containerId && player.f_36096_.m_6875_(player)) {
			if (player.f_36096_.m_6366_(player, buttonId))
				player.f_36096_.m_38946_();
		}
	}
}
