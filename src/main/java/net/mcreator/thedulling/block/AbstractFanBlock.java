package net.mcreator.thedulling.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * A redstone-powered fan facing one of six directions; a vacuum fan pulls toward itself where a
 * plain fan blows away from its face.
 */
public abstract class AbstractFanBlock extends Block {
	public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

	protected AbstractFanBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// NORTH is only a placeholder so every state carries a FACING value; placement sets the
		// real one.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	public abstract boolean isVacuumFan();

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// FACING must be registered here, or setting it in the constructor and at placement would
		// fail.
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		return this.m_49966_().m_61124_(FACING, context.m_7820_().m_122424_());
	}
}
