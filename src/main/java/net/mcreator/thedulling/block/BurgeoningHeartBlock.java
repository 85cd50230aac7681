/*
 * Backs a block with a BurgeoningHeartBlockEntity that is driven by
 * BurgeoningHeartBlockEntity.serverTick. Placement creates the entity. The ticker lookup returns a
 * ticker only when level.f_46443_ is unset and the requested entity type matches the registered
 * BURGEONING_HEART type.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.block.entity.BurgeoningHeartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BurgeoningHeartBlock extends BaseEntityBlock implements EntityBlock {
	public BurgeoningHeartBlock() {
		// Strength pair 12 and 1200; m_60953_ gets a function that returns 8 for every state.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_244244_).m_60913_(12f, 1200f).m_60953_(s -> 8));
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new BurgeoningHeartBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// Returning null means no ticker is installed in a level where f_46443_ is set.
		if (level.f_46443_) return null;
		// m_152132_ pairs the requested type with BURGEONING_HEART; the cast lets the lambda pass
		// a BurgeoningHeartBlockEntity straight to serverTick.
		return m_152132_(type, (BlockEntityType<BurgeoningHeartBlockEntity>) ThedullingModBlockEntities.BURGEONING_HEART.get(), (tickLevel, tickPos, tickState, blockEntity) -> BurgeoningHeartBlockEntity.serverTick(tickLevel, tickPos, tickState, blockEntity));
	}
}
