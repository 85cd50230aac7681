package net.mcreator.thedulling;

/**
 * Global on/off state for dead foliage mode.
 * Toggle via the /toggledeadfoliage command.
 */
public class DeadFoliageState {

    /**
     * Volatile so a change from the command is seen by threads reading isActive.
     */
    private static volatile boolean active = false;

    public static boolean isActive() {
        return active;
    }

    public static boolean toggle() {
        active = !active;
        return active;
    }

    public static boolean set(boolean value) {
        active = value;
        return active;
    }
}
