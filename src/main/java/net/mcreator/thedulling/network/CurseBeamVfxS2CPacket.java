package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.CursebringerBeamVfxRenderer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client to draw the cursebringer's beam from one point to another for a number of
 * ticks.
 */
public class CurseBeamVfxS2CPacket {
	private final Vec3 from;
	private final Vec3 to;
	private final int durationTicks;

	public CurseBeamVfxS2CPacket(Vec3 from, Vec3 to, int durationTicks) {
		this.from = from;
		this.to = to;
		this.durationTicks = durationTicks;
	}

	/**
	 * Six doubles, then the duration as a var-int; decode reads them in that order.
	 */
	public static void encode(CurseBeamVfxS2CPacket msg, FriendlyByteBuf buf) {
		// Coordinates take a fixed 48 bytes, plus one to five bytes for the var-int. A 20-tick
		// duration costs one byte, 49 bytes in all.
		buf.writeDouble(msg.from.f_82479_);
		buf.writeDouble(msg.from.f_82480_);
		buf.writeDouble(msg.from.f_82481_);
		buf.writeDouble(msg.to.f_82479_);
		buf.writeDouble(msg.to.f_82480_);
		buf.writeDouble(msg.to.f_82481_);
		buf.m_130130_(msg.durationTicks);
	}

	public static CurseBeamVfxS2CPacket decode(FriendlyByteBuf buf) {
		// Arguments are evaluated left to right, so from and to come back in encode's order.
		Vec3 from = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
		Vec3 to = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
		return new CurseBeamVfxS2CPacket(from, to, buf.m_130242_());
	}

	public static void handle(CurseBeamVfxS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		// Queued to the main thread and run on the client alone, which keeps the renderer class
		// off the server.
		ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> CursebringerBeamVfxRenderer.addBeam(msg.from, msg.to, msg.durationTicks)));
		ctx.get().setPacketHandled(true);
	}
}
