/*
 * Sends the Adapticon boss timer's visibility and its remaining ticks to the client. The buffer
 * constructor reads fields in the same order that toBytes writes them. handle passes both values
 * to AdapticonBossTimerHud on the main thread.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.AdapticonBossTimerHud;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class AdapticonBossHudS2CPacket {
    private final boolean visible;
    private final int countdownTicks;

    public AdapticonBossHudS2CPacket(boolean visible, int countdownTicks) {
        this.visible = visible;
        this.countdownTicks = countdownTicks;
    }

    public AdapticonBossHudS2CPacket(FriendlyByteBuf buf) {
        this.visible = buf.readBoolean();
        this.countdownTicks = buf.m_130242_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(this.visible);
        // The count is written with m_130130_, so the buffer constructor must read it with
        // m_130242_, or the bytes will not line up.
        buf.m_130130_(this.countdownTicks);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> AdapticonBossTimerHud.handlePacket(this.visible, this.countdownTicks));
        context.setPacketHandled(true);
        return true;
    }
}
