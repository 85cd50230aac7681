/*
 * Tethers a SentinelEntity to its current target for 40 ticks, pulling the target toward it and
 * striking when close. A lock kept in the target's persistent data stops other sentinels from
 * tethering the same target. m_8036_ needs a live target, no beam cooldown and a passing sensing
 * check, and then checks the lock. m_8056_ checks the lock again, takes it and sets beamTicksLeft
 * to 40. m_8037_ counts beamTicksLeft down, m_8045_ fails once it reaches zero or sight is lost,
 * and m_8041_ releases the lock and sets a cooldown.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;
import java.util.UUID;

import net.mcreator.thedulling.entity.SentinelEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class SentinelBeamPullGoal extends Goal {

    private final SentinelEntity mob;
    private LivingEntity target;
    /**
     * Copied to the mob with setBeamTicks on each m_8037_ call, which is what isLockedByOther on
     * other sentinels reads to decide whether a lock is still live.
     */
    private int beamTicksLeft;
    private int meleeCooldown;

    /**
     * The three keys hold the owner's UUID split into two long halves, plus the game time at which
     * the lock expires.
     */
    private static final String LOCK_MOST = "thedulling_sentinel_beam_lock_most";
    private static final String LOCK_LEAST = "thedulling_sentinel_beam_lock_least";
    private static final String LOCK_UNTIL = "thedulling_sentinel_beam_lock_until";

    public SentinelBeamPullGoal(SentinelEntity mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /* ----------------------- Global target lock helpers ----------------------- */

    private boolean isLockedByOther(LivingEntity t) {
        // Locks exist only on a ServerLevel; elsewhere every target counts as free.
        if (mob.m_9236_() instanceof ServerLevel sl) {
            CompoundTag pd = t.getPersistentData();
            long until = pd.m_128454_(LOCK_UNTIL);
            long now = sl.m_46467_();

            // An expired lock is removed here, so a sentinel that stops without releasing its lock
            // blocks the target for at most 50 ticks.
            if (until <= now) {
                clearLock(pd);
                return false;
            }

            UUID owner = new UUID(pd.m_128454_(LOCK_MOST), pd.m_128454_(LOCK_LEAST));
            if (owner.equals(mob.m_20148_()))
                return false;

            Entity e = sl.m_8791_(owner);
            // The lock counts only while its owner is found, passes m_6084_ and still has beam
            // ticks; otherwise it is stale and is cleared below.
            if (e instanceof SentinelEntity se && se.m_6084_() && se.getBeamTicks() > 0) {
                return true;
            }

            clearLock(pd);
            return false;
        }
        return false;
    }

    private void acquireLock(LivingEntity t) {
        if (mob.m_9236_() instanceof ServerLevel sl) {
            CompoundTag pd = t.getPersistentData();
            UUID me = mob.m_20148_();
            pd.m_128356_(LOCK_MOST, me.getMostSignificantBits());
            pd.m_128356_(LOCK_LEAST, me.getLeastSignificantBits());
            // With m_46467_() at 1000 the lock runs until 1050, and isLockedByOther treats it as
            // expired from 1050 on.
            long until = sl.m_46467_() + 40 + 10; // 40 beam + 10 safety buffer
            pd.m_128356_(LOCK_UNTIL, until);
        }
    }

    private void releaseLockIfHeld(LivingEntity t) {
        if (t == null)
            return;
        CompoundTag pd = t.getPersistentData();
        UUID owner = new UUID(pd.m_128454_(LOCK_MOST), pd.m_128454_(LOCK_LEAST));
        // Only our own lock is cleared, so stopping never frees a target that another sentinel has
        // locked since.
        if (owner.equals(mob.m_20148_())) {
            clearLock(pd);
        }
    }

    private static void clearLock(CompoundTag pd) {
        pd.m_128473_(LOCK_MOST);
        pd.m_128473_(LOCK_LEAST);
        pd.m_128473_(LOCK_UNTIL);
    }

    /* ----------------------------------- Goal core ----------------------------------- */

    @Override
    public boolean m_8036_() {
        LivingEntity t = this.mob.m_5448_();
        if (t == null || !t.m_6084_())
            return false;

        if (mob.getBeamCooldownTicks() > 0)
            return false;

        // Only when we can see the target (keeps it "line" based)
        if (!mob.m_21574_().m_148306_(t))
            return false;

        // The target is stored before the lock check, and m_8056_ checks the lock again before
        // using it.
        this.target = t;

        // Prevent multiple sentinels tethering the same target at once
        if (isLockedByOther(this.target))
            return false;

        return true;
    }

    @Override
    public boolean m_8045_() {
        if (target == null || !target.m_6084_())
            return false;
        if (beamTicksLeft <= 0)
            return false;

        // Cancel early once we lose sight of the target
        return mob.m_21574_().m_148306_(target);
    }

    @Override
    public void m_8056_() {
        if (target == null)
            return;

        // If someone already locked it, don't start
        if (isLockedByOther(target)) {
            target = null;
            return;
        }

        // Acquire lock
        acquireLock(target);

        // 40-tick tether
        beamTicksLeft = 40;
        meleeCooldown = 0;

        mob.setBeamTarget(target);
        mob.setBeamTicks(beamTicksLeft);

        // Freeze wandering
        mob.m_21573_().m_26573_();
        // Zeroing the mob's velocity here and again on every m_8037_ call keeps it in place while
        // the beam holds.
        mob.m_20256_(Vec3.f_82478_);
    }

    @Override
    public void m_8041_() {
        // Release lock so other sentinels can tether if needed
        releaseLockIfHeld(target);

        // With beam ticks at 0, any lock this sentinel still owns counts as stale for the others.
        mob.setBeamTicks(0);
        mob.setBeamTarget(null);

        // Cooldown before next tether: 1.5s to 2.0s randomly
        int cd = 30 + mob.m_217043_().m_188503_(11); // 30..40
        mob.setBeamCooldownTicks(cd);

        target = null;
        beamTicksLeft = 0;
        meleeCooldown = 0;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        if (target == null)
            return;

        mob.m_21573_().m_26573_();
        mob.m_20256_(Vec3.f_82478_);

        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

        if (target.m_20159_())
            target.m_8127_();

        // Pull direction (toward sentinel)
        Vec3 dir = mob.m_20182_().m_82546_(target.m_20182_());
        double dist = dir.m_82553_();

        // Guards the division below; a target at almost the same position gets no pull but can
        // still be struck.
        if (dist > 0.0001) {
            dir = dir.m_82490_(1.0 / dist);

            double strength = 0.06;
            // Inside 2 blocks the pull eases off linearly: at dist 1.0 the strength is 0.06 * 0.5
            // = 0.03.
            if (dist < 2.0)
                strength *= (dist / 2.0);

            Vec3 vel = target.m_20184_();
            target.m_20256_(vel.m_82549_(dir.m_82490_(strength)));
            target.f_19864_ = true;
        }

        // Melee while tethered
        if (meleeCooldown > 0)
            meleeCooldown--;

        // With widths of 0.6 and 0.9, reach is 2 * 0.6 + 0.9 = 2.1, so the squared distance must
        // be at most 4.41.
        double reach = (mob.m_20205_() * 2.0F) + target.m_20205_();

        if (meleeCooldown <= 0 && mob.m_20280_(target) <= reach * reach) {
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(target);
            meleeCooldown = 10; // melee every 0.5s while pulled
        }

        beamTicksLeft--;
        mob.setBeamTicks(beamTicksLeft);

        // Clamp at zero; m_8045_ ends the goal once the beam runs out
        if (beamTicksLeft <= 0) {
            beamTicksLeft = 0;
        }
    }
}
