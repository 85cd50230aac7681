/*
 * Animates a ripple of blocks rising and falling around a point, using display entities that copy
 * each block's state rather than moving the real blocks. start copies the settings and builds a
 * Wave, which scans the ground around the origin once and keeps a list of timed pop events sorted
 * by delay, then queues the wave. At the end of each server tick, queued waves join the active
 * list and each wave fires its due events up to a per-tick budget. Every pop spawns a block
 * display and queues a PopAnim, which the same handler moves through delay, rise, hold and fall
 * phases before discarding it. All state lives in four static collections shared by every wave and
 * level.
 */
package net.mcreator.thedulling.world;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Ring wave of block pops using spherical distance and a cardinal->diagonal pole phase.
@Mod.EventBusSubscriber
public class VanityWaveManager {

  // ----------------- API -----------------
  public static void start(LevelAccessor world, BlockPos origin) {
    // A null Settings makes the three-argument overload fall back to Settings.defaults().
    start(world, origin, null);
  }

  public static void start(LevelAccessor world, BlockPos origin, Settings settings) {
    // Worlds that are not a ServerLevel are ignored silently, so nothing is queued.
    if (!(world instanceof ServerLevel sl))
      return;
    start(sl, origin, settings);
  }

  public static void start(ServerLevel level, BlockPos origin, Settings settings) {
    if (level == null || origin == null)
      return;
    // Copying means later edits to the caller's Settings cannot change a wave already started,
    // though popFilter is still the same object the caller holds.
    Settings s = settings == null ? Settings.defaults() : settings.copy();
    // The Wave constructor builds every event here, so the ground scan runs inside start. Queuing
    // to PENDING instead of ACTIVE means a start made during tick processing, for example from a
    // popFilter, is only promoted at the next tick end, and ACTIVE is not changed while it is
    // being iterated.
    PENDING.add(new Wave(level, origin.m_7949_(), s));
  }

  // ----------------- Runtime -----------------
  @SubscribeEvent
  public static void onServerTick(TickEvent.ServerTickEvent event) {
    // Only the END phase is handled, so each wave and animation advances once per server tick.
    if (event.phase != TickEvent.Phase.END)
      return;

    while (!PENDING.isEmpty())
      ACTIVE.add(PENDING.poll());

    // The loop runs backwards so that remove(i) does not shift entries that have not been visited
    // yet.
    for (int i = ACTIVE.size() - 1; i >= 0; i--) {
      Wave w = ACTIVE.get(i);
      if (w.level == null) {
        ACTIVE.remove(i);
        continue;
      }

      // Age goes up before events are checked, so on the first tick after promotion ageTicks is 1
      // and events with delay 0 or 1 both fire. An event with delay 4 fires on the fourth tick.
      w.ageTicks++;

      int tried = 0;
      int poppedThisTick = 0;
      // The cap counts both failed and successful attempts, so a run of rejected positions cannot
      // stall the tick. With the default 128 pops it allows 512 tries, and with 1 pop it still
      // allows 16.
      int maxTries = Math.max(16, w.maxPopsPerTick * 4);

      // Events are sorted by delay, so the first event that is not yet due ends the scan for this
      // tick.
      while (w.nextEventIndex < w.events.size()) {
        WaveEvent we = w.events.get(w.nextEventIndex);
        if (we.delayTicks > w.ageTicks)
          break;
        if (tried++ >= maxTries)
          break;
        if (poppedThisTick >= w.maxPopsPerTick)
          break;

        // The cursor moves before the attempt, so an event that fails validation is dropped and
        // never retried.
        w.nextEventIndex++;
        if (tryPopEvent(w, we))
          poppedThisTick++;
      }

      // A wave is removed once every event has been consumed, whether or not it popped. Its
      // PopAnims keep running on their own.
      if (w.nextEventIndex >= w.events.size())
        ACTIVE.remove(i);
    }

    // Move queued pop anims into active list
    while (!POP_PENDING.isEmpty())
      POP_ACTIVE.add(POP_PENDING.poll());

    // Advance pop animation phases
    for (int i = POP_ACTIVE.size() - 1; i >= 0; i--) {
      PopAnim p = POP_ACTIVE.get(i);
      // Entries with no display, or whose display fails this check, are dropped without being
      // discarded here.
      if (p.display == null || p.display.m_213877_()) {
        POP_ACTIVE.remove(i);
        continue;
      }

      // Age goes up first, so with the default start delay of 1 the rise begins on the first tick
      // after promotion.
      p.age++;

      // Start UP after a small delay
      if (!p.startedUp && p.age >= p.startDelayTicks) {
        // The startedUp and startedDown flags make sure each transform is sent only once per
        // animation.
        p.startedUp = true;
        applyDisplayTransform(p.display, p.upTransformTag, p.upTicks);
      }

      // After UP + HOLD, start DOWN
      if (p.startedUp && !p.startedDown && p.age >= (p.startDelayTicks + p.upTicks + p.peakHoldTicks)) {
        // With the defaults (delay 1, up 3, hold 1) the fall starts at age 5.
        p.startedDown = true;
        applyDisplayTransform(p.display, p.baseTransformTag, p.downTicks);
      }

      // Remove at the end (small slack)
      int endAge = (p.startDelayTicks + p.upTicks + p.peakHoldTicks + p.downTicks + 2);
      // With the defaults, endAge is 1 + 3 + 1 + 5 + 2 = 12. The fall sent at age 5 runs for 5
      // ticks, which leaves 2 spare ticks before removal.
      if (p.age >= endAge) {
        p.display.m_146870_();
        POP_ACTIVE.remove(i);
      }
    }
  }

