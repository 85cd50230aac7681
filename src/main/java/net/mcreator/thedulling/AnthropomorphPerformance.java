/*
 * Sets a load scale from 1 to 6 from the server's average tick time, cached per server for 20 game
 * ticks. The helpers use it to thin mob work: they skip ticks and lengthen intervals as the server
 * slows.
 */
package net.mcreator.thedulling;

import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.thedulling.entity.AnthropomorphEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class AnthropomorphPerformance {
   private static final long SAMPLE_INTERVAL_TICKS = 20L;
   /**
    * Keyed weakly on the server instance, so a cached sample doesn't hold a stopped server in
    * memory.
    */
   private static final Map<MinecraftServer, AnthropomorphPerformance.LoadSample> SAMPLES = new WeakHashMap<>();

   private AnthropomorphPerformance() {
   }

   public static int workScale(AnthropomorphEntity mob) {
      return mob != null && mob.m_9236_() instanceof ServerLevel level ? serverWorkScale(level.m_7654_()) : 1;
   }

   public static int serverWorkScale(MinecraftServer server) {
      if (server == null || server.m_129783_() == null) {
         return 1;
      }

      long now = server.m_129783_().m_46467_();
      AnthropomorphPerformance.LoadSample cached = SAMPLES.get(server);
      if (cached != null && now - cached.sampleTick < 20L) {
         return cached.scale;
      }

      // Slower average tick times spread the mob work over more ticks.
      double averageMs = Math.max(0.0, server.m_129903_());
      // E.g. 60 ms averages give scale 3, so work runs about every third tick.
      int scale = averageMs <= 45.0 ? 1 : averageMs <= 55.0 ? 2 : averageMs <= 70.0 ? 3 : averageMs <= 100.0 ? 4 : 6;
      SAMPLES.put(server, new AnthropomorphPerformance.LoadSample(now, scale));
      return scale;
   }

   public static boolean shouldRunServerWork(MinecraftServer server, long gameTime) {
      return Math.floorMod(gameTime, serverWorkScale(server)) == 0L;
   }

   public static int scaledInterval(AnthropomorphEntity mob, int normalTicks) {
      return Math.max(1, normalTicks) * workScale(mob);
   }

   public static boolean shouldRunWorkTick(AnthropomorphEntity mob) {
      int scale = workScale(mob);
      // Adds the entity id so mobs work on different ticks, with each mob running once in every
      // `scale` consecutive ticks.
      return scale <= 1 || Math.floorMod(mob.f_19797_ + mob.m_19879_(), scale) == 0;
   }

   public static boolean shouldRunPeriodicWork(AnthropomorphEntity mob, int normalInterval) {
      int scale = workScale(mob);
      // The first `scale` ticks of each interval contain exactly one work tick for the mob, so
      // periodic work still runs once per interval when scale ≤ interval.
      return shouldRunWorkTick(mob) && Math.floorMod(mob.f_19797_, Math.max(1, normalInterval)) < scale;
   }

   private record LoadSample(long sampleTick, int scale) {
   }
}
