/*
 * A sugar-cane-like vine that grows upward one block at a time. It survives only on itself,
 * Eldritch Nylium, Eldritch Wart or Eldritch Vines, and it reports the nether plant type to Forge.
 * It has no collision, breaks instantly and is destroyed when pushed. Random ticks raise its age,
 * and once the age is full they add a new vine above.
 */
package net.mcreator.thedulling.block;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.PlantType;

public class EldritchVinesBlock extends SugarCaneBlock {
	public EldritchVinesBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60977_().m_60918_(SoundType.f_56715_).m_60966_().m_60910_().m_222979_(BlockBehaviour.OffsetType.NONE).m_278166_(PushReaction.DESTROY));
	}

	@Override
	public boolean m_7898_(BlockState blockstate, LevelReader worldIn, BlockPos pos) {
		BlockPos blockpos = pos.m_7495_();
		BlockState groundState = worldIn.m_8055_(blockpos);
		return groundState.m_60713_(this) || groundState.m_60713_(ThedullingModBlocks.ELDRITCH_NYLIUM.get()) || groundState.m_60713_(ThedullingModBlocks.ELDRITCH_WART.get()) || groundState.m_60713_(ThedullingModBlocks.ELDRITCH_VINES.get());
	}

	@Override
	public PlantType getPlantType(BlockGetter world, BlockPos pos) {
		return PlantType.NETHER;
	}

	@Override
	public void m_213898_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		if (world.m_46859_(pos.m_7494_())) {
			// count the vine's current height below this block
			int i;
			// This leaves i equal to the column height counting this block: with two vines below
			// pos the loop stops at i = 3.
			for (i = 1; world.m_8055_(pos.m_6625_(i)).m_60713_(this); ++i) {
			}
			// Growth happens only while the column is 13 or shorter, so a column tops out at 14
			// blocks.
			if (i < 14) {
				int j = blockstate.m_61143_(f_57164_);
				// Forge's crop-growth event may veto this step.
				if (ForgeHooks.onCropsGrowPre(world, pos, blockstate, true)) {
					// Age climbs from 0 to 15, so each new block takes 16 successful random ticks.
					// Flag 4 leaves out the neighbour update for these age-only changes.
					if (j == 15) {
						world.m_46597_(pos.m_7494_(), m_49966_());
						world.m_7731_(pos, blockstate.m_61124_(f_57164_, 0), 4);
					} else {
						world.m_7731_(pos, blockstate.m_61124_(f_57164_, j + 1), 4);
					}
				}
			}
		}
	}
}
