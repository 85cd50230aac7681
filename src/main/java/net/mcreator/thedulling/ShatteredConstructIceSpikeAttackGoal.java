/*
 * Drives a ShatteredConstructEntity's attack on its current target. It chases until within 6
 * blocks, then stands still and plays a 40-tick swing. Thirty ticks into the swing, it queues a
 * row of up to eight ice spikes toward the target through IceSpikeScheduler. Spikes are delayed 5
 * ticks apart, so the row travels outward.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;

import net.mcreator.thedulling.entity.ShatteredConstructEntity;
import net.mcreator.thedulling.event.IceSpikeScheduler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ShatteredConstructIceSpikeAttackGoal extends Goal {
    private final ShatteredConstructEntity mob;
    private final double speedModifier;

    /**
     * Counts down on every m_8037_ call, animation ticks included.
     */
    private int attackCooldown;
    private int attackAnimTicks;
    private boolean strikeDone;
    private double lastTargetX;
    private double lastTargetY;
    private double lastTargetZ;

    public ShatteredConstructIceSpikeAttackGoal(ShatteredConstructEntity mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8041_() {
        // The cooldown is reset so a swing can start as soon as the goal runs again within reach;
        // an interrupted swing never fires its row.
        this.mob.m_21573_().m_26573_();
        this.attackAnimTicks = 0;
        this.attackCooldown = 0;
        this.strikeDone = false;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null) {
            return;
        }

        // Stored on every call, before the animation branch returns, so fireSpikeRow aims at the
        // position from the strike tick.
        this.lastTargetX = target.m_20185_();
        this.lastTargetY = target.m_20191_().f_82289_;
        this.lastTargetZ = target.m_20189_();

        this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

        if (this.attackCooldown > 0) this.attackCooldown--;

        if (this.attackAnimTicks > 0) {
            this.tickAttackAnimation();
            return;
        }

        // Compared squared (36) against m_20280_; targets farther away are chased at
        // speedModifier.
        double reachSqr = 6.0D * 6.0D;
        double distanceSqr = this.mob.m_20280_(target);
        if (distanceSqr > reachSqr) {
            this.mob.m_21573_().m_5624_(target, this.speedModifier);
            return;
        }

        this.mob.m_21573_().m_26573_();
        this.freezeHorizontalMovement();
        if (this.attackCooldown <= 0) this.startAttack();
    }

    private void startAttack() {
        this.attackAnimTicks = 40;
        // Gives 35 to 45. Because the cooldown also runs down during the 40-tick animation, a 35
        // lets a new swing start right after the animation, while a 45 waits about five more
        // ticks.
        this.attackCooldown = 35 + this.mob.m_217043_().m_188503_(11);
        this.strikeDone = false;
        this.mob.m_21011_(InteractionHand.MAIN_HAND, true);
    }

    private void tickAttackAnimation() {
        this.mob.m_21573_().m_26573_();
        this.freezeHorizontalMovement();

        // The spikes fire 30 ticks into the 40-tick animation
        int animProgress = 41 - this.attackAnimTicks;
        if (!this.strikeDone && animProgress >= 30) {
            this.strikeDone = true;
            this.fireSpikeRow();
        }

        this.attackAnimTicks--;
    }

    private void freezeHorizontalMovement() {
        Vec3 motion = this.mob.m_20184_();
        this.mob.m_20334_(0.0D, motion.f_82480_, 0.0D);
        this.mob.m_6858_(false);
    }

    private void fireSpikeRow() {
        if (!(this.mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Sound and particles play before the direction checks, so they still happen when no spike
        // is queued.
        level.m_6263_(null, this.mob.m_20185_(), this.mob.m_20186_(), this.mob.m_20189_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0F, 1.8F);
        level.m_8767_(ParticleTypes.f_123813_, this.mob.m_20185_(), this.mob.m_20227_(0.6D), this.mob.m_20189_(), 8, 0.35D, 0.3D, 0.35D, 0.02D);

        double dx = this.lastTargetX - this.mob.m_20185_();
        double dz = this.lastTargetZ - this.mob.m_20189_();
        double len = Math.sqrt(dx * dx + dz * dz);

        // Target directly on top of us: fall back to the look direction
        if (len < 1.0E-4D) {
            Vec3 look = this.mob.m_20154_();
            dx = look.f_82479_;
            dz = look.f_82481_;
            len = Math.sqrt(dx * dx + dz * dz);

            // A look vector with no horizontal part leaves no direction, so no row is fired.
            if (len < 1.0E-4D) {
                return;
            }
        }

        double dirX = dx / len;
        double dirZ = dz / len;
        // The scan starts two above whichever is higher, the mob's m_20191_().f_82292_ or
        // lastTargetY.
        double searchStartY = Math.max(this.mob.m_20191_().f_82292_ + 2.0D, this.lastTargetY + 2.0D);

        // Spikes sit 1 to 8 blocks out with delays of 0 to 35 ticks; a mob at x=10 facing +x puts
        // them at x=11 through 18, and a skipped spot leaves a gap.
        for (int i = 0; i < 8; i++) {
            double dist = 1.0D + i;
            double spikeX = this.mob.m_20185_() + dirX * dist;
            double spikeZ = this.mob.m_20189_() + dirZ * dist;

            Integer groundY = findGroundYBelow(level, spikeX, spikeZ, searchStartY);
            if (groundY == null) {
                continue;
            }

            BlockPos supportPos = BlockPos.m_274561_(spikeX, groundY, spikeZ);
            BlockState supportState = level.m_8055_(supportPos);
            if (supportState.m_60795_() || !supportState.m_60838_(level, supportPos)) {
                continue;
            }

            IceSpikeScheduler.queue(level, spikeX, groundY, spikeZ, this.mob, i * 5, false);
        }
    }

    /**
     * Returns the first Y, scanning down from floor(startY), whose block fails m_60795_ and passes
     * m_60838_. Returns null if m_46805_ fails first or nothing qualifies.
     */
    private static Integer findGroundYBelow(ServerLevel level, double x, double z, double startY) {
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        int yStart = Mth.m_14107_(startY);
        int minY = level.m_141937_();

        for (int y = yStart; y >= minY; y--) {
            BlockPos pos = new BlockPos(bx, y, bz);
            if (!level.m_46805_(pos)) {
                return null;
            }

            BlockState state = level.m_8055_(pos);
            if (!state.m_60795_() && state.m_60838_(level, pos)) {
                return y;
            }
        }

        return null;
    }
}
