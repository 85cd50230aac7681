package net.mcreator.thedulling.world;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * ============================================================================
 * VanityRumbleManager (Multi-Rumble, Continuous, Perf-Guarded)
 * ============================================================================
 *
 * WHAT YOU GET:
 * - Start MANY rumbles at once (simultaneous).
 * - While active, constantly jitters display translations (Y + optional X/Z),
 *   so it looks like the terrain is shifting (including below players' feet).
 * - Auto-stops each rumble after its duration ends.
 *
 * HARD LIMITER:
 * - GLOBAL cap of 4000 "live" Display entities spawned by this manager at any time.
 *   (Counts BlockDisplay entities created by this system. Decrements on cleanup.)
 *   Notes: This does not know about unrelated Display entities spawned elsewhere.
 *
 * PERF KNOBS:
 * - initSpawnsPerTick: how many spawn attempts we do per rumble per tick during init
 * - updateEveryTicks: how often we update each display (staggered across ticks)
 * - viewRange / interp settings: reduce CPU/network pressure
 *
 * USAGE:
 *   VanityRumbleManager.start(world, origin);
 *
 *   VanityRumbleManager.start(world, origin, new VanityRumbleManager.Settings()
 *     .radius(10)
 *     .durationTicks(80)
 *     .findSolidRange(2, 4)
 *     .updateEveryTicks(2)
 *     .initSpawnsPerTick(600)
 *   );
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VanityRumbleManager {

	// ============================================================
	// SETTINGS
	// ============================================================

	public static class Settings {
		public int radius = 6;
		public int durationTicks = 60;

		// when you call start(world, pos), we search for a REAL surface near pos.y
		public int findSolidDown = 1; // pos.y down to pos.y - findSolidDown
		public int findSolidUp = 1; // pos.y up   to pos.y + findSolidUp

		// block display transform placement
		public float baseY = 0.01f; // small Y offset above the block's own position
		public float scale = 1.01f; // slightly larger than a full block
		public float spawnLift = 2.0f; // spawn at block.y + spawnLift then snap to baseY range

		// render/perf knobs
		public float viewRange = 64.0f;
		public boolean requireSturdyBelow = true;

		// "below feet" motion (Y jitter)
		public float minJitterY = 0.03f;
		public float maxJitterY = 0.18f;

		// optional tiny X/Z drift (0 = none)
		public float horizJitter = 0.02f;

		// performance knobs
		public int updateEveryTicks = 3; // update each block every N ticks (staggered)
		public int interpMinTicks = 2; // interpolation duration range per update
		public int interpMaxTicks = 6;

		// init spawning throughput (per rumble, per tick).
		// With many rumbles active, total per tick can be big.
		public int initSpawnsPerTick = 220;

		// optional filter: keep only blocks you want to pop
		public BiPredicate<ServerLevel, BlockPos> popFilter = null;

		public static Settings defaults() {
			return new Settings();
		}

		public Settings copy() {
			Settings s = new Settings();
			s.radius = this.radius;
			s.durationTicks = this.durationTicks;
			s.findSolidDown = this.findSolidDown;
			s.findSolidUp = this.findSolidUp;

			s.baseY = this.baseY;
			s.scale = this.scale;
			s.spawnLift = this.spawnLift;

			s.viewRange = this.viewRange;
			s.requireSturdyBelow = this.requireSturdyBelow;

			s.minJitterY = this.minJitterY;
			s.maxJitterY = this.maxJitterY;
			s.horizJitter = this.horizJitter;

			s.updateEveryTicks = this.updateEveryTicks;
			s.interpMinTicks = this.interpMinTicks;
			s.interpMaxTicks = this.interpMaxTicks;

			s.initSpawnsPerTick = this.initSpawnsPerTick;
			s.popFilter = this.popFilter;
			return s;
		}

		// ---- fluent setters ----
		public Settings radius(int v) {
			this.radius = v;
			return this;
		}

		public Settings durationTicks(int v) {
			this.durationTicks = v;
			return this;
		}

		public Settings findSolidRange(int down, int up) {
			this.findSolidDown = down;
			this.findSolidUp = up;
			return this;
		}

		public Settings transform(float baseY, float scale, float spawnLift) {
			this.baseY = baseY;
			this.scale = scale;
			this.spawnLift = spawnLift;
			return this;
		}

		public Settings viewRange(float v) {
			this.viewRange = v;
			return this;
		}

		public Settings requireSturdyBelow(boolean v) {
			this.requireSturdyBelow = v;
			return this;
		}

		public Settings jitterY(float min, float max) {
			this.minJitterY = min;
			this.maxJitterY = max;
			return this;
		}

		public Settings horizJitter(float v) {
			this.horizJitter = v;
			return this;
		}

		public Settings updateEveryTicks(int v) {
			this.updateEveryTicks = v;
			return this;
		}

		public Settings interpTicks(int min, int max) {
			this.interpMinTicks = min;
			this.interpMaxTicks = max;
			return this;
		}

		public Settings initSpawnsPerTick(int v) {
			this.initSpawnsPerTick = v;
			return this;
		}

		public Settings popFilter(BiPredicate<ServerLevel, BlockPos> f) {
			this.popFilter = f;
			return this;
		}
	}

	// ============================================================
	// PUBLIC API
	// ============================================================

	/** Start a rumble using defaults. Safe to call across dimensions. */
	public static void start(LevelAccessor world, BlockPos origin) {
		start(world, origin, null);
	}

	/** Start a rumble using the provided settings (null => defaults). */
	public static void start(LevelAccessor world, BlockPos origin, Settings settings) {
		if (world instanceof ServerLevel sl)
			start(sl, origin, settings);
	}

	/** Start a rumble on ServerLevel using the provided settings (null => defaults). */
	public static void start(ServerLevel level, BlockPos origin, Settings settings) {
		if (level == null || origin == null)
			return;
		// Settings are copied, so changing the caller's object later does not affect this running
		// rumble.
		Settings s = settings == null ? Settings.defaults() : settings.copy();
		// The origin is stored as an immutable position, so a mutable position passed in can be
		// reused safely.
		PENDING.add(new Rumble(level, origin.m_7949_(), s));
	}

	// ============================================================
	// ENGINE (Multi-stream)
	// ============================================================

	private static final ArrayDeque<Rumble> PENDING = new ArrayDeque<>();
	private static final ArrayList<Rumble> ACTIVE = new ArrayList<>();

	// ============================================================
	// GLOBAL LIVE DISPLAY HARD CAP
	// ============================================================

	/** Hard cap: total BlockDisplays spawned concurrently by this manager. */
	private static final int HARD_MAX_LIVE_DISPLAYS = 4000;

	/**
	 * Number of BlockDisplay entities currently "owned" by this manager.
	 * Incremented when a display is successfully spawned; decremented when cleaned up.
	 */
	private static int LIVE_DISPLAYS = 0;

	// Displays saved with an unloading chunk are never tracked again, so they are dropped when
	// loaded back.
	@SubscribeEvent
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		if (event.loadedFromDisk() && event.getEntity().m_19880_().contains("thedulling_vanity_rumble"))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;

		// move pending => active
		while (!PENDING.isEmpty()) {
			ACTIVE.add(PENDING.poll());
		}

		// Iterates in reverse so that ACTIVE.remove(i) does not shift entries still to be visited.
		for (int i = ACTIVE.size() - 1; i >= 0; i--) {
			Rumble r = ACTIVE.get(i);
			if (r.level == null) {
				ACTIVE.remove(i);
				continue;
			}

			// ended?
			if (r.age >= r.durationTicks) {
				r.cleanup();
				ACTIVE.remove(i);
				continue;
			}

			// spawn phase (budgeted per tick)
			r.spawnStep();

			// update phase (staggered)
			r.updateStep();

			r.age++;
		}
	}

	// ============================================================
	// Rumble implementation
	// ============================================================

	private static class Rumble {
		final ServerLevel level;
		final BlockPos origin;

		final int radius;
		final int durationTicks;

		final int findSolidDown, findSolidUp;

		final float baseY, scale, spawnLift, viewRange;
		final boolean requireSturdyBelow;

		final float minJitterY, maxJitterY, horizJitter;

		final int updateEveryTicks, interpMinTicks, interpMaxTicks;
		final int initSpawnsPerTick;
		final BiPredicate<ServerLevel, BlockPos> popFilter;
		int spawnDx, spawnDz;
		final int radiusSq;
		boolean finishedSpawning = false;
		// set when spawning stopped early because of the global display cap
		boolean hitGlobalCap = false;

		// live state
		final LongOpenHashSet usedPositions = new LongOpenHashSet(); // positions already used by this rumble
		final List<RumbleBlock>[] buckets; // update staggering
		int age = 0;

		final Random rand;

		Rumble(ServerLevel level, BlockPos origin, Settings s) {
			this.level = level;
			this.origin = origin;

			this.radius = Math.max(0, s.radius);
			this.durationTicks = Math.max(1, s.durationTicks);

			this.findSolidDown = Math.max(0, s.findSolidDown);
			this.findSolidUp = Math.max(0, s.findSolidUp);

			this.baseY = s.baseY;
			this.scale = s.scale;
			this.spawnLift = s.spawnLift;
			this.viewRange = s.viewRange;
			this.requireSturdyBelow = s.requireSturdyBelow;

			this.minJitterY = Math.max(0.0f, s.minJitterY);
			// Values are clamped so both min and max are at least 0 and max is never below min.
			this.maxJitterY = Math.max(this.minJitterY, s.maxJitterY);

			this.horizJitter = Math.max(0.0f, s.horizJitter);

			// updateEveryTicks is at least 1, which keeps the bucket array non-empty and the
			// modulo in updateStep valid.
			this.updateEveryTicks = Math.max(1, s.updateEveryTicks);
			this.interpMinTicks = Math.max(0, s.interpMinTicks);
			this.interpMaxTicks = Math.max(this.interpMinTicks, s.interpMaxTicks);

			this.initSpawnsPerTick = Math.max(1, s.initSpawnsPerTick);
			this.popFilter = s.popFilter;
			this.radiusSq = radius * radius;

			this.spawnDx = -radius;
			this.spawnDz = -radius;

			this.buckets = new ArrayList[updateEveryTicks];
			for (int i = 0; i < buckets.length; i++)
				buckets[i] = new ArrayList<>();

			// seed varies per rumble (game time, position and nanoTime)
			this.rand = new Random(level.m_46467_() ^ origin.m_121878_() ^ System.nanoTime());
		}

		void spawnStep() {
			if (finishedSpawning)
				return;

			int spawnedThisTick = 0;

			// Only successful spawns count against the per-tick budget. Skipped columns are free,
			// so one tick may scan many columns.
			while (spawnedThisTick < initSpawnsPerTick) {
				// Cells are scanned in a fixed row order, dx outer and dz inner, from -radius to
				// +radius. The scan ends once dx passes radius.
				if (spawnDx > radius) {
					finishedSpawning = true;
					return;
				}

				int dx = spawnDx;
				int dz = spawnDz;

				spawnDz++;
				if (spawnDz > radius) {
					spawnDz = -radius;
					spawnDx++;
				}

				// Keeps a filled disc. With radius 6, corner cells like (5,5) are skipped because
				// 50 > 36.
				if (dx * dx + dz * dz > radiusSq)
					continue;

				BlockPos base = origin.m_7918_(dx, 0, dz);
				BlockPos pos = findSolidNearY(level, base, findSolidDown, findSolidUp);
				if (pos == null)
					continue;

				if (!level.m_46805_(pos))
					continue;

				BlockState st = level.m_8055_(pos);
				if (!canRumble(level, pos, st, requireSturdyBelow))
					continue;

				if (popFilter != null && !popFilter.test(level, pos))
					continue;

				// The key comes from the position found by the surface search, so two columns that
				// land on the same block spawn only one display.
				if (!usedPositions.add(pos.m_121878_()))
					continue;

				// HARD CAP: global, not per rumble
				if (LIVE_DISPLAYS >= HARD_MAX_LIVE_DISPLAYS) {
					// stop this rumble's spawning
					hitGlobalCap = true;
					finishedSpawning = true;
					return;
				}

				Display.BlockDisplay bd = spawnDisplay(level, pos, st, baseY, scale, spawnLift, viewRange);
				if (bd == null)
					continue;

				// owned live display
				LIVE_DISPLAYS++;

				// track for staggered updates
				int bucketIndex = rand.nextInt(updateEveryTicks);
				RumbleBlock rb = new RumbleBlock(pos, bd, bucketIndex);
				buckets[bucketIndex].add(rb);

				// immediate first kick (so motion begins instantly)
				applyRandomJitter(rb, true);

				spawnedThisTick++;
			}
		}

		void updateStep() {
			// Each tick touches only one bucket, so every display is updated once per
			// updateEveryTicks ticks. With 3 buckets and 900 displays, about 300 are updated per
			// tick.
			int b = (age % updateEveryTicks);
			List<RumbleBlock> bucket = buckets[b];

			for (int i = bucket.size() - 1; i >= 0; i--) {
				RumbleBlock rb = bucket.get(i);

				// if display got removed/unloaded, stop tracking it and release its cap slot
				if (rb.display == null || rb.display.m_213877_()) {
					bucket.remove(i);
					LIVE_DISPLAYS--;
					continue;
				}

				applyRandomJitter(rb, false);
			}
		}

		// End-of-rumble cleanup (force despawn + stop tracking)
		void cleanup() {
			for (List<RumbleBlock> bucket : buckets) {
				for (int i = bucket.size() - 1; i >= 0; i--) {
					RumbleBlock rb = bucket.get(i);

					if (rb.display != null && !rb.display.m_213877_()) {
						rb.display.m_146870_();
					}

					// Every tracked entry gives back one slot, whether it was discarded here or
					// already gone, since each entry added exactly one to LIVE_DISPLAYS.
					bucket.remove(i);
					// release the display's slot in the global cap
					LIVE_DISPLAYS--;
				}
			}
		}

		private void applyRandomJitter(RumbleBlock rb, boolean firstKick) {
			// Y jitter
			float yJitter = lerp(minJitterY, maxJitterY, rand.nextFloat());

			// occasionally skip Y to vary rhythm
			if (!firstKick && rand.nextFloat() < 0.18f)
				yJitter = 0.0f;

			// occasionally damp the Y jitter
			if (!firstKick && rand.nextFloat() < 0.25f)
				yJitter *= 0.35f;

			// optional horizontal drift
			float xJ = (horizJitter <= 0.0f) ? 0.0f : lerp(-horizJitter, horizJitter, rand.nextFloat());
			float zJ = (horizJitter <= 0.0f) ? 0.0f : lerp(-horizJitter, horizJitter, rand.nextFloat());

			int interp = interpMinTicks;
			if (interpMaxTicks > interpMinTicks) {
				// The bound is inclusive, so a range of 2 to 6 picks from 2 through 6.
				interp = interpMinTicks + rand.nextInt((interpMaxTicks - interpMinTicks) + 1);
			}

			// Displays spawn spawnLift above the block, so subtracting spawnLift puts the model
			// back at the block, then baseY and the jitter raise it. Example with defaults: 0.01 +
			// 0.10 - 2.0 = -1.89, which renders 0.11 above the block's own Y.
			float ty = baseY + yJitter - spawnLift;

			CompoundTag transform = makeTransformTag(-0.5f + xJ, ty, -0.5f + zJ, scale, scale, scale);
			applyDisplayTransform(rb.display, transform, interp);
		}
	}

	// Tracks one block display owned by a Rumble
	private static class RumbleBlock {
		final BlockPos pos;
		final Display.BlockDisplay display;
		final int bucketIndex;

		RumbleBlock(BlockPos pos, Display.BlockDisplay display, int bucketIndex) {
			this.pos = pos;
			this.display = display;
			this.bucketIndex = bucketIndex;
		}
	}

	// ============================================================
	// Helpers: solid block resolution + spawn display
	// ============================================================

	private static BlockPos findSolidNearY(ServerLevel level, BlockPos base, int down, int up) {
		if (!level.m_46805_(base))
			return null;

		int x = base.m_123341_();
		int z = base.m_123343_();
		int y0 = base.m_123342_();

		BlockPos startPos = new BlockPos(x, y0, z);
		if (isSolidCandidate(level, startPos))
			return startPos;

		int maxRadius = Math.max(down, up);
		// Search goes outward one step at a time and checks the upper candidate before the lower
		// one at each distance. The nearest match wins, and ties go upward.
		for (int d = 1; d <= maxRadius; d++) {
			if (d <= up) {
				BlockPos pu = new BlockPos(x, y0 + d, z);
				if (level.m_46805_(pu) && isSolidCandidate(level, pu))
					return pu;
			}
			if (d <= down) {
				BlockPos pd = new BlockPos(x, y0 - d, z);
				if (level.m_46805_(pd) && isSolidCandidate(level, pd))
					return pd;
			}
		}

		return null;
	}

	private static boolean isSolidCandidate(ServerLevel level, BlockPos pos) {
		BlockState st = level.m_8055_(pos);
		// A candidate has to be non-air, hold no fluid, and have no block entity.
		if (st.m_60795_())
			return false;

		FluidState fs = st.m_60819_();
		if (!fs.m_76178_())
			return false;

		if (st.m_155947_())
			return false;

		return true;
	}

	private static boolean canRumble(ServerLevel level, BlockPos pos, BlockState st, boolean requireSturdyBelow) {
		// Negative destroy speed marks unbreakable blocks, and these are never used.
		if (st.m_60800_(level, pos) < 0)
			return false;

		if (st.m_60713_(Blocks.f_50752_) || st.m_60713_(Blocks.f_50375_) || st.m_60713_(Blocks.f_50258_))
			return false;

		if (requireSturdyBelow) {
			BlockPos below = pos.m_7495_();
			if (!level.m_46805_(below))
				return false;

			BlockState bs = level.m_8055_(below);
			if (bs.m_60795_())
				return false;
			// With requireSturdyBelow, the block must stand on a loaded block whose top face is
			// sturdy.
			if (!bs.m_60783_(level, below, Direction.UP))
				return false;
		}

		return true;
	}

	private static Display.BlockDisplay spawnDisplay(ServerLevel level, BlockPos pos, BlockState state, float baseY,
			float scale, float spawnLift, float viewRange) {

		// Repeats the candidate checks, so spawning never makes a display for air, fluid or
		// block-entity states.
		if (state.m_60795_())
			return null;
		if (!state.m_60819_().m_76178_())
			return null;
		if (state.m_155947_())
			return null;

		CompoundTag baseTransform = makeTransformTag(-0.5f, baseY - spawnLift, -0.5f, scale, scale, scale);

		// The entity is built from NBT so block state, transform, view range and zero shadow are
		// all present before the first sync.
		CompoundTag entityTag = new CompoundTag();
		entityTag.m_128359_("id", "minecraft:block_display");
		entityTag.m_128365_("block_state", NbtUtils.m_129202_(state));
		entityTag.m_128365_("transformation", baseTransform);

		// Interpolation 0 at spawn means the first pose is placed directly; applyRandomJitter
		// right after gives the first interpolated move.
		entityTag.m_128405_("interpolation_duration", 0);
		entityTag.m_128405_("start_interpolation", 0);

		entityTag.m_128350_("view_range", viewRange);
		entityTag.m_128350_("shadow_radius", 0.0f);
		entityTag.m_128350_("shadow_strength", 0.0f);

		Entity e = EntityType.m_20645_(entityTag, level, ent -> {
			// The entity sits at block centre plus spawnLift; the translation cancels the lift and
			// the -0.5 X/Z offsets cancel the +0.5 centring, so the scaled model covers the source
			// block.
			ent.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + spawnLift, pos.m_123343_() + 0.5, 0.0f, 0.0f);
			return ent;
		});

		if (e instanceof Display.BlockDisplay bd) {
			level.m_7967_(bd);
			// This tag marks every display this manager spawns.
			bd.m_20049_("thedulling_vanity_rumble");
			return bd;
		}
		return null;
	}

	private static void applyDisplayTransform(Display.BlockDisplay bd, CompoundTag transformTag, int durationTicks) {
		CompoundTag full = new CompoundTag();
		// Saves the display's full NBT first and loads it back with only transformation and
		// interpolation fields replaced, so all other display state is kept.
		bd.m_20240_(full);

		full.m_128365_("transformation", transformTag);
		full.m_128405_("interpolation_duration", Math.max(0, durationTicks));
		// Start -1 together with a non-zero duration lets the client interpolate from the current
		// pose to the new translation instead of snapping.
		full.m_128405_("start_interpolation", -1);

		bd.m_20258_(full);
	}

	private static CompoundTag makeTransformTag(float tx, float ty, float tz, float sx, float sy, float sz) {
		CompoundTag t = new CompoundTag();
		t.m_128365_("left_rotation", floatList(0f, 0f, 0f, 1f));
		t.m_128365_("right_rotation", floatList(0f, 0f, 0f, 1f));
		t.m_128365_("translation", floatList(tx, ty, tz));
		t.m_128365_("scale", floatList(sx, sy, sz));
		return t;
	}

	private static ListTag floatList(float a, float b, float c) {
		ListTag list = new ListTag();
		list.add(FloatTag.m_128566_(a));
		list.add(FloatTag.m_128566_(b));
		list.add(FloatTag.m_128566_(c));
		return list;
	}

	private static ListTag floatList(float a, float b, float c, float d) {
		ListTag list = new ListTag();
		list.add(FloatTag.m_128566_(a));
		list.add(FloatTag.m_128566_(b));
		list.add(FloatTag.m_128566_(c));
		list.add(FloatTag.m_128566_(d));
		return list;
	}

	private static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
	}
}
