// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;

/** The player's game mode and block breaking. */
public class ServerPlayerGameMode {
	protected final ServerPlayer player;
	private GameType gameModeForPlayer = GameType.SURVIVAL;

	public ServerPlayerGameMode(ServerPlayer player) {
		this.player = player;
	}

	public GameType m_9290_() {
		return gameModeForPlayer;
	}

	public GameType getGameModeForPlayer() {
		return m_9290_();
	}

	public boolean changeGameModeForPlayer(GameType type) {
		if (type == gameModeForPlayer)
			return false;
		gameModeForPlayer = type;
		return true;
	}

	public boolean isCreative() {
		return gameModeForPlayer == GameType.CREATIVE;
	}

	/** Breaks the block as the player would: drops unless creative; false when there is nothing to break. */
	public boolean m_9280_(BlockPos pos) {
		if (gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE)
			return false;
		if (player.m_284548_().m_8055_(pos).m_60795_())
			return false;
		return player.m_284548_().m_46953_(pos, !isCreative(), player);
	}

	public boolean destroyBlock(BlockPos pos) {
		return m_9280_(pos);
	}
}
