/*
 * Holds a single pending fog value from the server for client code to pick up. Each push
 * overwrites the value and marks it pending, so only the latest push survives until
 * consumePendingValue clears the mark.
 */
package net.mcreator.thedulling;

public class DullingFogClientState {

    // Last value from server (true = dulling chunk, false = normal chunk)
    private static boolean pendingInDullingChunk = false;
    private static boolean hasPendingUpdate = false;

    public static void push(boolean inDulling) {
        pendingInDullingChunk = inDulling;
        hasPendingUpdate = true;
    }

    public static boolean hasPendingUpdate() {
        return hasPendingUpdate;
    }

    /**
     * Returns the stored value even when nothing is pending, which is false after reset.
     */
    public static boolean consumePendingValue() {
        hasPendingUpdate = false;
        return pendingInDullingChunk;
    }

    public static void reset() {
        pendingInDullingChunk = false;
        hasPendingUpdate = false;
    }
}
