/*
 * The contract for a stargazer anchorite attack: a numeric id and a fixed duration, a canStart
 * gate that accepts by default, start once, tick with the attack's own tick count, and a default
 * stop that also resets the idle animation.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.StargazerAnchoriteEntity;
import net.minecraft.world.entity.LivingEntity;

public interface StargazerAnchoriteAttack {
    int getAttackId();

    int getDurationTicks();

    default boolean canStart(StargazerAnchoriteEntity mob, LivingEntity target) {
        return true;
    }

    void start(StargazerAnchoriteEntity mob, LivingEntity target);

    void tick(StargazerAnchoriteEntity mob, LivingEntity target, int attackTick);

    default void stop(StargazerAnchoriteEntity mob) {
        mob.m_21573_().m_26573_();
        mob.resetStargazerIdleAnimation();
    }
}
