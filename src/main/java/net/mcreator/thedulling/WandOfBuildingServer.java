/*
 * Turns a wand selection into queued block placements on the server. arm stores the picked block
 * state, origin and dimension per player UUID in SELECTIONS and marks the wand stack. confirm,
 * reached from the confirm message, checks that the stack and the selection still agree, builds
 * the sorted position list, takes matching items from non-creative players and appends a
 * PlacementJob to JOBS. onServerTick then drains each job a little every tick. Both collections
 * are static, shared by all players and held only in memory.
 */
package net.mcreator.thedulling;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.item.WandOfBuildingItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WandOfBuildingServer {
	/**
	 * Cap on successful placements per job per tick; skipped positions don't count toward it, so
	 * one tick can dequeue more entries than this.
	 */
	private static final int BLOCKS_PER_TICK = 12;
	/**
	 * One pending selection per player UUID; arming again replaces the old entry.
	 */
	private static final Map<UUID, Selection> SELECTIONS = new HashMap<>();
	/**
	 * Jobs advance in insertion order and are removed once their queue is empty or their dimension
	 * can't be found.
	 */
	private static final List<PlacementJob> JOBS = new ArrayList<>();

	private WandOfBuildingServer() {
	}

	/**
	 * Does nothing for players that aren't server players. Each rejected state gets its own status
	 * message and leaves both the map and the stack untouched. On success the map entry and the
	 * stack NBT are written together, because confirm needs both: the stack flag to pass its first
	 * check and the map entry to supply the state.
	 */
	public static void arm(Player player, ItemStack stack, BlockPos origin, BlockState state) {
		if (!(player instanceof ServerPlayer serverPlayer))
			return;
		if (state.m_60795_()) {
			serverPlayer.m_5661_(Component.m_237113_("Pick a real block."), true);
			return;
		}
		if (state.m_155947_()) {
			serverPlayer.m_5661_(Component.m_237113_("Block-entities are not supported by this wand."), true);
			return;
		}
		if (state.m_60734_().m_5456_() == Items.f_41852_) {
			serverPlayer.m_5661_(Component.m_237113_("That block cannot be copied by this wand."), true);
			return;
		}
		SELECTIONS.put(serverPlayer.m_20148_(), new Selection(serverPlayer.m_9236_().m_46472_(), origin.m_7949_(), state));
		WandOfBuildingData.setArmed(stack, true);
		WandOfBuildingData.setOrigin(stack, origin);
		serverPlayer.m_5661_(Component.m_237113_("Block selected."), true);
	}

	/**
	 * Removes both halves of the selection; notify only controls the Cancelled message, so
	 * internal callers pass false and send their own message.
	 */
	public static void clearSelection(Player player, ItemStack stack, boolean notify) {
		SELECTIONS.remove(player.m_20148_());
		WandOfBuildingData.clear(stack);
		if (notify && player instanceof ServerPlayer serverPlayer)
			serverPlayer.m_5661_(Component.m_237113_("Cancelled."), true);
	}

	/**
	 * Checks run in order and each failure returns early: the held item must be an armed wand, the
	 * stored selection must exist in the player's current dimension (otherwise it is cleared as
	 * expired), and the survival range must hold. Range and shortage failures keep the selection
	 * so the player can retry; an empty list and a successful queue clear it.
	 */
	public static void confirm(ServerPlayer player, InteractionHand hand, Direction.Axis axis, BlockPos corner) {
		ItemStack stack = player.m_21120_(hand);
		if (!(stack.m_41720_() instanceof WandOfBuildingItem) || !WandOfBuildingData.isArmed(stack))
			return;
		Selection selection = SELECTIONS.get(player.m_20148_());
		if (selection == null || selection.dimension != player.m_9236_().m_46472_()) {
			clearSelection(player, stack, false);
			player.m_5661_(Component.m_237113_("Selection expired."), true);
			return;
		}
		BlockPos origin = selection.origin;
		// Length is the largest per-axis gap, e.g. origin (0,64,0) and corner (10,70,-65) give
		// max(10,6,65) = 65, which fails the survival limit; at 64 the box spans at most 65
		// positions per side.
		int length = Math.max(axisDistance(origin, corner, Direction.Axis.X), Math.max(axisDistance(origin, corner, Direction.Axis.Y), axisDistance(origin, corner, Direction.Axis.Z)));
		if (!player.m_150110_().f_35937_ && length > 64) {
			player.m_5661_(Component.m_237113_("Range is limited to 64 blocks in Survival."), true);
			return;
		}
		List<BlockPos> toPlace = buildPlaceList(player.m_284548_(), origin, corner, axis, selection.state);
		if (toPlace.isEmpty()) {
			player.m_5661_(Component.m_237113_("Nothing to place."), true);
			clearSelection(player, stack, false);
			return;
		}
		Item requiredItem = selection.state.m_60734_().m_5456_();
		if (requiredItem == Items.f_41852_) {
			player.m_5661_(Component.m_237113_("That block has no item."), true);
			clearSelection(player, stack, false);
			return;
		}
		// Non-creative players pay for every listed position up front, before any block is placed;
		// the count check ensures the removal can take the full amount.
		if (!player.m_150110_().f_35937_) {
			int needed = toPlace.size();
			int have = countMatchingBlocks(player.m_150109_(), requiredItem);
			if (have < needed) {
				player.m_5661_(Component.m_237113_("Need " + needed + " matching blocks, found " + have + "."), true);
				return;
			}
			removeMatchingBlocks(player.m_150109_(), requiredItem, needed);
		}
		JOBS.add(new PlacementJob(player.m_9236_().m_46472_(), selection.state, toPlace));
		clearSelection(player, stack, false);
		player.m_5661_(Component.m_237113_("Queued " + toPlace.size() + " block" + (toPlace.size() == 1 ? "" : "s") + "."), true);
	}

	/**
	 * Scans the inclusive box between origin and corner, skipping the origin itself, any position
	 * failing either level check, and any position where the state can't survive. E.g. origin
	 * (0,64,0) and corner (2,64,0) yield (1,64,0) and (2,64,0) if both pass.
	 */
	private static List<BlockPos> buildPlaceList(ServerLevel level, BlockPos origin, BlockPos corner, Direction.Axis axis, BlockState state) {
		int minX = Math.min(origin.m_123341_(), corner.m_123341_());
		int minY = Math.min(origin.m_123342_(), corner.m_123342_());
		int minZ = Math.min(origin.m_123343_(), corner.m_123343_());
		int maxX = Math.max(origin.m_123341_(), corner.m_123341_());
		int maxY = Math.max(origin.m_123342_(), corner.m_123342_());
		int maxZ = Math.max(origin.m_123343_(), corner.m_123343_());
		List<BlockPos> list = new ArrayList<>();
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					BlockPos pos = new BlockPos(x, y, z);
					if (pos.equals(origin))
						continue;
					if (!level.m_46739_(pos) || !level.m_46859_(pos))
						continue;
					if (!state.m_60710_(level, pos))
						continue;
					list.add(pos.m_7949_());
				}
			}
		}
		// Orders the job to fill outward from the origin along the chosen axis, breaking ties by
		// Y, then X, then Z; with axis Y every position at distance 1 is queued before any at
		// distance 2.
		list.sort(Comparator.comparingInt((BlockPos candidate) -> axisDistance(origin, candidate, axis)).thenComparingInt(Vec3i::m_123342_).thenComparingInt(Vec3i::m_123341_).thenComparingInt(Vec3i::m_123343_));
		return list;
	}

	/**
	 * Absolute difference on one axis only, so it is never negative; used both for the range limit
	 * and as the primary sort key.
	 */
	private static int axisDistance(BlockPos a, BlockPos b, Direction.Axis axis) {
		return switch (axis) {
			case X -> Math.abs(a.m_123341_() - b.m_123341_());
			case Y -> Math.abs(a.m_123342_() - b.m_123342_());
			case Z -> Math.abs(a.m_123343_() - b.m_123343_());
		};
	}

	/**
	 * Sums counts across every slot, matching by item alone, so stacks with differing NBT all
	 * count.
	 */
	private static int countMatchingBlocks(Inventory inventory, Item item) {
		int total = 0;
		for (int i = 0; i < inventory.m_6643_(); i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (!stack.m_41619_() && stack.m_41720_() == item)
				total += stack.m_41613_();
		}
		return total;
	}

	/**
	 * Takes from slots in index order until count is used up, putting the empty stack into any
	 * slot that runs out, and stops as soon as remaining reaches zero.
	 */
	private static void removeMatchingBlocks(Inventory inventory, Item item, int count) {
		int remaining = count;
		for (int i = 0; i < inventory.m_6643_() && remaining > 0; i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (stack.m_41619_() || stack.m_41720_() != item)
				continue;
			int take = Math.min(remaining, stack.m_41613_());
			stack.m_41774_(take);
			if (stack.m_41619_())
				inventory.m_6836_(i, ItemStack.f_41583_);
			remaining -= take;
		}
		inventory.m_6596_();
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Acting only in the END phase makes each job advance once per tick rather than twice.
		if (event.phase != TickEvent.Phase.END)
			return;
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null || JOBS.isEmpty())
			return;
		// Removing through the iterator drops finished jobs while the list is being walked.
		Iterator<PlacementJob> it = JOBS.iterator();
		while (it.hasNext()) {
			PlacementJob job = it.next();
			if (job.tick(server))
				it.remove();
		}
	}

	/**
	 * Snapshot taken at arm time; confirm rejects it if the player has since changed dimension.
	 */
	private record Selection(ResourceKey<Level> dimension, BlockPos origin, BlockState state) {
	}

	private static final class PlacementJob {
		private final ResourceKey<Level> dimension;
		private final BlockState state;
		private final ArrayDeque<BlockPos> queue;

		private PlacementJob(ResourceKey<Level> dimension, BlockState state, List<BlockPos> positions) {
			this.dimension = dimension;
			this.state = state;
			this.queue = new ArrayDeque<>(positions);
		}

		/**
		 * Returns true when the job should be removed: its dimension isn't available from the
		 * server, or the queue is empty. A position failing any level check or the survival check
		 * at this point is dropped without retry.
		 */
		private boolean tick(MinecraftServer server) {
			ServerLevel level = server.m_129880_(this.dimension);
			if (level == null)
				return true;
			int placed = 0;
			while (placed < BLOCKS_PER_TICK && !this.queue.isEmpty()) {
				BlockPos pos = this.queue.removeFirst();
				if (!level.m_46739_(pos) || !level.m_46805_(pos) || !level.m_46859_(pos))
					continue;
				if (!this.state.m_60710_(level, pos))
					continue;
				// Flag 3 updates neighbours and sends the change to clients; only a successful set
				// counts toward the per-tick cap.
				if (level.m_7731_(pos, this.state, 3))
					placed++;
			}
			return this.queue.isEmpty();
		}
	}
}
