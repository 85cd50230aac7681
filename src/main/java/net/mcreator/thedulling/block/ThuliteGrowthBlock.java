/*
 * Defines a small crystal that attaches to a floor, a ceiling or one of four walls and can hold a
 * fluid. Its state combines FACE, FACING and WATERLOGGED. m_5573_ derives them from the clicked
 * face, m_7898_ finds and tests the block it rests on, and m_7417_ removes the crystal when that
 * support is gone, leaving the fluid behind if it was waterlogged. crystalShape maps the state to
 * one of six boxes, which serve as its collision and selection shapes, while occlusion and the
 * m_5909_ shape are empty. ThuliteClusterBlock creates it through the same state properties.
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

public class ThuliteGrowthBlock extends Block implements SimpleWaterloggedBlock {
    /**
     * Shared with the parent property types, so FACING only takes the four horizontal directions.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<AttachFace> FACE = FaceAttachedHorizontalDirectionalBlock.f_53179_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    // one shape per attachment side
    private static final VoxelShape SHAPE_FLOOR = Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 6.0D, 12.0D);
    /**
     * Boxes are in sixteenths of a block. Each is an 8 by 8 footprint, 6 deep, pressed against the
     * side the crystal attaches to.
     */
    private static final VoxelShape SHAPE_CEILING = Block.m_49796_(4.0D, 10.0D, 4.0D, 12.0D, 16.0D, 12.0D);
    private static final VoxelShape SHAPE_NORTH = Block.m_49796_(4.0D, 4.0D, 0.0D, 12.0D, 12.0D, 6.0D);
    private static final VoxelShape SHAPE_SOUTH = Block.m_49796_(4.0D, 4.0D, 10.0D, 12.0D, 12.0D, 16.0D);
    private static final VoxelShape SHAPE_WEST  = Block.m_49796_(0.0D, 4.0D, 4.0D, 6.0D, 12.0D, 12.0D);
    private static final VoxelShape SHAPE_EAST  = Block.m_49796_(10.0D, 4.0D, 4.0D, 16.0D, 12.0D, 12.0D);

    public ThuliteGrowthBlock() {
        super(BlockBehaviour.Properties
                .m_284310_()
                .m_60918_(SoundType.f_154656_)
                .m_60978_(2f)
                .m_60999_()
                .m_60955_()
                // always-false block predicate
                .m_60924_((bs, br, bp) -> false)
        );
        // defaults
        this.m_49959_((this.f_49792_.m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(FACE, AttachFace.WALL)
            .m_61124_(WATERLOGGED, false)));
    }

    // pick a crystal shape depending on attachment face + facing
    private static VoxelShape crystalShape(BlockState state) {
        AttachFace face = state.m_61143_(FACE);
        Direction facing = state.m_61143_(FACING);
        // Floor and ceiling boxes are centered, so FACING makes no difference to their shape.
        if (face == AttachFace.FLOOR) return SHAPE_FLOOR;
        if (face == AttachFace.CEILING) return SHAPE_CEILING;
        // wall: choose by facing (hitbox is opposite of facing)
        Direction hitboxFacing = facing.m_122424_();
        return switch (hitboxFacing) {
            case NORTH -> SHAPE_NORTH;
            case SOUTH -> SHAPE_SOUTH;
            case WEST -> SHAPE_WEST;
            case EAST -> SHAPE_EAST;
            // Never reached, because FACING cannot hold UP or DOWN; the arm only completes the
            // switch.
            default -> SHAPE_NORTH;
        };
    }

    // interaction/collision/selection use the smaller crystal shape
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return crystalShape(state);
    }
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return crystalShape(state);
    }

    // visual occlusion: do NOT cull faces (make it behave like a tiny non-full block)
    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter world, BlockPos pos) {
        // return an empty shape so neighboring blocks don't cull their faces
        return Shapes.m_83040_();
    }

    // lets skylight pass through
    @Override
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {  
        // Because m_5888_ reports a fluid only when WATERLOGGED is set, the fluid is empty exactly
        // for dry crystals.
        return state.m_60819_().m_76178_(); // only true if not waterlogged
    }

    // blocks no light
    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 0;
    }

    // empty visual shape
    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent adds nothing here, so these three are the whole state definition.
        super.m_7926_(builder);
        builder.m_61104_(FACING, FACE, WATERLOGGED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Takes the fluid already at the target position, so placing into the same fluid the
        // cluster tests for yields a waterlogged crystal.
        boolean waterlogged = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
        BlockState state;
        Direction clicked = context.m_43719_();
        if (clicked.m_122434_() == Direction.Axis.Y) {
            // Clicking the top of a block gives UP, whose opposite is DOWN, so FACE is FLOOR;
            // clicking an underside gives CEILING. FACING comes from the context and does not
            // affect the shape.
            state = this.m_49966_().m_61124_(FACE, clicked.m_122424_() == Direction.UP ? AttachFace.CEILING : AttachFace.FLOOR).m_61124_(FACING, context.m_8125_()).m_61124_(WATERLOGGED, waterlogged);
        } else {
            // Clicking the east side of a block gives FACING EAST, and m_7898_ then steps west
            // back onto the clicked block.
            state = this.m_49966_().m_61124_(FACE, AttachFace.WALL).m_61124_(FACING, clicked).m_61124_(WATERLOGGED, waterlogged);
        }
        // Returns null rather than a state whose support check already fails.
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Only FACING turns; FACE keeps floor, ceiling or wall as it was.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
        // The mirror is turned into a rotation based on the current FACING, and that rotation is
        // applied to the state.
        return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // This is the fluid that m_5573_ and the cluster test for, so a replaced fluid reappears
        // as the crystal's own.
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader reader, BlockPos pos) {
        // compute the attached face direction similar to vanilla FaceAttachedHorizontalDirectionalBlock.canSurvive
        AttachFace face = state.m_61143_(FACE);
        Direction facing = state.m_61143_(FACING);
        BlockPos supportPos;
        Direction supportFace;
        if (face == AttachFace.FLOOR) {
            supportPos = pos.m_7495_(); supportFace = Direction.UP;
        } else if (face == AttachFace.CEILING) {
            supportPos = pos.m_7494_(); supportFace = Direction.DOWN;
        } else {
            // A wall crystal rests on the block opposite FACING and tests that block's face that
            // points back along FACING toward the crystal.
            supportPos = pos.m_121945_(facing.m_122424_());
            supportFace = facing;
        }
        BlockState supportState = reader.m_8055_(supportPos);
        // the supporting face must be sturdy
        return supportState.m_60783_(reader, supportPos, supportFace);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
        if (state.m_61143_(WATERLOGGED)) {
            // Keeps the held fluid updating by scheduling a fluid tick here, delayed by the
            // fluid's own value for this level.
            world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
        }
        if (!state.m_60710_(world, currentPos)) {
            // When unsupported, the crystal becomes the fluid's plain state if waterlogged, or the
            // default state of Blocks.f_50016_ if dry.
            return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76145_().m_76188_() : Blocks.f_50016_.m_49966_();
        }
        // Only reached while supported; every other change is left to the parent.
        return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
    }
}
