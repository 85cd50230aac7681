package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.SycophantEntity;
import net.minecraft.world.entity.LivingEntity;

/**
 * One attack of a SycophantEntity, run through start, tick and finish.
 */
public interface ISycophantAttack {
    void start(SycophantEntity mob, LivingEntity target);
    /** Return true when the attack is finished. */
    boolean tick(SycophantEntity mob);
    void finish(SycophantEntity mob);

}
