/*
 * Lets a sentry aura absorb server-side damage to players before hurt applies it. The head
 * injection asks SentryAuraManager how much of the amount is left. If nothing was absorbed, hurt
 * is left alone; full absorption cancels hurt with false; a partial result is stored on the
 * entity. The argument modifier then swaps that stored remainder in for the amount and clears it.
 */
package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.SentryAuraManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class SentryAuraDamageMixin {

	@Unique
	private boolean thedulling$hasPendingAmount;
	@Unique
	private float thedulling$pendingAmount;

	@Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
	private void thedulling$sentryAuraAbsorb(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
		LivingEntity self = (LivingEntity) (Object) this;
		if (!(self instanceof Player player))
			return;
		if (player.m_9236_().m_5776_())
			return;
		if (amount <= 0.0F)
			return;
		if (player.f_19802_ > 0 || player.m_6673_(source))
			return;
		if (SentryAuraManager.isDamageBypassActive(player))
			return;

		float remaining = SentryAuraManager.absorbDamage(player, source, amount);
		// Float tolerance: with an amount of 6, a remainder of 5.99995 counts as nothing absorbed
		// and 0.00005 as fully absorbed, while 2.5 is passed on as the new amount.
		if (remaining >= amount - 0.0001F)
			return;
		if (remaining <= 0.0001F) {
			cir.setReturnValue(false);
			return;
		}

		this.thedulling$pendingAmount = remaining;
		this.thedulling$hasPendingAmount = true;
	}

	@ModifyVariable(method = "hurt", at = @At("HEAD"), argsOnly = true)
	private float thedulling$sentryAuraRemaining(float amount) {
		// The flag is cleared on use, so only the next read of the hurt argument picks up the
		// stored remainder.
		if (!this.thedulling$hasPendingAmount)
			return amount;
		this.thedulling$hasPendingAmount = false;
		return this.thedulling$pendingAmount;
	}
}
