/*
 * Melee goal that walks a Hearthwalker to its target and then runs a timed slam that damages
 * living entities in a forward cone. Outside a swing, it turns toward a target within slam range
 * and starts a swing once aligned, or else hands movement to HearthwalkerDriver. During a swing,
 * movement is halted and facing is pinned, damage is dealt once at hitTick, and the cooldown is
 * set when the swing ends. The fields inAttack, animTick, didHit and cooldown carry this state
 * between ticks and are reset on start and stop.
 */
package net.mcreator.thedulling;

import java.util.EnumSet;
import java.util.List;

import net.mcreator.thedulling.entity.HearthwalkerEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class HearthwalkerDelayedMeleeGoal extends Goal {

    private final HearthwalkerEntity mob;
    private final double speed;

    // If true: keep the goal running regardless of the distance to the target
    private final boolean longMemory;

    private final HearthwalkerDriver driver;

    private final int animTicks;
    private final int hitTick;
    private final int cooldownTicks;

    private int animTick = 0;
    private int cooldown = 0;
    private boolean inAttack = false;
    private boolean didHit = false;

    // Geometry: cone slam in front of the mob
    private static final double SLAM_RADIUS = 9.0;
    private static final double SLAM_RADIUS_SQR = SLAM_RADIUS * SLAM_RADIUS;
    private static final double SLAM_VERTICAL_INFLATE = 5.0;

    /**
     * Sets a 55-degree half-angle, which is a 110-degree wedge; a target counts when the forward
     * vector dotted with its direction is at least about 0.57.
     */
    private static final double CONE_COS = Math.cos(Math.toRadians(55.0));

    // Turn
    private static final float START_FACE_DEG = 22.5f;
    private static final float AIM_TURN_DEG_PER_TICK = 4.0f;

    // Lock facing during swing
    private float lockedYaw = 0.0f;
    private float lockedPitch = 0.0f;

    public HearthwalkerDelayedMeleeGoal(HearthwalkerEntity mob, double speed, boolean longMemory, int animTicks, int hitTick, int cooldownTicks) {
        this.mob = mob;
        this.speed = speed;
        this.longMemory = longMemory;

        // Clamps the timings: with animTicks 20 and hitTick 30, the hit moves to tick 20, the
        // swing's last tick.
        this.animTicks = Math.max(1, animTicks);
        this.hitTick = Math.max(0, Math.min(hitTick, this.animTicks));
        this.cooldownTicks = Math.max(0, cooldownTicks);

        this.driver = new HearthwalkerDriver(mob);
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_183429_() {
        // Tick this goal every server tick
        return true;
    }

    @Override
    public boolean m_8036_() {
        return this.isValidTarget(mob.m_5448_());
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();

        if (!this.isValidTarget(target)) return false;

        // If we are currently attacking, keep going (longMemory can be true or false)
        if (this.inAttack) return true;

        // longMemory: keep chasing far, do not give up just because the mob moved far away
        if (this.longMemory) return true;

        // normal mode: also allow being a bit outside engage range, else it looks like the goal instantly stops.
        // 128 blocks squared
        return mob.m_20280_(target) <= (128.0 * 128.0);
    }

    @Override
    public void m_8056_() {
        this.animTick = 0;
        this.cooldown = 0;
        this.inAttack = false;
        this.didHit = false;

        mob.m_21561_(true);
        driver.reset();
    }

    @Override
    public void m_8041_() {
        this.animTick = 0;
        this.inAttack = false;
        this.didHit = false;

        // The m_21561_ flag is cleared only when no valid target remains; stopping for any other
        // reason leaves it set.
        if (!this.isValidTarget(mob.m_5448_())) {
            mob.m_21561_(false);
        }

        mob.m_21573_().m_26573_();
        driver.reset();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();

        if (!this.isValidTarget(target)) {
            driver.stop();
            return;
        }

        mob.m_21561_(true);

        if (this.cooldown > 0) this.cooldown--;

        // Locked swing
        if (this.inAttack) {
            // The counter rises before the hit check, so with hitTick 12 and animTicks 20 the
            // damage lands on the 12th swing tick and the cooldown starts on the 20th.
            this.animTick++;

            mob.m_21573_().m_26573_();

            Vec3 mv = mob.m_20184_();
            // Only horizontal velocity is zeroed, so the mob can still fall during the swing.
            mob.m_20334_(0.0, mv.f_82480_, 0.0);

            driver.stop();

            // Rewriting every rotation setter and field each tick keeps the cone aimed where the
            // swing began.
            mob.m_146922_(this.lockedYaw);
            mob.m_5616_(this.lockedYaw);
            mob.f_20883_ = this.lockedYaw;
            mob.f_20884_ = this.lockedYaw;
            mob.m_146926_(this.lockedPitch);

            // IMPORTANT: do NOT check target visibility/range during swing or it gets canceled mid-anim

            if (!this.didHit && this.animTick >= this.hitTick) {
                this.doConeSlam();
                this.didHit = true;
            }

            if (this.animTick >= this.animTicks) {
                this.inAttack = false;
                this.animTick = 0;
                this.didHit = false;
                this.cooldown = this.cooldownTicks;
            }

            return;
        }

        // Not attacking: range check decides attack start, not continuation
        double dist2 = horizontalDistanceSqr(mob.m_20182_(), target.m_20182_());
        // The range check ignores height: 9 blocks horizontally, or 81 when squared.
        boolean inSlamRange = dist2 <= SLAM_RADIUS_SQR;

        if (this.cooldown == 0 && inSlamRange) {
            mob.m_21573_().m_26573_();

            Vec3 mv = mob.m_20184_();
            mob.m_20334_(0.0, mv.f_82480_, 0.0);

            driver.stop();

            this.turnTowardTarget(target, AIM_TURN_DEG_PER_TICK);

            // The mob turns 4 degrees per tick, so a target 90 degrees off is within 22.5 degrees
            // after 17 ticks (90 − 68 = 22), and the slam starts on that tick.
            if (!this.isFacingTarget(target, START_FACE_DEG)) return;

            this.beginSlam();
            return;
        }

        // Move
        driver.tickTowards(target.m_20182_(), this.speed, 6.75);
    }

    private void beginSlam() {
        this.inAttack = true;
        this.animTick = 0;
        this.didHit = false;

        this.lockedYaw = mob.m_146908_();
        this.lockedPitch = mob.m_146909_();

        mob.m_21573_().m_26573_();
        Vec3 mv = mob.m_20184_();
        mob.m_20334_(0.0, mv.f_82480_, 0.0);

        mob.m_6674_(InteractionHand.MAIN_HAND);
    }

    private void doConeSlam() {
        // FX + sound happen on impact
        this.doImpactFX();

        float yawRad = (float) Math.toRadians(this.lockedYaw);
        // Gives the horizontal direction for lockedYaw: yaw 0 yields (0, 0, 1) and yaw 90 yields
        // (−1, 0, 0), the same convention getDesiredYawTo produces.
        Vec3 forward = new Vec3(-Mth.m_14031_(yawRad), 0.0, Mth.m_14089_(yawRad));

        // The box is a coarse query; vertical reach comes only from its 5-block inflation, and the
        // predicate narrows it to the circle and the cone.
        AABB box = mob.m_20191_().m_82377_(SLAM_RADIUS, SLAM_VERTICAL_INFLATE, SLAM_RADIUS);

        List<LivingEntity> targets = mob.m_9236_().m_6443_(LivingEntity.class, box, candidate->{
            if (candidate == null || !candidate.m_6084_()) return false;
            if (candidate == mob) return false;
            if (candidate instanceof HearthwalkerEntity) return false;

            if (horizontalDistanceSqr(mob.m_20182_(), candidate.m_20182_()) > SLAM_RADIUS_SQR) return false;

            Vec3 to = candidate.m_20182_().m_82546_(mob.m_20182_());
            Vec3 toXZ = new Vec3(to.f_82479_, 0.0, to.f_82481_);
            // A candidate almost straight above or below has no direction and is hit whatever the
            // facing.
            if (toXZ.m_82556_() < 1.0E-6) return true;

            Vec3 dirXZ = toXZ.m_82541_();
            double dot = forward.m_82526_(dirXZ);

            return dot >= CONE_COS;
        });

        // Deal damage directly
        for (LivingEntity t : targets) {
            mob.m_7327_(t);
        }
    }

    private void doImpactFX() {
        if (mob.m_9236_().f_46443_) return;

        // Impact sound
        mob.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.65f, 0.55f);

        // Custom stomp sound
        SoundEvent stomp = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hearthwalkerstomp"));
        // If the stomp sound isn't registered, only the vanilla impact sound plays; the stomp
        // pitch runs from 0.88 to just under 1.06.
        if (stomp != null) {
            float pitch = 0.88f + mob.m_217043_().m_188501_() * 0.18f;
            mob.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), stomp, SoundSource.HOSTILE, 3.0f, pitch);
        }
    }

    private boolean isValidTarget(LivingEntity target) {
        if (target == null) return false;
        if (!target.m_6084_()) return false;
        if (target.m_213877_()) return false;
        if (target == mob) return false;
        if (target instanceof HearthwalkerEntity) return false;
        return true;
    }

    private float getDesiredYawTo(LivingEntity target) {
        Vec3 to = target.m_20182_().m_82546_(mob.m_20182_());
        double dx = to.f_82479_;
        double dz = to.f_82481_;

        if (dx * dx + dz * dz < 1.0E-6) return mob.m_146908_();
        // Turns atan2 into yaw: a target along +Z gives 90 − 90 = 0, and one along +X gives −90.
        // When the two positions overlap horizontally, the current yaw is kept.
        return (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0f;
    }

    private boolean isFacingTarget(LivingEntity target, float maxDeg) {
        float desired = this.getDesiredYawTo(target);
        // The wrap makes desired 170 against current −170 a gap of 20 degrees rather than 340.
        float delta = Mth.m_14177_(desired - mob.m_146908_());
        return Math.abs(delta) <= maxDeg;
    }

    private void turnTowardTarget(LivingEntity target, float maxDegPerTick) {
        float desired = this.getDesiredYawTo(target);
        float current = mob.m_146908_();

        // Moves at most maxDegPerTick toward desired and writes the result to the same rotation
        // targets that the swing lock uses.
        float newYaw = Mth.m_14148_(current, desired, maxDegPerTick);

        mob.m_146922_(newYaw);
        mob.m_5616_(newYaw);
        mob.f_20883_ = newYaw;
        mob.f_20884_ = newYaw;
    }

    private static double horizontalDistanceSqr(Vec3 a, Vec3 b) {
        double dx = a.f_82479_ - b.f_82479_;
        double dz = a.f_82481_ - b.f_82481_;
        return dx * dx + dz * dz;
    }
}
