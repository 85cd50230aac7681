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

/**
 * Base of fire blocks: picks the fire for a position and burns entities inside.
 */
public abstract class BaseFireBlock extends Block {
	protected BaseFireBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	/** The fire that would be lit at pos: soul fire over soul sand or soul soil, else fire. */
	public static BlockState m_49245_(BlockGetter level, BlockPos pos) {
		BlockState below = level.m_8055_(pos.m_7495_());
		if (below.m_60713_(Blocks.f_50135_) || below.m_60713_(Blocks.f_50136_))
			return Blocks.f_50084_.m_49966_();
		return Blocks.f_50083_.m_49966_();
	}

	@Override
	public void entityInside(BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.Entity entity) {
		// The host adds one fire tick and sets 8 seconds only once that count reaches zero.
		if (!entity.fireImmune())
			entity.m_20254_(8);
		entity.m_6469_(level.m_269111_().m_269233_(), state.m_60713_(Blocks.f_50084_) ? 2.0F : 1.0F);
		super.entityInside(state, level, pos, entity);
	}
}
