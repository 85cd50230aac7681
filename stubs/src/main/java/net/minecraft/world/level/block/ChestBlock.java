// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import net.minecraft.world.level.block.state.properties.ChestType;

public class ChestBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {
	public static final DirectionProperty f_51478_ = HorizontalDirectionalBlock.f_54117_;
	public static final DirectionProperty FACING = f_51478_;
	public static final EnumProperty<ChestType> f_51479_ = BlockStateProperties.CHEST_TYPE;
	public static final EnumProperty<ChestType> TYPE = f_51479_;
	public static final BooleanProperty f_51480_ = BlockStateProperties.WATERLOGGED;
	public static final BooleanProperty WATERLOGGED = f_51480_;

	/**
	 * Unlike the game's constructor, this one takes no block entity type supplier, and the stub
	 * has no placement logic, so nothing here joins two chests into a double one.
	 */
	public ChestBlock(BlockBehaviour.Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH).m_61124_(TYPE, ChestType.SINGLE).m_61124_(WATERLOGGED, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING, TYPE, WATERLOGGED);
	}

	/** The side where the other half of a double chest is. */
	public static Direction getConnectedDirection(BlockState state) {
		Direction facing = state.m_61143_(FACING);
		return state.m_61143_(TYPE) == ChestType.LEFT ? facing.m_122427_() : facing.m_122428_();
	}

	@Override
	public net.minecraft.world.level.block.entity.BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new net.minecraft.world.level.block.entity.ChestBlockEntity(pos, state);
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		return RenderShape.ENTITYBLOCK_ANIMATED;
	}
}
