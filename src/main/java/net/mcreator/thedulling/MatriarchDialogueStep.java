package net.mcreator.thedulling;

import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * A single step in a Matriarch dialogue sequence.
 *
 * Each step has a message to send (or null), an optional action, and a delay in
 * ticks before the next step begins (never negative). Actions let a step also do
 * something besides (or instead of) showing a message.
 */
public class MatriarchDialogueStep {
    private final String message;
    private final BiConsumer<ServerLevel, ServerPlayer> action;
    private final int delayAfterTicks;

    private MatriarchDialogueStep(String message, BiConsumer<ServerLevel, ServerPlayer> action, int delayAfterTicks) {
        this.message = message;
        this.action = action;
        // A negative delay is clamped to 0, so callers never see a negative wait. For example, -5
        // becomes 0.
        this.delayAfterTicks = Math.max(0, delayAfterTicks);
    }

    public static MatriarchDialogueStep message(String message) {
        // 20 ticks is the default pause after a plain message step.
        return new MatriarchDialogueStep(message, null, 20);
    }

    public static MatriarchDialogueStep message(String message, int delayAfterTicks) {
        return new MatriarchDialogueStep(message, null, delayAfterTicks);
    }

    public static MatriarchDialogueStep action(BiConsumer<ServerLevel, ServerPlayer> action) {
        // Action steps default to no pause, unlike message steps.
        return new MatriarchDialogueStep(null, action, 0);
    }

    public static MatriarchDialogueStep action(BiConsumer<ServerLevel, ServerPlayer> action, int delayAfterTicks) {
        return new MatriarchDialogueStep(null, action, delayAfterTicks);
    }

    public void run(ServerLevel level, ServerPlayer player) {
        // A null or empty message sends nothing, so action-only steps send no blank line.
        if (message != null && !message.isEmpty())
            MatriarchDialogueManager.sendMatriarchMessage(player, message);
        // The message is sent before the action runs, so an action can react to text the player
        // has already received.
        if (action != null)
            action.accept(level, player);
    }

    public int getDelayAfterTicks() {
        return delayAfterTicks;
    }
}
