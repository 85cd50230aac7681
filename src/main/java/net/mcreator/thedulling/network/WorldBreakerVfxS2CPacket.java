package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.WorldBreakerVfxRenderer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client to draw a world breaker effect: type 0 is a beam from a to b, type 1 an
 * explosion centred on a.
 */
public record WorldBreakerVfxS2CPacket(byte type, Vec3 a, Vec3 b, int duration, long seed) {

	/**
	 * The type byte, six doubles, the duration as a var-int and the seed; decode reads them in
	 * that order.
	 */
	public static void encode(WorldBreakerVfxS2CPacket msg, FriendlyByteBuf buf) {
		// The write order here is the wire format; decode reads the same fields in the same order,
		// so any change must be made on both sides.
		buf.writeByte(msg.type);
		buf.writeDouble(msg.a.f_82479_);
		buf.writeDouble(msg.a.f_82480_);
		buf.writeDouble(msg.a.f_82481_);
		buf.writeDouble(msg.b.f_82479_);
		buf.writeDouble(msg.b.f_82480_);
		buf.writeDouble(msg.b.f_82481_);
		// Must stay paired with m_130242_ in decode; a mismatched width shifts the seed read after
		// it.
		buf.m_130130_(msg.duration);
		buf.writeLong(msg.seed);
	}

	public static WorldBreakerVfxS2CPacket decode(FriendlyByteBuf buf) {
		byte type = buf.readByte();
		Vec3 a = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
		Vec3 b = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
		int duration = buf.m_130242_();
		long seed = buf.readLong();
		return new WorldBreakerVfxS2CPacket(type, a, b, duration, seed);
	}

	/**
	 * The renderer runs as queued work and only on the client dist, so the server never touches
	 * the renderer class.
	 */
	public static void handle(WorldBreakerVfxS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WorldBreakerVfxRenderer.addEffect(msg)));
		ctx.get().setPacketHandled(true);
	}
}
