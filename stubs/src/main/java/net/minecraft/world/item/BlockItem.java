// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
	private Block block;
	private final Supplier<Block> lazyBlock;

	public BlockItem(Block block, Item.Properties properties) {
		super(properties);
		this.block = block;
		this.lazyBlock = null;
	}

	/** For the vanilla items made while the Blocks class may still be loading. */
	BlockItem(Supplier<Block> block, Item.Properties properties) {
		super(properties);
		this.lazyBlock = block;
	}

	public Block m_40614_() {
		if (block == null && lazyBlock != null)
			block = lazyBlock.get();
		return block;
	}

	public Block getBlock() {
		return m_40614_();
	}

	@Override
	public String m_5524_() {
		Block b = m_40614_();
		return b == null ? super.m_5524_() : b.m_7705_();
	}

	/** Used on a block: places this item's block against the clicked face, as the host does. */
	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		return m_40576_(new BlockPlaceContext(context));
	}

	/**
	 * Places the block: the block's state for placement where it can survive, set in the level; then the block's
	 * setPlacedBy with the placer and the stack, and one item used up unless the player builds instantly.
	 */
	public InteractionResult m_40576_(BlockPlaceContext context) {
		if (!context.m_7059_())
			return InteractionResult.FAIL;
		BlockState state = m_5965_(context);
		if (state == null || !m_7429_(context, state))
			return InteractionResult.FAIL;
		BlockPos pos = context.m_8083_();
		Level level = context.m_43725_();
		Player player = context.m_43723_();
		ItemStack stack = context.m_43722_();
		BlockState placed = level.m_8055_(pos);
		if (placed.m_60734_() == state.m_60734_())
			placed.m_60734_().m_6402_(level, pos, placed, player, stack);
		// No place sound or block entity tag from the stack here, unlike the host.
		if (player == null || !player.m_150110_().f_35937_)
			stack.m_41774_(1);
		return InteractionResult.m_19078_(level.f_46443_);
	}

	protected BlockState m_5965_(BlockPlaceContext context) {
		BlockState state = m_40614_().m_5573_(context);
		// Only survival is checked; the host also refuses spots where an entity would collide.
		return state != null && state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
	}

	protected boolean m_7429_(BlockPlaceContext context, BlockState state) {
		return context.m_43725_().m_7731_(context.m_8083_(), state, 11);
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
		super.m_7373_(stack, level, tooltip, flag);
		m_40614_().m_5871_(stack, level, tooltip, flag);
	}
}
