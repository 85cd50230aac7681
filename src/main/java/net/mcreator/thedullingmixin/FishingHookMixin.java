/*
 * Server-side only, at the end of each FishingHook tick, takes 500 ticks off the hook's lure
 * countdown f_37090_ when its owner holds an Irresistible Lure rod. A boolean in the hook's
 * persistent data records that the cut was made, so each hook gets it at most once, and the
 * shadowed counters decide whether the countdown is still running.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.enchantment.FishingAncientHooks;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FishingHook.class)
public abstract class FishingHookMixin {

    @Shadow private int f_37090_;
    @Shadow private int f_37091_;
    @Shadow private int f_37089_;

    @Shadow public abstract Player m_37168_();

    /**
     * Persistent-data key; once it is true, every later tick returns before touching the counters.
     */
    private static final String IRRESISTIBLE_LURE_EXTRA_APPLIED = "thedulling_irresistible_lure_extra_applied";

    @Inject(method = "tick", at = @At("TAIL"))
    private void thedulling$irresistibleLureSafeLureX(CallbackInfo ci) {
        FishingHook self = (FishingHook) (Object) this;
        if (self.m_9236_().m_5776_()) return;

        Player player = this.m_37168_();
        if (player == null || !player.m_6084_()) return;

        ItemStack rod = FishingAncientHooks.getHeldIrresistibleLureRod(player);
        if (rod.m_41619_()) return;

        CompoundTag data = self.getPersistentData();
        if (data.m_128471_(IRRESISTIBLE_LURE_EXTRA_APPLIED)) return;
        if (this.f_37090_ <= 0) return;
        // Nothing is changed and no flag is written unless f_37090_ is positive and both f_37091_
        // and f_37089_ are zero, so a later tick can still apply the cut.
        if (this.f_37091_ > 0 || this.f_37089_ > 0) return;

        // Shorten the lure wait at most once per hook, only while it is still counting down.
        this.f_37090_ = Math.max(1, this.f_37090_ - 500);
        // Worked example: the floor of 1 keeps the counter positive, so 800 becomes 300 and 350
        // becomes 1. Writing the flag here is what stops a second reduction.
        data.m_128379_(IRRESISTIBLE_LURE_EXTRA_APPLIED, true);
    }
}
