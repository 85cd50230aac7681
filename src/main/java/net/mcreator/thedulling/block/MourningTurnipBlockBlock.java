/*
 * A small turnip block that can stay only on BLACK_DIRT and, when sheared, turns into two
 * MOURNING_TURNIP_PLANT items. Shearing reaches shearHarvest by two server-side paths: a player
 * using a ShearsItem, or a neighbouring DispenserBlock that fires while facing the turnip and
 * holds shears in a slot. shearHarvest plays the break sound, replaces the block at pos and drops
 * the items. Support is tested in m_7898_ and re-tested from m_7417_ whenever the update comes
 * from the DOWN side.
 */
package net.mcreator.thedulling.block;

import java.util.List;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MourningTurnipBlockBlock extends Block {

	/**
	 * The box spans 3 to 13 on the first and third axes and 0 to 6 on the second, so it measures
	 * 10 by 6 by 10 units.
	 */
	private static final VoxelShape SHAPE = Block.m_49796_(3.0, 0.0, 3.0,
	                                                       13.0, 6.0, 13.0);

	public MourningTurnipBlockBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56759_).m_60913_(0.4f, 0f).m_60955_().m_60924_((state, reader, pos) -> false));
	}
	
	@Override
	public void m_5871_(ItemStack itemstack, BlockGetter level, List<Component> list, TooltipFlag flag) {
		super.m_5871_(itemstack, level, list, flag);
		// Runs after super, so the description line from this translation key comes after any
		// lines super has already added.
		list.add(Component.m_237115_("block.thedulling.mourning_turnip.description_0"));
	}

	/**
	 * This override and the next one ignore their arguments: this one answers true for every
	 * state, the next answers 0.
	 */
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// The two shape methods differ: this one returns Shapes.m_83040_() for every position,
		// while m_5940_ below returns the 10 by 6 by 10 SHAPE.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	@Override
	public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
		// Only the block one m_7495_ step from pos counts; any other block there, including
		// another turnip, fails the check.
		BlockState below = level.m_8055_(pos.m_7495_());
		return below.m_60713_(ThedullingModBlocks.BLACK_DIRT.get());
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		// Only an update from the DOWN side re-tests support; if BLACK_DIRT is gone, the default
		// state of Blocks.f_50016_ is returned in place of the turnip's state, and updates from
		// other sides go to super unchanged.
		if (direction == Direction.DOWN) {
			if (!m_7898_(state, level, pos)) {
				return Blocks.f_50016_.m_49966_();
			}
		}
		return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
	}

	// -------------------------------------------------------------------------
	//  Right-click (player shears)
	// -------------------------------------------------------------------------

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
		// A held item that is not a ShearsItem falls back to super, so other interactions keep
		// their default handling.
		ItemStack held = player.m_21120_(hand);
		if (!(held.m_41720_() instanceof ShearsItem))
			return super.m_6227_(state, level, pos, player, hand, hit);

		// The cast to ServerLevel relies on f_46443_ being false here. Harvesting and the single
		// point of damage to the held stack happen only on that side, and m_41622_ is given a
		// callback that calls m_21190_ with the same hand.
		if (!level.f_46443_) {
			shearHarvest((ServerLevel) level, pos, state);
			held.m_41622_(1, player, u -> u.m_21190_(hand));
		}
		// Both sides reach this line, so the result is built from f_46443_ instead of being a
		// fixed value.
		return InteractionResult.m_19078_(level.f_46443_);
	}

	// -------------------------------------------------------------------------
	//  Neighbour changed  (dispenser shears)
	// -------------------------------------------------------------------------

	@Override
	public void m_6861_(BlockState state, Level level, BlockPos pos,
            Block neighborBlock, BlockPos fromPos, boolean isMoving) {
		super.m_6861_(state, level, pos, neighborBlock, fromPos, isMoving);
		// super runs first; everything after this line is server-only, for the same ServerLevel
		// cast reason as in m_6227_.
		if (level.f_46443_)
			return;

		// The signal only applies when the neighbour TOUCHING the turnip fired
		if (pos.m_123333_(fromPos) != 1) return;

		BlockState dispenserState = level.m_8055_(fromPos);
		if (!(dispenserState.m_60734_() instanceof DispenserBlock))
			return;
		// The dispenser's boolean property f_52660_ must be true; a dispenser whose property is
		// false at the time of the update harvests nothing.
		if (!dispenserState.m_61143_(DispenserBlock.f_52660_))
			return;

		// Only harvest if this dispenser is oriented AT the turnip
		Direction facing = dispenserState.m_61143_(DispenserBlock.f_52659_);
		if (!fromPos.m_121945_(facing).equals(pos)) return;

		// Returns when the block entity at fromPos is missing or is not a DispenserBlockEntity.
		if (!(level.m_7702_(fromPos) instanceof DispenserBlockEntity dispenser))
			return;

		// Slots are scanned in index order and the first non-empty ShearsItem stack is used; the
		// break below means one update shears at most once, even when several slots hold shears.
		for (int i = 0; i < dispenser.m_6643_(); ++i) {
			ItemStack stack = dispenser.m_8020_(i);
			if (stack.m_41619_() || !(stack.m_41720_() instanceof ShearsItem))
				continue;

			shearHarvest((ServerLevel) level, pos, state);

			// m_220157_ gets amount 1, the level's random source and no player; when it reports
			// true, the stack is shrunk by one and m_41721_ is called with 0.
			if (stack.m_220157_(1, level.f_46441_, null)) {
				stack.m_41774_(1);
				stack.m_41721_(0);
			}
			// Writing the stack back into slot i and then calling m_6596_ lets the container
			// record the changed stack.
			dispenser.m_6836_(i, stack);
			dispenser.m_6596_();
			break;
		}
	}

	// -------------------------------------------------------------------------
	//  Shared logic
	// -------------------------------------------------------------------------

	private void shearHarvest(ServerLevel level, BlockPos pos, BlockState state) {
		// The sound comes from the state passed in, which stays usable after the next line
		// replaces the block at pos with flag 3.
		level.m_5594_(null, pos, state.m_60827_().m_56775_(), SoundSource.BLOCKS, 1f, 1f);
		level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
		// The drop is a single stack of two of the plant block's item, handed to Block.m_49840_ at
		// the turnip's position.
		Block.m_49840_(level, pos, new ItemStack(ThedullingModBlocks.MOURNING_TURNIP_PLANT.get().m_5456_(), 2));
	}

}
