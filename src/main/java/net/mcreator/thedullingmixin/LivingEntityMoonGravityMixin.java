package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMoonGravityMixin {

    /**
     * Runs at RETURN so it scales whatever gravity vanilla or other modifiers already produced.
     */
    @Inject(method = "getGravity", at = @At("RETURN"), cancellable = true)
    private void thedulling$modifyGravity(CallbackInfoReturnable<Double> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        
        // Only apply to players
        if (!(self instanceof Player player)) {
            return;
        }
        
        // Don't modify gravity if flying, fall flying, or riding
        if (player.m_150110_().f_35935_ || player.m_21255_() || player.m_20159_()) {
            return;
        }
        
        // Get the gravity scale attribute
        AttributeInstance inst = player.m_21051_(ThedullingModAttributes.GRAVITY_SCALE.get());
        if (inst == null) {
            return;
        }
        
        double scale = inst.m_22135_();
        
        // If no modification (scale = 1.0), don't modify gravity
        if (Math.abs (scale - 1.0) < 0.0001) {
            return;
        }
        
        // Multiply the returned gravity by the GRAVITY_SCALE value
        double originalGravity = cir.getReturnValue();
        // Example: vanilla 0.08 with scale 0.25 gives 0.02; a scale of 0 would remove gravity.
        cir.setReturnValue(originalGravity * scale);
    }
}
