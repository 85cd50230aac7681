/*
 * Makes blocks placed by entities in the heart_of_the_dulling dimension break themselves after a
 * random 3200 to 5200 ticks, but only if they are one of six listed block types. EXPIRY_BY_POS
 * holds the single current expiry tick for each position. QUEUE orders every scheduled entry by
 * tick, and entries that are stale or replaced stay in it. Each server tick pops due entries and
 * breaks a block only if its entry still matches the map and the block is still one of the listed
 * types. All state lives in static fields shared across the server.
 */
package net.mcreator.thedulling;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DullingLightExpiry {

    /**
     * Key of the only dimension these handlers act in.
     */
    private static final ResourceKey<Level> HEART_DIM =
        ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thedulling:heart_of_the_dulling"));

    // 160s to 260s lifetime (20 tps): 3200 to 5200 ticks
    private static final int MIN_LIFETIME_TICKS = 3200;
    private static final int MAX_LIFETIME_TICKS = 5200;

    // Anti-lag cap
    private static final int MAX_EXPIRE_PER_TICK = 64;

    /**
     * One random source shared by all placements.
     */
    private static final RandomSource RNG = RandomSource.m_216343_();

    // Fast membership for what we actually want to expire
    private static final Map<BlockPos, Long> EXPIRY_BY_POS = new HashMap<>();

    // Priority queue by expireTick
    private static final PriorityQueue<Entry> QUEUE =
        new PriorityQueue<>(Comparator.comparingLong(e -> e.expireTick));

    private static final class Entry {
        final BlockPos pos;
        final long expireTick;

        Entry(BlockPos pos, long expireTick) {
            this.pos = pos;
            this.expireTick = expireTick;
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(HEART_DIM)) return;

        // The position is copied as an immutable BlockPos before it is used as a map key.
        BlockPos pos = e.getPos().m_7949_();
        Block placed = e.getPlacedBlock().m_60734_();

        // Only schedule for torch/lantern
        if (!isTorchOrLantern(placed)) {
            // A different block placed here cancels any pending expiry at this position.
            EXPIRY_BY_POS.remove(pos);
            return;
        }

        long now = level.m_46467_();
        // The bound is 2001, so the added part is 0 to 2000. Example: with a game time of 10000
        // and an added part of 500, the lifetime is 3700 and the block expires at tick 13700.
        int lifetime = MIN_LIFETIME_TICKS + RNG.m_188503_((MAX_LIFETIME_TICKS - MIN_LIFETIME_TICKS) + 1);
        long expireTick = now + lifetime;

        // Placing at the same position again replaces the map value, so the older queue entry no
        // longer matches and is skipped when polled.
        EXPIRY_BY_POS.put(pos, expireTick);
        QUEUE.add(new Entry(pos, expireTick));
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(HEART_DIM)) return;

        BlockPos pos = e.getPos();
        EXPIRY_BY_POS.remove(pos);
        // We leave a potential stale entry in QUEUE; it is ignored when polled.
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (QUEUE.isEmpty()) return;

        // Game time is taken from the heart dimension, the same clock used when the entries were
        // scheduled.
        ServerLevel level = e.getServer().m_129880_(HEART_DIM);
        if (level == null) return;

        long now = level.m_46467_();

        int processed = 0;
        while (processed < MAX_EXPIRE_PER_TICK && !QUEUE.isEmpty()) {
            Entry next = QUEUE.peek();
            // The queue head has the smallest expiry tick, so if it is not yet due, nothing else
            // is.
            if (next.expireTick > now) break;

            // Pop it now so it cannot loop forever if something goes wrong.
            QUEUE.poll();
            // Stale entries count toward the cap of 64, so a backlog drains over several ticks.
            processed++;

            // Validate the entry is still the active scheduled one.
            Long currentExpire = EXPIRY_BY_POS.get(next.pos);
            // Unboxes and compares the tick, so an entry that was replaced or removed is dropped.
            if (currentExpire == null || currentExpire != next.expireTick) continue;

            // Break only if the block is still a torch/lantern.
            Block current = level.m_8055_(next.pos).m_60734_();
            if (!isTorchOrLantern(current)) {
                EXPIRY_BY_POS.remove(next.pos);
                continue;
            }

            EXPIRY_BY_POS.remove(next.pos);
            // Breaks the block with drops enabled.
            level.m_46961_(next.pos, true);
        }
    }

    /**
     * Compares by identity against six specific Blocks constants.
     */
    private static boolean isTorchOrLantern(Block b) {
        return b == Blocks.f_50081_
            || b == Blocks.f_50082_
            || b == Blocks.f_50139_
            || b == Blocks.f_50140_
            || b == Blocks.f_50681_
            || b == Blocks.f_50682_;
    }
}
