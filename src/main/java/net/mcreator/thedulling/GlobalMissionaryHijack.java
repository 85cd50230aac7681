/*
 * While the infection is active, replaces some non-mod mobs spawned naturally, during chunk
 * generation or in structures with a Missionary, or with a Subjugator for aquatic ones.
 * onMobFinalizeSpawn runs a chain of cheap gates, then consults a DimensionHijackRate kept per
 * dimension in a static map. That rate enforces a minimum gap between hijacks and holds a roll
 * size that it tunes to keep hijacks roughly 1400 to 3600 ticks apart. The replacement copies the
 * original's position and rotation, is passed to m_6518_ with the same spawn reason, and is added
 * before the original is discarded.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModGameRules;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling")
public class GlobalMissionaryHijack {

    private static final int INITIAL_HIJACK_ROLL = 10;
    private static final int MIN_HIJACK_ROLL = 4;
    private static final int MAX_HIJACK_ROLL = 1000;

    private static final long MIN_HIJACK_GAP_TICKS = 700L;
    private static final long TOO_FREQUENT_INTERVAL_TICKS = 1400L;
    private static final long TOO_RARE_INTERVAL_TICKS = 3600L;
    private static final long DRY_SPELL_ADJUST_COOLDOWN_TICKS = 600L;

    /**
     * Private and never written to disk here, so the rate state lives only in memory and starts
     * again from INITIAL_HIJACK_ROLL for each dimension after a restart.
     */
    private static final Map<ResourceLocation, DimensionHijackRate> RATE_BY_DIMENSION = new HashMap<>();

    // ==========================================================
    // HARD EXCLUSIONS
    // ==========================================================
    private static boolean isExcludedDimension(ServerLevel level) {
        ResourceLocation dimId = level.m_46472_().m_135782_();
        String path = dimId.m_135815_();

        // Only the path is compared, so a dimension with either path is excluded whatever its
        // namespace.
        return path.equals("lost_interfold")
                || path.equals("heart_of_the_dulling");
    }

    // ==========================================================
    // MODDED DIMENSION FILTER
    // ----------------------------------------------------------
    // minecraft = vanilla dimension
    // thedulling = protected mod/event dimension
    // any other namespace = external mod dimension
    // ==========================================================
    private static boolean isOtherModDimension(ServerLevel level) {
        ResourceLocation dimId = level.m_46472_().m_135782_();
        String ns = dimId.m_135827_();

        return !ns.equals("minecraft") && !ns.equals("thedulling");
    }

    // ==========================================================
    // AQUATIC CHECK
    // ----------------------------------------------------------
    // If original mob normally spawns in water or lives aquatic,
    // we replace it with Subjugator instead of Missionary.
    // ==========================================================
    private static boolean isAquaticSpawn(ServerLevel level, Mob original) {
        SpawnPlacements.Type t = SpawnPlacements.m_21752_(original.m_6095_());

        if (t == SpawnPlacements.Type.IN_WATER) {
            return true;
        }

        if (original.m_6336_() == MobType.f_21644_) {
            return true;
        }

        return original.m_20072_();
    }

    private static boolean isValidSpawnReason(MobSpawnType reason) {
        // Any other reason, such as SPAWNER or SPAWN_EGG, gives false, so only world-driven spawns
        // are hijacked.
        return reason == MobSpawnType.NATURAL
                || reason == MobSpawnType.CHUNK_GENERATION
                || reason == MobSpawnType.STRUCTURE;
    }

    private static DimensionHijackRate getRateState(ServerLevel level) {
        ResourceLocation dimId = level.m_46472_().m_135782_();

        return RATE_BY_DIMENSION.computeIfAbsent(
                dimId,
                ignored -> new DimensionHijackRate()
        );
    }

    @SubscribeEvent
    public static void onMobFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // ==========================================================
        // HARD STOP
        // ----------------------------------------------------------
        // These dimensions never run missionary/subjugator hijacks.
        // ==========================================================
        if (isExcludedDimension(level)) {
            return;
        }

        //modded dimension toggle
        if (!level.m_46469_().m_46207_(ThedullingModGameRules.MODDED_MISSIONARY_SPAWNS)
                && isOtherModDimension(level)) {
            return;
        }


        // Infection gate.
        if (!InfectionStateData.isInfectionActive(level)) {
            return;
        }

        Mob original = event.getEntity();

        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(original.m_6095_());

        // Avoid already-mod entities.
        if (key != null && "thedulling".equals(key.m_135827_())) {
            return;
        }

        MobSpawnType reason = event.getSpawnType();

        if (!isValidSpawnReason(reason)) {
            return;
        }

        DimensionHijackRate rateState = getRateState(level);
        long now = level.m_46467_();

        if (!rateState.canAttemptHijack(now)) {
            return;
        }

        // The attempt is counted before the random roll, so every eligible spawn feeds the
        // dry-spell logic whether or not it ends up replaced.
        rateState.recordEligibleAttempt(now);

        RandomSource random = level.m_213780_();
        int hijackRoll = rateState.getHijackRoll();

        // Only a result of 0 continues, so a larger hijackRoll makes replacement rarer.
        if (random.m_188503_(hijackRoll) != 0) {
            return;
        }

        EntityType<? extends Mob> replacementType =
                isAquaticSpawn(level, original)
                        ? ThedullingModEntities.SUBJUGATOR.get()
                        : ThedullingModEntities.MISSIONARY.get();

        Mob replacement = replacementType.m_20615_(level);

        // A null from m_20615_ returns before the original is touched, so the original spawn goes
        // ahead unchanged.
        if (replacement == null) {
            return;
        }

        BlockPos pos = BlockPos.m_274561_(event.getX(), event.getY(), event.getZ());

        replacement.m_7678_(
                original.m_20185_(),
                original.m_20186_(),
                original.m_20189_(),
                original.m_146908_(),
                original.m_146909_()
        );

        replacement.m_6518_(
                level,
                level.m_6436_(pos),
                reason,
                null,
                null
        );

        level.m_7967_(replacement);
        // The original is discarded only after the replacement has been added, and the event
        // itself is not cancelled.
        original.m_146870_();

        // Recorded with the same now as the gap check, so the next hijack in this dimension must
        // wait at least MIN_HIJACK_GAP_TICKS, which is 700 ticks.
        rateState.recordSuccessfulHijack(now);
    }

    private static class DimensionHijackRate {
        private int hijackRoll = INITIAL_HIJACK_ROLL;

        /**
         * Long.MIN_VALUE marks never, and every use checks for it first, so now minus MIN_VALUE is
         * never computed.
         */
        private long lastHijackGameTime = Long.MIN_VALUE;
        private long lastAdjustmentGameTime = Long.MIN_VALUE;

        private int eligibleAttemptsSinceLastHijack = 0;

        boolean canAttemptHijack(long now) {
            if (lastHijackGameTime == Long.MIN_VALUE) {
                return true;
            }

            return now - lastHijackGameTime >= MIN_HIJACK_GAP_TICKS;
        }

        int getHijackRoll() {
            return hijackRoll;
        }

        void recordEligibleAttempt(long now) {
            eligibleAttemptsSinceLastHijack++;

            if (lastHijackGameTime == Long.MIN_VALUE) {
                // Before the first hijack, the roll loosens once at least max(30, 4 × roll)
                // eligible attempts have passed, with a 400-tick cooldown. At roll 10 that takes
                // 40 attempts and drops the roll to floor(10 × 0.82) − 1 = 7.
                if (eligibleAttemptsSinceLastHijack >= Math.max(30, hijackRoll * 4)
                        && canAdjust(now, 400L)) {
                    makeMoreCommon();
                    lastAdjustmentGameTime = now;
                    eligibleAttemptsSinceLastHijack = 0;
                }

                return;
            }

            long drySpell = now - lastHijackGameTime;

            // After a hijack, a gap longer than 3600 ticks lowers the roll at most once per 600
            // ticks; the attempt counter is reset here but is not read on this path.
            if (drySpell > TOO_RARE_INTERVAL_TICKS
                    && canAdjust(now, DRY_SPELL_ADJUST_COOLDOWN_TICKS)) {
                makeMoreCommon();
                lastAdjustmentGameTime = now;
                eligibleAttemptsSinceLastHijack = 0;
            }
        }

        void recordSuccessfulHijack(long now) {
            if (lastHijackGameTime != Long.MIN_VALUE) {
                long interval = now - lastHijackGameTime;

                // An interval under 1400 ticks raises the roll, one over 3600 lowers it, and
                // anything in between steps the roll one toward INITIAL_HIJACK_ROLL. For example,
                // roll 10 after a 1000-tick interval becomes ceil(13.5) + 1 = 15.
                if (interval < TOO_FREQUENT_INTERVAL_TICKS) {
                    makeRarer();
                } else if (interval > TOO_RARE_INTERVAL_TICKS) {
                    makeMoreCommon();
                } else if (hijackRoll > INITIAL_HIJACK_ROLL) {
                    hijackRoll--;
                } else if (hijackRoll < INITIAL_HIJACK_ROLL) {
                    hijackRoll++;
                }
            }

            lastHijackGameTime = now;
            // Resetting lastAdjustmentGameTime here starts the cooldown that canAdjust checks
            // again from this hijack.
            lastAdjustmentGameTime = now;
            eligibleAttemptsSinceLastHijack = 0;
        }

        private boolean canAdjust(long now, long cooldownTicks) {
            return lastAdjustmentGameTime == Long.MIN_VALUE
                    || now - lastAdjustmentGameTime >= cooldownTicks;
        }

        private void makeRarer() {
            // The +1 makes the roll grow even from the minimum: 4 becomes ceil(5.4) + 1 = 7, and
            // results above 1000 are clamped.
            hijackRoll = clampRoll((int) Math.ceil(hijackRoll * 1.35) + 1);
        }

        private void makeMoreCommon() {
            // The −1 makes even small rolls drop. For example, 5 gives floor(4.1) − 1 = 3, which
            // is clamped up to MIN_HIJACK_ROLL of 4.
            hijackRoll = clampRoll((int) Math.floor(hijackRoll * 0.82) - 1);
        }

        private int clampRoll(int value) {
            if (value < MIN_HIJACK_ROLL) {
                return MIN_HIJACK_ROLL;
            }

            if (value > MAX_HIJACK_ROLL) {
                return MAX_HIJACK_ROLL;
            }

            return value;
        }
    }
}
