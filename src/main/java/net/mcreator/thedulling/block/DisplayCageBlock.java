/*
 * Lets a player put an IlkItem that holds an entity into the cage's DisplayCageBlockEntity, and
 * take it back out with an empty hand. The use handler first looks up the block entity at the
 * position, then tries insertion before removal, so one use never does both. The stored stack is
 * changed only where level.f_46443_ is false, while both sides return the same result. When the
 * cage is replaced by a different block, the stored stack is dropped as an item.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.block.entity.DisplayCageBlockEntity;
import net.mcreator.thedulling.item.IlkItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A cage that shows the mob held by an ilk: using it with a filled ilk puts the ilk in, using it
 * with an empty hand takes the ilk back out. The renderer turns the mob to the cage's facing.
 */
public class DisplayCageBlock extends BaseEntityBlock {
	public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

	public DisplayCageBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60913_(2f, 6f).m_60955_());
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new DisplayCageBlockEntity(pos, state);
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Without a DisplayCageBlockEntity at the position, the use falls through as PASS.
		if (!(level.m_7702_(pos) instanceof DisplayCageBlockEntity cage))
			return InteractionResult.PASS;
		ItemStack held = player.m_21120_(hand);
		// Insertion needs an empty cage and a held IlkItem for which hasStoredEntity is true; an
		// empty ilk or any other item skips this branch.
		if (!cage.hasStoredIlk() && held.m_41720_() instanceof IlkItem && IlkItem.hasStoredEntity(held)) {
			// The held count drops by one only when the player's f_35937_ ability flag is not set.
			if (!level.f_46443_) {
				cage.setStoredIlk(held);
				if (!player.m_150110_().f_35937_)
					held.m_41774_(1);
			}
			// Both sides return m_19078_ of the same flag, so client and server report this use
			// alike.
			return InteractionResult.m_19078_(level.f_46443_);
		}
		// Removal needs an empty hand, so a held item is never overwritten by the stored ilk.
		if (cage.hasStoredIlk() && held.m_41619_()) {
			if (!level.f_46443_) {
				// The hand gets a copy of the stored stack before the cage is set to f_41583_, so
				// the hand and the cage do not share one stack.
				player.m_21008_(hand, cage.getStoredIlk().m_41777_());
				cage.setStoredIlk(ItemStack.f_41583_);
			}
			return InteractionResult.m_19078_(level.f_46443_);
		}
		return InteractionResult.PASS;
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
		// Drops only when the block itself changes, not on a state change of the same block, only
		// where f_46443_ is false, and only for a non-empty stored stack; super runs afterwards in
		// every case.
		if (state.m_60734_() != newState.m_60734_() && !level.f_46443_ && level.m_7702_(pos) instanceof DisplayCageBlockEntity cage && !cage.getStoredIlk().m_41619_())
			Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), cage.getStoredIlk().m_41777_());
		super.m_6810_(state, level, pos, newState, isMoving);
	}
}
