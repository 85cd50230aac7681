package net.mcreator.thedulling.block.entity;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.mcreator.thedulling.block.RitualCoreBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Each tick it records the block above as the sacrifice and sets RITUALREADY from the pyramid
 * scan, at most once every RECHECK_INTERVAL_TICKS ticks unless an immediate recheck is requested.
 */
public class RitualCoreBlockEntity extends BlockEntity {

	private static final int RECHECK_INTERVAL_TICKS = 20;

	private int recheckTimer = 0;
	/**
	 * Starts true so the first server tick after placement or load scans right away.
	 */
	private boolean immediateRecheck = true;

	// Stored sacrifice block (can be air)
	private BlockState sacrifice = Blocks.f_50016_.m_49966_();

	public RitualCoreBlockEntity(BlockPos pos, BlockState state) {
		super(ThedullingModBlockEntities.RITUAL_CORE.get(), pos, state);
	}

	/* -------------------- API -------------------- */

	/** Force an immediate re-check on next tick. */
	public void requestImmediateRecheck() {
		this.immediateRecheck = true;
		this.recheckTimer = 0;
		m_6596_();
	}

	/** Returns the sacrifice BlockState currently stored (never null). */
	public BlockState getSacrifice() {
		return sacrifice;
	}

	private void setSacrifice(BlockState s) {
		if (s == null)
			s = Blocks.f_50016_.m_49966_();
		// Compares by reference; block states are shared instances, so this skips redundant saves
		// when nothing changed.
		if (this.sacrifice != s) {
			this.sacrifice = s;
			m_6596_();
		}
	}

	/* -------------------- SERVER TICK -------------------- */

	public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, RitualCoreBlockEntity be) {
		// Check timers
		if (!be.immediateRecheck) {
			be.recheckTimer++;
			if (be.recheckTimer < RECHECK_INTERVAL_TICKS)
				return;
		}

		// Both reset together, so after an immediate recheck the next scan is 20 ticks later.
		be.recheckTimer = 0;
		be.immediateRecheck = false;

		// 1) Update sacrifice block (block directly above core)
		BlockState aboveState = level.m_8055_(pos.m_7494_());
		be.setSacrifice(aboveState);

		// 2) Update ritual readiness blockstate (pyramid scan)
		int pyramidLevel = RitualCoreBlock.getPyramidLevel(level, pos);
		// Level 0 means no pyramid was found.
		boolean ready = pyramidLevel >= 1; // any pyramid => ready, otherwise not ready

		// Guards against a state lacking the property, such as after the block was replaced.
		if (state.m_61138_(RitualCoreBlock.RITUALREADY)) {
			boolean current = state.m_61143_(RitualCoreBlock.RITUALREADY);
			if (current != ready) {
				// Flag 2 sends the change to clients without a neighbour block update.
				level.m_7731_(pos, state.m_61124_(RitualCoreBlock.RITUALREADY, ready), 2);
			}
		}
	}

	/* -------------------- NBT / persistence -------------------- */

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128405_("RecheckTimer", recheckTimer);
		tag.m_128379_("ImmediateRecheck", immediateRecheck);

		// Sacrifice: store full BlockState via NbtUtils so exact state persists
		tag.m_128365_("Sacrifice", NbtUtils.m_129202_(sacrifice));
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		this.recheckTimer = tag.m_128451_("RecheckTimer");
		this.immediateRecheck = tag.m_128471_("ImmediateRecheck");

		if (tag.m_128441_("Sacrifice") && this.f_58857_ != null) {
			// Without a level the stored state cannot be resolved and falls back to air below;
			// a null result also falls back to air.
			this.sacrifice = NbtUtils.m_247651_(this.f_58857_ != null ? this.f_58857_.m_246945_(Registries.f_256747_)
					: null, tag.m_128469_("Sacrifice"));
			// ensure the stored state is never null
			if (this.sacrifice == null)
				this.sacrifice = Blocks.f_50016_.m_49966_();
		} else {
			this.sacrifice = Blocks.f_50016_.m_49966_();
		}
	}
}
