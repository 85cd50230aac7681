/*
 * Turns damage taken by a server player wearing a full battlemage armor set into mana, one point
 * per 5 damage. Damage short of a full 5-point chunk carries over in the player's persistent NBT
 * under one float tag, so small hits add up across events. Taking off any piece clears that
 * carry-over on the next damage event, and the gain is capped at the player's mana attribute.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.ManaPlayerData;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.item.BattlemageItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BattlemageArmorEvents {

    /**
     * Float key in the player's persistent data holding leftover damage; after each update it lies
     * between 0 and just under 5, and a missing tag reads as 0.
     */
    private static final String DAMAGE_BUFFER_TAG = "BattlemageManaDamageBuffer";

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().isClientSide()) return;

        CompoundTag data = player.getPersistentData();

        // Require the full 4-piece battlemage set
        if (!isWearingFullBattlemageSet(player)) {
            // Dropping the tag means a partial chunk built up while the full set was worn is lost
            // rather than kept for later.
            data.remove(DAMAGE_BUFFER_TAG);
            return;
        }

        float damageTaken = event.getAmount();
        if (damageTaken <= 0) return;

        // Accumulate this hit, then convert every 5 total damage into 1 mana
        float bufferedDamage = data.getFloat(DAMAGE_BUFFER_TAG) + damageTaken;

        // Example: 3.5 carried plus an 8 damage hit gives 11.5, so 2 mana is gained and 1.5 is
        // stored back.
        int manaGain = Mth.floor(bufferedDamage / 5.0F);
        if (manaGain > 0) {
            int currentMana = ManaPlayerData.getCurrentMana(player);
            int maxMana = Mth.floor((float) player.getAttributeValue((Attribute) ThedullingModAttributes.MANA.get()));

            int newMana = Math.min(maxMana, currentMana + manaGain);
            if (newMana > currentMana) {
                ManaPlayerData.setCurrentMana(player, newMana);
            }

            // Keep the remainder toward the next 5-damage chunk
            bufferedDamage -= manaGain * 5.0F;
        }

        data.putFloat(DAMAGE_BUFFER_TAG, bufferedDamage);
    }

    /**
     * Armor index 3 is the head and 0 the feet; an empty slot holds an empty stack whose item
     * fails the instanceof check.
     */
    private static boolean isWearingFullBattlemageSet(Player player) {
        ItemStack head = player.getInventory().getArmor(3);
        ItemStack chest = player.getInventory().getArmor(2);
        ItemStack legs = player.getInventory().getArmor(1);
        ItemStack feet = player.getInventory().getArmor(0);

        return head.getItem() instanceof BattlemageItem
                && chest.getItem() instanceof BattlemageItem
                && legs.getItem() instanceof BattlemageItem
                && feet.getItem() instanceof BattlemageItem;
    }
}
