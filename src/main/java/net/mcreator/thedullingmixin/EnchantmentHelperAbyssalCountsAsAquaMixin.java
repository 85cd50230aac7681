/*
 * When EnchantmentHelper computes an item's level for the enchantment f_44971_, this raises a
 * result of zero or below to 1 if the stack also carries ABYSSAL_AFFINITY at any positive level.
 */
package net.mcreator.thedullingmixin;

import java.util.Map;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantmentHelper.class)
public class EnchantmentHelperAbyssalCountsAsAquaMixin {

    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$abyssalCountsAsAqua(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        if (enchantment != Enchantments.f_44971_) {
            return;
        }

        // A positive result is left alone, so level 3 stays 3; only a non-positive value can
        // become 1.
        int vanilla = cir.getReturnValue();
        if (vanilla > 0) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        // Map.get returns null when the stack lacks the enchantment, which is why null is checked
        // before the value is unboxed.
        Integer abyssalLvl = ench.get(ThedullingModEnchantments.ABYSSAL_AFFINITY.get());
        if (abyssalLvl != null && abyssalLvl > 0) {
            cir.setReturnValue(1);
        }
    }
}
