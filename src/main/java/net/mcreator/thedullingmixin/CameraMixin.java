package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.SeamlessPortalCameraOverride;
import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forces the camera to use the Seamless Portals remote position/rotation instead of the player's camera entity.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    // Vanilla protected methods to apply position and rotation.
    @Shadow
    protected abstract void m_90581_(Vec3 position); // setPosition

    @Shadow
    protected abstract void m_90572_(float yaw, float pitch); // setRotation

    /**
     * Runs at TAIL so these values overwrite whatever vanilla setup just computed.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void thedulling$forcePortalCamera(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
        // When the override is inactive the camera keeps the vanilla position and rotation.
        if (!SeamlessPortalCameraOverride.isActive()) {
            return;
        }

        m_90581_(SeamlessPortalCameraOverride.getPosition());
        // Position is applied before rotation; both come from the override state rather than from
        // the entity.
        m_90572_(SeamlessPortalCameraOverride.getYaw(), SeamlessPortalCameraOverride.getPitch());
    }
}