  // ----------------- Event building -----------------
  private static List<WaveEvent> buildWaveEvents(ServerLevel level, BlockPos origin, Settings s) {
    // Scans a square of columns around the origin, culls them to a circle, finds one valid pop
    // position per column near the origin's height, culls again by 3D distance, and gives each
    // remaining position a delay. The result is in firing order.
    ArrayList<WaveEvent> out = new ArrayList<>();
    // Keys come from each chosen position, and a position whose key is already present is skipped.
    LongOpenHashSet seenCols = new LongOpenHashSet();

    // A negative maxRing is treated as 0 for the scan. Note that isValidPopPosition reads the raw
    // value instead.
    int R = Math.max(0, s.maxRing);
    // M is the half-width of the square scan, taken from the radius plus the feather.
    int M = Mth.m_14167_(R + s.sphereFeather);

    for (int dx = -M; dx <= M; dx++) {
      for (int dz = -M; dz <= M; dz++) {
        // The origin's own column is skipped unless includeOrigin is set.
        if (!s.includeOrigin && dx == 0 && dz == 0)
          continue;

        double dHoriz = Math.sqrt((double) dx * dx + (double) dz * dz);
        // This horizontal cull runs before the surface search, which is the step that reads
        // blocks. With the defaults the limit is 3.75, so (3,2) at 3.61 is kept and (3,3) at 4.24
        // is dropped.
        if (dHoriz > (R + s.sphereFeather))
          continue;

        BlockPos col = new BlockPos(origin.m_123341_() + dx, origin.m_123342_(), origin.m_123343_() + dz);
        BlockPos top = findSolidNearY(level, origin, col, s);
        if (top == null)
          continue;

        if (!seenCols.add(top.m_121878_()))
          continue;

        int dy = top.m_123342_() - origin.m_123342_();
        // The vertical offset of the found surface counts toward the distance. With the defaults,
        // (3,0) lifted by 2 gives √13 ≈ 3.61 and is kept, while (3,2) lifted by 2 gives √17 ≈ 4.12
        // and is dropped. This check applies even when sphericalTerrainFollow is off.
        double dSph = Math.sqrt((double) dx * dx + (double) dy * dy + (double) dz * dz);
        if (dSph > (R + s.sphereFeather))
          continue;

        int delayTicks = computeDelayTicks(dx, dz, dSph, s);
        out.add(new WaveEvent(top.m_7949_(), delayTicks, dSph));
      }
    }

    // Delay must come first because the tick loop stops at the first event that is not yet due.
    // The ties on distance and then x, z, y make the order fixed, so the per-tick budget always
    // cuts the list at the same events.
    out.sort((a, b) -> {
      if (a.delayTicks != b.delayTicks)
        return Integer.compare(a.delayTicks, b.delayTicks);
      int d = Double.compare(a.distanceFromOrigin, b.distanceFromOrigin);
      if (d != 0)
        return d;
      if (a.pos.m_123341_() != b.pos.m_123341_())
        return Integer.compare(a.pos.m_123341_(), b.pos.m_123341_());
      if (a.pos.m_123343_() != b.pos.m_123343_())
        return Integer.compare(a.pos.m_123343_(), b.pos.m_123343_());
      return Integer.compare(a.pos.m_123342_(), b.pos.m_123342_());
    });

    return out;
  }

