/*
 * Carries the start of one Universe Beam from server to client. encode writes the attack id,
 * origin, target entity id, initial target point, seed and side in a fixed order, and decode reads
 * them back in that same order. handle passes the rebuilt message to UniverseBeamClientRenderer on
 * the client.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;

import java.util.UUID;

import net.mcreator.thedulling.client.UniverseBeamClientRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Starts one Universe Beam on the client: the star field gathers at the origin, then the beam tracks the
 * target (entity id, or -1 for none) from the side given (-1 or 1).
 */
public class UniverseBeamS2CPacket {
	public final UUID attackId;
	public final Vec3 origin;
	public final int targetEntityId;
	public final Vec3 initialTargetPoint;
	/**
	 * Taken from the server level's random in UniverseBeamAttack.start.
	 */
	public final long seed;
	public final int side;

	public UniverseBeamS2CPacket(UUID attackId, Vec3 origin, int targetEntityId, Vec3 initialTargetPoint, long seed, int side) {
		this.attackId = attackId;
		this.origin = origin;
		this.targetEntityId = targetEntityId;
		this.initialTargetPoint = initialTargetPoint;
		this.seed = seed;
		this.side = side;
	}

	/**
	 * The write order must match decode's read order field for field; each Vec3 goes as three
	 * doubles, x then y then z.
	 */
	public static void encode(UniverseBeamS2CPacket msg, FriendlyByteBuf buf) {
		buf.m_130077_(msg.attackId);
		buf.writeDouble(msg.origin.f_82479_);
		buf.writeDouble(msg.origin.f_82480_);
		buf.writeDouble(msg.origin.f_82481_);
		buf.writeInt(msg.targetEntityId);
		buf.writeDouble(msg.initialTargetPoint.f_82479_);
		buf.writeDouble(msg.initialTargetPoint.f_82480_);
		buf.writeDouble(msg.initialTargetPoint.f_82481_);
		buf.writeLong(msg.seed);
		buf.writeInt(msg.side);
	}

	public static UniverseBeamS2CPacket decode(FriendlyByteBuf buf) {
		// Java evaluates arguments left to right, so the reads happen in constructor parameter
		// order, which mirrors encode.
		return new UniverseBeamS2CPacket(buf.m_130259_(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()), buf.readInt(),
				new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()), buf.readLong(), buf.readInt());
	}

	public static void handle(UniverseBeamS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// enqueueWork moves the work off the network thread, and DistExecutor runs it only on the
		// client, so the client-only renderer is never called on a dedicated server.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> UniverseBeamClientRenderer.handlePacket(msg)));
		context.setPacketHandled(true);
	}
}
