// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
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

public class CampfireBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {
	public static final BooleanProperty f_51227_ = BlockStateProperties.LIT;
	public static final BooleanProperty LIT = f_51227_;
	public static final BooleanProperty f_51228_ = BlockStateProperties.SIGNAL_FIRE;
	public static final BooleanProperty f_51229_ = BlockStateProperties.WATERLOGGED;
	public static final DirectionProperty f_51230_ = BlockStateProperties.HORIZONTAL_FACING;

	public CampfireBlock(boolean spawnParticles, int fireDamage, BlockBehaviour.Properties properties) {
		// spawnParticles and fireDamage are ignored here, unlike the game, which stores them.
		super(properties);
		m_49959_(m_49966_().m_61124_(f_51227_, true).m_61124_(f_51228_, false).m_61124_(f_51229_, false).m_61124_(f_51230_, Direction.NORTH));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_51227_, f_51228_, f_51229_, f_51230_);
	}

	@Override
	public net.minecraft.world.level.block.entity.BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// This stub gives no block entity, unlike the game's campfire, which creates one to cook
		// items.
		return null;
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}
}
