/*
 * Grows plants in a sphere around a player, spread over server ticks. startPulse builds every
 * block position within RADIUS of the player, sorted nearest first, and queues it as a pulse under
 * the player's dimension key. At the end of each server tick, each pulse bone-meals up to
 * POSITIONS_PER_TICK positions from the front of its queue. A pulse is dropped once its queue is
 * empty or its player is gone, dead or in another dimension, and a dimension entry is dropped once
 * it has no pulses.
 */
package net.mcreator.thedulling.event;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CosmicGoldHoePulseEvents {

    private static final int RADIUS = 9;
    private static final int POSITIONS_PER_TICK = 64;

    private CosmicGoldHoePulseEvents() {
    }

    /**
     * Pulses are grouped by dimension key. One player can own several pulses at once, and each
     * runs on its own queue.
     */
    private static final Map<ResourceKey<Level>, List<ActivePulse>> ACTIVE_PULSES = new HashMap<>();

    public static void startPulse(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos center = player.m_20183_();

// Generate every position in a sphere of RADIUS around the player,
// ordered nearest-first so crops close to you grow before distant ones.
        List<BlockPos> ordered = new ArrayList<>();
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    int distSq = dx * dx + dy * dy + dz * dz;
                    // A position is kept when its squared offset fits the squared radius. For
                    // example, offset (3, 4, 0) gives 25, which is at most 81 and kept, while (9,
                    // 1, 0) gives 82 and is left out.
                    if (distSq <= RADIUS * RADIUS) {
                        ordered.add(center.m_7918_(dx, dy, dz).m_7949_());
                    }
                }
            }
        }
        // The sort key is the squared distance to the center cast to int, so positions at the same
        // distance keep no particular order.
        ordered.sort(Comparator.comparingInt(pos -> (int) pos.m_123331_(center)));

        List<ActivePulse> list = ACTIVE_PULSES.computeIfAbsent(level.m_46472_(), (key) -> new ArrayList<>());
        // The center is taken once here, so the sphere does not follow the player if they move
        // later.
        list.add(new ActivePulse(player.m_20148_(), new ArrayDeque<>(ordered)));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Explicit iterators let empty dimensions and finished pulses be removed while looping
        // over them.
        Iterator<Map.Entry<ResourceKey<Level>, List<ActivePulse>>> mapIt = ACTIVE_PULSES.entrySet().iterator();
        while (mapIt.hasNext()) {
            Map.Entry<ResourceKey<Level>, List<ActivePulse>> entry = mapIt.next();
            ServerLevel level = event.getServer().m_129880_(entry.getKey());
            // If the server no longer returns a level for this key, all of its pulses are dropped
            // at once.
            if (level == null) {
                mapIt.remove();
                continue;
            }

            List<ActivePulse> pulses = entry.getValue();
            Iterator<ActivePulse> pulseIt = pulses.iterator();
            while (pulseIt.hasNext()) {
                ActivePulse pulse = pulseIt.next();

                ServerPlayer player = event.getServer().m_6846_().m_11259_(pulse.playerUuid);
                if (player == null || !player.m_6084_() || player.m_9236_() != level) {
                    pulseIt.remove();
                    continue;
                }

                // The 64-per-tick limit spreads the work of one pulse over many ticks instead of
                // doing the whole sphere in one.
                for (int processed = 0; processed < POSITIONS_PER_TICK && !pulse.positions.isEmpty(); processed++) {
                    BlockPos pos = pulse.positions.removeFirst();
                    tryApplyBonemeal(level, pos);
                }

                if (pulse.positions.isEmpty()) {
                    pulseIt.remove();
                }
            }

            if (pulses.isEmpty()) {
                mapIt.remove();
            }
        }
    }

    private static void tryApplyBonemeal(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        boolean success = false;

        // The empty stack is passed in as the bone meal, so nothing is taken from the player.
        if (BoneMealItem.m_40627_(ItemStack.f_41583_, level, pos)) {
            success = true;
        } else if (state.m_60713_(Blocks.f_49990_) && level.m_8055_(pos.m_7494_()).m_60795_()) {
            success = BoneMealItem.m_40631_(ItemStack.f_41583_, level, pos, Direction.UP);
        }

        if (success) {
// 1505: plant growth particles
            level.m_46796_(1505, pos, 0);
        }
    }

    private static final class ActivePulse {
        private final UUID playerUuid;
        private final Deque<BlockPos> positions;

        private ActivePulse(UUID playerUuid, Deque<BlockPos> positions) {
            this.playerUuid = playerUuid;
            this.positions = positions;
        }
    }
}
