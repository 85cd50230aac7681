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
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import net.minecraft.world.item.ItemStack;

public class CropBlock extends BushBlock implements BonemealableBlock {
	public static final IntegerProperty f_52244_ = BlockStateProperties.AGE_7;
	public static final IntegerProperty AGE = f_52244_;

	public CropBlock(BlockBehaviour.Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(m_7959_(), 0));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(AGE);
	}

	@Override
	protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
		return state.m_60713_(Blocks.f_50093_);
	}

	protected IntegerProperty m_7959_() {
		return AGE;
	}

	public int m_7419_() {
		return 7;
	}

	public int m_52305_(BlockState state) {
		return state.m_61143_(m_7959_());
	}

	public BlockState m_52289_(int age) {
		return m_49966_().m_61124_(m_7959_(), Math.max(0, Math.min(age, m_7419_())));
	}

	public boolean m_52307_(BlockState state) {
		return m_52305_(state) >= m_7419_();
	}

	@Override
	public boolean m_6724_(BlockState state) {
		return !m_52307_(state);
	}

	@Override
	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// Grows one stage with a fixed 1-in-5 chance and no light check, unlike the game, whose
		// chance depends on light, farmland and nearby crops.
		if (!m_52307_(state) && random.m_188503_(5) == 0)
			level.m_7731_(pos, m_52289_(m_52305_(state) + 1), 2);
	}

	@Override
	public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient) {
		return !m_52307_(state);
	}

	@Override
	public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
		return true;
	}

	@Override
	public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
		level.m_7731_(pos, m_52289_(m_52305_(state) + 2 + random.m_188503_(4)), 2);
	}

	@Override
	public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
		// Gives the block's own item, where the game's crop gives its seed item.
		return new ItemStack(m_5456_());
	}
}
