/*
 * Defines a thin stalk that forms a straight chain along FACING, rooted on ANCIENT_FLESH_BLOCK.
 * Each link stores AGE, FACING and TIP. m_7898_ requires support from the previous same-facing
 * link or the root, and m_7417_ turns unsupported links into air and keeps TIP true only on the
 * last link. On random ticks m_213898_ ages the tip to 15 and then adds a new tip, for a chain of
 * up to nine links.
 */
package net.mcreator.thedulling.block;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeHooks;

public class GorestalkBlock extends Block {
	/**
	 * Growth counts this up to 15, then resets it to 0 on both the old link and the new link.
	 */
	public static final IntegerProperty AGE = BlockStateProperties.f_61410_;
	/**
	 * Limited to UP and DOWN, the only faces m_5573_ accepts; the chain grows toward this
	 * direction.
	 */
	public static final DirectionProperty FACING = DirectionProperty.m_61549_("facing", Direction.UP, Direction.DOWN);
	/**
	 * True only on a link whose FACING neighbour is not a same-facing stalk; only such links grow.
	 */
	public static final BooleanProperty TIP = BooleanProperty.m_61465_("tip");

	/**
	 * Both shapes are the column from 6,0,6 to 10,16,10, so m_5940_ gives the same outline for
	 * either FACING.
	 */
	private static final VoxelShape THIN_UP_SHAPE = Block.m_49796_(6, 0, 6, 10, 16, 10);
	private static final VoxelShape THIN_DOWN_SHAPE = Block.m_49796_(6, 0, 6, 10, 16, 10);

	public GorestalkBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60977_().m_60918_(SoundType.f_56712_).m_60913_(0.5F, 0.5F).m_60955_().m_60988_().m_222979_(BlockBehaviour.OffsetType.XZ).m_278166_(PushReaction.DESTROY));

		// The default state may only set properties registered in m_7926_; m_61124_ on an
		// unregistered property would throw.
		m_49959_(this.f_49792_.m_61090_().m_61124_(AGE, 0).m_61124_(FACING, Direction.UP)
				.m_61124_(TIP, true)
		);
	}

	@Override
	public BlockPathTypes getBlockPathType(BlockState state, BlockGetter world, BlockPos pos, Mob entity) {
		return BlockPathTypes.FENCE;
	}

	@Override
	public void m_5871_(ItemStack itemstack, BlockGetter level, List<Component> list, TooltipFlag flag) {
		super.m_5871_(itemstack, level, list, flag);

		// One translatable line is appended after whatever the base tooltip added.
		list.add(Component.m_237115_("block.thedulling.gorestalk.description_0"));
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		Direction clickedFace = context.m_43719_();

		// Only place on the top or bottom face of a block
		if (clickedFace != Direction.UP && clickedFace != Direction.DOWN) {
			// A click on a side face returns null before support is checked.
			return null;
		}

		// A new link starts as its own tip at AGE 0, facing the clicked face.
		BlockState state = m_49966_().m_61124_(FACING, clickedFace).m_61124_(TIP, true).m_61124_(AGE, 0);

		// Uses the same m_60710_ survival test as m_7417_, so placement and later removal agree.
		return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// The offset comes from the XZ offset type set in the constructor, so the outline moves
		// with each position's offset.
		Vec3 offset = state.m_60824_(level, pos);

		VoxelShape base = state.m_61143_(FACING) == Direction.DOWN ? THIN_DOWN_SHAPE : THIN_UP_SHAPE;

		return base.m_83216_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
	}

	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
		// Returns 0, where the plain blocks in this package return 15.
		return 0;
	}

	/* Requirements */
	@Override
	public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
		Direction facing = state.m_61143_(FACING);
		// Takes one step along facing.m_122424_(), the same direction the length count in
		// m_213898_ walks.
		BlockPos supportPos = pos.m_121945_(facing.m_122424_());
		BlockState supportState = level.m_8055_(supportPos);

		// A link of the opposite FACING does not count, so an UP chain and a DOWN chain cannot
		// support each other.
		return isSameChainBlock(supportState, facing) || supportState.m_60713_(ThedullingModBlocks.ANCIENT_FLESH_BLOCK.get());
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		if (!state.m_60710_(level, pos)) {
			// Removing one link makes the next link fail this same check on its own update, so
			// everything beyond it is removed too.
			return Blocks.f_50016_.m_49966_();
		}

		Direction facing = state.m_61143_(FACING);

		// TIP depends only on the neighbour in the growth direction; updates from other sides
		// leave it unchanged.
		if (direction == facing) {
			// Example: an UP link whose upper neighbour becomes an UP stalk turns TIP false; if
			// that neighbour is broken, TIP turns true again and growth can resume.
			boolean shouldBeTip = !isSameChainBlock(neighborState, facing);

			if (state.m_61143_(TIP) != shouldBeTip) {
				return state.m_61124_(TIP, shouldBeTip);
			}
		}

		return state;
	}

	/* Handles grow */
	@Override
	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		Direction facing = state.m_61143_(FACING);

		// Inner links ignore random ticks.
		if (!state.m_61143_(TIP))
			return;

		BlockPos nextPos = pos.m_121945_(facing);

		// Growth waits while nextPos fails m_46859_.
		if (!level.m_46859_(nextPos))
			return;

		// Stop growing once the chain is 9 blocks long
		int length = 1;
		// Example: a tip with eight same-facing links behind it counts 1 + 8 = 9 and stops; the
		// root is not counted because it is not this block.
		while (isSameChainBlock(level.m_8055_(pos.m_5484_(facing.m_122424_(), length)), facing)) {
			length++;
		}

		if (length >= 9) return;

		int age = state.m_61143_(AGE);

		// Forge's pre-growth hook can veto the tick; it is only consulted for tips that passed the
		// space and length checks.
		if (!(ForgeHooks.onCropsGrowPre(level, pos, state, true))) {
			return;
		}

		// AGE goes from 0 to 15 in 15 accepted ticks, and the 16th extends the chain.
		if (age >= 15) {
			level.m_7731_(nextPos, m_49966_().m_61124_(FACING, facing).m_61124_(TIP, true).m_61124_(AGE, 0), Block.f_49819_);
			// TIP is cleared here directly; m_7417_ would derive the same value from the new
			// neighbour.
			level.m_7731_(pos, state.m_61124_(AGE, 0).m_61124_(TIP, false), Block.f_49819_);
		} else {
			level.m_7731_(pos, state.m_61124_(AGE, age + 1), Block.f_49819_);
		}


	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be registered here for the default state and every m_61124_
		// call to work.
		builder.m_61104_(AGE, FACING, TIP);
	}

	private boolean isSameChainBlock(BlockState state, Direction facing) {
		// m_61143_ is reached only after m_60713_(this) passes, so FACING is present on the state.
		return state.m_60713_(this) && state.m_61143_(FACING) == facing;
	}
}