  // Timing: spherical distance * step + pole delay growing toward diagonals
  private static int computeDelayTicks(int dx, int dz, double dSph, Settings s) {
    // Negative step or pole settings count as 0. With the defaults, (2,0) on flat ground gives 2×2
    // + 0 = 4, and (2,2) gives 2.83×2 + 1×2 ≈ 7.66 before the conversion to int.
    double stepPart = dSph * Math.max(0.0, s.stepTicks);
    double phase = cardinalToDiagonalPhase(dx, dz); // 0 axis, 1 diagonal
    double polePart = phase * Math.max(0, s.poleToDiagonalDelayTicks);
    return Math.max(0, Mth.m_14107_(stepPart + polePart));
  }

  private static double cardinalToDiagonalPhase(int dx, int dz) {
    // The phase is the minor axis divided by the major axis, not an angle. (3,0) gives 0, (3,1)
    // gives 0.333 and (2,2) gives 1, so delay grows linearly in that ratio.
    int ax = Math.abs(dx);
    int az = Math.abs(dz);
    int m = Math.max(ax, az);
    // Returns 0 for the origin column so that there is no division by zero.
    if (m <= 0)
      return 0.0;
    int mn = Math.min(ax, az);
    return Mth.m_14008_((double) mn / (double) m, 0.0, 1.0);
  }

  // ----------------- Surface finder -----------------
  private static BlockPos findSolidNearY(ServerLevel level, BlockPos origin, BlockPos col, Settings s) {
    if (!level.m_46805_(col))
      return null;

    // Negative ranges count as 0. After the column's own height, offsets are tried at growing
    // distance, and at each distance the up offset is tried before the down one. With the defaults
    // the order is 0, +1, −1, +2, −2, and the first valid position wins.
    int down = Math.max(0, s.findSolidDown);
    int up = Math.max(0, s.findSolidUp);
    int range = Math.max(down, up);

    BlockPos chosen = col;
    if (isValidPopPosition(level, origin, chosen, s))
      return chosen;

    for (int dd = 1; dd <= range; dd++) {
      if (dd <= up) {
        BlockPos p = col.m_6630_(dd);
        if (isValidPopPosition(level, origin, p, s))
          return p;
      }
      if (dd <= down) {
        BlockPos p = col.m_6625_(dd);
        if (isValidPopPosition(level, origin, p, s))
          return p;
      }
    }

    // Null means nothing valid was found within range, and the caller then skips the column.
    return null;
  }

  private static boolean isValidPopPosition(ServerLevel level, BlockPos origin, BlockPos p, Settings s) {
    if (p == null || !level.m_46805_(p))
      return false;

    // SPHERICAL GATE: applies to the POP POSITION
    if (s.sphericalTerrainFollow) {
      double dx = p.m_123341_() - origin.m_123341_();
      double dy = p.m_123342_() - origin.m_123342_();
      double dz = p.m_123343_() - origin.m_123343_();
      double distSq = dx * dx + dy * dy + dz * dz;
      double maxDist = s.maxRing + s.sphereFeather;
      if (distSq > maxDist * maxDist)
        return false;
    }

    BlockState st = level.m_8055_(p);

    // Cheap checks on the state run first, then the neighbour rules, and the user filter runs
    // last. The filter therefore only sees positions that passed the built-in tests.
    if (!isSolidCandidate(level, p, st))
      return false;
    if (!canPop(level, p, st, s.requireSturdyBelow, s.requireClearAbove))
      return false;

    if (s.popFilter != null && !s.popFilter.test(level, p))
      return false;

    return true;
  }

