/*
 * Turns a crossbow into a three-shot burst weapon that keeps its loaded arrows as a list of saved
 * item tags under "ChargedProjectiles" on the stack. Loading runs through m_7203_, m_5929_ and
 * m_5551_, which add one arrow per completed charge up to MAX_ARROWS. Firing starts in startBurst,
 * which shoots the first arrow at once and stores the remaining count, a tick timer and the aiming
 * angles on the stack. m_6883_ then counts the timer down and fires each later arrow along those
 * saved angles. Everything shares state only through the stack's CompoundTag, and all writes
 * happen where level.f_46443_ is false.
 */
package net.mcreator.thedulling.item;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class OverloaderItem extends CrossbowItem {
    /**
     * Caps both loading (m_5551_, loadOneProjectile) and burst length (startBurst), and is the
     * divisor in getOverloadRatio.
     */
    public static final int MAX_ARROWS = 3;

    // This is possible to configure them
    private static final int BURST_DELAY_TICKS = 10;
    /**
     * Passed as the last two arguments of m_37251_ in spawnCrossbowArrow, after a fixed 0.0F.
     */
    private static final float ARROW_POWER = 3.15F;
    private static final float INACCURACY = 1.0F;
    /**
     * Side arrows from multishot are fired at the saved yaw minus and plus this many degrees, at
     * the same pitch.
     */
    private static final float MULTISHOT_SPREAD_DEGREES = 5.0F;

    // Used according to the original CrossbowItem
    private static final String TAG_CHARGED_PROJECTILES = "ChargedProjectiles";

    // Save if a shoot process is active
    private static final String TAG_BURST_REMAINING = "OverloaderBurstRemaining";
    /**
     * Counts down once per m_6883_ call; a shot fires only on a call that finds it at 0, so after
     * it is set to 10 the next arrow leaves about 11 calls later.
     */
    private static final String TAG_BURST_TIMER = "OverloaderBurstTimer";

    // The direction where you start shooting
    private static final String TAG_BURST_YAW = "OverloaderBurstYaw";
    private static final String TAG_BURST_PITCH = "OverloaderBurstPitch";

    // Checks that the sounds to play while loading are played
    private static final String TAG_SOUND_START_PLAYED = "OverloaderStartSoundPlayed";
    private static final String TAG_SOUND_MID_PLAYED   = "OverloaderMidSoundPlayed";

    public OverloaderItem() {
        super(new Item.Properties().m_41503_(1978).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        list.add(net.minecraft.network.chat.Component.m_237113_("Shift+RMB after loading once to load up to 3 arrows at once. Fires all in quick succession."));
    }

    // This determines if the crossbow can use arrows that its inventory has
    @Override
    public Predicate<ItemStack> m_6442_() {
        return s -> s.m_204117_(ItemTags.f_13161_);
    }

    // Same but for the arrows held in hand
    @Override
    public Predicate<ItemStack> m_6437_() {
        return s -> s.m_204117_(ItemTags.f_13161_);
    }

    /**
     * Decides among three paths: start loading when empty, add another arrow when partly loaded
     * and m_6144_ is true, or fire when loaded; all are blocked while a burst is pending.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Returning here while TAG_BURST_REMAINING is positive stops a new load or a second burst
        // from starting over the stored burst state.
        if (isBurstActive(stack)) return InteractionResultHolder.m_19100_(stack);

        int loaded = getLoadedCount(stack);

        // You can not shoot if the crossbow its not loaded
        if (loaded > 0) {
            // If it IS loaded but not full, and you Shift-RMB, load one more
            if (loaded < MAX_ARROWS && player.m_6144_()) {
                // You must have arrows (or be creative)
                if (!player.m_150110_().f_35937_ && player.m_6298_(stack).m_41619_()) {
                    return InteractionResultHolder.m_19100_(stack);
                }
                resetLoadSoundFlags(stack);
                // The sound flags are cleared before m_6672_ so the next charge can play its start
                // and mid sounds again.
                player.m_6672_(hand);
                return InteractionResultHolder.m_19096_(stack);
            }

            // If loaded => shoot the burst
            if (!level.f_46443_) startBurst(level, player, hand, stack);
            // Both sides return m_19092_ with the f_46443_ flag, but only the side where f_46443_
            // is false creates arrows in startBurst.
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // If its empty, then start loading
        if (!player.m_150110_().f_35937_ && player.m_6298_(stack).m_41619_()) {
            return InteractionResultHolder.m_19100_(stack);
        }
        resetLoadSoundFlags(stack);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Plays each loading sound at most once per charge, using the two boolean tags as guards until
     * resetLoadSoundFlags clears them.
     */
    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseTicks) {
        if (level.f_46443_) return;
        if (!(living instanceof Player player)) return;

        int chargeDuration = m_40939_(stack);
        // Ticks held so far; with m_8105_ returning N and remainingUseTicks R, used is N - R.
        int used = this.m_8105_(stack) - remainingUseTicks;
        float chargeFraction = (float) used / (float) chargeDuration;

        CompoundTag tag = stack.m_41784_();

        // With a charge duration of 25, used = 4 gives 0.16 (start sound) and used = 13 gives 0.52
        // (mid sound); from 0.2 up to 0.5 neither branch runs.
        if (chargeFraction < 0.2F) {
            if (!tag.m_128471_(TAG_SOUND_START_PLAYED)) {
                tag.m_128379_(TAG_SOUND_START_PLAYED, true);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        getStartSound(stack), SoundSource.PLAYERS, 0.5F, 1.0F);
            }
        } else if (chargeFraction >= 0.5F) {
            if (!tag.m_128471_(TAG_SOUND_MID_PLAYED)) {
                tag.m_128379_(TAG_SOUND_MID_PLAYED, true);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11842_, SoundSource.PLAYERS, 0.5F, 1.0F);
            }
        }
    }

    /**
     * Adds exactly one arrow when the use ends after a full charge, so reaching three arrows needs
     * three separate full charges.
     */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
        if (!(living instanceof Player player)) return;

        int used = this.m_8105_(stack) - timeLeft;
        float chargeFraction = (float) used / (float) m_40939_(stack);

        // With no quickChargeLevel the duration is 25, so releasing after 24 ticks gives 0.96 and
        // loads nothing.
        if (chargeFraction < 1.0F) return;

        int loaded = getLoadedCount(stack);
        // A full crossbow ignores the release, and the ammo check below repeats the one in m_7203_
        // in case ammo ran out during the charge.
        if (loaded >= MAX_ARROWS) return;

        if (!player.m_150110_().f_35937_ && player.m_6298_(stack).m_41619_()) {
            return;
        }

        if (!level.f_46443_) {
            // loadOneProjectile repeats the count and ammo checks, and the flags and sound change
            // only if it reports that an arrow was stored.
            boolean added = loadOneProjectile(player, stack);
            if (added) {
                setOverloaderChargedFlag(stack, true);
                resetLoadSoundFlags(stack);

                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11841_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        }
    }

    /**
     * Drives the burst after startBurst: each call either counts the timer down or fires the next
     * arrow and rearms the timer.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);

        if (level.f_46443_) return;
        if (!(entity instanceof Player player)) return;

        CompoundTag tag = stack.m_41783_();
        if (tag == null) return;

        // A missing key reads as 0, so stacks that never fired return here.
        int remaining = tag.m_128451_(TAG_BURST_REMAINING);
        if (remaining <= 0) return;

        // This make sure you have the crossbow on your hand; or you are holding it at your offhand
        boolean inHand = selected || player.m_21206_() == stack;
        // Clearing the burst keeps the unfired arrows in ChargedProjectiles, so they stay loaded
        // for a later burst.
        if (!inHand) { clearBurst(tag); return; }

        int timer = tag.m_128451_(TAG_BURST_TIMER);
        // A shot fires only on a call that finds the timer already at 0.
        if (timer > 0) { tag.m_128405_(TAG_BURST_TIMER, timer - 1); return; }

        // m_21205_ is compared by reference; any stack other than that one is treated as OFF_HAND,
        // which is where the damage callback in startBurst would point.
        InteractionHand hand = (player.m_21205_() == stack) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;

        // Use the direction where you pressed RMB to make a ALMOST perfect more or less alignament. IS ALMOST!!!
        float yaw = tag.m_128457_(TAG_BURST_YAW);
        float pitch = tag.m_128457_(TAG_BURST_PITCH);

        // Shoot 1 arrow
        shootNext(level, player, stack, hand, yaw, pitch);

        remaining--;
        // The burst also stops early if the list has run out, for example when fewer arrows remain
        // than the stored count.
        if (remaining > 0 && getLoadedCount(stack) > 0) {
            // If you have loaded still arrows => continue shooting
            tag.m_128405_(TAG_BURST_REMAINING, remaining);
            tag.m_128405_(TAG_BURST_TIMER, BURST_DELAY_TICKS);
        } else {
            // If you fired all of them => clean
            clearBurst(tag);

            // We asure yes or yes that this gets back to false
            if (getLoadedCount(stack) <= 0) {
                setOverloaderChargedFlag(stack, false);
            }
        }
    }

    // Helper methods
    // This checks if a burst is still in progress

    private static boolean isBurstActive(ItemStack stack) {
        // m_41783_ can return null, as the check shows, so a stack with no tag never counts as
        // bursting.
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128451_(TAG_BURST_REMAINING) > 0;
    }

    /**
     * Only the burst keys are removed; ChargedProjectiles and the sound flags are left as they
     * are.
     */
    private static void clearBurst(CompoundTag tag) {
        tag.m_128473_(TAG_BURST_REMAINING);
        tag.m_128473_(TAG_BURST_TIMER);
        tag.m_128473_(TAG_BURST_YAW);
        tag.m_128473_(TAG_BURST_PITCH);
    }

    // This make the sounds from vanilla make sense
    private static void resetLoadSoundFlags(ItemStack stack) {
        // m_41784_ is used here because the flags must be written even on a stack that has no tag
        // yet.
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_(TAG_SOUND_START_PLAYED, false);
        tag.m_128379_(TAG_SOUND_MID_PLAYED, false);
    }

    /**
     * Levels 1 to 3 of the enchantment each pick their own sound; level 0 and any other value fall
     * back to f_11843_.
     */
    private static SoundEvent getStartSound(ItemStack crossbow) {
        int quickChargeLevel = EnchantmentHelper.m_44843_(Enchantments.f_44960_, crossbow);
        return switch (quickChargeLevel) {
            case 1 -> SoundEvents.f_11844_;
            case 2 -> SoundEvents.f_11845_;
            case 3 -> SoundEvents.f_11846_;
            default -> SoundEvents.f_11843_;
        };
    }

    /**
     * Charge time in ticks from the quickChargeLevel: level 0 passes 25, level 2 passes 15 and
     * level 4 passes 5 to Mth.m_14045_ together with 5 and 25.
     */
    public static int m_40939_(ItemStack crossbow) {
        int quickChargeLevel = EnchantmentHelper.m_44843_(Enchantments.f_44960_, crossbow);

        return Mth.m_14045_(25 - 5 * quickChargeLevel, 5, 25);
    }

    private static void setOverloaderChargedFlag(ItemStack stack, boolean charged) {
        CrossbowItem.m_40884_(stack, charged);
    }

    // Utility methods, also usable from outside this class
    public static int getLoadedCount(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0;
        // A missing or differently typed entry counts as empty, so callers never fail on an
        // unloaded or fresh stack.
        if (!tag.m_128425_(TAG_CHARGED_PROJECTILES, 9)) return 0;
        return tag.m_128437_(TAG_CHARGED_PROJECTILES, 10).size();
    }

    /**
     * Gives 0, 1/3, 2/3 or 1 for zero to three loaded arrows.
     */
    public static float getOverloadRatio(ItemStack stack) {
        int count = getLoadedCount(stack);

        if (count <= 0) {
            return 0.0f;
        } else {
            return count / (float) MAX_ARROWS;
        }
    }

    // Vanilla methods again

    private static boolean loadOneProjectile(Player player, ItemStack crossbow) {
        // Returns false instead of throwing, so m_5551_ can skip the flag update and sound when
        // nothing was added.
        if (getLoadedCount(crossbow) >= MAX_ARROWS) return false;

        ItemStack ammoRef = player.m_6298_(crossbow);
        boolean creative = player.m_150110_().f_35937_;

        if (ammoRef.m_41619_() && !creative) return false;

        ItemStack toStore;
        // In creative mode with no ammo found, a new single Items.f_42412_ stack is stored
        // instead, so nothing is taken from the inventory.
        if (creative && ammoRef.m_41619_()) {
            toStore = new ItemStack(Items.f_42412_);
        } else {
            toStore = ammoRef.m_41777_();
        }
        toStore.m_41764_(1);

        // Only a one-item copy is saved, so the stored tag always describes a single arrow
        // whatever the size of the source stack.
        m_40928_(crossbow, toStore);

        if (!creative && !ammoRef.m_41619_()) {
            // ammoRef.m_41774_(1) runs only outside creative mode and only on real ammo, never on
            // the created stack.
            ammoRef.m_41774_(1);
        }

        // The charged flag is recomputed from the list so it matches what was actually stored.
        setOverloaderChargedFlag(crossbow, getLoadedCount(crossbow) > 0);
        return true;
    }

    /**
     * Appends one projectile to the end of the list, making it the last to fire.
     */
    private static void m_40928_(ItemStack crossbow, ItemStack projectile) {
        CompoundTag tag = crossbow.m_41784_();
        ListTag list;

        if (tag.m_128425_(TAG_CHARGED_PROJECTILES, 9)) {
            list = tag.m_128437_(TAG_CHARGED_PROJECTILES, 10);
        } else {
            list = new ListTag();
        }

        CompoundTag saved = new CompoundTag();
        projectile.m_41739_(saved);
        list.add(saved);
        // Writing the list back is needed when it was created just above; otherwise the new entry
        // would not be saved on the stack.
        tag.m_128365_(TAG_CHARGED_PROJECTILES, list);
    }

    /**
     * Removes and returns the oldest stored arrow, so arrows fire in the order they were loaded;
     * an empty or missing list gives ItemStack.f_41583_.
     */
    private static ItemStack popFirstChargedProjectile(ItemStack crossbow) {
        CompoundTag tag = crossbow.m_41784_();
        if (!tag.m_128425_(TAG_CHARGED_PROJECTILES, 9)) return ItemStack.f_41583_;

        ListTag list = tag.m_128437_(TAG_CHARGED_PROJECTILES, 10);
        if (list.isEmpty()) return ItemStack.f_41583_;

        CompoundTag first = list.m_128728_(0);
        list.remove(0);

        // Removing the key when the list becomes empty keeps getLoadedCount at 0 and the charged
        // flag false after the last shot.
        if (list.isEmpty()) {
            tag.m_128473_(TAG_CHARGED_PROJECTILES);
            setOverloaderChargedFlag(crossbow, false);
        } else {
            tag.m_128365_(TAG_CHARGED_PROJECTILES, list);
            setOverloaderChargedFlag(crossbow, true);
        }

        return ItemStack.m_41712_(first);
    }

    /**
     * Fires the first arrow immediately and schedules the rest; the stored angles make every arrow
     * in the burst use the aim at the moment of firing, even if the player turns afterwards.
     */
    private static void startBurst(Level level, Player player, InteractionHand hand, ItemStack crossbow) {
        int loaded = getLoadedCount(crossbow);
        if (loaded <= 0) {
            setOverloaderChargedFlag(crossbow, false);
            return;
        }

        CompoundTag tag = crossbow.m_41784_();

        // Direction saved
        tag.m_128350_(TAG_BURST_YAW, player.m_146908_());
        tag.m_128350_(TAG_BURST_PITCH, player.m_146909_());

        // Shoot first on this tick
        crossbow.m_41622_(1, player, (p) -> p.m_21190_(hand));
        // The item durability callback and the stat are applied once for the whole burst, not once
        // per arrow.
        player.m_36246_(Stats.f_12982_.m_12902_(crossbow.m_41720_()));

        // Shoot 1
        shootNext(level, player, crossbow, hand, tag.m_128457_(TAG_BURST_YAW), tag.m_128457_(TAG_BURST_PITCH));

        // Arrows still to fire after the first one
        int remaining = Math.min(MAX_ARROWS, loaded) - 1;

        // Three loaded arrows give remaining = 2 and a value of 1 + 2 * 10 = 21 passed to
        // m_41524_; one loaded arrow gives 0 and clears the burst keys.
        if (remaining > 0) {
            tag.m_128405_(TAG_BURST_REMAINING, remaining);
            tag.m_128405_(TAG_BURST_TIMER, BURST_DELAY_TICKS);

            // Cooldown covering the rest of the burst
            player.m_36335_().m_41524_(crossbow.m_41720_(), 1 + remaining * BURST_DELAY_TICKS);
        } else {
            clearBurst(tag);
        }
    }

    // Shooting
    private static void shootNext(Level level, Player player, ItemStack crossbow, InteractionHand hand, float yaw, float pitch) {
        // An empty pop means nothing is left to fire, so no arrow and no sound are produced.
        ItemStack ammo = popFirstChargedProjectile(crossbow);
        if (ammo.m_41619_()) return;

        boolean creative = player.m_150110_().f_35937_;

        int piercing = EnchantmentHelper.m_44843_(Enchantments.f_44961_, crossbow);
        boolean multishot = EnchantmentHelper.m_44843_(Enchantments.f_44959_, crossbow) > 0;

        // Base arrow
        spawnCrossbowArrow(level, player, crossbow, ammo, pitch, yaw, piercing, creative, false);

        // If multi shot arrows
        if (multishot) {
            // Both side arrows come from the same stored ammo as the center one and are marked
            // simulated, so only one arrow is used from the list per shot.
            spawnCrossbowArrow(level, player, crossbow, ammo, pitch, yaw - MULTISHOT_SPREAD_DEGREES, piercing, creative, true);
            spawnCrossbowArrow(level, player, crossbow, ammo, pitch, yaw + MULTISHOT_SPREAD_DEGREES, piercing, creative, true);
        }

        // Vanilla shoot sound
        float soundPitch = getVanillaCrossbowShootPitch(level);
        // One firing sound plays per shot, including multishot.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11847_, SoundSource.PLAYERS, 1.0F, soundPitch);
    }

    /**
     * Creates and launches one arrow entity from a copy of the stored ammo, applying the piercing
     * level, pickup rule and the item's power and spread.
     */
    private static void spawnCrossbowArrow(Level level, Player player, ItemStack crossbow, ItemStack ammo, float pitch, float yaw, int piercing, boolean creative, boolean simulated) {

        // Ammo whose item is not an ArrowItem yields no entity here, although shootNext has
        // already taken it off the list.
        if (!(ammo.m_41720_() instanceof ArrowItem arrowItem)) return;

        // The copy keeps the stored stack unchanged, because shootNext passes that same stack for
        // up to three arrows.
        ItemStack ammoCopy = ammo.m_41777_();
        ammoCopy.m_41764_(1);

        AbstractArrow arrow = arrowItem.m_6394_(level, ammoCopy, player);
        arrow.m_5602_(player);
        arrow.m_36793_(true);
        arrow.m_36740_(SoundEvents.f_11840_);

        if (piercing > 0) {
            arrow.m_36767_((byte)piercing);
        }

        // Creative shots and multishot side arrows get CREATIVE_ONLY; all other arrows keep the
        // pickup value set by the arrow item.
        if (creative || simulated) {
            arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
        }

        // Pitch and yaw come from the saved angles, not the player's current view, which keeps
        // each arrow in the burst on the first shot's line.
        arrow.m_37251_(player, pitch, yaw, 0.0F, ARROW_POWER, INACCURACY);

        level.m_7967_(arrow);
    }

    // Shoot sound logic
    private static float getVanillaCrossbowShootPitch(Level level) {
        // If m_188501_ returns 0 the pitch is 1/1.0 + 0.2 = 1.2; if it returns 1 the pitch is
        // 1/1.5 + 0.2 ≈ 0.87.
        return 1.0F / (level.m_213780_().m_188501_() * 0.5F + 1.0F) + 0.2F;
    }
}
