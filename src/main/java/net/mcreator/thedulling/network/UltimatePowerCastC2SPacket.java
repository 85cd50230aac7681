/*
 * Sent from client to server to report whether the ultimate power cast input is pressed or
 * released. The single boolean is encoded and decoded as one byte. On the server main thread,
 * handle routes true to RodOfUltimatePowerItem.handlePrimaryStart and false to handlePrimaryStop
 * for the sending player.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.item.RodOfUltimatePowerItem;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class UltimatePowerCastC2SPacket {
    private final boolean pressed;

    public UltimatePowerCastC2SPacket(boolean pressed) {
        this.pressed = pressed;
    }

    public UltimatePowerCastC2SPacket(FriendlyByteBuf buffer) {
        this.pressed = buffer.readBoolean();
    }

    public static void encode(UltimatePowerCastC2SPacket msg, FriendlyByteBuf buffer) {
        buffer.writeBoolean(msg.pressed);
    }

    public static UltimatePowerCastC2SPacket decode(FriendlyByteBuf buffer) {
        return new UltimatePowerCastC2SPacket(buffer);
    }

    public static void handle(UltimatePowerCastC2SPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // With no sending player there is nobody to start or stop the cast for, so both
            // handlers are skipped.
            if (player == null)
                return;

            if (msg.pressed) {
                RodOfUltimatePowerItem.handlePrimaryStart(player);
            } else {
                RodOfUltimatePowerItem.handlePrimaryStop(player);
            }
        });
        ctx.setPacketHandled(true);
    }
}
