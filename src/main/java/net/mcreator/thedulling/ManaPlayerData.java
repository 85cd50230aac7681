/*
 * Keeps each player's mana in the persisted NBT sub-tag and takes the maximum from the MANA
 * attribute, so the current amount is stored while capacity comes from attribute modifiers. Reads
 * go through getCurrentMana, which fills a missing value with the maximum and writes back any
 * out-of-range value. Writes go through setCurrentMana, which bounds the value and syncs a server
 * player only when the stored number changes. The infinite-mana game rule short-circuits reads,
 * gains and spends to the maximum. Permanent bonuses become a fixed-UUID addition modifier, and
 * picked-up XP is banked in a 0..4 counter that turns into mana.
 */
package net.mcreator.thedulling;

import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModGameRules;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

public class ManaPlayerData {

    private static final String KEY_CURRENT_MANA = "thedulling_current_mana";
    private static final String KEY_PERMANENT_MANA = "thedulling_permanent_mana";
    private static final String KEY_EMERALD_APPLE_USED = "thedulling_emerald_apple_used";
    private static final String KEY_XP_MANA_PROGRESS = "thedulling_xp_mana_progress";
    /**
     * A fixed modifier identity lets reapplyPermanentManaModifier remove the previous bonus before
     * adding the new one, so bonuses never stack as duplicates.
     */
    private static final UUID PERMANENT_MANA_UUID = UUID.fromString("6d21d77d-5d8d-48bb-a33f-fcd2d0182f53");

    /**
     * Fetches the sub-tag and puts it back, so a newly created empty tag is attached to the player
     * and later writes to it are kept.
     */
    private static CompoundTag getPersisted(Player player) {
        CompoundTag persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        return persisted;
    }

    public static int getPermanentManaBonus(Player player) {
        return getPersisted(player).m_128451_(KEY_PERMANENT_MANA);
    }

    public static boolean hasConsumedEmeraldApple(Player player) {
        return getPersisted(player).m_128471_(KEY_EMERALD_APPLE_USED);
    }

    public static void markConsumedEmeraldApple(Player player) {
        getPersisted(player).m_128379_(KEY_EMERALD_APPLE_USED, true);
    }

    public static int getMaxMana(Player player) {
        AttributeInstance maxAttr = player.m_21051_(ThedullingModAttributes.MANA.get());
        if (maxAttr == null) return 0;

        // The attribute value is floored and never goes below zero, so 12.9 gives 12.
        return Math.max(0, Mth.m_14107_(maxAttr.m_22135_()));
    }

    public static boolean isInfiniteMana(Player player) {
        if (player == null || player.m_9236_() == null) return false;
        return player.m_9236_().m_46469_().m_46207_(ThedullingModGameRules.INFINITEMANA);
    }

    public static int getCurrentMana(Player player) {
        CompoundTag persisted = getPersisted(player);
        int max = getMaxMana(player);

        // Under the game rule the maximum is returned without touching the stored value.
        if (isInfiniteMana(player)) {
            return max;
        }

        // A player with no stored value starts full: with a maximum of 20 the tag is seeded with
        // 20.
        if (!persisted.m_128441_(KEY_CURRENT_MANA)) {
            persisted.m_128405_(KEY_CURRENT_MANA, max);
            return max;
        }

        // A stored value outside 0..max, such as 30 after the maximum drops to 25, is brought into
        // range and written back without a sync.
        int current = Mth.m_14045_(persisted.m_128451_(KEY_CURRENT_MANA), 0, max);

        if (current != persisted.m_128451_(KEY_CURRENT_MANA)) {
            persisted.m_128405_(KEY_CURRENT_MANA, current);
        }

        return current;
    }

    public static void setCurrentMana(Player player, int value) {
        if (player == null) return;

        int max = getMaxMana(player);
        int clamped = Mth.m_14045_(value, 0, max);

        if (isInfiniteMana(player)) {
            clamped = max;
        }

        CompoundTag persisted = getPersisted(player);
        // Storing and syncing only on a first write or a real change avoids sending a packet on
        // every no-op call.
        if (!persisted.m_128441_(KEY_CURRENT_MANA) || persisted.m_128451_(KEY_CURRENT_MANA) != clamped) {
            persisted.m_128405_(KEY_CURRENT_MANA, clamped);

            if (player instanceof ServerPlayer serverPlayer) {
                sync(serverPlayer);
            }
        }
    }

    public static void giveMana(Player player, int amount) {
        if (player == null) return;

        // With infinite mana the player is refilled whatever the amount, including zero.
        if (isInfiniteMana(player)) {
            setCurrentMana(player, getMaxMana(player));
            return;
        }

        if (amount <= 0) return;
        // Overshooting the maximum is fine because setCurrentMana bounds the sum.
        setCurrentMana(player, getCurrentMana(player) + amount);
    }

