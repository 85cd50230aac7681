/*
 * Fells a tree when a break starts, on the server, at a log or leaf that has natural leaves on it
 * or near it. It breaks connected logs and natural leaves outward from the start block, going
 * breadth-first through the six face neighbours. Returning true after any break tells the caller
 * that this handler already removed the start block.
 */
package net.mcreator.thedulling.item;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PlangentAxeItem extends AxeItem {
	/**
	 * Counts successful breaks only, including the start block, so the loop stops once 64 blocks
	 * have gone.
	 */
	private static final int MAX_BREAK = 64;
	/**
	 * A radius of 6 means a 13x13x13 cube, which is up to 2197 block reads for a start on a log.
	 */
	private static final int NATURAL_LEAF_SCAN = 6;

	public PlangentAxeItem() {
		super(new Tier() {
			public int m_6609_() {
				return 3900;
			}

			public float m_6624_() {
				return 12f;
			}

			public float m_6631_() {
				return 10f;
			}

			public int m_6604_() {
				return 4;
			}

			public int m_6601_() {
				return 24;
			}

			@Override
			public Ingredient m_6282_() {
				return Ingredient.m_43927_(new ItemStack(ThedullingModItems.PLANGENT_SHARD.get()));
			}
		}, 1f, -2.7f, new Item.Properties());
	}

	public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) {
		Level level = player.m_9236_();
		if (level.f_46443_)
			return false;
		ServerLevel sl = (ServerLevel) level;
		BlockState startState = sl.m_8055_(pos);
		if (!(isLogOrWood(startState) || isLeaf(startState)))
			return false;
		// Only fell trees that have natural (non-player-placed) leaves
		boolean naturalStart = false;
		if (isLeaf(startState)) {
			naturalStart = isNaturalLeaf(startState);
		} else {
			naturalStart = hasNaturalLeafNearby(sl, pos, NATURAL_LEAF_SCAN);
		}
		if (!naturalStart)
			return false;
		// Positions are marked visited as they are queued, so each one is enqueued at most once.
		Set<BlockPos> visited = new HashSet<>();
		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		queue.add(pos);
		visited.add(pos);
		int broken = 0;
		while (!queue.isEmpty() && broken < MAX_BREAK) {
			BlockPos cur = queue.pollFirst();
			BlockState state = sl.m_8055_(cur);
			if (!isBreakableTreeBlock(sl, cur, state))
				continue;
			if (sl.m_46953_(cur, true, player)) {
				broken++;
				// The start block costs no durability; every other broken block costs 1.
				if (cur != pos)
					stack.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
			}
			for (Direction dir : Direction.values()) {
				BlockPos np = cur.m_121945_(dir);
				if (visited.contains(np))
					continue;
				BlockState ns = sl.m_8055_(np);
				// Player-placed leaves are never queued, so they are left standing and the spread
				// does not go through them.
				if (isLogOrWood(ns) || isNaturalLeaf(ns)) {
					visited.add(np);
					queue.add(np);
				}
			}
		}
		return broken > 0;
	}

	private static boolean isLogOrWood(BlockState state) {
		return state.m_204336_(BlockTags.f_13106_);
	}

	private static boolean isLeaf(BlockState state) {
		return state.m_204336_(BlockTags.f_13035_);
	}

	private static boolean isNaturalLeaf(BlockState state) {
		// A leaf counts as natural only if its state has the LeavesBlock.f_54419_ property and
		// that value is false.
		return isLeaf(state) && state.m_61138_(LeavesBlock.f_54419_) && !(Boolean) state.m_61143_(LeavesBlock.f_54419_);
	}

	private static boolean isBreakableTreeBlock(Level level, BlockPos pos, BlockState state) {
		// A block with a block entity is skipped before expansion, so the search also does not
		// continue past it.
		BlockEntity be = level.m_7702_(pos);
		if (be != null)
			return false;
		if (isLogOrWood(state))
			return true;
		return isNaturalLeaf(state);
	}

	private static boolean hasNaturalLeafNearby(Level level, BlockPos center, int radius) {
		BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
		int r = radius;
		for (int dx = -r; dx <= r; dx++)
			for (int dy = -r; dy <= r; dy++)
				for (int dz = -r; dz <= r; dz++) {
					mp.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
					BlockState s = level.m_8055_(mp);
					if (isNaturalLeaf(s))
						return true;
				}
		return false;
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.thedulling.plangent_axe.description_0"));
	}
}
