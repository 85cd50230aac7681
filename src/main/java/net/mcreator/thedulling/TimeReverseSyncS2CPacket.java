package net.mcreator.thedulling;

import java.util.function.Supplier;


import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The time-reverse HUD state of the owning player: mode 0 = off, 1 = recording, 2 = playback, with the
 * duration of that mode in ticks. The client keeps the last state it was sent.
 */
public class TimeReverseSyncS2CPacket {
	/**
	 * Client-side copy of the last state received. Only applyOnClient writes it, on the client's
	 * main thread.
	 */
	public static int clientMode = 0;
	public static int clientDurationTicks = 0;
	public final int mode;
	public final int durationTicks;

	public TimeReverseSyncS2CPacket(int mode, int durationTicks) {
		this.mode = mode;
		this.durationTicks = durationTicks;
	}

	public static void encode(TimeReverseSyncS2CPacket msg, FriendlyByteBuf buf) {
		// Mode travels as one byte, so only values from -128 to 127 survive. decode must read the
		// byte and then the int, in this order.
		buf.writeByte(msg.mode);
		buf.writeInt(msg.durationTicks);
	}

	public static TimeReverseSyncS2CPacket decode(FriendlyByteBuf buf) {
		return new TimeReverseSyncS2CPacket(buf.readByte(), buf.readInt());
	}

	public static void handle(TimeReverseSyncS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyOnClient(msg)));
		context.setPacketHandled(true);
	}

	private static void applyOnClient(TimeReverseSyncS2CPacket msg) {
		clientMode = msg.mode;
		clientDurationTicks = msg.durationTicks;
	}
}
