/*
 * Hands a thrown trident and its m_7941_ stack to the mod's enchantment helpers at two points.
 * After onHitEntity finishes, the Tempest hit handler runs and then the warp-return check. At the
 * end of tick, the warp-return check also runs on the tick when the in-ground counter, read
 * through AbstractArrowAccessor, equals 1. The stack is fetched fresh on each call rather than
 * kept in a field.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.enchantment.TempestHooks;
import net.mcreator.thedulling.enchantment.WarpLoyaltyHooks;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ThrownTrident.class)
public abstract class ThrownTridentMixin {

    @Shadow
    protected abstract ItemStack m_7941_(); // getPickupItem()

    /** =========================
     *  ENTITY-HIT HOOKS
     * ========================= */
    @Inject(method = "onHitEntity", at = @At("TAIL"))
    private void thedulling$tridentEntityHitHooks(EntityHitResult hitResult, CallbackInfo ci) {
        ThrownTrident self = (ThrownTrident) (Object) this;
        ItemStack pickup = this.m_7941_();

        // Tempest runs before the warp return on every entity hit; the two calls share the same
        // stack reference.
        TempestHooks.onTridentHitEntity(self, hitResult, pickup);

        // Entity-hit return should be allowed.
        WarpLoyaltyHooks.tryWarpReturn(self, pickup);
    }

    /** =========================
     *  BLOCK-HIT RETURN
     *  Fires when the trident becomes "in ground" (inGroundTime == 1).
     * ========================= */
    @Inject(method = "tick", at = @At("TAIL"))
    private void thedulling$tridentTickHooks(CallbackInfo ci) {
        ThrownTrident self = (ThrownTrident) (Object) this;
        // Skipped whenever m_5776_ is true for the level.
        if (self.m_9236_().m_5776_()) return;
        int inGroundTime = ((AbstractArrowAccessor) self).thedulling$getInGroundTime();
        // Checking for exactly 1 fires the return on one tick after landing, not on every tick the
        // trident stays stuck.
        if (inGroundTime != 1) return;
        WarpLoyaltyHooks.tryWarpReturn(self, this.m_7941_());
    }
}
