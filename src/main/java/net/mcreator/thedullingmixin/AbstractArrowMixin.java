package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.enchantment.ArrowStormHooks;
import net.mcreator.thedulling.enchantment.DivinePunchHooks;
import net.mcreator.thedulling.enchantment.OlympianFlameHooks;
import net.mcreator.thedulling.enchantment.VitalPiercingHooks;
import net.mcreator.thedulling.enchantment.VolantPowerHooks;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks all ancient arrow enchantment logic into AbstractArrow's tick, onHitEntity, and onHitBlock methods.
 */
@Mixin(AbstractArrow.class)
public class AbstractArrowMixin {

	/**
	 * Runs the tick hooks of Arrow Storm, Volant Power, Divine Punch, Olympian Flame and Vital Piercing.
	 */
	@Inject(method = "tick", at = @At("HEAD"))
	private void thedulling$ancientArrowHooks(CallbackInfo ci) {
		// The double cast is needed because the mixin class is not declared as a subtype of
		// AbstractArrow, although at runtime this is the arrow.
		AbstractArrow self = (AbstractArrow) (Object) this;
		// Runs at HEAD, so every hook sees the arrow's state before the vanilla tick changes it
		// that tick; hooks run in the listed order.
		ArrowStormHooks.onAbstractArrowTick(self);
		VolantPowerHooks.onAbstractArrowTick(self);
		DivinePunchHooks.onAbstractArrowTick(self);
		OlympianFlameHooks.onAbstractArrowTick(self);
		VitalPiercingHooks.onAbstractArrowTick(self);
	}

	/**
	 * Runs the Divine Punch, Olympian Flame and Vital Piercing hooks when the arrow hits an entity.
	 */
	@Inject(method = "onHitEntity", at = @At("TAIL"))
	private void thedulling$arrowEntityHitHooks(EntityHitResult hitResult, CallbackInfo ci) {
		// Runs at TAIL, so the hooks act after the vanilla entity-hit handling has finished.
		AbstractArrow self = (AbstractArrow) (Object) this;
		DivinePunchHooks.onAbstractArrowHitEntity(self, hitResult);
		OlympianFlameHooks.onAbstractArrowHitEntity(self, hitResult);
		VitalPiercingHooks.onAbstractArrowHitEntity(self, hitResult);
	}

	/**
	 * Runs the Olympian Flame hook when the arrow hits a block.
	 */
	@Inject(method = "onHitBlock", at = @At("TAIL"))
	private void thedulling$arrowBlockHitHooks(BlockHitResult hitResult, CallbackInfo ci) {
		// Also injected at TAIL, after the vanilla block-hit handling.
		OlympianFlameHooks.onAbstractArrowHitBlock((AbstractArrow) (Object) this, hitResult);
	}
}
