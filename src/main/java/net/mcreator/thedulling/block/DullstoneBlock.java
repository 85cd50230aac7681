/*
 * A stone block that changes itself and its surroundings over time on the server. Placing it
 * schedules one delayed tick, which may erode it into Dullrock and may grow a random plant in the
 * empty block above. Random ticks, switched on in its properties, let it spread into one adjacent
 * block at a time. It blocks all light and accepts any plant on top.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.IPlantable;

public class DullstoneBlock extends Block {
	public DullstoneBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60913_(1.5f, 6.0f).m_60999_().m_60977_());
	}

	/**
	 * Neighbours carrying this block tag are never overwritten by spreading.
	 */
	private static final TagKey<Block> DULLBLOCK_TAG = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "dullblock"));
	/**
	 * This is an exclusive hardness cap for spreading: a neighbour with hardness 15, such as the
	 * Entropite block, stays put, while dullstone bricks at hardness 3 pass on hardness alone.
	 */
	private static final float MAX_CONVERT_HARDNESS = 15.0f;
	private static final int SPREAD_CHANCE = 2; // 1/2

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
		if (level.m_5776_())
			return;
		if (!state.m_60713_(this))
			return;
		RandomSource rng = level.m_213780_();
		// The delay is 20 plus 0 to 60, so 20 to 80 ticks; the server cast below relies on the
		// client check above.
		int delay = 20 + rng.m_188503_(61);
		((ServerLevel) level).m_186460_(pos, this, delay);
	}

	@Override
	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource rng) {
		// Skip if block was replaced since scheduling (avoid operating on stale states)
		if (!level.m_8055_(pos).m_60713_(this))
			return;
		// Erode into Dullrock: 20%
		if (rng.m_188503_(5) == 0) {
			level.m_7731_(pos, ThedullingModBlocks.DULLROCK.get().m_49966_(), 3);
		}

		BlockPos above = pos.m_7494_();
		above.m_7494_();
		// This is one chance in eight, and only when the block above is empty. Erosion does not
		// end the tick, so a block that has just become Dullrock can still sprout a plant.
		if (rng.m_188503_(8) == 0 && level.m_46859_(above)) {
			// All five rolls are equally likely, with roll 0 falling to Dullsprout, so any one
			// plant appears with chance 1/8 × 1/5 = 1/40 per tick.
			BlockState plant = switch (rng.m_188503_(5)) {
				case 1 -> ThedullingModBlocks.DULLSPRIG.get().m_49966_();
				case 2 -> ThedullingModBlocks.DULLGROWTH.get().m_49966_();
				case 3 -> ThedullingModBlocks.DULLZOME.get().m_49966_();
				case 4 -> ThedullingModBlocks.VEILMAW.get().m_49966_();
				default -> ThedullingModBlocks.DULLSPROUT.get().m_49966_();
			};
			// The plant is placed only if it can survive at that spot.
			if (plant.m_60710_(level, above))
				level.m_7731_(above, plant, 3);
		}
	}

	@Override
	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource rng) {
		if (rng.m_188503_(SPREAD_CHANCE) != 0)
			return;
		Direction dir;
		// One roll in six picks up or down, and the rest pick one of the four horizontal sides, so
		// each horizontal side gets 5/24 of attempts and each vertical side 1/12.
		if (rng.m_188503_(6) == 0) {
			dir = rng.m_188499_() ? Direction.UP : Direction.DOWN;
		} else {
			dir = Direction.Plane.HORIZONTAL.m_235690_(rng);
		}
		BlockPos npos = pos.m_121945_(dir);
		// Positions in unloaded chunks are left alone.
		if (!level.m_46805_(npos))
			return;
		BlockState ns = level.m_8055_(npos);
		if (!ns.m_60838_(level, npos))
			return;
		if (ns.m_204336_(DULLBLOCK_TAG))
			return;
		// Neighbours holding any fluid or a block entity are skipped, so water, lava and
		// containers are not replaced.
		if (!ns.m_60819_().m_76178_())
			return;
		if (ns.m_155947_())
			return;
		float hardness = ns.m_60800_(level, npos);
		// Negative hardness marks unbreakable blocks, which are never converted.
		if (hardness < 0)
			return;
		if (hardness >= MAX_CONVERT_HARDNESS)
			return;
		level.m_7731_(npos, this.m_49966_(), 3);
	}
}
