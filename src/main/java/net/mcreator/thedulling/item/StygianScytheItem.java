/*
 * Implements a scythe with two server-side right-click actions and a delayed area slash. The dash
 * branch ray-casts up to 10 blocks along the look vector and walks back to the farthest spot where
 * the player's box fits. It then teleports there with a smoke trail, queues a PendingSlash due 20
 * ticks later and starts a 60-tick item cooldown. The other branch fires three TorturedSoulEntity
 * bolts, gated by a per-stack NBT tick and by mana equal to the wielder's MANA_COST attribute.
 * PendingSlash.QUEUE is static state shared by every dash: use fills it, and SlashTickHandler
 * drains it at the end of each server tick, replaying the start-to-end path and damaging each
 * living entity near it once.
 */
package net.mcreator.thedulling.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.entity.TorturedSoulEntity;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

public class StygianScytheItem extends SwordItem {
   private static final int BLINK_MAX_BLOCKS = 10;
   private static final double SAMPLE_STEP = 0.5;
   private static final double SLASH_RADIUS = 2.0;
   private static final int COOLDOWN_TICKS = 60;
   private static final int SLASH_DELAY_TICKS = 20;
   private static final double MIN_TRAVEL = 0.75;
   private static final double AABB_DEFLATE = 0.05;
   private static final double Y_EPSILON = 0.01;
   private static final int SOUL_COOLDOWN_TICKS = 5;
   private static final String NBT_NEXT_SOUL_TICK = "thedulling_stygian_next_soul";
   private static final float SOUL_SPEED = 0.35F;
   private static final float SOUL_FAN_YAW_DEG = 10.0F;
   /**
    * A constant UUID gives the mana cost modifier the same identity on every call to
    * getAttributeModifiers.
    */
   private static final UUID MANA_COST_MODIFIER_UUID = UUID.fromString("2f2f4c82-7f1f-4b12-b7cb-b0b27c5f8d3e");
   private static final AttributeModifier MANA_COST_MODIFIER;

   public StygianScytheItem() {
      super(new Tier() {
         public int m_6609_() {
            return 4444;
         }

         public float m_6624_() {
            return 4.0F;
         }

         public float m_6631_() {
            return 9.0F;
         }

         public int m_6604_() {
            return 0;
         }

         public int m_6601_() {
            return 32;
         }

         public Ingredient m_6282_() {
            return Ingredient.m_43927_(new ItemStack[]{new ItemStack((ItemLike)ThedullingModItems.SHADOW_STEEL.get())});
         }
      }, 3, -2.6F, (new Item.Properties()).m_41486_());
   }

   /**
    * The mana cost modifier is added only for the main hand, on top of the SwordItem modifiers;
    * other slots get the superclass set unchanged, and a new immutable map is built on each call.
    */
   @Override
   public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
      ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
      builder.putAll(super.getAttributeModifiers(slot, stack));
      if (slot == EquipmentSlot.MAINHAND) {
         builder.put((Attribute)ThedullingModAttributes.MANA_COST.get(), MANA_COST_MODIFIER);
      }

