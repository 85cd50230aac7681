/*
 * Carries dark energy orb state from server to clients in two message types: SyncMessage holds an
 * orb's full state and is built from a server orb instance by from, and RemoveMessage holds only
 * the orb's UUID. Each type writes its fields in encode and reads them back in decode in the same
 * order. Its handle queues the client-side call onto the main thread, runs it only on the client
 * dist, and marks the packet handled.
 */
package net.mcreator.thedulling.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.thedulling.client.DarkEnergyAttackClient;
import net.mcreator.thedulling.world.DarkEnergyAttackManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class DarkEnergyAttackPackets {

    // Server -> Client: full state sync for an orb
    public static class SyncMessage {
        /**
         * This is the key shared by SyncMessage and RemoveMessage, so a later removal targets the
         * orb that a sync created.
         */
        public final UUID id;
        public final ResourceLocation dimensionId;
        /**
         * These are taken from the orb's lastOrigin, so a sync carries where the orb was last
         * placed.
         */
        public final double originX, originY, originZ;
        /**
         * This is copied from ticksLived and is sent alongside the intro, firing and outro
         * lengths.
         */
        public final int ageTicks;
        public final int introTicks;
        public final int firingTicks;
        public final int outroTicks;
        public final double sphereRadius;

        public SyncMessage(UUID id, ResourceLocation dimensionId,
                           double originX, double originY, double originZ,
                           int ageTicks, int introTicks, int firingTicks, int outroTicks,
                           double sphereRadius) {
            this.id = id;
            this.dimensionId = dimensionId;
            this.originX = originX;
            this.originY = originY;
            this.originZ = originZ;
            this.ageTicks = ageTicks;
            this.introTicks = introTicks;
            this.firingTicks = firingTicks;
            this.outroTicks = outroTicks;
            this.sphereRadius = sphereRadius;
        }

        /**
         * Snapshots an orb into a message, taking the resource location from the level's m_46472_
         * result rather than from the orb itself.
         */
        public static SyncMessage from(ServerLevel level, DarkEnergyAttackManager.OrbInstance o) {
            return new SyncMessage(o.id, level.m_46472_().m_135782_(),
                    o.lastOrigin.f_82479_, o.lastOrigin.f_82480_, o.lastOrigin.f_82481_,
                    o.ticksLived, o.introTicks, o.firingTicks, o.outroTicks, o.sphereRadius);
        }

        /**
         * The write order is the wire format: UUID, resource location, three origin doubles, four
         * ints, then the radius. decode must read in exactly this sequence, or every later field
         * is misread.
         */
        public static void encode(SyncMessage msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.id);
            buf.m_130085_(msg.dimensionId);
            buf.writeDouble(msg.originX);
            buf.writeDouble(msg.originY);
            buf.writeDouble(msg.originZ);
            buf.writeInt(msg.ageTicks);
            buf.writeInt(msg.introTicks);
            buf.writeInt(msg.firingTicks);
            buf.writeInt(msg.outroTicks);
            buf.writeDouble(msg.sphereRadius);
        }

        public static SyncMessage decode(FriendlyByteBuf buf) {
            return new SyncMessage(
                    buf.m_130259_(),
                    buf.m_130281_(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readDouble()
            );
        }

        public static void handle(SyncMessage msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            // The work is queued so the client call runs on the main thread instead of the network
            // thread, and unsafeRunWhenOn lets DarkEnergyAttackClient be reached only on the
            // client dist.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> DarkEnergyAttackClient.handleSync(msg)));
            context.setPacketHandled(true);
        }
    }

    // Server -> Client: tell clients to remove an orb
    public static class RemoveMessage {
        public final UUID id;

        public RemoveMessage(UUID id) {
            this.id = id;
        }

        public static void encode(RemoveMessage msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.id);
        }

        public static RemoveMessage decode(FriendlyByteBuf buf) {
            return new RemoveMessage(buf.m_130259_());
        }

        public static void handle(RemoveMessage msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> DarkEnergyAttackClient.handleRemove(msg)));
            context.setPacketHandled(true);
        }
    }
}
