/*
 * A signal-only message: the packet type itself means stop, so encode writes nothing and decode
 * builds a fresh empty instance. handle runs ScreenShakeManager.stopShake on the client thread
 * once the packet arrives.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.ScreenShakeManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Ends any camera shake running on the client at once.
 */
public class ScreenShakeStopS2CPacket {
	public ScreenShakeStopS2CPacket() {
	}

	public static void encode(ScreenShakeStopS2CPacket msg, FriendlyByteBuf buf) {
	}

	public static ScreenShakeStopS2CPacket decode(FriendlyByteBuf buf) {
		return new ScreenShakeStopS2CPacket();
	}

	public static void handle(ScreenShakeStopS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		// enqueueWork moves the call onto the main client thread; setPacketHandled then marks the
		// packet as dealt with.
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ScreenShakeManager.stopShake()));
		context.setPacketHandled(true);
	}
}
