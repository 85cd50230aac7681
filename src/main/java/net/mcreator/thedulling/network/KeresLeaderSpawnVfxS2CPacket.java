/*
 * Sends a Keres leader spawn effect (position, duration, scale and seed) from server to clients,
 * where the handler passes the packet to KeresLeaderSpawnVfxRenderer.addEffect. sendToNearby
 * builds one packet and sends it separately to each player in the level who is within range of the
 * position.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.client.renderer.KeresLeaderSpawnVfxRenderer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class KeresLeaderSpawnVfxS2CPacket {

    public final double x, y, z;
    public final int duration;
    public final float scale;
    /**
     * The seed is sent with the effect, so every receiving client is given the same value.
     */
    public final long seed;

    public KeresLeaderSpawnVfxS2CPacket(double x, double y, double z, int duration, float scale, long seed) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.duration = duration;
        this.scale = scale;
        this.seed = seed;
    }

    public static void encode(KeresLeaderSpawnVfxS2CPacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeInt(msg.duration);
        buf.writeFloat(msg.scale);
        buf.writeLong(msg.seed);
    }

    public static KeresLeaderSpawnVfxS2CPacket decode(FriendlyByteBuf buf) {
        return new KeresLeaderSpawnVfxS2CPacket(
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readInt(),
                buf.readFloat(),
                buf.readLong()
        );
    }

    public static void handle(KeresLeaderSpawnVfxS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> KeresLeaderSpawnVfxRenderer.addEffect(msg)));
        context.setPacketHandled(true);
    }

    public static void sendToNearby(ServerLevel level, Vec3 pos, int duration, float scale, long seed, double range) {
        // The range is squared once so that each player's m_20275_ result at pos can be compared
        // with it directly. For example, a range of 48 gives 2304, and the bound is inclusive.
        double rangeSqr = range * range;
        KeresLeaderSpawnVfxS2CPacket packet = new KeresLeaderSpawnVfxS2CPacket(pos.f_82479_, pos.f_82480_, pos.f_82481_, duration, scale, seed);
        // One packet object is reused for every player, and nothing is sent if no player is in
        // range.
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_) <= rangeSqr) {
                // A PLAYER target sends to that single connection, so the range filter above alone
                // decides who receives the effect.
                DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            }
        }
    }
}
