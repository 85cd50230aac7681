/*
 * Runs scripted Matriarch dialogue for one player at a time, with sessions keyed by player UUID in
 * a static map. tryStartDialogue lets quest turn-ins get ready, asks the registry for the next
 * sequence, then starts a session that immediately runs every step with no delay. Later steps run
 * from the server tick as each step's delay counts down. When the steps run out, the sequence's
 * finish hook runs and a per-sequence seen flag is written to the player's persistent data.
 * Sessions are dropped when the player logs out or can't be found.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling")
public class MatriarchDialogueManager {

    /**
     * One entry per player UUID, so a second tryStartDialogue is refused while one is running.
     */
    private static final Map<UUID, ActiveDialogueSession> ACTIVE_DIALOGUES = new HashMap<>();
    /**
     * The sequence id is appended, giving one boolean flag per sequence.
     */
    private static final String SEEN_KEY_PREFIX = "thedulling_matriarch_seen_";

    private static final int SPEAKER_COLOR = 0xE89A2E;
    private static final int BODY_COLOR = 0x39E75F;

    public static boolean tryStartDialogue(ServerPlayer player) {
        if (player == null || !(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        if (isDialogueActive(player)) {
            return false;
        }

        // Quest turn-ins are prepared before the lookup so the registry can pick a sequence that
        // depends on them.
        MatriarchQuestManager.prepareReadyQuestTurnIn(player);

        MatriarchDialogueSequence sequence = MatriarchDialogueRegistry.getNextSequence(level, player);
        if (sequence == null) {
            return false;
        }

        // The session is stored before start runs, so isDialogueActive already reports true while
        // the first steps execute.
        ActiveDialogueSession session = new ActiveDialogueSession(sequence);
        ACTIVE_DIALOGUES.put(player.m_20148_(), session);
        session.start(level, player);

        // A sequence whose steps all have zero delay finishes inside start and is removed at once;
        // the method still returns true.
        if (session.isFinished()) {
            ACTIVE_DIALOGUES.remove(player.m_20148_());
        }

        return true;
    }

    public static boolean isDialogueActive(ServerPlayer player) {
        return ACTIVE_DIALOGUES.containsKey(player.m_20148_());
    }

    public static boolean hasSeenSequence(ServerPlayer player, String sequenceId) {
        return player.getPersistentData().m_128471_(SEEN_KEY_PREFIX + sequenceId);
    }

    public static void markSeenSequence(ServerPlayer player, String sequenceId) {
        player.getPersistentData().m_128379_(SEEN_KEY_PREFIX + sequenceId, true);
    }

    public static void sendMatriarchMessage(ServerPlayer player, String text) {
        MutableComponent message = Component.m_237119_()
                .m_7220_(Component.m_237113_("<The Matriarch> ")
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(SPEAKER_COLOR))))
                .m_7220_(Component.m_237113_(text)
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(BODY_COLOR))));

        player.m_213846_(message);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Iterator<Map.Entry<UUID, ActiveDialogueSession>> iterator = ACTIVE_DIALOGUES.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, ActiveDialogueSession> entry = iterator.next();
            ServerPlayer player = event.getServer().m_6846_().m_11259_(entry.getKey());

            // A player who is offline or not in a server level loses the session, and that
            // sequence is not marked as seen.
            if (player == null || !(player.m_9236_() instanceof ServerLevel level)) {
                iterator.remove();
                continue;
            }

            ActiveDialogueSession session = entry.getValue();
            session.tick(level, player);

            if (session.isFinished()) {
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logging out mid-dialogue discards the session without running the finish hook or setting
        // the seen flag.
        ACTIVE_DIALOGUES.remove(event.getEntity().m_20148_());
    }

    private static class ActiveDialogueSession {
        private final MatriarchDialogueSequence sequence;
        private int stepIndex = 0;
        private int waitTicks = 0;
        private boolean started = false;
        private boolean finished = false;

        private ActiveDialogueSession(MatriarchDialogueSequence sequence) {
            this.sequence = sequence;
        }

        public void start(ServerLevel level, ServerPlayer player) {
            if (started || finished) {
                return;
            }

            started = true;
            sequence.runOnStart(level, player);
            processReadySteps(level, player);
        }

        public void tick(ServerLevel level, ServerPlayer player) {
            if (!started || finished) {
                return;
            }

            // After a step with a delay of 20, the counter reaches 0 on the 20th tick and the next
            // step runs in that same tick.
            if (waitTicks > 0) {
                waitTicks--;
            }

            if (waitTicks <= 0) {
                processReadySteps(level, player);
            }
        }

        private void processReadySteps(ServerLevel level, ServerPlayer player) {
            int safety = 0;

            // A step run can make up to 256 loop passes per call, and zero-delay steps run back to
            // back within one tick.
            while (!finished && waitTicks <= 0 && safety++ < 256) {
                if (stepIndex >= sequence.getSteps().size()) {
                    sequence.runOnFinish(level, player);
                    // The seen flag is set only after the finish hook, once every step has run.
                    markSeenSequence(player, sequence.getId());
                    finished = true;
                    return;
                }

                MatriarchDialogueStep step = sequence.getSteps().get(stepIndex++);
                step.run(level, player);
                waitTicks = step.getDelayAfterTicks();
            }
        }

        public boolean isFinished() {
            return finished;
        }
    }
}