    public static void refillToFull(Player player) {
        setCurrentMana(player, getMaxMana(player));
    }

    /**
     * Returns whether the cost could be paid, and costs of zero or less always succeed. With 3
     * mana and a cost of 5 it returns false and leaves the 3 untouched.
     */
    public static boolean spendMana(Player player, int amount) {
        if (amount <= 0) return true;

        if (isInfiniteMana(player)) {
            return true;
        }

        int current = getCurrentMana(player);
        if (current < amount) return false;

        setCurrentMana(player, current - amount);
        return true;
    }

    public static void addPermanentMana(ServerPlayer player, int amount) {
        if (amount <= 0) return;

        // Current and maximum are read before the bonus changes so the gain can be measured. A
        // maximum of 20 and current of 15, plus 5, gives a maximum of 25 and current of 20.
        int oldMax = getMaxMana(player);
        int oldCurrent = getCurrentMana(player);

        CompoundTag persisted = getPersisted(player);
        persisted.m_128405_(KEY_PERMANENT_MANA, persisted.m_128451_(KEY_PERMANENT_MANA) + amount);

        reapplyPermanentManaModifier(player);

        int newMax = getMaxMana(player);
        // A negative difference counts as no gain, so current mana is never pushed down here.
        int gainedCapacity = Math.max(0, newMax - oldMax);

        setCurrentMana(player, oldCurrent + gainedCapacity);
        // This sync is explicit because setCurrentMana only syncs when the stored current changes,
        // and the client also needs the new maximum.
        sync(player);
    }

    public static void reapplyPermanentManaModifier(ServerPlayer player) {
        AttributeInstance maxAttr = player.m_21051_(ThedullingModAttributes.MANA.get());
        if (maxAttr == null) return;

        // Removing first means repeated calls leave exactly one bonus modifier.
        maxAttr.m_22120_(PERMANENT_MANA_UUID);

        int permanentBonus = getPermanentManaBonus(player);
        // A zero bonus leaves no modifier at all.
        if (permanentBonus > 0) {
            maxAttr.m_22125_(new AttributeModifier(
                    PERMANENT_MANA_UUID,
                    "thedulling.permanent_mana_bonus",
                    permanentBonus,
                    AttributeModifier.Operation.ADDITION
            ));
        }
    }

    /**
     * The range 0..4 holds the XP left over below the five needed for one mana.
     */
    public static int getXpManaProgress(Player player) {
        return Mth.m_14045_(getPersisted(player).m_128451_(KEY_XP_MANA_PROGRESS), 0, 4);
    }

    public static void setXpManaProgress(Player player, int value) {
        getPersisted(player).m_128405_(KEY_XP_MANA_PROGRESS, Mth.m_14045_(value, 0, 4));
    }

    // Every 5 XP picked up restores 1 mana while below the maximum.
    public static void addXpTowardMana(ServerPlayer player, int xpAmount) {
        if (xpAmount <= 0) return;

        int max = getMaxMana(player);
        // With no capacity, banked XP is discarded.
        if (max <= 0) {
            setXpManaProgress(player, 0);
            return;
        }

        int currentMana = getCurrentMana(player);
        // At full mana the bank is cleared, so XP picked up while full is never carried over.
        if (currentMana >= max) {
            setXpManaProgress(player, 0);
            return;
        }

        int progress = getXpManaProgress(player);
        progress += xpAmount;

        // Progress 3 plus 7 XP makes 10, which restores 2 mana with 0 left. Progress 4 plus 3
        // makes 7, which restores 1 with 2 left.
        int manaToRestore = progress / 5;
        progress %= 5;

        if (manaToRestore <= 0) {
            setXpManaProgress(player, progress);
            return;
        }

        int room = max - currentMana;
        // Restoration is capped by the remaining room below the maximum.
        int manaApplied = Math.min(manaToRestore, room);

        if (manaApplied > 0) {
            giveMana(player, manaApplied);
        }

        // Reaching the maximum drops any remainder, which matches the full-mana case above.
        if (currentMana + manaApplied >= max) {
            progress = 0;
        }

        setXpManaProgress(player, progress);
    }

    /**
     * Sends current and maximum to this one player. Because current is read through
     * getCurrentMana, this call can also seed or correct the stored value.
     */
    public static void sync(ServerPlayer player) {
        DullingNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ManaSyncS2CPacket(getCurrentMana(player), getMaxMana(player))
        );
    }
}
