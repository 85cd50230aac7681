/*
 * Holds one conversation as an immutable value: an ID, a repeatable flag, an availability test,
 * start and finish callbacks, and an ordered step list. It is built through the nested Builder,
 * which starts from defaults: not repeatable, always available, no-op callbacks and no steps. The
 * fluent methods change that builder and return it for chaining. MatriarchDialogueRegistry reads
 * getId, isAvailable and isRepeatable to choose a sequence, and the other accessors expose the
 * callbacks and steps to whatever runs the conversation.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * A single Matriarch conversation: an ordered list of steps the player works through.
 *
 * Two kinds of sequence:
 *   - One-shot (default): identified by its sequence ID, which
 *     MatriarchDialogueManager uses to tell whether the player has seen it.
 *   - Repeatable (.repeatable()): may be offered again while it is available.
 *
 * Build these in MatriarchDialogueRegistry. To add a new sequence, just add another
 * register(...) call there with a unique ID.
 */
public class MatriarchDialogueSequence {
    private final String id;
    private final boolean repeatable;
    private final BiPredicate<ServerLevel, ServerPlayer> availability;
    private final BiConsumer<ServerLevel, ServerPlayer> onStart;
    private final BiConsumer<ServerLevel, ServerPlayer> onFinish;
    private final List<MatriarchDialogueStep> steps;

    private MatriarchDialogueSequence(String id, boolean repeatable, BiPredicate<ServerLevel, ServerPlayer> availability, BiConsumer<ServerLevel, ServerPlayer> onStart, BiConsumer<ServerLevel, ServerPlayer> onFinish, List<MatriarchDialogueStep> steps) {
        this.id = id;
        this.repeatable = repeatable;
        this.availability = availability;
        this.onStart = onStart;
        this.onFinish = onFinish;
        // Copying before wrapping means steps added to the builder after build() do not appear in
        // this sequence. The wrapper also makes getSteps reject changes.
        this.steps = Collections.unmodifiableList(new ArrayList<>(steps));
    }

    public String getId() {
        return id;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    /**
     * Delegates to the stored predicate. A sequence built without availableWhen keeps the
     * always-true default, as first_contact does.
     */
    public boolean isAvailable(ServerLevel level, ServerPlayer player) {
        return availability.test(level, player);
    }

    public void runOnStart(ServerLevel level, ServerPlayer player) {
        onStart.accept(level, player);
    }

    public void runOnFinish(ServerLevel level, ServerPlayer player) {
        onFinish.accept(level, player);
    }

    public List<MatriarchDialogueStep> getSteps() {
        return steps;
    }

    public static Builder builder(String id) {
        return new Builder(id);
    }

    public static class Builder {
        private final String id;
        private boolean repeatable = false;
        /**
         * Always true, so only the seen check in the registry keeps such a sequence from being
         * offered again.
         */
        private BiPredicate<ServerLevel, ServerPlayer> availability = (level, player) -> true;
        /**
         * No-op defaults let runOnStart and runOnFinish be called on any sequence without a null
         * check.
         */
        private BiConsumer<ServerLevel, ServerPlayer> onStart = (level, player) -> {};
        private BiConsumer<ServerLevel, ServerPlayer> onFinish = (level, player) -> {};
        private final List<MatriarchDialogueStep> steps = new ArrayList<>();

        private Builder(String id) {
            this.id = id;
        }

        public Builder repeatable() {
            this.repeatable = true;
            return this;
        }

        /**
         * Replaces any earlier predicate rather than combining with it, so calling this twice
         * keeps only the second.
         */
        public Builder availableWhen(BiPredicate<ServerLevel, ServerPlayer> availability) {
            this.availability = availability;
            return this;
        }

        public Builder onStart(BiConsumer<ServerLevel, ServerPlayer> onStart) {
            this.onStart = onStart;
            return this;
        }

        /**
         * Callback meant to run once the sequence has finished, e.g. for
         * assigning a quest after the Matriarch has spoken.
         */
        public Builder onFinish(BiConsumer<ServerLevel, ServerPlayer> onFinish) {
            this.onFinish = onFinish;
            return this;
        }

        public Builder step(MatriarchDialogueStep step) {
            this.steps.add(step);
            return this;
        }

        /**
         * Without an explicit delay, MatriarchDialogueStep.message uses 20 ticks after the
         * message.
         */
        public Builder message(String message) {
            this.steps.add(MatriarchDialogueStep.message(message));
            return this;
        }

        /**
         * A negative delay is clamped to 0 inside MatriarchDialogueStep.
         */
        public Builder message(String message, int delayAfterTicks) {
            this.steps.add(MatriarchDialogueStep.message(message, delayAfterTicks));
            return this;
        }

        /**
         * An action step without a delay uses 0 ticks, so the next step is not held back.
         */
        public Builder action(BiConsumer<ServerLevel, ServerPlayer> action) {
            this.steps.add(MatriarchDialogueStep.action(action));
            return this;
        }

        public Builder action(BiConsumer<ServerLevel, ServerPlayer> action, int delayAfterTicks) {
            this.steps.add(MatriarchDialogueStep.action(action, delayAfterTicks));
            return this;
        }

        public MatriarchDialogueSequence build() {
            // Can be called more than once. Each call copies the steps present at that moment into
            // a new sequence.
            return new MatriarchDialogueSequence(id, repeatable, availability, onStart, onFinish, steps);
        }
    }
}
