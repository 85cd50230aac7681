/*
 * Switches a player between normal and moon gravity by writing one of two scale values into the
 * player's gravity scale attribute, and reads that attribute back to report the state. A player
 * without the attribute counts as normal gravity and cannot be switched.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

/**
 * Moon gravity for players, stored as the base value of the gravity scale attribute.
 */
public final class MoonGravityManager {

    public static final double NORMAL_GRAVITY_SCALE = 1.0D;
    public static final double MOON_GRAVITY_SCALE = 0.35D;

    private MoonGravityManager() {
    }

    public static boolean hasMoonGravity(Player player) {
        AttributeInstance inst = player.m_21051_(ThedullingModAttributes.GRAVITY_SCALE.get());
        // The 0.999 threshold means any scale below 1, such as the moon value 0.35, counts as moon
        // gravity, while 1.0 does not.
        return inst != null && inst.m_22135_() < 0.999D;
    }

    public static void setMoonGravity(Player player, boolean enabled) {
        AttributeInstance inst = player.m_21051_(ThedullingModAttributes.GRAVITY_SCALE.get());
        if (inst == null) return;
        inst.m_22100_(enabled ? MOON_GRAVITY_SCALE : NORMAL_GRAVITY_SCALE);
        // reset accumulated fall distance when gravity changes
        player.f_19789_ = 0.0f;
    }

    public static double getGravityScale(Player player) {
        AttributeInstance inst = player.m_21051_(ThedullingModAttributes.GRAVITY_SCALE.get());
        return inst == null ? NORMAL_GRAVITY_SCALE : inst.m_22135_();
    }
}
