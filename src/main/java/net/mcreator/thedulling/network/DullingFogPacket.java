/*
 * Sends one boolean flag, inDullingChunk, to the receiving side, where the handler pushes it into
 * DullingFogClientState on the main thread.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.DullingFogClientState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class DullingFogPacket {

	private final boolean inDullingChunk;

	public DullingFogPacket(boolean inDullingChunk) {
		this.inDullingChunk = inDullingChunk;
	}

	public static void encode(DullingFogPacket msg, FriendlyByteBuf buf) {
		buf.writeBoolean(msg.inDullingChunk);
	}

	public static DullingFogPacket decode(FriendlyByteBuf buf) {
		return new DullingFogPacket(buf.readBoolean());
	}

	public static void handle(DullingFogPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
		NetworkEvent.Context ctx = ctxSupplier.get();
		ctx.enqueueWork(() -> {
			// This check is the guard here: if the packet is received on the server side, it is
			// ignored, so client state is touched only on a client.
			if (ctx.getDirection().getReceptionSide().isClient()) {
				DullingFogClientState.push(msg.inDullingChunk);
			}
		});
		ctx.setPacketHandled(true);
	}

}
