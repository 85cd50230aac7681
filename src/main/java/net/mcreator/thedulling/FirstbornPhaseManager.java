/*
 * Runs the server-side boss fight of FirstbornAvatarEntity across three phases. tickFirstborn is
 * called for each Firstborn and picks one behaviour per call, in strict priority order: the death
 * cutscene, the phase-3 intro, the Emptiness fight, the phase-2 intro, the non-player guard, phase
 * changes, and otherwise the attack cycle managers. Each boss's progress is kept in a static
 * PhaseState map keyed by UUID. When the phase-3 intro ends, every online player and a freshly
 * built Firstborn are moved into the Emptiness dimension, and the state moves to the new UUID. The
 * killing hit in the Emptiness is replaced by a timed cutscene; after it, onFirstbornKilled starts
 * a server-tick countdown that sends players back to their spawn points.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.entity.FirstbornAvatarEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.world.DullingPointsData;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Subscribed to the Forge event bus so the static onServerTick and onServerStopped handlers
 * receive events; the other public methods are plain static entry points.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FirstbornPhaseManager {

    /**
     * Key of the "thedulling:emptiness" dimension. Every "in the Emptiness" check compares a level
     * key with it, and transferFightToEmptiness looks the level up by it, doing nothing if the
     * server has no such level.
     */
    private static final ResourceKey<Level> EMPTINESS_DIM =
            ResourceKey.m_135785_(
                    Registries.f_256858_,
                    new ResourceLocation("thedulling", "emptiness")
            );

    private static final float NON_PLAYER_CONSUME_THRESHOLD = 0.80F; // consume non-player at or below 80% health
    /**
     * Health fractions for phase changes, both tested with <=. With a maximum of 400, phase 2
     * starts at 260 or less and phase 3 at 140 or less, so exactly 260 already qualifies.
     */
    private static final float PHASE_2_HEALTH_THRESHOLD = 0.65F;
    private static final float PHASE_3_HEALTH_THRESHOLD = 0.35F;
    /**
     * RGB value given to TextColor for every red piece of Firstborn chat text.
     */
    private static final int FIRSTBORN_RED = 0xFF2020;

    /**
     * Phase-2 intro schedule in ticks from the intro start: message one on tick 0, message two and
     * the emerge sound at 60, and the end at 120, about six seconds at 20 ticks per second.
     */
    private static final int PHASE_2_MESSAGE_TWO_TICK = 60;
    private static final int PHASE_2_INTRO_END_TICK = 120;
    /**
     * Phase-3 intro schedule: the closing words "I.", "AM." and "GOD." follow 12 ticks apart after
     * message two. The kidnap tendril starts at 100, and its 8 + 2 + 20 tick timings add up to the
     * transfer tick of 130.
     */
    private static final int PHASE_3_MESSAGE_TWO_TICK = 60;
    private static final int PHASE_3_MESSAGE_THREE_TICK = 72;
    private static final int PHASE_3_MESSAGE_FOUR_TICK = 84;
    private static final int PHASE_3_MESSAGE_FIVE_TICK = 96;
    private static final int PHASE_3_KIDNAP_TICK = 100;
    private static final int PHASE_3_TRANSFER_TICK = 130;

    /**
     * Hover radius and height used only while an intro plays. The hover values saved in PhaseState
     * are put back if the state is cleared in the middle of an intro.
     */
    private static final double PHASE_2_INTRO_XZ_RADIUS = 24.0D;
    private static final double PHASE_2_INTRO_Y_OFFSET = 12.0D;
    private static final double PHASE_3_INTRO_XZ_RADIUS = 18.0D;
    private static final double PHASE_3_INTRO_Y_OFFSET = 7.0D;
    /**
     * Fixed arrival point for every player sent into the Emptiness. The new Firstborn spawns 64
     * blocks along X from it.
     */
    private static final double EMPTINESS_PLAYER_X = 0.0D;
    private static final double EMPTINESS_PLAYER_Y = 0.0D;
    private static final double EMPTINESS_PLAYER_Z = 0.0D;
    private static final double EMPTINESS_FIRSTBORN_X = 64.0D;
    private static final double EMPTINESS_FIRSTBORN_Y = 0.0D;
    private static final double EMPTINESS_FIRSTBORN_Z = 0.0D;

    /**
     * After a non-player consume, 80 calls of tickNonPlayerTargetGuard must pass before the next
     * one can start.
     */
    private static final int NON_PLAYER_CONSUME_COOLDOWN_TICKS = 80;

    /**
     * Extend, hold and retract ticks, plus the pull distance, that the phase-3 intro passes to
     * leashTarget for the kidnap.
     */
    private static final int PHASE_3_KIDNAP_EXTEND_TICKS = 8;
    private static final int PHASE_3_KIDNAP_HOLD_TICKS = 2;
    private static final int PHASE_3_KIDNAP_RETRACT_TICKS = 20;
    private static final double PHASE_3_KIDNAP_PULL_DISTANCE = 2.0D;

    /**
     * Death cutscene schedule: messages at ticks 0, 80 and 160, and the end at 240. The end tick
     * is also the length of the vortex shrink begun in startFinalDeathCutscene.
     */
    private static final int DEATH_MESSAGE_TWO_TICK = 80;
    private static final int DEATH_MESSAGE_THREE_TICK = 160;
    private static final int DEATH_CUTSCENE_END_TICK = 240;

    /**
     * Delay after the final death before players are sent home; 200 ticks is about ten seconds.
     */
    private static final int DEATH_RETURN_DELAY_TICKS = 200;

    // Death cutscene tendril flails.
    private static final int DEATH_FLAIL_TENDRIL_INTERVAL = 5;
    /**
     * Passed in this order as extend, hold and retract to extendToPosition. With the interval of
     * 5, a flail starts on ticks 0, 5, …, 240, 49 in all, because the interval check runs before
     * the end check on tick 240.
     */
    private static final int DEATH_FLAIL_TENDRIL_EXTEND_TICKS = 3;
    private static final int DEATH_FLAIL_TENDRIL_HOLD_TICKS = 0;
    private static final int DEATH_FLAIL_TENDRIL_RETRACT_TICKS = 9;

    /**
     * The leash fires only when the target is farther than 96 blocks. The squared value, 9216, is
     * compared with m_20280_ so no square root is needed.
     */
    private static final double LEASH_TRIGGER_DISTANCE = 96.0D;
    private static final double LEASH_TRIGGER_DISTANCE_SQ = LEASH_TRIGGER_DISTANCE * LEASH_TRIGGER_DISTANCE;
    /**
     * LEASH_RETURN_DISTANCE goes to leashTarget. After a successful leash the cooldown is 20
     * ticks; a failed one (negative id) is retried after LEASH_EXTEND_TICKS, i.e. 4.
     */
    private static final double LEASH_RETURN_DISTANCE = 30.0D;
    private static final int LEASH_EXTEND_TICKS = 4;
    private static final int LEASH_HOLD_TICKS = 1;
    private static final int LEASH_RETRACT_TICKS = 10;
    private static final int LEASH_RETRIGGER_COOLDOWN_TICKS = 20;

    /**
     * Per-boss progress keyed by entity UUID, created lazily in several places and moved to the
     * new UUID by transferFightToEmptiness. Static, so it lives until onServerStopped clears it.
     */
    private static final Map<UUID, PhaseState> STATES = new HashMap<>();
    /**
     * UUIDs of Firstborns this class is about to discard. consumeSuppressedRemovalCallbacks
     * reports each one once and then forgets it.
     */
    private static final Set<UUID> SUPPRESSED_REMOVAL_CALLBACKS = new HashSet<>();
    /**
     * Marks a boss whose death cutscene reached its end. onFirstbornKilled consumes the mark; the
     * transfer and quiet discards drop it.
     */
    private static final Set<UUID> FINAL_DEATH_CUTSCENE_COMPLETED = new HashSet<>();
    /**
     * Server-tick countdown to sending players home from the Emptiness; -1 means nothing is
     * scheduled.
     */
    private static int pendingEmptinessReturnTicks = -1;

    private FirstbornPhaseManager() {
    }

    /**
     * Every branch returns, so one behaviour runs per call. The cutscene and phase-3 intro
     * branches come before any target check so they keep running without a target. The Emptiness
     * branch sits before the phase-2 intro branch, so a transferred phase-3 boss goes straight to
     * its Emptiness behaviour.
     */
    public static void tickFirstborn(FirstbornAvatarEntity firstborn) {
        if (firstborn == null || firstborn.m_9236_().f_46443_ || !firstborn.m_6084_() || firstborn.m_213877_()) return;

        // Lazily created state copies the entity's current hover values and starts with every flag
        // false and the leash on.
        PhaseState state = STATES.computeIfAbsent(firstborn.m_20148_(), id -> new PhaseState(firstborn));

        if (state.deathCutsceneActive) {
            tickFinalDeathCutscene(firstborn, state);
            return;
        }
        if (state.phaseThreeIntroActive) {
            tickPhaseThreeIntro(firstborn, state);
            return;
        }

        if (isInEmptiness(firstborn) && firstborn.getFirstbornPhase() >= 3) {
            tickEmptinessPhaseThree(firstborn, state);
            return;
        }

        // The leash keeps working during the phase-2 intro, so stepping away while the boss talks
        // still gets the player pulled back.
        if (state.phaseTwoIntroActive) {
            tickPhaseTwoIntro(firstborn, state);
            tickEscapeLeash(firstborn, state);
            return;
        }

        LivingEntity target = firstborn.m_5448_();
        // Without a valid player target (a living Player in the same level that passes the two
        // further checks in isValidLeashTarget), there are no phase changes, attacks or leash this
        // tick. Only the guard runs, so leashCooldown does not count down here.
        if (!isValidPlayerTarget(firstborn, target)) {
            tickNonPlayerTargetGuard(firstborn, state, target);
            return;
        }

        // A boss that falls straight below 35% in phase 1 still plays the whole phase-2 intro
        // first. The intro branch above returns for 120 ticks before the phase-3 check can run.
        if (firstborn.getFirstbornPhase() < 2 && shouldEnterPhaseTwo(firstborn)) {
            startPhaseTwoIntro(firstborn, state);
            tickEscapeLeash(firstborn, state);
            return;
        }

        if (firstborn.getFirstbornPhase() == 2 && shouldEnterPhaseThree(firstborn)) {
            startPhaseThreeIntro(firstborn, state);
            return;
        }

        if (firstborn.getFirstbornPhase() < 2) {
            FirstbornPhaseOneAttackCycleManager.tickFirstborn(firstborn);
            tickEscapeLeash(firstborn, state);
            return;
        }

        if (firstborn.getFirstbornPhase() == 2) {
            FirstbornLaterPhaseAttackCycleManager.tickPhaseTwo(firstborn);
            tickEscapeLeash(firstborn, state);
            return;
        }

        // Phase 3 normal attacks stay disabled until the Emptiness transfer is complete.
        tickEscapeLeash(firstborn, state);
    }

    /**
     * Removes the UUID from the suppression set and returns whether it was there. The first call
     * after a discard by this class returns true, and later calls return false.
     */
    public static boolean consumeSuppressedRemovalCallbacks(FirstbornAvatarEntity firstborn) {
        if (firstborn == null) return false;
        return SUPPRESSED_REMOVAL_CALLBACKS.remove(firstborn.m_20148_());
    }

    /**
     * Drops this boss's PhaseState and both attack-cycle states. Intros overwrite hover every
     * tick, so if one was running, the hover saved when it started is restored and any forced
     * world hover position is cleared.
     */
    public static void clearFirstborn(FirstbornAvatarEntity firstborn) {
        if (firstborn == null) return;
        PhaseState removed = STATES.remove(firstborn.m_20148_());
        FirstbornPhaseOneAttackCycleManager.clearFirstborn(firstborn);
        FirstbornLaterPhaseAttackCycleManager.clearFirstborn(firstborn);
        if (removed != null && (removed.phaseTwoIntroActive || removed.phaseThreeIntroActive)) {
            firstborn.setHoverParameters(removed.oldTargetXZRadius, removed.oldTargetYOffset);
            firstborn.clearForcedWorldHoverPosition();
        }
    }

    /**
     * Schedules the return home only for a death in the Emptiness that follows a completed
     * cutscene. Removing the mark makes a repeated call a no-op, and other deaths leave players
     * where they are.
     */
    public static void onFirstbornKilled(FirstbornAvatarEntity firstborn) {
        if (firstborn == null || firstborn.m_9236_().f_46443_) return;
        if (!isInEmptiness(firstborn)) return;
        if (!FINAL_DEATH_CUTSCENE_COMPLETED.remove(firstborn.m_20148_())) return;

        MinecraftServer server = firstborn.m_20194_();
        if (server == null) return;

        scheduleReturnFromEmptiness(server, DEATH_RETURN_DELAY_TICKS);
    }

    /**
     * Creates state if missing. Turning the leash on only shortens the cooldown to at most 4: a
     * cooldown of 20 becomes 4, and one of 2 stays 2. Turning it off leaves the cooldown as it is.
     */
    public static void setLeashActive(FirstbornAvatarEntity firstborn, boolean active) {
        if (firstborn == null || firstborn.m_9236_().f_46443_) return;
        PhaseState state = STATES.computeIfAbsent(firstborn.m_20148_(), id -> new PhaseState(firstborn));
        state.leashActive = active;
        if (active) {
            // Only shorten an existing cooldown here, never extend it.
            state.leashCooldown = Math.min(state.leashCooldown, LEASH_EXTEND_TICKS);
        }
    }

    /**
     * Unlike setLeashActive, this never creates state; untracked bosses are ignored.
     */
    public static void resetLeashActiveIfPresent(FirstbornAvatarEntity firstborn) {
        if (firstborn == null) return;
        PhaseState state = STATES.get(firstborn.m_20148_());
        if (state != null) state.leashActive = true;
    }

    public static boolean isFinalDeathCutsceneActive(FirstbornAvatarEntity firstborn) {
        if (firstborn == null) return false;
        PhaseState state = STATES.get(firstborn.m_20148_());
        return state != null && state.deathCutsceneActive;
    }

    /**
     * Starts the final death cutscene in place of the killing hit while the phase-3 Firstborn
     * is in the Emptiness.
     */
    public static boolean tryStartFinalDeathCutscene(FirstbornAvatarEntity firstborn, DamageSource source, float incomingDamage) {
        // Returns true when the incoming hit is absorbed by the cutscene, false when the hit
        // should be handled normally. Outside the Emptiness or below phase 3 it always returns
        // false.
        if (firstborn == null || firstborn.m_9236_().f_46443_) return false;
        if (!isInEmptiness(firstborn) || firstborn.getFirstbornPhase() < 3) return false;

        PhaseState state = STATES.computeIfAbsent(firstborn.m_20148_(), id -> new PhaseState(firstborn));
        // While the cutscene is already running, every further hit is absorbed: health is pinned
        // back to 1 and true is returned.
        if (state.deathCutsceneActive) {
            firstborn.m_21153_(1.0F);
            return true;
        }

        // Only intercept the hit that would actually kill the boss.
        if (firstborn.m_21223_() - Math.max(0.0F, incomingDamage) > 0.0F) {
            // With health 10, a 4-damage hit leaves 6 and returns here, so the hit lands normally.
            // A 12-damage hit gives -2 and falls through to the cutscene. Negative damage is
            // treated as 0.
            return false;
        }

        // If the source's m_7639_ is a Player, m_6598_ is called with that player before the
        // cutscene starts.
        if (source != null && source.m_7639_() instanceof Player player) {
            firstborn.m_6598_(player);
        }

        startFinalDeathCutscene(firstborn, state);
        return true;
    }

    /**
     * A null boss or one without state counts as leashed, matching the PhaseState default of true.
     */
    public static boolean isLeashActive(FirstbornAvatarEntity firstborn) {
        if (firstborn == null) return true;
        PhaseState state = STATES.get(firstborn.m_20148_());
        return state == null || state.leashActive;
    }

    public static boolean isPhaseTwoIntroActive(FirstbornAvatarEntity firstborn) {
        if (firstborn == null) return false;
        PhaseState state = STATES.get(firstborn.m_20148_());
        return state != null && state.phaseTwoIntroActive;
    }

    public static boolean isPhaseThreeIntroActive(FirstbornAvatarEntity firstborn) {
        if (firstborn == null) return false;
        PhaseState state = STATES.get(firstborn.m_20148_());
        return state != null && state.phaseThreeIntroActive;
    }

    /**
     * Phase-2 attacks are allowed only in phase 2, with neither intro and no death cutscene
     * running.
     */
    public static boolean isReadyForPhaseTwoAttacks(FirstbornAvatarEntity firstborn) {
        if (firstborn == null || firstborn.getFirstbornPhase() != 2) return false;
        PhaseState state = STATES.get(firstborn.m_20148_());
        if (state != null && state.deathCutsceneActive) return false;
        return !isPhaseTwoIntroActive(firstborn) && !isPhaseThreeIntroActive(firstborn);
    }

    /**
     * Phase-3 attacks are allowed only in the Emptiness, outside the phase-3 intro and the death
     * cutscene; a phase-3 boss left in another dimension gets none.
     */
    public static boolean isReadyForPhaseThreeAttacks(FirstbornAvatarEntity firstborn) {
        if (firstborn == null || firstborn.getFirstbornPhase() < 3) return false;
        PhaseState state = STATES.get(firstborn.m_20148_());
        if (state != null && state.deathCutsceneActive) return false;
        return isInEmptiness(firstborn) && !isPhaseThreeIntroActive(firstborn);
    }

    /**
     * The cooldown counts down on every call, even when the target is invalid, so the wait keeps
     * running while the boss has no target at all.
     */
    private static void tickNonPlayerTargetGuard(FirstbornAvatarEntity firstborn, PhaseState state, LivingEntity target) {
        if (state.nonPlayerConsumeCooldown > 0) {
            state.nonPlayerConsumeCooldown--;
        }

        if (!isValidNonPlayerTarget(firstborn, target)) return;
        // Only phases 0 and 1 pass this check.
        if (firstborn.getFirstbornPhase() > 1) return; // phase 2+ doesn't do this
        // The > test means health exactly at 80% already consumes. With a maximum of 500, health
        // 400 or less allows a consume and 401 does not.
        if (firstborn.m_21223_() > firstborn.m_21233_() * NON_PLAYER_CONSUME_THRESHOLD) return;
        if (state.nonPlayerConsumeCooldown > 0) return;

        // The cooldown is set before the call, so it applies whether or not the grab succeeds.
        state.nonPlayerConsumeCooldown = NON_PLAYER_CONSUME_COOLDOWN_TICKS;
        FirstbornVortexTendrilManager.grabAndConsume(
                firstborn,
                target,
                8,
                1,
                18,
                1.3D,
                firstborn.m_21233_()
        );
    }

    /**
     * The cooldown counts down before the leashActive test, so it keeps running while the leash is
     * off and is often already 0 when the leash comes back on.
     */
    private static void tickEscapeLeash(FirstbornAvatarEntity firstborn, PhaseState state) {
        if (state.leashCooldown > 0) state.leashCooldown--;
        if (!state.leashActive) return;
        if (state.leashCooldown > 0) return;

        LivingEntity target = firstborn.m_5448_();
        if (!(target instanceof Player player) || !isValidLeashTarget(firstborn, player)) return;
        // Within 96 blocks nothing happens and the cooldown stays 0, so the distance is re-checked
        // on every following call.
        if (firstborn.m_20280_(player) <= LEASH_TRIGGER_DISTANCE_SQ) return;

        int id = FirstbornVortexTendrilManager.leashTarget(
                firstborn,
                player,
                LEASH_EXTEND_TICKS,
                LEASH_HOLD_TICKS,
                LEASH_RETRACT_TICKS,
                LEASH_RETURN_DISTANCE
        );
        // A non-negative id means a tendril was started, so the leash waits 20 ticks; otherwise it
        // tries again after 4.
        state.leashCooldown = id >= 0 ? LEASH_RETRIGGER_COOLDOWN_TICKS : LEASH_EXTEND_TICKS;
    }

    /**
     * The current hover is saved so clearFirstborn can restore it. Both attack cycles are cleared
     * so no phase-1 attack carries on into the intro. The leash is armed with no cooldown.
     */
    private static void startPhaseTwoIntro(FirstbornAvatarEntity firstborn, PhaseState state) {
        state.phaseTwoIntroActive = true;
        state.phaseTwoIntroTick = 0;
        state.messageOneSent = false;
        state.messageTwoSent = false;
        state.oldTargetXZRadius = firstborn.preferredTargetXZRadius;
        state.oldTargetYOffset = firstborn.preferredTargetYOffset;
        state.leashActive = true;
        state.leashCooldown = 0;
        FirstbornPhaseOneAttackCycleManager.clearFirstborn(firstborn);
        FirstbornLaterPhaseAttackCycleManager.clearFirstborn(firstborn);

        // Set the phase immediately so phase-one attacks stop, then hold the concealed
        // idle pose while the intro plays.
        firstborn.setFirstbornPhase(2);
        firstborn.setHoverParameters(PHASE_2_INTRO_XZ_RADIUS, PHASE_2_INTRO_Y_OFFSET);
        firstborn.randomizeHoverOffsetNow();
        firstborn.useConcealedIdleAnim();
    }

    /**
     * Message one goes out on the first call. The counter is raised only at the end of the method,
     * so message two fires when the counter reaches 60. The intro ends when it reaches 120,
     * returning without another increment.
     */
    private static void tickPhaseTwoIntro(FirstbornAvatarEntity firstborn, PhaseState state) {
        firstborn.setHoverParameters(PHASE_2_INTRO_XZ_RADIUS, PHASE_2_INTRO_Y_OFFSET);

        if (!state.messageOneSent) {
            state.messageOneSent = true;
            broadcastFirstbornMessage(firstborn, phaseTwoMessageOne());
        }
        if (!state.messageTwoSent && state.phaseTwoIntroTick >= PHASE_2_MESSAGE_TWO_TICK) {
            state.messageTwoSent = true;
            broadcastFirstbornMessage(firstborn, phaseTwoMessageTwo());
            playFirstbornSound(firstborn, "firstbornemerge", 2.0F, 1.0F);
            // The emerge sound and the return to the default idle pose happen together at tick 60,
            // halfway through the intro.
            firstborn.useDefaultIdleAnim();
        }
        if (state.phaseTwoIntroTick >= PHASE_2_INTRO_END_TICK) {
            state.phaseTwoIntroActive = false;
            // Hover goes back to the phase default rather than the saved values; the saved values
            // are only used by clearFirstborn.
            firstborn.applyDefaultHoverForCurrentPhase();
            firstborn.useDefaultIdleAnim();
            return;
        }
        state.phaseTwoIntroTick++;
    }

    /**
     * Resets every intro flag and the victim so a restarted intro replays from tick 0. The leash
     * is switched off; the intro branch of tickFirstborn does not tick it anyway.
     */
    private static void startPhaseThreeIntro(FirstbornAvatarEntity firstborn, PhaseState state) {
        state.phaseThreeIntroActive = true;
        state.phaseThreeIntroTick = 0;
        state.phaseThreeMessageOneSent = false;
        state.phaseThreeMessageTwoSent = false;
        state.phaseThreeMessageThreeSent = false;
        state.phaseThreeMessageFourSent = false;
        state.phaseThreeMessageFiveSent = false;
        state.phaseThreeKidnapStarted = false;
        state.phaseThreeTransferDone = false;
        state.phaseThreeVictimUuid = null;
        state.oldTargetXZRadius = firstborn.preferredTargetXZRadius;
        state.oldTargetYOffset = firstborn.preferredTargetYOffset;
        state.leashActive = false;
        state.leashCooldown = 0;
        FirstbornPhaseOneAttackCycleManager.clearFirstborn(firstborn);
        FirstbornLaterPhaseAttackCycleManager.clearFirstborn(firstborn);

        firstborn.setFirstbornPhase(3);
        firstborn.setHoverParameters(PHASE_3_INTRO_XZ_RADIUS, PHASE_3_INTRO_Y_OFFSET);
        firstborn.randomizeHoverOffsetNow();
        firstborn.useConcealedIdleAnim();
    }

    private static void tickPhaseThreeIntro(FirstbornAvatarEntity firstborn, PhaseState state) {
        firstborn.setHoverParameters(PHASE_3_INTRO_XZ_RADIUS, PHASE_3_INTRO_Y_OFFSET);
        // Re-applied every tick, because the abort branch below and the phase-2 intro end both
        // switch the idle pose back to default.
        firstborn.useConcealedIdleAnim();

        LivingEntity target = firstborn.m_5448_();
        // Losing the target aborts the intro and drops the Firstborn back to phase 2, so
        // shouldEnterPhaseThree can start the intro again once a valid player is targeted.
        if (!(target instanceof Player victim) || !isValidPlayerTarget(firstborn, victim)) {
            // Turning the leash back on and returning to phase 2 makes tickFirstborn resume
            // phase-2 attacks. Because the Sent flags are reset by startPhaseThreeIntro, a restart
            // repeats every message.
            state.phaseThreeIntroActive = false;
            state.leashActive = true;
            firstborn.setFirstbornPhase(2);
            firstborn.applyDefaultHoverForCurrentPhase();
            firstborn.useDefaultIdleAnim();
            return;
        }

        // The Sent flags make each message fire exactly once even though each test uses >=, which
        // stays true on every later tick.
        if (!state.phaseThreeMessageOneSent) {
            state.phaseThreeMessageOneSent = true;
            broadcastFirstbornMessage(firstborn, redMessage("Insignificant wretch! I am in control!"));
        }
        if (!state.phaseThreeMessageTwoSent && state.phaseThreeIntroTick >= PHASE_3_MESSAGE_TWO_TICK) {
            state.phaseThreeMessageTwoSent = true;
            broadcastFirstbornMessage(firstborn, redMessage("I am perfection! I am absolution!"));
        }
        if (!state.phaseThreeMessageThreeSent && state.phaseThreeIntroTick >= PHASE_3_MESSAGE_THREE_TICK) {
            state.phaseThreeMessageThreeSent = true;
            broadcastFirstbornMessage(firstborn, redBoldMessage("I."));
        }
        if (!state.phaseThreeMessageFourSent && state.phaseThreeIntroTick >= PHASE_3_MESSAGE_FOUR_TICK) {
            state.phaseThreeMessageFourSent = true;
            broadcastFirstbornMessage(firstborn, redBoldMessage("AM."));
        }
        if (!state.phaseThreeMessageFiveSent && state.phaseThreeIntroTick >= PHASE_3_MESSAGE_FIVE_TICK) {
            state.phaseThreeMessageFiveSent = true;
            broadcastFirstbornMessage(firstborn, godOnlyMessage("GOD."));
        }

        // The victim is whoever is targeted at tick 100. Their UUID is recorded in
        // phaseThreeVictimUuid, and a tendril with a 2-block pull distance is sent at them.
        if (!state.phaseThreeKidnapStarted && state.phaseThreeIntroTick >= PHASE_3_KIDNAP_TICK) {
            state.phaseThreeKidnapStarted = true;
            state.phaseThreeVictimUuid = victim.m_20148_();
            FirstbornVortexTendrilManager.leashTarget(
                    firstborn,
                    victim,
                    PHASE_3_KIDNAP_EXTEND_TICKS,
                    PHASE_3_KIDNAP_HOLD_TICKS,
                    PHASE_3_KIDNAP_RETRACT_TICKS,
                    PHASE_3_KIDNAP_PULL_DISTANCE
            );
        }

        // Set before the call so the transfer runs once. The return skips the increment, and the
        // old boss is discarded inside the transfer when it succeeds.
        if (!state.phaseThreeTransferDone && state.phaseThreeIntroTick >= PHASE_3_TRANSFER_TICK) {
            state.phaseThreeTransferDone = true;
            transferFightToEmptiness(firstborn, victim, state);
            return;
        }

        state.phaseThreeIntroTick++;
    }

    /**
     * Order matters: cancel any pending return, move every player, build and add the new boss,
     * remove duplicates, pick a target, move the state to the new UUID, and only then discard the
     * old boss. If the level is not a ServerLevel or the Emptiness is missing, nothing changes.
     */
    private static void transferFightToEmptiness(FirstbornAvatarEntity firstborn, Player chosenVictim, PhaseState oldState) {
        if (!(firstborn.m_9236_() instanceof ServerLevel currentLevel)) return;
        MinecraftServer server = currentLevel.m_7654_();

        ServerLevel emptiness = server.m_129880_(EMPTINESS_DIM);
        if (emptiness == null) return;

        // Cancel any pending return timer from a previous fight so it cannot teleport
        // the new challengers out.
        pendingEmptinessReturnTicks = -1;
        // Drops any completed-cutscene mark for the old UUID so onFirstbornKilled cannot act on a
        // leftover mark.
        FINAL_DEATH_CUTSCENE_COMPLETED.remove(firstborn.m_20148_());

        // Load the chunk where the new Firstborn spawns.
        emptiness.m_46865_(BlockPos.m_274561_(EMPTINESS_FIRSTBORN_X, EMPTINESS_FIRSTBORN_Y, EMPTINESS_FIRSTBORN_Z));

        // Move every online player into the Emptiness.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player == null) continue;
            // Every player on the server list is moved, whatever dimension they are in, to the
            // same point, keeping the values from m_146908_ and m_146909_.
            player.m_8999_(emptiness, EMPTINESS_PLAYER_X, EMPTINESS_PLAYER_Y, EMPTINESS_PLAYER_Z,
                    player.m_146908_(), player.m_146909_());
            // Zeroed after the move, as teleportPlayerToRespawn also does.
            player.f_19789_ = 0.0F;
        }

        // The new boss is configured fully before it is added to the level. It takes the old
        // boss's texture and vortex radius, and is set to phase 3 at full health with zero
        // velocity.
        FirstbornAvatarEntity emptinessFirstborn = new FirstbornAvatarEntity(ThedullingModEntities.FIRSTBORN_AVATAR.get(), emptiness);
        emptinessFirstborn.m_7678_(EMPTINESS_FIRSTBORN_X, EMPTINESS_FIRSTBORN_Y, EMPTINESS_FIRSTBORN_Z, 180.0F, 0.0F);
        emptinessFirstborn.setTexture(firstborn.getTexture());
        emptinessFirstborn.setFirstbornPhase(3);
        emptinessFirstborn.m_21153_(emptinessFirstborn.m_21233_());
        emptinessFirstborn.setVortexRadiusImmediate(firstborn.getVortexRadius());
        emptinessFirstborn.applyDefaultHoverForCurrentPhase();
        emptinessFirstborn.useDefaultIdleAnim();
        emptinessFirstborn.setFlyingCombat(true);
        emptinessFirstborn.m_21530_();
        emptinessFirstborn.m_21557_(false);
        emptinessFirstborn.m_20242_(true);
        emptinessFirstborn.f_19794_ = true;
        emptinessFirstborn.m_20256_(Vec3.f_82478_);
        emptinessFirstborn.f_19789_ = 0.0F;

        boolean spawned = emptiness.m_7967_(emptinessFirstborn);
        // Everything after this runs only when the level accepts the new entity.
        if (!spawned) return;
        emptinessFirstborn.m_20331_(false);
        // Health is set to full again after the entity is added.
        emptinessFirstborn.m_21153_(emptinessFirstborn.m_21233_());
        FINAL_DEATH_CUTSCENE_COMPLETED.remove(emptinessFirstborn.m_20148_());
        // Removes every other Firstborn present in the Emptiness so this one is the only one left.
        despawnOlderFirstbornsInEmptiness(emptiness, emptinessFirstborn);

        // Lock the new Firstborn onto one of the transferred challengers immediately.
        ServerPlayer phaseThreeTarget = null;
        // The kidnapped player is kept as the target only if they reached the Emptiness, are
        // alive, and pass the m_5833_ and m_7500_ checks; otherwise the nearest eligible player is
        // used. If nobody qualifies, no target is set here.
        if (chosenVictim instanceof ServerPlayer serverVictim
                && serverVictim.m_9236_().m_46472_().equals(EMPTINESS_DIM)
                && serverVictim.m_6084_()
                && !serverVictim.m_5833_()
                && !serverVictim.m_7500_()) {
            phaseThreeTarget = serverVictim;
        }
        if (phaseThreeTarget == null) {
            phaseThreeTarget = findNearestAlivePlayerInEmptiness(emptinessFirstborn, server);
        }
        if (phaseThreeTarget != null) {
            emptinessFirstborn.m_6710_(phaseThreeTarget);
            emptinessFirstborn.setFlyingCombat(true);
        }

        // The new state starts with the leash armed and emptinessFightActive set. Removing the old
        // UUID leaves nothing behind for the discarded boss.
        PhaseState newState = new PhaseState(emptinessFirstborn);
        newState.leashActive = true;
        newState.leashCooldown = 0;
        newState.phaseThreeIntroActive = false;
        newState.emptinessFightActive = true;
        STATES.remove(firstborn.m_20148_());
        STATES.put(emptinessFirstborn.m_20148_(), newState);

        FirstbornLaterPhaseAttackCycleManager.clearFirstborn(firstborn);
        // Added before m_146870_ so the removal that follows is reported by
        // consumeSuppressedRemovalCallbacks.
        SUPPRESSED_REMOVAL_CALLBACKS.add(firstborn.m_20148_());
        firstborn.m_146870_();
    }

    /**
     * Re-asserts phase 3, flying combat and the default idle pose on each call, then keeps a valid
     * target, runs the phase-3 attack cycle and the leash.
     */
    private static void tickEmptinessPhaseThree(FirstbornAvatarEntity firstborn, PhaseState state) {
        MinecraftServer server = firstborn.m_20194_();
        if (server == null) return;

        firstborn.setFirstbornPhase(3);
        firstborn.setFlyingCombat(true);
        firstborn.useDefaultIdleAnim();
        // Hover is reset to the phase default only between attacks, and only when the preferred
        // radius or height is more than 0.001 away from 32 or 7.
        if (!firstborn.isPerformingAttack()
                && (Math.abs(firstborn.preferredTargetXZRadius - 32.0D) > 0.001D
                || Math.abs(firstborn.preferredTargetYOffset - 7.0D) > 0.001D)) {
            firstborn.applyDefaultHoverForCurrentPhase();
        }

        ServerPlayer nearestAlivePlayer = findNearestAlivePlayerInEmptiness(firstborn, server);
        if (nearestAlivePlayer == null) {
            // With no eligible player left in the Emptiness, the boss is discarded through the
            // suppression path instead of staying there with no one to fight.
            SUPPRESSED_REMOVAL_CALLBACKS.add(firstborn.m_20148_());
            firstborn.m_146870_();
            return;
        }

        LivingEntity target = firstborn.m_5448_();
        // Retargets when the current target is not a player in the Emptiness, is not alive, or is
        // caught by the m_5833_ or m_7500_ checks.
        if (!(target instanceof ServerPlayer targetPlayer)
                || !targetPlayer.m_9236_().m_46472_().equals(EMPTINESS_DIM)
                || !targetPlayer.m_6084_()
                || targetPlayer.m_5833_()
                || targetPlayer.m_7500_()) {
            firstborn.m_6710_(nearestAlivePlayer);
        }

        FirstbornLaterPhaseAttackCycleManager.tickPhaseThree(firstborn);
        tickEscapeLeash(firstborn, state);
    }

    /**
     * Linear search over all online players in the Emptiness that are alive and pass the m_5833_
     * and m_7500_ checks, ranked by m_20280_ to the boss. The strict < keeps the first of equal
     * candidates, and null means none qualify.
     */
    private static ServerPlayer findNearestAlivePlayerInEmptiness(FirstbornAvatarEntity firstborn, MinecraftServer server) {
        ServerPlayer best = null;
        double bestDist = Double.MAX_VALUE;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player == null) continue;
            if (!player.m_9236_().m_46472_().equals(EMPTINESS_DIM)) continue;
            if (!player.m_6084_() || player.m_5833_() || player.m_7500_()) continue;
            double dist = firstborn.m_20280_(player);
            if (dist < bestDist) {
                bestDist = dist;
                best = player;
            }
        }
        return best;
    }

    /**
     * Only players currently in the Emptiness are moved; anyone who already left stays where they
     * are.
     */
    private static void returnPlayersFromEmptinessToSpawnpoints(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player == null) continue;
            if (!player.m_9236_().m_46472_().equals(EMPTINESS_DIM)) continue;
            teleportPlayerToRespawn(player);
        }
    }

    /**
     * Uses the player's set respawn dimension and position when both exist, the level loads and
     * Player.m_36130_ yields a position. Any failure falls back to the overworld shared spawn; if
     * the overworld is missing, the player is not moved.
     */
    private static void teleportPlayerToRespawn(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        ResourceKey<Level> respawnDimension = player.m_8963_();
        BlockPos respawnPos = player.m_8961_();
        if (respawnDimension != null && respawnPos != null) {
            ServerLevel respawnLevel = server.m_129880_(respawnDimension);
            if (respawnLevel != null) {
                float angle = player.m_8962_();
                Optional<Vec3> respawn = Player.m_36130_(respawnLevel, respawnPos, angle, player.m_8964_(), true);
                if (respawn.isPresent()) {
                    Vec3 pos = respawn.get();
                    // Uses the stored respawn angle and a 0 value in place of the player's current
                    // values.
                    player.m_8999_(respawnLevel, pos.f_82479_, pos.f_82480_, pos.f_82481_, angle, 0.0F);
                    player.f_19789_ = 0.0F;
                    return;
                }
            }
        }

        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;
        // Shared spawn is a block position; adding 0.5 on X and Z centres the player on the block,
        // and 0.1 on Y puts them just above its base.
        net.minecraft.core.BlockPos sharedSpawn = overworld.m_220360_();
        player.m_8999_(
                overworld,
                sharedSpawn.m_123341_() + 0.5D,
                sharedSpawn.m_123342_() + 0.1D,
                sharedSpawn.m_123343_() + 0.5D,
                player.m_146908_(),
                player.m_146909_()
        );
        player.f_19789_ = 0.0F;
    }

    /**
     * For a 400-health boss this is true at 260 or less.
     */
    private static boolean shouldEnterPhaseTwo(FirstbornAvatarEntity firstborn) {
        return firstborn.m_21223_() <= firstborn.m_21233_() * PHASE_2_HEALTH_THRESHOLD;
    }

    /**
     * For a 400-health boss this is true at 140 or less.
     */
    private static boolean shouldEnterPhaseThree(FirstbornAvatarEntity firstborn) {
        return firstborn.m_21223_() <= firstborn.m_21233_() * PHASE_3_HEALTH_THRESHOLD;
    }

    private static boolean isInEmptiness(FirstbornAvatarEntity firstborn) {
        return firstborn != null && firstborn.m_9236_().m_46472_().equals(EMPTINESS_DIM);
    }

    /**
     * Non-players are never valid; players go through the same checks as leash targets.
     */
    private static boolean isValidPlayerTarget(FirstbornAvatarEntity firstborn, LivingEntity target) {
        if (target instanceof Player player) {
            return isValidLeashTarget(firstborn, player);
        }
        return false;
    }

    /**
     * Accepts any other living, non-removed, non-player entity in the boss's own level.
     */
    private static boolean isValidNonPlayerTarget(FirstbornAvatarEntity firstborn, LivingEntity target) {
        if (firstborn == null || target == null || target == firstborn) return false;
        if (!target.m_6084_() || target.m_213877_()) return false;
        if (target instanceof Player) return false;
        if (target.m_9236_() != firstborn.m_9236_()) return false;
        return true;
    }

    /**
     * A valid player must be alive, not removed, in the same level instance as the boss, and not
     * caught by the m_5833_ or m_7500_ checks.
     */
    private static boolean isValidLeashTarget(FirstbornAvatarEntity firstborn, Player player) {
        if (firstborn == null || player == null) return false;
        if (!player.m_6084_() || player.m_213877_()) return false;
        if (player.m_9236_() != firstborn.m_9236_()) return false;
        return !player.m_5833_() && !player.m_7500_();
    }

    private static Component phaseTwoMessageOne() {
        return Component.m_237113_("<???>: Impressive, for a mortal. But don't think this makes a difference. You are an ant to me, scurrying about on the tip of my finger.")
                .m_130938_(style -> style.m_131148_(TextColor.m_131266_(FIRSTBORN_RED)));
    }

    /**
     * Built from three appended pieces so only "GOD" is gold and bold between red text.
     */
    private static Component phaseTwoMessageTwo() {
        MutableComponent base = Component.m_237113_("<???>: I. am. ")
                .m_130938_(style -> style.m_131148_(TextColor.m_131266_(FIRSTBORN_RED)));
        MutableComponent god = Component.m_237113_("GOD")
                .m_130944_(new ChatFormatting[]{ChatFormatting.GOLD, ChatFormatting.BOLD});
        MutableComponent end = Component.m_237113_(".")
                .m_130938_(style -> style.m_131148_(TextColor.m_131266_(FIRSTBORN_RED)));
        return base.m_7220_(god).m_7220_(end);
    }

    private static Component redMessage(String text) {
        return Component.m_237113_(text).m_130938_(style -> style.m_131148_(TextColor.m_131266_(FIRSTBORN_RED)));
    }

    private static Component redBoldMessage(String text) {
        return Component.m_237113_(text).m_130938_(style -> style.m_131148_(TextColor.m_131266_(FIRSTBORN_RED)).m_131136_(true));
    }

    private static Component godOnlyMessage(String text) {
        return Component.m_237113_(text).m_130944_(new ChatFormatting[]{ChatFormatting.GOLD, ChatFormatting.BOLD});
    }

    /**
     * Sends only to the players of the boss's own ServerLevel, so players in other dimensions do
     * not see the message.
     */
    private static void broadcastFirstbornMessage(FirstbornAvatarEntity firstborn, Component message) {
        if (firstborn == null || message == null) return;
        if (!(firstborn.m_9236_() instanceof ServerLevel serverLevel)) return;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player != null) {
                player.m_213846_(message);
            }
        }
    }

    /**
     * Sends each player a copy built with their own profile name, instead of one shared component.
     */
    private static void sendPersonalizedDeathMessageThree(FirstbornAvatarEntity firstborn) {
        if (firstborn == null) return;
        if (!(firstborn.m_9236_() instanceof ServerLevel serverLevel)) return;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player == null) continue;
            player.m_213846_(deathMessageThree(player.m_36316_().getName()));
        }
    }

    /**
     * Looks up "thedulling:<soundName>" in the Forge sound registry and skips silently if it is
     * missing. The sound plays for everyone at the boss's position raised by half of m_20206_, in
     * the HOSTILE category.
     */
    private static void playFirstbornSound(FirstbornAvatarEntity firstborn, String soundName, float volume, float pitch) {
        if (firstborn == null || firstborn.m_9236_().f_46443_) return;
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", soundName));
        if (sound == null) return;
        firstborn.m_9236_().m_6263_(
                null,
                firstborn.m_20185_(),
                firstborn.m_20186_() + firstborn.m_20206_() * 0.5D,
                firstborn.m_20189_(),
                sound,
                SoundSource.HOSTILE,
                volume,
                pitch
        );
    }

    /**
     * Counts down once per END phase of a server tick. A schedule of 200 reaches 0 on the 200th
     * call, resets to -1 and then sends players home.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer() == null) return;
        if (pendingEmptinessReturnTicks < 0) return;
        pendingEmptinessReturnTicks--;
        if (pendingEmptinessReturnTicks <= 0) {
            pendingEmptinessReturnTicks = -1;
            returnPlayersFromEmptinessToSpawnpoints(event.getServer());
        }
    }

    private static void scheduleReturnFromEmptiness(MinecraftServer server, int delayTicks) {
        if (server == null) return;

        // Values below 1 are raised to 1, so a delay of 0 fires on the next server tick.
        int delay = Math.max(1, delayTicks);

        // Retriggers should not extend an already-active cleanup forever; use the shortest pending one.
        if (pendingEmptinessReturnTicks < 0 || delay < pendingEmptinessReturnTicks) {
            pendingEmptinessReturnTicks = delay;
        }
    }


    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The fields are static, so they outlive a server; clearing them stops state and timers
        // from one session reaching the next.
        STATES.clear();
        SUPPRESSED_REMOVAL_CALLBACKS.clear();
        FINAL_DEATH_CUTSCENE_COMPLETED.clear();
        pendingEmptinessReturnTicks = -1;
    }

    private static void cleanupFinalDeathCutsceneStartState(FirstbornAvatarEntity firstborn) {
        if (firstborn == null || firstborn.m_9236_().f_46443_) return;

        // Also removes half-health summons left over from the phase-3 attack cycle.
        FirstbornLaterPhaseAttackCycleManager.cleanupPhaseThreeHalfHealthSummons(firstborn);

        // Remove the Firstborn charge and stop its enragement.
        DullingChargeSystem.removeCharge(firstborn);
        EnragementManager.stop(firstborn);

        // Ending an Armageddon that is still active is checked through the level the boss is in,
        // while the point cost is always taken from the overworld data.
        if (firstborn.m_9236_() instanceof ServerLevel level
                && InfectionStateData.isArmageddonActiveGlobal(level)) {
            InfectionStateData.setArmageddonActive(level, false);

            // Ending an active Armageddon costs half of the current dulling points (rounded up).
            ServerLevel overworld = level.m_7654_().m_129783_();
            DullingPointsData pointsData = DullingPointsData.get(overworld);
            int currentPoints = pointsData.getPoints(overworld);
            if (currentPoints > 0) {
                // Half, rounded up, with at least 1: 7 points costs 4, 10 costs 5 and 1 costs 1.
                // Zero or fewer points costs nothing.
                int loss = Math.max(1, (currentPoints + 1) / 2);
                pointsData.removePoints(overworld, loss);
                DullingWorldData.get(overworld).getInfectionTier(overworld);
            }
        }
    }

    /**
     * Resets all cutscene flags and disables the leash, then clears charge, enragement and both
     * attack cycles. The boss is pinned at health 1 with m_20331_(true) and zero velocity. A
     * managed "idleconcealed" attack of 40 starts, and the vortex is shrunk to 0.15 over the
     * 240-tick cutscene.
     */
    private static void startFinalDeathCutscene(FirstbornAvatarEntity firstborn, PhaseState state) {
        state.deathCutsceneActive = true;
        state.deathCutsceneTick = 0;
        state.deathMessageOneSent = false;
        state.deathMessageTwoSent = false;
        state.deathMessageThreeSent = false;
        state.deathEscapePlayed = false;
        state.leashActive = false;
        state.leashCooldown = 0;

        cleanupFinalDeathCutsceneStartState(firstborn);

        FirstbornPhaseOneAttackCycleManager.clearFirstborn(firstborn);
        FirstbornLaterPhaseAttackCycleManager.clearFirstborn(firstborn);

        firstborn.m_21153_(1.0F);
        firstborn.m_20331_(true);
        firstborn.m_20256_(Vec3.f_82478_);
        firstborn.clearForcedWorldHoverPosition();
        firstborn.clearRelativeHoverOffset();
        firstborn.beginManagedFirstbornAttack(40, "idleconcealed");
        firstborn.useConcealedIdleAnim();
        firstborn.setVortexRadiusOverTime(0.15F, DEATH_CUTSCENE_END_TICK);
    }

    /**
     * Driven from tickFirstborn each tick. The managed attack receives the cutscene tick as its
     * clock, so it advances with the cutscene counter.
     */
    private static void tickFinalDeathCutscene(FirstbornAvatarEntity firstborn, PhaseState state) {
        // Keep the boss alive, invulnerable and slowing down for the whole sequence.
        firstborn.m_21153_(1.0F);
        firstborn.m_20331_(true);
        firstborn.useConcealedIdleAnim();
        firstborn.tickManagedFirstbornAttack(state.deathCutsceneTick);
        // Velocity is multiplied by 0.55 every tick; after four ticks about 9% of the starting
        // speed is left.
        firstborn.m_20256_(firstborn.m_20184_().m_82490_(0.55D));

        if (!state.deathMessageOneSent) {
            state.deathMessageOneSent = true;
            broadcastFirstbornMessage(firstborn, redMessage("ENOUGH! I will tolerate your pestering no longer!"));
        }
        if (!state.deathMessageTwoSent && state.deathCutsceneTick >= DEATH_MESSAGE_TWO_TICK) {
            state.deathMessageTwoSent = true;
            broadcastFirstbornMessage(firstborn, redMessage("Your world is not worth my attention anymore! How does that feel, Heretic? That you have only won because I allowed it? And for no other reason!"));
        }
        if (!state.deathMessageThreeSent && state.deathCutsceneTick >= DEATH_MESSAGE_THREE_TICK) {
            state.deathMessageThreeSent = true;
            // The third message is personalised per player, unlike the broadcasts above.
            sendPersonalizedDeathMessageThree(firstborn);
        }

        if ((state.deathCutsceneTick % DEATH_FLAIL_TENDRIL_INTERVAL) == 0) {
            spawnDeathFlailTendril(firstborn);
        }

        // On tick 240 the escape sound plays once and the completed mark is set before
        // finishFirstbornCutsceneDeath, so onFirstbornKilled can find the mark.
        if (state.deathCutsceneTick >= DEATH_CUTSCENE_END_TICK) {
            if (!state.deathEscapePlayed) {
                state.deathEscapePlayed = true;
                playFirstbornSound(firstborn, "firstbornescape", 5.0F, 1.0F);
            }
            state.deathCutsceneActive = false;
            FINAL_DEATH_CUTSCENE_COMPLETED.add(firstborn.m_20148_());
            firstborn.finishFirstbornCutsceneDeath();
            return;
        }
        state.deathCutsceneTick++;
    }

    /**
     * Picks a random direction and distance around the boss's middle and sends a short tendril
     * there, not aimed at any entity.
     */
    private static void spawnDeathFlailTendril(FirstbornAvatarEntity firstborn) {
        if (firstborn == null || firstborn.m_9236_().f_46443_) return;

        // Short strikes in a random direction around the body, with no player latch.
        Vec3 center = firstborn.m_20182_().m_82520_(0.0D, firstborn.m_20206_() * 0.5D, 0.0D);
        double angle = firstborn.m_217043_().m_188500_() * Math.PI * 2.0D;
        // Y lies in [-0.55, 0.55) and the horizontal part is sqrt(1 - y²), giving a unit vector
        // that tilts at most about 33° up or down. For y = 0.5 the horizontal part is about 0.866.
        double y = -0.55D + firstborn.m_217043_().m_188500_() * 1.10D;
        double flat = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
        Vec3 direction = new Vec3(Math.cos(angle) * flat, y, Math.sin(angle) * flat);
        // Guards normalisation against a near-zero vector by falling back to +X.
        if (direction.m_82556_() < 1.0E-7D) direction = new Vec3(1.0D, 0.0D, 0.0D);
        direction = direction.m_82541_();

        // Reach runs from 8 up to, but not including, 34 blocks.
        double distance = 8.0D + firstborn.m_217043_().m_188500_() * 26.0D;
        Vec3 target = center.m_82549_(direction.m_82490_(distance));
        FirstbornVortexTendrilManager.extendToPosition(
                firstborn,
                target,
                DEATH_FLAIL_TENDRIL_EXTEND_TICKS,
                DEATH_FLAIL_TENDRIL_HOLD_TICKS,
                DEATH_FLAIL_TENDRIL_RETRACT_TICKS
        );
    }

    private static Component deathMessageThree(String playerName) {
        MutableComponent base = Component.m_237113_("May you never rest again, knowing that I am always watching, ")
                .m_130938_(style -> style.m_131148_(TextColor.m_131266_(FIRSTBORN_RED)));
        // A null or blank name is replaced by "player" so the message always has a name part.
        MutableComponent player = Component.m_237113_((playerName == null || playerName.isBlank()) ? "player" : playerName)
                .m_130944_(new ChatFormatting[]{ChatFormatting.GOLD, ChatFormatting.BOLD});
        MutableComponent end = Component.m_237113_(".")
                .m_130938_(style -> style.m_131148_(TextColor.m_131266_(FIRSTBORN_RED)));
        return base.m_7220_(player).m_7220_(end);
    }

    /**
     * Discards every non-removed Firstborn in the Emptiness whose UUID differs from the keeper's.
     */
    private static void despawnOlderFirstbornsInEmptiness(ServerLevel emptiness, FirstbornAvatarEntity keeper) {
        if (emptiness == null || keeper == null) return;

        List<FirstbornAvatarEntity> duplicates = new ArrayList<>();
        // Candidates are collected first and discarded afterwards, so the entity collection is not
        // changed while it is being iterated.
        for (Entity entity : emptiness.m_8583_()) {
            if (!(entity instanceof FirstbornAvatarEntity other)) continue;
            if (other.m_213877_()) continue;
            if (other.m_20148_().equals(keeper.m_20148_())) continue;
            duplicates.add(other);
        }

        for (FirstbornAvatarEntity duplicate : duplicates) {
            quietlyDiscardDuplicateFirstborn(duplicate);
        }
    }

    /**
     * Clears every trace of the boss in this class and both attack-cycle managers, then discards
     * it with the suppression mark set. Client-side or already-removed entities are skipped.
     */
    private static void quietlyDiscardDuplicateFirstborn(FirstbornAvatarEntity duplicate) {
        if (duplicate == null || duplicate.m_9236_().f_46443_ || duplicate.m_213877_()) return;

        UUID uuid = duplicate.m_20148_();
        STATES.remove(uuid);
        FINAL_DEATH_CUTSCENE_COMPLETED.remove(uuid);
        FirstbornPhaseOneAttackCycleManager.clearFirstborn(duplicate);
        FirstbornLaterPhaseAttackCycleManager.clearFirstborn(duplicate);

        // Mark the discard so the removal callbacks are suppressed for this entity.
        SUPPRESSED_REMOVAL_CALLBACKS.add(uuid);
        duplicate.m_146870_();
    }

    /**
     * Mutable per-boss progress held in STATES. The Sent and Played flags make each timed event
     * fire once, since their tick checks use >=. Only the server tick code touches it.
     */
    private static final class PhaseState {
        boolean phaseTwoIntroActive = false;
        int phaseTwoIntroTick = 0;
        boolean deathCutsceneActive = false;
        int deathCutsceneTick = 0;
        boolean deathMessageOneSent = false;
        boolean deathMessageTwoSent = false;
        boolean deathMessageThreeSent = false;
        boolean deathEscapePlayed = false;
        boolean messageOneSent = false;
        boolean messageTwoSent = false;
        boolean phaseThreeIntroActive = false;
        int phaseThreeIntroTick = 0;
        boolean phaseThreeMessageOneSent = false;
        boolean phaseThreeMessageTwoSent = false;
        boolean phaseThreeMessageThreeSent = false;
        boolean phaseThreeMessageFourSent = false;
        boolean phaseThreeMessageFiveSent = false;
        boolean phaseThreeKidnapStarted = false;
        boolean phaseThreeTransferDone = false;
        UUID phaseThreeVictimUuid = null;
        boolean emptinessFightActive = false;
        /**
         * Defaults to true, which matches isLeashActive treating missing state as active.
         */
        boolean leashActive = true;
        int leashCooldown = 0;
        int nonPlayerConsumeCooldown = 0;
        /**
         * Hover values captured at creation and again at each intro start; clearFirstborn restores
         * them if an intro is interrupted.
         */
        double oldTargetXZRadius;
        double oldTargetYOffset;

        PhaseState(FirstbornAvatarEntity firstborn) {
            this.oldTargetXZRadius = firstborn.preferredTargetXZRadius;
            this.oldTargetYOffset = firstborn.preferredTargetYOffset;
        }
    }
}
