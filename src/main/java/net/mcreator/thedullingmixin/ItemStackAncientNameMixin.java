/*
 * Restyles the tooltips of item stacks that carry any enchantment in the thedulling:ancients tag,
 * making the first line gold and bold. After getTooltipLines returns, the stack's enchantment map
 * is scanned, each enchantment's registry holder is checked against the tag, and on a match a
 * copied list with a restyled first entry replaces the return value.
 */
package net.mcreator.thedullingmixin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public class ItemStackAncientNameMixin {

    /**
     * Tag key for thedulling:ancients in the enchantment registry; membership is read through
     * Forge registry holders.
     */
    private static final TagKey<Enchantment> ANCIENTS =
            TagKey.m_203882_(Registries.f_256762_, new ResourceLocation("thedulling", "ancients"));

    /**
     * A null enchantment, or one with no registry holder, counts as not ancient.
     */
    private static boolean isAncient(Enchantment e) {
        if (e == null) return false;

        return ForgeRegistries.ENCHANTMENTS
                .getHolder(e)
                .map(h -> h.m_203656_(ANCIENTS))
                .orElse(false);
    }

    /**
     * Returns true at the first ancient key; a null or empty map returns false at once.
     */
    private static boolean hasAnyAncientEnchant(ItemStack stack) {
        // Use actual stored enchantments
        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(stack);
        if (ench == null || ench.isEmpty()) return false;

        for (Enchantment e : ench.keySet()) {
            if (isAncient(e)) return true;
        }
        return false;
    }

    @Inject(
            method = "getTooltipLines(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/TooltipFlag;)Ljava/util/List;",
            at = @At("RETURN"),
            cancellable = true
    )
    private void thedulling$ancientGoldName(
            @Nullable Player player,
            TooltipFlag flag,
            CallbackInfoReturnable<List<Component>> cir
    ) {
        ItemStack self = (ItemStack) (Object) this;
        if (self.m_41619_()) return;

        // Only affect items that actually have Ancients
        if (!hasAnyAncientEnchant(self)) return;

        List<Component> original = cir.getReturnValue();
        if (original == null || original.isEmpty()) return;

        // Create a new list so we never mutate a potentially immutable list
        List<Component> out = new ArrayList<>(original);

        // Index 0 is taken as the item name. The restyled component comes from m_6881_ on that
        // line, and only slot 0 of the copy is replaced, so every later line keeps its content and
        // order.
        Component name = out.get(0);
        Component styled = name.m_6881_()
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);

        out.set(0, styled);
        cir.setReturnValue(out);
    }
}
