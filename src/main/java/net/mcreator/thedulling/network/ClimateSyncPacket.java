/*
 * Copies two server-side weather flags, snowstorm and dead foliage, to the client. encode writes
 * them as two booleans in a fixed order. handle stores them through SnowstormState.set and
 * DeadFoliageState.set on the main thread.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.DeadFoliageState;
import net.mcreator.thedulling.SnowstormState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ClimateSyncPacket {

    private final boolean snowstorm;
    private final boolean deadFoliage;

    public ClimateSyncPacket(boolean snowstorm, boolean deadFoliage) {
        this.snowstorm  = snowstorm;
        this.deadFoliage = deadFoliage;
    }

    public static void encode(ClimateSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.snowstorm);
        buf.writeBoolean(msg.deadFoliage);
    }

    public static ClimateSyncPacket decode(FriendlyByteBuf buf) {
        // The first boolean read is snowstorm, matching the write order; swapping the reads would
        // swap the two states.
        return new ClimateSyncPacket(buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(ClimateSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            SnowstormState.set(msg.snowstorm);
            DeadFoliageState.set(msg.deadFoliage);
        });
        ctx.get().setPacketHandled(true);
    }
}
