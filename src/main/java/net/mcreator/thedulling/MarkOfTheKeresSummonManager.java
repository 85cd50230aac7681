/*
 * Summons a Keres leader near a player a fixed number of server ticks after schedule is called.
 * Requests sit in a static list shared across the server. At the end of each server tick, every
 * entry counts down once. When an entry reaches zero it is removed, and the leader spawns only if
 * the player is still online and passes the m_6084_ check. Each schedule call adds its own entry,
 * so two calls within the window summon two leaders.
 */
package net.mcreator.thedulling;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.entity.KeresLeaderEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling")
public final class MarkOfTheKeresSummonManager {

    /**
     * Entries are removed during iteration, and the list is only touched from the server tick
     * thread and from callers of schedule.
     */
    private static final List<SummonEntry> PENDING = new LinkedList<>();
    /**
     * At the usual 20 ticks per second, this is about two seconds.
     */
    private static final int DELAY_TICKS = 40;

    /**
     * The leader appears on a ring 5 to 6 blocks out horizontally, raised by SPAWN_Y_OFFSET.
     */
    private static final double MIN_DISTANCE = 5.0D;
    private static final double MAX_DISTANCE = 6.0D;
    private static final double SPAWN_Y_OFFSET = 5.0D;

    private MarkOfTheKeresSummonManager() {
    }

    public static void schedule(UUID playerId) {
        if (playerId == null) return;
        PENDING.add(new SummonEntry(playerId, DELAY_TICKS));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only in the END phase keeps the countdown to one step per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (PENDING.isEmpty()) return;

        MinecraftServer server = event.getServer();
        Iterator<SummonEntry> iterator = PENDING.iterator();

        while (iterator.hasNext()) {
            SummonEntry entry = iterator.next();
            // An entry scheduled with 40 reaches 0 on the 40th tick and spawns then.
            entry.ticksLeft--;

            if (entry.ticksLeft > 0) {
                continue;
            }

            // The entry is removed before the player lookup, so an offline player or one in a
            // non-server level is simply skipped and never retried.
            iterator.remove();

            ServerPlayer player = server.m_6846_().m_11259_(entry.playerId);
            if (player == null || !player.m_6084_()) continue;
            if (!(player.m_9236_() instanceof ServerLevel level)) continue;

            spawnLeader(level, player);
        }
    }

    private static void spawnLeader(ServerLevel level, ServerPlayer player) {
        KeresLeaderEntity leader = ThedullingModEntities.KERES_LEADER.get().m_20615_(level);
        if (leader == null) return;

        // A uniform angle and a distance drawn in [MIN, MAX) pick a point on the ring. For
        // example, angle 0 and distance 5.5 place the leader 5.5 blocks along +x and 5 blocks up.
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        double distance = MIN_DISTANCE + (level.f_46441_.m_188500_() * (MAX_DISTANCE - MIN_DISTANCE));

        double x = player.m_20185_() + Math.cos(angle) * distance;
        double y = player.m_20186_() + SPAWN_Y_OFFSET;
        double z = player.m_20189_() + Math.sin(angle) * distance;

        BlockPos spawnPos = BlockPos.m_274561_(x, y, z);
        // Facing is randomized over 0..360 degrees with zero pitch, and spawn setup uses the
        // difficulty at the block containing the spawn point.
        leader.m_7678_(x, y, z, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        leader.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.MOB_SUMMONED, null, null);
        // The summoning player is handed to the leader before it is added to the level.
        leader.m_6710_(player);
        level.m_7967_(leader);
    }

    private static final class SummonEntry {
        private final UUID playerId;
        private int ticksLeft;

        private SummonEntry(UUID playerId, int ticksLeft) {
            this.playerId = playerId;
            this.ticksLeft = ticksLeft;
        }
    }
}
