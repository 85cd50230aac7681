/*
 * Places a StitchingTableBlockEntity, opens its menu when used, and drops its items when the table
 * is replaced. Opening goes through NetworkHooks.openScreen with the block entity as MenuProvider
 * and the position written as extra data, which the block entity's own menu factory mirrors when
 * it builds the menu. Dropping reads the slots through the ITEM_HANDLER capability.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.block.entity.StitchingTableBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.network.NetworkHooks;

/**
 * Stitching table: its block entity holds the three slots of StitchingTableMenu, and using the
 * table opens that menu.
 */
public class StitchingTableBlock extends BaseEntityBlock {
	public StitchingTableBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(2.5f, 2.5f));
	}

	@Override
	public RenderShape m_7514_(BlockState pState) {
		return RenderShape.MODEL;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new StitchingTableBlockEntity(pos, state);
	}

	/**
	 * Drops the stored items when the table is replaced by a different block.
	 */
	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity be = level.m_7702_(pos);
			if (!level.f_46443_ && be != null) {
				// ifPresent does nothing while the capability is empty, for example before the
				// block entity's onLoad has run, and then no items drop.
				be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).ifPresent(h -> {
					for (int i = 0; i < h.getSlots(); i++) {
						// Extracts each slot's full count with simulate set to false, so the slots
						// are emptied as their items are dropped; empty results are skipped.
						ItemStack s = h.extractItem(i, h.getStackInSlot(i).m_41613_(), false);
						if (!s.m_41619_())
							Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), s);
					}
				});
			}
		}
		// The parent call comes last, so the block entity is still there while its slots are read
		// above.
		super.m_6810_(state, level, pos, newState, isMoving);
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Where f_46443_ is set, returns SUCCESS at once; the screen is opened only on the other
		// side.
		if (level.f_46443_)
			return InteractionResult.SUCCESS;

		BlockEntity be = level.m_7702_(pos);
		// Both checks must pass: a StitchingTableBlockEntity at the position and a ServerPlayer;
		// otherwise nothing opens, but CONSUME is still returned.
		if (be instanceof StitchingTableBlockEntity table && player instanceof ServerPlayer sp) {
			// The client's menu reads the table's position from the extra data.
			NetworkHooks.openScreen(sp, table, buf -> buf.m_130064_(pos));
		}
		return InteractionResult.CONSUME;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
		BlockEntity be = level.m_7702_(pos);
		// Hands back the block entity when it is a MenuProvider, else null.
		return be instanceof MenuProvider mp ? mp : null;
	}
}
