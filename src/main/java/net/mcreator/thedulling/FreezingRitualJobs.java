/*
 * Runs block-replacement jobs spread over server ticks. start queues a cube around a center with
 * radius at least 1 and skips an exact duplicate. onServerTick walks each job's cube in index
 * order, replacing blocks matching f_49990_ with the default state of f_50354_, and f_49991_ with
 * f_50080_. A job handles at most BLOCKS_PER_TICK positions per tick and is dropped when it
 * finishes or when its dimension's level is gone.
 */
package net.mcreator.thedulling;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling")
public final class FreezingRitualJobs {
	private FreezingRitualJobs() {}

	/**
	 * The budget is per job, not shared: processedThisTick restarts for each job, and skipped
	 * positions count against it too. Radius 10 gives 21³ = 9261 positions, which finish on the
	 * fourth tick.
	 */
	private static final int BLOCKS_PER_TICK = 2500;

	private static final class Job {
		final ResourceKey<Level> dimension;
		final BlockPos center;
		final int radius;

		int index = 0;
		final int side;
		final int total;

		Job(ServerLevel level, BlockPos center, int radius) {
			this.dimension = level.m_46472_();
			this.center = center.m_7949_();
			this.radius = radius;
			this.side = radius * 2 + 1;
			this.total = side * side * side;
		}
	}

	private static final List<Job> JOBS = new LinkedList<>();

	public static void start(ServerLevel level, BlockPos center, int radius) {
		if (radius < 1) radius = 1;

		for (Job j : JOBS) {
			if (j.dimension == level.m_46472_() && j.center.equals(center) && j.radius == radius) return;
		}

		JOBS.add(new Job(level, center, radius));
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		if (JOBS.isEmpty()) return;

		MinecraftServer server = event.getServer();
		if (server == null) return;

		Iterator<Job> it = JOBS.iterator();
		while (it.hasNext()) {
			Job job = it.next();

			ServerLevel level = server.m_129880_(job.dimension);
			if (level == null) {
				it.remove();
				continue;
			}

			int processedThisTick = 0;
			BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

			while (processedThisTick < BLOCKS_PER_TICK && job.index < job.total) {
				// The index is decoded with x varying fastest, then y, then z. With radius 2 (side
				// 5), idx 37 gives x 2−2=0, y 7%5−2=0 and z 1−1=0, which is the center itself.
				int idx = job.index++;

				int side = job.side;
				int xOff = (idx % side) - job.radius;
				int yOff = ((idx / side) % side) - job.radius;
				int zOff = (idx / (side * side)) - job.radius;

				int x = job.center.m_123341_() + xOff;
				int y = job.center.m_123342_() + yOff;
				int z = job.center.m_123343_() + zOff;

				if (y < level.m_141937_() || y >= level.m_151558_()) {
					processedThisTick++;
					continue;
				}

				mp.m_122178_(x, y, z);
				// Positions that fail m_46805_ are skipped for good, because the index has already
				// moved past them.
				if (!level.m_46805_(mp)) {
					processedThisTick++;
					continue;
				}

				BlockState st = level.m_8055_(mp);

				if (st.m_60713_(Blocks.f_49990_)) {
					level.m_7731_(mp, Blocks.f_50354_.m_49966_(), 2);
				} else if (st.m_60713_(Blocks.f_49991_)) {
					level.m_7731_(mp, Blocks.f_50080_.m_49966_(), 2);
				}

				processedThisTick++;
			}

			if (job.index >= job.total) {
				it.remove();
			}
		}
	}
}
