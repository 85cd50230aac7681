/*
 * Carries one flag and a block-aligned centre position from the server to the client for the
 * Adapticon beacon effect. encode writes the flag and then three ints, and decode reads them back
 * in the same order. handle queues the work on the main thread and calls
 * AdapticonBeaconClient.handlePacket only on the client dist.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.AdapticonBeaconClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class AdapticonBeaconS2CPacket {
    public final boolean active;
    public final int centerX, centerY, centerZ;

    public AdapticonBeaconS2CPacket(boolean active, int centerX, int centerY, int centerZ) {
        this.active  = active;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
    }

    /**
     * The field order here must match the argument order in decode; swapping two ints would move
     * the centre without any error.
     */
    public static void encode(AdapticonBeaconS2CPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        buf.writeInt(msg.centerX);
        buf.writeInt(msg.centerY);
        buf.writeInt(msg.centerZ);
    }

    public static AdapticonBeaconS2CPacket decode(FriendlyByteBuf buf) {
        return new AdapticonBeaconS2CPacket(
                buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readInt());
    }

    public static void handle(AdapticonBeaconS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> AdapticonBeaconClient.handlePacket(msg)));
        context.setPacketHandled(true);
    }
}
