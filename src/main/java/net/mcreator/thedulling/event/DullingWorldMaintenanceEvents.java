/*
 * Forwards three Forge events to the per-level DullingWorldData, for server levels only: each
 * loaded LevelChunk, the chunks an explosion touches, and an end-of-tick maintenance step. The
 * handlers keep no state of their own; DullingWorldData.get(level) supplies that level's data on
 * each call.
 */
package net.mcreator.thedulling.event;

import java.util.HashSet;

import net.mcreator.thedulling.world.DullingWorldData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   modid = "thedulling",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class DullingWorldMaintenanceEvents {
   @SubscribeEvent
   public static void onChunkLoad(ChunkEvent.Load event) {
      if (event.getLevel() instanceof ServerLevel level) {
         if (event.getChunk() instanceof LevelChunk chunk) {
            DullingWorldData.get(level).onChunkLoad(level, chunk);
         }
      }
   }

   @SubscribeEvent
   public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
      if (event.getLevel() instanceof ServerLevel level) {
         DullingWorldData data = DullingWorldData.get(level);
         // Gathers the packed long key of each affected block's ChunkPos, so a chunk is marked
         // once per explosion however many of its blocks are hit; an explosion with no affected
         // blocks marks nothing.
         HashSet<Long> uniqueChunks = new HashSet<>();

         for (BlockPos pos : event.getAffectedBlocks()) {
            uniqueChunks.add(new ChunkPos(pos).m_45588_());
         }

         for (long key : uniqueChunks) {
            data.markChunkDirty(level, key);
         }
      }
   }

   @SubscribeEvent
   public static void onLevelTick(TickEvent.LevelTickEvent event) {
      // END phase only, so maintenance sees the level after that tick's own updates.
      if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
         DullingWorldData.get(level).tickMaintenance(level);
      }
   }
}
