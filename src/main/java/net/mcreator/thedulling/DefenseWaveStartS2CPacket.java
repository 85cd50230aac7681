/*
 * Carries a wave's id, dimension id, origin and start game time from server to client. The buffer
 * constructor reads the fields in the order toBytes writes them: UUID, resource location, three
 * doubles, then a long.
 */
package net.mcreator.thedulling;

import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.thedulling.client.DefenseWaveClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class DefenseWaveStartS2CPacket {

    private final UUID id;
    private final ResourceLocation dimensionId;
    private final double x;
    private final double y;
    private final double z;
    private final long startGameTime;

    public DefenseWaveStartS2CPacket(UUID id, ResourceLocation dimensionId, double x, double y, double z, long startGameTime) {
        this.id = id;
        this.dimensionId = dimensionId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.startGameTime = startGameTime;
    }

    public DefenseWaveStartS2CPacket(FriendlyByteBuf buf) {
        this.id = buf.m_130259_();
        this.dimensionId = buf.m_130281_();
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.startGameTime = buf.readLong();
    }

    /**
     * Writes fields in the order the buffer constructor reads them; any mismatch decodes wrong
     * values.
     */
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(this.id);
        buf.m_130085_(this.dimensionId);
        buf.writeDouble(this.x);
        buf.writeDouble(this.y);
        buf.writeDouble(this.z);
        buf.writeLong(this.startGameTime);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // enqueueWork runs DefenseWaveClient.handleStart on the main thread rather than the
        // network thread; the packet is then marked handled.
        context.enqueueWork(() -> DefenseWaveClient.handleStart(this.id, this.dimensionId, new Vec3(this.x, this.y, this.z), this.startGameTime));
        context.setPacketHandled(true);
        return true;
    }
}
