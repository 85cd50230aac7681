// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.network.protocol.game;


import net.minecraft.network.protocol.Packet;

public class ClientboundClearTitlesPacket implements Packet<ClientGamePacketListener> {
	private final boolean resetTimes;

	public ClientboundClearTitlesPacket(boolean resetTimes) {
		this.resetTimes = resetTimes;
	}

	public boolean isResetTimes() {
		return resetTimes;
	}
}
