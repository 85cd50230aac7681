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
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import net.minecraft.world.entity.item.FallingBlockEntity;

public class FallingBlock extends Block {
	public FallingBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
		// The 2-tick delay is fixed here; the game reads it from a method that subclasses can
		// override.
		level.m_186460_(pos, this, 2);
		super.onPlace(state, level, pos, oldState, isMoving);
	}

	@Override
	public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		level.m_186460_(pos, this, 2);
		return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
	}

	/** Starts falling when the block below is air, fire, a fluid or replaceable. */
	@Override
	public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// Unlike the game's class, the new falling entity is not passed on to a follow-up hook, so
		// subclasses cannot adjust it here.
		if (m_53241_(level.m_8055_(pos.m_7495_())) && pos.m_123342_() >= level.m_141937_())
			FallingBlockEntity.m_201971_(level, pos, state);
	}

	public static boolean m_53241_(BlockState state) {
		return state.m_60795_() || state.m_60734_() instanceof BaseFireBlock || state.m_278721_() || state.m_247087_();
	}
}
