/*
 * At the start of every EyeOfEnder tick, sets the shadowed boolean f_36954_ to true whenever the
 * eye's stack holds one of three mod eye items; eyes carrying any other item are left as they are.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.minecraft.world.entity.projectile.EyeOfEnder;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EyeOfEnder.class)
public abstract class EyeOfEnderMixin {

    @Shadow private boolean f_36954_;
    
    // Force drop mechanic for custom eyes by directly setting surviveAfterDeath to true
    @Inject(method = "tick", at = @At("HEAD"))
    private void thedulling$forceDropForCustomEyes(CallbackInfo ci) {
        EyeOfEnder self = (EyeOfEnder) (Object) this;
        ItemStack stack = self.m_7846_();
        
        // When m_41619_ reports true for the stack, the item comparisons are skipped and the flag
        // keeps whatever value it already had.
        if (stack.m_41619_()) return;
        
        // Items are compared by reference against the registered instances; because this runs
        // every tick, the flag is set again even if other code cleared it.
        if (stack.m_41720_() == ThedullingModItems.EYE_OF_THE_DARK_FORTRESS.get() ||
            stack.m_41720_() == ThedullingModItems.EYE_OF_DEVASTATION.get() ||
            stack.m_41720_() == ThedullingModItems.EYE_OF_THE_MATRIARCH.get()) {
            this.f_36954_ = true;
        }
    }
}
