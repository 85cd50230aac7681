/*
 * A stone block that reacts once to being exposed to air. Placing it, or a neighbour change,
 * schedules a delayed tick when any of its six sides touches air. That tick either turns it into
 * Dullgel, or may put an Endulling Pustule or Weed above it and then sets MELT_ATTEMPTED, after
 * which the block stays inert. A block that is sealed when its tick runs is also marked, so later
 * exposure does not wake it.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class EndullstoneBlock extends Block {
	/**
	 * Once this is true, no further melt checks are scheduled or run; newly placed blocks start
	 * with it false.
	 */
	public static final BooleanProperty MELT_ATTEMPTED = BooleanProperty.m_61465_("melt_attempted");

	public EndullstoneBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60913_(2f, 10f).m_60999_());
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(MELT_ATTEMPTED, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		builder.m_61104_(MELT_ATTEMPTED);
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 15;
	}

	@Override
	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
		super.m_6807_(state, level, pos, oldState, isMoving);
		if (!level.f_46443_ && this.hasAirNeighbor(level, pos) && !state.m_61143_(MELT_ATTEMPTED))
			this.scheduleMeltCheck(level, pos);
	}

	@Override
	public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
		super.m_6861_(state, level, pos, block, fromPos, isMoving);
		// Neighbour changes can queue several ticks. The tick re-checks the flag, so only the
		// first queued tick acts.
		if (!level.f_46443_ && this.hasAirNeighbor(level, pos) && !state.m_61143_(MELT_ATTEMPTED))
			this.scheduleMeltCheck(level, pos);
	}

	@Override
	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// The live state is read here, so a block that was replaced or already marked since
		// scheduling is skipped.
		state = level.m_8055_(pos);
		if (!state.m_60713_(this))
			return;
		if (state.m_61143_(MELT_ATTEMPTED))
			return;
		boolean exposedToAir = this.hasAirNeighbor(level, pos);
		if (!exposedToAir) {
			level.m_7731_(pos, state.m_61124_(MELT_ATTEMPTED, true), 3);
			return;
		}
		BlockPos abovePos = pos.m_7494_();
		boolean airAbove = level.m_8055_(abovePos).m_60795_();
		// 10%: turn into Dullgel
		if (random.m_188503_(10) == 0) {
			BlockState gelState = ThedullingModBlocks.DULLGEL.get().m_49966_();
			// The early return means no flag is set, because the block is gone.
			level.m_7731_(pos, gelState, 3);
			return;
		}
		// 25%: create Pustule or Weed above if air
		if (airAbove && random.m_188503_(4) == 0) {
			// Pustule and Weed are equally likely. With air above, the chance of a plant is 9/10 ×
			// 1/4 = 9/40, or 9/80 for each kind.
			BlockState plantState = random.m_188499_() ? ThedullingModBlocks.ENDULLING_PUSTULE.get().m_49966_() : ThedullingModBlocks.ENDULLING_WEED.get().m_49966_();
			level.m_7731_(abovePos, plantState, 3);
		}
		// Mark as attempted
		level.m_7731_(pos, state.m_61124_(MELT_ATTEMPTED, true), 3);
	}

	private void scheduleMeltCheck(Level level, BlockPos pos) {
		if (level.f_46443_)
			return; // server-only
		RandomSource random = level.f_46441_;
		int delay = 15 + random.m_188503_(31); // 15-45 ticks
		level.m_186460_(pos, this, delay);
	}

	private boolean hasAirNeighbor(LevelAccessor level, BlockPos pos) {
		for (Direction dir : Direction.values()) {
			BlockPos neighborPos = pos.m_121945_(dir);
			if (level.m_8055_(neighborPos).m_60795_())
				return true;
		}
		return false;
	}
}
