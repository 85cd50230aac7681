// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}

	/** Adds the player to the list and to its level's entities. */
	public void addPlayer(ServerPlayer player) {
		if (!players.contains(player))
			players.add(player);
		player.m_284548_().addPlayer(player);
	}

	public void removePlayer(ServerPlayer player) {
		players.remove(player);
	}

	public List<ServerPlayer> m_11314_() {
		return players;
	}

	public List<ServerPlayer> getPlayers() {
		return m_11314_();
	}

	public ServerPlayer m_11259_(UUID uuid) {
		for (ServerPlayer player : players)
			if (player.m_20148_().equals(uuid))
				return player;
		return null;
	}

	public ServerPlayer getPlayer(UUID uuid) {
		return m_11259_(uuid);
	}

	public ServerPlayer getPlayerByName(String name) {
		for (ServerPlayer player : players)
			if (player.getPlayerName().equals(name))
				return player;
		return null;
	}

	public void m_240416_(Component message, boolean overlay) {
		for (ServerPlayer player : players)
			player.m_5661_(message, overlay);
	}

	public int getPlayerCount() {
		return players.size();
	}
}
