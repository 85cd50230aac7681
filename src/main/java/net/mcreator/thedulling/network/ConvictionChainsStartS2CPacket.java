/*
 * Starts a chain bind effect on the client for one entity. It carries the entity id, a dimension
 * string, a duration in ticks, an airborne flag and a list of anchor points. The anchor list is
 * prefixed by its size, so the decoder knows how many coordinate triples follow. handle passes
 * every field to ConvictionChainRenderer.startBind on the main thread.
 */
package net.mcreator.thedulling.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.mcreator.thedulling.client.renderer.ConvictionChainRenderer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class ConvictionChainsStartS2CPacket {
    private final int targetEntityId;
    private final String dimensionId;
    private final int durationTicks;
    private final boolean wasAirborne;
    private final List<Vec3> anchors;

    public ConvictionChainsStartS2CPacket(int targetEntityId, String dimensionId, int durationTicks, boolean wasAirborne, List<Vec3> anchors) {
        this.targetEntityId = targetEntityId;
        this.dimensionId = dimensionId;
        this.durationTicks = durationTicks;
        this.wasAirborne = wasAirborne;
        this.anchors = anchors;
    }

    public ConvictionChainsStartS2CPacket(FriendlyByteBuf buffer) {
        this.targetEntityId = buffer.readInt();
        this.dimensionId = buffer.m_130277_();
        this.durationTicks = buffer.m_130242_();
        this.wasAirborne = buffer.readBoolean();
        // The count comes first, then that many x, y, z double triples; a size of 0 yields an
        // empty list and no coordinates are read.
        int size = buffer.m_130242_();
        this.anchors = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // The three readDouble calls are evaluated left to right, so they fill x, y and z in
            // the order encode wrote them.
            this.anchors.add(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
        }
    }

    public static void encode(ConvictionChainsStartS2CPacket msg, FriendlyByteBuf buffer) {
        buffer.writeInt(msg.targetEntityId);
        buffer.m_130070_(msg.dimensionId);
        buffer.m_130130_(msg.durationTicks);
        buffer.writeBoolean(msg.wasAirborne);
        // Writing the size before the points lets the reader preallocate the list and stop after
        // exactly that many entries.
        buffer.m_130130_(msg.anchors.size());
        for (Vec3 v : msg.anchors) {
            buffer.writeDouble(v.f_82479_);
            buffer.writeDouble(v.f_82480_);
            buffer.writeDouble(v.f_82481_);
        }
    }

    public static ConvictionChainsStartS2CPacket decode(FriendlyByteBuf buffer) {
        return new ConvictionChainsStartS2CPacket(buffer);
    }

    public static void handle(ConvictionChainsStartS2CPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            ConvictionChainRenderer.startBind(msg.targetEntityId, msg.dimensionId, msg.durationTicks, msg.wasAirborne, msg.anchors);
        });
        ctx.setPacketHandled(true);
    }
}
