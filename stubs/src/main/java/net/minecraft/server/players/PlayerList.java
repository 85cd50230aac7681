// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}

	/** The player joins the server: it enters the list and its level's entities, then PlayerLoggedInEvent. */
	public void addPlayer(ServerPlayer player) {
		boolean joined = !players.contains(player);
		if (joined)
			players.add(player);
		player.m_284548_().addPlayer(player);
		if (joined)
			MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	/** The player leaves the server: PlayerLoggedOutEvent, then it leaves its level and the list. */
	public void removePlayer(ServerPlayer player) {
		if (!players.contains(player))
			return;
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
		players.remove(player);
	}

	/**
	 * The respawn button (or leaving the End): the old player leaves its level, a new one with the same profile and
	 * id is made at its respawn point (forced or valid) or else the world spawn, restored from the old one (Clone),
	 * joins the level and the list in the old one's place, then PlayerRespawnEvent.
	 */
	public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
		int index = players.indexOf(old);
		players.remove(old);
		old.m_284548_().removeEntity(old);
		BlockPos respawnPos = old.m_8961_();
		ServerLevel respawnLevel = server.m_129880_(old.m_8963_());
		Optional<Vec3> found = respawnLevel != null && respawnPos != null ? Player.m_36130_(respawnLevel, respawnPos, old.m_8962_(), old.m_8964_(), keepEverything) : Optional.empty();
		ServerLevel level = respawnLevel != null && found.isPresent() ? respawnLevel : server.m_129783_();
		ServerPlayer player = new ServerPlayer(server, level, old.getPlayerName());
		player.receivedMessages.addAll(old.receivedMessages); // the same client: its chat stays across the respawn
		player.m_9015_(old, keepEverything);
		player.m_20234_(old.m_19879_());
		for (String tag : old.m_19880_())
			player.m_20049_(tag);
		if (found.isPresent()) {
			Vec3 pos = found.get();
			player.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, old.m_8962_(), 0.0F);
			player.setRespawnPosition(level.m_46472_(), respawnPos, old.m_8962_(), old.m_8964_(), false);
		}
		level.addPlayer(player);
		players.add(index < 0 ? players.size() : index, player);
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
		return player;
	}

	public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
		return m_11236_(old, keepEverything);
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
		// The name must match case here, while Minecraft's lookup ignores case.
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
