/*
 * Tells clients to stop the chaos beam owned by a given UUID. It sends only that UUID. handle
 * queues ChaosBeamRenderer.stopBeam on the main thread, where the UUID should match the one sent
 * in the start packet.
 */
package net.mcreator.thedulling.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.thedulling.client.renderer.ChaosBeamRenderer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ChaosBeamStopS2CPacket {
    private final UUID ownerId;

    public ChaosBeamStopS2CPacket(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public ChaosBeamStopS2CPacket(FriendlyByteBuf buffer) {
        this.ownerId = buffer.m_130259_();
    }

    public static void encode(ChaosBeamStopS2CPacket message, FriendlyByteBuf buffer) {
        buffer.m_130077_(message.ownerId);
    }

    public static ChaosBeamStopS2CPacket decode(FriendlyByteBuf buffer) {
        return new ChaosBeamStopS2CPacket(buffer);
    }

    public static void handle(ChaosBeamStopS2CPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ChaosBeamRenderer.stopBeam(message.ownerId));
        context.setPacketHandled(true);
    }
}
