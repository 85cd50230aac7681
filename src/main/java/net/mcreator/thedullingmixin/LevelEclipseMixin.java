package net.mcreator.thedullingmixin;

import net.mcreator.thedulling.DullingEclipseState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;

/**
 * These methods are plain public members, not injections, so they are merged into Level under the
 * intermediate names the game and the mod's light readers call (getMaxLocalRawBrightness).
 */
@Mixin(Level.class)
public abstract class LevelEclipseMixin {

    /**
     * Clamps local light queries to prevent brightness getting too high during Eclipse.
     * Only affects the specific brightness value being queried, not the global sky darkness.
     */
    public int m_46803_(BlockPos pos) {
        // The mixin class is not a Level at compile time, so the cast goes through Object.
        Level level = (Level)(Object)this;
        // Uses the level's current sky darken value as ambient darkness.
        int original = level.m_5518_().m_75831_(pos, level.m_7445_());
        if (!DullingEclipseState.shouldClamp(level)) {
            return original;
        }
        // Clamp to maximum of 7 (half brightness) regardless of original value
        int maxBrightness = 7;
        // Light runs 0 to 15, so values of 8 and above become 7 while dimmer values pass through
        // unchanged.
        return Math.min(original, maxBrightness);
    }

    /**
     * This is the variant whose caller passes its own darkness, so the clamp also covers light
     * read with a darkness other than the level's.
     */
    public int m_45524_(BlockPos pos, int ambientDarkness) {
        Level level = (Level)(Object)this;
        // Same clamp, but the caller supplies the darkness value.
        int original = level.m_5518_().m_75831_(pos, ambientDarkness);
        // Outside an eclipse the result is exactly the unclamped light value.
        if (!DullingEclipseState.shouldClamp(level)) {
            return original;
        }
        // Clamp to maximum of 7 (half brightness) regardless of original value
        int maxBrightness = 7;
        return Math.min(original, maxBrightness);
    }
}
