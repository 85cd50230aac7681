/*
 * Turns a sword into a store of alchemy charges. Sneak-using it in the main hand while a potion is
 * in the off hand drinks that potion into the sword. Sneak-using it on fire or soul fire siphons
 * flames. A kill credited to a player holding it in the main hand can also grant an effect charge
 * for three specific mobs. Every source writes the same five tag keys (kind, effect id, amplifier,
 * hit count, colour), and each server-side hit reads the kind, applies its action, spends one hit
 * and wipes all keys at zero; the tooltip reads the same keys.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.Ingredient;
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
 * Registers the static onLivingDeath handler on the Forge event bus for the thedulling mod id;
 * without it the kill auto-imbue never runs.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public class AlchemicalSwordItem extends SwordItem {

    /* ================= NBT ================= */
    private static final String NBT_IMBUE_KIND = "alch_kind";   // one of the KIND_* values
    /**
     * Registry id string of the stored effect; fire and instant kinds store an empty id, which
     * getEffect reports as absent.
     */
    private static final String NBT_EFFECT_ID = "alch_effect";
    private static final String NBT_AMPLIFIER = "alch_amp";
    /**
     * Remaining charges; at zero or below, hits do nothing extra and the tooltip shows Not imbued.
     */
    private static final String NBT_HITS = "alch_hits";
    /**
     * Packed RGB used only to tint the tooltip line; zero makes each kind fall back to its own
     * default colour.
     */
    private static final String NBT_COLOR = "alch_color";

    /**
     * Use length for the drink animation; the capture in onUseTick fires when one tick of it
     * remains.
     */
    private static final int DRINK_USE_TICKS = 32;
    /**
     * On-hit effects last 100 ticks, five seconds at the 20 ticks per second below.
     */
    private static final int ON_HIT_EFFECT_TICKS = 20 * 5;
    private static final int TICKS_PER_SECOND = 20;

    /* ================= KINDS ================= */
    private static final String KIND_POTION = "potion";
    private static final String KIND_FIRE = "fire";
    private static final String KIND_EFFECT = "effect"; // non-potion source (Guardian things, etc.)
    private static final String KIND_IHARM = "iharm";
    private static final String KIND_IHEAL = "iheal";
    /**
     * Hit ceiling for the two instant kinds only; other kinds have no cap of their own.
     */
    private static final int INSTANT_STACK_CAP = 100;
    /**
     * Hits added per instant potion drunk, so ten potions of the same instant kind reach the cap.
     */
    private static final int INSTANT_BASE_HITS = 10;

    // Effect/Entity IDs for auto-imbue
    private static final ResourceLocation EFFECT_MINING_FATIGUE = new ResourceLocation("minecraft", "mining_fatigue");
    private static final ResourceLocation EFFECT_HERETIC = new ResourceLocation("thedulling", "heretic");
    private static final ResourceLocation ENTITY_CURSEBRINGER = new ResourceLocation("thedulling", "cursebringer");
    private static final ResourceLocation ENTITY_GUARDIAN = new ResourceLocation("minecraft", "guardian");
    private static final ResourceLocation ENTITY_ELDER_GUARDIAN = new ResourceLocation("minecraft", "elder_guardian");

    public AlchemicalSwordItem() {
        // Tier built per instance; its repair ingredient is the radiant alloy item.
        super(new Tier() {
            public int m_6609_() {return 1929;}
            public float m_6624_() {return 4f;}
            public float m_6631_() {return 3.5f;}
            public int m_6604_() {return 0;}
            public int m_6601_() {return 19;}
            public Ingredient m_6282_() {return Ingredient.m_43927_(new ItemStack(ThedullingModItems.RADIANT_ALLOY.get()));}
        }, 3, -2.4f, new Properties());
    }

    /* ================= NBT HELPERS ================= */

    private static void setImbuePotion(ItemStack sword, MobEffect effect, int amplifier, int hits, int colorRGB) {
        // Always overwrites all five keys, so a new potion replaces any earlier charge of any
        // kind, with no stacking.
        CompoundTag tag = sword.m_41784_();
        tag.m_128359_(NBT_IMBUE_KIND, KIND_POTION);
        ResourceLocation effId = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        // An unregistered effect stores an empty id; getEffect then finds nothing, so hits neither
        // apply an effect nor spend the charge.
        tag.m_128359_(NBT_EFFECT_ID, effId != null ? effId.toString() : "");
        tag.m_128405_(NBT_AMPLIFIER, amplifier);
        tag.m_128405_(NBT_HITS, hits);
        tag.m_128405_(NBT_COLOR, colorRGB);
    }

    // KIND_EFFECT setter (used by Guardian / Elder Guardian / Cursebringer auto-imbue)
    private static void setImbueEffect(ItemStack sword, MobEffect effect, int amplifier, int addHits, int colorRGB, boolean stack) {
        CompoundTag tag = sword.m_41784_();
        String newId = Optional.ofNullable(ForgeRegistries.MOB_EFFECTS.getKey(effect)).map(ResourceLocation::toString).orElse("");

        // Stacking needs stack true and an existing effect-kind charge with the same id; e.g. two
        // Guardian kills give 1 + 1 = 2 hits, while a Cursebringer kill in between resets to 5.
        if (stack && KIND_EFFECT.equals(tag.m_128461_(NBT_IMBUE_KIND))) {
            String curId = tag.m_128461_(NBT_EFFECT_ID);
            if (curId.equals(newId)) {
                // Same effect -> add hits, cap int
                tag.m_128405_(NBT_HITS, Math.min(Integer.MAX_VALUE, tag.m_128451_(NBT_HITS) + addHits));
                return;
            }
        }

        // Otherwise set/replace
        tag.m_128359_(NBT_IMBUE_KIND, KIND_EFFECT);
        tag.m_128359_(NBT_EFFECT_ID, newId);
        tag.m_128405_(NBT_AMPLIFIER, amplifier);
        tag.m_128405_(NBT_HITS, addHits);
        tag.m_128405_(NBT_COLOR, colorRGB);
    }


    /**
     * Siphoning into a sword that already holds fire adds hits, e.g. three siphons give 3 hits;
     * any other kind is discarded for a fresh fire charge.
     */
    private static void addImbueFire(ItemStack sword, int addHits) {
        CompoundTag tag = sword.m_41784_();
        if (KIND_FIRE.equals(tag.m_128461_(NBT_IMBUE_KIND))) {
            tag.m_128405_(NBT_HITS, Math.min(Integer.MAX_VALUE, tag.m_128451_(NBT_HITS) + addHits));
        } else {
            tag.m_128359_(NBT_IMBUE_KIND, KIND_FIRE);
            tag.m_128359_(NBT_EFFECT_ID, ""); // no effect for fire
            tag.m_128405_(NBT_AMPLIFIER, 0);
            tag.m_128405_(NBT_HITS, addHits);
            tag.m_128405_(NBT_COLOR, 0xFFAA00); // orange
        }
    }

    private static void addImbueInstant(ItemStack sword, String kind, int level, int addHits, int colorRGB) {
        CompoundTag tag = sword.m_41784_();
        // Any kind other than the two instant ones returns with the sword unchanged.
        if (!(KIND_IHARM.equals(kind) || KIND_IHEAL.equals(kind))) return;

        if (kind.equals(tag.m_128461_(NBT_IMBUE_KIND))) {
            // Same "shape" -> stack hits, up to 100
            int newHits = Mth.m_14045_(tag.m_128451_(NBT_HITS) + addHits, 0, INSTANT_STACK_CAP);
            tag.m_128405_(NBT_HITS, newHits);
            // update strength/color to the latest consumed potion level/color
            tag.m_128405_(NBT_AMPLIFIER, level);
            tag.m_128405_(NBT_COLOR, colorRGB);
        } else {
            // Replace with this kind fresh
            tag.m_128359_(NBT_IMBUE_KIND, kind);
            tag.m_128359_(NBT_EFFECT_ID, "");
            tag.m_128405_(NBT_AMPLIFIER, level);
            // A fresh instant charge is clamped the same way, so it never starts above the cap.
            tag.m_128405_(NBT_HITS, Mth.m_14045_(addHits, 0, INSTANT_STACK_CAP));
            tag.m_128405_(NBT_COLOR, colorRGB);
        }
    }




    /**
     * Removes every imbue key; getKind then reads an empty string and getHits 0, the state the
     * tooltip shows as not imbued.
     */
    private static void clearImbue(ItemStack sword) {
        CompoundTag tag = sword.m_41784_();
        tag.m_128473_(NBT_IMBUE_KIND);
        tag.m_128473_(NBT_EFFECT_ID);
        tag.m_128473_(NBT_AMPLIFIER);
        tag.m_128473_(NBT_HITS);
        tag.m_128473_(NBT_COLOR);
    }

    /**
     * Read straight from the tag; an absent key reads as an empty string or 0.
     */
    private static String getKind(ItemStack sword) {return sword.m_41784_().m_128461_(NBT_IMBUE_KIND);}
    private static int getHits(ItemStack sword) {return sword.m_41784_().m_128451_(NBT_HITS);}
    private static int getAmp(ItemStack sword) {return sword.m_41784_().m_128451_(NBT_AMPLIFIER);}
    private static int getColor(ItemStack sword) {return sword.m_41784_().m_128451_(NBT_COLOR);}

    /**
     * An empty id returns empty before any parsing; Optional.ofNullable also covers an id with no
     * registered effect.
     */
    private static Optional<MobEffect> getEffect(ItemStack sword) {
        String id = sword.m_41784_().m_128461_(NBT_EFFECT_ID);
        if (id == null || id.isEmpty()) return Optional.empty();
        return Optional.ofNullable(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id)));
    }

    /* ================= POTION CAPTURE ================= */

    @Override public UseAnim m_6164_(ItemStack stack) {return UseAnim.DRINK;}
    /**
     * The capture completes when onUseTick sees one tick of these 32 left.
     */
    @Override public int m_8105_(ItemStack stack) {return DRINK_USE_TICKS;}

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack sword = player.m_21120_(hand);
        // Only the main hand can start a capture; off-hand use returns the sword without beginning
        // a use.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(sword);
        // Without sneaking the method also returns early, so an ordinary right-click never reaches
        // the parent use.
        if (!player.m_6144_()) return InteractionResultHolder.m_19098_(sword); // must be sneaking
        ItemStack off = player.m_21206_();
        if (off.m_41720_() instanceof PotionItem) {
            // The use starts on the sword's own hand, so use ticks arrive at this item with the
            // sword as the stack while the potion stays in the off hand.
            player.m_6672_(hand); // start drinking with offhand
            return InteractionResultHolder.m_19096_(sword);
        }
        return super.m_7203_(level, player, hand);
    }

    /**
     * Called on each tick of the use; all work happens on the server at the single tick where one
     * tick remains.
     */
    @Override
    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
        // Returning on the client means the tag is edited and the potion used up only once, by the
        // server.
        if (level.f_46443_) return;
        if (!(user instanceof Player player)) return;

