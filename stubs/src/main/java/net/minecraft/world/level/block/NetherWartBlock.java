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

public class NetherWartBlock extends BushBlock {
	public static final IntegerProperty f_54967_ = BlockStateProperties.AGE_3;
	public static final IntegerProperty AGE = f_54967_;

	public NetherWartBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(AGE);
	}

	@Override
	protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
		return state.m_60713_(Blocks.f_50135_);
	}

	@Override
	public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		int age = state.m_61143_(AGE);
		// Growth keeps the game's one-in-ten chance, but this stub fires no Forge crop-growth
		// events, which the Forge block fires before and after ageing.
		if (age < 3 && random.m_188503_(10) == 0)
			level.m_7731_(pos, state.m_61124_(AGE, age + 1), 2);
	}
}
