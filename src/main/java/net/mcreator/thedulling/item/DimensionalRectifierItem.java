/*
 * Item that, when used on a HEART_OF_THE_DULLING_PORTAL block on the server, removes that block
 * and every portal block linked to it through a breadth-first flood fill, then puts the item on a
 * short entry in the player's m_36335_() tracker. m_6225_ checks the clicked block and passes the
 * ServerLevel and position to breakConnectedDullingPortal, capped at 65536 visits. The client
 * returns SUCCESS without touching the world, and a click on any other block returns PASS.
 */
package net.mcreator.thedulling.item;

import java.util.ArrayDeque;
import java.util.List;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class DimensionalRectifierItem extends Item {

	public DimensionalRectifierItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
		super.m_7373_(itemstack, world, list, flag);
		list.add(Component.m_237115_("item.thedulling.dimensional_rectifier.description_0"));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level world = context.m_43725_();
		BlockPos pos = context.m_8083_();
		Player entity = context.m_43723_();
		context.m_43724_();

		// Blocks are only read and removed on the server; the client branch at the end only
		// reports SUCCESS.
		if (world instanceof ServerLevel) {
			ServerLevel serverLevel = (ServerLevel) world;
			BlockState clickedState = serverLevel.m_8055_(pos);
			if (clickedState.m_60734_() != ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get())
				return InteractionResult.PASS;

			// The cap stops a single click from walking an unbounded structure; blocks past it
			// stay in place.
			breakConnectedDullingPortal(serverLevel, pos, 65536);
			// The context's player can be null, and in that case the portal is still removed but
			// no tracker entry is made.
			if (entity != null)
				entity.m_36335_().m_41524_(this, 10);
			return InteractionResult.CONSUME;
		}

		return InteractionResult.SUCCESS;
	}

	// Flood-fills through adjacent portal blocks and removes them, visiting at most maxBlocks positions
	private static int breakConnectedDullingPortal(ServerLevel world, BlockPos start, int maxBlocks) {
		// FIFO order makes the search breadth-first; the same position may be queued more than
		// once.
		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		queue.add(start);
		int removed = 0;
		int visited = 0;
		while (!queue.isEmpty()) {
			BlockPos pos = queue.poll();
			// Post-increment means visited values 0 through 65536 all pass, so up to 65537 polls
			// are handled before the loop breaks; duplicates count toward this too.
			if (visited++ > maxBlocks)
				break;
			// Skips non-portal positions and positions already removed by an earlier poll.
			if (world.m_8055_(pos).m_60734_() != ThedullingModBlocks.HEART_OF_THE_DULLING_PORTAL.get())
				continue;
			// Removal happens before the neighbours are queued, so a back-link to this position
			// fails the check above and the fill ends.
			world.m_7471_(pos, false);
			removed++;
			queue.add(pos.m_122012_());
			queue.add(pos.m_122019_());
			queue.add(pos.m_122029_());
			queue.add(pos.m_122024_());
			queue.add(pos.m_7494_());
			queue.add(pos.m_7495_());
		}
		return removed;
	}

}
