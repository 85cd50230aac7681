/*
 * Carries a chronomancer effect from server to client. beam builds one of type TYPE_BEAM, encode
 * and decode write and read the fields in one fixed order, and handle queues the hand-off to
 * ChronomancerVfxRenderer on the main thread, on the client side only.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.renderer.ChronomancerVfxRenderer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client to draw a chronomancer effect between two points. Type 1 is the time beam.
 */
public class ChronomancerVfxS2CPacket {
	/**
	 * The only type constant defined here; the type field itself is sent as any int.
	 */
	public static final int TYPE_BEAM = 1;

	public final int type;
	public final Vec3 a;
	public final Vec3 b;
	public final int duration;
	public final float radius;
	public final long seed;

	public ChronomancerVfxS2CPacket(int type, Vec3 a, Vec3 b, int duration, float radius, long seed) {
		this.type = type;
		this.a = a;
		this.b = b;
		this.duration = duration;
		this.radius = radius;
		this.seed = seed;
	}

	/**
	 * Shorthand that fixes type to TYPE_BEAM; the other arguments pass through unchanged.
	 */
	public static ChronomancerVfxS2CPacket beam(Vec3 from, Vec3 to, int duration, float radius, long seed) {
		return new ChronomancerVfxS2CPacket(TYPE_BEAM, from, to, duration, radius, seed);
	}

	/**
	 * The field order here must match decode: the type as a var-int, six doubles, the duration as
	 * a var-int, the radius and the seed.
	 */
	public static void encode(ChronomancerVfxS2CPacket msg, FriendlyByteBuf buf) {
		buf.m_130130_(msg.type);
		// The six doubles take 48 bytes, the radius 4 and the seed 8, so these fields take 60
		// fixed bytes besides type and duration.
		buf.writeDouble(msg.a.f_82479_);
		buf.writeDouble(msg.a.f_82480_);
		buf.writeDouble(msg.a.f_82481_);
		buf.writeDouble(msg.b.f_82479_);
		buf.writeDouble(msg.b.f_82480_);
		buf.writeDouble(msg.b.f_82481_);
		buf.m_130130_(msg.duration);
		buf.writeFloat(msg.radius);
		buf.writeLong(msg.seed);
	}

	public static ChronomancerVfxS2CPacket decode(FriendlyByteBuf buf) {
		int type = buf.m_130242_();
		Vec3 a = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
		Vec3 b = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
		int duration = buf.m_130242_();
		float radius = buf.readFloat();
		long seed = buf.readLong();
		return new ChronomancerVfxS2CPacket(type, a, b, duration, radius, seed);
	}

	public static void handle(ChronomancerVfxS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// The nested lambdas keep ChronomancerVfxRenderer from being touched unless this runs on
		// the client, and enqueueWork moves the call off the network thread.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ChronomancerVfxRenderer.addEffect(msg)));
		context.setPacketHandled(true);
	}
}
