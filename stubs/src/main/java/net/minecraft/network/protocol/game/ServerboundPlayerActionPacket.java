// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A player's action on a block (mining start, stop, abort) as the client sends it. */
public class ServerboundPlayerActionPacket {
	private final BlockPos pos;
	private final Direction direction;
	private final Action action;
	private final int sequence;

	public ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction, int sequence) {
		this.action = action;
		this.pos = pos.m_7949_();
		this.direction = direction;
		this.sequence = sequence;
	}

	public BlockPos m_134282_() {
		return pos;
	}

	public Direction m_134285_() {
		return direction;
	}

	public Action m_134286_() {
		return action;
	}

	public int m_237983_() {
		return sequence;
	}

	public enum Action {
		START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM, SWAP_ITEM_WITH_OFFHAND
	}
}
