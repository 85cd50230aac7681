// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.PacketListener;

/** The client's move: a position, a rotation or both, and whether the player stands on the ground. */
public abstract class ServerboundMovePlayerPacket implements Packet<PacketListener> {
	protected final double x, y, z;
	protected final float yRot, xRot;
	protected final boolean onGround, hasPos, hasRot;

	protected ServerboundMovePlayerPacket(double x, double y, double z, float yRot, float xRot, boolean onGround, boolean hasPos, boolean hasRot) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.yRot = yRot;
		this.xRot = xRot;
		this.onGround = onGround;
		this.hasPos = hasPos;
		this.hasRot = hasRot;
	}

	public double m_134129_(double current) {
		return hasPos ? x : current;
	}

	public double m_134140_(double current) {
		return hasPos ? y : current;
	}

	public double m_134146_(double current) {
		return hasPos ? z : current;
	}

	public float m_134131_(float current) {
		return hasRot ? yRot : current;
	}

	public float m_134142_(float current) {
		return hasRot ? xRot : current;
	}

	public boolean m_134139_() {
		return onGround;
	}

	public static class PosRot extends ServerboundMovePlayerPacket {
		public PosRot(double x, double y, double z, float yRot, float xRot, boolean onGround) {
			super(x, y, z, yRot, xRot, onGround, true, true);
		}
	}
}
