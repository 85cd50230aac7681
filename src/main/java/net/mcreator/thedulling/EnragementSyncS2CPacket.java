/*
 * Carries one entity's enraged flag from server to client and applies it there. encode and decode
 * keep the same field order, and handle defers the update to the client thread so that
 * EnragementClient only changes there.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Whether an entity is enraged, sent to the players tracking it when EnragementManager starts or stops it.
 */
public class EnragementSyncS2CPacket {
	private final int entityId;
	private final boolean enraged;

	public EnragementSyncS2CPacket(int entityId, boolean enraged) {
		this.entityId = entityId;
		this.enraged = enraged;
	}

	/**
	 * The id goes as a VarInt, so a small id such as 42 takes one byte; decode must read the int
	 * before the boolean.
	 */
	public static void encode(EnragementSyncS2CPacket msg, FriendlyByteBuf buf) {
		buf.writeVarInt(msg.entityId);
		buf.writeBoolean(msg.enraged);
	}

	public static EnragementSyncS2CPacket decode(FriendlyByteBuf buf) {
		return new EnragementSyncS2CPacket(buf.readVarInt(), buf.readBoolean());
	}

	public static void handle(EnragementSyncS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> EnragementClient.setEnraged(msg.entityId, msg.enraged)));
		context.setPacketHandled(true);
	}
}
