/*
 * Contract for starting, stopping and timing a delayed melee attack and for querying it.
 */
package net.mcreator.thedulling;

public interface DelayedMeleeState {

    void startDelayedMelee();

    void stopDelayedMelee();

    void setDelayedMeleeTick(int ticks);

    boolean isDelayedMeleeAttacking();
}
