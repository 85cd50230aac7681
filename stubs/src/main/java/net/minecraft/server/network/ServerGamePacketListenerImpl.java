// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** The player's connection: sent packets are kept in a list that can be inspected. */
public class ServerGamePacketListenerImpl {
	public final ServerPlayer f_9743_;
	public final List<Packet<?>> sentPackets = new ArrayList<>();

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.f_9743_ = player;
	}

	public void m_9829_(Packet<?> packet) {
		sentPackets.add(packet);
	}

	/** Moves the player to the position and rotation. */
	public void m_9774_(double x, double y, double z, float yRot, float xRot) {
		f_9743_.m_7678_(x, y, z, yRot, xRot);
	}

	public void m_9953_() {
	}
}