  private static boolean isSolidCandidate(ServerLevel level, BlockPos p, BlockState st) {
    // The decision comes from three checks on the state alone. The level and position arguments
    // are not read.
    if (st.m_60795_())
      return false;
    if (!st.m_60819_().m_76178_())
      return false;
    if (st.m_155947_())
      return false;
    return true;
  }

  private static boolean canPop(ServerLevel level, BlockPos p, BlockState st, boolean requireSturdyBelow,
      boolean requireClearAbove) {
    if (st.m_60800_(level, p) < 0.0F)
      return false;

    // These three block types are never popped, whatever the settings say.
    if (st.m_60713_(Blocks.f_50752_) || st.m_60713_(Blocks.f_50375_) || st.m_60713_(Blocks.f_50258_))
      return false;

    // Each neighbour check returns false at its first failing condition. Turning a flag off skips
    // that neighbour completely.
    if (requireSturdyBelow) {
      BlockPos below = p.m_7495_();
      if (!level.m_46805_(below))
        return false;
      BlockState belowSt = level.m_8055_(below);
      if (belowSt.m_60795_())
        return false;
      if (!belowSt.m_60783_(level, below, Direction.UP))
        return false;
    }

    if (requireClearAbove) {
      BlockPos above = p.m_7494_();
      if (!level.m_46805_(above))
        return false;
      BlockState aboveSt = level.m_8055_(above);
      if (!aboveSt.m_60819_().m_76178_())
        return false;
      if (!aboveSt.m_60812_(level, above).m_83281_())
        return false;
    }

    return true;
  }

  private static boolean tryPopEvent(Wave w, WaveEvent we) {
    // Each event is checked again at fire time because the world may have changed during its
    // delay. The sphere gate is not repeated, since the position was fixed when events were built.
    if (we == null || we.pos == null)
      return false;

    ServerLevel level = w.level;
    BlockPos p = we.pos;

    if (!level.m_46805_(p))
      return false;

    BlockState st = level.m_8055_(p);
    if (!isSolidCandidate(level, p, st))
      return false;
    if (!canPop(level, p, st, w.requireSturdyBelow, w.requireClearAbove))
      return false;

    if (w.popFilter != null && !w.popFilter.test(level, p))
      return false;

    // The popped set is kept per wave, so one wave pops a position at most once, but two
    // overlapping waves can each pop it.
    if (!w.popped.add(p.m_121878_()))
      return false;

    // The falloff starts after the first block of distance. With the defaults, distance 3 gives
    // 0.8 − 0.03×2 = 0.74 before the minUpVel/maxUpVel step.
    double vel = w.baseUpVel - (w.upVelFalloffPerRing * Math.max(0.0, we.distanceFromOrigin - 1.0));
    vel = Mth.m_14008_(vel, w.minUpVel, w.maxUpVel);

    popBlockVisual(level, p, st, w, we.distanceFromOrigin, vel);
    return true;
  }

