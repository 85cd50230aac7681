/*
 * Implements a sword that stores up to two "imbues" in its item tag and spends them on hits. Each
 * slot is a group of act1_* or act2_* keys holding a kind, effect id, amplifier, hit count, colour
 * and age. Imbues are added in four ways: a held-use that drinks the off-hand potion, using the
 * item on two specific blocks, kills of three entity types, and hits, which spend one charge per
 * slot. All writes go through findMatchingSlot, pickSlotForNew, setSlot and setSlotKeepAge, so a
 * matching imbue stacks or is replaced in place, and a new one goes to an empty or the oldest
 * slot. Gameplay changes happen only on the server, and the tooltip reads the same tag keys on the
 * client.
 */
package net.mcreator.thedulling.item;

import java.util.List;
import java.util.Optional;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the mod event bus so that the static onLivingDeath handler receives
 * LivingDeathEvent for any entity.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public class ActinicSwordItem extends SwordItem {
   private static final int INSTANT_BASE_HITS = 10;
   /**
    * Registry ids compared in onLivingDeath: killing a guardian, an elder guardian or a
    * cursebringer adds an "effect" imbue of the matching effect.
    */
   private static final ResourceLocation EFFECT_MINING_FATIGUE = new ResourceLocation("minecraft", "mining_fatigue");
   private static final ResourceLocation EFFECT_HERETIC = new ResourceLocation("thedulling", "heretic");
   private static final ResourceLocation ENTITY_CURSEBRINGER = new ResourceLocation("thedulling", "cursebringer");
   private static final ResourceLocation ENTITY_GUARDIAN = new ResourceLocation("minecraft", "guardian");
   private static final ResourceLocation ENTITY_ELDER_GUARDIAN = new ResourceLocation("minecraft", "elder_guardian");

   /**
    * The anonymous Tier fixes the sword's numeric stats, and the 3 and -2.4F are the extra
    * constructor arguments passed to SwordItem.
    */
   public ActinicSwordItem() {
      super(new Tier() {
         public int m_6609_() {
            return 2929;
         }

         public float m_6624_() {
            return 4.0F;
         }

         public float m_6631_() {
            return 4.5F;
         }

         public int m_6604_() {
            return 0;
         }

         public int m_6601_() {
            return 2;
         }

         // Builds the tier's ingredient from a single RAW_ENTROPITE stack.
         public Ingredient m_6282_() {
            return Ingredient.m_43927_(new ItemStack[]{new ItemStack((ItemLike)ThedullingModItems.RAW_ENTROPITE.get())});
         }
      }, 3, -2.4F, new Item.Properties().m_41486_());
   }

   /**
    * The use animation is DRINK, because holding use is how the off-hand potion gets drunk into
    * the sword.
    */
   public UseAnim m_6164_(ItemStack stack) {
      return UseAnim.DRINK;
   }

   /**
    * Length of the held use; m_5929_ counts remainingUseDuration down against this value and
    * imbues when it reaches 1.
    */
   public int m_8105_(ItemStack stack) {
      return 32;
   }

   /**
    * Starts the potion-drinking use only when the sword is in the main hand, m_6144_ is true for
    * the player and the off hand holds a PotionItem. Every other case either returns a pass result
    * or falls through to the normal sword behaviour.
    */
   public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
      ItemStack sword = player.m_21120_(hand);
      // The off-hand sword is ignored, so the imbue path always reads the potion from the off hand
      // and writes to the main-hand sword.
      if (hand != InteractionHand.MAIN_HAND) {
         return InteractionResultHolder.m_19098_(sword);
      } else if (!player.m_6144_()) {
         return InteractionResultHolder.m_19098_(sword);
      } else {
         ItemStack off = player.m_21206_();
         // m_6672_ begins the held use that drives m_5929_ each tick. Nothing is consumed yet, so
         // releasing early costs nothing.
         if (off.m_41720_() instanceof PotionItem) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(sword);
         }
         return super.m_7203_(level, player, hand);
      }
   }

   /**
    * Runs on the server for every tick of the held use, but does all of its work on one tick only.
    * It re-checks the off hand because the item there can change during the use.
    */
   public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
      if (!level.f_46443_) {
         // Imbue once the drinking animation reaches its last tick
         if (user instanceof Player player && remainingUseDuration == 1) {
            ItemStack off = player.m_21206_();
            if (!(off.m_41720_() instanceof PotionItem)) {
               return;
            }

            // An empty effect list sends a red message and ends the use without consuming the
            // potion.
            List<MobEffectInstance> effects = PotionUtils.m_43547_(off);
            if (effects.isEmpty()) {
               player.m_5661_(Component.m_237113_("That potion has no effects.").m_130940_(ChatFormatting.RED), true);
               return;
            }

            MobEffectInstance inst = null;

            // Takes the first effect for which m_8093_ is true, the same test the messages below
            // use for "instant". Only harm and heal are handled here, and any other instant effect
            // falls through to the duration-based path.
            for (MobEffectInstance mei : effects) {
               if (mei.m_19544_().m_8093_()) {
                  inst = mei;
                  break;
               }
            }

            // The potion's colour is stored with the slot and later used as the tooltip tint.
            int color = PotionUtils.m_43575_(off);
            if (inst != null) {
               MobEffect eff = inst.m_19544_();
               // The stored level is the amplifier plus one. For example, a level II harm potion
               // (amplifier 1) stores 2 and later deals 2 damage per hit.
               int levelVal = inst.m_19564_() + 1;
               // Both "instant_damage" and "harm" ids are accepted, and the same pair check is
               // made for heal below. Each brew adds 10 hits, capped at 100 in
               // addHitsOrStackInstant.
               if (isEffect(eff, "minecraft", "instant_damage") || isEffect(eff, "minecraft", "harm")) {
                  addOrStackInstant(stack, "iharm", levelVal, 10, color);
                  consumePotion(player, off);
                  player.m_5661_(Component.m_237113_("Sword imbued: Instant Damage +" + levelVal + " (+10 hits)").m_130940_(ChatFormatting.GRAY), true);
                  return;
               }

               if (isEffect(eff, "minecraft", "instant_health") || isEffect(eff, "minecraft", "heal")) {
                  addOrStackInstant(stack, "iheal", levelVal, 10, color);
                  consumePotion(player, off);
                  player.m_5661_(Component.m_237113_("Sword imbued: Instant Health (heals +" + levelVal + ", +10 hits)").m_130940_(ChatFormatting.GRAY), true);
                  return;
               }
            }

            // Picks the non-instant effect with the longest duration. On equal durations the
            // earlier effect wins, because the test uses a strict greater-than.
            MobEffectInstance chosen = null;

            for (MobEffectInstance mei : effects) {
               if (!mei.m_19544_().m_8093_() && (chosen == null || mei.m_19557_() > chosen.m_19557_())) {
                  chosen = mei;
               }
            }

            // Reached when every effect is instant and none is harm or heal. The potion is kept.
            if (chosen == null) {
               player.m_5661_(Component.m_237113_("Instant-only potions are not supported (except Heal/Harm).").m_130940_(ChatFormatting.RED), true);
               return;
            }
            // Hits are one per 5 whole seconds of duration, and at least 1. For example, 3600
            // ticks gives 180 s, which gives 36 hits; 60 ticks gives 3 s, which gives 0 and is
            // raised to 1.
            int durationTicks = chosen.m_19557_();
            int totalSeconds = durationTicks / 20;
            int hits = Math.max(1, totalSeconds / 5);
            // Potion imbues replace the hit count of a matching slot instead of adding to it,
            // unlike the effect, fire and instant kinds.
            setOrReplacePotion(stack, chosen.m_19544_(), chosen.m_19564_(), hits, color);
            consumePotion(player, off);
            player.m_5661_(
               Component.m_237113_("Sword imbued with " + getEffectName(chosen.m_19544_(), chosen.m_19564_()) + " (" + hits + " hits)").m_130940_(ChatFormatting.GRAY),
               true
            );
         }
      }
   }

   /**
    * Takes one potion from the stack and returns an empty bottle.
    */
   private static void consumePotion(Player player, ItemStack potionStack) {
      potionStack.m_41774_(1);
      ItemStack bottle = new ItemStack(Items.f_42590_);
      // When the last potion is used, the bottle goes straight into the off hand. Otherwise it is
      // offered to the inventory and, if m_36356_ returns false, passed to m_36176_.
      if (potionStack.m_41619_()) {
         player.m_21008_(InteractionHand.OFF_HAND, bottle);
      } else if (!player.m_36356_(bottle)) {
         player.m_36176_(bottle, false);
      }
   }

   /**
    * True only when the effect is registered under exactly this namespace and path. An
    * unregistered effect gives a null key and returns false.
    */
   private static boolean isEffect(MobEffect eff, String ns, String path) {
      ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(eff);
      return key != null && key.m_135827_().equals(ns) && key.m_135815_().equals(path);
   }

   /**
    * Shows the amplifier as a level only when it is above zero. For example, amplifier 0 gives the
    * bare name and amplifier 1 gives the name followed by "2".
    */
   private static String getEffectName(MobEffect effect, int amp) {
      String base = Component.m_237115_(effect.m_19481_()).getString();
      return amp > 0 ? base + " " + (amp + 1) : base;
   }

   /**
    * Uses the sword on either block f_50083_ or f_50084_, while m_6144_ is true, to remove that
    * block and add one "fire" hit. Any other target returns PASS.
    */
   public InteractionResult m_6225_(UseOnContext ctx) {
      Level level = ctx.m_43725_();
      // The client reports success only for a siphon the server would accept, without doing
      // anything. The server does the real work.
      if (level.f_46443_) {
         Player clientPlayer = ctx.m_43723_();
         BlockState clientState = level.m_8055_(ctx.m_8083_());
         return clientPlayer != null && clientPlayer.m_6144_() && (clientState.m_60713_(Blocks.f_50083_) || clientState.m_60713_(Blocks.f_50084_))
            ? InteractionResult.SUCCESS
            : InteractionResult.PASS;
      } else {
         // The server repeats every check from the client branch, so a client that predicted
         // SUCCESS cannot add a hit by itself.
         Player player = ctx.m_43723_();
         if (player != null && player.m_6144_()) {
            ItemStack sword = ctx.m_43722_();
            BlockPos pos = ctx.m_8083_();
            BlockState state = level.m_8055_(pos);
            if (!state.m_60713_(Blocks.f_50083_) && !state.m_60713_(Blocks.f_50084_)) {
               return InteractionResult.PASS;
            } else {
               // The block is removed before the charge is added, and each use adds exactly one
               // fire hit.
               level.m_46961_(pos, false);
               addOrStackFire(sword, 1);
               player.m_5661_(Component.m_237113_("Siphoned fire: +1 flaming hit").m_130940_(ChatFormatting.GOLD), true);
               return InteractionResult.SUCCESS;
            }
         } else {
            return InteractionResult.PASS;
         }
      }
   }

   /**
    * Applies slot 1 and then slot 2 on every hit on the server, so both imbues can fire on the
    * same hit. Afterwards it defers to SwordItem for its normal on-hit handling.
    */
   public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
      if (!target.m_9236_().f_46443_) {
         applySlotOnHit(stack, target, attacker, 1);
         applySlotOnHit(stack, target, attacker, 2);
      }

      return super.m_7579_(stack, target, attacker);
   }

   /**
    * Spends one charge of a single slot on the target. A slot whose kind is empty or whose hits
    * are zero or fewer does nothing.
    */
   private static void applySlotOnHit(ItemStack stack, LivingEntity target, LivingEntity attacker, int slot) {
      String kind = getKind(stack, slot);
      int hits = getHits(stack, slot);
      if (kind != null && !kind.isEmpty() && hits > 0) {
         switch (kind) {
            case "effect":
            case "potion":
               // Effect and potion imbues give a 100-tick instance at the stored amplifier. A
               // charge is spent only if the stored id still resolves to a registered effect, so
               // an unknown id keeps its hits.
               getEffect(stack, slot).ifPresent(effect -> {
                  int amp = getAmp(stack, slot);
                  target.m_7292_(new MobEffectInstance(effect, 100, amp, false, true, true));
                  decrementHit(stack, slot, false);
               });
               break;
            case "iharm": {
               // The amplifier field holds the level (amplifier plus one), and it is read as at
               // least 1. The damage source is a player attack when the attacker is a player and a
               // mob attack otherwise.
               int levelVal = Math.max(1, getAmp(stack, slot));
               DamageSource src = attacker instanceof Player pl ? target.m_269291_().m_269075_(pl) : target.m_269291_().m_269333_(attacker);
               // f_19802_ is set to 0 just before the extra damage call, which runs during the
               // sword's own hit.
               target.f_19802_ = 0;
               target.m_6469_(src, levelVal);
               decrementHit(stack, slot, true);
               break;
            }
            case "iheal": {
               int levelVal = Math.max(1, getAmp(stack, slot));
               // The "iheal" imbue heals the struck target, not the attacker, by the stored level.
               target.m_5634_(levelVal);
               decrementHit(stack, slot, true);
               break;
            }
            // Sets the target on fire through m_20254_(5) and spends one charge. Any other kind
            // falls out of the switch without spending anything.
            case "fire":
               target.m_20254_(5);
               decrementHit(stack, slot, false);
         }
      }
   }

   /**
    * Adds an "effect" imbue at amplifier 0 when a player kills one of three entity types while
    * holding this sword in the main hand. Guardian kills add 1 hit and elder guardian kills add
    * 10, both of mining fatigue, and cursebringer kills add 5 hits of heretic.
    */
   @SubscribeEvent
   public static void onLivingDeath(LivingDeathEvent e) {
      // Only the entity that m_7639_ returns on the damage source counts. The sword must be in the
      // main hand at the moment of death, whatever weapon dealt the final hit.
      if (e.getSource().m_7639_() instanceof Player p) {
         ItemStack main = p.m_21205_();
         if (main.m_41720_() instanceof ActinicSwordItem) {
            LivingEntity ent = e.getEntity();
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(ent.m_6095_());
            if (key != null) {
               if (key.equals(ENTITY_GUARDIAN)) {
                  MobEffect eff = (MobEffect)ForgeRegistries.MOB_EFFECTS.getValue(EFFECT_MINING_FATIGUE);
                  if (eff != null) {
                     // The effect's own m_19484_ value is stored as the slot colour. If the effect
                     // is not registered, the kill adds nothing.
                     addOrStackEffect(main, eff, 0, 1, eff.m_19484_());
                  }
               } else if (key.equals(ENTITY_ELDER_GUARDIAN)) {
                  MobEffect eff = (MobEffect)ForgeRegistries.MOB_EFFECTS.getValue(EFFECT_MINING_FATIGUE);
                  if (eff != null) {
                     addOrStackEffect(main, eff, 0, 10, eff.m_19484_());
                  }
               } else if (key.equals(ENTITY_CURSEBRINGER)) {
                  MobEffect eff = (MobEffect)ForgeRegistries.MOB_EFFECTS.getValue(EFFECT_HERETIC);
                  if (eff != null) {
                     addOrStackEffect(main, eff, 0, 5, eff.m_19484_());
                  }
               }
            }
         }
      }
   }

   /**
    * Stores a counter in the tag that goes up by one for each setSlot call. It gives every newly
    * written slot a larger age than any slot written before it.
    */
   private static int nextAge(ItemStack stack) {
      CompoundTag tag = stack.m_41784_();
      int c = tag.m_128451_("act_counter") + 1;
      tag.m_128405_("act_counter", c);
      return c;
   }

   /**
    * A slot counts as empty when it has no kind or zero or fewer hits. This covers slots that were
    * never written as well as slots that were cleared.
    */
   private static boolean isSlotEmpty(ItemStack stack, int slot) {
      String k = getKind(stack, slot);
      int h = getHits(stack, slot);
      return k == null || k.isEmpty() || h <= 0;
   }

   /**
    * Slot 1 is tried first, then slot 2. When both are full, the slot with the smaller age,
    * meaning the one written earlier, is overwritten, and equal ages pick slot 1.
    */
   private static int pickSlotForNew(ItemStack stack) {
      if (isSlotEmpty(stack, 1)) {
         return 1;
      } else if (isSlotEmpty(stack, 2)) {
         return 2;
      } else {
         int a1 = getAge(stack, 1);
         int a2 = getAge(stack, 2);
         return a1 <= a2 ? 1 : 2;
      }
   }

   /**
    * Removes all six keys of one slot. Any slot number other than 1 is treated as slot 2.
    */
   private static void clearSlot(ItemStack stack, int slot) {
      CompoundTag tag = stack.m_41784_();
      if (slot == 1) {
         tag.m_128473_("act1_kind");
         tag.m_128473_("act1_effect");
         tag.m_128473_("act1_amp");
         tag.m_128473_("act1_hits");
         tag.m_128473_("act1_color");
         tag.m_128473_("act1_age");
      } else {
         tag.m_128473_("act2_kind");
         tag.m_128473_("act2_effect");
         tag.m_128473_("act2_amp");
         tag.m_128473_("act2_hits");
         tag.m_128473_("act2_color");
         tag.m_128473_("act2_age");
      }
   }

   /**
    * Writes all six keys of a slot and gives it a new age from nextAge. Replacing a slot with this
    * method makes it the newest one.
    */
   private static void setSlot(ItemStack stack, int slot, String kind, String effectId, int amp, int hits, int color) {
      CompoundTag tag = stack.m_41784_();
      int age = nextAge(stack);
      if (slot == 1) {
         tag.m_128359_("act1_kind", kind);
         tag.m_128359_("act1_effect", effectId != null ? effectId : "");
         tag.m_128405_("act1_amp", amp);
         tag.m_128405_("act1_hits", hits);
         tag.m_128405_("act1_color", color);
         tag.m_128405_("act1_age", age);
      } else {
         tag.m_128359_("act2_kind", kind);
         tag.m_128359_("act2_effect", effectId != null ? effectId : "");
         tag.m_128405_("act2_amp", amp);
         tag.m_128405_("act2_hits", hits);
         tag.m_128405_("act2_color", color);
         tag.m_128405_("act2_age", age);
      }
   }

   /**
    * The getters read the raw tag values for one slot, and any slot number other than 1 reads slot
    * 2.
    */
   private static String getKind(ItemStack stack, int slot) {
      CompoundTag tag = stack.m_41784_();
      return slot == 1 ? tag.m_128461_("act1_kind") : tag.m_128461_("act2_kind");
   }

   private static String getEffectId(ItemStack stack, int slot) {
      CompoundTag tag = stack.m_41784_();
      return slot == 1 ? tag.m_128461_("act1_effect") : tag.m_128461_("act2_effect");
   }

   private static int getAmp(ItemStack stack, int slot) {
      CompoundTag tag = stack.m_41784_();
      return slot == 1 ? tag.m_128451_("act1_amp") : tag.m_128451_("act2_amp");
   }

   private static int getHits(ItemStack stack, int slot) {
      CompoundTag tag = stack.m_41784_();
      return slot == 1 ? tag.m_128451_("act1_hits") : tag.m_128451_("act2_hits");
   }

   private static int getColor(ItemStack stack, int slot) {
      CompoundTag tag = stack.m_41784_();
      return slot == 1 ? tag.m_128451_("act1_color") : tag.m_128451_("act2_color");
   }

   private static int getAge(ItemStack stack, int slot) {
      CompoundTag tag = stack.m_41784_();
      return slot == 1 ? tag.m_128451_("act1_age") : tag.m_128451_("act2_age");
   }

   /**
    * Resolves the stored effect id back to a registered effect. The result is empty for a blank
    * id, and empty when the registry has no effect under that id.
    */
   private static Optional<MobEffect> getEffect(ItemStack stack, int slot) {
      String id = getEffectId(stack, slot);
      return id != null && !id.isEmpty()
         ? Optional.ofNullable((MobEffect)ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id)))
         : Optional.empty();
   }

   /**
    * A slot counts as matching only if its kind is "potion" with the same effect id, so an
    * "effect" imbue of the same effect takes a separate slot. A match is overwritten with a new
    * age, and with no match an empty or the oldest slot is used.
    */
   private static void setOrReplacePotion(ItemStack sword, MobEffect effect, int amplifier, int hits, int colorRGB) {
      String newId = Optional.ofNullable(ForgeRegistries.MOB_EFFECTS.getKey(effect)).map(ResourceLocation::toString).orElse("");
      int match = findMatchingSlot(sword, "potion", newId);
      int slot = match != 0 ? match : pickSlotForNew(sword);
      setSlot(sword, slot, "potion", newId, amplifier, hits, colorRGB);
   }

   /**
    * Adds hits to a slot whose kind is "effect" with the same id and keeps that slot's age. The
    * stored amplifier and colour are replaced by the new values. With no match, a new slot is
    * written with addHits.
    */
   private static void addOrStackEffect(ItemStack sword, MobEffect effect, int amplifier, int addHits, int colorRGB) {
      String newId = Optional.ofNullable(ForgeRegistries.MOB_EFFECTS.getKey(effect)).map(ResourceLocation::toString).orElse("");
      int match = findMatchingSlot(sword, "effect", newId);
      if (match != 0) {
         int newTotal = Math.min(Integer.MAX_VALUE, getHits(sword, match) + addHits);
         setSlotKeepAge(sword, match, "effect", newId, amplifier, newTotal, colorRGB);
      } else {
         int slot = pickSlotForNew(sword);
         setSlot(sword, slot, "effect", newId, amplifier, addHits, colorRGB);
      }
   }

   /**
    * Fire imbues have no effect id and amplifier 0, and they always get the same fixed colour.
    * Repeated fire uses add up in one slot and keep that slot's original age.
    */
   private static void addOrStackFire(ItemStack sword, int addHits) {
      int match = findMatchingSlot(sword, "fire", "");
      if (match != 0) {
         int newTotal = Math.min(Integer.MAX_VALUE, getHits(sword, match) + addHits);
         setSlotKeepAge(sword, match, "fire", "", 0, newTotal, 16755200);
      } else {
         int slot = pickSlotForNew(sword);
         setSlot(sword, slot, "fire", "", 0, addHits, 16755200);
      }
   }

   /**
    * Only the "iharm" and "iheal" kinds are accepted, and any other kind is ignored. The hit count
    * is clamped to 0–100, so for example 95 existing hits plus 10 gives 100.
    */
   private static void addOrStackInstant(ItemStack sword, String kind, int level, int addHits, int colorRGB) {
      if ("iharm".equals(kind) || "iheal".equals(kind)) {
         int match = findMatchingSlot(sword, kind, "");
         if (match != 0) {
            int newHits = Mth.m_14045_(getHits(sword, match) + addHits, 0, 100);
            // Stacking replaces the stored level with the new potion's level, even if the new
            // level is lower.
            setSlotKeepAge(sword, match, kind, "", level, newHits, colorRGB);
         } else {
            int slot = pickSlotForNew(sword);
            setSlot(sword, slot, kind, "", level, Mth.m_14045_(addHits, 0, 100), colorRGB);
         }
      }
   }

   /**
    * Returns the first non-empty slot, checking 1 before 2, whose kind matches and, for kinds that
    * use an effect id, whose id also matches. It returns 0 when no slot matches, and callers use 0
    * as the "no slot" value.
    */
   private static int findMatchingSlot(ItemStack stack, String kind, String effectId) {
      if (!isSlotEmpty(stack, 1) && kind.equals(getKind(stack, 1))) {
         if (!usesEffectId(kind)) {
            return 1;
         }

         if (effectId.equals(getEffectId(stack, 1))) {
            return 1;
         }
      }

      if (!isSlotEmpty(stack, 2) && kind.equals(getKind(stack, 2))) {
         if (!usesEffectId(kind)) {
            return 2;
         }

         if (effectId.equals(getEffectId(stack, 2))) {
            return 2;
         }
      }

      return 0;
   }

   private static boolean usesEffectId(String kind) {
      return "potion".equals(kind) || "effect".equals(kind);
   }

   /**
    * Same writes as setSlot, but the slot keeps its previous age. A slot that keeps getting
    * stacked can therefore still be the oldest and be replaced by the next new imbue.
    */
   private static void setSlotKeepAge(ItemStack stack, int slot, String kind, String effectId, int amp, int hits, int color) {
      CompoundTag tag = stack.m_41784_();
      int age = getAge(stack, slot);
      if (slot == 1) {
         tag.m_128359_("act1_kind", kind);
         tag.m_128359_("act1_effect", effectId != null ? effectId : "");
         tag.m_128405_("act1_amp", amp);
         tag.m_128405_("act1_hits", hits);
         tag.m_128405_("act1_color", color);
         tag.m_128405_("act1_age", age);
      } else {
         tag.m_128359_("act2_kind", kind);
         tag.m_128359_("act2_effect", effectId != null ? effectId : "");
         tag.m_128405_("act2_amp", amp);
         tag.m_128405_("act2_hits", hits);
         tag.m_128405_("act2_color", color);
         tag.m_128405_("act2_age", age);
      }
   }

   /**
    * Takes one hit off a slot and clamps the result to zero or more, and to at most 100 for
    * instant kinds. When the count reaches 0 the whole slot is cleared, so it reads as empty and
    * can be reused.
    */
   private static void decrementHit(ItemStack stack, int slot, boolean capInstant) {
      CompoundTag tag = stack.m_41784_();
      int cap = capInstant ? 100 : Integer.MAX_VALUE;
      int cur = getHits(stack, slot);
      int h = Mth.m_14045_(cur - 1, 0, cap);
      if (slot == 1) {
         tag.m_128405_("act1_hits", h);
      } else {
         tag.m_128405_("act2_hits", h);
      }

      if (h == 0) {
         clearSlot(stack, slot);
      }
   }

   @Override
   @OnlyIn(Dist.CLIENT)
   public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
      super.m_7373_(stack, level, tooltip, flag);
      boolean e1 = !isSlotEmpty(stack, 1);
      boolean e2 = !isSlotEmpty(stack, 2);
      if (!e1 && !e2) {
         tooltip.add(Component.m_237113_("Not imbued").m_130940_(ChatFormatting.DARK_GRAY));
         tooltip.add(Component.m_237113_("Shift+Right-click a potion to imbue (stores up to 2 effects)").m_130940_(ChatFormatting.GRAY));
         tooltip.add(Component.m_237113_("Shift+Right-click fire to siphon flames (+1 hit)").m_130940_(ChatFormatting.GRAY));
         tooltip.add(Component.m_237113_("New unique imbues replace the oldest slot").m_130940_(ChatFormatting.DARK_GRAY));
      } else {
         tooltip.add(Component.m_237113_("Imbues (max 2):").m_130940_(ChatFormatting.GRAY));
         if (e1) {
            appendSlotTooltip(stack, tooltip, 1);
         } else {
            tooltip.add(Component.m_237113_("• [Empty]").m_130940_(ChatFormatting.DARK_GRAY));
         }

         if (e2) {
            appendSlotTooltip(stack, tooltip, 2);
         } else {
            tooltip.add(Component.m_237113_("• [Empty]").m_130940_(ChatFormatting.DARK_GRAY));
         }

         tooltip.add(Component.m_237113_("New unique imbues replace the oldest slot").m_130940_(ChatFormatting.DARK_GRAY));
      }
   }

   /**
    * Called only for non-empty slots, so kind is never null in the switch. An unknown kind or
    * unresolved effect still shows its hit count.
    */
   @OnlyIn(Dist.CLIENT)
   private static void appendSlotTooltip(ItemStack stack, List<Component> tooltip, int slot) {
      String kind = getKind(stack, slot);
      int hits = getHits(stack, slot);
      int color = getColor(stack, slot);
      switch (kind) {
         case "effect":
         case "potion": {
            Optional<MobEffect> effOpt = getEffect(stack, slot);
            if (effOpt.isPresent()) {
               MobEffect eff = effOpt.get();
               int amp = getAmp(stack, slot);
               String name = getEffectName(eff, amp);
               // A stored colour of 0 falls back to a default tint, which is the effect's own
               // m_19484_ value for effect and potion kinds and a fixed value for each other kind.
               int tint = color != 0 ? color : eff.m_19484_();
               tooltip.add(Component.m_237113_("• " + name).m_130938_(s -> s.m_178520_(tint)));
               tooltip.add(Component.m_237113_("  Hits: " + hits).m_130940_(ChatFormatting.GRAY));
            } else {
               tooltip.add(Component.m_237113_("• (unknown effect)").m_130940_(ChatFormatting.RED));
               tooltip.add(Component.m_237113_("  Hits: " + hits).m_130940_(ChatFormatting.GRAY));
            }
            break;
         }
         case "iharm": {
            int lvl = Math.max(1, getAmp(stack, slot));
            int tint = color != 0 ? color : 11141188;
            tooltip.add(Component.m_237113_("• Instant Damage (+" + lvl + " dmg)").m_130938_(s -> s.m_178520_(tint)));
            tooltip.add(Component.m_237113_("  Hits: " + hits + " / 100").m_130940_(ChatFormatting.GRAY));
            break;
         }
         case "iheal": {
            int lvl = Math.max(1, getAmp(stack, slot));
            int tint = color != 0 ? color : 4500223;
            tooltip.add(Component.m_237113_("• Instant Health (heals +" + lvl + ")").m_130938_(s -> s.m_178520_(tint)));
            tooltip.add(Component.m_237113_("  Hits: " + hits + " / 100").m_130940_(ChatFormatting.GRAY));
            break;
         }
         case "fire": {
            int tint = color != 0 ? color : 16755200;
            tooltip.add(Component.m_237113_("• Flames").m_130938_(s -> s.m_178520_(tint)));
            tooltip.add(Component.m_237113_("  Hits: " + hits).m_130940_(ChatFormatting.GOLD));
            break;
         }
         default:
            tooltip.add(Component.m_237113_("• (unknown imbue)").m_130940_(ChatFormatting.RED));
            tooltip.add(Component.m_237113_("  Hits: " + hits).m_130940_(ChatFormatting.GRAY));
      }
   }
}
