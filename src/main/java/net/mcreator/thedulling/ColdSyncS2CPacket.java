/*
 * Server-to-client packet that carries a single cold value, which the client handler stores in
 * ColdBarClientState.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.ColdBarClientState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ColdSyncS2CPacket {
    private final int cold;

    public ColdSyncS2CPacket(int cold) { this.cold = cold; }

    public static void encode(ColdSyncS2CPacket msg, FriendlyByteBuf buf) {
        // decode must read the value back with the matching call, in the same order, for the
        // fields to line up.
        buf.m_130130_(msg.cold);
    }

    public static ColdSyncS2CPacket decode(FriendlyByteBuf buf) {
        return new ColdSyncS2CPacket(buf.m_130242_());
    }

    public static void handle(ColdSyncS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The update is queued to run on the client's main thread rather than on the network
        // thread, and the packet is marked handled at once.
        ctx.get().enqueueWork(() -> ColdBarClientState.set(msg.cold, 20));
        ctx.get().setPacketHandled(true);
    }
}
