/*
 * Replaces the tint from SpawnEggItem.getColor with -1 for this mod's spawn eggs. It applies only
 * to items registered in the thedulling namespace whose path ends in _spawn_egg, and only when
 * either shadowed colour field is not -1. The hook runs at HEAD. When it sets a value, vanilla's
 * colour code is skipped; in every other case vanilla runs unchanged.
 */
package net.mcreator.thedullingmixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SpawnEggItem.class)
public abstract class SpawnEggItemMixin {

    @Shadow @Final private int f_151200_; // backgroundColor
    @Shadow @Final private int f_151201_; // highlightColor

    @Inject(method = "getColor", at = @At("HEAD"), cancellable = true)
    private void thedulling$neutralizeCustomEggTint(int tintIndex, CallbackInfoReturnable<Integer> cir) {
        Item self = (Item)(Object)this;

        ResourceLocation id = ForgeRegistries.ITEMS.getKey(self);
        // Items with no registry key fall through to vanilla.
        if (id == null) return;

        if (!"thedulling".equals(id.m_135827_())) return;
        if (!id.m_135815_().endsWith("_spawn_egg")) return;

        // If they supplied custom egg colors (not -1), neutralize the tint.
        // This returns a packed ARGB "no-op" tint.
        if (this.f_151200_ != -1 || this.f_151201_ != -1) {
            // tintIndex is not consulted, so both tint layers get the same value. When both fields
            // are -1, vanilla getColor runs instead.
            cir.setReturnValue(-1);
        }
    }
}
