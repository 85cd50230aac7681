/*
 * Gives explosion protection scaled by how many worn armor pieces carry the Blast Absorption
 * enchantment. On the hurt event, before armor reductions, the victim is healed and given
 * Resistance II; on the later damage event the remaining explosion damage is multiplied by 0.2
 * once per piece. Both handlers count pieces the same way and ignore non-explosion or non-positive
 * damage.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BlastAbsorptionEvents {

    private static final float BASE_HEAL = 5.0F;
    private static final float HEAL_PER_PIECE = 1.0F;

    private static final int BASE_RESIST_SECONDS = 10;
    private static final int RESIST_SECONDS_PER_PIECE = 2;
    /**
     * Amplifier 1 is effect level II.
     */
    private static final int RESIST_AMPLIFIER = 1;

    // Each piece of Blast Absorption multiplies explosion damage by this (0.2 = 20%)
    private static final float EXTRA_BLAST_MULTIPLIER_PER_PIECE = 0.2F;

    /**
     * Only these four slots are counted, so the piece count runs from 0 to 4.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();

        if (!event.getSource().is(DamageTypeTags.IS_EXPLOSION)) return;

        int pieces = countBlastAbsorptionPieces(victim);
        if (pieces <= 0) return;
        if (event.getAmount() <= 0) return;

        // 5 base + 1 per piece (total 9 with full set)
        float heal = BASE_HEAL + (HEAL_PER_PIECE * pieces);
        // Example: two enchanted pieces give 5 + 2 = 7 health, healed before this hit's damage is
        // applied.
        victim.heal(heal);

        // 10s base + 2s per piece (total 18 with full set)
        int seconds = BASE_RESIST_SECONDS + (RESIST_SECONDS_PER_PIECE * pieces);
        int ticks = seconds * 20;

        MobEffectInstance cur = victim.getEffect(MobEffects.DAMAGE_RESISTANCE);
        // Reapplies only when there is no Resistance, a weaker one, or less time left than the new
        // duration; with two pieces the new duration is 14 s, or 280 ticks.
        if (cur == null || cur.getAmplifier() < RESIST_AMPLIFIER || cur.getDuration() < ticks) {
            // The three true flags make the effect ambient, visible and show its icon.
            victim.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, ticks, RESIST_AMPLIFIER, true, true, true));
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();

        if (!event.getSource().is(DamageTypeTags.IS_EXPLOSION)) return;

        int pieces = countBlastAbsorptionPieces(victim);
        if (pieces <= 0) return;

        float amount = event.getAmount();
        if (amount <= 0) return;

        // The factor compounds rather than adds: one piece leaves 20% of the damage, two leave 4%,
        // and all four leave 0.16%.
        float multiplier = 1.0F;
        for (int i = 0; i < pieces; i++) {
            multiplier *= EXTRA_BLAST_MULTIPLIER_PER_PIECE;
        }

        event.setAmount(amount * multiplier);
    }

    private static int countBlastAbsorptionPieces(LivingEntity ent) {
        int pieces = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = ent.getItemBySlot(slot);
            if (stack.isEmpty()) continue;

            // Any level above zero counts as one piece; higher levels give nothing extra.
            int lvl = EnchantmentHelper.getItemEnchantmentLevel((Enchantment) ThedullingModEnchantments.BLAST_ABSORPTION.get(), stack);
            if (lvl > 0) pieces++;
        }
        return pieces;
    }
}
