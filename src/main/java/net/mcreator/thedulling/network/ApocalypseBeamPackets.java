/*
 * Holds StartMessage, the server-to-client message that starts an apocalypse beam effect at a
 * point in a given dimension. It carries an id, the origin, two phase lengths in milliseconds and
 * the sphere and beam sizes. encode and decode walk the twelve fields in one fixed order. handle
 * hands the decoded message to ApocalypseBeamClient.start on the main thread, and only on the
 * client dist.
 */
package net.mcreator.thedulling.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.thedulling.client.ApocalypseBeamClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ApocalypseBeamPackets {

    public static class StartMessage {
        public final UUID id;
        public final ResourceLocation dimensionId;
        public final double originX, originY, originZ;
        /**
         * introMs and beamMs are durations in milliseconds, not ticks, so a client timing them by
         * ticks would need to convert.
         */
        public final int introMs, beamMs;
        public final double riseHeight;
        public final float  maxSphereRadius;
        public final int    beamHeight;
        /**
         * Base and top radii are sent separately, so the beam can narrow or widen along its
         * beamHeight.
         */
        public final float  beamBaseRadius;
        public final float  beamTopRadius;

        public StartMessage(UUID id, ResourceLocation dimensionId,
                            double originX, double originY, double originZ,
                            int introMs, int beamMs, double riseHeight,
                            float maxSphereRadius,
                            int beamHeight, float beamBaseRadius, float beamTopRadius) {
            this.id              = id;
            this.dimensionId     = dimensionId;
            this.originX         = originX;
            this.originY         = originY;
            this.originZ         = originZ;
            this.introMs         = introMs;
            this.beamMs          = beamMs;
            this.riseHeight      = riseHeight;
            this.maxSphereRadius = maxSphereRadius;
            this.beamHeight      = beamHeight;
            this.beamBaseRadius  = beamBaseRadius;
            this.beamTopRadius   = beamTopRadius;
        }

        /**
         * Twelve fields in a fixed order: UUID, dimension, three origin doubles, two ints, one
         * double, one float, one int, then two floats. decode must follow the same order.
         */
        public static void encode(StartMessage msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.id);
            buf.m_130085_(msg.dimensionId);
            buf.writeDouble(msg.originX);
            buf.writeDouble(msg.originY);
            buf.writeDouble(msg.originZ);
            buf.writeInt(msg.introMs);
            buf.writeInt(msg.beamMs);
            buf.writeDouble(msg.riseHeight);
            buf.writeFloat(msg.maxSphereRadius);
            buf.writeInt(msg.beamHeight);
            buf.writeFloat(msg.beamBaseRadius);
            buf.writeFloat(msg.beamTopRadius);
        }

        public static StartMessage decode(FriendlyByteBuf buf) {
            // These argument positions match the constructor's parameter order one to one;
            // reordering either side breaks the decode silently.
            return new StartMessage(
                    buf.m_130259_(),
                    buf.m_130281_(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readInt(), buf.readInt(),
                    buf.readDouble(),
                    buf.readFloat(),
                    buf.readInt(), buf.readFloat(), buf.readFloat());
        }

        public static void handle(StartMessage msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ApocalypseBeamClient.start(msg)));
            ctx.setPacketHandled(true);
        }
    }
}
