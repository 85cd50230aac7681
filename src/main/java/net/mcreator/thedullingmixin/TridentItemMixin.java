/*
 * Lets a riptide trident dash while m_20070_ is false for the player, when MaelstromHooks reports
 * a dry dash is available. The use hook starts using the item and returns early in place of
 * vanilla use. The releaseUsing hook then runs once the item has been used for at least 10 ticks.
 * It damages the stack, awards the stat, launches the player at a speed scaled by riptide level,
 * plays a riptide sound, consumes the charge and cancels vanilla. Either hook returns to vanilla
 * as soon as one of its conditions fails.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.enchantment.MaelstromHooks;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TridentItem.class)
public class TridentItemMixin {

    /**
     * Allow using a riptide trident out of water when Maelstrom is ready.
     */
    @Inject(
            method = "use",
            at = @At("HEAD"),
            cancellable = true
    )
    private void thedulling$allowDryMaelstromUse(
            Level level,
            Player player,
            InteractionHand hand,
            CallbackInfoReturnable<InteractionResultHolder<ItemStack>> cir
    ) {
        ItemStack stack = player.m_21120_(hand);

        // nearly broken: leave it to vanilla
        if (stack.m_41773_() >= stack.m_41776_() - 1) return;

        int riptide = EnchantmentHelper.m_44932_(stack);
        if (riptide <= 0) return;

        // When m_20070_ is true, the hook steps aside and vanilla handles riptide.
        if (player.m_20070_()) return;

        if (!MaelstromHooks.canUseDryDashNow(stack, level)) return;

        player.m_6672_(hand);
        // Setting a return value at HEAD skips vanilla use entirely for this call.
        cir.setReturnValue(InteractionResultHolder.m_19096_(stack));
    }

    /**
     * Dry-mode riptide dash on release.
     * Prevents the trident from ever getting thrown in this state.
     */
    @Inject(method = "releaseUsing",
            at = @At("HEAD"), cancellable = true)
    private void thedulling$dryMaelstromRelease(
            ItemStack stack,
            Level level,
            LivingEntity living,
            int timeLeft,
            CallbackInfo ci
    ) {
        // Non-player users go to vanilla release handling.
        if (!(living instanceof Player player)) return;
        if (player.m_20070_()) return;

        int riptide = EnchantmentHelper.m_44932_(stack);
        if (riptide <= 0) return;

        // only when dry
        if (!MaelstromHooks.canUseDryDashNow(stack, level)) return;

        // Use time is the item's m_8105_ total minus the ticks left. If the total is 100 and
        // timeLeft is 95, usedTicks is 5, and vanilla release runs.
        int usedTicks = ((TridentItem)(Object)this).m_8105_(stack) - timeLeft;
        if (usedTicks < 10) return; // vanilla riptide fails under this

        // damage the trident so it still feels costly
        if (!level.f_46443_) {
            // Durability is charged only when f_46443_ is false; the callback receives the player
            // and uses living's m_7655_ hand.
            stack.m_41622_(1, player, p -> p.m_21190_(living.m_7655_()));
        }

        player.m_36246_(Stats.f_12982_.m_12902_((TridentItem)(Object)this));

        float yaw = player.m_146908_();
        float pitch = player.m_146909_();
        float x = -Mth.m_14031_(yaw * ((float)Math.PI / 180F)) * Mth.m_14089_(pitch * ((float)Math.PI / 180F));
        float y = -Mth.m_14031_(pitch * ((float)Math.PI / 180F));
        float z = Mth.m_14089_(yaw * ((float)Math.PI / 180F)) * Mth.m_14089_(pitch * ((float)Math.PI / 180F));
        float len = Mth.m_14116_(x * x + y * y + z * z);
        // Speed is 3*(1+riptide)/4: riptide 1 gives 1.5, 2 gives 2.25, and 3 gives 3.0.
        float speed = 3.0F * ((1.0F + (float)riptide) / 4.0F);

        // Dividing by len and multiplying by speed gives the vector a length equal to speed,
        // whatever its length was before.
        x *= speed / len;
        y *= speed / len;
        z *= speed / len;

        player.m_5997_(x, y, z);
        player.m_204079_(20);

        if (player.m_20096_()) {
            // When m_20096_ is true, the player is first moved up by about 1.2 with MoverType.SELF
            // before the dash carries on.
            player.m_6478_(MoverType.SELF, new Vec3(0.0D, 1.1999999284744263D, 0.0D));
        }

        SoundEvent sound;
        // Level 3 or more picks the first sound, level 2 the second, and level 1 the third.
        if (riptide >= 3) sound = SoundEvents.f_12519_;
        else if (riptide == 2) sound = SoundEvents.f_12518_;
        else sound = SoundEvents.f_12517_;

        level.m_6269_(null, player, sound, SoundSource.PLAYERS, 1.0F, 1.0F);

        // consume the dash charge
        MaelstromHooks.consumeDryDash(stack, level);

        // Cancel comes last, after every effect above has run; any earlier return instead lets
        // vanilla releaseUsing run.
        ci.cancel();
    }
}
