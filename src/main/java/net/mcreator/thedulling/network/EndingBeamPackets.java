/*
 * Broadcasts an ending beam effect from the server to nearby clients and turns it back into a
 * client beam there. send packs the origin, direction, length, timing values and thickness into a
 * SyncMessage and sends it through DullingNetwork.CHANNEL to players near the origin in the
 * level's dimension. The handler rebuilds the two vectors and calls EndingBeamClient.addBeam on
 * the client main thread.
 */
package net.mcreator.thedulling.network;

import java.util.function.Supplier;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.client.EndingBeamClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class EndingBeamPackets {

    public static void send(ServerLevel level, Vec3 origin, Vec3 direction, double length, int durationTicks,
            int introTicks, int fadeTicks, float thickness) {
        // NEAR targets players within 96 of the beam origin in the same dimension, and the beam
        // length plays no part in that. For example, a beam of length 200 reaches only players
        // within 96 of its start.
        DullingNetwork.CHANNEL.send(
                PacketDistributor.NEAR.with(
                        () -> new PacketDistributor.TargetPoint(origin.f_82479_, origin.f_82480_, origin.f_82481_, 96.0D, level.m_46472_())),
                new SyncMessage(origin, direction, length, durationTicks, introTicks, fadeTicks, thickness));
    }

    public static class SyncMessage {
        /**
         * The vectors are flattened into doubles so they can be written with plain writeDouble
         * calls and rebuilt as Vec3 in the handler.
         */
        public final double originX, originY, originZ, dirX, dirY, dirZ, length;
        public final int durationTicks, introTicks, fadeTicks;
        public final float thickness;

        public SyncMessage(Vec3 origin, Vec3 direction, double length, int durationTicks, int introTicks, int fadeTicks,
                float thickness) {
            this.originX = origin.f_82479_;
            this.originY = origin.f_82480_;
            this.originZ = origin.f_82481_;
            this.dirX = direction.f_82479_;
            this.dirY = direction.f_82480_;
            this.dirZ = direction.f_82481_;
            this.length = length;
            this.durationTicks = durationTicks;
            this.introTicks = introTicks;
            this.fadeTicks = fadeTicks;
            this.thickness = thickness;
        }

        /**
         * This decoding constructor reads seven doubles, three ints and a float in exactly the
         * order buffer writes them.
         */
        public SyncMessage(FriendlyByteBuf buf) {
            this.originX = buf.readDouble();
            this.originY = buf.readDouble();
            this.originZ = buf.readDouble();
            this.dirX = buf.readDouble();
            this.dirY = buf.readDouble();
            this.dirZ = buf.readDouble();
            this.length = buf.readDouble();
            this.durationTicks = buf.readInt();
            this.introTicks = buf.readInt();
            this.fadeTicks = buf.readInt();
            this.thickness = buf.readFloat();
        }

        public static void buffer(SyncMessage msg, FriendlyByteBuf buf) {
            buf.writeDouble(msg.originX);
            buf.writeDouble(msg.originY);
            buf.writeDouble(msg.originZ);
            buf.writeDouble(msg.dirX);
            buf.writeDouble(msg.dirY);
            buf.writeDouble(msg.dirZ);
            buf.writeDouble(msg.length);
            buf.writeInt(msg.durationTicks);
            buf.writeInt(msg.introTicks);
            buf.writeInt(msg.fadeTicks);
            buf.writeFloat(msg.thickness);
        }

        public static void handler(SyncMessage msg, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // DistExecutor runs EndingBeamClient only on the client dist, and queueing moves the
            // call onto the main thread.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                EndingBeamClient.addBeam(new Vec3(msg.originX, msg.originY, msg.originZ),
                        new Vec3(msg.dirX, msg.dirY, msg.dirZ), msg.length, msg.durationTicks,
                        msg.introTicks, msg.fadeTicks, msg.thickness);
            }));
            context.setPacketHandled(true);
        }
    }
}
