/*
 * Tells each player's client, through DullingNetwork, whether that player is in dulling
 * conditions, and hands overworld chunk loads to DullingWorldData. Each server player tick works
 * out a boolean: it is true in the two excluded dimensions, and otherwise DullingWorldData decides
 * it for the player's chunk. It sends a DullingFogS2CPacket only when that value or the player's
 * dimension has changed since the last send. Two maps keyed by player UUID hold the last sent
 * value and dimension, and logout clears both entries.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DullingChunkEvents {

	/**
	 * Last fog value sent to each player; a missing entry forces a send on the next tick.
	 */
	private static final Map<UUID, Boolean> LAST_FOG_STATE = new HashMap<>();
	/**
	 * Dimension each player was in at the last send, so a change of dimension forces a resend even
	 * when the fog value is the same.
	 */
	private static final Map<UUID, ResourceLocation> LAST_DIM = new HashMap<>();

	@SubscribeEvent
	public static void onChunkLoad(ChunkEvent.Load e) {
		// Only server-side loads of full LevelChunk instances in the Level.f_46428_ dimension
		// reach DullingWorldData.
		if (!(e.getLevel() instanceof ServerLevel serverLevel)) return;
		if (!(e.getChunk() instanceof LevelChunk levelChunk)) return;
		if (!serverLevel.m_46472_().equals(Level.f_46428_)) return;
		DullingWorldData.get(serverLevel).onChunkLoad(serverLevel, levelChunk);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
		if (e.phase != TickEvent.Phase.END) return;
		if (!(e.player instanceof ServerPlayer sp)) return;
		if (!(sp.m_9236_() instanceof ServerLevel serverLevel)) return;

		// While the channel is null nothing is recorded, so the first send happens once the
		// channel exists.
		if (DullingNetwork.CHANNEL == null) return;

		UUID id = sp.m_20148_();
		ResourceLocation dimId = serverLevel.m_46472_().m_135782_();
		boolean excludedDim = isExcludedDimension(dimId);

		DullingWorldData data = DullingWorldData.get(serverLevel);
		ChunkPos cp = new ChunkPos(sp.m_20183_());

		// Excluded dimensions count as dulling everywhere, without asking the world data.
		boolean inDullingNow = excludedDim || data.isChunkDulling(serverLevel, cp);

		Boolean prev = LAST_FOG_STATE.get(id);
		ResourceLocation prevDim = LAST_DIM.get(id);
		boolean dimChanged = (prevDim == null) || !prevDim.equals(dimId);

		// Example: a player walks from a normal chunk into a dulling one, so prev is false and the
		// new value is true, and one packet carrying true is sent. Later ticks in that chunk send
		// nothing.
		if (dimChanged || prev == null || prev != inDullingNow) {
			LAST_FOG_STATE.put(id, inDullingNow);
			LAST_DIM.put(id, dimId);

			DullingNetwork.CHANNEL.send(
					PacketDistributor.PLAYER.with(() -> sp),
					new DullingFogS2CPacket(inDullingNow)
			);
		}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
		if (e.getEntity() instanceof ServerPlayer sp) {
			UUID id = sp.m_20148_();
			LAST_FOG_STATE.remove(id);
			LAST_DIM.remove(id);
		}
	}

	private static boolean isExcludedDimension(ResourceLocation dimId) {
		String p = dimId.m_135815_();
		// Only the path part of the dimension id is compared, so the namespace does not matter.
		return "lost_interfold".equals(p) || "heart_of_the_dulling".equals(p);
	}
}
