/*
 * Changes two PowderSnowBlock checks. canEntityWalkOnPowderSnow returns true for entities that
 * JotunheimWalkerHooks reports as having Jotunheim Walker, and entityInside is skipped for living
 * entities whose DULL attribute value is above zero. Both hooks run at the method head and cancel,
 * so the vanilla body never runs for those entities, while all other entities keep vanilla
 * behaviour.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.enchantment.JotunheimWalkerHooks;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.PowderSnowBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PowderSnowBlock.class)
public class PowderSnowBlockMixin {

    /**
     * Allows entities with Jotunheim Walker to walk on powder snow without sinking.
     */
    @Inject(method = "canEntityWalkOnPowderSnow", at = @At("HEAD"), cancellable = true)
    private static void thedulling$allowJotunheimWalker(Entity pEntity, CallbackInfoReturnable<Boolean> cir) {
        if (JotunheimWalkerHooks.hasJotunheimWalker(pEntity)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "entityInside", at = @At("HEAD"), cancellable = true)
    private void thedulling$ignoreDullEntities(BlockState pState, Level pLevel, BlockPos pPos, Entity pEntity, CallbackInfo ci) {
        // Before the call is cancelled, m_146924_(false) is applied to the entity, because the
        // vanilla body that would otherwise run here is skipped.
        if (thedulling$hasDullAttribute(pEntity)) {
            // Entities with the Dull attribute are not affected by powder snow
            pEntity.m_146924_(false);
            ci.cancel();
        }
    }
    
    /**
     * Returns false instead of failing when the registered DULL attribute, the entity's attribute
     * map or the entity's entry for that attribute is missing. Only a value strictly above 0.0
     * counts, so an entity whose value is 0.0 or negative is treated as not Dull.
     */
    private static boolean thedulling$hasDullAttribute(Entity pEntity) {
        if (pEntity instanceof LivingEntity living) {
            if (ThedullingModAttributes.DULL == null || ThedullingModAttributes.DULL.get() == null) {
                return false;
            }
            if (living.m_21204_() == null) {
                return false;
            }
            if (!living.m_21204_().m_22171_(ThedullingModAttributes.DULL.get())) {
                return false;
            }
            return living.m_21051_(ThedullingModAttributes.DULL.get()).m_22135_() > 0.0;
        }
        return false;
    }
}
