/*
 * Rock block that, when first placed, marks some of its open neighbouring sides in six boolean
 * state properties and later turns each marked side into a DullshardBlock in that neighbour.
 * m_6807_ rolls the marks and schedules a tick. Each tick in m_213897_ clears the first mark that
 * firstPending finds, reschedules while any mark remains, and places a shard that points away from
 * the rock. propFor maps a Direction to its property, so both methods read and write the same six
 * marks. The constructor starts every mark false.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.IPlantable;

public class DullrockBlock extends Block {
	/**
	 * There is one mark per side, and true means a shard is still due on that side. All six are
	 * registered in m_7926_ and start false in the default state.
	 */
	public static final BooleanProperty P_UP = BooleanProperty.m_61465_("p_up");

	public static final BooleanProperty P_DOWN = BooleanProperty.m_61465_("p_down");

	public static final BooleanProperty P_NORTH = BooleanProperty.m_61465_("p_north");

	public static final BooleanProperty P_SOUTH = BooleanProperty.m_61465_("p_south");

	public static final BooleanProperty P_EAST = BooleanProperty.m_61465_("p_east");

	public static final BooleanProperty P_WEST = BooleanProperty.m_61465_("p_west");

	public DullrockBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154677_).m_60913_(2F, 6f).m_60999_());
		// Because every mark starts false, a fresh state has nothing pending until m_6807_ rolls
		// for it.
		this.m_49959_((this.f_49792_.m_61090_().m_61124_(P_UP, false)).m_61124_(P_DOWN, false).m_61124_(P_NORTH, false).m_61124_(P_SOUTH, false).m_61124_(P_EAST, false).m_61124_(P_WEST, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		builder.m_61104_(P_UP, P_DOWN, P_NORTH, P_SOUTH, P_EAST, P_WEST);
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}

	@Override
	public boolean canSustainPlant(BlockState state, BlockGetter world, BlockPos pos, Direction direction, IPlantable plantable) {
		return true;
	}

	@Override
	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
		super.m_6807_(state, level, pos, oldState, isMoving);
		// Returning when the old state was already this block means swapping between its own
		// states, as the m_7731_ call below does, never re-rolls the sides; only replacing some
		// other block rolls.
		if (oldState.m_60734_() == this)
			return;
		if (level.f_46443_)
			return;
		if (level instanceof ServerLevel serverLevel) {
			// randomly mark open neighbouring sides as pending shard growth
			BlockState newState = state;
			boolean changed = false;
			for (Direction d : Direction.values()) {
				BlockPos adj = pos.m_121945_(d);
				// Each open side is rolled on its own with a 1 in 8 chance (0..7 must come up 0).
				// A rock with all six sides open therefore marks 6/8 = 0.75 sides on average.
				if (serverLevel.m_46859_(adj) && serverLevel.f_46441_.m_188503_(8) == 0) {
					BooleanProperty prop = propFor(d);
					// Only a side not yet marked gets marked and schedules a tick.
					if (!(Boolean) newState.m_61143_(prop)) {
						newState = newState.m_61124_(prop, true);
						changed = true;
						// Delay is 30 to 60 ticks inclusive (30 plus 0..30). The level keeps only
						// the first tick scheduled for this block; each tick schedules the next.
						int delay = 30 + serverLevel.f_46441_.m_188503_(31);
						serverLevel.m_186460_(pos, this, delay);
					}
				}
			}
			// The state is written once after the loop, and only if some side was marked. With no
			// marks, no tick was scheduled either, so the block stays inert.
			if (changed)
				serverLevel.m_7731_(pos, newState, 2);
		}
	}

	@Override
	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		super.m_213897_(state, level, pos, random);
		// Each scheduled tick handles one side only, in the fixed order up, down, north, south,
		// east, west, and schedules the next while a side is still pending.
		Direction pending = firstPending(state);
		// A null result means no mark is left, for example on a stray tick, and the tick does
		// nothing.
		if (pending == null)
			return;
		BlockPos shardPos = pos.m_121945_(pending);
		BlockState cleared = state.m_61124_(propFor(pending), false);
		// The mark is cleared before the neighbour is checked. A side whose neighbour was filled
		// since placement is therefore dropped, not retried.
		level.m_7731_(pos, cleared, 2);
		// Rescheduling is decided on the cleared state. With UP and EAST marked, the first tick
		// grows UP, sees EAST still pending and schedules one more tick 30..60 later; that tick
		// grows EAST and stops.
		if (firstPending(cleared) != null)
			level.m_186460_(pos, this, 30 + random.m_188503_(31));
		if (!level.m_46859_(shardPos))
			return;
		BlockState shard = ThedullingModBlocks.DULLSHARD.get().m_49966_();
		// The shard is waterlogged when the fluid already in the target cell is Fluids.f_76193_.
		// DullshardBlock.m_5573_ uses the same test for placed shards.
		boolean water = level.m_6425_(shardPos).m_76152_() == Fluids.f_76193_;
		shard = shard.m_61124_(DullshardBlock.WATERLOGGED, water);
		// A shard grown UP sits on the rock as FLOOR, and one grown DOWN hangs from it as CEILING,
		// each with a random horizontal FACING. A side shard is WALL with FACING equal to the
		// side, so DullshardBlock.m_7898_ looks back one step to this rock for support.
		if (pending.m_122434_() == Direction.Axis.Y) {
			shard = shard.m_61124_(DullshardBlock.FACE, pending == Direction.UP ? AttachFace.FLOOR : AttachFace.CEILING);
			shard = shard.m_61124_(DullshardBlock.FACING, Direction.Plane.HORIZONTAL.m_235690_(random));
		} else {
			shard = shard.m_61124_(DullshardBlock.FACE, AttachFace.WALL);
			shard = shard.m_61124_(DullshardBlock.FACING, pending);
		}
		level.m_7731_(shardPos, shard, 3);
	}

	/**
	 * The switch covers all six Direction values, so every side has exactly one mark.
	 */
	private static BooleanProperty propFor(Direction d) {
		return switch (d) {
			case UP -> P_UP;
			case DOWN -> P_DOWN;
			case NORTH -> P_NORTH;
			case SOUTH -> P_SOUTH;
			case EAST -> P_EAST;
			case WEST -> P_WEST;
		};
	}

	/**
	 * Checks the marks in the order up, down, north, south, east, west and returns the first one
	 * set, or null if none is set. m_213897_ relies on that null to stop scheduling.
	 */
	private static Direction firstPending(BlockState state) {
		if ((Boolean) state.m_61143_(P_UP))
			return Direction.UP;
		if ((Boolean) state.m_61143_(P_DOWN))
			return Direction.DOWN;
		if ((Boolean) state.m_61143_(P_NORTH))
			return Direction.NORTH;
		if ((Boolean) state.m_61143_(P_SOUTH))
			return Direction.SOUTH;
		if ((Boolean) state.m_61143_(P_EAST))
			return Direction.EAST;
		if ((Boolean) state.m_61143_(P_WEST))
			return Direction.WEST;
		return null;
	}
}
