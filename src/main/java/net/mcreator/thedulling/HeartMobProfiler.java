/*
 * Counts mobs in the heart_of_the_dulling dimension by entity type and prints a report to standard
 * output. The join and leave handlers keep a live count per type, and joins also add to a
 * per-window count. The tick handler times each level tick from START to END and keeps the slowest
 * one. Every 100 game ticks it prints the totals and the top entries, then clears the window count
 * and the slowest time; all of this state is static and shared by the handlers.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HeartMobProfiler {
    private static final ResourceKey<Level> HEART_DIM = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling", "heart_of_the_dulling"));
    /**
     * Holds live mobs per entity type id; a type is removed instead of being kept at zero.
     */
    private static final Map<ResourceLocation, Integer> LIVE = new HashMap<>();
    private static final Map<ResourceLocation, Integer> SPAWNS_THIS_WINDOW = new HashMap<>();
    private static long tickStartNanos = 0;
    private static long worstTickNanos = 0;
    private static long lastReportTick = 0;

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent ev) {
        if (!(ev.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(HEART_DIM)) return;
        Entity e = ev.getEntity();
        if (!(e instanceof Mob)) return; // nur Mobs
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        if (id == null) return;
        LIVE.merge(id, 1, Integer::sum);
        SPAWNS_THIS_WINDOW.merge(id, 1, Integer::sum);
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent ev) {
        if (!(ev.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(HEART_DIM)) return;
        Entity e = ev.getEntity();
        if (!(e instanceof Mob)) return;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        if (id == null) return;
        // A count of 1 or less maps to null, which makes computeIfPresent remove the entry; an
        // absent type is left alone, so counts never go negative.
        LIVE.computeIfPresent(id, (k, v) -> v <= 1 ? null : v - 1);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent ev) {
        if (!(ev.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(HEART_DIM)) return;

        if (ev.phase == TickEvent.Phase.START) {
            // The END phase of the same tick reads this timestamp, so the measured span is this
            // level's own tick work.
            tickStartNanos = System.nanoTime();
            return;
        }

        long dur = System.nanoTime() - tickStartNanos;
        if (dur > worstTickNanos) worstTickNanos = dur;

        long tick = level.m_46467_();
        // lastReportTick starts at 0, so the first report waits until game time reaches 100.
        if (tick - lastReportTick < 100) return; // alle 5 Sekunden
        lastReportTick = tick;

        int total = LIVE.values().stream().mapToInt(i -> i).sum();
        int spawned = SPAWNS_THIS_WINDOW.values().stream().mapToInt(i -> i).sum();
        System.out.println("[HeartMobProfiler] live=" + total + " spawnedLast5s=" + spawned + " worstTickMs=" + String.format("%.2f", worstTickNanos / 1_000_000.0) + " topLive=[" + top(LIVE) + "] topSpawns=[" + top(SPAWNS_THIS_WINDOW) + "]");

        // Only the window data is reset here; LIVE carries over from one report to the next.
        SPAWNS_THIS_WINDOW.clear();
        worstTickNanos = 0;
    }

    private static String top(Map<ResourceLocation, Integer> m) {
        // Sorts by count with the largest first, keeps at most eight and joins them as "id=count";
        // for example {a=5, b=9} gives "b=9, a=5".
        return m.entrySet().stream().sorted((a, b) -> Integer.compare(b.getValue(), a.getValue())).limit(8).map(e -> e.getKey().toString() + "=" + e.getValue()).collect(Collectors.joining(", "));
    }

}
