/*
 * Carries the start of the Adapticon's death attack from server to clients: an id, a dimension and
 * a position, written by encode, read back by decode, then handed to AdapticonDeathAttackClient on
 * the client's main thread.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;

import java.util.UUID;

import net.mcreator.thedulling.client.AdapticonDeathAttackClient;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Starts the Adapticon's death attack visuals at a point of a dimension on every client.
 */
public class AdapticonDeathAttackStartS2CPacket {
	public final UUID id;
	public final ResourceLocation dimensionId;
	public final double x;
	public final double y;
	public final double z;

	public AdapticonDeathAttackStartS2CPacket(UUID id, ResourceLocation dimensionId, double x, double y, double z) {
		this.id = id;
		this.dimensionId = dimensionId;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Field order must match decode exactly: UUID, dimension, then x, y, z.
	 */
	public static void encode(AdapticonDeathAttackStartS2CPacket msg, FriendlyByteBuf buf) {
		buf.m_130077_(msg.id);
		buf.m_130085_(msg.dimensionId);
		buf.writeDouble(msg.x);
		buf.writeDouble(msg.y);
		buf.writeDouble(msg.z);
	}

	public static AdapticonDeathAttackStartS2CPacket decode(FriendlyByteBuf buf) {
		return new AdapticonDeathAttackStartS2CPacket(buf.m_130259_(), buf.m_130281_(), buf.readDouble(), buf.readDouble(), buf.readDouble());
	}

	/**
	 * The work is queued onto the main thread, and the DistExecutor wrapper keeps the client class
	 * from loading on a dedicated server.
	 */
	public static void handle(AdapticonDeathAttackStartS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AdapticonDeathAttackClient.start(msg.id, msg.dimensionId, msg.x, msg.y, msg.z)));
		context.setPacketHandled(true);
	}
}
