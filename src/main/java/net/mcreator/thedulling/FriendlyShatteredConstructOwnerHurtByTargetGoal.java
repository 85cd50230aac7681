/*
 * Chooses, as the construct's target, the entity the owner's m_21188_ reports, but only while the
 * construct is not ordered to stay and has a living owner. m_8036_ reads that entity and the
 * owner's m_21213_ value. m_8056_ passes the entity to m_6710_ and saves that value in timestamp,
 * so the goal fires again only after the owner's value changes.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.entity.FriendlyShatteredConstructEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class FriendlyShatteredConstructOwnerHurtByTargetGoal extends TargetGoal {
    private final FriendlyShatteredConstructEntity mob;
    private LivingEntity ownerLastHurtBy;
    private int timestamp;

    public FriendlyShatteredConstructOwnerHurtByTargetGoal(FriendlyShatteredConstructEntity mob) {
        super(mob, false);
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        if (mob.isOrderedToStay()) return false;

        LivingEntity owner = mob.getOwnerLiving();
        if (owner == null) return false;

        ownerLastHurtBy = owner.m_21188_();
        int i = owner.m_21213_();

        return ownerLastHurtBy != null
                && i != this.timestamp
                && this.m_26150_(ownerLastHurtBy, TargetingConditions.f_26872_)
                && mob.wantsToAttack(ownerLastHurtBy, owner);
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(ownerLastHurtBy);

        LivingEntity owner = mob.getOwnerLiving();
        // The owner is looked up again here; if it is gone, timestamp keeps its old value and the
        // same event can still pass m_8036_ later.
        if (owner != null) timestamp = owner.m_21213_();

        super.m_8056_();
    }
}
