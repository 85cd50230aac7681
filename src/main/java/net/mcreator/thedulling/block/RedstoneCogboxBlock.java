/*
 * A block backed by a RedstoneCogboxBlockEntity whose output signal mirrors that entity's
 * isPowered flag. On the server, the m_6807_ and m_6861_ callbacks ask the entity to refresh
 * itself through updateFromLecterns. A ticker built only for the REDSTONE_COGBOX type runs
 * serverTick. Both signal methods read the same flag and report 15 or 0 for any direction.
 */
package net.mcreator.thedulling.block;

import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.block.entity.RedstoneCogboxBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class RedstoneCogboxBlock extends BaseEntityBlock {
    public RedstoneCogboxBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60918_(SoundType.f_56726_)
                .m_60913_(5f, 10f)
                .m_60999_()
        );
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Returns RenderShape.MODEL for every state.
        return RenderShape.MODEL;
    }

	@Override
	public void m_5871_(ItemStack itemstack, BlockGetter level, List<Component> list, TooltipFlag flag) {
		super.m_5871_(itemstack, level, list, flag);
		// super runs first, so this translated description line follows any lines it has already
		// added.
		list.add(Component.m_237115_("block.thedulling.redstone_cogbox.description_0"));
	}

	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 15;
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }

    @Override
    public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction dir) {
        // Returns 15 when the entity at pos is a RedstoneCogboxBlockEntity reporting isPowered,
        // and 0 when it reports false or no such entity exists; dir plays no part.
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof RedstoneCogboxBlockEntity cogbox) {
            return cogbox.isPowered() ? 15 : 0;
        }
        return 0;
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction dir) {
        // Delegates to m_6378_, so both signal queries give the same 15 or 0 for each side.
        return m_6378_(state, level, pos, dir);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RedstoneCogboxBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker where f_46443_ is true. Elsewhere m_152132_ receives the requested
        // type, the registered REDSTONE_COGBOX type and the lambda, whose cast to
        // RedstoneCogboxBlockEntity depends on those types matching.
        if (level.f_46443_) return null;
        return m_152132_(type, ThedullingModBlockEntities.REDSTONE_COGBOX.get(),
                (tickLevel, tickPos, tickState, blockEntity) ->
                    RedstoneCogboxBlockEntity.serverTick(tickLevel, tickPos, tickState, (RedstoneCogboxBlockEntity) blockEntity)
        );
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos fromPos, boolean isMoving) {
        super.m_6861_(state, level, pos, neighborBlock, fromPos, isMoving);
        // Client-side calls stop here. On the server, every neighbour change re-reads the lecterns
        // through the block entity, and nothing happens if no entity is at pos.
        if (level.f_46443_) return;
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof RedstoneCogboxBlockEntity cogboxBE) {
            cogboxBE.updateFromLecterns();
        }
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // The same refresh as in m_6861_, so the entity is updated when m_6807_ fires as well as
        // on later neighbour changes; super runs first in both.
        if (level.f_46443_) return;
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof RedstoneCogboxBlockEntity cogboxBE) {
            cogboxBE.updateFromLecterns();
        }
    }
}
