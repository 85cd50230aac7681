package net.mcreator.thedulling;

/**
 * Set while a level pass for a portal view runs: the level renderer mixin then keeps translucency
 * on the portal's own target and rebuilds the chunk queue synchronously for the remote camera.
 */
public final class SeamlessPortalRenderContext {
	/**
	 * begin() and end() do not nest: one end() clears the flag however many begin() calls came
	 * before.
	 */
	private static boolean active = false;

	private SeamlessPortalRenderContext() {
	}

	public static void begin() {
		active = true;
	}

	public static void end() {
		active = false;
	}

	public static boolean isActive() {
		return active;
	}
}
