/*
 * Makes EnchantmentHelper's per-stack level query report 1 for Enchantments.f_44962_ when the
 * stack carries Convalescence and the vanilla level is zero. Queries for any other enchantment
 * pass through untouched.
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
public class ConvalescenceCountsAsMendingMixin {
    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I", at = @At("RETURN"), cancellable = true)
    private static void thedulling$convalescenceCountsAsMending(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        if (enchantment != Enchantments.f_44962_)
            return;
        int vanilla = cir.getReturnValue();
        // A real level above zero is kept, so Convalescence is only consulted when the stack lacks
        // the enchantment itself.
        if (vanilla > 0)
            return;
        // For example, a stack with Convalescence III and no f_44962_ gets vanilla 0 and conv 3,
        // so the result is 1.
        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        Integer conv = ench.get(ThedullingModEnchantments.CONVALESCENCE.get());
        if (conv != null && conv > 0)
            cir.setReturnValue(1);
    }
}