  // ----------------- Pop visual (spawn once; transform in/out) -----------------
  private static void popBlockVisual(ServerLevel level, BlockPos p, BlockState st, Wave w, double dist, double vel) {
    // Repeats the state rejections from isSolidCandidate, so this method also bails out by itself
    // on such a state.
    if (st.m_60795_())
      return;
    if (!st.m_60819_().m_76178_())
      return;
    if (st.m_155947_())
      return;

    float bondedBaseY = w.baseY;

    // pop top Y: fixed or vel-driven
    float popTopY;
    // A popHeight of zero or more is used as a fixed height. A negative value switches to a height
    // driven by velocity, for example 0.74 × 1.35 ≈ 1.0 before it is bounded by minHeight and
    // maxHeight.
    if (w.popHeight >= 0.0f) {
      popTopY = w.popHeight;
    } else {
      popTopY = (float) Mth.m_14008_(vel * (double) w.heightFromVelMul, (double) w.minHeight, (double) w.maxHeight);
    }

    // distance falloff
    popTopY -= (float) (Math.max(0.0, dist) * w.heightFalloffPerBlock);
    // The distance falloff is applied after the first bound and then bounded again. At distance 3
    // with the defaults, 0.18 is subtracted, so a height of 0.85 would become 0.67.
    popTopY = Mth.m_14036_(popTopY, w.minHeight, w.maxHeight);

    float scale = w.scale;
    float spawnLift = w.spawnLift;

    // The entity sits spawnLift above the block, and the translation subtracts spawnLift back out,
    // so the model shows at the block's own y plus baseY. With the defaults the entity is at y+2
    // and the translation is −1.99. The x/z offset of −0.5 centres the model on the entity's +0.5
    // placement.
    CompoundTag bondedTag = makeTransformTag(-0.5f, bondedBaseY - spawnLift, -0.5f, scale, scale, scale);
    // Identical to the resting transform except that it is raised by popTopY. The animation
    // switches between these two tags.
    CompoundTag popTag = makeTransformTag(-0.5f, (bondedBaseY + popTopY) - spawnLift, -0.5f, scale, scale, scale);

    CompoundTag tag = new CompoundTag();
    tag.m_128359_("id", "minecraft:block_display");
    tag.m_128365_("block_state", NbtUtils.m_129202_(st));
    // The display starts at the resting transform with zero interpolation, so it appears over the
    // real block before it rises.
    tag.m_128365_("transformation", bondedTag);

    tag.m_128405_("interpolation_duration", 0);
    tag.m_128405_("start_interpolation", 0);

    // The view distance comes from the settings, and the shadow is turned off.
    tag.m_128350_("view_range", w.viewRange);
    tag.m_128350_("shadow_radius", 0.0f);
    tag.m_128350_("shadow_strength", 0.0f);

    // The callback places the entity at the block's centre in x and z and spawnLift above in y
    // before the entity is added.
    Entity spawned = EntityType.m_20645_(tag, level, e -> {
      e.m_7678_(p.m_123341_() + 0.5, p.m_123342_() + spawnLift, p.m_123343_() + 0.5, 0.0f, 0.0f);
      return e;
    });

    // If creation gives anything other than a BlockDisplay, nothing is added and no animation is
    // queued.
    if (!(spawned instanceof Display.BlockDisplay bd))
      return;

    level.m_7967_(bd);

    // enqueue one pop anim entry
    POP_PENDING.add(new PopAnim(bd, bondedTag, popTag,
        w.animStartDelayTicks, w.animUpTicks, w.animPeakHoldTicks, w.animDownTicks));
  }

  // Server-driven transform update: reload the display's data with a new transform and interpolation.
  private static void applyDisplayTransform(Display.BlockDisplay bd, CompoundTag transformTag, int interpTicks) {
    // Only three keys of the tag change between the two calls, and a negative interpTicks becomes
    // 0. The same tag instances from PopAnim are put in again on each call.
    CompoundTag full = new CompoundTag();
    bd.m_20240_(full);

    full.m_128365_("transformation", transformTag);
    full.m_128405_("interpolation_duration", Math.max(0, interpTicks));
    full.m_128405_("start_interpolation", -1);

    bd.m_20258_(full);
  }

  private static CompoundTag makeTransformTag(float tx, float ty, float tz, float sx, float sy, float sz) {
    CompoundTag t = new CompoundTag();
    // Both rotations are the identity quaternion (x, y, z, w), so the transforms differ only in
    // translation and scale.
    t.m_128365_("left_rotation", floatList(0f, 0f, 0f, 1f));
    t.m_128365_("right_rotation", floatList(0f, 0f, 0f, 1f));
    t.m_128365_("translation", floatList(tx, ty, tz));
    t.m_128365_("scale", floatList(sx, sy, sz));
    return t;
  }

