/*
 * Adds an operator command with "on" and "off" branches that forces the Rolling event to start or
 * stop by rewriting the shared RollingEventData record kept on the overworld. Each branch reads
 * the overworld game time and checks the current state, refusing to act twice in a row. It then
 * resets the schedule fields, broadcasts a styled message to every online player and saves the
 * record. "on" sets state 1 and blocks the natural trigger. "off" stops the loonboon sound for all
 * players and schedules the next natural trigger two to four days out.
 */
package net.mcreator.thedulling.world;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling")
public class RollingEventCommand {

    /**
     * One in-game day in ticks, so the gap bounds below come to 48000 and 96000.
     */
    private static final int DAY_TICKS = 24000;

    private static final int MIN_GAP_TICKS = 2 * DAY_TICKS; // 2 days
    private static final int MAX_GAP_TICKS = 4 * DAY_TICKS; // 4 days

    /**
     * Only this sound id is stopped by the stop packet, so other sounds players hear keep playing.
     */
    private static final ResourceLocation LOONBOON_ID = new ResourceLocation("thedulling", "loonboon");

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The requires check covers both subcommands, so "on" and "off" need the same permission
        // level.
        dispatcher.register(Commands.m_82127_("rollingevent")
                .requires(src -> src.m_6761_(2))

                // /rollingevent on
                .then(Commands.m_82127_("on")
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            MinecraftServer server = src.m_81377_();
                            // The record is always read from the overworld, so the command changes
                            // the same data whatever dimension the sender is in.
                            ServerLevel overworld = server.m_129783_();

                            RollingEventData data = RollingEventData.get(overworld);
                            long now = overworld.m_46467_();

                            // If already running (state != 0), just say so
                            if (data.state != 0) {
                                src.m_288197_(() -> Component.m_237113_("RollingEvent is already running."), false);
                                return 1;
                            }

                            // Ensure unlocked
                            if (!data.unlocked) {
                                data.unlocked = true;
                                data.unlockGameTime = now;
                            }

                            // Prevent auto-trigger during forced sequence
                            data.nextTriggerTime = Long.MAX_VALUE;

                            // Start message
                            broadcast(overworld, messageWithStyledRolling(" is coming..."));

                            data.forcedByCommand = true;

                            // State 1 starts immediately
                            data.state = 1;
                            data.stateStartTime = now;

                            // Setting these to -1 means the new run starts without deadlines left
                            // over from an earlier run.
                            data.eventEndTime = -1L;
                            data.nextLoopTime = -1L;
                            data.nextMusicStopTime = -1L;

                            data.m_77762_();

                            src.m_288197_(() -> Component.m_237113_("RollingEvent forced ON."), false);
                            return 1;
                        }))

                // /rollingevent off
                .then(Commands.m_82127_("off")
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            MinecraftServer server = src.m_81377_();
                            ServerLevel overworld = server.m_129783_();

                            RollingEventData data = RollingEventData.get(overworld);
                            long now = overworld.m_46467_();

                            // If off, say so
                            if (data.state == 0) {
                                src.m_288197_(() -> Component.m_237113_("RollingEvent is not running."), false);
                                return 1;
                            }

                            // Stop any active loop/music immediately
                            stopLoonboonForAll(overworld);

                            // End message
                            broadcast(overworld, messageWithStyledRolling(" has ended..."));

                            // Schedule next natural event 2-4 days later
                            data.nextTriggerTime = now + randomBetween(overworld.m_213780_(), MIN_GAP_TICKS, MAX_GAP_TICKS);

                            // Clear state
                            data.state = 0;
                            // Times go back to -1, the record's marker for unset, matching a fresh
                            // record.
                            data.stateStartTime = -1L;
                            data.eventEndTime = -1L;
                            data.nextLoopTime = -1L;
                            data.nextMusicStopTime = -1L;

                            data.m_77762_();

                            src.m_288197_(() -> Component.m_237113_("RollingEvent forced OFF."), false);
                            return 1;
                        }))
        );
    }

    /**
     * Gold bold prefix shared by the start and end messages.
     */
    private static Component rollingStyled() {
        return Component.m_237113_("The Rolling")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
    }

    /**
     * Joins the styled prefix and the plain suffix into one line, e.g. gold bold "The Rolling"
     * followed by unstyled " is coming...".
     */
    private static Component messageWithStyledRolling(String suffix) {
        return Component.m_237119_()
                .m_7220_(rollingStyled())
                .m_7220_(Component.m_237113_(suffix));
    }

    /**
     * The message goes through the server reached from the overworld, so every online player gets
     * it, not just those in the overworld.
     */
    private static void broadcast(ServerLevel overworld, Component msg) {
        overworld.m_7654_().m_6846_().m_240416_(msg, false);
    }

    private static void stopLoonboonForAll(ServerLevel overworld) {
        // Stop the event music for every online player
        for (ServerPlayer player : overworld.m_7654_().m_6846_().m_11314_()) {
            // The null source means the sound is stopped on every source category, not just one.
            player.f_8906_.m_9829_(new ClientboundStopSoundPacket(LOONBOON_ID, null));
        }
    }

    /**
     * Returns a tick count from min to max inclusive. The bound is (max - min) + 1, so max itself
     * can be drawn. If max <= min, min is returned without using the random source. Example: 48000
     * plus a draw below 48001 gives at most 96000. Widening to long keeps the later sum with game
     * time from overflowing int.
     */
    private static long randomBetween(RandomSource random, int minInclusive, int maxInclusive) {
        if (maxInclusive <= minInclusive) return minInclusive;
        return (long) minInclusive + random.m_188503_((maxInclusive - minInclusive) + 1);
    }
}
