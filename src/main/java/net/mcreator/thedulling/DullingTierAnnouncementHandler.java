/*
 * Turns rises in the Overworld's infection tier into ordered title announcements. At the end of
 * each server tick it compares the current tier with the highest tier already announced or still
 * queued, and appends any missing tiers to a static queue. It then releases at most one tier per
 * call once the spacing gap has passed. Each release sends a sound and a colored subtitle to every
 * Overworld player and records the tier in the world data, so that tier is not queued again after
 * a restart. The queue and the timer live only in memory and are reset when the server stops.
 */
package net.mcreator.thedulling;

import java.util.ArrayDeque;
import java.util.Deque;

import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Plays a sound and shows a colored subtitle when Dulling tiers increase.
 *
 * Rules:
 * - Announcements are queued and emitted in order (1,2,3,4...) when the tier increases.
 * - At least 5 seconds between announcements.
 * - Titles animate in/out.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public class DullingTierAnnouncementHandler {

    // Animation timings (ticks)
    private static final int FADE_IN_TICKS = 20;
    private static final int STAY_TICKS = 60;
    private static final int FADE_OUT_TICKS = 20;

    /**
     * 100 ticks of Overworld game time, equal to the 20 + 60 + 20 tick title animation, so one
     * title has finished by the time the next may start.
     */
    private static final int ANNOUNCE_SPACING_TICKS = 5 * 20;

    // Queue of tiers to announce.
    private static final Deque<Integer> PENDING_TIERS = new ArrayDeque<>();

    // Timing control
    private static long nextAnnouncementGameTime = 0L;

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clear per-world state so it does not carry over into the next world.
        PENDING_TIERS.clear();
        // Zero lets the first queued tier of the next world be released at once.
        nextAnnouncementGameTime = 0L;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so the work runs once per server tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        ServerLevel overworld = server.m_129783_();
        if (overworld == null) return;

        DullingWorldData data = DullingWorldData.get(overworld);
        int currentTier = data.getInfectionTier();
        // Below tier 1 nothing is queued or released, even if the queue still holds entries.
        if (currentTier < 1) return;

        // lastQueued is the higher of the saved announced tier and the queue tail, so tiers
        // already waiting are not appended twice. Example: announced 1, empty queue, current tier
        // 3 gives lastQueued 1 and queues 2 then 3; on the next tick the tail is 3 and nothing is
        // added.
        int highestAnnounced = data.getHighestTierAnnounced();
        // Queue any missing tiers in order.
        int lastQueued = highestAnnounced;
        if (!PENDING_TIERS.isEmpty()) {
            Integer tail = PENDING_TIERS.peekLast();
            if (tail != null) lastQueued = Math.max(lastQueued, tail);
        }

        if (currentTier > lastQueued) {
            for (int t = lastQueued + 1; t <= currentTier; t++) {
                // Only tiers 1 to 6 have messages, so higher tiers are never queued.
                if (t >= 1 && t <= 6) {
                    PENDING_TIERS.addLast(t);
                }
            }
        }

        if (PENDING_TIERS.isEmpty()) return;

        long gameTime = overworld.m_46467_();
        // Later releases wait until game time reaches the stored mark.
        if (gameTime < nextAnnouncementGameTime) return;

        int tierToAnnounce = PENDING_TIERS.removeFirst();
        announceTier(overworld, tierToAnnounce);

        // Mark announced immediately.
        data.setHighestTierAnnounced(Math.max(data.getHighestTierAnnounced(), tierToAnnounce));

        // Example: a release at game time 1000 holds the next one back until 1100.
        nextAnnouncementGameTime = gameTime + ANNOUNCE_SPACING_TICKS;
    }

    private static void announceTier(ServerLevel level, int tier) {
        // Tier 6 uses "confess"; other tiers use church bell.
        String soundId = (tier == 6) ? "confess" : "church_bell";
        // A null lookup is handled below by skipping the sound while still sending the titles.
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", soundId));

        // Lower pitch as tier rises (darker).
        float pitch = pitchForTier(tier);
        Component msg = messageForTier(tier);

        ClientboundSetTitlesAnimationPacket anim = new ClientboundSetTitlesAnimationPacket(FADE_IN_TICKS, STAY_TICKS, FADE_OUT_TICKS);
        // The main title is empty text, so the message shows only as the subtitle line.
        ClientboundSetTitleTextPacket emptyTitle = new ClientboundSetTitleTextPacket(Component.m_237113_(""));
        ClientboundSetSubtitleTextPacket subtitle = new ClientboundSetSubtitleTextPacket(msg);

        for (ServerPlayer player : level.m_6907_()) {
            // Play the tier sound directly to each player
            if (sound != null) {
                player.m_6330_(sound, SoundSource.MASTER, 1.0F, pitch);
            }

            // Clear previous title so the new one displays cleanly.
            player.f_8906_.m_9829_(new ClientboundClearTitlesPacket(false));

            // Apply animation + text
            player.f_8906_.m_9829_(anim);
            // The timings are sent after the clear and before the texts, so the new fade values
            // apply to this title.
            player.f_8906_.m_9829_(emptyTitle);
            player.f_8906_.m_9829_(subtitle);
        }
    }

    /**
     * Tiers 1 to 5 drop by 0.1 each; tier 6 falls to the default, so the confess sound plays at
     * normal pitch.
     */
    private static float pitchForTier(int tier) {
        return switch (tier) {
            case 1 -> 1.00F;
            case 2 -> 0.90F;
            case 3 -> 0.80F;
            case 4 -> 0.70F;
            case 5 -> 0.60F;
            default -> 1.00F;
        };
    }

    private static Component messageForTier(int tier) {
        return switch (tier) {
            case 1 -> colored("We are here.", 0xA0A0A0);        // gray
            case 2 -> colored("Pray.", 0xFFD24A);                // gold
            case 3 -> colored("Conform.", 0xFF8C2A);             // orange
            case 4 -> colored("Worship.", 0xB0402A);             // muted red
            case 5 -> colored("Crumble.", 0x7A001E);             // dark crimson
            case 6 -> colored("Confess...", 0xD0D0D0);           // light gray
            // Unknown tiers get empty text; the queue only holds tiers 1 to 6, so onServerTick
            // does not reach this case.
            default -> Component.m_237119_();
        };
    }

    private static Component colored(String text, int rgb) {
        return Component.m_237113_(text)
                .m_6270_(Style.f_131099_
                        .m_131148_(TextColor.m_131266_(rgb)));
    }
}