  private static ListTag floatList(float a, float b, float c) {
    ListTag l = new ListTag();
    l.add(FloatTag.m_128566_(a));
    l.add(FloatTag.m_128566_(b));
    l.add(FloatTag.m_128566_(c));
    return l;
  }

  private static ListTag floatList(float a, float b, float c, float d) {
    ListTag l = new ListTag();
    l.add(FloatTag.m_128566_(a));
    l.add(FloatTag.m_128566_(b));
    l.add(FloatTag.m_128566_(c));
    l.add(FloatTag.m_128566_(d));
    return l;
  }

  // ----------------- Internal classes -----------------
  private static class WaveEvent {
    /**
     * distanceFromOrigin is the 3D distance that includes the surface's vertical offset. It feeds
     * the sort tie-break, the velocity falloff and the height falloff.
     */
    final BlockPos pos;
    final int delayTicks;
    final double distanceFromOrigin;

    WaveEvent(BlockPos pos, int delayTicks, double distanceFromOrigin) {
      this.pos = pos;
      this.delayTicks = delayTicks;
      this.distanceFromOrigin = distanceFromOrigin;
    }
  }

  /**
   * Holds the wave's own copy of each setting in final fields. The only mutable state is ageTicks,
   * nextEventIndex and popped, and all three are changed only by the tick handler and tryPopEvent.
   */
  private static class Wave {
    final ServerLevel level;
    final BlockPos origin;
    final List<WaveEvent> events;
    final int maxRing, stepTicks, poleToDiagonalDelayTicks, maxPopsPerTick, findSolidDown, findSolidUp;
    final float sphereFeather;
    final boolean sphericalTerrainFollow, includeOrigin;
    final double baseUpVel, upVelFalloffPerRing, minUpVel, maxUpVel;
    final float popHeight, heightFromVelMul, minHeight, maxHeight, heightFalloffPerBlock, baseY, scale, spawnLift,
        viewRange;
    final boolean requireSturdyBelow, requireClearAbove;

    // phase timings
    final int animStartDelayTicks, animUpTicks, animPeakHoldTicks, animDownTicks;

    final BiPredicate<ServerLevel, BlockPos> popFilter;

    /**
     * Counts ticks since promotion to ACTIVE and is compared directly with each event's delay.
     */
    int ageTicks = 0;
    /**
     * Cursor into the sorted events. Every event before it has been tried.
     */
    int nextEventIndex = 0;
    final LongOpenHashSet popped = new LongOpenHashSet();

    Wave(ServerLevel level, BlockPos origin, Settings s) {
      this.level = level;
      this.origin = origin;

      this.maxRing = s.maxRing;
      this.stepTicks = s.stepTicks;
      this.poleToDiagonalDelayTicks = s.poleToDiagonalDelayTicks;
      this.maxPopsPerTick = s.maxPopsPerTick;
      this.findSolidDown = s.findSolidDown;
      this.findSolidUp = s.findSolidUp;
      this.sphereFeather = s.sphereFeather;
      this.sphericalTerrainFollow = s.sphericalTerrainFollow;
      this.includeOrigin = s.includeOrigin;

      this.baseUpVel = s.baseUpVel;
      this.upVelFalloffPerRing = s.upVelFalloffPerRing;
      this.minUpVel = s.minUpVel;
      this.maxUpVel = s.maxUpVel;

      this.popHeight = s.popHeight;
      this.heightFromVelMul = s.heightFromVelMul;
      this.minHeight = s.minHeight;
      this.maxHeight = s.maxHeight;
      this.heightFalloffPerBlock = s.heightFalloffPerBlock;

      this.baseY = s.baseY;
      this.scale = s.scale;
      this.spawnLift = s.spawnLift;
      this.viewRange = s.viewRange;

      this.requireSturdyBelow = s.requireSturdyBelow;
      this.requireClearAbove = s.requireClearAbove;

      this.animStartDelayTicks = s.animStartDelayTicks;
      this.animUpTicks = s.animUpTicks;
      this.animPeakHoldTicks = s.animPeakHoldTicks;
      this.animDownTicks = s.animDownTicks;

      this.popFilter = s.popFilter;

      // Events are built from the Settings argument rather than the copied fields, and this runs
      // last in the constructor.
      this.events = buildWaveEvents(level, origin, s);
    }
  }

