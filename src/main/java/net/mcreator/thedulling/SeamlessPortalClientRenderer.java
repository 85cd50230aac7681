package net.mcreator.thedulling;

import net.minecraft.world.phys.Vec3;

/**
 * Brackets the drawing of the view through a portal: while it runs, the camera sits at the remote
 * position (SeamlessPortalCameraOverride), the level renderer works in portal mode
 * (SeamlessPortalRenderContext) and clouds are skipped.
 */
public final class SeamlessPortalClientRenderer {
	private static boolean renderingPortalView = false;

	private SeamlessPortalClientRenderer() {
	}

	/**
	 * This must be paired with endPortalView, or the camera stays overridden.
	 */
	public static void beginPortalView(Vec3 remoteCamera, float yaw, float pitch) {
		renderingPortalView = true;
		SeamlessPortalCameraOverride.activate(remoteCamera, yaw, pitch);
		SeamlessPortalRenderContext.begin();
	}

	public static void endPortalView() {
		// Undoes beginPortalView in reverse order: render context first, then the camera.
		SeamlessPortalRenderContext.end();
		SeamlessPortalCameraOverride.clear();
		renderingPortalView = false;
	}

	public static boolean isRenderingPortalView() {
		return renderingPortalView;
	}
}
