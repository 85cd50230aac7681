/*
 * Ties the Llwyd core block to its LlwydCoreBlockEntity, which does the actual work. A ticker
 * binds LlwydCoreBlockEntity.serverTick to each matching block entity, and each random tick of the
 * block is forwarded to onRandomGrowthTick on the entity at that position. The block itself keeps
 * no state.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.block.entity.LlwydCoreBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The heart of a Llwyd root network: its block entity grows the roots, two steps on each random
 * tick, and re-seeds itself from the server tick.
 */
public class LlwydCoreBlock extends BaseEntityBlock {
	public LlwydCoreBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(5f, 10f).m_60977_());
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new LlwydCoreBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// No ticker is returned when f_46443_ is set; otherwise m_152132_ binds serverTick only if
		// the requested type is the registered LLWYD_CORE type.
		return level.f_46443_ ? null : m_152132_(type, ThedullingModBlockEntities.LLWYD_CORE.get(), LlwydCoreBlockEntity::serverTick);
	}

	@Override
	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// A random tick with no LlwydCoreBlockEntity at the position does nothing.
		if (level.m_7702_(pos) instanceof LlwydCoreBlockEntity core)
			core.onRandomGrowthTick();
	}
}
