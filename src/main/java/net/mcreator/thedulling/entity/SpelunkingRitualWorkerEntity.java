/*
 * Scans a ball of blocks around a center point a slice at a time and moves each ore block it finds
 * up to a free spot at the top of its own column. The scan state lives in center, radius and
 * cursor. init sets that state. Each tick then walks cursor through a linear index of the
 * enclosing cube, indexToPos turns each index into a position, isOre filters by tag and tryLiftOre
 * does the move. The state is written to and read from the tag under C, R and I, so the scan
 * resumes where it stopped.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.Tags;
import net.minecraftforge.network.PlayMessages;

public class SpelunkingRitualWorkerEntity extends Entity {
	/**
	 * At most this many cube indices are examined per tick. With the default radius 64 the cube
	 * holds 129³ = 2,146,689 indices, so a full scan takes 1,789 ticks.
	 */
	private static final int SCAN_BUDGET_PER_TICK = 1200;
	/**
	 * Caps successful lifts per tick; a tryLiftOre call that returns false does not count against
	 * it.
	 */
	private static final int MOVE_BUDGET_PER_TICK = 24;
	/**
	 * tryLiftOre tries the heightmap surface and this many blocks above it, nine positions in all.
	 */
	private static final int SURFACE_SEARCH_UP = 8;

	private BlockPos center = BlockPos.f_121853_;
	private int radius = 64;
	/**
	 * Next linear index to scan, from 0 up to size³. With init's clamp to 128, the largest cube
	 * holds 257³ = 16,974,593 indices, which fits in an int.
	 */
	private int cursor = 0;
	private int movedThisTick = 0;

	public SpelunkingRitualWorkerEntity(EntityType<?> type, Level level) {
		super(type, level);
		this.f_19794_ = true;
	}

	public SpelunkingRitualWorkerEntity(PlayMessages.SpawnEntity packet, Level level) {
		this(ThedullingModEntities.SPELUNKING_WORKER.get(), level);
	}

	/**
	 * Radius is clamped to 1..128, and the cursor restarts at 0 so the scan begins again at the
	 * bottom corner layer.
	 */
	public void init(BlockPos center, int radius) {
		this.center = center.m_7949_();
		this.radius = Mth.m_14045_(radius, 1, 128);
		this.cursor = 0;
	}

	@Override
	protected void m_8097_() {
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Scanning and block changes happen only on the server side; the pattern binding supplies
		// the ServerLevel needed for the heightmap query.
		if (this.m_9236_().f_46443_)
			return;
		if (!(this.m_9236_() instanceof ServerLevel serverLevel))
			return;

		int r = this.radius;
		int size = r * 2 + 1;
		// Computed in long arithmetic so the cube volume is compared with cursor without int
		// overflow.
		long total = (long) size * (long) size * (long) size;

		// Reset at the start of every tick, so the move budget is per tick rather than per scan.
		this.movedThisTick = 0;
		int scanned = 0;
		// The loop ends at whichever comes first: the scan budget or the end of the cube.
		while (scanned < SCAN_BUDGET_PER_TICK && this.cursor < total) {
			BlockPos pos = indexToPos(this.cursor, this.center, r, size);
			this.cursor++;
			scanned++;

			int dx = pos.m_123341_() - this.center.m_123341_();
			int dy = pos.m_123342_() - this.center.m_123342_();
			int dz = pos.m_123343_() - this.center.m_123343_();
			// Drops the cube's corners so only the ball of radius r is processed. With r = 2,
			// offset (1,1,1) sums to 3 and is kept, while (2,1,1) sums to 6 > 4 and is skipped.
			if (dx * dx + dy * dy + dz * dz > r * r)
				continue;
			// Positions failing m_46805_ are skipped and not revisited, because cursor has already
			// moved past them.
			if (!serverLevel.m_46805_(pos))
				continue;

			BlockState state = serverLevel.m_8055_(pos);
			if (state.m_60795_() || !isOre(state))
				continue;

			// Move budget used up: revisit this ore next tick
			if (this.movedThisTick >= MOVE_BUDGET_PER_TICK) {
				// Undoes the increment made when this index was read. Because the budget test
				// comes before the lift, at most 24 ores move per tick.
				this.cursor--;
				break;
			}
			if (tryLiftOre(serverLevel, pos, state))
				this.movedThisTick++;
		}

		// Checked after the loop, so a scan that reaches the last index mid-tick calls m_146870_
		// in that same tick.
		if (this.cursor >= total)
			this.m_146870_();
	}

	// Maps a linear scan index to a position in the cube around center, layer by layer in y
	private static BlockPos indexToPos(long index, BlockPos center, int r, int size) {
		// With r = 2, size = 5 and area = 25, index 37 gives oy = 1, rem = 12, oz = 2 and ox = 2,
		// which is offset (0, -1, 0) from center; index 0 is the corner (-r, -r, -r).
		int area = size * size;
		int oy = (int) (index / area);
		int rem = (int) (index % area);
		int oz = rem / size;
		int ox = rem % size;
		int x = center.m_123341_() + (ox - r);
		int y = center.m_123342_() + (oy - r);
		int z = center.m_123343_() + (oz - r);
		return new BlockPos(x, y, z);
	}

	/**
	 * Accepts a state carrying any one of three tags: Tags.Blocks.ORES, or the tags created for
	 * minecraft:ores and forge:ores.
	 */
	private static boolean isOre(BlockState state) {
		if (state.m_204336_(Tags.Blocks.ORES))
			return true;
		if (state.m_204336_(BlockTags.create(new ResourceLocation("minecraft", "ores"))))
			return true;
		if (state.m_204336_(BlockTags.create(new ResourceLocation("forge", "ores"))))
			return true;
		return false;
	}

	/**
	 * Walks up from the heightmap top of the ore's column to find the first position that passes
	 * m_46805_, satisfies m_60795_, holds no fluid and sits on a block whose upward face passes
	 * m_60783_. The ore state is placed there before the old position gets the default state of
	 * Blocks.f_50016_. If no spot qualifies, the method returns false and changes nothing.
	 */
	private boolean tryLiftOre(ServerLevel serverLevel, BlockPos orePos, BlockState oreState) {
		int x = orePos.m_123341_();
		int z = orePos.m_123343_();

		int surfaceY = serverLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		BlockPos base = new BlockPos(x, surfaceY, z);

		for (int i = 0; i <= SURFACE_SEARCH_UP; i++) {
			BlockPos target = base.m_6630_(i);
			if (!serverLevel.m_46805_(target))
				continue;

			BlockState tState = serverLevel.m_8055_(target);
			if (!tState.m_60795_())
				continue;
			if (!serverLevel.m_6425_(target).m_76178_())
				continue;

			BlockPos below = target.m_7495_();
			if (!serverLevel.m_8055_(below).m_60783_(serverLevel, below, Direction.UP))
				continue;

			serverLevel.m_7731_(target, oreState, 3);
			serverLevel.m_7731_(orePos, Blocks.f_50016_.m_49966_(), 3);
			return true;
		}
		return false;
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		if (tag.m_128441_("C"))
			this.center = BlockPos.m_122022_(tag.m_128454_("C"));
		this.radius = tag.m_128451_("R");
		this.cursor = tag.m_128451_("I");
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		// The center is packed into one long here and unpacked by BlockPos.m_122022_ on read.
		tag.m_128356_("C", this.center.m_121878_());
		tag.m_128405_("R", this.radius);
		tag.m_128405_("I", this.cursor);
	}

	@Override
	public boolean m_6087_() {
		return false;
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return false;
	}
}
