/*
 * Keeps placed portal pairs and their records consistent with SeamlessPortalData. createLinkedPair
 * checks both spots before anything is placed, so a failure leaves the level and the data
 * untouched. On success it links the pair, stores one shared expiry game time and a private flag
 * on each portal, then sends the level's link list to its players. The tick handler later reads
 * those expiry records for each level, drops them, applies their unlink and block-removal flags,
 * and sends again.
 */
package net.mcreator.thedulling;

import java.util.List;

import net.mcreator.thedulling.block.SeamlessPortalBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Places, links and removes seamless portals for code (mobs' portal tactics, the staffs), and lets temporary
 * portals expire: once a level's game time reaches a temporary portal's end, its block is removed and its
 * link dropped as recorded.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class SeamlessPortalManager {
	private SeamlessPortalManager() {
	}

	public record PortalSpec(BlockPos pos, Direction facing, Direction rotation) {
		/**
		 * A non-horizontal rotation falls back to NORTH, e.g. of(pos, UP, DOWN) keeps facing UP
		 * but stores rotation NORTH.
		 */
		public static PortalSpec of(BlockPos pos, Direction facing, Direction rotation) {
			// The rotation property only takes horizontal directions.
			return new PortalSpec(pos.m_7949_(), facing, rotation.m_122434_().m_122479_() ? rotation : Direction.NORTH);
		}
	}

	/**
	 * On success the reason is the empty string; callers should test success, not the reason.
	 */
	public record Result(boolean success, String reason) {
		static Result ok() {
			return new Result(true, "");
		}

		static Result fail(String reason) {
			return new Result(false, reason);
		}
	}

	/**
	 * Chained setters return the same instance, so options read e.g.
	 * temporary(200).privatePortals(true); every option starts false.
	 */
	public static final class Settings {
		private final int durationTicks;
		private boolean replaceNonPortalBlocks = false;
		private boolean replaceExistingPortals = false;
		private boolean clearExistingLinks = false;
		private boolean privatePortals = false;

		private Settings(int durationTicks) {
			this.durationTicks = durationTicks;
		}

		/**
		 * Portals that remove themselves (block and link) after durationTicks.
		 */
		public static Settings temporary(int durationTicks) {
			// Durations below one tick are raised to 1, e.g. 0 or -5 become 1, so a portal never
			// expires at the moment it is made.
			return new Settings(Math.max(1, durationTicks));
		}

		public Settings replaceNonPortalBlocks(boolean value) {
			this.replaceNonPortalBlocks = value;
			return this;
		}

		public Settings replaceExistingPortals(boolean value) {
			this.replaceExistingPortals = value;
			return this;
		}

		public Settings clearExistingLinks(boolean value) {
			this.clearExistingLinks = value;
			return this;
		}

		public Settings privatePortals(boolean value) {
			this.privatePortals = value;
			return this;
		}
	}

	/**
	 * Places both portals and links them to each other, or places nothing when either spot cannot take a
	 * portal (unloaded; a solid block without replaceNonPortalBlocks; a portal without replaceExistingPortals;
	 * an unbreakable block; both at one spot).
	 */
	public static Result createLinkedPair(ServerLevel level, PortalSpec first, PortalSpec second, Settings settings) {
		if (first == null || second == null || settings == null)
			return Result.fail("missing portal");
		// Without this check both specs would write one block and the pair would link to itself.
		if (first.pos().equals(second.pos()))
			return Result.fail("both portals at one position");
		String firstProblem = placementProblem(level, first.pos(), settings);
		if (firstProblem != null)
			return Result.fail(firstProblem);
		String secondProblem = placementProblem(level, second.pos(), settings);
		if (secondProblem != null)
			return Result.fail(secondProblem);
		SeamlessPortalData data = SeamlessPortalData.get(level.m_7654_());
		// Old links are dropped before placing, so a replaced portal does not keep pointing at its
		// former partner.
		if (settings.clearExistingLinks) {
			data.unlink(level, first.pos());
			data.unlink(level, second.pos());
		}
		place(level, first);
		place(level, second);
		data.link(level, first.pos(), second.pos());
		// Both portals share one expiry: with game time 1000 and durationTicks 200, each expires
		// at 1200.
		long expireAt = level.m_46467_() + settings.durationTicks;
		for (PortalSpec spec : List.of(first, second)) {
			// Both flags are true, so at expiry the tick handler unlinks the portal and removes
			// its block.
			data.setTemporary(level, spec.pos(), expireAt, true, true);
			data.setPrivate(level, spec.pos(), settings.privatePortals);
		}
		// One sync after all changes sends the final state instead of one message per step.
		SeamlessPortalNetwork.syncToAllInLevel(level);
		return Result.ok();
	}

	/**
	 * Removes the portal block at pos (false when there is none); with removeLinks its link and records are
	 * dropped as well.
	 */
	public static boolean destroyPortal(ServerLevel level, BlockPos pos, boolean removeLinks) {
		// Returns false before touching the data, so a missing block leaves any link record as it
		// was.
		if (!(level.m_8055_(pos).m_60734_() instanceof SeamlessPortalBlock))
			return false;
		SeamlessPortalData data = SeamlessPortalData.get(level.m_7654_());
		// Without removeLinks the link record stays and keeps pointing at a position whose block
		// is gone.
		if (removeLinks)
			data.unlink(level, pos);
		level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
		SeamlessPortalNetwork.syncToAllInLevel(level);
		return true;
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Only the END phase is handled, so expiry runs once per server tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null || server.m_129880_(net.minecraft.world.level.Level.f_46428_) == null)
			return;
		SeamlessPortalData data = SeamlessPortalData.get(server);
		for (ServerLevel level : server.m_129785_()) {
			// Each level is checked against its own game time, since levels can be at different
			// times.
			List<SeamlessPortalData.PortalRef> expired = data.getExpiredTemporaryPortals(level.m_46472_().m_135782_(), level.m_46467_());
			if (expired.isEmpty())
				continue;
			for (SeamlessPortalData.PortalRef ref : expired) {
				// The record is read before it is removed so its flags are still available;
				// removal happens even when it is null, so the same ref is not returned as expired
				// again.
				SeamlessPortalData.TemporaryPortal temporary = data.getTemporary(ref);
				data.removeTemporary(ref);
				if (temporary == null)
					continue;
				if (temporary.unlinkOnExpire())
					data.unlink(ref);
				// The block is only removed if it is still a portal, so a block placed there later
				// is not destroyed.
				if (temporary.destroyBlock() && level.m_8055_(ref.pos()).m_60734_() instanceof SeamlessPortalBlock)
					level.m_7731_(ref.pos(), Blocks.f_50016_.m_49966_(), 3);
			}
			// Only levels that had expiries are synced.
			SeamlessPortalNetwork.syncToAllInLevel(level);
		}
	}

	/**
	 * Returns null when the spot can take a portal, otherwise a reason; the load check comes first
	 * because the block state is read only after it.
	 */
	private static String placementProblem(ServerLevel level, BlockPos pos, Settings settings) {
		if (!level.m_46749_(pos))
			return "position not loaded";
		BlockState existing = level.m_8055_(pos);
		if (existing.m_60734_() instanceof SeamlessPortalBlock)
			return settings.replaceExistingPortals ? null : "a portal is already there";
		if (existing.m_60795_())
			return null;
		if (!settings.replaceNonPortalBlocks)
			return "blocked";
		// A negative destroy speed marks a block that cannot be broken, such as bedrock, which is
		// refused even with replaceNonPortalBlocks.
		if (existing.m_60800_(level, pos) < 0.0F)
			return "unbreakable block";
		return null;
	}

	private static void place(ServerLevel level, PortalSpec spec) {
		BlockState state = ThedullingModBlocks.SEAMLESS_PORTAL.get().m_49966_().m_61124_(SeamlessPortalBlock.FACING, spec.facing()).m_61124_(SeamlessPortalBlock.ROTATION, spec.rotation());
		level.m_7731_(spec.pos(), state, 3);
	}
}
