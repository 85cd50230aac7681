/*
 * Counts down a growth timer for a plant block and swaps in the grown turnip block when it reaches
 * zero. serverTick takes one tick off per call and breaks the plant if its state fails the
 * survival check at its position. applyBonemeal removes a fixed chunk of time, but only while more
 * than the threshold remains. The remaining time is saved and restored through NBT.
 */
package net.mcreator.thedulling.block.entity;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MourningTurnipPlantBlockEntity extends BlockEntity {

	/**
	 * At 20 ticks per second, 18000 ticks is 15 minutes.
	 */
	public static final int TOTAL_GROWTH_TICKS = 18000;
	public static final int BONEMEAL_REDUCTION_TICKS = 4000;
	public static final int BONEMEAL_STOP_THRESHOLD = 2000;

	private int remainingTicks = TOTAL_GROWTH_TICKS;

	public MourningTurnipPlantBlockEntity(BlockPos pos, BlockState state) {
		super(ThedullingModBlockEntities.MOURNING_TURNIP_PLANT.get(), pos, state);
	}

	public int getRemainingTicks() {
		return remainingTicks;
	}

	public boolean canAcceptBonemeal() {
		// From 18000, four bonemeals leave exactly 2000, after which bonemeal is refused. A plant
		// with, say, 3000 ticks left is accepted, clamped to 0 and finishes at once.
		return remainingTicks > BONEMEAL_STOP_THRESHOLD;
	}

	public void applyBonemeal(ServerLevel level) {
		if (!canAcceptBonemeal())
			return;

		remainingTicks = Math.max(0, remainingTicks - BONEMEAL_REDUCTION_TICKS);
		this.m_6596_();

		if (remainingTicks <= 0) {
			finishGrowing(level);
		}
	}

	// Replaces the plant with the fully grown turnip block
	private void finishGrowing(ServerLevel level) {
		if (level == null || level.f_46443_)
			return;

		level.m_7731_(this.f_58858_,
				ThedullingModBlocks.MOURNING_TURNIP_BLOCK.get().m_49966_(),
				3);
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, MourningTurnipPlantBlockEntity be) {
		if (!(level instanceof ServerLevel serverLevel))
			return;

		if (!state.m_60713_(ThedullingModBlocks.MOURNING_TURNIP_PLANT.get()))
			return;

		// A plant that can no longer survive here is destroyed with drops, and its countdown
		// stops.
		if (!state.m_60710_(level, pos)) {
			level.m_46961_(pos, true);
			return;
		}

		be.remainingTicks--;

		if (be.remainingTicks <= 0) {
			be.finishGrowing(serverLevel);
			return;
		}

		// Mark dirty only once per second to limit saving overhead
		if (serverLevel.m_46467_() % 20L == 0L) {
			be.m_6596_();
		}
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);

		// A missing key restarts the full growth time. A stored value is used as it is, without
		// clamping.
		if (tag.m_128441_("RemainingTicks")) {
			this.remainingTicks = tag.m_128451_("RemainingTicks");
		} else {
			this.remainingTicks = TOTAL_GROWTH_TICKS;
		}
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128405_("RemainingTicks", this.remainingTicks);
	}
}
