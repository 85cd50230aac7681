/*
 * Carries a camera shake request from server to one client: a length in ticks and an intensity.
 * handle queues ScreenShakeManager.startShake on the client thread, behind a client-side check so
 * that server code never runs it.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.ScreenShakeManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells one client to shake its camera for a number of ticks at a given intensity (degrees of jitter).
 */
public class ScreenShakeS2CPacket {
	public final int ticks;
	public final float intensity;

	public ScreenShakeS2CPacket(int ticks, float intensity) {
		this.ticks = ticks;
		this.intensity = intensity;
	}

	public static void encode(ScreenShakeS2CPacket msg, FriendlyByteBuf buf) {
		buf.writeInt(msg.ticks);
		// Each packet is 8 bytes, an int then a float; decode reads them in that order.
		buf.writeFloat(msg.intensity);
	}

	public static ScreenShakeS2CPacket decode(FriendlyByteBuf buf) {
		return new ScreenShakeS2CPacket(buf.readInt(), buf.readFloat());
	}

	public static void handle(ScreenShakeS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ScreenShakeManager.startShake(msg.ticks, msg.intensity)));
		context.setPacketHandled(true);
	}
}
