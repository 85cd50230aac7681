/*
 * Carries one player's view of charged units and their lightning links from server to client. The
 * server builds the packet from a set of charged entity ids and a list of id pairs. encode writes
 * it as two length-prefixed sequences and decode reads it back in the same order. handle then
 * passes both collections to ClientChargeLightningState on the client's main thread.
 */
package net.mcreator.thedulling;

import java.util.function.Supplier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.mcreator.thedulling.client.ClientChargeLightningState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The charged units and the lightning links between them that one player can see; replaces the client's
 * whole state on every scan.
 */
public class ChargeLightningStateS2CPacket {
	public final Set<Integer> chargedIds;
	public final List<LinkData> links;

	public ChargeLightningStateS2CPacket(Set<Integer> chargedIds, List<LinkData> links) {
		this.chargedIds = chargedIds;
		this.links = links;
	}

	/**
	 * The layout is the charged count, each id, the link count, then each link as aId followed by
	 * bId; decode reads these fields in exactly this order, so changing one side means changing
	 * the other.
	 */
	public static void encode(ChargeLightningStateS2CPacket msg, FriendlyByteBuf buf) {
		buf.writeVarInt(msg.chargedIds.size());
		for (int id : msg.chargedIds)
			buf.writeVarInt(id);
		buf.writeVarInt(msg.links.size());
		for (LinkData link : msg.links) {
			buf.writeVarInt(link.aId);
			buf.writeVarInt(link.bId);
		}
	}

	/**
	 * Builds new collections from the counts; a count of 0 yields an empty set or list rather than
	 * null.
	 */
	public static ChargeLightningStateS2CPacket decode(FriendlyByteBuf buf) {
		int chargedCount = buf.readVarInt();
		Set<Integer> charged = new HashSet<>();
		for (int i = 0; i < chargedCount; i++)
			charged.add(buf.readVarInt());
		int linkCount = buf.readVarInt();
		List<LinkData> links = new ArrayList<>();
		for (int i = 0; i < linkCount; i++)
			links.add(new LinkData(buf.readVarInt(), buf.readVarInt()));
		return new ChargeLightningStateS2CPacket(charged, links);
	}

	public static class LinkData {
		public final int aId;
		public final int bId;

		public LinkData(int aId, int bId) {
			this.aId = aId;
			this.bId = bId;
		}
	}

	/**
	 * enqueueWork defers the update to the main thread, and DistExecutor runs it only on a client,
	 * so a dedicated server never touches the client class.
	 */
	public static void handle(ChargeLightningStateS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientChargeLightningState.set(msg.chargedIds, msg.links)));
		context.setPacketHandled(true);
	}
}
