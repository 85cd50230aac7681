package net.mcreator.thedulling;

/**
 * Global on/off state for snowstorm mode: while on, biomes read as snowy and cold (SnowstormBiomeMixin).
 * Mirrors the Eclipse Mode and is synced to clients by ClimateSyncPacket.
 */
public class SnowstormState {

	/**
	 * Volatile so a change from the server thread is seen by threads reading isActive.
	 */
	private static volatile boolean active = false;

	public static boolean isActive() {
		return active;
	}

	/**
	 * Returns the value just stored, not the previous one.
	 */
	public static boolean set(boolean value) {
		active = value;
		return active;
	}
}
