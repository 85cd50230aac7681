/*
 * Tells clients that the player with a given UUID has started a chaos beam from a given hand. The
 * UUID is written first and the hand flag second, and the buffer constructor reads them in that
 * order. handle queues ChaosBeamRenderer.startBeam on the main thread.
 */
package net.mcreator.thedulling.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.thedulling.client.renderer.ChaosBeamRenderer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ChaosBeamStartS2CPacket {
    private final UUID ownerId;
    /**
     * true means the main hand; false means the other hand.
     */
    private final boolean mainHand;

    public ChaosBeamStartS2CPacket(UUID ownerId, boolean mainHand) {
        this.ownerId = ownerId;
        this.mainHand = mainHand;
    }

    public ChaosBeamStartS2CPacket(FriendlyByteBuf buffer) {
        this.ownerId = buffer.m_130259_();
        this.mainHand = buffer.readBoolean();
    }

    public static void encode(ChaosBeamStartS2CPacket message, FriendlyByteBuf buffer) {
        buffer.m_130077_(message.ownerId);
        buffer.writeBoolean(message.mainHand);
    }

    public static ChaosBeamStartS2CPacket decode(FriendlyByteBuf buffer) {
        return new ChaosBeamStartS2CPacket(buffer);
    }

    public static void handle(ChaosBeamStartS2CPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ChaosBeamRenderer.startBeam(message.ownerId, message.mainHand));
        context.setPacketHandled(true);
    }
}
