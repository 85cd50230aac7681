/*
 * Runs a timed boss summon at a clicked devastator node. tryStart registers a Summon in the static
 * ACTIVE map, sinks the node one block, and darkens and shakes the screens of nearby players.
 * onLevelTick then advances each summon once per tick of its own dimension, timed from its start
 * tick: a roar at 60 ticks, a rising particle helix until 200 ticks, then an explosion effect and
 * the boss spawn. Every 20 ticks after that the boss is looked up by UUID, and once it is gone the
 * node rises back to its origin and the entry is dropped. Node moves are animated by a temporary
 * block display entity, which beginNodeMove creates and tickNodeMove slides over 40 ticks before
 * placing the real block.
 */
package net.mcreator.thedulling.system;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.UUID;

import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.ThedullingMod;
import net.mcreator.thedulling.block.DevastatorNodeBlock;
import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DevastatorNodeSummonSystem {
   private static final ResourceLocation EYE_PARTICLE_ID = new ResourceLocation("thedulling:eye");
   private static final int DURATION_TICKS = 200;
   private static final int ROAR_TICK = 60;
   private static final int NODE_MOVE_TICKS = 40;
   private static final double RADIUS = 32.0D;
   private static final double RADIUS_SQR = 1024.0D;
   private static final float SHAKE_INTENSITY = 1.8F;
   /**
    * Summons in progress, keyed by dimension and origin position and shared by every level. An
    * entry is removed when its idle node block disappears, or when the node has returned to its
    * origin after the boss is gone.
    */
   private static final Map<DevastatorNodeSummonSystem.Key, DevastatorNodeSummonSystem.Summon> ACTIVE = new HashMap<>();

   private DevastatorNodeSummonSystem() {
   }

   @SubscribeEvent
   public static void onServerStopped(ServerStoppedEvent e) {
      // ACTIVE is static, so without this its summons would still be present when another server
      // starts in the same process.
      ACTIVE.clear();
   }

   /**
    * Returns true only when a new summon was registered. Null arguments, or a position already
    * used by a running summon, give false and change nothing.
    */
   public static boolean tryStart(ServerLevel level, BlockPos clickedPos) {
      if (level != null && clickedPos != null) {
         ResourceLocation dim = level.m_46472_().m_135782_();
         // Packed into a long so it can be compared directly with the packed positions stored in
         // each Summon.
         long clickedLong = clickedPos.m_121878_();

         // refuse if a summon already uses this node in this dimension
         for (Entry<DevastatorNodeSummonSystem.Key, DevastatorNodeSummonSystem.Summon> en : ACTIVE.entrySet()) {
            if (Objects.equals(en.getKey().dim(), dim)) {
               DevastatorNodeSummonSystem.Summon s = en.getValue();
               if (s.originPosLong == clickedLong || s.currentPosLong == clickedLong) {
                  return false;
               }
            }
         }

         long now = level.m_46467_();
         DevastatorNodeSummonSystem.Summon s = new DevastatorNodeSummonSystem.Summon(now, clickedLong);
         // Keyed by the origin, which never changes, so the same entry stays in place while the
         // node moves down and back.
         DevastatorNodeSummonSystem.Key key = new DevastatorNodeSummonSystem.Key(dim, s.originPosLong);
         ACTIVE.put(key, s);
         playModSound(level, clickedPos, "thedulling:rumble", 5.0F, 1.0F);
         // Direction -1 sinks the node to the block below, and the boss later spawns relative to
         // that lowered position.
         beginNodeMove(level, s, -1);

         // darken and shake the screens of players within range
         for (ServerPlayer sp : level.m_6907_()) {
            // 1024 is 32 squared, the value of RADIUS_SQR, measured from the block centre, so a
            // player exactly 32 blocks away is still included.
            if (sp != null && sp.m_20275_(clickedPos.m_123341_() + 0.5, clickedPos.m_123342_() + 0.5, clickedPos.m_123343_() + 0.5) <= 1024.0) {
               // Lasts 200 ticks, the full summon duration, at amplifier 0 with particles hidden.
               sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 200, 0, false, false));
               // The 200 ticks and 1.8 match DURATION_TICKS and SHAKE_INTENSITY. The packet goes
               // only to this player.
               ThedullingMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> sp), new ScreenShakeS2CPacket(200, 1.8F));
            }
         }

         return true;
      }

      return false;
   }

   @SubscribeEvent
   public static void onLevelTick(TickEvent.LevelTickEvent e) {
      if (e.phase == TickEvent.Phase.END) {
         if (e.level instanceof ServerLevel level) {
            ResourceLocation dim = level.m_46472_().m_135782_();
            long now = level.m_46467_();
            Iterator<Entry<DevastatorNodeSummonSystem.Key, DevastatorNodeSummonSystem.Summon>> it = ACTIVE.entrySet().iterator();

            while (it.hasNext()) {
               Entry<DevastatorNodeSummonSystem.Key, DevastatorNodeSummonSystem.Summon> en = it.next();
               DevastatorNodeSummonSystem.Key key = en.getKey();
               if (Objects.equals(key.dim(), dim)) {
                  DevastatorNodeSummonSystem.Summon s = en.getValue();
                  // The timeline effects (roar, helix and explosion) stay anchored at the origin
                  // even while the node sits one block lower.
                  BlockPos originPos = BlockPos.m_122022_(s.originPosLong);
                  if (s.moveDir != 0) {
                     // While a move runs, the source block is air, so the node-presence check
                     // below applies only to an idle node.
                     tickNodeMove(level, s, now);
                  } else {
                     BlockPos curPos = BlockPos.m_122022_(s.currentPosLong);
                     Block b = level.m_8055_(curPos).m_60734_();
                     // The node was broken or replaced while idle, so the summon is dropped
                     // without returning the node.
                     if (!(b instanceof DevastatorNodeBlock)) {
                        it.remove();
                        continue;
                     }
                  }

                  // finished once the node is back at its origin
                  if (!s.returning || s.moveDir != 0 || s.currentPosLong != s.originPosLong) {
                     // Clamped at zero in case the game time reads earlier than startTick.
                     int elapsed = (int)(now - s.startTick);
                     if (elapsed < 0) {
                        elapsed = 0;
                     }

                     // Played once, at pitch 0.2, as soon as 60 ticks have passed.
                     if (!s.roarPlayed && elapsed >= 60) {
                        s.roarPlayed = true;
                        playModSound(level, originPos, "thedulling:megalithroar", 1.0F, 0.2F);
                     }

                     // The helix runs for ticks 0 to 199. At 200 the next branch fires once,
                     // because it sets bossSpawned.
                     if (!s.bossSpawned && elapsed < 200) {
                        spawnHelix(level, originPos, elapsed, 200);
                     } else if (!s.bossSpawned && elapsed >= 200) {
                        s.bossSpawned = true;
                        visualExplosion(level, originPos);
                        BlockPos nodePos = BlockPos.m_122022_(s.currentPosLong);
                        // By tick 200 the 40-tick descent has finished, so this is the block below
                        // the origin, and the boss appears 8 blocks above it.
                        UUID uuid = spawnDevastator(level, nodePos);
                        s.bossUuid = uuid;
                        // The first presence check comes 20 ticks after the spawn.
                        s.nextBossCheckTick = now + 20L;
                     } else if (s.bossSpawned && !s.returning && s.bossUuid != null && now >= s.nextBossCheckTick) {
                        // once the boss is gone, raise the node back to its origin
                        s.nextBossCheckTick = now + 20L;
                        // Looked up only in this level, so a boss that is unloaded, dead or
                        // removed counts as gone.
                        Entity boss = level.m_8791_(s.bossUuid);
                        boolean accessible = boss != null && boss.m_6084_() && !boss.m_213877_();
                        if (!accessible) {
                           s.returning = true;
                           s.bossUuid = null;
                           // Direction 1 moves the node from its current position back to the
                           // origin. When that move finishes, the completion check above removes
                           // the entry.
                           beginNodeMove(level, s, 1);
                        }
                     }
                  } else {
                     it.remove();
                  }
               }
            }
         }
      }
   }

   /**
    * Does nothing while a move is already running (moveDir is non-zero). A dir below zero targets
    * the block below the current position, and any other dir targets the origin. If no display
    * entity can be created, the block is placed at the target at once and the summon stays idle.
    */
   private static void beginNodeMove(ServerLevel level, DevastatorNodeSummonSystem.Summon s, int dir) {
      if (s.moveDir == 0) {
         BlockPos from = BlockPos.m_122022_(s.currentPosLong);
         BlockPos to = dir < 0 ? from.m_7495_() : BlockPos.m_122022_(s.originPosLong);
         BlockState st = level.m_8055_(from);
         if (!(st.m_60734_() instanceof DevastatorNodeBlock)) {
            // Falls back to the default node state, so the move still puts a node at the target.
            st = ((Block)ThedullingModBlocks.DEVASTATOR_NODE.get()).m_49966_();
         }

         // Flag 3 notifies neighbours and sends the change to clients.
         level.m_7731_(from, Blocks.f_50016_.m_49966_(), 3);
         Display.BlockDisplay bd = spawnNodeDisplay(level, from, st);
         if (bd == null) {
            level.m_7731_(to, st, 3);
            s.currentPosLong = to.m_121878_();
         } else {
            long now = level.m_46467_();
            s.moveDir = dir;
            s.moveStartTick = now;
            s.moveFromLong = from.m_121878_();
            s.moveToLong = to.m_121878_();
            s.displayUuid = bd.m_20148_();
            s.nodeState = st;
            // x and z stay at the block centre. Only y is interpolated, from the source block's
            // floor to the target's floor.
            s.moveX = from.m_123341_() + 0.5;
            s.moveZ = from.m_123343_() + 0.5;
            s.yStart = (double)from.m_123342_();
            s.yEnd = (double)to.m_123342_();
         }
      }
   }

   /**
    * Sets the display's y by linear interpolation over 40 ticks. For example, at t = 20 the
    * fraction is 0.5, so y is halfway between yStart and yEnd. From tick 40 on it discards the
    * display, places the saved node state at the target and clears the move fields, which makes
    * the summon idle again. If the display entity cannot be found, only the final placement
    * happens.
    */
   private static void tickNodeMove(ServerLevel level, DevastatorNodeSummonSystem.Summon s, long now) {
      int t = (int)(now - s.moveStartTick);
      float a = Mth.m_14036_((float)t / 40.0F, 0.0F, 1.0F);
      Entity ent = s.displayUuid != null ? level.m_8791_(s.displayUuid) : null;
      if (ent instanceof Display.BlockDisplay bd) {
         double y = (double)Mth.m_14179_(a, (float)s.yStart, (float)s.yEnd);
         bd.m_6034_(s.moveX, y, s.moveZ);
      }

      if (t >= 40) {
         if (ent instanceof Display.BlockDisplay bd) {
            bd.m_146870_();
         }

         BlockPos to = BlockPos.m_122022_(s.moveToLong);
         // Same fallback as beginNodeMove, for the case where no state was saved.
         BlockState st = s.nodeState != null ? s.nodeState : ((Block)ThedullingModBlocks.DEVASTATOR_NODE.get()).m_49966_();
         level.m_7731_(to, st, 3);
         s.currentPosLong = to.m_121878_();
         s.moveDir = 0;
         s.displayUuid = null;
         s.nodeState = null;
      }
   }

   /**
    * Creates a block display entity from NBT at the centre of the block in x and z and at its
    * floor in y, then adds it to the level. Returns null when the tag does not yield a
    * BlockDisplay.
    */
   private static Display.BlockDisplay spawnNodeDisplay(ServerLevel level, BlockPos from, BlockState state) {
      CompoundTag entityTag = new CompoundTag();
      entityTag.m_128359_("id", "minecraft:block_display");
      entityTag.m_128365_("block_state", NbtUtils.m_129202_(state));
      // With the entity at the block centre, a -0.5 shift in x and z at scale 1 lines the rendered
      // cube up with the block grid.
      entityTag.m_128365_("transformation", makeTransformTag(-0.5F, 0.0F, -0.5F, 1.0F, 1.0F, 1.0F));
      entityTag.m_128405_("interpolation_duration", 0);
      entityTag.m_128405_("start_interpolation", 0);
      entityTag.m_128350_("view_range", 64.0F);
      entityTag.m_128350_("shadow_radius", 0.0F);
      entityTag.m_128350_("shadow_strength", 0.0F);
      Entity e = EntityType.m_20645_(
         entityTag, level, ent -> {
            ent.m_7678_(from.m_123341_() + 0.5, (double)from.m_123342_(), from.m_123343_() + 0.5, 0.0F, 0.0F);
            return ent;
         }
      );
      if (e instanceof Display.BlockDisplay bd) {
         level.m_7967_(bd);
         return bd;
      } else {
         return null;
      }
   }

   /**
    * Both rotations are the identity quaternion (0, 0, 0, 1), so only the given translation and
    * scale change the rendering.
    */
   private static CompoundTag makeTransformTag(float tx, float ty, float tz, float sx, float sy, float sz) {
      CompoundTag t = new CompoundTag();
      t.m_128365_("left_rotation", floatList4(0.0F, 0.0F, 0.0F, 1.0F));
      t.m_128365_("right_rotation", floatList4(0.0F, 0.0F, 0.0F, 1.0F));
      t.m_128365_("translation", floatList3(tx, ty, tz));
      t.m_128365_("scale", floatList3(sx, sy, sz));
      return t;
   }

   /**
    * Three floats in order, used for the translation and scale vectors.
    */
   private static ListTag floatList3(float a, float b, float c) {
      ListTag list = new ListTag();
      list.add(FloatTag.m_128566_(a));
      list.add(FloatTag.m_128566_(b));
      list.add(FloatTag.m_128566_(c));
      return list;
   }

   /**
    * Four floats in order, used for the rotation quaternions.
    */
   private static ListTag floatList4(float a, float b, float c, float d) {
      ListTag list = new ListTag();
      list.add(FloatTag.m_128566_(a));
      list.add(FloatTag.m_128566_(b));
      list.add(FloatTag.m_128566_(c));
      list.add(FloatTag.m_128566_(d));
      return list;
   }

   /**
    * Does nothing if the eye particle is not registered as a simple particle type.
    */
   private static void spawnHelix(ServerLevel level, BlockPos pos, int elapsed, int total) {
      SimpleParticleType eye = getEyeParticle();
      if (eye != null) {
         // two opposite strands rising over the summon duration, every other tick
         if ((elapsed & 1) == 0) {
            double cx = pos.m_123341_() + 0.5;
            double cy = pos.m_123342_() + 0.25;
            double cz = pos.m_123343_() + 0.5;
            // Example: at elapsed 100 of total 200, t is 0.5, so both strands are 4 blocks above
            // cy. The angle is 35 radians, and the second strand adds pi, which puts it opposite
            // the first at radius 0.85.
            double t = (double)elapsed / total;
            double height = 8.0 * t;
            double y = cy + height;
            double angle = elapsed * 0.35;
            double r = 0.85;
            double x1 = cx + Math.cos(angle) * r;
            double z1 = cz + Math.sin(angle) * r;
            double x2 = cx + Math.cos(angle + Math.PI) * r;
            double z2 = cz + Math.sin(angle + Math.PI) * r;
            level.m_8767_(eye, x1, y, z1, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(eye, x2, y, z2, 1, 0.0, 0.0, 0.0, 0.0);
         }
      }
   }

   /**
    * Sends particles and a sound only; no blocks are changed. y plus the extra 0.5 centres both
    * bursts one block above the node's floor.
    */
   private static void visualExplosion(ServerLevel level, BlockPos pos) {
      double x = pos.m_123341_() + 0.5;
      double y = pos.m_123342_() + 0.5;
      double z = pos.m_123343_() + 0.5;
      level.m_8767_(ParticleTypes.f_123812_, x, y + 0.5, z, 1, 0.0, 0.0, 0.0, 0.0);
      level.m_8767_(ParticleTypes.f_123762_, x, y + 0.5, z, 18, 0.6, 0.4, 0.6, 0.02);
      level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.HOSTILE, 4.0F, 1.0F);
   }

   /**
    * Returns the new entity's UUID, or null when the type creates no entity. The boss faces a
    * random yaw from 0 to 360 degrees. A Mob is finalized as MOB_SUMMONED with the local
    * difficulty before it is added to the level.
    */
   private static UUID spawnDevastator(ServerLevel level, BlockPos nodePos) {
      Entity e = ((EntityType)ThedullingModEntities.DEVASTATOR.get()).m_20615_(level);
      if (e == null) {
         return null;
      } else {
         double x = nodePos.m_123341_() + 0.5;
         double y = nodePos.m_123342_() + 8.0;
         double z = nodePos.m_123343_() + 0.5;
         e.m_7678_(x, y, z, level.m_213780_().m_188501_() * 360.0F, 0.0F);
         if (e instanceof Mob m) {
            m.m_6518_(level, level.m_6436_(BlockPos.m_274561_(x, y, z)), MobSpawnType.MOB_SUMMONED, null, null);
         }

         level.m_7967_(e);
         return e.m_20148_();
      }
   }

   private static SimpleParticleType getEyeParticle() {
      ParticleType<?> t = (ParticleType<?>)ForgeRegistries.PARTICLE_TYPES.getValue(EYE_PARTICLE_ID);
      // Returns null for a missing or non-simple type, which makes spawnHelix skip drawing.
      return t instanceof SimpleParticleType s ? s : null;
   }

   /**
    * Unregistered ids are skipped silently. With no excluded player, every player in range hears
    * the sound.
    */
   private static void playModSound(ServerLevel level, BlockPos pos, String id, float volume, float pitch) {
      SoundEvent s = (SoundEvent)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation(id));
      if (s != null) {
         level.m_5594_(null, pos, s, SoundSource.HOSTILE, volume, pitch);
      }
   }

   /**
    * Mutable state of one summon, with positions stored as packed longs. moveDir is 0 when idle,
    * -1 while descending and 1 while rising back. The move fields matter only while it is
    * non-zero.
    */
   private static final class Summon {
      final long startTick;
      final long originPosLong;
      long currentPosLong;
      boolean roarPlayed;
      boolean bossSpawned;
      UUID bossUuid;
      int moveDir;
      long moveStartTick;
      long moveFromLong;
      long moveToLong;
      double moveX;
      double moveZ;
      double yStart;
      double yEnd;
      UUID displayUuid;
      BlockState nodeState;
      /**
       * Set once the boss is gone. Together with an idle node back at the origin, it marks the
       * summon finished.
       */
      boolean returning;
      long nextBossCheckTick;

      Summon(long startTick, long originPosLong) {
         this.startTick = startTick;
         this.originPosLong = originPosLong;
         this.currentPosLong = originPosLong;
         this.nextBossCheckTick = startTick;
      }
   }

   /**
    * Record equality over the dimension id and packed origin lets the HashMap match keys by value.
    */
   private record Key(ResourceLocation dim, long originPosLong) {
   }
}