  /**
   * One entry per spawned display. It holds the two transforms to switch between and the phase
   * lengths copied from the wave.
   */
  private static class PopAnim {
    final Display.BlockDisplay display;
    final CompoundTag baseTransformTag;
    final CompoundTag upTransformTag;

    final int startDelayTicks, upTicks, peakHoldTicks, downTicks;

    /**
     * Counts ticks since promotion to POP_ACTIVE, and every phase threshold is measured against
     * it.
     */
    int age = 0;
    boolean startedUp = false;
    boolean startedDown = false;

    PopAnim(Display.BlockDisplay display, CompoundTag baseTransformTag, CompoundTag upTransformTag,
        int startDelayTicks, int upTicks, int peakHoldTicks, int downTicks) {
      this.display = display;
      this.baseTransformTag = baseTransformTag;
      this.upTransformTag = upTransformTag;
      this.startDelayTicks = startDelayTicks;
      this.upTicks = upTicks;
      this.peakHoldTicks = peakHoldTicks;
      this.downTicks = downTicks;
    }
  }

  // ----------------- Settings -----------------
  public static class Settings {
    /**
     * The fields are public and mutable. The setters that clamp (maxPopsPerTick, findSolidRange,
     * sphereFeather, heightFalloffPerBlock) are bypassed when a field is written directly.
     */
    public int maxRing = 3;
    public int stepTicks = 2;
    public int poleToDiagonalDelayTicks = 2;
    public int maxPopsPerTick = 128;

    public int findSolidDown = 2;
    public int findSolidUp = 2;

    /**
     * Added to maxRing in every radius test. With the defaults the reach is 3.75 blocks.
     */
    public float sphereFeather = 0.75f;
    public boolean sphericalTerrainFollow = true;
    public boolean includeOrigin = false;

    // vel drives height
    public double baseUpVel = 0.80;
    public double upVelFalloffPerRing = 0.03;
    public double minUpVel = 0.36;
    public double maxUpVel = 1.40;

    // if popHeight < 0, we use vel-driven height
    public float popHeight = -1.0f;
    public float heightFromVelMul = 1.35f;
    public float minHeight = 0.18f;
    public float maxHeight = 0.85f;
    public float heightFalloffPerBlock = 0.06f;

    // transforms
    public float baseY = 0.01f;
    public float scale = 1.01f;
    /**
     * The entity's height above the block. The transforms subtract it again, so it moves the
     * entity but not what is drawn.
     */
    public float spawnLift = 2.0f;

    public float viewRange = 64.0f;

    public boolean requireSturdyBelow = true;
    public boolean requireClearAbove = true;

    // phase timings
    public int animStartDelayTicks = 1;
    public int animUpTicks = 3;
    public int animPeakHoldTicks = 1;
    public int animDownTicks = 5;

    /**
     * Null means no extra filter. Otherwise it is checked both while events are built and again
     * when each event fires.
     */
    public BiPredicate<ServerLevel, BlockPos> popFilter = null;

    public static Settings defaults() {
      return new Settings();
    }

