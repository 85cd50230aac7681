/*
 * A short-lived, invisible, invulnerable flying spore that drifts through the air and then lands
 * on a solid block to start a bloom there. On the server each tick runs either a wander phase or a
 * settle phase. Wandering keeps picking random air targets that lean away from other spores within
 * four blocks, until a randomly rolled age is reached. Settling scans nearby columns for a sturdy
 * top face with open space above, flies just above it, calls the bloom helper and removes itself.
 * The client only emits particles, and either side discards the spore once it is older than the
 * lifetime cap.
 */
package net.mcreator.thedulling.entity;

import java.util.List;

import net.mcreator.thedulling.BurgeoningBloomHelper;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public class BurgeoningSporeEntity extends PathfinderMob {
    /**
     * Checked before any phase logic, so a spore that never reaches its perch is still removed
     * after 200 ticks (10 seconds).
     */
    private static final int MAX_LIFETIME_TICKS = 200;
    private static final double SPORE_SEPARATION_RADIUS = 4.0D;
    private static final int WANDER_HORIZONTAL_RANGE = 12;
    private static final int WANDER_VERTICAL_RANGE = 4;
    private static final int SETTLE_SEARCH_RADIUS = 14;

    /**
     * -1 means not rolled yet. It is compared against total age, so wandering ends 80 to 100 ticks
     * after spawning.
     */
    private int wanderDuration = -1;
    private boolean settling = false;
    private BlockPos settleGroundPos = null;
    private Vec3 moveTarget = null;
    /**
     * Counts down only while wandering; at zero a new target is chosen even if the old one was
     * never reached.
     */
    private int retargetCooldown = 0;

    public BurgeoningSporeEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.BURGEONING_SPORE.get(), world);
    }

    public BurgeoningSporeEntity(EntityType<BurgeoningSporeEntity> type, Level world) {
        super(type, world);
        f_21364_ = 0;
        // Block collision is switched off here, and gravity and visibility are switched off below,
        // so the spore floats through terrain and only its particles show it.
        f_19811_ = true;
        f_21342_ = new FlyingMoveControl(this, 20, true);
        m_20242_(true);
        m_6842_(true);
    }

    @Override
    protected void m_8099_() {
        // Movement is handled manually in tick().
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // Configured for flight, but steering goes through the move control directly; the
        // navigation is only stopped on landing.
        FlyingPathNavigation navigation = new FlyingPathNavigation(this, level);
        navigation.m_26440_(false);
        navigation.m_7008_(true);
        navigation.m_26443_(true);
        return navigation;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * 8 health, 0.5 flying speed, 0.35 movement speed and a 16 block follow range.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 8.0D)
                .m_22268_(Attributes.f_22280_, 0.5D)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22277_, 16.0D);
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(Entity entityIn) {
    }

    @Override
    protected void m_6138_() {
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Every damage attempt is refused, so the lifetime cap or landing are the only ways the spore
     * ends.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_7301_(MobEffectInstance effectInstance) {
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Fall distance is cleared every tick so no fall state builds up while hovering.
        this.f_19789_ = 0;

        if (this.f_19797_ > MAX_LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }

        // All steering is server side; the client returns right after its particles.
        if (this.m_9236_().m_5776_()) {
            spawnClientParticles();
            return;
        }

        // Removes 7% of velocity per tick so old motion fades: a speed of 1.0 drops to about 0.48
        // after 10 ticks.
        this.m_20256_(this.m_20184_().m_82542_(0.93D, 0.93D, 0.93D));

        if (wanderDuration < 0) {
            // A random int from 0 to 20 gives a wander time of 80 to 100 ticks.
            wanderDuration = 80 + this.f_19796_.m_188503_(21); // 4.0-5.0 sec
        }

        if (!settling) {
            handleWanderPhase();
        } else {
            handleSettlePhase();
        }
    }

    private void spawnClientParticles() {
        // One particle every 4 ticks while wandering, every 8 while settling, offset within ±0.275
        // horizontally and ±0.175 vertically around a point 0.15 above the feet.
        int interval = settling ? 8 : 4;
        if ((this.f_19797_ % interval) != 0) {
            return;
        }

        double ox = (this.f_19796_.m_188500_() - 0.5D) * 0.55D;
        double oy = (this.f_19796_.m_188500_() - 0.5D) * 0.35D;
        double oz = (this.f_19796_.m_188500_() - 0.5D) * 0.55D;
        this.m_9236_().m_7106_(ParticleTypes.f_175833_, this.m_20185_() + ox, this.m_20186_() + 0.15D + oy, this.m_20189_() + oz, 0.0D, 0.005D, 0.0D);
    }

    private void handleWanderPhase() {
        // Switches to settling once; if no landing spot exists in the search area the spore is
        // discarded at once.
        if (this.f_19797_ >= wanderDuration) {
            settling = true;
            settleGroundPos = findNearestSolidBlock();
            if (settleGroundPos == null) {
                this.m_146870_();
            }
            return;
        }

        if (retargetCooldown > 0) {
            retargetCooldown--;
        }

        // Retargets when there is no target, the 18 to 30 tick cooldown has run out, or the spore
        // is within about 1.34 blocks (squared 1.8) of the target.
        if (moveTarget == null || retargetCooldown <= 0 || this.m_20275_(moveTarget.f_82479_, moveTarget.f_82480_, moveTarget.f_82481_) < 1.8D) {
            moveTarget = pickRandomAirTarget();
            retargetCooldown = 18 + this.f_19796_.m_188503_(13);
        }

        if (moveTarget != null) {
            this.m_21566_().m_6849_(moveTarget.f_82479_, moveTarget.f_82480_, moveTarget.f_82481_, 0.55D);
        }
    }

    private void handleSettlePhase() {
        if (settleGroundPos == null) {
            this.m_146870_();
            return;
        }

        // Centre of the chosen block raised 1.05, just above its top face.
        Vec3 perch = Vec3.m_82512_(settleGroundPos).m_82520_(0.0D, 1.05D, 0.0D);
        this.m_21566_().m_6849_(perch.f_82479_, perch.f_82480_, perch.f_82481_, 0.4D);
        // Arrival is a squared distance of at most 0.6, about 0.77 blocks. The spore is halted and
        // snapped onto the perch before blooming, then removed.
        if (this.m_20275_(perch.f_82479_, perch.f_82480_, perch.f_82481_) <= 0.6D) {
            this.m_21573_().m_26573_();
            this.m_20256_(Vec3.f_82478_);
            this.m_7678_(perch.f_82479_, perch.f_82480_, perch.f_82481_, this.m_146908_(), this.m_146909_());
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                BurgeoningBloomHelper.bloom(serverLevel, settleGroundPos, this.f_19796_);
            }
            this.m_146870_();
        }
    }

    /**
     * Tries 10 random offsets within ±12 blocks horizontally and ±4 vertically, pushed by the
     * avoidance vector (×8 horizontally, ×2 vertically). A candidate needs air in its block and
     * the one above. Alone, the closest candidate wins; with neighbours the score is squared
     * distance to the nearest spore minus 0.08 × squared travel, e.g. 25 − 0.08 × 100 = 17.
     */
    private Vec3 pickRandomAirTarget() {
        List<BurgeoningSporeEntity> nearbySpores = getNearbySpores(SPORE_SEPARATION_RADIUS);
        Vec3 away = buildSporeAvoidanceVector(nearbySpores);

        Vec3 best = null;
        double bestScore = -Double.MAX_VALUE;
        for (int tries = 0; tries < 10; tries++) {
            double dx = (this.f_19796_.m_188500_() * 2.0D - 1.0D) * WANDER_HORIZONTAL_RANGE + away.f_82479_ * 8.0D;
            double dy = (this.f_19796_.m_188500_() * 2.0D - 1.0D) * WANDER_VERTICAL_RANGE + away.f_82480_ * 2.0D;
            double dz = (this.f_19796_.m_188500_() * 2.0D - 1.0D) * WANDER_HORIZONTAL_RANGE + away.f_82481_ * 8.0D;
            BlockPos testPos = BlockPos.m_274561_(this.m_20185_() + dx, this.m_20186_() + dy, this.m_20189_() + dz);
            BlockState state = this.m_9236_().m_8055_(testPos);
            BlockState stateAbove = this.m_9236_().m_8055_(testPos.m_7494_());
            if (!state.m_60795_() || !stateAbove.m_60795_()) {
                continue;
            }

            Vec3 candidate = Vec3.m_82512_(testPos);
            double nearestSporeDist = nearestSporeDistanceSqr(candidate, nearbySpores);
            double travelDist = candidate.m_82557_(this.m_20182_());
            double score = nearbySpores.isEmpty() ? -travelDist : (nearestSporeDist - travelDist * 0.08D);
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }

        if (best != null) {
            return best;
        }

        // Used when all 10 tries hit non-air: a point 6 blocks along the avoidance direction,
        // jittered ±2 horizontally and ±1 vertically. With no neighbours the direction is zero,
        // leaving only the jitter.
        return this.m_20182_().m_82549_(away.m_82490_(6.0D)).m_82520_((this.f_19796_.m_188500_() - 0.5D) * 4.0D, (this.f_19796_.m_188500_() - 0.5D) * 2.0D, (this.f_19796_.m_188500_() - 0.5D) * 4.0D);
    }

    /**
     * Scans a 29 × 29 grid of columns around the spore's block, scoring like the air target but
     * with a heavier 0.25 weight on squared travel, so landing spots stay closer.
     */
    private BlockPos findNearestSolidBlock() {
        BlockPos origin = this.m_20183_();
        List<BurgeoningSporeEntity> nearbySpores = getNearbySpores(SPORE_SEPARATION_RADIUS);
        BlockPos best = null;
        double bestScore = -Double.MAX_VALUE;
        BlockPos fallbackNearest = null;
        double fallbackNearestDist = Double.MAX_VALUE;

        // Prefer solid floor near current column.
        for (int dx = -SETTLE_SEARCH_RADIUS; dx <= SETTLE_SEARCH_RADIUS; dx++) {
            for (int dz = -SETTLE_SEARCH_RADIUS; dz <= SETTLE_SEARCH_RADIUS; dz++) {
                BlockPos found = findUsableInColumn(origin.m_7918_(dx, 0, dz));
                if (found != null) {
                    double travelDist = found.m_123331_(origin);
                    if (travelDist < fallbackNearestDist) {
                        fallbackNearestDist = travelDist;
                        fallbackNearest = found.m_7949_();
                    }

                    // Spore spacing is measured from the perch point, not from the block itself.
                    double nearestSporeDist = nearestSporeDistanceSqr(Vec3.m_82512_(found).m_82520_(0.0D, 1.05D, 0.0D), nearbySpores);
                    double score = nearbySpores.isEmpty() ? -travelDist : (nearestSporeDist - travelDist * 0.25D);
                    if (score > bestScore) {
                        bestScore = score;
                        best = found.m_7949_();
                    }
                }
            }
        }

        // Null only when no column holds a usable block.
        return best != null ? best : fallbackNearest;
    }

    private List<BurgeoningSporeEntity> getNearbySpores(double radius) {
        // The inflated bounding box is a cube, not a sphere; callers that care about true distance
        // filter again.
        return this.m_9236_().m_6443_(BurgeoningSporeEntity.class, this.m_20191_().m_82400_(radius),
                spore -> spore != this && spore.m_6084_() && !spore.m_213877_());
    }

    private Vec3 buildSporeAvoidanceVector(List<BurgeoningSporeEntity> nearbySpores) {
        Vec3 away = Vec3.f_82478_;
        for (BurgeoningSporeEntity other : nearbySpores) {
            Vec3 diff = this.m_20182_().m_82546_(other.m_20182_());
            // The floor of 0.01 keeps two overlapping spores from dividing by zero.
            double distSqr = Math.max(diff.m_82556_(), 0.01D);
            if (distSqr > SPORE_SEPARATION_RADIUS * SPORE_SEPARATION_RADIUS) {
                continue;
            }
            // Each neighbour adds a unit vector scaled by 1/distSqr: one block away weighs 1, two
            // blocks away 0.25.
            away = away.m_82549_(diff.m_82541_().m_82490_(1.0D / distSqr));
        }

        // Only the direction is kept; a near-zero sum, such as two neighbours on opposite sides
        // cancelling, gives no push.
        return away.m_82556_() > 1.0E-4D ? away.m_82541_() : Vec3.f_82478_;
    }

    private double nearestSporeDistanceSqr(Vec3 pos, List<BurgeoningSporeEntity> nearbySpores) {
        if (nearbySpores.isEmpty()) {
            return Double.MAX_VALUE;
        }

        double nearest = Double.MAX_VALUE;
        for (BurgeoningSporeEntity other : nearbySpores) {
            double d = pos.m_82557_(other.m_20182_());
            if (d < nearest) {
                nearest = d;
            }
        }
        return nearest;
    }

    private BlockPos findUsableInColumn(BlockPos base) {
        // Scans top-down from 2 above to 4 below, so the highest usable block in the column is
        // chosen.
        for (int dy = 2; dy >= -4; dy--) {
            BlockPos pos = base.m_7918_(0, dy, 0);
            BlockState state = this.m_9236_().m_8055_(pos);
            BlockState above = this.m_9236_().m_8055_(pos.m_7494_());
            if (isUsableSettleBlock(pos, state, above)) {
                return pos;
            }
        }
        return null;
    }

    private boolean isUsableSettleBlock(BlockPos pos, BlockState state, BlockState above) {
        // The top face must be sturdy, and the block above must be air, hold a fluid, or be
        // replaceable.
        return state.m_60783_(this.m_9236_(), pos, Direction.UP)
                && (above.m_60795_() || isReplaceableOrLiquid(above));
    }

    private boolean isReplaceableOrLiquid(BlockState state) {
        return !state.m_60819_().m_76178_() || state.m_247087_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Shrinks the default size to 60% for every pose.
        return super.m_6972_(pose).m_20388_(0.6F);
    }
}
