/*
 * Queues vein-mining work when a player holding COSMIC_GOLD_SHOVEL breaks a block in
 * BlockTags.f_144283_ while m_6047_ is true, then works through that queue on later server ticks.
 * onBlockBreak flood-fills up to MAX_BLOCKS connected tagged blocks through
 * collectConnectedShovelBlocks. It leaves the origin to the normal break and stores the rest as an
 * ActiveVein, grouped by dimension in ACTIVE_VEINS. onServerTick breaks at most BLOCKS_PER_TICK of
 * each vein's positions per tick through the player's f_8941_.m_9280_. INTERNAL_BREAKS marks the
 * positions the tick loop is breaking, so the break events those breaks fire do not start new
 * veins.
 */
package net.mcreator.thedulling.event;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side vein mining for the Cosmic Gold Shovel while sneaking.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CosmicGoldShovelVeinMineEvents {
	/**
	 * Caps the flood fill with the origin included, so at most 63 positions are queued per vein.
	 */
	private static final int MAX_BLOCKS = 64;
	/**
	 * With 63 queued positions at 4 per tick, a vein takes at most 16 ticks; skipped positions
	 * don't count, so it can finish sooner.
	 */
	private static final int BLOCKS_PER_TICK = 4;

	/**
	 * Each dimension's list holds at most one vein per player UUID, because onBlockBreak removes
	 * the old entry before adding.
	 */
	private static final Map<ResourceKey<Level>, List<ActiveVein>> ACTIVE_VEINS = new HashMap<>();
	/**
	 * An entry exists only for the length of one m_9280_ call in onServerTick.
	 */
	private static final Set<BreakKey> INTERNAL_BREAKS = new HashSet<>();

	private CosmicGoldShovelVeinMineEvents() {
	}

	/**
	 * LOWEST priority, so the isCanceled check sees the result of every other handler.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		if (!(event.getPlayer() instanceof ServerPlayer player))
			return;
		if (!(player.m_9236_() instanceof ServerLevel level))
			return;

		// Another mod or higher priority handler canceled this break.
		if (event.isCanceled())
			return;

		BlockPos origin = event.getPos().m_7949_();
		BreakKey breakKey = new BreakKey(level.m_46472_(), origin);
		// Break events caused by the tick loop arrive here; returning keeps them from flooding
		// again and replacing the active vein.
		if (INTERNAL_BREAKS.contains(breakKey))
			return;

		ItemStack held = player.m_21205_();
		if (held.m_41720_() != ThedullingModItems.COSMIC_GOLD_SHOVEL.get())
			return;
		if (!player.m_6047_())
			return;

		BlockState originState = event.getState();
		if (!originState.m_204336_(BlockTags.f_144283_))
			return;

		List<BlockPos> ordered = collectConnectedShovelBlocks(level, origin);
		// A size of 1 means only the origin was found, so there is nothing to queue.
		if (ordered.size() <= 1)
			return;

		// Break the origin block in the normal event; leave the rest for the server tick.
		if (!ordered.isEmpty() && ordered.get(0).equals(origin)) {
			// The flood fill adds the start first when it is tagged, so index 0 is normally the
			// origin; it is dropped because the event itself breaks it.
			ordered.remove(0);
		}
		if (ordered.isEmpty())
			return;

		List<ActiveVein> list = ACTIVE_VEINS.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>());
		// Breaking again starts a new vein that replaces the player's pending one in this
		// dimension rather than adding a second.
		list.removeIf(v -> v.playerUuid.equals(player.m_20148_()));
		list.add(new ActiveVein(player.m_20148_(), new ArrayDeque<>(ordered)));
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;

		Iterator<Map.Entry<ResourceKey<Level>, List<ActiveVein>>> mapIt = ACTIVE_VEINS.entrySet().iterator();
		while (mapIt.hasNext()) {
			Map.Entry<ResourceKey<Level>, List<ActiveVein>> entry = mapIt.next();
			// If the server returns no level for a dimension, all its veins are dropped.
			ServerLevel level = event.getServer().m_129880_(entry.getKey());
			if (level == null) {
				mapIt.remove();
				continue;
			}

			List<ActiveVein> veins = entry.getValue();
			Iterator<ActiveVein> veinIt = veins.iterator();
			while (veinIt.hasNext()) {
				ActiveVein vein = veinIt.next();
				ServerPlayer player = event.getServer().m_6846_().m_11259_(vein.playerUuid);
				// Veins are dropped, not paused, when the player can't be found, m_6084_ is false,
				// or the player is in another level.
				if (player == null || !player.m_6084_()) {
					veinIt.remove();
					continue;
				}
				if (player.m_9236_() != level) {
					veinIt.remove();
					continue;
				}

				int brokenThisTick = 0;
				while (brokenThisTick < BLOCKS_PER_TICK && !vein.remaining.isEmpty()) {
					BlockPos pos = vein.remaining.removeFirst();
					BlockState state = level.m_8055_(pos);
					// Positions are checked again because the world can change between the flood
					// fill and this tick; skipped positions don't use up the per-tick budget.
					if (!state.m_204336_(BlockTags.f_144283_))
						continue;
					if (state.m_60800_(level, pos) < 0.0F)
						continue;

					BreakKey key = new BreakKey(level.m_46472_(), pos.m_7949_());
					// The key is added before the break and removed in finally, so onBlockBreak
					// ignores the nested event even if m_9280_ throws.
					INTERNAL_BREAKS.add(key);
					try {
						player.f_8941_.m_9280_(pos);
					} finally {
						INTERNAL_BREAKS.remove(key);
					}
					brokenThisTick++;
				}

				if (vein.remaining.isEmpty())
					veinIt.remove();
			}

			if (veins.isEmpty())
				mapIt.remove();
		}
	}

	/**
	 * Breadth-first search over the six face neighbours that returns tagged positions in visit
	 * order, nearest first.
	 */
	private static List<BlockPos> collectConnectedShovelBlocks(ServerLevel level, BlockPos origin) {
		List<BlockPos> ordered = new ArrayList<>();
		Deque<BlockPos> queue = new ArrayDeque<>();
		Set<BlockPos> seen = new HashSet<>();

		BlockPos start = origin.m_7949_();
		queue.add(start);
		seen.add(start);

		while (!queue.isEmpty() && ordered.size() < MAX_BLOCKS) {
			BlockPos current = queue.removeFirst();
			BlockState state = level.m_8055_(current);
			if (!state.m_204336_(BlockTags.f_144283_))
				continue;

			ordered.add(current);
			for (Direction dir : Direction.values()) {
				BlockPos next = current.m_121945_(dir).m_7949_();
				// Only tagged neighbours are marked seen, so an untagged block may be read again
				// from each adjacent block, but no position is queued twice.
				if (seen.contains(next))
					continue;
				BlockState nextState = level.m_8055_(next);
				if (!nextState.m_204336_(BlockTags.f_144283_))
					continue;
				seen.add(next);
				queue.addLast(next);
			}
		}

		return ordered;
	}

	private static final class ActiveVein {
		private final UUID playerUuid;
		private final Deque<BlockPos> remaining;

		private ActiveVein(UUID playerUuid, Deque<BlockPos> remaining) {
			this.playerUuid = playerUuid;
			this.remaining = remaining;
		}
	}

	/**
	 * Record equality lets a dimension and position pair serve as a set key.
	 */
	private record BreakKey(ResourceKey<Level> dimension, BlockPos pos) {
	}
}
