/*
 * Relaxes server-side movement handling for this listener's player while SeamlessPortalCollision
 * reports that player as interacting with a portal. Two calls inside handleMovePlayer are wrapped
 * to answer true, and the new-collision test answers false, each only during portal interaction.
 * Otherwise the original calls run unchanged.
 */
package net.mcreator.thedullingmixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.thedulling.SeamlessPortalCollision;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ServerGamePacketListenerImpl.class, priority = 900)
public abstract class SeamlessPortalServerGamePacketListenerMixin {

	@Shadow
	public ServerPlayer f_9743_;

	/**
	 * Every isSingleplayerOwner call in handleMovePlayer is answered true during portal
	 * interaction, so the branch it guards behaves as it would for the singleplayer owner.
	 */
	@WrapOperation(
			method = "handleMovePlayer",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;isSingleplayerOwner()Z"
			)
	)
	private boolean thedulling$acceptPortalMovementSpeedCheck(
			ServerGamePacketListenerImpl instance,
			Operation<Boolean> original) {
		if (SeamlessPortalCollision.isPlayerInteractingWithPortal(this.f_9743_))
			return true;
		return original.call(instance);
	}

	@WrapOperation(
			method = "handleMovePlayer",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/server/level/ServerPlayer;isChangingDimension()Z"
			)
	)
	private boolean thedulling$acceptPortalMovementPacket(
			ServerPlayer instance,
			Operation<Boolean> original) {
		// The identity check limits the override to this listener's own player; any other player
		// gets the original answer.
		if (instance == this.f_9743_
				&& SeamlessPortalCollision.isPlayerInteractingWithPortal(this.f_9743_))
			return true;
		return original.call(instance);
	}

	/**
	 * Setting false at the head skips the original body, so the method reports no new collision
	 * while the player is at a portal.
	 */
	@Inject(method = "isPlayerCollidingWithAnythingNew", at = @At("HEAD"), cancellable = true)
	private void thedulling$ignoreNewPortalBackingCollision(
			LevelReader level, AABB originalBox, double newX, double newY, double newZ,
			CallbackInfoReturnable<Boolean> cir) {
		if (SeamlessPortalCollision.isPlayerInteractingWithPortal(this.f_9743_))
			cir.setReturnValue(false);
	}
}
