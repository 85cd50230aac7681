/*
 * Ties a block to an AncientReactorBlockEntity: placing it creates the entity, using it opens that
 * entity's screen for a server player, and replacing it with a different block empties the
 * entity's item handler onto the ground. The block keeps no state of its own and looks the entity
 * up at its position each time it needs it. The screen opens only when that lookup yields an
 * AncientReactorBlockEntity, and the menu query returns whatever entity at the position implements
 * MenuProvider.
 */
package net.mcreator.thedulling.block;

import java.util.List;

import net.mcreator.thedulling.block.entity.AncientReactorBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.network.NetworkHooks;

public class AncientReactorBlock extends BaseEntityBlock {
	public AncientReactorBlock() {
		// Two strength values, 6 and 9, are passed through m_60913_, followed by m_60999_.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56725_).m_60913_(6f, 9f).m_60999_());
	}

	@Override
	public RenderShape m_7514_(BlockState pState) {
		return RenderShape.MODEL;
	}

	@Override
	public void m_5871_(ItemStack itemstack, BlockGetter world, List<Component> list, TooltipFlag flag) {
		super.m_5871_(itemstack, world, list, flag);

		// Added after the parent's lines, so any lines the superclass contributes come first.
		list.add(Component.m_237115_("block.thedulling.ancient_reactor.description_0"));
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new AncientReactorBlockEntity(pos, state);
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
		// When old and new state share the same m_60734_ result, nothing is dropped and the
		// inventory stays in the entity.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity be = level.m_7702_(pos);
			// Skipped while level.f_46443_ is set or when no entity exists at pos, so in those
			// cases no items leave the handler.
			if (!level.f_46443_ && be != null) {
				be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).ifPresent(cap -> {
					IItemHandler h = (IItemHandler) cap;
					for (int i = 0; i < h.getSlots(); i++) {
						// Takes each slot's full count with simulate false, so the handler is
						// really emptied; an empty slot yields an empty stack, which the next
						// check skips.
						ItemStack s = h.extractItem(i, h.getStackInSlot(i).m_41613_(), false);
						if (!s.m_41619_())
							Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), s);
					}
				});
			}
		}
		// Called after the drop loop, so the entity lookup and extraction run before the parent's
		// own handling.
		super.m_6810_(state, level, pos, newState, isMoving);
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// With level.f_46443_ set, the method returns SUCCESS at once and opens nothing.
		if (level.f_46443_)
			return InteractionResult.SUCCESS;

		BlockEntity be = level.m_7702_(pos);
		if (be instanceof AncientReactorBlockEntity reactor && player instanceof ServerPlayer sp) {
			// The position is written into the buffer sent with the screen request, so the
			// receiving side can find the same block.
			NetworkHooks.openScreen(sp, reactor, buf -> buf.m_130064_(pos));
		}
		// CONSUME comes back even when the entity or player check failed and no screen opened.
		return InteractionResult.CONSUME;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
		BlockEntity be = level.m_7702_(pos);
		// Null when the entity is missing or does not implement MenuProvider.
		return be instanceof MenuProvider mp ? mp : null;
	}
}
