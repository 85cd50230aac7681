// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
	private final int id;
	private final double xa;
	private final double ya;
	private final double za;

	public ClientboundSetEntityMotionPacket(Entity entity) {
		this(entity.m_19879_(), entity.m_20184_());
	}

	public ClientboundSetEntityMotionPacket(int id, Vec3 motion) {
		this.id = id;
		// Velocity is kept raw here; the host clamps each axis to ±3.9 and stores it as an int
		// scaled by 8000.
		this.xa = motion.f_82479_;
		this.ya = motion.f_82480_;
		this.za = motion.f_82481_;
	}

	public int getId() {
		return id;
	}

	public double getXa() {
		return xa;
	}

	public double getYa() {
		return ya;
	}

	public double getZa() {
		return za;
	}
}