    /**
     * Copies every field one by one, but popFilter is shared by reference. A new setting has to be
     * added here and in the Wave constructor, or waves will quietly use its default.
     */
    public Settings copy() {
      Settings s = new Settings();
      s.maxRing = this.maxRing;
      s.stepTicks = this.stepTicks;
      s.poleToDiagonalDelayTicks = this.poleToDiagonalDelayTicks;
      s.maxPopsPerTick = this.maxPopsPerTick;
      s.findSolidDown = this.findSolidDown;
      s.findSolidUp = this.findSolidUp;
      s.sphereFeather = this.sphereFeather;
      s.sphericalTerrainFollow = this.sphericalTerrainFollow;
      s.includeOrigin = this.includeOrigin;

      s.baseUpVel = this.baseUpVel;
      s.upVelFalloffPerRing = this.upVelFalloffPerRing;
      s.minUpVel = this.minUpVel;
      s.maxUpVel = this.maxUpVel;

      s.popHeight = this.popHeight;
      s.heightFromVelMul = this.heightFromVelMul;
      s.minHeight = this.minHeight;
      s.maxHeight = this.maxHeight;
      s.heightFalloffPerBlock = this.heightFalloffPerBlock;

      s.baseY = this.baseY;
      s.scale = this.scale;
      s.spawnLift = this.spawnLift;

      s.viewRange = this.viewRange;

      s.requireSturdyBelow = this.requireSturdyBelow;
      s.requireClearAbove = this.requireClearAbove;

      s.animStartDelayTicks = this.animStartDelayTicks;
      s.animUpTicks = this.animUpTicks;
      s.animPeakHoldTicks = this.animPeakHoldTicks;
      s.animDownTicks = this.animDownTicks;

      s.popFilter = this.popFilter;
      return s;
    }

    public Settings maxRing(int v) {
      this.maxRing = v;
      return this;
    }

    public Settings stepTicks(int v) {
      this.stepTicks = v;
      return this;
    }

    public Settings poleToDiagonalDelayTicks(int v) {
      this.poleToDiagonalDelayTicks = v;
      return this;
    }

    public Settings maxPopsPerTick(int v) {
      // The budget is raised to at least 1.
      this.maxPopsPerTick = Math.max(1, v);
      return this;
    }

    public Settings findSolidRange(int down, int up) {
      this.findSolidDown = Math.max(0, down);
      this.findSolidUp = Math.max(0, up);
      return this;
    }

    public Settings sphereFeather(float v) {
      this.sphereFeather = Math.max(0.0f, v);
      return this;
    }

    public Settings sphericalTerrainFollow(boolean v) {
      this.sphericalTerrainFollow = v;
      return this;
    }

    public Settings includeOrigin(boolean v) {
      this.includeOrigin = v;
      return this;
    }

    public Settings baseUpVel(double v) {
      this.baseUpVel = v;
      return this;
    }

    public Settings upVelFalloffPerRing(double v) {
      this.upVelFalloffPerRing = v;
      return this;
    }

    public Settings upVelClamp(double minV, double maxV) {
      this.minUpVel = minV;
      this.maxUpVel = maxV;
      return this;
    }

    public Settings popHeight(float v) {
      this.popHeight = v;
      return this;
    }

    public Settings heightFromVel(float mul, float minH, float maxH) {
      this.heightFromVelMul = mul;
      this.minHeight = minH;
      this.maxHeight = maxH;
      return this;
    }

    public Settings heightFalloffPerBlock(float v) {
      this.heightFalloffPerBlock = Math.max(0.0f, v);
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

    public Settings requireClearAbove(boolean v) {
      this.requireClearAbove = v;
      return this;
    }

    /**
     * These phase lengths are stored without clamping and are used as given by the animation loop.
     */
    public Settings anim(int startDelay, int up, int hold, int down) {
      this.animStartDelayTicks = startDelay;
      this.animUpTicks = up;
      this.animPeakHoldTicks = hold;
      this.animDownTicks = down;
      return this;
    }

    public Settings popFilter(BiPredicate<ServerLevel, BlockPos> filter) {
      this.popFilter = filter;
      return this;
    }
  }

  /**
   * Waves waiting for promotion and waves being run, shared by all levels. Both are plain
   * collections with no locking, used by start and the tick handler.
   */
  private static final ArrayDeque<Wave> PENDING = new ArrayDeque<>();
  private static final ArrayList<Wave> ACTIVE = new ArrayList<>();

  /**
   * The same two-stage queue as for waves, used for pop animations. Displays spawned during a tick
   * start animating at the end of that same tick.
   */
  private static final ArrayDeque<PopAnim> POP_PENDING = new ArrayDeque<>();
  private static final ArrayList<PopAnim> POP_ACTIVE = new ArrayList<>();

}
