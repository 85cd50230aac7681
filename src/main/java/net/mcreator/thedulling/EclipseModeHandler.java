/*
 * Mirrors the Overworld's eclipse flag from DullingWorldData into climate and sky state. At the
 * end of each Overworld tick it compares the flag with the previous tick's value. On a change it
 * sets the snowstorm and dead-foliage states, saves them in DullingWorldState and sends them to
 * all clients. Separately, it sends eclipse and dark-sky overlay messages whenever those states
 * differ from the flag, and chats a red warning to Overworld players when the eclipse begins.
 * Players logging in get all three states directly.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.network.ClimateSyncPacket;
import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EclipseModeHandler {

    /**
     * This lives only in memory, so after a restart with the eclipse already active the first tick
     * counts as a change: the climate is saved and sent again, and the warning is repeated.
     */
    private static boolean lastEclipseModeActive = false;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (!(event.level instanceof ServerLevel level)) {
            return;
        }

        // Drive the Eclipse Mode overlay from the Overworld state.
        if (!level.m_46472_().equals(Level.f_46428_)) {
            // Other dimensions return here, so the shared static state is updated once per server
            // tick, not once per level.
            return;
        }

        DullingWorldData data = DullingWorldData.get(level);
        boolean eclipseModeActive = data.isEclipseModeActive();

        if (eclipseModeActive != lastEclipseModeActive) {
            // Mirror the eclipse state into snowstorm and dead foliage.
            SnowstormState.set(eclipseModeActive);
            DeadFoliageState.set(eclipseModeActive);

            // Persist the climate state and sync it to all clients.
            DullingWorldState ws = DullingWorldState.get(level);
            ws.snowstorm = eclipseModeActive;
            ws.deadFoliage = eclipseModeActive;
            // Marking the data dirty makes the storage write the new flags on its next save.
            ws.m_77762_();
            ThedullingMod.PACKET_HANDLER.send(
                    PacketDistributor.ALL.noArg(),
                    new ClimateSyncPacket(ws.snowstorm, ws.deadFoliage)
            );
        }

        // Client visuals follow the eclipse world state.
        boolean desiredEclipseVisual = eclipseModeActive;
        boolean desiredDarkSkyVisual = eclipseModeActive;

        boolean dirtyVisual = false;
        // Each overlay state is checked on its own, so a value changed elsewhere is corrected on
        // the next tick even when the eclipse flag has not changed.
        if (EclipseSunOverlay.EclipseState.isEclipseActive() != desiredEclipseVisual) {
            EclipseSunOverlay.EclipseState.setEclipseActive(desiredEclipseVisual);
            dirtyVisual = true;
        }
        if (EclipseSunOverlay.DarkSkyState.isDarkSkyActive() != desiredDarkSkyVisual) {
            EclipseSunOverlay.DarkSkyState.setDarkSkyActive(desiredDarkSkyVisual);
            dirtyVisual = true;
        }

        // Both messages go out when either state changed; they carry the same value because both
        // follow the flag.
        if (dirtyVisual) {
            ThedullingMod.PACKET_HANDLER.send(
                    PacketDistributor.ALL.noArg(),
                    new EclipseSunOverlay.EclipseSyncMessage(desiredEclipseVisual)
            );
            ThedullingMod.PACKET_HANDLER.send(
                    PacketDistributor.ALL.noArg(),
                    new EclipseSunOverlay.DarkSkySyncMessage(desiredDarkSkyVisual)
            );
        }

        if (eclipseModeActive && !lastEclipseModeActive) {
            Component text = Component.m_237113_("The Sun is gone...")
                    .m_130940_(ChatFormatting.RED);

            for (ServerPlayer player : level.m_6907_()) {
                player.m_213846_(text);
            }
        }

        // This is stored last so the comparisons above see the previous tick's value.
        lastEclipseModeActive = eclipseModeActive;
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Always send the current state to the joining player.
        ServerLevel overworld = player.f_8924_.m_129880_(Level.f_46428_);
        // If the Overworld is not loaded, the joining player is sent nothing.
        if (overworld == null) {
            return;
        }

        DullingWorldData data = DullingWorldData.get(overworld);

        boolean active = data.isEclipseModeActive();

        ThedullingMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), new EclipseSunOverlay.EclipseSyncMessage(active));
        ThedullingMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), new EclipseSunOverlay.DarkSkySyncMessage(active));

        // The climate comes from the saved state rather than from the eclipse flag, so a joining
        // player sees what was last saved.
        DullingWorldState ws = DullingWorldState.get(overworld);
        ThedullingMod.PACKET_HANDLER.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ClimateSyncPacket(ws.snowstorm, ws.deadFoliage)
        );
    }
}
