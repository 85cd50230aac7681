/*
 * Sends each client the link list of the dimension it is in. syncToAllInLevel builds one message
 * and sends it to every player in the level, while syncToPlayer builds one for a single player's
 * current level. The login, respawn and dimension-change handlers call syncToPlayer. Each message
 * carries the whole list of links rather than changes. It is encoded and decoded in the same field
 * order, and on the client it is handed to SeamlessPortalClientCache on the main thread.
 */
package net.mcreator.thedulling;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Tells clients which seamless portals of their level are linked and to where, on their own channel: the
 * whole list of a dimension's links is sent after every change and when a player joins, respawns or changes dimension.
 * The client keeps it in SeamlessPortalClientCache.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class SeamlessPortalNetwork {
	private static final String PROTOCOL = "1";
	/**
	 * Client and server must report exactly the same protocol string; a side with a different one
	 * is refused for this channel.
	 */
	public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("thedulling", "seamless_portals")).networkProtocolVersion(() -> PROTOCOL)
			.clientAcceptedVersions(PROTOCOL::equals).serverAcceptedVersions(PROTOCOL::equals).simpleChannel();

	static {
		// The single message type is registered under id 0 when this class is first loaded.
		CHANNEL.registerMessage(0, SyncLinksMessage.class, SyncLinksMessage::encode, SyncLinksMessage::decode, SyncLinksMessage::handle);
	}

	private SeamlessPortalNetwork() {
	}

	public static void syncToAllInLevel(ServerLevel level) {
		// The message is built once and the same instance is sent to every player in the level.
		SyncLinksMessage message = buildMessage(level);
		for (ServerPlayer player : level.m_6907_())
			CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
	}

	public static void syncToPlayer(ServerPlayer player) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), buildMessage(player.m_284548_()));
	}

	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		// Only server-side players get a sync; the check also skips these events when they fire on
		// the client.
		if (event.getEntity() instanceof ServerPlayer player)
			syncToPlayer(player);
	}

	@SubscribeEvent
	public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			syncToPlayer(player);
	}

	@SubscribeEvent
	public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			syncToPlayer(player);
	}

	/**
	 * Only links whose source portal is in this level's dimension are included.
	 */
	private static SyncLinksMessage buildMessage(ServerLevel level) {
		ResourceLocation dimension = level.m_46472_().m_135782_();
		return new SyncLinksMessage(dimension, SeamlessPortalData.get(level.m_7654_()).linksInDimension(dimension));
	}

	/**
	 * Every link whose source portal lies in one dimension.
	 */
	public static class SyncLinksMessage {
		public final ResourceLocation dimension;
		public final List<Map.Entry<SeamlessPortalData.PortalRef, SeamlessPortalData.PortalRef>> links;

		public SyncLinksMessage(ResourceLocation dimension, List<Map.Entry<SeamlessPortalData.PortalRef, SeamlessPortalData.PortalRef>> links) {
			this.dimension = dimension;
			this.links = links;
		}

		/**
		 * Layout: source dimension once, link count, then for each link the source position as a
		 * packed long, the target dimension and the target position as a packed long; decode must
		 * read in exactly this order.
		 */
		public static void encode(SyncLinksMessage msg, FriendlyByteBuf buf) {
			buf.m_130085_(msg.dimension);
			buf.writeVarInt(msg.links.size());
			for (Map.Entry<SeamlessPortalData.PortalRef, SeamlessPortalData.PortalRef> link : msg.links) {
				buf.writeLong(link.getKey().pos().m_121878_());
				buf.m_130085_(link.getValue().dimension());
				buf.writeLong(link.getValue().pos().m_121878_());
			}
		}

		public static SyncLinksMessage decode(FriendlyByteBuf buf) {
			ResourceLocation dimension = buf.m_130281_();
			int count = buf.readVarInt();
			List<Map.Entry<SeamlessPortalData.PortalRef, SeamlessPortalData.PortalRef>> links = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				// Sources take the message's single dimension, while each target carries its own,
				// so cross-dimension links survive the trip.
				SeamlessPortalData.PortalRef from = new SeamlessPortalData.PortalRef(dimension, BlockPos.m_122022_(buf.readLong()));
				SeamlessPortalData.PortalRef to = new SeamlessPortalData.PortalRef(buf.m_130281_(), BlockPos.m_122022_(buf.readLong()));
				links.add(new AbstractMap.SimpleImmutableEntry<>(from, to));
			}
			return new SyncLinksMessage(dimension, links);
		}

		public static void handle(SyncLinksMessage msg, Supplier<NetworkEvent.Context> ctx) {
			NetworkEvent.Context context = ctx.get();
			// The cache update is queued onto the main thread and only runs on a client, so a
			// dedicated server never loads SeamlessPortalClientCache.
			context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SeamlessPortalClientCache.setLinks(msg.dimension, msg.links)));
			context.setPacketHandled(true);
		}
	}
}
