/*
 * Takes over ExperienceOrb.repairPlayerItems: it cancels at the head and returns its own count of
 * leftover XP. Each loop pass asks EnchantmentHelper.m_44839_ for one of the player's stacks that
 * has Enchantments.f_44962_ and matches ItemStack::m_41768_. It then spends XP on that stack at
 * its getXpRepairRatio, doubled when the stack also has Convalescence. The loop ends when the XP
 * runs out or no stack comes back.
 */
package net.mcreator.thedullingmixin;

import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ExperienceOrb.class)
public class ConvalescenceEfficiencyMixin {
    /**
     * Factor applied to the repair ratio on Convalescence stacks, so each XP point restores twice
     * as much durability as the base ratio.
     */
    private static final float CONVALESCENCE_MULT = 2.0F;

    @Inject(method = "repairPlayerItems(Lnet/minecraft/world/entity/player/Player;I)I", at = @At("HEAD"), cancellable = true)
    private void thedulling$convalescenceRepair(Player player, int amount, CallbackInfoReturnable<Integer> cir) {
        int remaining = amount;
        while (remaining > 0) {
            var entry = EnchantmentHelper.m_44839_(Enchantments.f_44962_, player, ItemStack::m_41768_);
            if (entry == null)
                break;
            ItemStack stack = entry.getValue();
            int dmg = stack.m_41773_();
            if (dmg <= 0)
                continue;
            float ratio = stack.getXpRepairRatio();
            int conv = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                    net.mcreator.thedulling.init.ThedullingModEnchantments.CONVALESCENCE.get(), stack);
            if (conv > 0) {
                ratio *= CONVALESCENCE_MULT;
            }

            // For example, with damage 5 and ratio 2.0 doubled to 4.0, xpNeeded = ceil(5 / 4) = 2.
            // With 10 XP available, 2 are spent, repair = 8 is clamped to 5, and 8 remain.
            int xpNeeded = (int) Math.ceil((double) dmg / ratio);
            int xpUsed = Math.min(remaining, xpNeeded);
            // The product is truncated toward zero and then capped at dmg, so the damage set below
            // never goes negative.
            int repair = (int) (xpUsed * ratio);
            if (repair > dmg)
                repair = dmg;
            stack.m_41721_(dmg - repair);
            remaining -= xpUsed;
        }
        // The leftover replaces the vanilla method's return value.
        cir.setReturnValue(remaining);
    }
}
