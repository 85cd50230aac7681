/*
 * Ends the chain bind for one entity on the client. It sends only the entity id as a plain int,
 * which must be the same id given in the matching start packet. handle queues
 * ConvictionChainRenderer.stopBind on the main thread.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.renderer.ConvictionChainRenderer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ConvictionChainsStopS2CPacket {
    private final int targetEntityId;

    public ConvictionChainsStopS2CPacket(int targetEntityId) {
        this.targetEntityId = targetEntityId;
    }

    public ConvictionChainsStopS2CPacket(FriendlyByteBuf buffer) {
        this.targetEntityId = buffer.readInt();
    }

    public static void encode(ConvictionChainsStopS2CPacket msg, FriendlyByteBuf buffer) {
        buffer.writeInt(msg.targetEntityId);
    }

    public static ConvictionChainsStopS2CPacket decode(FriendlyByteBuf buffer) {
        return new ConvictionChainsStopS2CPacket(buffer);
    }

    public static void handle(ConvictionChainsStopS2CPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            ConvictionChainRenderer.stopBind(msg.targetEntityId);
        });
        ctx.setPacketHandled(true);
    }
}
