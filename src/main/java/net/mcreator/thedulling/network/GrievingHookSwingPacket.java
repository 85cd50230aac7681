/*
 * Carries a hook entity id and a swing flag from client to server, where the handler sets the
 * hook's swing mode if the sender owns that hook.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.GrievingHookEntity;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class GrievingHookSwingPacket {
    private final int hookId;
    private final boolean swinging;

    public GrievingHookSwingPacket(int hookId, boolean swinging) {
        this.hookId = hookId;
        this.swinging = swinging;
    }

    public static void encode(GrievingHookSwingPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.hookId);
        buf.writeBoolean(msg.swinging);
    }

    public static GrievingHookSwingPacket decode(FriendlyByteBuf buf) {
        return new GrievingHookSwingPacket(buf.readInt(), buf.readBoolean());
    }

    public static void handle(GrievingHookSwingPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // Without a sender there is no player to check ownership against, so the message is
            // dropped.
            if (sender == null) return;
            Entity e = sender.m_9236_().m_6815_(msg.hookId);
            // The id is looked up in the sender's own level. An entity of another type, or a hook
            // that the sender doesn't own, is left unchanged.
            if (e instanceof GrievingHookEntity hook && hook.isOwnedBy(sender)) {
                hook.setSwingMode(msg.swinging);
            }
        });
        ctx.setPacketHandled(true);
    }
}
