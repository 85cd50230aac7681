package net.mcreator.thedulling.world;

import net.mcreator.thedulling.init.ThedullingModGameRules;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Overworld-only state machine. State 0 is idle waiting for nextTriggerTime, 1 is "coming" for 100
 * ticks, and 2 is "begun" for 6000 ticks with music cuts and loonboon loops.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public class RollingEvent {

    // Infection tier that unlocks The Rolling
    private static final int REQUIRED_TIER = 5;

    // 2 seconds = 40 ticks
    private static final long MUSIC_STOP_PERIOD_TICKS = 40L;

    // 500 ticks = 25 seconds
    private static final long UNLOCK_MIN_DELAY_TICKS = 500L;

    // Scheduling constants:
    private static final int DAY_TICKS = 24000;
    private static final int MIN_GAP_TICKS = DAY_TICKS * 2; // 48000
    private static final int MAX_GAP_TICKS = DAY_TICKS * 4; // 96000

    // "The Rolling is coming" then after 5 seconds "The Rolling has begun!"
    private static final long COMING_TO_BEGIN_TICKS = 100L; // 5 seconds

    // Event timers: 5 minutes duration, loonboon loop 2.5 minutes
    private static final long EVENT_DURATION_TICKS = 20L * 60L * 5L; // 6000
    /**
     * 2400 + 600 = 3000 ticks, which is 2.5 minutes, the gap between loonboon restarts.
     */
    private static final long LOONBOON_LOOP_PERIOD_TICKS = 20L * 60L * 2L + 20L * 30L; // 3000

    private static final net.minecraft.resources.ResourceLocation LOONBOON_ID =
            new net.minecraft.resources.ResourceLocation("thedulling", "loonboon");


    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;

        // Overworld only
        if (!level.m_46472_().equals(Level.f_46428_)) return;

        RollingEventData data = RollingEventData.get(level);
        long now = level.m_46467_();

        // If tier >= 5 => unlock The Rolling.
        // Only unlock the system here; nothing is started or ended by the unlock itself.
        int tier = DullingWorldData.get(level).getInfectionTier();
        // Unlocking happens only once. After that, dropping below tier 5 does not lock the event
        // again.
        if (!data.unlocked && tier >= REQUIRED_TIER) {
            data.unlocked = true;
            data.unlockGameTime = now;

            // Schedule the first trigger shortly after the CURRENT in-game time
            data.nextTriggerTime = now + UNLOCK_MIN_DELAY_TICKS;

            // Clear any leftover phase/end state (so we don't end something we didn't start)
            data.state = 0;
            data.stateStartTime = -1L;
            data.eventEndTime = -1L;
            data.nextLoopTime = -1L;

            // setDirty is needed after every change so the saved data is written to disk.
            data.m_77762_();
        }

        if (!data.unlocked) return;
        //  Gamerule gate:
// - If gamerule is OFF and we're not in a forced (command) term: end/sever immediately, but DO NOT start while OFF.
// - Once the gamerule is ON again: we may proceed and "start coming".

        boolean ruleAllows = level.m_46469_().m_46207_(ThedullingModGameRules.ROLLING_EVENT_ALLOWED);
        // A forced run ignores the gamerule. Turning the rule off during a forced run does not
        // stop it, and forcedByCommand is only cleared when the event ends.
        if (!ruleAllows && !data.forcedByCommand) {

            // If we're currently in ANY active phase (coming/begun/looping), sever it immediately.
            if (data.state != 0) {

                // Hard stop audio immediately (stop + cut).
                stopLoonboonForAll(level);
                stopMusicForAll(level);

                // Broadcast "has ended..." immediately.
                broadcast(level, messageWithStyledRolling(" has ended..."));

                // Force state idle and schedule next event after 2 to 4 in-game days (normal cadence).
                data.nextTriggerTime = now + randomBetween(level.m_213780_(), MIN_GAP_TICKS, MAX_GAP_TICKS);
                data.nextMusicStopTime = -1L;
                data.state = 0;
                data.stateStartTime = -1L;
                data.eventEndTime = -1L;
                data.nextLoopTime = -1L;

                // Safety: if somehow set, clear anyway.
                data.forcedByCommand = false;

                data.m_77762_();
            }

            // While gamerule is OFF (and not forced by command), we do NOT allow any new starts.
            // So just stop here.
            return;
        }

        // state 0: idle (natural schedule)
        if (data.state == 0) {
            // safety if nextTriggerTime is missing for some reason
            if (data.nextTriggerTime < 0L) {
                // Without this, a negative trigger time would start an event at once. The fallback
                // waits exactly two days.
                data.nextTriggerTime = now + MIN_GAP_TICKS;
                data.m_77762_();
            }

            if (now >= data.nextTriggerTime) {
                // natural trigger should NOT be forced
                data.forcedByCommand = false;

                broadcast(level, messageWithStyledRolling(" is coming..."));
                data.state = 1;
                data.stateStartTime = now;
                data.m_77762_();
            }

            return;
        }

        // state 1: coming
        if (data.state == 1) {
            // A "coming" state with no start time stays stuck and never begins.
            if (data.stateStartTime < 0L) return;

            if (now >= data.stateStartTime + COMING_TO_BEGIN_TICKS) {
                broadcast(level, messageWithStyledRolling(" has begun!"));
                stopMusicForAll(level);
                restartLoonboonForAll(level);

                data.state = 2;
                data.stateStartTime = now;

                data.eventEndTime = now + EVENT_DURATION_TICKS;
                data.nextLoopTime = now + LOONBOON_LOOP_PERIOD_TICKS;
                data.nextMusicStopTime = now + MUSIC_STOP_PERIOD_TICKS;

                data.m_77762_();
            }

            return;
        }

        // state 2: begun
        if (data.state == 2) {
            // The client's own music is cut every 40 ticks so it can't play over loonboon.
            if (data.nextMusicStopTime >= 0L && now >= data.nextMusicStopTime) {
                stopMusicForAll(level);
                data.nextMusicStopTime = now + MUSIC_STOP_PERIOD_TICKS;
                data.m_77762_();
            }

            // The end check comes before the loop check, so loonboon is never restarted on the
            // same tick it is stopped.
            if (data.eventEndTime >= 0L && now >= data.eventEndTime) {
                // Hard stop immediately (again, no fadeout)
                stopLoonboonForAll(level);

                // Forced term ends here. Return to normal scheduling.
                data.forcedByCommand = false;

                broadcast(level, messageWithStyledRolling(" has ended..."));

                // Schedule next event after 2 to 4 in-game days
                data.nextTriggerTime = now + randomBetween(level.m_213780_(), MIN_GAP_TICKS, MAX_GAP_TICKS);

                // Clear phase tracking
                data.nextMusicStopTime = -1L;
                data.state = 0;
                data.stateStartTime = -1L;
                data.eventEndTime = -1L;
                data.nextLoopTime = -1L;

                data.m_77762_();
            } else if (data.nextLoopTime >= 0L && now >= data.nextLoopTime) {
                restartLoonboonForAll(level);
                data.nextLoopTime = now + LOONBOON_LOOP_PERIOD_TICKS;
                data.m_77762_();
            }

            return;
        }

    }


    // When a player logs in DURING an active event, they must never miss the 40t music-stopper chain
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(sp.m_9236_() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(Level.f_46428_)) return;

        RollingEventData data = RollingEventData.get(level);
        // Only state 2 is caught up. Someone joining during "coming" gets the audio when the event
        // begins.
        if (data.state == 2) {
            // catch-up: stop right away + keep loonboon looping for late joiners
            stopMusicForPlayer(sp);
            restartLoonboonForPlayer(sp);
        }
    }

    // ------------------------
    // Broadcast + music helpers
    // ------------------------

    private static Component rollingStyled() {
        return Component.m_237113_("The Rolling")
                .m_130944_(new ChatFormatting[]{ChatFormatting.GOLD, ChatFormatting.BOLD});
    }

    private static Component messageWithStyledRolling(String suffix) {
        return Component.m_237119_()
                .m_7220_(rollingStyled())
                .m_7220_(Component.m_237113_(suffix));
    }

    private static void broadcast(ServerLevel level, Component msg) {
        // Chat line to everyone
        level.m_7654_().m_6846_().m_240416_(msg, false);
    }

    private static void stopMusicForPlayer(ServerPlayer sp) {
        // "Just like /stopsound" but ONLY MUSIC, and ONLY for this player
        sp.f_8906_.m_9829_(new ClientboundStopSoundPacket((net.minecraft.resources.ResourceLocation) null, SoundSource.MUSIC));
    }

    private static void stopMusicForAll(ServerLevel level) {
        for (ServerPlayer sp : level.m_7654_().m_6846_().m_11314_()) {
            stopMusicForPlayer(sp);
        }
    }

    private static SoundEvent loonboonEvent() {
        return net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(LOONBOON_ID);
    }

    private static void restartLoonboonForAll(ServerLevel level) {
        SoundEvent sound = loonboonEvent();
        if (sound == null) {
            // thedulling:loonboon is not registered
            return;
        }
        for (ServerPlayer sp : level.m_7654_().m_6846_().m_11314_()) {
            restartLoonboonForPlayer(sp);
        }
    }

    /**
     * Sends to a single player and is also used by restartLoonboonForAll. The sound plays at the
     * player's position when sent, on the MASTER channel.
     */
    private static void restartLoonboonForPlayer(ServerPlayer sp) {
        // 1) Registry holder
        java.util.Optional<net.minecraft.core.Holder<SoundEvent>> holderOpt =
                net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getHolder(LOONBOON_ID);

        if (holderOpt.isEmpty()) {
            return;
        }

        // 2) Always hard-stop any previous instance first (prevents stacking).
        sp.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
                LOONBOON_ID,
                SoundSource.MASTER
        ));

        // 3) Send MASTER sound packet to THIS player only (volume 1.0, pitch 1.0):
        sp.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSoundPacket(
                holderOpt.get(),
                SoundSource.MASTER,
                sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                1.0F, 1.0F,
                sp.m_9236_().m_213780_().m_188505_()
        ));
    }


    private static void stopLoonboonForAll(ServerLevel level) {
        for (ServerPlayer sp : level.m_7654_().m_6846_().m_11314_()) {
            sp.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(
                    LOONBOON_ID,
                    SoundSource.MASTER
            ));
        }
    }

    /**
     * A long version of RollerSpawn.randBetween with inclusive bounds; 48000..96000 calls
     * nextInt(48001).
     */
    private static long randomBetween(RandomSource random, int minInclusive, int maxInclusive) {
        if (maxInclusive <= minInclusive) return minInclusive;
        return (long) minInclusive + (long) random.m_188503_((maxInclusive - minInclusive) + 1);
    }
}
