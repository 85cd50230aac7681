/*
 * Raises the level that EnchantmentHelper.getItemEnchantmentLevel reports for
 * Enchantments.f_44973_ when the stack carries the mod's Shark Strider enchantment. It runs at
 * RETURN, so vanilla computes its value first and this only replaces it.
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
public class SharkStriderCountsAsDepthStriderMixin {

    private static final int SHARK_DEPTH_LEVEL = 3;

    @Inject(
            method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true
    )
    private static void thedulling$sharkCountsAsDepth(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        if (enchantment != Enchantments.f_44973_) return;

        int vanilla = cir.getReturnValue();
        // A vanilla result of 3 or more is kept, so this only ever raises the value: vanilla 1
        // with Shark Strider becomes 3, and vanilla 4 stays 4.
        if (vanilla >= SHARK_DEPTH_LEVEL) return;

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        // Any positive Shark Strider level maps to the same fixed level; a missing entry gives
        // null and leaves the result unchanged.
        Integer sharkLvl = ench.get(ThedullingModEnchantments.SHARK_STRIDER.get());

        if (sharkLvl != null && sharkLvl > 0) {
            cir.setReturnValue(SHARK_DEPTH_LEVEL);
        }
    }
}
