/*
 * Describes one tendril to the client through two message shapes, built by the static factories
 * add and remove behind a private constructor. A packet carries the target entity and point, a
 * root normal, three phase lengths in ticks and a seed. encode writes every field whatever the
 * action, and handle passes the message to FirstbornVortexTendrilRenderer on the client thread.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.FirstbornVortexTendrilRenderer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Adds (action 0) or removes (action 1) one vortex tendril of the Firstborn on the client.
 */
public class FirstbornVortexTendrilS2CPacket {
	/**
	 * Only 0 or 1 is ever set; encode writes it as a single byte and decode reads it back as a
	 * signed byte, so it must stay within -128 to 127.
	 */
	public final int action;
	public final int tendrilId;
	public final int ownerEntityId;
	public final int targetEntityId;
	public final double targetX;
	public final double targetY;
	public final double targetZ;
	public final double rootNormalX;
	public final double rootNormalY;
	public final double rootNormalZ;
	public final int extendTicks;
	public final int holdTicks;
	public final int retractTicks;
	public final long seed;

	private FirstbornVortexTendrilS2CPacket(int action, int tendrilId, int ownerEntityId, int targetEntityId, double targetX, double targetY, double targetZ, double rootNormalX, double rootNormalY,
			double rootNormalZ, int extendTicks, int holdTicks, int retractTicks, long seed) {
		this.action = action;
		this.tendrilId = tendrilId;
		this.ownerEntityId = ownerEntityId;
		this.targetEntityId = targetEntityId;
		this.targetX = targetX;
		this.targetY = targetY;
		this.targetZ = targetZ;
		this.rootNormalX = rootNormalX;
		this.rootNormalY = rootNormalY;
		this.rootNormalZ = rootNormalZ;
		this.extendTicks = extendTicks;
		this.holdTicks = holdTicks;
		this.retractTicks = retractTicks;
		this.seed = seed;
	}

	public static FirstbornVortexTendrilS2CPacket add(int tendrilId, int ownerEntityId, int targetEntityId, double targetX, double targetY, double targetZ, double rootNormalX, double rootNormalY,
			double rootNormalZ, int extendTicks, int holdTicks, int retractTicks, long seed) {
		return new FirstbornVortexTendrilS2CPacket(0, tendrilId, ownerEntityId, targetEntityId, targetX, targetY, targetZ, rootNormalX, rootNormalY, rootNormalZ, extendTicks, holdTicks, retractTicks,
				seed);
	}

	public static FirstbornVortexTendrilS2CPacket remove(int tendrilId) {
		// A removal needs only the id; the rest are fillers, with -1 as the target entity id and 0
		// everywhere else.
		return new FirstbornVortexTendrilS2CPacket(1, tendrilId, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0L);
	}

	/**
	 * Every packet is 81 bytes: 1 action byte, 6 ints, 6 doubles and the long seed, written in
	 * field order.
	 */
	public static void encode(FirstbornVortexTendrilS2CPacket msg, FriendlyByteBuf buf) {
		buf.writeByte(msg.action);
		buf.writeInt(msg.tendrilId);
		buf.writeInt(msg.ownerEntityId);
		buf.writeInt(msg.targetEntityId);
		buf.writeDouble(msg.targetX);
		buf.writeDouble(msg.targetY);
		buf.writeDouble(msg.targetZ);
		buf.writeDouble(msg.rootNormalX);
		buf.writeDouble(msg.rootNormalY);
		buf.writeDouble(msg.rootNormalZ);
		buf.writeInt(msg.extendTicks);
		buf.writeInt(msg.holdTicks);
		buf.writeInt(msg.retractTicks);
		buf.writeLong(msg.seed);
	}

	public static FirstbornVortexTendrilS2CPacket decode(FriendlyByteBuf buf) {
		// The argument order here must match encode's write order exactly, since the stream
		// carries no field names.
		return new FirstbornVortexTendrilS2CPacket(buf.readByte(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
				buf.readDouble(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readLong());
	}

	public static void handle(FirstbornVortexTendrilS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> FirstbornVortexTendrilRenderer.handlePacket(msg)));
		context.setPacketHandled(true);
	}
}
