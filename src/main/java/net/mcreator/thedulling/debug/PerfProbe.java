/*
 * Times named code sections and tallies counters from every caller, then logs a ranked table on a
 * fixed tick interval. Callers wrap work in begin and end. Each thread keeps one Entry so that
 * only the outermost pair is timed, and end adds that duration to a shared Stat for the name.
 * count adds to the same Stat map without timing anything. On each server tick's END phase, once
 * 200 ticks have passed since the last report, dumpAndReset takes the map's contents, ranks
 * sections by total time and logs the top 20. Every entry point returns at once while ENABLED is
 * false, which is its default.
 */
package net.mcreator.thedulling.debug;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.LongAdder;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Aggregating per-tick profiler. Tracks hot sections by name
 * and dumps a top-20 ranking every N ticks.
 *
 * Usage:
 *   PerfProbe.begin("section.name");
 *   ...cost...
 *   PerfProbe.end("section.name");
 *
 * For counters:
 *   PerfProbe.count("mob.ai.target", 1);
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class PerfProbe {

    private static final Logger LOGGER = LogManager.getLogger("PerfProbe");

    /** Master toggle. Set false to eliminate ALL probe overhead. */
    public static volatile boolean ENABLED = false;

    private static final int SAMPLE_RATE = 1;

    /** Tick interval between report dumps. */
    private static final long REPORT_PERIOD_TICKS = 200L; // every 10 s

    private static final Map<String, Stat> STATS = new Object2ObjectOpenHashMap<>();
    /**
     * Per-thread nesting state: depth lets nested begin/end pairs pass through so that only the
     * outermost pair is measured.
     */
    private static final ThreadLocal<Entry> CURRENT = ThreadLocal.withInitial(Entry::new);
    /**
     * Starts at 0, so the first report can fire once the server's tick value reaches 200.
     */
    private static long lastReportTick = 0L;

    private PerfProbe() {}

    public static void begin(String name) {
        if (!ENABLED) return;
        Entry e = CURRENT.get();
        // Only the step from depth 0 to 1 records a start. For begin("a"), begin("b"), end("b"),
        // end("a"), depth goes 1, 2, 1, 0, and one duration for "a" covering both pairs is stored.
        if (e.depth++ == 0) {
            e.name = name;
            e.start = System.nanoTime();
            e.sampled = true;
        }
    }

    public static void end(String name) {
        if (!ENABLED) return;
        Entry e = CURRENT.get();
        // An end with no matching begin is ignored, so depth never drops below zero.
        if (e.depth <= 0) return;
        if (--e.depth == 0 && e.sampled) {
            long dur = System.nanoTime() - e.start;
            // The stat is keyed by the name passed to end, not by the name saved in begin.
            Stat s = STATS.computeIfAbsent(name, k -> new Stat());
            s.timeNanos.add(dur);
            s.calls.increment();
            // maxNanos holds a single value: when a new duration is larger, the adder is cleared
            // and refilled with it.
            if (dur > s.maxNanos.sum()) {
                s.maxNanos.reset();
                s.maxNanos.add(dur);
            }
            e.sampled = false;
        }
    }

    /** Counter helper — increments by `delta`. */
    public static void count(String name, long delta) {
        if (!ENABLED) return;
        Stat s = STATS.computeIfAbsent(name, k -> new Stat());
        s.units.add(delta);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !ENABLED) return;
        long tick = e.getServer().m_129921_();
        if (tick - lastReportTick < REPORT_PERIOD_TICKS) return;
        lastReportTick = tick;
        dumpAndReset(tick);
    }

    private static void dumpAndReset(long tick) {
        if (STATS.isEmpty()) return;
        Map<String, Stat> snapshot = new Object2ObjectOpenHashMap<>();
        // Copying before clearing lets the next 200-tick window start from empty while this one is
        // formatted.
        snapshot.putAll(STATS);
        STATS.clear();

        List<Line> lines = snapshot.entrySet().stream()
            .map(en -> Line.from(en.getKey(), en.getValue()))
            .sorted(Comparator.comparingLong((Line l) -> l.totalNanos).reversed())
            .toList();

        LOGGER.info("==== PerfProbe @ tick {} ({} sections) ====", tick, lines.size());
        LOGGER.info(String.format("%-36s %8s %12s %12s %12s %10s",
            "Section", "Calls", "Total(ms)", "Avg(\u00b5s)", "Max(ms)", "Units"));
        for (int i = 0; i < Math.min(20, lines.size()); i++) {
            Line l = lines.get(i);
            LOGGER.info(String.format("%-36s %8d %12.3f %12.3f %12.3f %10d",
                trim(l.name, 36), l.calls,
                l.totalNanos / 1_000_000.0,
                l.calls == 0 ? 0 : (l.totalNanos / (double) l.calls) / 1000.0,
                l.maxNanos / 1_000_000.0,
                l.units));
        }
    }

    private static String trim(String s, int max) {
        // Keeps the column at max characters: a longer name keeps its first max - 1 characters
        // followed by one ellipsis.
        return s.length() <= max ? s : s.substring(0, max - 1) + "\u2026";
    }

    private static final class Entry {
        String name;
        long start;
        int depth;
        boolean sampled;
    }

    private static final class Stat {
        final LongAdder timeNanos = new LongAdder();
        final LongAdder calls = new LongAdder();
        final LongAdder maxNanos = new LongAdder();
        final LongAdder units = new LongAdder();
    }

    private record Line(String name, long totalNanos, long calls, long maxNanos, long units) {
        static Line from(String name, Stat s) {
            return new Line(name, s.timeNanos.sum(), s.calls.sum(), s.maxNanos.sum(), s.units.sum());
        }
    }
}
