package net.mcreator.thedulling;

import net.minecraft.world.phys.Vec3;

/**
 * While active, CameraMixin puts the camera at this position and rotation after vanilla set-up;
 * used while the view through a portal is rendered from the linked portal's side.
 */
public final class SeamlessPortalCameraOverride {
	private static boolean active = false;
	private static Vec3 position = Vec3.f_82478_;
	private static float yaw = 0.0F;
	private static float pitch = 0.0F;

	private SeamlessPortalCameraOverride() {
	}

	/**
	 * Replaces any pose that is already active; calls do not nest.
	 */
	public static void activate(Vec3 newPosition, float newYaw, float newPitch) {
		position = newPosition;
		yaw = newYaw;
		pitch = newPitch;
		active = true;
	}

	public static void clear() {
		// Only the flag is cleared. The last pose is kept but no longer used while inactive.
		active = false;
	}

	public static boolean isActive() {
		return active;
	}

	public static Vec3 getPosition() {
		return position;
	}

	public static float getYaw() {
		return yaw;
	}

	public static float getPitch() {
		return pitch;
	}
}
