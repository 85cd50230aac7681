/*
 * Turns the block into a repeating redstone pulse source whose period comes from a book on an
 * adjacent lectern. updateFromLecterns, which also runs from onLoad, reads the first number on the
 * book's first page and passes it to setIntervalSeconds, or calls disable if no lectern yields
 * one. serverTick counts ticks up to intervalTicks and calls firePulse, which sets powered and
 * starts a countdown. Later serverTick calls run that countdown down and clear powered. isPowered
 * exposes the flag, and the two NBT methods persist all four counters.
 */
package net.mcreator.thedulling.block.entity;

import net.mcreator.thedulling.ThedullingModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RedstoneCogboxBlockEntity extends BlockEntity {

	/**
	 * Pulse length in ticks. The shortest interval is 20 ticks (1 second), so a pulse always ends
	 * before the next one fires: 10 ticks on, then 10 ticks off.
	 */
	private static final int PULSE_TICKS = 10;

	// 0 = disabled
	private int intervalTicks = 0;

	/**
	 * Counts up from 0 and goes back to 0 when it reaches intervalTicks or whenever the interval
	 * changes.
	 */
	private int tickCounter = 0;

	// weak powered flag
	private boolean powered = false;

	// remaining ticks for pulse
	private int pulseTicksRemaining = 0;

	public RedstoneCogboxBlockEntity(BlockPos pos, BlockState state) {
		super(ThedullingModBlockEntities.REDSTONE_COGBOX.get(), pos, state);
	}

	/* -------------------- TICK -------------------- */

	public static void serverTick(Level level, BlockPos pos, BlockState state, RedstoneCogboxBlockEntity be) {
		// Does nothing when level.f_46443_ is set, so the counters only advance where that flag is
		// false.
		if (level.f_46443_)
			return;

		// pulse countdown
		if (be.pulseTicksRemaining > 0) {
			be.pulseTicksRemaining--;

			// Checking powered makes the m_46672_ update fire only when the output actually flips
			// off.
			if (be.pulseTicksRemaining <= 0 && be.powered) {
				be.powered = false;
				be.m_6596_();
				level.m_46672_(pos, state.m_60734_());
			}
		}

		// disabled
		if (be.intervalTicks <= 0)
			return;

		be.tickCounter++;
		// Example: with intervalTicks 60 the counter reaches 60 on the 60th tick, resets, and a
		// pulse fires every 3 seconds.
		if (be.tickCounter >= be.intervalTicks) {
			be.tickCounter = 0;
			be.firePulse(level, pos, state);
		}
	}

	private void firePulse(Level level, BlockPos pos, BlockState state) {
		if (level.f_46443_)
			return;

		// Restarts the countdown even if a pulse is already running, so repeated calls extend it.
		pulseTicksRemaining = PULSE_TICKS;

		if (!powered) {
			powered = true;
			level.m_46672_(pos, state.m_60734_());
		}

		m_6596_();
	}

	/* -------------------- REDSTONE API -------------------- */

	public boolean isPowered() {
		return powered;
	}

	/* -------------------- LECTERN INTEGRATION -------------------- */

	public void setIntervalSeconds(int seconds) {
		// Converts seconds to ticks; negative input clamps to 0, which disables firing. Example: 3
		// → 60 ticks.
		int newInterval = Math.max(0, seconds) * 20;
		// An unchanged interval keeps tickCounter, so a re-scan with the same book (as onLoad
		// does) keeps the saved phase.
		if (newInterval != intervalTicks) {
			intervalTicks = newInterval;
			tickCounter = 0;
			m_6596_();
		}
	}

	public void disable() {
		intervalTicks = 0;
		tickCounter = 0;
		pulseTicksRemaining = 0;

		// The level is notified only when the output really drops from on to off.
		boolean wasPowered = powered;
		powered = false;

		m_6596_();

		if (f_58857_ != null && !f_58857_.f_46443_ && wasPowered) {
			f_58857_.m_46672_(f_58858_, m_58900_().m_60734_());
		}
	}

	/**
	 * Searches the 6 neighboring blocks for a Lectern whose BlockState
	 * is FACING==the direction (i.e. lectern touching that face),
	 * and if found, pulls the book contents and sets interval to the first number
	 * found (seconds).
	 */
	public void updateFromLecterns() {
		if (f_58857_ == null || f_58857_.f_46443_)
			return;

		// Stays 0 unless a qualifying lectern yields a positive number.
		int foundSeconds = 0;

		// Directions are tried in Direction.values() order, and the first lectern giving a
		// positive value wins.
		for (Direction dir : Direction.values()) {
			BlockPos neighborPos = f_58858_.m_121945_(dir);
			BlockState neighborState = f_58857_.m_8055_(neighborPos);

			if (!(neighborState.m_60734_() instanceof LecternBlock))
				continue;

			// lectern facing property
			Direction facing = neighborState.m_61143_(LecternBlock.f_54465_);
			// only consider a lectern facing the same way as its offset from this block
			if (facing != dir)
				continue;

			BlockEntity be = f_58857_.m_7702_(neighborPos);
			if (!(be instanceof LecternBlockEntity lecternBE))
				continue;

			ItemStack book = lecternBE.m_59566_();
			int val = extractFirstNumberFromBook(book);
			// A book whose first number is 0, or that has no number, counts as not found and falls
			// through to disable.
			if (val > 0) {
				foundSeconds = val;
				break;
			}
		}

		if (foundSeconds > 0)
			setIntervalSeconds(foundSeconds);
		else
			disable();
	}

	/**
	 * Tries to extract the first contiguous number from the book's
	 * pages.
	 */
	private static int extractFirstNumberFromBook(ItemStack stack) {
		// An empty stack, a missing tag or an empty page list all give 0.
		if (stack.m_41619_())
			return 0;

		CompoundTag tag = stack.m_41783_();
		if (tag == null)
			return 0;

		// 8 = string tag type
		ListTag pages = tag.m_128437_("pages", 8);
		if (pages.isEmpty())
			return 0;

		// only first page is used
		String raw = pages.m_128778_(0);
		StringBuilder sb = new StringBuilder();
		// Collects the first run of digits and stops at the first non-digit after it. Example:
		// "wait 15s then 3" → "15".
		for (int i = 0; i < raw.length(); i++) {
			char c = raw.charAt(i);
			if (Character.isDigit(c)) {
				sb.append(c);
			} else {
				if (sb.length() > 0)
					break;
			}
		}
		if (sb.length() == 0)
			return 0;
		// A digit run too long for an int, such as "99999999999", throws here and gives 0.
		try {
			int value = Integer.parseInt(sb.toString());
			return Math.max(0, value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/* -------------------- EVENT HOOKS -------------------- */

	@Override
	public void onLoad() {
		super.onLoad();
		// ensure state after load
		if (f_58857_ != null && !f_58857_.f_46443_) {
			// Re-reads the lecterns on load, so the interval tracks the current book instead of
			// only the saved value.
			updateFromLecterns();
		}
	}

	/* -------------------- NBT -------------------- */

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// Missing keys read back as 0 or false, which leaves the box disabled and unpowered.
		intervalTicks = tag.m_128451_("IntervalTicks");
		tickCounter = tag.m_128451_("TickCounter");
		powered = tag.m_128471_("Powered");
		pulseTicksRemaining = tag.m_128451_("PulseTicksRemaining");
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128405_("IntervalTicks", intervalTicks);
		tag.m_128405_("TickCounter", tickCounter);
		tag.m_128379_("Powered", powered);
		tag.m_128405_("PulseTicksRemaining", pulseTicksRemaining);
	}
}
