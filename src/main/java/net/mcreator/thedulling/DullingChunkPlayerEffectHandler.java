/*
 * Records in each server player's persistent NBT whether the player stood in a dulling chunk at
 * the end of the last tick. In dimensions other than Level.f_46428_ the flag is set to false.
 * Otherwise DullingWorldData checks the player's current chunk and its answer is stored. Helpers
 * that read the flag and add or remove the SHADOWCREEP effect sit beside the tick handler.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DullingChunkPlayerEffectHandler {

	/**
	 * NBT key under the player's persistent data, so the flag is saved with the player.
	 */
	private static final String TAG_WAS_IN_DULLING = "thedulling_was_in_dulling_chunk";

	@SubscribeEvent(priority = EventPriority.NORMAL)
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		if (!(event.player instanceof ServerPlayer sp)) return;

		if (!(sp.m_9236_() instanceof ServerLevel sl)) return;

		// Only the overworld tracks dulling chunks
		if (!sl.m_46472_().equals(Level.f_46428_)) {
			setWasInDulling(sp, false);
			return;
		}

		DullingWorldData data;
		// If getting the world data throws IllegalStateException, the tick is skipped and the
		// stored flag keeps its old value.
		try {
			data = DullingWorldData.get(sl);
		} catch (IllegalStateException err) {
			return;
		}

		ChunkPos pos = new ChunkPos(sp.m_20183_());
		boolean isDulling = data.isChunkDulling(pos);

		// The flag is rewritten on every tick, even when it has not changed.
		setWasInDulling(sp, isDulling);
	}

	private static boolean getWasInDulling(ServerPlayer player) {
		CompoundTag tag = player.getPersistentData();
		// Reads false when the key is absent.
		return tag.m_128471_(TAG_WAS_IN_DULLING);
	}

	private static void setWasInDulling(ServerPlayer player, boolean value) {
		CompoundTag tag = player.getPersistentData();
		tag.m_128379_(TAG_WAS_IN_DULLING, value);
	}

	private static void applyShadowcreep(ServerPlayer player) {
		// Uses the largest int duration and amplifier 0, with all three boolean flags false.
		player.m_7292_(new MobEffectInstance(
				ThedullingModMobEffects.SHADOWCREEP.get(),
				Integer.MAX_VALUE,
				0,
				false,
				false,
				false
		));
	}

	private static void clearShadowcreep(ServerPlayer player) {
		player.m_21195_(ThedullingModMobEffects.SHADOWCREEP.get());
	}
}
