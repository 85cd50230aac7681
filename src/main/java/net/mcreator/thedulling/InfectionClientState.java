package net.mcreator.thedulling;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Per-dimension client-side infection state.
 *
 * The <code>active</code> field tracks the Overworld value. Other dimensions
 * outside this mod's namespace default to active until explicitly disabled;
 * this mod's own dimensions are never active.
 */
public final class InfectionClientState {

    private InfectionClientState() {
    }

    // ---- Overworld state ----
    private static volatile boolean active = false;
    // ---- Per-dimension state (only dimensions explicitly disabled are stored) ----
    private static final Map<ResourceLocation, Boolean> dimensionStates = new ConcurrentHashMap<>();

    // ---- Queries ----

    /**
     * Returns whether the Overworld infection is active for the current client.
     */
    public static boolean isActive() {
        return active;
    }

    /**
     * Sets whether the Overworld infection is active for the current client.
     */
    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive(ResourceKey<Level> dimension) {
        return dimension != null && isActive(dimension.m_135782_());
    }

    public static void setActive(ResourceKey<Level> dimension, boolean value) {
        if (dimension != null) {
            setActive(dimension.m_135782_(), value);
        }
    }

    public static boolean isActive(ResourceLocation dimensionId) {
        if (dimensionId == null) {
            return false;
        }
        if (Level.f_46428_.m_135782_().equals(dimensionId)) {
            return active;
        }
        if (!usesInfectionState(dimensionId)) {
            return false;
        }
        // Non-Overworld dimensions outside this mod default to active; only disabled ones are
        // stored, as FALSE.
        return dimensionStates.getOrDefault(dimensionId, Boolean.TRUE);
    }

    public static void setActive(ResourceLocation dimensionId, boolean value) {
        if (dimensionId == null) {
            return;
        }
        if (Level.f_46428_.m_135782_().equals(dimensionId)) {
            active = value;
            return;
        }
        // This mod's dimensions are never stored, so any stale entry is dropped.
        if (!usesInfectionState(dimensionId)) {
            dimensionStates.remove(dimensionId);
            return;
        }
        if (value) {
            dimensionStates.remove(dimensionId);
        } else {
            dimensionStates.put(dimensionId, Boolean.FALSE);
        }
    }

    public static void clearDimension(ResourceKey<Level> dimension) {
        if (dimension != null) {
            clearDimension(dimension.m_135782_());
        }
    }

    public static void clearDimension(ResourceLocation dimensionId) {
        if (dimensionId == null) {
            return;
        }
        if (Level.f_46428_.m_135782_().equals(dimensionId)) {
            active = false;
        } else {
            dimensionStates.remove(dimensionId);
        }
    }

    public static void clearAll() {
        active = false;
        dimensionStates.clear();
    }

    private static boolean usesInfectionState(ResourceLocation dimensionId) {
        if (Level.f_46428_.m_135782_().equals(dimensionId)) {
            return true;
        }
        // Dimensions in the "thedulling" namespace opt out of infection state entirely.
        return !"thedulling".equals(dimensionId.m_135827_());
    }
}
