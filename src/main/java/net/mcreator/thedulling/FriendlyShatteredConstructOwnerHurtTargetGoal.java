/*
 * Works the same way as the owner-hurt-by goal in this package, but reads m_21214_ and m_21215_
 * from the owner. m_8036_ stores the entity that m_21214_ returns as the candidate. m_8056_ hands
 * that entity to m_6710_ and copies the owner's m_21215_ value into timestamp, so an unchanged
 * value keeps the goal from starting twice for one event.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.FriendlyShatteredConstructEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class FriendlyShatteredConstructOwnerHurtTargetGoal extends TargetGoal {
    private final FriendlyShatteredConstructEntity mob;
    private LivingEntity ownerLastHurt;
    private int timestamp;

    public FriendlyShatteredConstructOwnerHurtTargetGoal(FriendlyShatteredConstructEntity mob) {
        super(mob, false);
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        if (mob.isOrderedToStay()) return false;

        LivingEntity owner = mob.getOwnerLiving();
        if (owner == null) return false;

        ownerLastHurt = owner.m_21214_();
        int i = owner.m_21215_();

        return ownerLastHurt != null
                && i != this.timestamp
                && this.m_26150_(ownerLastHurt, TargetingConditions.f_26872_)
                && mob.wantsToAttack(ownerLastHurt, owner);
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(ownerLastHurt);

        LivingEntity owner = mob.getOwnerLiving();
        if (owner != null) timestamp = owner.m_21215_();

        super.m_8056_();
    }
}
