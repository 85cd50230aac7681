/*
 * Gives custom enchantments from ThedullingModEnchantments the effect of stock ones by raising
 * what EnchantmentHelper reports. Every handler runs when its target method returns and checks
 * that the stack is non-null and that m_41619_ is false. Handlers on getItemEnchantmentLevel also
 * check that the query is for their own stock enchantment. Each then reads the stack's
 * enchantments through m_44831_. If its custom enchantment has a positive level, the handler lifts
 * the result to a fixed floor with Math.max. The custom level only has to be positive: level 1 and
 * level 4 give the same floor.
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
public class EnchantmentHelperMixin {

    /**
     * Several handlers in this class, plus the one in EnchantmentHelperAbyssalCountsAsAquaMixin,
     * hook the same return of getItemEnchantmentLevel. Each acts only when the enchantment
     * argument is its own.
     */
    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$everlastingCountsAsUnbreaking(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // While EVERLASTING is present, the level reported for f_44986_ is floored at 5: vanilla 2
        // becomes 5, and vanilla 6 stays 6.
        if (enchantment != Enchantments.f_44986_) {
            return;
        }
        // Null stacks and stacks for which m_41619_ is true keep the computed result, and the
        // enchantment map is never read for them.
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        // getOrDefault turns a missing entry into 0, which the next check treats the same as a
        // non-positive level.
        int ever = ench.getOrDefault(ThedullingModEnchantments.EVERLASTING.get(), 0);
        if (ever <= 0) {
            return;
        }

        // getReturnValue holds the result the target method is about to return, unboxed here to an
        // int.
        int vanilla = cir.getReturnValue();
        int combined = Math.max(5, vanilla);
        // The handler writes only when the floor changed the value, so a level already at or above
        // 5 passes through untouched.
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$irresistibleLureCountsAsLure(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // For f_44954_, IRRESISTIBLE_LURE imposes a floor of 5, so a vanilla 0 becomes 5 and a
        // vanilla 2 becomes 5.
        if (enchantment != Enchantments.f_44954_) {
            return;
        }
        if (stack == null || stack.m_41619_()) {
            return;
        }
        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int irresistible = ench.getOrDefault(ThedullingModEnchantments.IRRESISTIBLE_LURE.get(), 0);
        if (irresistible <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(5, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    /**
     * getFishingSpeedBonus takes no enchantment argument, so this handler acts on every call for a
     * stack carrying IRRESISTIBLE_LURE and floors the bonus at 5: a computed 3 becomes 5.
     */
    @Inject(method = "getFishingSpeedBonus(Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$irresistibleLureCountsAsFishingSpeedBonus(ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int irresistible = ench.getOrDefault(ThedullingModEnchantments.IRRESISTIBLE_LURE.get(), 0);
        if (irresistible <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(5, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$luckOfTheSevenSeasCountsAsFishingLuck(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // LUCK_OF_THE_SEVEN_SEAS floors f_44953_ at 5 in the same way as the lure handler above.
        if (enchantment != Enchantments.f_44953_) {
            return;
        }
        if (stack == null || stack.m_41619_()) {
            return;
        }
        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int sevenSeas = ench.getOrDefault(ThedullingModEnchantments.LUCK_OF_THE_SEVEN_SEAS.get(), 0);
        if (sevenSeas <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(5, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    /**
     * Like the speed-bonus handler, this one has no enchantment check; a stack with
     * LUCK_OF_THE_SEVEN_SEAS reports a getFishingLuckBonus of at least 5.
     */
    @Inject(method = "getFishingLuckBonus(Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$luckOfTheSevenSeasCountsAsFishingLuckBonus(ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int sevenSeas = ench.getOrDefault(ThedullingModEnchantments.LUCK_OF_THE_SEVEN_SEAS.get(), 0);
        if (sevenSeas <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(5, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    /**
     * A stack with MAELSTROM reports a getRiptide value of at least 5, so a computed 0 becomes 5
     * even without the stock enchantment on the stack.
     */
    @Inject(method = "getRiptide(Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$maelstromCountsAsRiptide(ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int maelstrom = ench.getOrDefault(ThedullingModEnchantments.MAELSTROM.get(), 0);
        if (maelstrom <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(5, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$whalingCountsAsImpaling(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // WHALING uses one of the two highest floors in this class, 10, for f_44956_: vanilla 5
        // becomes 10, and vanilla 12 stays 12.
        if (enchantment != Enchantments.f_44956_) {
            return;
        }
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int whaling = ench.getOrDefault(ThedullingModEnchantments.WHALING.get(), 0);
        if (whaling <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(10, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$olympianFlameCountsAsFlame(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // OLYMPIAN_FLAME floors f_44990_ at 1, so it can only turn a 0 into 1 and leaves any
        // positive level as it is.
        if (enchantment != Enchantments.f_44990_) {
            return;
        }
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int olympian = ench.getOrDefault(ThedullingModEnchantments.OLYMPIAN_FLAME.get(), 0);
        if (olympian <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(1, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$divinePunchCountsAsPunch(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // DIVINE_PUNCH floors f_44989_ at 3: a vanilla 1 becomes 3, and a vanilla 4 stays 4.
        if (enchantment != Enchantments.f_44989_) {
            return;
        }
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int divine = ench.getOrDefault(ThedullingModEnchantments.DIVINE_PUNCH.get(), 0);
        if (divine <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(3, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$tantivyCountsAsQuickCharge(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // TANTIVY floors f_44960_ at 4: a vanilla 0 or 2 becomes 4.
        if (enchantment != Enchantments.f_44960_) {
            return;
        }
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int tantivy = ench.getOrDefault(ThedullingModEnchantments.TANTIVY.get(), 0);
        if (tantivy <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(4, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$vitalPiercingCountsAsPiercing(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // VITAL_PIERCING floors f_44961_ at 5: a vanilla 1 becomes 5.
        if (enchantment != Enchantments.f_44961_) {
            return;
        }
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int vital = ench.getOrDefault(ThedullingModEnchantments.VITAL_PIERCING.get(), 0);
        if (vital <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(5, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$volantPowerCountsAsPower(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // VOLANT_POWER floors f_44988_ at 7: a vanilla 5 becomes 7, and a vanilla 8 stays 8.
        if (enchantment != Enchantments.f_44988_) {
            return;
        }
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int volant = ench.getOrDefault(ThedullingModEnchantments.VOLANT_POWER.get(), 0);
        if (volant <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(7, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$industrialEfficiencyCountsAsEfficiency(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // INDUSTRIAL_EFFICIENCY floors f_44984_ at 10, the same value as WHALING: a vanilla 5
        // becomes 10.
        if (enchantment != Enchantments.f_44984_) {
            return;
        }
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int industrial = ench.getOrDefault(ThedullingModEnchantments.INDUSTRIAL_EFFICIENCY.get(), 0);
        if (industrial <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(10, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$gloriousFortuneCountsAsFortune(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // GLORIOUS_FORTUNE floors f_44987_ at 5: a vanilla 3 becomes 5.
        if (enchantment != Enchantments.f_44987_) {
            return;
        }
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int glorious = ench.getOrDefault(ThedullingModEnchantments.GLORIOUS_FORTUNE.get(), 0);
        if (glorious <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(5, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$arcaneInfinityCountsAsInfinity(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // ARCANE_INFINITY floors f_44952_ at 1, which only turns a 0 into 1.
        if (enchantment != Enchantments.f_44952_) {
            return;
        }
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int arcane = ench.getOrDefault(ThedullingModEnchantments.ARCANE_INFINITY.get(), 0);
        if (arcane <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(1, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }

    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"),
            cancellable = true)
    private static void thedulling$arrowStormCountsAsMultishot(Enchantment enchantment, ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        // ARROW_STORM floors f_44959_ at 1; any positive vanilla level passes through unchanged.
        if (enchantment != Enchantments.f_44959_) {
            return;
        }
        if (stack == null || stack.m_41619_()) {
            return;
        }

        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        int arrowStorm = ench.getOrDefault(ThedullingModEnchantments.ARROW_STORM.get(), 0);
        if (arrowStorm <= 0) {
            return;
        }

        int vanilla = cir.getReturnValue();
        int combined = Math.max(1, vanilla);
        if (combined != vanilla) {
            cir.setReturnValue(combined);
        }
    }
}
