/*
 * Holds one static eclipse flag for the whole JVM, with methods to set, toggle and query it, each
 * returning the new value. shouldClamp also needs a non-null level in Level.f_46428_.
 */
package net.mcreator.thedulling;

import net.minecraft.world.level.Level;

public class DullingEclipseState {

	private static boolean active = false;

	public static boolean isActive() {
		return active;
	}

	public static boolean setActive(boolean value) {
		active = value;
		return active;
	}

	public static boolean toggle() {
		active = !active;
		return active;
	}

	public static boolean shouldClamp(Level level) {
		return active
				&& level != null
				&& level.m_46472_().equals(Level.f_46428_);
	}
}
