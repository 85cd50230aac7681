/*
 * Carries one boolean from server to client that says whether the player is in a dulling chunk,
 * written and read as a single byte.
 */
package net.mcreator.thedulling;

import net.minecraft.network.FriendlyByteBuf;

public class DullingFogS2CPacket {

    private final boolean inDullingChunk;

    public DullingFogS2CPacket(boolean inDullingChunk) {
        this.inDullingChunk = inDullingChunk;
    }

    public static void encode(DullingFogS2CPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.inDullingChunk);
    }

    public static DullingFogS2CPacket decode(FriendlyByteBuf buf) {
        return new DullingFogS2CPacket(buf.readBoolean());
    }

    public static void handle(DullingFogS2CPacket msg, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctxSupplier) {
        net.minecraftforge.network.NetworkEvent.Context ctx = ctxSupplier.get();
        // The push runs on the main thread through enqueueWork, and only when the packet arrives
        // on the client side.
        ctx.enqueueWork(() -> {
            if (ctx.getDirection().getReceptionSide().isClient()) {
                DullingFogClientState.push(msg.inDullingChunk);
            }
        });
        // Marked handled at once, before the queued work runs.
        ctx.setPacketHandled(true);
    }
}
