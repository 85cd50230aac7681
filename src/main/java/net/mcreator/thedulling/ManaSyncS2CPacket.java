/*
 * Carries a player's current and maximum mana from server to client as two integers, with current
 * first. The buffer constructor must read in the same order that toBytes writes. handle defers the
 * update to ManaClientData through enqueueWork and marks the packet handled.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.ManaClientData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ManaSyncS2CPacket {
    private final int currentMana;
    private final int maxMana;

    public ManaSyncS2CPacket(int currentMana, int maxMana) {
        this.currentMana = currentMana;
        this.maxMana = maxMana;
    }

    public ManaSyncS2CPacket(FriendlyByteBuf buf) {
        this.currentMana = buf.m_130242_();
        this.maxMana = buf.m_130242_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(currentMana);
        buf.m_130130_(maxMana);
    }

    public static void handle(ManaSyncS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The client update runs as queued work rather than directly on the network thread.
        context.enqueueWork(() -> ManaClientData.receive(msg.currentMana, msg.maxMana));
        context.setPacketHandled(true);
    }
}
