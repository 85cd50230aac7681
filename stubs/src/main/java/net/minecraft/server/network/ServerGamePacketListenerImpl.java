// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.AABB;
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
		// Minecraft also sends the client the new position and ignores its moves until it
		// confirms. This stub only moves the player.
		f_9743_.m_7678_(x, y, z, yRot, xRot);
	}

	/**
	 * The client's move: refused (the player put back) when it goes too far at once on a server
	 * that is not the player's own, or into blocks it was not in before.
	 */
	public void m_7185_(ServerboundMovePlayerPacket packet) {
		double fromX = f_9743_.m_20185_(), fromY = f_9743_.m_20186_(), fromZ = f_9743_.m_20189_();
		double x = packet.m_134129_(fromX), y = packet.m_134140_(fromY), z = packet.m_134146_(fromZ);
		float yRot = packet.m_134131_(f_9743_.m_146908_()), xRot = packet.m_134142_(f_9743_.m_146909_());
		double dx = x - fromX, dy = y - fromY, dz = z - fromZ;
		if (!f_9743_.m_8958_() && dx * dx + dy * dy + dz * dz > 100.0 && !m_9956_()) {
			m_9774_(fromX, fromY, fromZ, yRot, xRot);
			return;
		}
		if (m_289008_(f_9743_.m_284548_(), f_9743_.m_20191_(), x, y, z)) {
			m_9774_(fromX, fromY, fromZ, yRot, xRot);
			return;
		}
		f_9743_.m_7678_(x, y, z, yRot, xRot);
		f_9743_.m_6853_(packet.m_134139_());
	}

	/** Whether the server is the player's own (a single-player world): the stand-in's server is not. */
	private boolean m_9956_() {
		return false;
	}

	private boolean m_289008_(LevelReader level, AABB originalBox, double newX, double newY, double newZ) {
		AABB moved = f_9743_.m_20191_().m_82386_(newX - f_9743_.m_20185_(), newY - f_9743_.m_20186_(), newZ - f_9743_.m_20189_()).m_82406_(1.0E-5);
		return !level.m_45756_(f_9743_, moved) && level.m_45756_(f_9743_, originalBox.m_82406_(1.0E-5));
	}

	public void m_9953_() {
	}
}
