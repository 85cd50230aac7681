/*
 * Extrapolates a smooth visual time of day on the client from the last day-speed sync. applySync
 * records the synced day time and multiplier along with the local game time at that moment.
 * getSmoothTimeOfDay adds the ticks elapsed since then, plus the partial tick, scales them by the
 * multiplier and maps the result through the time-of-day curve. isActive also requires the level's
 * dimension to match one fixed key.
 */
package net.mcreator.thedulling.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;

public class DaySpeedClient {
    private static boolean active = false;
    private static double multiplier = 1.0;
    private static long syncedDayTime = 0L;
    private static long syncedClientGameTime = 0L;

    private DaySpeedClient() {}

    public static void applySync(boolean newActive, double newMultiplier, long newDayTime) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        active = newActive;
        multiplier = newMultiplier;
        syncedDayTime = newDayTime;
        syncedClientGameTime = level != null ? level.m_46467_() : 0L;
    }

    public static boolean isActive(ClientLevel level) {
        return active && level != null && level.m_46472_() == Level.f_46428_;
    }

    /**
     * Time of day extrapolated from the last sync, for smooth motion between ticks.
     */
    public static float getSmoothTimeOfDay(ClientLevel level, float partialTick) {
        double elapsedClientTicks = (double) (level.m_46467_() - syncedClientGameTime) + partialTick;
        double visualDayTime = syncedDayTime + (elapsedClientTicks * multiplier);

        return computeVanillaTimeOfDay(visualDayTime);
    }

    /**
     * Same curve as the vanilla overworld time of day.
     */
    private static float computeVanillaTimeOfDay(double dayTime) {
        // Example: dayTime 6000 gives f = 0 and then g = 0, so the result is 0.
        double f = dayTime / 24000.0D - 0.25D;
        f -= Math.floor(f);

        double g = 1.0D - (Math.cos(f * Math.PI) + 1.0D) / 2.0D;
        f += (g - f) / 3.0D;

        return (float) f;
    }
}
