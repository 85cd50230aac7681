/*
 * Runs a server-wide Armageddon announcement as a tick-driven state machine held in static fields.
 * A state change queues it, and the next end-of-tick starts it with a sound if the persistent
 * Armageddon flag in the overworld is still set. Later ticks fire the text, bell and completion
 * steps by elapsed overworld game time. Turning Armageddon off, or the flag disappearing
 * mid-announcement, cancels it and stops blood rain. Outside an announcement, each tick keeps
 * blood rain running while the flag is set.
 */
package net.mcreator.thedulling;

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
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Armageddon UI coordinator.
 *
 * <p>Visual timing is fixed: text at 100 ticks, bell at 200 ticks, completion at 500 ticks.
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArmageddonManager {
    private static final int SOUND_TO_TEXT_DELAY_TICKS = 100;
    private static final int FADE_IN_TICKS = 100;
    /**
     * Fade-in, linger and fade-out add up to 400 ticks, so text shown at 100 finishes fading
     * exactly at the 500-tick completion.
     */
    private static final int LINGER_TICKS = 200;
    private static final int FADE_OUT_TICKS = 100;
    private static final int BELL_AT_TICKS = 200;
    private static final int TOTAL_TICKS = 500;
    private static final int ARMAGEDDON_TEXT_COLOR = 0x8A2BE2;

    private ArmageddonManager() {
    }

    private static boolean announcementQueued = false;
    private static boolean announcementActive = false;
    private static boolean textStarted = false;
    private static boolean bellPlayed = false;
    private static boolean bloodRainStartedByCutscene = false;
    /**
     * Overworld game time at which the announcement started; elapsed ticks are measured from it.
     */
    private static long announcementStartGameTime = 0L;

    public static void onArmageddonStateChanged(MinecraftServer server, boolean active) {
        if (server == null)
            return;
        if (active) {
            // Only queued here; the announcement starts on the next server tick, after the flag is
            // checked again.
            queueAnnouncement();
        } else {
            cancelAnnouncement(server, true);
            BloodRainManager.deactivate(server);
        }
    }

    public static boolean isAnnouncementBusy() {
        return announcementQueued || announcementActive;
    }

    public static void queueAnnouncement() {
        // Repeated activations while an announcement is queued or running are ignored.
        if (announcementActive || announcementQueued)
            return;
        announcementQueued = true;
    }

    public static void cancelAnnouncement(MinecraftServer server, boolean clearTitles) {
        announcementQueued = false;
        announcementActive = false;
        textStarted = false;
        bellPlayed = false;
        bloodRainStartedByCutscene = false;
        announcementStartGameTime = 0L;
        if (clearTitles && server != null) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                player.f_8906_.m_9829_(new ClientboundClearTitlesPacket(false));
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Static fields outlive one server in the same process, so state is reset here. No server
        // is passed, so no packets are sent.
        cancelAnnouncement(null, false);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        MinecraftServer server = event.getServer();
        if (server == null)
            return;
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null)
            return;
        tick(server, overworld);
    }

    private static void tick(MinecraftServer server, ServerLevel overworld) {
        // The queue flag is cleared even when the flag check below fails, so a stale request is
        // dropped instead of retried.
        if (announcementQueued && !announcementActive) {
            announcementQueued = false;
            if (!InfectionStateData.isArmageddonActiveGlobal(overworld))
                return;
            startAnnouncement(server, overworld.m_46467_());
        }

        if (!announcementActive) {
            // Not announcing: restore blood rain whenever the stored flag is set but the rain is
            // not active.
            reconcilePersistentArmageddonState(server, overworld);
            return;
        }

        if (!InfectionStateData.isArmageddonActiveGlobal(overworld)) {
            cancelAnnouncement(server, true);
            BloodRainManager.deactivate(server);
            return;
        }

        // Example: an announcement started at game time 12000 shows text and starts blood rain at
        // 12100, rings the bell at 12200 and completes at 12500. Each step is guarded by its own
        // flag and uses >=, so a jump past several thresholds fires them all in one tick, in
        // order.
        long elapsed = overworld.m_46467_() - announcementStartGameTime;
        if (!textStarted && elapsed >= SOUND_TO_TEXT_DELAY_TICKS) {
            textStarted = true;
            if (!bloodRainStartedByCutscene) {
                bloodRainStartedByCutscene = true;
                BloodRainManager.activate(server);
            }
            showArmageddonText(server);
        }

        if (!bellPlayed && elapsed >= BELL_AT_TICKS) {
            bellPlayed = true;
            playGlobalNotifySound(server, "sun_bell", 1.0F, 0.8F);
        }

        if (elapsed >= TOTAL_TICKS) {
            // Once the announcement finishes, the Firstborn boss sequence is unlocked.
            FirstbornBossSequenceManager.unlockFromArmageddonCutscene(server);
            // Resets to idle without clearing titles, so the fading text finishes on its own.
            announcementActive = false;
            textStarted = false;
            bellPlayed = false;
            bloodRainStartedByCutscene = false;
            announcementStartGameTime = 0L;
        }
    }

    private static void startAnnouncement(MinecraftServer server, long gameTime) {
        announcementActive = true;
        textStarted = false;
        bellPlayed = false;
        bloodRainStartedByCutscene = false;
        announcementStartGameTime = gameTime;
        playGlobalNotifySound(server, "armageddon", 1.0F, 1.0F);
    }

    /**
     * Each player's titles are cleared first, then the timings, an empty title and the coloured
     * text are sent, so the message appears as a subtitle under an empty title.
     */
    private static void showArmageddonText(MinecraftServer server) {
        Component msg = colored("Armageddon.", ARMAGEDDON_TEXT_COLOR);
        ClientboundSetTitlesAnimationPacket anim = new ClientboundSetTitlesAnimationPacket(FADE_IN_TICKS, LINGER_TICKS, FADE_OUT_TICKS);
        ClientboundSetTitleTextPacket emptyTitle = new ClientboundSetTitleTextPacket(Component.m_237113_(""));
        ClientboundSetSubtitleTextPacket subtitle = new ClientboundSetSubtitleTextPacket(msg);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.f_8906_.m_9829_(new ClientboundClearTitlesPacket(false));
            player.f_8906_.m_9829_(anim);
            player.f_8906_.m_9829_(emptyTitle);
            player.f_8906_.m_9829_(subtitle);
        }
    }

    private static void playGlobalNotifySound(MinecraftServer server, String soundId, float volume, float pitch) {
        // Sounds are looked up under the thedulling namespace; a missing one is reported on stderr
        // and skipped instead of failing the tick.
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", soundId));
        if (sound == null) {
            System.err.println("[TheDulling] Missing Armageddon sound event: thedulling:" + soundId);
            return;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Played through each player individually on the master channel, so every online
            // player hears it wherever they are.
            player.m_6330_(sound, SoundSource.MASTER, volume, pitch);
        }
    }

    private static Component colored(String text, int rgb) {
        return Component.m_237113_(text).m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(rgb)));
    }

    private static void reconcilePersistentArmageddonState(MinecraftServer server, ServerLevel overworld) {
        if (!InfectionStateData.isArmageddonActiveGlobal(overworld))
            return;
        if (!BloodRainManager.isBloodRainActive(server))
            BloodRainManager.activate(server);
    }
}
