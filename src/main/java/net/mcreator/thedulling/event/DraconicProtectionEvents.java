/*
 * Applies effects that scale with how many armor pieces carry the DRACONIC_PROTECTION enchantment,
 * a count taken again on every event by countDraconicPieces. onLivingHurt shrinks damage from
 * sources in one damage-type tag, and hands any other living attacker to InfernoHandler.
 * onLivingTick works only in a ServerLevel, and does three things in order: it damps the m_20094_
 * value using a counter kept in the entity's persistent data, grants an effect while the entity
 * stands in either of two blocks, and sends particles behind a moving wearer. Nothing is shared
 * between entities beyond each entity's own persistent tag.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   modid = "thedulling",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class DraconicProtectionEvents {
   private static final int EQUIV_FIRE_PROT_LEVEL_PER_PIECE = 10;
   private static final int INFERNO_TICKS_PER_PIECE = 40;
   private static final int INFERNO_MAX_TICKS = 160;
   private static final int REGEN_TICKS_PER_PIECE = 60;
   private static final int REGEN_MAX_TICKS = 240;
   private static final int REGEN_AMPLIFIER = 1;
   private static final float FIRE_DAMAGE_REDUCTION_PER_LEVEL = 0.08F;
   private static final float FIRE_DAMAGE_REDUCTION_CAP = 0.8F;
   private static final float BURN_REDUCTION_PER_LEVEL = 0.15F;
   private static final int PARTICLE_EVERY_N_TICKS = 2;
   private static final double MOVE_EPS_SQR = 0.0025;
   private static final String NBT_LAST_FIRE_TICKS = "thedulling_draconic_last_fire_ticks";
   /**
    * Fixed list of the four armor slots, walked by both countDraconicPieces and spawnArmorFlames,
    * so the piece count is always in the range 0 to 4.
    */
   private static final EquipmentSlot[] ARMOR_SLOTS = new EquipmentSlot[]{
      EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
   };

   @SubscribeEvent
   public static void onLivingHurt(LivingHurtEvent event) {
      LivingEntity victim = event.getEntity();
      int pieces = countDraconicPieces(victim);
      if (pieces > 0) {
         // Only damage whose source is in DamageTypeTags.f_268745_ is reduced, while the attacker
         // branch below runs for every source.
         if (event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
            // Each piece counts as 10 virtual levels at 0.08 each, so a single piece already gives
            // 10 * 0.08 = 0.8 and reaches the 0.8 cap: 10 damage becomes 2 whether one or four
            // pieces are worn.
            int totalVirtualLevel = pieces * 10;
            float reduction = Math.min(0.8F, 0.08F * totalVirtualLevel);
            event.setAmount(event.getAmount() * (1.0F - reduction));
         }

         // m_7639_() may give null or a non-living entity; only a living one other than the victim
         // is handed on, so damage a wearer deals to itself never triggers InfernoHandler.
         Entity src = event.getSource().m_7639_();
         if (src instanceof LivingEntity attacker && attacker != victim) {
            // 40 ticks per piece, capped at 160: one piece gives 40, four give 160.
            int dur = Math.min(160, pieces * 40);
            InfernoHandler.applyInferno(attacker, dur);
         }
      }
   }

   @SubscribeEvent
   public static void onLivingTick(LivingEvent.LivingTickEvent event) {
      LivingEntity ent = event.getEntity();
      // The pattern match skips any level that is not a ServerLevel, so all of this runs only on
      // that side, and the particle call can use the ServerLevel method.
      if (ent.m_9236_() instanceof ServerLevel level) {
         int pieces = countDraconicPieces(ent);
         if (pieces <= 0) {
            return;
         }

         // Runs every tick ahead of the other checks, so the stored counter in persistent data
         // stays in step with the current value even on ticks where nothing else applies.
         dampenFireTicks(ent, pieces);
         // The block lookup runs only when f_19797_ is a multiple of 5, i.e. one tick in five.
         if (ent.f_19797_ % 5 == 0 && isStandingInFireBlock(level, ent)) {
            // 60 ticks per piece, capped at 240: one piece gives 60, three give 180, four give
            // 240.
            int dur = Math.min(240, pieces * 60);
            MobEffectInstance cur = ent.m_21124_(MobEffects.f_19605_);
            // The effect is reapplied only when there is none, when m_19564_() is below the 1
            // passed below, or when m_19557_() has dropped more than 10 under dur. This keeps a
            // fresh instance from being sent every fifth tick.
            if (cur == null || cur.m_19564_() < 1 || cur.m_19557_() < dur - 10) {
               ent.m_7292_(new MobEffectInstance(MobEffects.f_19605_, dur, 1, true, true, true));
            }
         }

         if (ent.f_19797_ % 2 == 0) {
            Vec3 v = ent.m_20184_();
            // Squared size of the two motion components that spawnArmorFlames places in the x and
            // z slots of a Vec3. The threshold 0.0025 means a horizontal speed above 0.05, tested
            // without a square root.
            double hs = v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_;
            if (hs > 0.0025) {
               spawnArmorFlames(level, ent, v);
            }
         }
      }
   }

   /**
    * Compares the current m_20094_() value with the one stored on the previous call, so only a
    * rise is cut and a value that is already falling is left alone. The reduction is 0.15 per
    * virtual level, which is 1.5 for one piece, so for any wearer it clamps to 1.0 and a rise goes
    * to 0: last 0 and now 100 gives floor(100 * 0) = 0, and 0 is stored. The tag is written on
    * every call, reduced or not.
    */
   private static void dampenFireTicks(LivingEntity ent, int pieces) {
      CompoundTag tag = ent.getPersistentData();
      int last = tag.m_128451_("thedulling_draconic_last_fire_ticks");
      int now = ent.m_20094_();
      if (now > last) {
         int totalVirtualLevel = pieces * 10;
         float burnReduction = 0.15F * totalVirtualLevel;
         if (burnReduction > 1.0F) {
            burnReduction = 1.0F;
         }

         int reduced = (int)Math.floor(now * (1.0F - burnReduction));
         if (reduced < 0) {
            reduced = 0;
         }

         ent.m_7311_(reduced);
         now = reduced;
      }

      tag.m_128405_("thedulling_draconic_last_fire_ticks", now);
   }

   /**
    * Only the single block at m_20183_() is checked; it counts when it is Blocks.f_50083_ or
    * Blocks.f_50084_.
    */
   private static boolean isStandingInFireBlock(ServerLevel level, LivingEntity ent) {
      BlockPos pos = ent.m_20183_();
      BlockState state = level.m_8055_(pos);
      return state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_);
   }

   /**
    * Counts slots whose non-empty stack has DRACONIC_PROTECTION above level 0. The level itself is
    * ignored, so a level-1 piece and a level-4 piece each count once.
    */
   private static int countDraconicPieces(LivingEntity ent) {
      int pieces = 0;

      for (EquipmentSlot slot : ARMOR_SLOTS) {
         ItemStack stack = ent.m_6844_(slot);
         if (!stack.m_41619_()) {
            int lvl = EnchantmentHelper.m_44843_((Enchantment)ThedullingModEnchantments.DRACONIC_PROTECTION.get(), stack);
            if (lvl > 0) {
               pieces++;
            }
         }
      }

      return pieces;
   }

   /**
    * Sends one burst per enchanted piece, each moved 0.35 blocks opposite the horizontal direction
    * of travel, at a height set by that piece's slot.
    */
   private static void spawnArmorFlames(ServerLevel level, LivingEntity ent, Vec3 motion) {
      Vec3 dir = new Vec3(motion.f_82479_, 0.0, motion.f_82481_);
      // When this flattened vector's m_82556_() is under 1.0E-6, normalizing it would be
      // unreliable, so the flattened m_20154_() vector is used instead.
      if (dir.m_82556_() < 1.0E-6) {
         Vec3 look = ent.m_20154_();
         dir = new Vec3(look.f_82479_, 0.0, look.f_82481_);
      }

      dir = dir.m_82541_();
      double backX = dir.f_82479_ * -0.35;
      double backZ = dir.f_82481_ * -0.35;

      for (EquipmentSlot slot : ARMOR_SLOTS) {
         ItemStack stack = ent.m_6844_(slot);
         if (!stack.m_41619_()) {
            int lvl = EnchantmentHelper.m_44843_((Enchantment)ThedullingModEnchantments.DRACONIC_PROTECTION.get(), stack);
            if (lvl > 0) {
               // Heights: the head burst sits 0.25 below m_20188_(). Chest and legs sit at 72% and
               // 45% of this height above m_20186_(), and feet 0.12 above it. The chest burst has
               // the widest spread and 3 particles; the others have 2.
               double h = ent.m_20206_();
               double y;
               double spreadXZ;
               double spreadY;
               int count;
               switch (slot) {
                  case HEAD:
                     y = ent.m_20188_() - 0.25;
                     spreadXZ = 0.12;
                     spreadY = 0.1;
                     count = 2;
                     break;
                  case CHEST:
                     y = ent.m_20186_() + h * 0.72;
                     spreadXZ = 0.2;
                     spreadY = 0.15;
                     count = 3;
                     break;
                  case LEGS:
                     y = ent.m_20186_() + h * 0.45;
                     spreadXZ = 0.18;
                     spreadY = 0.12;
                     count = 2;
                     break;
                  case FEET:
                     y = ent.m_20186_() + 0.12;
                     spreadXZ = 0.16;
                     spreadY = 0.08;
                     count = 2;
                     break;
                  default:
                     continue;
               }

               double x = ent.m_20185_() + backX;
               double z = ent.m_20189_() + backZ;
               // Count and spreads go straight to the ServerLevel particle call, with speed 0.01.
               level.m_8767_(ParticleTypes.f_123744_, x, y, z, count, spreadXZ, spreadY, spreadXZ, 0.01);
            }
         }
      }
   }
}
