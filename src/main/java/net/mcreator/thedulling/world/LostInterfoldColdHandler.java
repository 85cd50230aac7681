/*
 * Tracks a per-player cold meter from 0 to MAX_COLD on the server and pushes its value to that
 * player's client. Each end-phase player tick first decides whether the mechanic applies. It then
 * refreshes a throttled warm flag from nearby tagged or lit blocks and tagged creatures. On a
 * randomized timer it raises cold by one when warm or lowers it by one when not, and holds the
 * freeze meter at max while cold is 0. All state lives in the player's persistent data under the
 * NBT_* keys, so timers and caches carry across ticks and are shared with the public drainCold,
 * tryConsumeCold and restoreCold calls.
 */
package net.mcreator.thedulling.world;

import java.util.ArrayList;
import java.util.Comparator;

import net.mcreator.thedulling.ColdSyncS2CPacket;
import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Registered on the event bus for onPlayerTick; the other members are static helpers or static
 * entry points that take a ServerPlayer.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public class LostInterfoldColdHandler {
    private static final ResourceLocation LOST_INTERFOLD_DIM =
            new ResourceLocation("thedulling", "lost_interfold");

    // Warm climate resources (data-driven)
    private static final TagKey<Block> WARM_BLOCKS =
            TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("thedulling", "warmblock"));
    /**
     * Entities whose type is in this tag count as warm inside the box used by isNearWarmCreature.
     */
    private static final TagKey<EntityType<?>> WARM_CREATURES =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "warmcreature"));

    /**
     * Top of the cold meter; a missing NBT_COLD is set to this, so players start full.
     */
    private static final int MAX_COLD = 20;

    // Performance throttles
    private static final int WARM_CHECK_MOVING_TICKS = 10;          // when moving, don't scan every tick
    /**
     * After a scan, a player whose block did not change gets the next check deadline this many
     * ticks ahead.
     */
    private static final int WARM_CHECK_STILL_TICKS = 40;           // when still, re-scan less frequently
    /**
     * Every scan sets NBT_WARM_FORCE_NEXT this far ahead; for a player standing still, reaching it
     * is what triggers the next scan.
     */
    private static final int WARM_CHECK_FORCE_TICKS = 40;           // hard cap between scans

    /**
     * Block position at the last warm scan, compared with the current position to detect movement.
     */
    private static final String NBT_WARM_X = "thedulling_warm_last_x";
    private static final String NBT_WARM_Y = "thedulling_warm_last_y";
    private static final String NBT_WARM_Z = "thedulling_warm_last_z";
    private static final String NBT_WARM_FORCE_NEXT = "thedulling_warm_force_next";

    private static final String NBT_COLD = "thedulling_cold"; // 0..20
    private static final String NBT_NEXT = "thedulling_cold_next_tick"; // world tick
    private static final String NBT_WARM = "thedulling_is_warm_cached";
    private static final String NBT_WARM_NEXT = "thedulling_warm_check_next"; // next world tick to scan warm

    /**
     * Last cold value sent to the client, so syncIfNeeded can skip unchanged values.
     */
    private static final String NBT_LAST_SYNC = "thedulling_cold_last_sync";
    /**
     * Warm flag from the previous tick; a mismatch with the current flag restarts the cold timer.
     */
    private static final String NBT_LAST_WARM = "thedulling_last_warm_state";
    /**
     * Set while cold is at 0 and the freeze meter is being held; the release paths reset the
     * freeze meter only when this is set, so freezing from other sources is left alone.
     */
    private static final String NBT_FORCED_FREEZE = "thedulling_cold_forced_freeze";

    /**
     * Computed once at class load and only read afterwards, so every scan reuses the same offsets.
     */
    private static final BlockPos[] WARM_OFFSETS = makeOffsets(4);

    /**
     * Keeps each cell whose squared distance from the origin is at most r*r; with r = 4, (4,0,0)
     * has d2 = 16 and is kept, while (3,3,0) has d2 = 18 and is dropped.
     */
    private static BlockPos[] makeOffsets(int r) {
        // Returns cells in a sphere radius r (ordered by distance so early exit is quick)
        ArrayList<BlockPos> list = new ArrayList<>();
        int r2 = r * r;
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    int d2 = dx * dx + dy * dy + dz * dz;
                    if (d2 <= r2) list.add(new BlockPos(dx, dy, dz));
                }
            }
        }
        // Sorting by squared distance puts (0,0,0) first and the six face neighbours next, so
        // isNearWarmBlock tests the closest cells first and can return early; List.sort is stable,
        // so ties keep the dy, dx, dz loop order.
        list.sort(Comparator.comparingInt(p -> (p.m_123341_() * p.m_123341_() + p.m_123342_() * p.m_123342_() + p.m_123343_() * p.m_123343_())));
        return list.toArray(new BlockPos[0]);
    }

    // ========= Core rule =========
    private static boolean isColdMechanicAllowed(ServerPlayer sp) {
        // Decided from the player's current dimension on every call, so changing dimension
        // switches the mechanic on or off from the next tick.
        Level level = sp.m_9236_();
        ResourceLocation dim = level.m_46472_().m_135782_();

        // Lost Interfold: always enabled
        if (dim.equals(LOST_INTERFOLD_DIM)) return true;

        // Overworld: enabled only while eclipse mode is active
        if (dim.equals(Level.f_46428_.m_135782_()) && level instanceof ServerLevel sl) {
            // Eclipse mode is read from DullingWorldData on every call, so toggling it takes
            // effect on the next tick with no state kept here.
            return DullingWorldData.get(sl).isEclipseModeActive();
        }

        // Any other dimension, or an overworld level that is not a ServerLevel, leaves the
        // mechanic off.
        return false;
    }

    private static void syncIfNeeded(ServerPlayer sp, CompoundTag data, int cold) {
        // -1 means never sent; every caller passes a value already clamped to 0..MAX_COLD, so the
        // first call for a player always differs and sends.
        int last = data.m_128441_(NBT_LAST_SYNC) ? data.m_128451_(NBT_LAST_SYNC) : -1;
        if (last != cold) {
            // Recorded even when CHANNEL is null, so a later call with the same value sends
            // nothing.
            data.m_128405_(NBT_LAST_SYNC, cold);
            if (DullingNetwork.CHANNEL != null) {
                DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new ColdSyncS2CPacket(cold));
            }
        }
    }


    /**
     * Public: reduce cold immediately if enough cold remains.
     * The amount is scaled down by the player's Warmth attribute.
     */
    public static boolean tryConsumeCold(ServerPlayer sp, int baseAmount) {
        // Rejects before touching any state: non-positive amounts, players outside the mechanic,
        // and players for whom m_7500_ or m_5833_ is true.
        if (baseAmount <= 0) return false;
        if (!isColdMechanicAllowed(sp)) return false;
        if (sp.m_7500_() || sp.m_5833_()) return false;

        CompoundTag data = sp.getPersistentData();
        if (!data.m_128441_(NBT_COLD)) data.m_128405_(NBT_COLD, MAX_COLD);

        int cold = Mth.m_14045_(data.m_128451_(NBT_COLD), 0, MAX_COLD);
        // All-or-nothing: the Warmth-scaled drain must fit within current cold. With warmth 0,
        // cold 5 and base 3 give drain 3, new cold 2, and true; cold 2 with base 3 returns false
        // and leaves cold and timers untouched.
        int finalDrain = applyWarmthToFrostDrain(sp, baseAmount);
        if (finalDrain <= 0) return false;
        if (cold < finalDrain) return false;

        int newCold = Mth.m_14045_(cold - finalDrain, 0, MAX_COLD);
        if (newCold == cold) return false;

        data.m_128405_(NBT_COLD, newCold);

        // push next drain tick by a bit
        long now = sp.m_9236_().m_46467_();
        // Restarting the drain timer keeps the tick handler from taking another point right after
        // this consumption.
        data.m_128356_(NBT_NEXT, now + randColdDrainTicks(sp));

        // Applies the freeze hold now instead of waiting for the next onPlayerTick.
        if (newCold <= 0) {
            sp.m_146917_(sp.m_146891_());
            data.m_128379_(NBT_FORCED_FREEZE, true);
        }

        syncIfNeeded(sp, data, newCold);
        return true;
    }

    /**
     * Resets the player to full cold and clears timers whenever the mechanic does not apply, so
     * leaving and re-entering starts fresh.
     */
    private static void forceFullAndClear(ServerPlayer sp) {
        CompoundTag data = sp.getPersistentData();

        if (data.m_128451_(NBT_COLD) != MAX_COLD) data.m_128405_(NBT_COLD, MAX_COLD);

        // Only a freeze this class imposed is released, and the freeze meter is reset only when it
        // is above 0.
        if (data.m_128471_(NBT_FORCED_FREEZE)) {
            data.m_128379_(NBT_FORCED_FREEZE, false);
            if (sp.m_146888_() > 0) sp.m_146917_(0);
        }

        // Zeroed deadlines lie at or before any world tick, so on the first tick back under the
        // mechanic getOrComputeWarm rescans and onPlayerTick schedules a fresh drain interval
        // through its next <= 0 branch.
        data.m_128356_(NBT_NEXT, 0L);
        data.m_128356_(NBT_WARM_NEXT, 0L);
        data.m_128356_(NBT_WARM_FORCE_NEXT, 0L);

        syncIfNeeded(sp, data, MAX_COLD);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acts once per tick, in the end phase, and only for server-side players.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        if (sp.m_7500_() || sp.m_5833_()) {
            forceFullAndClear(sp);
            return;
        }

        Level level = sp.m_9236_();
        CompoundTag data = sp.getPersistentData();
        long now = level.m_46467_();

        if (!data.m_128441_(NBT_COLD)) {
            data.m_128405_(NBT_COLD, MAX_COLD);
        }

        if (!isColdMechanicAllowed(sp)) {
            // Outside Eclipse/Interfold: full and harmless
            forceFullAndClear(sp);
            return;
        }

        // Warm cache: this can be expensive, so we only refresh it on intervals
        boolean isWarm = getOrComputeWarm(level, sp, data, now);

        int cold = Mth.m_14045_(data.m_128451_(NBT_COLD), 0, MAX_COLD);

        // warm transition handling
        boolean lastWarm = data.m_128471_(NBT_LAST_WARM);
        // On a warm/cold flip the pending deadline is discarded, so a player reaching a warm
        // source starts regenerating within 4..16 ticks instead of waiting out a drain interval of
        // up to 200.
        if (lastWarm != isWarm) {
            data.m_128379_(NBT_LAST_WARM, isWarm);
            // reset timer so transition feels immediate
            data.m_128356_(NBT_NEXT, now + (isWarm ? randWarmRegenTicks(sp.m_217043_()) : randColdDrainTicks(sp)));
        }

        long next = data.m_128454_(NBT_NEXT);
        // A zero deadline, as set by forceFullAndClear or restoreCold, gets a fresh interval for
        // the current warm state; every interval is at least 4 ticks, so it cannot fire on this
        // same tick.
        if (next <= 0L) {
            data.m_128356_(NBT_NEXT, now + (isWarm ? randWarmRegenTicks(sp.m_217043_()) : randColdDrainTicks(sp)));
            next = data.m_128454_(NBT_NEXT);
        }

        boolean changed = false;
        // Moves at most one point per expiry and always reschedules, even at a bound, so a full
        // warm player keeps polling every 4..16 ticks without changing cold.
        if (now >= next) {
            if (isWarm) {
                if (cold < MAX_COLD) {
                    cold++;
                    changed = true;
                }
                data.m_128356_(NBT_NEXT, now + randWarmRegenTicks(sp.m_217043_()));
            } else {
                if (cold > 0) {
                    cold--;
                    changed = true;
                }
                data.m_128356_(NBT_NEXT, now + randColdDrainTicks(sp));
            }
        }

        // Freezing handling
        if (cold <= 0) {
            // Hold the vanilla freeze meter at max so flash + particle/damage effects run
            sp.m_146917_(sp.m_146891_());
            // Runs on every tick while cold is 0, so the meter is set again each tick rather than
            // once.
            data.m_128379_(NBT_FORCED_FREEZE, true);
        } else if (data.m_128471_(NBT_FORCED_FREEZE)) {
            // Release the forced freeze once cold has recovered
            data.m_128379_(NBT_FORCED_FREEZE, false);
            if (sp.m_146888_() > 0) sp.m_146917_(0);
        }

        // Written only when the tick moved it; readers clamp the stored value again each time.
        if (changed) {
            data.m_128405_(NBT_COLD, cold);
        }

        // Sync to client only when cold actually changes (or first time)
        syncIfNeeded(sp, data, cold);
    }

    /**
     * Performance-friendly "am I warm?" check.
     * - Persisted across ticks/logouts
     * - Re-scans only on block movement or forced timeout
     */
    private static boolean getOrComputeWarm(Level level, ServerPlayer sp, CompoundTag data, long now) {
        // Three outcomes: the cached flag returned as is, the cached flag returned with the check
        // deadline pushed, or a full scan.
        long nextWarmCheck = data.m_128454_(NBT_WARM_NEXT);
        long forceNext = data.m_128454_(NBT_WARM_FORCE_NEXT);

        BlockPos pos = sp.m_20183_();
        int lx = data.m_128451_(NBT_WARM_X);
        int ly = data.m_128451_(NBT_WARM_Y);
        int lz = data.m_128451_(NBT_WARM_Z);

        // Judged by whole block coordinates, so moving within a block does not count, while
        // crossing into a new block forces a scan on that tick regardless of deadlines.
        boolean movedBlock = pos.m_123341_() != lx || pos.m_123342_() != ly || pos.m_123343_() != lz;
        boolean forced = now >= forceNext;
        if (!movedBlock && !forced && now < nextWarmCheck) {
            return data.m_128471_(NBT_WARM);
        }

        // With no movement and no forced deadline, an expired NBT_WARM_NEXT only moves itself 40
        // ticks ahead; a still player is rescanned through NBT_WARM_FORCE_NEXT, 40 ticks after the
        // last scan.
        if (!movedBlock && !forced && now >= nextWarmCheck) {
            // Not forced and not moved: push check forward
            data.m_128356_(NBT_WARM_NEXT, now + WARM_CHECK_STILL_TICKS);
            return data.m_128471_(NBT_WARM);
        }

        data.m_128405_(NBT_WARM_X, pos.m_123341_());
        data.m_128405_(NBT_WARM_Y, pos.m_123342_());
        data.m_128405_(NBT_WARM_Z, pos.m_123343_());

        // The creature query runs first, and the block scan is skipped once a warm entity is
        // found.
        boolean warm = isNearWarmCreature(level, sp) || isNearWarmBlock(level, pos);
        data.m_128379_(NBT_WARM, warm);

        data.m_128356_(NBT_WARM_NEXT, now + (movedBlock ? WARM_CHECK_MOVING_TICKS : WARM_CHECK_STILL_TICKS));
        // Every scan restarts the force deadline, so a player who keeps changing blocks never
        // reaches it.
        data.m_128356_(NBT_WARM_FORCE_NEXT, now + WARM_CHECK_FORCE_TICKS);
        return warm;
    }


    private static boolean isWarmSource(BlockState state) {
        // Tagged blocks count in any state.
        if (state.m_204336_(WARM_BLOCKS)) return true;

        Block b = state.m_60734_();
        // These blocks only count as warm sources while lit
        if (b != Blocks.f_50094_ && b != Blocks.f_50619_ && b != Blocks.f_50620_ && b != Blocks.f_50683_) {
            return false;
        }
        // The four listed blocks count only when their state has f_61443_ and its value is true;
        // any other untagged block never counts.
        return state.m_61138_(BlockStateProperties.f_61443_)
                && state.m_61143_(BlockStateProperties.f_61443_);
    }

    private static boolean isNearWarmBlock(Level level, BlockPos center) {
        // scan radius 4 (sphere) - optimized: only runs when needed (moved/forced)
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (BlockPos off : WARM_OFFSETS) {
            // One mutable position is reused for every offset, and the loop returns at the first
            // source.
            mp.m_122178_(center.m_123341_() + off.m_123341_(), center.m_123342_() + off.m_123342_(), center.m_123343_() + off.m_123343_());
            BlockState state = level.m_8055_(mp);
            if (isWarmSource(state)) return true;
        }
        return false;
    }

    private static boolean isNearWarmCreature(Level level, ServerPlayer sp) {
        // radius ~5 blocks around player
        AABB box = sp.m_20191_().m_82400_(5.0);
        // Kept entities must pass m_6084_ and have a type in WARM_CREATURES.
        var entities = level.m_6249_(sp, box, e -> e.m_6084_() && e.m_6095_().m_204039_(WARM_CREATURES));
        return !entities.isEmpty();
    }

    /**
     * Takes only the random source, so Warmth does not change regen speed.
     */
    private static int randWarmRegenTicks(RandomSource rand) {
        // +1 every 4..16 ticks
        return 4 + rand.m_188503_(13);
    }

    /**
     * Example: base 40 with warmth 2 gives factor 1.24 and 49.6, rounded to 50; base 50 with
     * warmth 30 gives 230, clamped to 200. The lower bound 30 equals the smallest base, so it only
     * matters when warmth is negative.
     */
    private static int randColdDrainTicks(ServerPlayer sp) {
        // -1 every 30..50 ticks baseline
        RandomSource rand = sp.m_217043_();
        int base = 30 + rand.m_188503_(21);

        // Warmth reduces cold: each +Warmth point slightly increases interval (slower cold drain).
        // Curve: 12% per point (linear), with a safety clamp.
        double warmth = sp.m_21133_(ThedullingModAttributes.WARMTH.get());
        double factor = 1.0 + (warmth * 0.12);
        int interval = (int) Math.round(base * factor);
        return Mth.m_14045_(interval, 30, 200);
    }

    // ===== Public API =====
    public static void drainCold(ServerPlayer sp, int baseAmount) {
        // Unlike tryConsumeCold, takes whatever fits: cold is clamped at 0 instead of refused, a
        // missing NBT_COLD is not initialized, and the freeze hold is left to onPlayerTick's next
        // run.
        if (!isColdMechanicAllowed(sp)) return;
        if (sp.m_7500_() || sp.m_5833_()) return;

        CompoundTag data = sp.getPersistentData();
        int cold = Mth.m_14045_(data.m_128451_(NBT_COLD), 0, MAX_COLD);

        int finalDrain = applyWarmthToFrostDrain(sp, baseAmount);
        // A non-positive baseAmount ends here, because applyWarmthToFrostDrain returns 0 for it.
        if (finalDrain <= 0) return;

        int newCold = Mth.m_14045_(cold - finalDrain, 0, MAX_COLD);
        if (newCold != cold) {
            data.m_128405_(NBT_COLD, newCold);
            data.m_128356_(NBT_NEXT, sp.m_9236_().m_46467_() + randColdDrainTicks(sp));
            syncIfNeeded(sp, data, newCold);
        }
    }

    public static void restoreCold(ServerPlayer sp, int amount) {
        if (amount <= 0) return;
        if (!isColdMechanicAllowed(sp)) return;
        if (sp.m_7500_() || sp.m_5833_()) return;

        CompoundTag data = sp.getPersistentData();
        if (!data.m_128441_(NBT_COLD)) data.m_128405_(NBT_COLD, MAX_COLD);

        int cold = Mth.m_14045_(data.m_128451_(NBT_COLD), 0, MAX_COLD);
        // Clamped at MAX_COLD; cold 18 plus 5 stores 20.
        int newCold = Mth.m_14045_(cold + amount, 0, MAX_COLD);
        if (newCold != cold) {
            data.m_128405_(NBT_COLD, newCold);
            // allow warm regen to resume promptly
            data.m_128356_(NBT_NEXT, 0L);

            // Any change here raises cold above 0, so the freeze hold is released at once rather
            // than on the next tick.
            if (newCold > 0 && data.m_128471_(NBT_FORCED_FREEZE)) {
                data.m_128379_(NBT_FORCED_FREEZE, false);
                if (sp.m_146888_() > 0) sp.m_146917_(0);
            }

            syncIfNeeded(sp, data, newCold);
        }
    }

    /**
     * Scales a cold drain amount down by the player's Warmth attribute.
     * Never returns less than 1 for a positive input.
     */
    private static int applyWarmthToFrostDrain(ServerPlayer sp, int baseDrain) {
        // Example: warmth 4 and base 5 give factor 1/2.4 ≈ 0.417 and 2.08, rounded up to 3; with
        // warmth 0 the base passes through unchanged.
        if (baseDrain <= 0) return 0;
        // Warmth reduces drain hyperbolically: factor = 1 / (1 + 0.35 * warmth).
        // Example: warmth 2 -> factor ~0.59, warmth 4 -> ~0.42
        double warmth = sp.m_21133_(ThedullingModAttributes.WARMTH.get());
        double factor = 1.0 / (1.0 + (warmth * 0.35));
        int reduced = (int) Math.ceil(baseDrain * factor);
        return Math.max(1, reduced);
    }

}
