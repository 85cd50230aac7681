/*
 * Describes a colossus special move with an integer id, a per-mob duration in ticks, and start,
 * per-tick and finish hooks.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.ColossusEntity;
import net.minecraft.world.entity.LivingEntity;

public interface IColossusSpecial {
    int id();
    int durationTicks(ColossusEntity mob);
    void start(ColossusEntity mob, LivingEntity target);
    boolean tick(ColossusEntity mob);
    void finish(ColossusEntity mob);
}
