// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Vanilla's vine: one flag per face it clings to, none set by default; rotating turns the faces. */
public class VineBlock extends Block {
	public static final BooleanProperty f_57833_ = BlockStateProperties.UP;
	public static final BooleanProperty f_57834_ = BlockStateProperties.NORTH;
	public static final BooleanProperty f_57835_ = BlockStateProperties.EAST;
	public static final BooleanProperty f_57836_ = BlockStateProperties.SOUTH;
	public static final BooleanProperty f_57837_ = BlockStateProperties.WEST;

	/**
	 * The stub only declares the five face flags, defaults them all to false and turns them on
	 * rotation; unlike Minecraft's vine, it never spreads on random ticks and never breaks off
	 * when left unsupported.
	 */
	public VineBlock(BlockBehaviour.Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(f_57833_, false).m_61124_(f_57834_, false).m_61124_(f_57835_, false).m_61124_(f_57836_, false).m_61124_(f_57837_, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_57833_, f_57834_, f_57835_, f_57836_, f_57837_);
	}

	@Override
	public BlockState rotate(BlockState state, Rotation rotation) {
		switch (rotation) {
		case CLOCKWISE_180:
			return state.m_61124_(f_57834_, state.m_61143_(f_57836_)).m_61124_(f_57835_, state.m_61143_(f_57837_)).m_61124_(f_57836_, state.m_61143_(f_57834_)).m_61124_(f_57837_, state.m_61143_(f_57835_));
		case COUNTERCLOCKWISE_90:
			return state.m_61124_(f_57834_, state.m_61143_(f_57835_)).m_61124_(f_57835_, state.m_61143_(f_57836_)).m_61124_(f_57836_, state.m_61143_(f_57837_)).m_61124_(f_57837_, state.m_61143_(f_57834_));
		case CLOCKWISE_90:
			return state.m_61124_(f_57834_, state.m_61143_(f_57837_)).m_61124_(f_57835_, state.m_61143_(f_57834_)).m_61124_(f_57836_, state.m_61143_(f_57835_)).m_61124_(f_57837_, state.m_61143_(f_57836_));
		default:
			return state;
		}
	}
}