      return builder.build();
   }

   /**
    * Reads the player's total MANA_COST, which includes the 4.0 this item adds while held, and
    * clamps negatives to 0 before rounding through m_14165_; a result of 0 lets tryFireSoulFan
    * fire without spending mana.
    */
   private static int getCurrentManaCost(Player player) {
      double totalCost = Math.max(0.0, player.m_21133_((Attribute)ThedullingModAttributes.MANA_COST.get()));
      return Mth.m_14165_(totalCost);
   }

   /**
    * On the client only the swing is played. On the server, the branch chosen by m_6144_ dashes
    * and the other tries the soul fan. Every server path returns m_19096_ with the unchanged
    * stack, so a blocked dash or a failed fan differs from a success only by the missing swing and
    * effects.
    */
   public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
      ItemStack stack = player.m_21120_(hand);
      if (level.f_46443_) {
         player.m_21011_(hand, true);
         return InteractionResultHolder.m_19090_(stack);
      } else {
         ServerLevel sl = (ServerLevel)level;
         if (player.m_6144_()) {
            // The item cooldown gates only the dash; the soul fan keeps its own NBT timer.
            if (player.m_36335_().m_41519_(this)) {
               return InteractionResultHolder.m_19096_(stack);
            } else {
               Vec3 from = player.m_20182_();
               Vec3 eye = player.m_146892_();
               Vec3 look = player.m_20154_();
               // A near-zero look vector gives no direction to scale, so the dash is abandoned.
               if (look.m_82556_() < 1.0E-8) {
                  player.m_21011_(hand, true);
                  return InteractionResultHolder.m_19096_(stack);
               } else {
                  double maxDist = 10.0;
                  // The ray starts at the eye, while the candidates below are measured from the
                  // feet position along the same look direction.
                  ClipContext ctx = new ClipContext(eye, eye.m_82549_(look.m_82490_(maxDist)), ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player);
                  HitResult hit = sl.m_45547_(ctx);
                  if (hit.m_6662_() == HitResult.Type.BLOCK) {
                     double hitDist = eye.m_82554_(hit.m_82450_());
                     // Stops 0.35 short of the block that was hit; for example, a hit 6.0 away
                     // gives maxDist 5.65, and the loop below then tries 5.65, 5.15 and so on down
                     // to 1.15.
                     maxDist = Math.max(0.0, hitDist - 0.35);
                  }

                  // Walk back from the farthest reachable point until a spot fits the player
                  Vec3 best = null;

                  // Distances under 0.75 are never tried here, which matches the minimum path the
                  // delayed slash acts on.
                  for(double d = maxDist; d >= 0.75; d -= 0.5) {
                     Vec3 cand = from.m_82549_(look.m_82490_(d));
                     Vec3 adjusted = adjustToClearance(sl, player, cand);
                     if (adjusted != null) {
                        best = adjusted;
                        break;
                     }
                  }

                  if (best == null) {
                     // Short fixed distances, capped at maxDist, are tried when the stepped walk
                     // finds nothing, for example when a wall within a block or so made maxDist
                     // too small for the loop.
                     double[] tries = new double[]{2.0, 1.5, 1.0};

                     for(double d : tries) {
                        // With maxDist 0.55 (a wall hit at 0.9), all three tries collapse to the
                        // same 0.55 candidate.
                        Vec3 cand = from.m_82549_(look.m_82490_(Math.min(d, maxDist)));
                        Vec3 adjusted = adjustToClearance(sl, player, cand);
                        if (adjusted != null) {
                           best = adjusted;
                           break;
                        }
                     }
                  }

                  // When no spot fits, nothing moves and no cooldown starts, so the player can
                  // retry at once.
                  if (best == null) {
                     player.m_21011_(hand, true);
                     return InteractionResultHolder.m_19096_(stack);
                  } else {
                     // The trail points skip the start and end exactly on the landing spot; see
                     // samplePath.
                     List<Vec3> path = samplePath(from, best, 0.5);
                     spawnSmokeTrail(sl, player, path);
                     if (player instanceof ServerPlayer) {
                        ServerPlayer sp = (ServerPlayer)player;
                        // Passes the current yaw and pitch so the view does not turn during the
                        // teleport.
                        sp.m_8999_(sl, best.f_82479_, best.f_82480_, best.f_82481_, sp.m_146908_(), sp.m_146909_());
                     } else {
                        player.m_6021_(best.f_82479_, best.f_82480_, best.f_82481_);
                     }

                     sl.m_8767_(ParticleTypes.f_123762_, best.f_82479_, best.f_82480_ + (double)player.m_20206_() * 0.5, best.f_82481_, 20, 0.2, 0.2, 0.2, 0.02);
                     sl.m_6263_((Player)null, best.f_82479_, best.f_82480_, best.f_82481_, SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8F, 0.8F);
                     // The slash keeps the original start and the final landing point, and its
                     // trigger is 20 ticks past this level's game time; SlashTickHandler applies
                     // it then.
                     StygianScytheItem.PendingSlash.enqueue(sl.m_46472_(), player.m_20148_(), from, best, sl.m_46467_() + 20L);
                     // The cooldown is set only after a successful teleport.
                     player.m_36335_().m_41524_(this, 60);
                     player.m_21011_(hand, true);
                     return InteractionResultHolder.m_19096_(stack);
                  }
               }
            }
         } else if (!tryFireSoulFan(sl, player, stack)) {
            return InteractionResultHolder.m_19096_(stack);
         } else {
            player.m_21011_(hand, true);
            return InteractionResultHolder.m_19096_(stack);
         }
      }
   }

   /**
    * Returns false with no side effects when the stack's next-fire tick has not been reached, when
    * the user is not a ServerPlayer, or when a positive mana cost cannot be spent. On success it
    * stores now + 5 in the stack tag and spawns three bolts at yaw offsets of -10, 0 and +10
    * degrees around the player's facing, each launched at speed 0.35 from 0.1 below m_20188_.
    */
   private static boolean tryFireSoulFan(ServerLevel level, Player player, ItemStack stack) {
      long now = level.m_46467_();
      CompoundTag tag = stack.m_41784_();
      long next = tag.m_128454_("thedulling_stygian_next_soul");
      if (now < next) {
         return false;
      } else if (player instanceof ServerPlayer) {
         ServerPlayer sp = (ServerPlayer)player;
         int manaCost = getCurrentManaCost(player);
         // Mana is only checked and spent when the cost is above zero; when spendMana fails, no
         // bolts fire and the timer is left unchanged.
         if (manaCost > 0 && !ManaPlayerData.spendMana(sp, manaCost)) {
            return false;
         } else {
            // The timer lives in the stack's tag, so each scythe stack keeps its own 5-tick gate.
            tag.m_128356_("thedulling_stygian_next_soul", now + 5L);
            float[] yawOffsets = new float[]{-10.0F, 0.0F, 10.0F};

            for(float yawOff : yawOffsets) {
               TorturedSoulEntity bolt = new TorturedSoulEntity((EntityType)ThedullingModEntities.TORTURED_SOUL.get(), player, level);
               bolt.m_6034_(player.m_20185_(), player.m_20188_() - 0.1, player.m_20189_());
               bolt.m_37251_(player, player.m_146909_(), player.m_146908_() + yawOff, 0.0F, 0.35F, 0.0F);
               bolt.m_20225_(true);
               level.m_7967_(bolt);
            }

            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Tries the candidate at vertical offsets in the order 0, +0.25, +0.5, +0.75, +1.0, then -0.25
    * and -0.5, so raising is preferred over lowering; it returns the first spot that fits, or null
    * if none fit.
    */
   private static Vec3 adjustToClearance(Level level, Player owner, Vec3 base) {
      double[] offsets = new double[]{0.0, 0.25, 0.5, 0.75, 1.0, -0.25, -0.5};

      for(double dy : offsets) {
         Vec3 p = new Vec3(base.f_82479_, base.f_82480_ + dy, base.f_82481_);
         if (isTwoBlockClearBlocksOnly(level, owner, p)) {
            return p;
         }
      }

      return null;
   }

   /**
    * Builds a box of the player's width centred on pos, from 0.01 above pos up to full height,
    * then shrinks it by 0.05 on every side. Any entry returned by m_186434_ for that box marks the
    * spot blocked. The lift and the shrink keep the floor right under pos, and faces that only
    * touch, from counting as overlap.
    */
   private static boolean isTwoBlockClearBlocksOnly(Level level, Player owner, Vec3 pos) {
      double w = owner.m_20205_();
      double h = owner.m_20206_();
      AABB box = (new AABB(pos.f_82479_ - w / 2.0, pos.f_82480_ + 0.01, pos.f_82481_ - w / 2.0, pos.f_82479_ + w / 2.0, pos.f_82480_ + h, pos.f_82481_ + w / 2.0)).m_82406_(0.05);
      return !level.m_186434_(owner, box).iterator().hasNext();
   }

   /**
    * Returns evenly spaced points from just past from to exactly to. With dist 3.2 and step 0.5,
    * the ratio 6.4 goes through m_14107_ and a floor of 1 to give the count, and t = i/samples for
    * i from 1 to that count, so t is never 0. Points closer than 1.0E-6 give an empty list, and no
    * trail is drawn.
    */
   private static List<Vec3> samplePath(Vec3 from, Vec3 to, double step) {
      double dist = from.m_82554_(to);
      if (dist < 1.0E-6) {
         return Collections.emptyList();
      } else {
         int samples = Math.max(1, Mth.m_14107_(dist / step));
         List<Vec3> path = new ArrayList<>(samples);

         for(int i = 1; i <= samples; ++i) {
            double t = (double)i / (double)samples;
            path.add(from.m_165921_(to, t));
         }

         return path;
      }
   }

   private static void spawnSmokeTrail(ServerLevel level, Player owner, List<Vec3> path) {
      for(Vec3 p : path) {
         // Particles are raised by half the owner's height so the trail runs through the body
         // rather than along the feet.
         double y = p.f_82480_ + (double)owner.m_20206_() * 0.5;
         level.m_8767_(ParticleTypes.f_123762_, p.f_82479_, y, p.f_82481_, 4, 0.02, 0.02, 0.02, 0.01);
      }

   }

   public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
      super.m_7373_(itemstack, level, list, flag);
      list.add(Component.m_237113_("RMB to cast a trio of Tortured Souls that inflict Tenebrous Curse, multiplying damage taken by 1.5x for its duration. Shift+RMB to dash forward, slashing enemies in your path. The dash does not cost mana."));
   }

   static {
      // An ADDITION of 4.0 raises the cost read by getCurrentManaCost by 4 while the scythe is in
      // the main hand, and it sums with any other additive sources.
      MANA_COST_MODIFIER = new AttributeModifier(MANA_COST_MODIFIER_UUID, "Stygian Scythe mana cost", 4.0, AttributeModifier.Operation.ADDITION);
   }

   // A dash slash waiting to be applied along its path once the trigger tick is reached
   private static final class PendingSlash {
      /**
       * A dimension key and an owner UUID are stored instead of references, so the job is resolved
       * again at trigger time and dropped if either can no longer be found.
       */
      final ResourceKey<Level> dim;
      final UUID owner;
      final Vec3 start;
      final Vec3 end;
      /**
       * This is compared against the game time of the level named by dim.
       */
      final long triggerTick;
      /**
       * Shared by every scythe; the copy-on-write list accepts adds from use and removes from the
       * handler while the handler walks its own snapshot.
       */
      static final List<StygianScytheItem.PendingSlash> QUEUE = new CopyOnWriteArrayList<>();

      PendingSlash(ResourceKey<Level> dim, UUID owner, Vec3 start, Vec3 end, long triggerTick) {
         this.dim = dim;
         this.owner = owner;
         this.start = start;
         this.end = end;
         this.triggerTick = triggerTick;
      }

      static void enqueue(ResourceKey<Level> dim, UUID owner, Vec3 start, Vec3 end, long triggerTick) {
         QUEUE.add(new StygianScytheItem.PendingSlash(dim, owner, start, end, triggerTick));
      }
   }

   /**
    * Registered on the Forge bus, so onServerTick runs every server tick without any call from the
    * item.
    */
   @Mod.EventBusSubscriber(
      bus = Mod.EventBusSubscriber.Bus.FORGE
   )
   public static class SlashTickHandler {
      @SubscribeEvent
      public static void onServerTick(TickEvent.ServerTickEvent e) {
         // Only the END phase is handled, so each job is checked once per tick.
         if (e.phase == TickEvent.Phase.END) {
            if (!StygianScytheItem.PendingSlash.QUEUE.isEmpty()) {
               MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
               if (server != null) {
                  // Walks a snapshot so the removals below cannot disturb the loop; jobs whose
                  // tick has not arrived stay queued unchanged.
                  for(PendingSlash job : new ArrayList<>(StygianScytheItem.PendingSlash.QUEUE)) {
                     ServerLevel level = server.m_129880_(job.dim);
                     // A dimension the server cannot return drops the job.
                     if (level == null) {
                        StygianScytheItem.PendingSlash.QUEUE.remove(job);
                     } else {
                        long now = level.m_46467_();
                        if (now >= job.triggerTick) {
                           // The owner is looked up only in the job's own level, so a player who
                           // has left that level by the trigger tick loses the slash.
                           Entity ownerEntity = level.m_8791_(job.owner);
                           if (!(ownerEntity instanceof Player)) {
                              StygianScytheItem.PendingSlash.QUEUE.remove(job);
                           } else {
                              Player owner = (Player)ownerEntity;
                              performDelayedSlash(level, owner, job.start, job.end);
                              StygianScytheItem.PendingSlash.QUEUE.remove(job);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      /**
       * Walks from start to end in steps of about 0.5 and includes both ends, because i runs from
       * 0 to samples. At each point it hits every live LivingEntity other than the owner inside a
       * 4-block cube centred there. alreadyHit limits each entity to one application of the 7.5
       * damage, the 100-tick effect at amplifier 2, the sound and the particle per slash, even
       * though neighbouring cubes overlap heavily. A path under 0.75, such as a 0.55 fallback dash
       * with no vertical shift, teleports without slashing.
       */
      private static void performDelayedSlash(ServerLevel level, Player owner, Vec3 start, Vec3 end) {
         double dist = start.m_82554_(end);
         if (!(dist < 0.75)) {
            int samples = Math.max(1, Mth.m_14107_(dist / 0.5));
            Set<UUID> alreadyHit = new HashSet<>();
            RandomSource rng = owner.m_217043_();

            for(int i = 0; i <= samples; ++i) {
               double t = (double)i / (double)samples;
               Vec3 p = start.m_165921_(end, t);
               double y = p.f_82480_ + (double)owner.m_20206_() * 0.5;
               level.m_8767_(ParticleTypes.f_123766_, p.f_82479_, y, p.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
               AABB box = new AABB(p.f_82479_ - 2.0, p.f_82480_ - 2.0, p.f_82481_ - 2.0, p.f_82479_ + 2.0, p.f_82480_ + 2.0, p.f_82481_ + 2.0);

               for(LivingEntity target : level.m_6443_(LivingEntity.class, box, (e) -> {
                  return e.m_6084_() && e != owner;
               })) {
                  if (alreadyHit.add(target.m_20148_())) {
                     // The damage source is built per target from the owner.
                     DamageSource src = owner.m_269291_().m_269075_(owner);
                     target.m_6469_(src, 7.5F);
                     target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, true, true));
                     float pitch = 0.5F + rng.m_188501_() * 0.05F;
                     level.m_6263_((Player)null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0F, pitch);
                     level.m_8767_(ParticleTypes.f_123766_, target.m_20185_(), target.m_20186_() + (double)target.m_20206_() * 0.5, target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                  }
               }
            }

         }
      }
   }
}
