/*
 * Small shard block that attaches to a floor, ceiling or wall, held in three state properties:
 * FACE for the attachment, FACING for the horizontal direction, and WATERLOGGED. shardShape turns
 * FACE and FACING into one of six boxes used for two of the shape queries. m_7898_ uses the same
 * pair to find the supporting block and which of its faces must pass m_60783_. m_5573_ builds the
 * state from the placement context and returns null when that support check fails. m_7417_ runs
 * the check again on neighbour updates and replaces the shard once it no longer holds.
 */
package net.mcreator.thedulling.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DullshardBlock extends Block implements SimpleWaterloggedBlock {
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
	public static final EnumProperty<AttachFace> FACE = FaceAttachedHorizontalDirectionalBlock.f_53179_;
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

	/**
	 * Coordinates are in sixteenths of a block. Each box is 8 by 8 across and 6 deep, and touches
	 * the face it is attached to; for example, SHAPE_CEILING spans y 10..16.
	 */
	private static final VoxelShape SHAPE_FLOOR = Block.m_49796_(4, 0, 4, 12, 6, 12);
	private static final VoxelShape SHAPE_CEILING = Block.m_49796_(4, 10, 4, 12, 16, 12);
	private static final VoxelShape SHAPE_NORTH = Block.m_49796_(4, 4, 0, 12, 12, 6);
	private static final VoxelShape SHAPE_SOUTH = Block.m_49796_(4, 4, 10, 12, 12, 16);
	private static final VoxelShape SHAPE_WEST = Block.m_49796_(0, 4, 4, 6, 12, 12);
	private static final VoxelShape SHAPE_EAST = Block.m_49796_(10, 4, 4, 16, 12, 12);

	/**
	 * FACE is checked first; FACING only matters for wall shards.
	 */
	private static VoxelShape shardShape(BlockState state) {
		AttachFace face = state.m_61143_(FACE);
		Direction facing = state.m_61143_(FACING);
		if (face == AttachFace.FLOOR)
			return SHAPE_FLOOR;
		if (face == AttachFace.CEILING)
			return SHAPE_CEILING;
		// wall shards sit against the side of their supporting block
		return switch (facing.m_122424_()) {
			case NORTH -> SHAPE_NORTH;
			case SOUTH -> SHAPE_SOUTH;
			case WEST -> SHAPE_WEST;
			case EAST -> SHAPE_EAST;
			default -> SHAPE_NORTH;
		};
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return shardShape(state);
	}

	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return shardShape(state);
	}

	@Override
	public VoxelShape m_7952_(BlockState state, BlockGetter world, BlockPos pos) {
		return Shapes.m_83040_();
	}

	public DullshardBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_154655_).m_60978_(1.5f).m_60953_(s -> 5).m_60999_().m_60955_()
				.m_60924_((bs, br, pos) -> false));
		// The default state is a dry WALL shard facing NORTH. m_5573_ and DullrockBlock both set
		// FACE, FACING and WATERLOGGED explicitly.
		m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(FACE, AttachFace.WALL).m_61124_(WATERLOGGED, false));
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// The result depends only on the fluid state, which m_5888_ derives from WATERLOGGED. Dry
		// and waterlogged shards can therefore answer differently.
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		builder.m_61104_(FACING, FACE, WATERLOGGED);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The shard is waterlogged when the fluid already at the target is Fluids.f_76193_, so
		// placing into water keeps it.
		boolean water = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		BlockState state;
		// For a vertical context direction, an opposite of UP selects CEILING and anything else
		// selects FLOOR; FACING then comes from m_8125_. So a direction of DOWN gives CEILING and
		// UP gives FLOOR. For a horizontal direction the shard is WALL with FACING equal to that
		// direction.
		if (context.m_43719_().m_122434_() == Direction.Axis.Y) {
			state = this.m_49966_().m_61124_(FACE, context.m_43719_().m_122424_() == Direction.UP ? AttachFace.CEILING : AttachFace.FLOOR)
					.m_61124_(FACING, context.m_8125_()).m_61124_(WATERLOGGED, water);
		} else {
			state = this.m_49966_().m_61124_(FACE, AttachFace.WALL).m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, water);
		}
		// m_60710_ reaches the support test in m_7898_. A null return here means no block is
		// placed.
		return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING is rotated and FACE is kept, so floor and ceiling shards just turn in place.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// WATERLOGGED is what decides the fluid: water when it is set, otherwise whatever the
		// parent class reports.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
		AttachFace face = state.m_61143_(FACE);
		Direction facing = state.m_61143_(FACING);
		BlockPos supportPos;
		Direction sturdyFace;
		// FLOOR checks the UP face of the support cell and CEILING checks its DOWN face. A WALL
		// shard facing SOUTH checks the block one step NORTH, and tests that block's SOUTH face.
		if (face == AttachFace.FLOOR) {
			supportPos = pos.m_7495_();
			sturdyFace = Direction.UP;
		} else if (face == AttachFace.CEILING) {
			supportPos = pos.m_7494_();
			sturdyFace = Direction.DOWN;
		} else {
			supportPos = pos.m_121945_(facing.m_122424_());
			sturdyFace = facing;
		}
		BlockState supportState = level.m_8055_(supportPos);
		return supportState.m_60783_(level, supportPos, sturdyFace);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		// While WATERLOGGED, every neighbour update schedules a Fluids.f_76193_ tick here, with
		// the delay from m_6718_. This happens before the survival check.
		if (state.m_61143_(WATERLOGGED))
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		// Returning a different state removes the shard. A waterlogged shard becomes the water
		// fluid's block state, so the water stays; a dry one becomes the default state of
		// Blocks.f_50016_.
		if (!state.m_60710_(world, currentPos))
			return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76145_().m_76188_() : Blocks.f_50016_.m_49966_();
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}
}
