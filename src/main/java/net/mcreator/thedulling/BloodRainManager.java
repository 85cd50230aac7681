package net.mcreator.thedulling;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.mcreator.thedulling.client.BloodRainClientState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Blood rain of the Armageddon: while it is on, the overworld keeps raining and every client is told to draw
 * the rain red (BloodRainClientState). The state lives with the running server; ArmageddonManager turns it
 * back on after a reload while the Armageddon lasts.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class BloodRainManager {
	/**
	 * While active, the overworld's rain is topped up to at least this many ticks.
	 */
	private static final int RAIN_TICKS = 6000;
	/**
	 * Keyed weakly by server, so an entry goes away once its server object is no longer
	 * referenced. Only true is ever stored; a missing entry means off.
	 */
	private static final Map<MinecraftServer, Boolean> ACTIVE = new WeakHashMap<>();

	private BloodRainManager() {
	}

	public static boolean isBloodRainActive(MinecraftServer server) {
		return server != null && ACTIVE.getOrDefault(server, false);
	}

	/**
	 * A repeated activate does nothing, so the rain top-up and the sync to every player happen
	 * only on the off-to-on change.
	 */
	public static void activate(MinecraftServer server) {
		if (server == null || isBloodRainActive(server))
			return;
		ACTIVE.put(server, true);
		ServerLevel overworld = server.m_129880_(Level.f_46428_);
		if (overworld != null)
			overworld.m_8606_(0, RAIN_TICKS, true, false);
		syncAll(server, true);
	}

	public static void deactivate(MinecraftServer server) {
		if (server == null || !isBloodRainActive(server))
			return;
		ACTIVE.remove(server);
		syncAll(server, false);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Runs once per server tick (END phase only). While blood rain is on, the overworld's rain
		// is set again for RAIN_TICKS whenever the check below fails.
		if (event.phase != TickEvent.Phase.END)
			return;
		MinecraftServer server = event.getServer();
		if (!isBloodRainActive(server))
			return;
		ServerLevel overworld = server.m_129880_(Level.f_46428_);
		if (overworld != null && !overworld.m_46471_())
			overworld.m_8606_(0, RAIN_TICKS, true, false);
	}

	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		// Clients start with blood rain off, so only a running blood rain needs telling.
		if (event.getEntity() instanceof ServerPlayer player && isBloodRainActive(player.m_20194_()))
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncMessage(true));
	}

	/**
	 * Each connected player gets their own message. Players who join later are told by
	 * onPlayerLoggedIn instead.
	 */
	private static void syncAll(MinecraftServer server, boolean active) {
		for (ServerPlayer player : server.m_6846_().m_11314_())
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncMessage(active));
	}

	/**
	 * Blood rain on or off, for the client.
	 */
	public static class SyncMessage {
		public final boolean active;

		public SyncMessage(boolean active) {
			this.active = active;
		}

		public static void encode(SyncMessage msg, FriendlyByteBuf buf) {
			buf.writeBoolean(msg.active);
		}

		public static SyncMessage decode(FriendlyByteBuf buf) {
			return new SyncMessage(buf.readBoolean());
		}

		/**
		 * The state change is queued onto the main thread and runs only on the client. On a
		 * dedicated server the message is still marked handled but changes nothing.
		 */
		public static void handle(SyncMessage msg, Supplier<NetworkEvent.Context> ctx) {
			NetworkEvent.Context context = ctx.get();
			context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BloodRainClientState.setActive(msg.active)));
			context.setPacketHandled(true);
		}
	}
}
