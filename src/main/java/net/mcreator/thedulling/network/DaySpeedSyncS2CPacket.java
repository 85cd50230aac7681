/*
 * Sends a day speed state (active flag, multiplier and day time) from server to client, where the
 * handler passes all three values to DaySpeedClient.applySync on the main thread.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.client.DaySpeedClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class DaySpeedSyncS2CPacket {

    private final boolean active;

    private final double multiplier;

    private final long dayTime;

    public DaySpeedSyncS2CPacket(boolean active, double multiplier, long dayTime) {

        this.active = active;

        this.multiplier = multiplier;

        this.dayTime = dayTime;
    }

    /**
     * This decoding constructor reads a boolean, a double and a long in the order buffer writes
     * them, so the two must change together.
     */
    public DaySpeedSyncS2CPacket(FriendlyByteBuf buf) {

        this.active = buf.readBoolean();

        this.multiplier = buf.readDouble();

        this.dayTime = buf.readLong();
    }

    public static void buffer(DaySpeedSyncS2CPacket message, FriendlyByteBuf buf) {

        buf.writeBoolean(message.active);

        buf.writeDouble(message.multiplier);

        buf.writeLong(message.dayTime);
    }

    public static void handler(DaySpeedSyncS2CPacket message, Supplier<NetworkEvent.Context> contextSupplier) {

        NetworkEvent.Context context = contextSupplier.get();

        // The work is queued so applySync runs on the main thread, and the packet is marked
        // handled before that task runs.
        context.enqueueWork(() ->

            {
                DaySpeedClient.applySync(message.active, message.multiplier, message.dayTime);
            }
        );

        context.setPacketHandled(true);
    }
}
