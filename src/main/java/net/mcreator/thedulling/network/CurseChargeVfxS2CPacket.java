/*
 * Starts, restarts or clears a curse charge effect on a given entity on the client. One packet
 * covers both cases, with the duration deciding which one applies. The entity id is sent as an int
 * and the duration with m_130130_, and decode reads them back with the matching calls.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.CursebringerBeamVfxRenderer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class CurseChargeVfxS2CPacket {

    private final int entityId;
    private final int durationTicks;

    public CurseChargeVfxS2CPacket(int entityId, int durationTicks) {
        this.entityId      = entityId;
        this.durationTicks = durationTicks;
    }

    public static void encode(CurseChargeVfxS2CPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.m_130130_(msg.durationTicks);
    }

    public static CurseChargeVfxS2CPacket decode(FriendlyByteBuf buf) {
        return new CurseChargeVfxS2CPacket(buf.readInt(), buf.m_130242_());
    }

    public static void handle(CurseChargeVfxS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // A positive duration starts or restarts the charge. Zero or a negative value
                // removes it; for example, a duration of 0 clears the effect instead of starting
                // one with no length.
                if (msg.durationTicks > 0) {
                    CursebringerBeamVfxRenderer.addOrRestartCharge(msg.entityId, msg.durationTicks);
                } else {
                    CursebringerBeamVfxRenderer.removeCharge(msg.entityId);
                }
            })
        );
        ctx.get().setPacketHandled(true);
    }
}