// Only process once (when 1 tick is left)
        if (remainingUseDuration != 1) return;

        ItemStack off = player.m_21206_();
        // The off hand is checked again because its contents may have changed since the use began.
        if (!(off.m_41720_() instanceof PotionItem)) return;

        List<MobEffectInstance> effects = net.minecraft.world.item.alchemy.PotionUtils.m_43547_(off);
        // An empty effect list gives the red message and consumes nothing.
        if (effects.isEmpty()) {
            player.m_5661_(Component.m_237113_("That potion has no effects.").m_130940_(ChatFormatting.RED), true);
            return;
        }

        // First: look for an instant effect
        MobEffectInstance inst = null;
        // Only the first instant effect in list order is considered; if it is neither Harm nor
        // Heal, the code goes on to the non-instant search below.
        for (MobEffectInstance mei : effects) {
            if (mei.m_19544_().m_8093_()) { inst = mei; break; }
        }

        // The potion colour is read once and stored with whichever imbue follows.
        int color = net.minecraft.world.item.alchemy.PotionUtils.m_43575_(off);

        if (inst != null) {
            MobEffect eff = inst.m_19544_();
            // Level is amplifier plus one, e.g. Harm II (amplifier 1) stores 2, later dealt as
            // damage or healed per hit.
            int levelVal = inst.m_19564_() + 1;

            // Either registry path counts; isEffect is false for an unregistered effect.
            if (isEffect(eff, "minecraft", "instant_damage") || isEffect(eff, "minecraft", "harm")) {
                addImbueInstant(stack, KIND_IHARM, levelVal, INSTANT_BASE_HITS, color);
                consumePotion(player, off);
                player.m_5661_(Component.m_237113_("Sword imbued: Instant Damage +" + levelVal + " (+" + INSTANT_BASE_HITS + " hits)").m_130940_(ChatFormatting.GRAY), true);
                return;
            } else if (isEffect(eff, "minecraft", "instant_health") || isEffect(eff, "minecraft", "heal")) {
                addImbueInstant(stack, KIND_IHEAL, levelVal, INSTANT_BASE_HITS, color);
                consumePotion(player, off);
                player.m_5661_(Component.m_237113_("Sword imbued: Instant Health (heals +" + levelVal + ", +" + INSTANT_BASE_HITS + " hits)").m_130940_(ChatFormatting.GRAY), true);
                return;
            }
            // other instants fall through (we keep unsupported)
        }

        // Non-instant potion: take the longest-lasting effect
        MobEffectInstance chosen = null;
        // Picks the non-instant effect with the longest duration; on a tie the earlier one wins,
        // since only a strictly greater duration replaces it.
        for (MobEffectInstance mei : effects) {
            if (mei.m_19544_().m_8093_()) continue;
            if (chosen == null || mei.m_19557_() > chosen.m_19557_()) chosen = mei;
        }
        // Reached only when every effect in the potion is instant.
        if (chosen == null) {
            player.m_5661_(Component.m_237113_("Instant-only potions are not supported (except Heal/Harm).").m_130940_(ChatFormatting.RED), true);
            return;
        }

        int durationTicks = chosen.m_19557_();
        int totalSeconds = durationTicks / TICKS_PER_SECOND;
        // One hit per full five seconds, at least one: 3600 ticks is 180 s and 36 hits, while 80
        // ticks is 4 s, 0, raised to 1.
        int hits = Math.max(1, totalSeconds / 5); // 1 hit per 5 seconds

        // The raw amplifier is stored, not plus one, because it goes straight into the
        // MobEffectInstance built on each hit.
        setImbuePotion(stack, chosen.m_19544_(), chosen.m_19564_(), hits, color);
        consumePotion(player, off);
        player.m_5661_(Component.m_237113_("Sword imbued with " + getEffectName(chosen.m_19544_(), chosen.m_19564_()) + " (" + hits + " hits)").m_130940_(ChatFormatting.GRAY), true);
    }

    /**
     * Uses one potion and hands back a bottle: into the emptied off-hand slot if none remain,
     * otherwise into the inventory, or dropped when the inventory has no room.
     */
    private static void consumePotion(Player player, ItemStack potionStack) {
        potionStack.m_41774_(1);
        ItemStack bottle = new ItemStack(Items.f_42590_);
        if (potionStack.m_41619_()) {
            player.m_21008_(InteractionHand.OFF_HAND, bottle);
        } else {
            if (!player.m_36356_(bottle)) player.m_36176_(bottle, false);
        }
    }

    /**
     * Compares namespace and path against the registry key; an effect with no key never matches.
     */
    private static boolean isEffect(MobEffect eff, String ns, String path) {
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(eff);
        return key != null && key.m_135827_().equals(ns) && key.m_135815_().equals(path);
    }

    /**
     * The amplifier is shown as a level only from 1 upward: amplifier 0 gives the bare name,
     * amplifier 2 the name followed by 3.
     */
    private static String getEffectName(MobEffect effect, int amp) {
        String base = Component.m_237115_(effect.m_19481_()).getString();
        return amp > 0 ? base + " " + (amp + 1) : base;
    }

    /* ============= fire capture (sneak+right-click on a block) ============= */

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // On the client this reports SUCCESS for fire blocks so the swing plays; the server does
        // the real work.
        if (level.f_46443_) return (level.m_8055_(ctx.m_8083_()).m_60713_(Blocks.f_50083_) || level.m_8055_(ctx.m_8083_()).m_60713_(Blocks.f_50084_)) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        Player player = ctx.m_43723_();
        // A null player or one not sneaking passes, leaving the block alone.
        if (player == null || !player.m_6144_()) return InteractionResult.PASS;

        ItemStack sword = ctx.m_43722_();
        BlockPos pos = ctx.m_8083_();
        BlockState state = level.m_8055_(pos);

        // Fire capture: fire or soul fire -> consume block, add 1 flaming hit
        if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)) {
            // The fire block is removed without drops before the charge is added, so each siphon
            // uses up one fire block for one hit.
            level.m_46961_(pos, false);
            addImbueFire(sword, 1);
            player.m_5661_(Component.m_237113_("Siphoned fire: +1 flaming hit").m_130940_(ChatFormatting.GOLD), true);
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    /* ================= HIT EFFECT ================= */

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // With zero hits, or on the client, the switch is skipped and the hit is an ordinary sword
        // hit.
        String kind = getKind(stack);
        int hits = getHits(stack);
        if (!target.m_9236_().f_46443_ && hits > 0) {
            switch (kind) {
                case KIND_FIRE -> {
                    // Sets the target alight and spends one hit.
                    target.m_20254_(5);
                    decrementHit(stack);
                }
                case KIND_IHARM -> {
                    // Stored level is floored at 1, so a zero amplifier still deals 1 extra
                    // damage.
                    int level = Math.max(1, getAmp(stack));
                    // A player attacker gets a player-attributed damage source; any other attacker
                    // gets a mob-attributed one.
                    DamageSource src = (attacker instanceof net.minecraft.world.entity.player.Player pl)
                            ? target.m_269291_().m_269075_(pl)
                            : target.m_269291_().m_269333_(attacker);
                    target.f_19802_ = 0;
                    target.m_6469_(src, (float) level);
                    decrementHitWithCap(stack, INSTANT_STACK_CAP);
                }
                case KIND_IHEAL -> {
                    int level = Math.max(1, getAmp(stack));
                    // Heals the target, not the attacker, by the stored level.
                    target.m_5634_((float) level);
                    decrementHitWithCap(stack, INSTANT_STACK_CAP);
                }

                // Potion and effect kinds share one path: the effect is applied visibly for five
                // seconds at the stored amplifier, and a hit is spent only when the effect
                // resolves.
                case KIND_POTION, KIND_EFFECT -> getEffect(stack).ifPresent(effect -> {
                    int amp = getAmp(stack);
                    target.m_7292_(new MobEffectInstance(effect, ON_HIT_EFFECT_TICKS, amp, false, true, true));
                    decrementHit(stack);
                });
            }
        }
        // The parent hit handling runs after any charge is spent, whatever the kind.
        return super.m_7579_(stack, target, attacker);
    }

    /**
     * Never goes below zero, and at zero every key is wiped, so a spent sword reads as not imbued
     * instead of keeping a stale kind.
     */
    private static void decrementHit(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        int h = Math.max(0, tag.m_128451_(NBT_HITS) - 1);
        tag.m_128405_(NBT_HITS, h);
        if (h == 0) clearImbue(stack);
    }

    private static void decrementHitWithCap(ItemStack stack, int cap) {
        CompoundTag tag = stack.m_41784_();
        // Same as decrementHit but also clamped to the cap, so a count stored above 100 (say 150)
        // becomes 100 on the next hit.
        int h = Mth.m_14045_(tag.m_128451_(NBT_HITS) - 1, 0, cap);
        tag.m_128405_(NBT_HITS, h);
        if (h == 0) clearImbue(stack);
    }

    /* ============= AUTO-IMBUE ON KILL (mainhand only) ==============
       Guardian -> Mining Fatigue 1 amp 0 (1 hit)
       Elder Guardian -> Mining Fatigue 1 amp 0 (10 hits)
       Cursebringer -> Heretic (5 hits)
    ============================================================ */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent e) {
        // Only a death whose source entity is a player counts, and only with this sword in that
        // player's main hand; the sword need not have dealt the blow.
        if (!(e.getSource().m_7639_() instanceof Player p)) return;
        ItemStack main = p.m_21205_();
        if (!(main.m_41720_() instanceof AlchemicalSwordItem)) return;

        LivingEntity ent = e.getEntity();
        // Mobs are identified by entity type registry key, so the matches below are exact ids.
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(ent.m_6095_());
        if (key == null) return;

        // exact matches only (no tags, no lists)
        if (key.equals(ENTITY_GUARDIAN)) {
            MobEffect eff = ForgeRegistries.MOB_EFFECTS.getValue(EFFECT_MINING_FATIGUE);
            // Mining Fatigue at amplifier 0 with the effect's own colour; stack true adds onto a
            // matching effect charge and otherwise replaces whatever the sword holds.
            if (eff != null) setImbueEffect(main, eff, 0, 1, eff.m_19484_(), true); // +1 hit
        } else if (key.equals(ENTITY_ELDER_GUARDIAN)) {
            MobEffect eff = ForgeRegistries.MOB_EFFECTS.getValue(EFFECT_MINING_FATIGUE);
            // Elder Guardian adds 10, e.g. onto 3 existing Mining Fatigue hits gives 13.
            if (eff != null) setImbueEffect(main, eff, 0, 10, eff.m_19484_(), true); // +10 hits
        } else if (key.equals(ENTITY_CURSEBRINGER)) {
            MobEffect eff = ForgeRegistries.MOB_EFFECTS.getValue(EFFECT_HERETIC);
            if (eff != null) setImbueEffect(main, eff, 0, 5, eff.m_19484_(), true); // +5 hits
        }
    }

    /* ================= TOOLTIP ================= */

    @Override
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        String kind = getKind(stack);
        int hits = getHits(stack);

        // Missing keys read as empty or 0, so an unimbued or spent sword shows the usage hints.
        if (kind == null || kind.isEmpty() || hits <= 0) {
            tooltip.add(Component.m_237113_("Not imbued").m_130940_(ChatFormatting.DARK_GRAY));
            tooltip.add(Component.m_237113_("Shift+Right-click a potion to imbue").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("Shift+Right-click fire to siphon flames (+1 hit)").m_130940_(ChatFormatting.GRAY));
            return;
        }

        // Colour 0 means unset; each branch below substitutes its own default, or the effect's
        // colour for potion and effect kinds.
        int color = getColor(stack);
        switch (kind) {
            case KIND_FIRE -> {
                tooltip.add(Component.m_237113_("Imbued: Flames").m_130938_(s -> s.m_178520_(color != 0 ? color : 0xFFAA00)));
                tooltip.add(Component.m_237113_("Hits remaining: " + hits).m_130940_(ChatFormatting.GOLD));
            }
            case KIND_EFFECT, KIND_POTION -> {
                Optional<MobEffect> effOpt = getEffect(stack);
                if (effOpt.isPresent()) {
                    MobEffect eff = effOpt.get();
                    int amp = getAmp(stack);
                    String name = getEffectName(eff, amp);
                    int tint = (color != 0) ? color : eff.m_19484_();
                    tooltip.add(Component.m_237113_("Imbued: " + name).m_130938_(s -> s.m_178520_(tint)));
                    tooltip.add(Component.m_237113_("Hits remaining: " + hits).m_130940_(ChatFormatting.GRAY));
                    // The raw amplifier is shown here, while the name above shows it plus one.
                    tooltip.add(Component.m_237113_("Amplifier: " + amp).m_130940_(ChatFormatting.DARK_GRAY));
                } else {
                    tooltip.add(Component.m_237113_("Imbued (unknown effect)").m_130940_(ChatFormatting.RED));
                    tooltip.add(Component.m_237113_("Hits remaining: " + hits).m_130940_(ChatFormatting.GRAY));
                }
            }
            case KIND_IHARM -> {
                // Uses the same floor of 1 as the hit code, so the text matches the amount
                // applied.
                int lvl = Math.max(1, getAmp(stack));
                tooltip.add(Component.m_237113_("Imbued: Instant Damage (+" + lvl + " dmg)").m_130938_(s -> s.m_178520_(color != 0 ? color : 0xAA0044)));
                tooltip.add(Component.m_237113_("Hits remaining: " + hits + " / " + INSTANT_STACK_CAP).m_130940_(ChatFormatting.GRAY));
            }
            case KIND_IHEAL -> {
                int lvl = Math.max(1, getAmp(stack));
                tooltip.add(Component.m_237113_("Imbued: Instant Health (heals +" + lvl + ")").m_130938_(s -> s.m_178520_(color != 0 ? color : 0x44AAFF)));
                tooltip.add(Component.m_237113_("Hits remaining: " + hits + " / " + INSTANT_STACK_CAP).m_130940_(ChatFormatting.GRAY));
            }
            // Any other kind string adds no lines beyond the parent tooltip.
            default -> {
            }
        }
    }

}
