/*
 * Defines a non-solid portal block whose outline and particles come from a PortalPose that
 * SeamlessPortalMath.poseFromBlock builds from the level and position. FACING and ROTATION are
 * stored in the state at placement. The outline box is recomputed on every query, and the
 * collision shape is empty. When the server removes the block for a different one,
 * SeamlessPortalData.unlink runs and then SeamlessPortalNetwork.syncToAllInLevel. Random ripple
 * particles appear only at positions SeamlessPortalClientCache does not report as linked.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.SeamlessPortalClientCache;
import net.mcreator.thedulling.SeamlessPortalData;
import net.mcreator.thedulling.SeamlessPortalMath;
import net.mcreator.thedulling.SeamlessPortalNetwork;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SeamlessPortalBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    /**
     * ROTATION allows only directions whose axis passes m_122479_. Placement applies the same test
     * before setting it, so it never tries a value this property refuses.
     */
    public static final DirectionProperty ROTATION = DirectionProperty.m_61546_("rotation", direction -> direction.m_122434_().m_122479_());

    public SeamlessPortalBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60910_()
                .m_60955_()
                .m_60953_(state -> 10)
                .m_60918_(SoundType.f_56744_)
                .m_60913_(-1.0F, 3600000.0F)
                .m_278166_(PushReaction.BLOCK));
        // Both properties default to NORTH, which passes ROTATION's axis test, so the default
        // state is a valid combination.
        this.m_49959_((BlockState)((BlockState)((BlockState)this.f_49792_.m_61090_())
                .m_61124_(FACING, Direction.NORTH))
                .m_61124_(ROTATION, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction facing = context.m_43719_();
        Direction rotation = context.m_8125_();

        // The context can report a direction on the other axis, and ROTATION would refuse that
        // value. Any such direction is replaced by NORTH.
        if (!rotation.m_122434_().m_122479_()) {
            rotation = Direction.NORTH;
        }

        return (BlockState)((BlockState)this.m_49966_()
                .m_61124_(FACING, facing))
                .m_61124_(ROTATION, rotation);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{FACING, ROTATION});
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The pose is recomputed on every call rather than read from the state, so the outline
        // follows whatever poseFromBlock returns for this position at that moment.
        SeamlessPortalMath.PortalPose pose = SeamlessPortalMath.poseFromBlock(level, pos);
        AABB box = SeamlessPortalMath.portalAabb(pose, 0.035D);

        // The box is in world coordinates, like pose.center(), so each bound has the block's
        // coordinates subtracted to make it block-relative. For example, a min x of 10.2 at block
        // x 10 becomes 0.2.
        return Shapes.m_83048_(
                box.f_82288_ - pos.m_123341_(),
                box.f_82289_ - pos.m_123342_(),
                box.f_82290_ - pos.m_123343_(),
                box.f_82291_ - pos.m_123341_(),
                box.f_82292_ - pos.m_123342_(),
                box.f_82293_ - pos.m_123343_()
        );
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape is empty for every state, so nothing collides with the portal even though the
        // outline above still shows its box.
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacentState, Direction side) {
        return true;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only on the server and only when the block itself is replaced. A state-only change,
        // such as a new FACING value, leaves the link data untouched.
        if (!level.m_5776_() && state.m_60734_() != newState.m_60734_() && level instanceof ServerLevel serverLevel) {
            SeamlessPortalData data = SeamlessPortalData.get(serverLevel.m_7654_());
            data.unlink(serverLevel, pos);
            // The sync comes after unlink so that the data sent to players already lacks this
            // position.
            SeamlessPortalNetwork.syncToAllInLevel(serverLevel);
        }

        // The parent call runs in every case, including on the client and for same-block changes.
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Continues only when random.m_188503_(18) returns 0, which thins the ripples to roughly
        // one call in 18.
        if (random.m_188503_(18) != 0) {
            return;
        }

        // Linked portals show their destination instead of ripples
        if (SeamlessPortalClientCache.isLinked(level.m_46472_().m_135782_(), pos)) {
            return;
        }

        ParticleType<?> type = BuiltInRegistries.f_257034_.m_7745_(
                new ResourceLocation("thedulling", "ripple")
        );

        // If the ripple id is not registered as a SimpleParticleType, nothing spawns and no error
        // is raised.
        if (!(type instanceof SimpleParticleType rippleParticle)) {
            return;
        }

        SeamlessPortalMath.PortalPose pose = SeamlessPortalMath.poseFromBlock(level, pos);

        // Offsets are taken in the portal's own frame. A sample r becomes r*2-1, scaled by half
        // the width or height. For a width of 2 and r = 0.75, that puts the particle 0.5 blocks
        // right of center.
        double localRight = (random.m_188500_() * 2.0D - 1.0D) * pose.width() * 0.50D;
        double localUp = (random.m_188500_() * 2.0D - 1.0D) * pose.height() * 0.50D;
        // Pushes the particle just off the face along the normal, by 0.045 plus up to 0.040 scaled
        // by a sample. A sample of 0.5 gives 0.065.
        double localNormal = 0.045D + random.m_188500_() * 0.040D;

        Vec3 particlePos = pose.center()
                .m_82549_(pose.right().m_82490_(localRight))
                .m_82549_(pose.up().m_82490_(localUp))
                .m_82549_(pose.normal().m_82490_(localNormal));

        // Velocity points only along the normal, so ripples drift straight out from the face. A
        // sample of 0.5 gives a speed of 0.012.
        double speed = 0.006D + random.m_188500_() * 0.012D;

        level.m_7106_(
                rippleParticle,
                particlePos.f_82479_,
                particlePos.f_82480_,
                particlePos.f_82481_,
                pose.normal().f_82479_ * speed,
                pose.normal().f_82480_ * speed,
                pose.normal().f_82481_ * speed
        );
    }
}
