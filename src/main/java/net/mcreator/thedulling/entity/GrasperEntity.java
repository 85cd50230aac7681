/*
 * Server-side behaviour, synced data, save data and GeckoLib animation for a hostile mob that
 * picks up, carries and throws nearby roller entities, escorts allies while holding a base healing
 * pylon, and pounces on targets. Each server aiStep first runs tickCarryInteractions, which checks
 * the stored carried-entity reference, grabs a candidate within pickup range and pins the held
 * entity in front of the body. A priority-0 goal walks toward candidates that are farther away.
 * While a pylon is held the mob drops all targets and follows the most needy dull ally; while a
 * roller is held it throws it at the current target and briefly suppresses pouncing. Carry state
 * is only a UUID plus a kind code, looked up through the ServerLevel on each use and kept in save
 * data.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.NoTargetNamespaceData;
import net.mcreator.thedulling.VeilMindControl;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class GrasperEntity extends Monster implements GeoEntity {

   public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData
            .defineId(GrasperEntity.class, EntityDataSerializers.BOOLEAN);
   public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData
            .defineId(GrasperEntity.class, EntityDataSerializers.STRING);
   /**
    * Texture name synced to clients, defaulting to grasper1 and saved under the Texture key so a
    * changed texture survives reloads.
    */
   public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData
            .defineId(GrasperEntity.class, EntityDataSerializers.STRING);
   /**
    * Instance cache returned by getAnimatableInstanceCache for GeckoLib.
    */
   private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
   /**
    * Swing latch and its start time, used only by attackingPredicate.
    */
   private boolean swinging;
   private boolean lastloop;
   private long lastSwing;
   /**
    * Name of a one-shot clip for the procedure controller; "empty" means none, and
    * procedurePredicate sets it back to empty when the clip finishes. It is a plain field, so
    * entity data does not sync it.
    */
   public String animationprocedure = "empty";

   // Entity-carrying tweak knobs (edit these values in one place)
   public double carriedEntityGroundYOffset = 1.0;
   /**
    * The held entity sits this far ahead along the flat facing; the throw start point is kept at
    * least 0.75 beyond it.
    */
   public double carriedEntityForwardOffset = 1.5;
   /**
    * Grab range used each server tick by tryPickupNearbyCarryable, and the minimum grab distance
    * for the seek goal.
    */
   public double carryPickupRadius = 3.0;
   /**
    * Search range for GrasperSeekCarryableGoal; entities between the pickup and seek radii are
    * walked to rather than grabbed at once.
    */
   public double carrySeekRadius = 16.0;
   public double carrySeekSpeed = 1.15;
   /**
    * The seek goal reissues its path at most once per this many ticks; values below 1 are treated
    * as 1.
    */
   public int carrySeekRepathTicks = 8;

   // Thrown roller launch tweak knobs
   public double rollerThrowForwardLaunchOffset = 2.25;
   /**
    * Launch height above the grasper's feet, floored at carriedEntityGroundYOffset + 0.25.
    */
   public double rollerThrowLaunchYOffset = 1.25;
   public double rollerThrowSpeed = 1.65;
   /**
    * Base upward velocity on every throw, before the height-difference bonus is added.
    */
   public double rollerThrowUpBoost = 0.20;
   /**
    * Ticks after a throw during which the pounce in aiStep is skipped.
    */
   public int rollerThrowLungeLockTicks = 10;

   // Healing pylon escort tweak knobs
   public double pylonCarryAllyFollowRadius = 24.0;
   /**
    * Navigation speed modifier used while following an ally; allies are searched within
    * pylonCarryAllyFollowRadius.
    */
   public double pylonCarryFollowSpeed = 1.05;
   /**
    * Following stops once inside this distance; it is compared squared, so 3.0 means a squared
    * distance of 9.
    */
   public double pylonCarryPreferredDistance = 3.0;

    // A nearby entity the grasper may pick up, together with its carry kind.
    private static class CarryCandidate {
        private final Entity entity;
        private final int kind; // 1=roller, 2=pylon
        private CarryCandidate(Entity entity, int kind) {
            this.entity = entity;
            this.kind = kind;
        }
    }

    /**
     * Kind codes stored in carriedEntityKind and CarryCandidate.kind and saved as
     * CarriedEntityKind; zero means nothing is held.
     */
    private static final int CARRY_NONE = 0;
    private static final int CARRY_ROLLER = 1;
    private static final int CARRY_HEALING_PYLON = 2;
    /**
     * The hold is kept only as a UUID, so each access looks the entity up again; on the client the
     * lookup yields null.
     */
    private UUID carriedEntityUUID = null;
    private int carriedEntityKind = CARRY_NONE;
    /**
     * Counts down once per server aiStep; while it is positive, pouncing is skipped.
     */
    private int postThrowLungeLockTicks = 0;
    private static final int LUNGE_COOLDOWN_TICKS = 100; // 5 seconds
    /**
     * Starting one full cooldown in the past lets the first pounce happen without waiting, because
     * now - lastLungeTick is at least 100 from game time 0.
     */
    private long lastLungeTick = -LUNGE_COOLDOWN_TICKS;

    /**
     * Needs both the stored kind and a live lookup of the matching class, so it is false on the
     * client and whenever the entity is absent from the server level.
     */
    public boolean isCarryingRoller() {
        return carriedEntityKind == CARRY_ROLLER && getCarriedEntity() instanceof RollerEntity;
    }

    public boolean isCarryingHealingPylon() {
        return carriedEntityKind == CARRY_HEALING_PYLON && getCarriedEntity() instanceof HealingPylonEntity;
    }

    /**
     * Checks only the stored reference, not whether the entity still exists; validateCarriedEntity
     * handles that.
     */
    private boolean hasCarriedEntity() {
        return carriedEntityKind != CARRY_NONE && carriedEntityUUID != null;
    }

    private Entity getCarriedEntity() {
        if (carriedEntityUUID != null && level() instanceof ServerLevel serverLevel) {
            return serverLevel.getEntity(carriedEntityUUID);
        }
        return null;
    }

    private void clearCarriedEntityReference() {
        carriedEntityUUID = null;
        carriedEntityKind = CARRY_NONE;
    }

    private boolean hasCombatTarget() {
        LivingEntity target = getTarget();
        return target != null && target.isAlive();
    }

    /**
     * Runs first in each carry tick. It drops the reference when the entity is gone, dead, of the
     * wrong class, a roller already thrown, or claimed by another grasper's UUID. Otherwise it
     * registers this grasper with the entity again if the entity no longer reports being carried,
     * which also re-links a hold restored from save data.
     */
    private void validateCarriedEntity() {
        if (!hasCarriedEntity()) {
            return;
        }

        Entity carried = getCarriedEntity();
        if (carried == null || carried.isRemoved() || !carried.isAlive()) {
            clearCarriedEntityReference();
            return;
        }

        if (carriedEntityKind == CARRY_ROLLER) {
            if (!(carried instanceof RollerEntity roller) || roller.isThrownByGrasper()) {
                clearCarriedEntityReference();
                return;
            }
            // A null carrier UUID is accepted as this grasper, so only a different non-null UUID
            // ends the claim.
            UUID carrier = roller.getGrasperCarrierUUID();
            if (carrier != null && !carrier.equals(getUUID())) {
                clearCarriedEntityReference();
                return;
            }
            if (!roller.isCarriedByGrasper()) {
                roller.startGrasperCarry(this);
            }
            return;
        }

        if (carriedEntityKind == CARRY_HEALING_PYLON) {
            if (!(carried instanceof HealingPylonEntity pylon)) {
                clearCarriedEntityReference();
                return;
            }
            UUID carrier = pylon.getGrasperCarrierUUID();
            if (carrier != null && !carrier.equals(getUUID())) {
                clearCarriedEntityReference();
                return;
            }
            if (!pylon.isCarriedByGrasper()) {
                pylon.startGrasperCarry(this);
            }
            return;
        }

        // Any other kind code, for instance one read from save data, clears the reference.
        clearCarriedEntityReference();
    }

    /**
     * Called every tick while carrying and right after pickup, so the held entity moves with the
     * grasper instead of under its own physics.
     */
    private void snapCarriedEntity() {
        Entity carried = getCarriedEntity();
        if (carried == null || carried.isRemoved() || !carried.isAlive()) {
            clearCarriedEntityReference();
            return;
        }

        Vec3 forward = getFlatForward();
        double x = getX() + forward.x * carriedEntityForwardOffset;
        double y = getY() + carriedEntityGroundYOffset;
        double z = getZ() + forward.z * carriedEntityForwardOffset;

        // Held mobs lose their target and path and have AI disabled so they do not act while
        // carried.
        if (carried instanceof Mob mob) {
            mob.setTarget(null);
            mob.setNoAi(true);
            mob.getNavigation().stop();
        }

        // Physics and gravity off, plus zero velocity and fall distance, keep the entity pinned at
        // the hold point without building up fall damage.
        carried.noPhysics = true;
        carried.setNoGravity(true);
        carried.moveTo(x, y, z, getYRot(), 0.0f);
        carried.setDeltaMovement(Vec3.ZERO);
        carried.fallDistance = 0.0f;
        // hurtMarked and hasImpulse make the server send the forced position and motion to
        // clients.
        carried.hurtMarked = true;
        carried.hasImpulse = true;

        // All current and previous rotation fields get the grasper's yaw, so clients do not
        // interpolate a turn.
        if (carried instanceof LivingEntity living) {
            living.setYRot(getYRot());
            living.setYHeadRot(getYRot());
            living.yBodyRot = getYRot();
            living.yRotO = getYRot();
            living.yHeadRotO = getYRot();
            living.yBodyRotO = getYRot();
        }
    }

    /**
     * Horizontal unit vector of the body yaw: yaw 0 gives (0,0,1) and yaw 90 gives (-1,0,0). The
     * +Z fallback covers a vector too short to normalize.
     */
    private Vec3 getFlatForward() {
        Vec3 forward = Vec3.directionFromRotation(0.0f, this.getYRot());
        Vec3 flat = new Vec3(forward.x, 0.0, forward.z);
        if (flat.lengthSqr() < 1.0E-6) {
            return new Vec3(0.0, 0.0, 1.0);
        }
        return flat.normalize();
    }

    /**
     * A roller qualifies when it is alive, not already held or in flight from any grasper, and
     * within radius, compared squared.
     */
    private boolean isValidRollerCarryCandidate(RollerEntity roller, double radius) {
        if (roller == null) {
            return false;
        }
        if (roller.isRemoved() || !roller.isAlive()) {
            return false;
        }
        if (roller.isCarriedByGrasper() || roller.isThrownByGrasper()) {
            return false;
        }
        return distanceToSqr(roller) <= radius * radius;
    }

    /**
     * A pylon qualifies only when allowPylon is true and the pylon is a base type, alive, and not
     * carried by a grasper or by any other entity.
     */
    private boolean isValidPylonCarryCandidate(HealingPylonEntity pylon, double radius, boolean allowPylon) {
        if (!allowPylon) {
            return false;
        }
        if (pylon == null) {
            return false;
        }
        if (pylon.isRemoved() || !pylon.isAlive()) {
            return false;
        }
        if (pylon.isCarriedByGrasper()) {
            return false;
        }
        if (pylon.isBeingCarriedByAnyEntity()) {
            return false;
        }
        if (!pylon.getPylonType().baseType) {
            return false;
        }
        return distanceToSqr(pylon) <= radius * radius;
    }

    /**
     * Returns the single nearest qualifying entity within max(1, radius), or null if this grasper
     * already holds something. Rollers are scanned first, and a pylon replaces the pick only when
     * strictly closer, so an exact tie keeps the roller. Example: radius 3 starts bestDist at 9; a
     * roller and a pylon both at squared distance 4 return the roller.
     */
    private CarryCandidate findBestCarryableCandidate(double radius, boolean allowPylon) {
        if (hasCarriedEntity()) {
            return null;
        }
        double safeRadius = Math.max(1.0, radius);
        Entity best = null;
        int bestKind = CARRY_NONE;
        double bestDist = safeRadius * safeRadius;

        // The box query is a coarse prefilter; the predicate applies the exact squared-distance
        // check.
        List<RollerEntity> rollers = level().getEntitiesOfClass(RollerEntity.class,
                this.getBoundingBox().inflate(safeRadius),
                roller -> isValidRollerCarryCandidate(roller, safeRadius));
        for (RollerEntity roller : rollers) {
            double dist = this.distanceToSqr(roller);
            if (dist < bestDist) {
                best = roller;
                bestKind = CARRY_ROLLER;
                bestDist = dist;
            }
        }

        // Because the pylon scan is skipped when pylons are disallowed, a grasper with a live
        // target only ever picks rollers.
        if (allowPylon) {
            List<HealingPylonEntity> pylons = level().getEntitiesOfClass(HealingPylonEntity.class,
                    this.getBoundingBox().inflate(safeRadius),
                    pylon -> isValidPylonCarryCandidate(pylon, safeRadius, true));
            for (HealingPylonEntity pylon : pylons) {
                double dist = this.distanceToSqr(pylon);
                if (dist < bestDist) {
                    best = pylon;
                    bestKind = CARRY_HEALING_PYLON;
                    bestDist = dist;
                }
            }
        }

        return best == null ? null : new CarryCandidate(best, bestKind);
    }

    /**
     * Called each server tick while nothing is held; it passes !hasCombatTarget() so pylons are
     * grabbed only out of combat.
     */
    private void tryPickupNearbyCarryable() {
        if (hasCarriedEntity()) {
            return;
        }
        CarryCandidate candidate = findBestCarryableCandidate(carryPickupRadius, !hasCombatTarget());
        if (candidate != null) {
            startCarrying(candidate.entity, candidate.kind);
        }
    }

    /**
     * Records the claim before notifying the entity. Pylons are checked again here because the
     * seek goal calls this directly, and picking one up drops the current target, the revenge
     * target and aggression. It ends with an immediate snap so the entity is placed in the same
     * tick.
     */
    private void startCarrying(Entity entity, int kind) {
        if (entity == null || kind == CARRY_NONE) {
            return;
        }
        carriedEntityUUID = entity.getUUID();
        carriedEntityKind = kind;

        if (entity instanceof RollerEntity roller) {
            roller.startGrasperCarry(this);
        } else if (entity instanceof HealingPylonEntity pylon) {
            if (!pylon.getPylonType().baseType || pylon.isBeingCarriedByAnyEntity()) {
                clearCarriedEntityReference();
                return;
            }
            pylon.startGrasperCarry(this);
            setTarget(null);
            setLastHurtByMob(null);
            setAggressive(false);
        }

        snapCarriedEntity();
    }

    /**
     * Used on death. It stops the entity's own carry state only when that state names this grasper
     * or no carrier, restores physics and clears motion, then forgets the reference even if the
     * entity could not be found.
     */
    private void releaseCarriedEntity() {
        Entity carried = getCarriedEntity();
        if (carried instanceof RollerEntity roller) {
            UUID carrier = roller.getGrasperCarrierUUID();
            if (carrier == null || carrier.equals(getUUID())) {
                roller.stopGrasperCarry();
            }
        } else if (carried instanceof HealingPylonEntity pylon) {
            UUID carrier = pylon.getGrasperCarrierUUID();
            if (carrier == null || carrier.equals(getUUID())) {
                pylon.stopGrasperCarry();
            }
        }

        if (carried != null) {
            carried.noPhysics = false;
            carried.setDeltaMovement(Vec3.ZERO);
            carried.fallDistance = 0.0f;
            carried.hurtMarked = true;
            carried.hasImpulse = true;
        }

        clearCarriedEntityReference();
    }

    /**
     * Returns true only when a held roller was launched. On success the grasper no longer holds
     * it, swings its arm, and raises the post-throw lock to at least rollerThrowLungeLockTicks. A
     * dead or missing roller clears the reference and returns false.
     */
    private boolean throwCarriedRollerAt(LivingEntity target) {
        if (target == null || !target.isAlive() || carriedEntityKind != CARRY_ROLLER) {
            return false;
        }
        Entity carried = getCarriedEntity();
        if (!(carried instanceof RollerEntity roller) || !roller.isAlive()) {
            clearCarriedEntityReference();
            return false;
        }

        Vec3 targetCenter = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
        // The throw direction is horizontal toward the target's center; when the target stands on
        // the grasper's own column, the flat facing is used instead.
        Vec3 fromGrasperToTarget = new Vec3(targetCenter.x - this.getX(), 0.0, targetCenter.z - this.getZ());
        Vec3 throwDir;
        if (fromGrasperToTarget.lengthSqr() > 1.0E-6) {
            throwDir = fromGrasperToTarget.normalize();
        } else {
            throwDir = getFlatForward();
        }

        // With the defaults the offset is max(1.5 + 0.75, 2.25) = 2.25 and the launch height is
        // max(1.0 + 0.25, 1.25) = 1.25, so the roller starts just ahead of its held spot.
        double launchOffset = Math.max(carriedEntityForwardOffset + 0.75, rollerThrowForwardLaunchOffset);
        double launchX = this.getX() + throwDir.x * launchOffset;
        double launchY = this.getY()
                + Math.max(carriedEntityGroundYOffset + 0.25, rollerThrowLaunchYOffset);
        double launchZ = this.getZ() + throwDir.z * launchOffset;

        // Physics is turned back on before the move so the roller flies under normal motion once
        // launched.
        roller.noPhysics = false;
        roller.moveTo(launchX, launchY, launchZ, this.getYRot(), 0.0f);
        roller.setYRot(this.getYRot());
        roller.setYHeadRot(this.getYRot());
        roller.yBodyRot = this.getYRot();

        Vec3 rollerCenter = roller.position().add(0.0, roller.getBbHeight() * 0.5, 0.0);
        double heightDiff = targetCenter.y - rollerCenter.y;
        // Upward speed grows by 0.08 per block the target is above the roller, clamped to 0
        // through 0.45. Example: a target center 2 blocks higher gives 0.20 + 0.16 = 0.36; 5.625
        // blocks or more gives 0.65; targets below add nothing.
        double verticalBoost = rollerThrowUpBoost + Math.max(0.0, Math.min(0.45, heightDiff * 0.08));
        Vec3 velocity = new Vec3(
                throwDir.x * rollerThrowSpeed,
                verticalBoost,
                throwDir.z * rollerThrowSpeed);

        this.level().playSound(null, this.blockPosition(), SoundEvents.f_12473_, SoundSource.HOSTILE, 1.0f,
                0.85f + this.getRandom().nextFloat() * 0.3f);
        // The reference is cleared after startGrasperThrow, so validateCarriedEntity never treats
        // the thrown roller as still held.
        roller.startGrasperThrow(this, velocity);
        clearCarriedEntityReference();
        this.swing(InteractionHand.MAIN_HAND, true);
        // Math.max keeps any longer lock already pending. With the default 10, pouncing is blocked
        // for the next nine aiStep calls, because the counter is decremented before it is checked.
        postThrowLungeLockTicks = Math.max(postThrowLungeLockTicks, rollerThrowLungeLockTicks);
        return true;
    }

    /**
     * Runs every server tick while a pylon is held and replaces all combat: target, revenge target
     * and aggression are cleared each time. If an ally is found, the grasper paths to it when
     * farther than pylonCarryPreferredDistance and halts otherwise; with no ally it keeps its
     * current navigation.
     */
    private void tickHealingPylonCarrier() {
        setTarget(null);
        setLastHurtByMob(null);
        setAggressive(false);

        LivingEntity ally = findPylonFollowAlly();
        if (ally == null) {
            return;
        }

        double preferred = pylonCarryPreferredDistance * pylonCarryPreferredDistance;
        if (this.distanceToSqr(ally) > preferred) {
            this.getNavigation().moveTo(ally, pylonCarryFollowSpeed);
        } else {
            this.getNavigation().stop();
        }
    }

    /**
     * Picks damaged allies before healthy ones, then the nearest. Example: a full-health ally 2
     * blocks away loses to a hurt ally 20 blocks away.
     */
    private LivingEntity findPylonFollowAlly() {
        double radius = pylonCarryAllyFollowRadius;
        List<LivingEntity> allies = this.level().getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(radius),
                entity -> isValidPylonFollowAlly(entity, radius));
        if (allies.isEmpty()) {
            return null;
        }
        allies.sort((a, b) -> {
            boolean aDamaged = a.getHealth() < a.getMaxHealth();
            boolean bDamaged = b.getHealth() < b.getMaxHealth();
            if (aDamaged != bDamaged) {
                return aDamaged ? -1 : 1;
            }
            return Double.compare(this.distanceToSqr(a), this.distanceToSqr(b));
        });
        return allies.get(0);
    }

    /**
     * Excludes itself, any pylon and the carried entity, and checks the radius again because the
     * inflated box reaches farther at its corners.
     */
    private boolean isValidPylonFollowAlly(LivingEntity entity, double radius) {
        if (entity == null || !entity.isAlive()) {
            return false;
        }
        if (entity == this) {
            return false;
        }
        if (entity instanceof HealingPylonEntity) {
            return false;
        }
        if (carriedEntityUUID != null && carriedEntityUUID.equals(entity.getUUID())) {
            return false;
        }
        if (this.distanceToSqr(entity) > radius * radius) {
            return false;
        }
        return isDullAlly(entity);
    }

    /**
     * An entity counts as an ally when it is a veiled mob, has the dull tag, or has the DULL
     * attribute with a value above zero; having the attribute at zero or below is not enough.
     */
    private boolean isDullAlly(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) {
            return true;
        }
        if (entity.getTags().contains("dull")) {
            return true;
        }
        if (entity.getAttributes() != null
                && ThedullingModAttributes.DULL != null
                && ThedullingModAttributes.DULL.get() != null
                && entity.getAttributes().hasAttribute(ThedullingModAttributes.DULL.get())) {
            return entity.getAttribute(ThedullingModAttributes.DULL.get()).getValue() > 0.0;
        }
        return false;
    }

    /**
     * Order matters: invalid references are dropped first so a pickup can happen in the same tick,
     * and any hold, new or old, is then snapped into place.
     */
    private void tickCarryInteractions() {
        validateCarriedEntity();
        if (!hasCarriedEntity()) {
            tryPickupNearbyCarryable();
        }
        if (hasCarriedEntity()) {
            snapCarriedEntity();
        }
    }


	/**
	 * Client-side constructor used for Forge's spawn message; it ignores the packet and builds the
	 * entity from the registered type.
	 */
	public GrasperEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ThedullingModEntities.GRASPER.get(), world);
	}

	/**
	 * A step height of 2.6 lets it walk up ledges of two blocks without jumping.
	 */
	public GrasperEntity(EntityType<GrasperEntity> type, Level world) {
       super(type, world);
       this.xpReward = 60;
       this.setNoAi(false);
       this.setMaxUpStep(2.6F);
	}

   protected void defineSynchedData() {
       super.defineSynchedData();
       this.entityData.define(SHOOT, Boolean.valueOf(false));
       this.entityData.define(ANIMATION, "undefined");
       this.entityData.define(TEXTURE, "grasper1");
   }

   public void setTexture(String texture) {
       this.entityData.set(TEXTURE, texture);
   }

   public String getTexture() {
       return (String)this.entityData.get(TEXTURE);
   }

   /**
    * Forge's spawning packet lets the client build this modded entity through the packet
    * constructor.
    */
   public Packet<ClientGamePacketListener> getAddEntityPacket() {
       return NetworkHooks.getEntitySpawningPacket(this);
   }

	@Override
	protected void registerGoals() {
		super.registerGoals();
      // Seeking carryables runs at priority 0 with MOVE and LOOK flags, so while any roller lies
      // within carrySeekRadius it takes precedence over the melee goal even during combat; pylons
      // are sought only with no live target.
      this.goalSelector.addGoal(0, new GrasperSeekCarryableGoal(this));
		// Melee is disabled both at start and mid-attack while a pylon is held.
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, false) {
         @Override
         public boolean canUse() {
            return !GrasperEntity.this.isCarryingHealingPylon() && super.canUse();
         }

         @Override
         public boolean canContinueToUse() {
            return !GrasperEntity.this.isCarryingHealingPylon() && super.canContinueToUse();
         }

         @Override
			protected double getAttackReachSqr(LivingEntity entity) {
				return 4.0;
			}
		});
      // The filter rejects everything while a pylon is held, plus others of this entity type,
      // entities blocked by NoTargetNamespaceData, veiled mobs and entities whose DULL attribute
      // is above zero. The arguments 10, true, false give a random search interval of 10, require
      // line of sight and do not require a reachable path.
      this.targetSelector.addGoal(3,
                  new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true, false, entity -> {
                    if (isCarryingHealingPylon()) {
                       return false;
                    }
                    if (entity == null) {
                       return false;
                    }
                    if (entity.getType() == this.getType()) {
                       return false;
                    }
                    if (NoTargetNamespaceData.isEntityBlocked(this.level(), entity)) {
                       return false;
                    }
                    if (entity instanceof Mob m && VeilMindControl.isVeiled(m)) {
                       return false;
                    }
                    if (entity.getAttributes()
                          .hasAttribute((Attribute) ThedullingModAttributes.DULL.get())) {
                       return entity.getAttribute((Attribute) ThedullingModAttributes.DULL.get())
                             .getValue() <= 0;
                    }
                    return true;
                 }));
		this.goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0D));
        // Retaliation is blocked while holding a pylon: canUse and start both clear the revenge
        // and current target, so damage taken during an escort does not start a fight.
        this.targetSelector.addGoal(4, new HurtByTargetGoal(this) {
            @Override
            public boolean canUse() {
                if (GrasperEntity.this.isCarryingHealingPylon()) {
                    GrasperEntity.this.setLastHurtByMob(null);
                    GrasperEntity.this.setTarget(null);
                    return false;
                }
                return super.canUse();
            }

            @Override
            public void start() {
                if (GrasperEntity.this.isCarryingHealingPylon()) {
                    GrasperEntity.this.setLastHurtByMob(null);
                    GrasperEntity.this.setTarget(null);
                    return;
                }
                super.start();
            }
        });
	}

	/**
	 * Walks the grasper toward the nearest carryable within carrySeekRadius until it is close
	 * enough to grab. It keeps one candidate and searches again only when that candidate stops
	 * qualifying, so it does not switch targets every tick.
	 */
	private static class GrasperSeekCarryableGoal extends Goal {
		private final GrasperEntity mob;
		private CarryCandidate candidate;
		private int repathCooldown = 0;

		private GrasperSeekCarryableGoal(GrasperEntity mob) {
			this.mob = mob;
			this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean canUse() {
			if (mob.hasCarriedEntity()) {
				return false;
			}
			// The candidate chosen here is reused by tick, so canUse also fills goal state.
			candidate = mob.findBestCarryableCandidate(mob.carrySeekRadius, !mob.hasCombatTarget());
			return candidate != null;
		}

		@Override
		public boolean canContinueToUse() {
			if (mob.hasCarriedEntity()) {
				return false;
			}
			// Searching again when the candidate lapses lets the goal move on to a different
			// entity without restarting.
			if (candidate == null || !isCandidateStillValid()) {
				candidate = mob.findBestCarryableCandidate(mob.carrySeekRadius, !mob.hasCombatTarget());
			}
			return candidate != null;
		}

		@Override
		public boolean requiresUpdateEveryTick() {
			// Without this the goal would tick only every other game tick, which delays pickup
			// checks.
			return true;
		}

		@Override
		public boolean isInterruptable() {
			return true;
		}

		@Override
		public void start() {
			repathCooldown = 0;
		}

		@Override
		public void stop() {
			candidate = null;
			repathCooldown = 0;
		}

		@Override
		public void tick() {
			if (candidate == null || candidate.entity == null) {
				return;
			}

			Entity targetCarryable = candidate.entity;
			mob.getLookControl().setLookAt(targetCarryable, 20.0f, 20.0f);

			// Grab range is the larger of carryPickupRadius and the two half-widths plus 0.75.
			// Example: widths 1.5 and 1.0 give 0.75 + 0.5 + 0.75 = 2.0, so the default 3.0 is
			// used.
			double pickupDistance = Math.max(mob.carryPickupRadius,
					mob.getBbWidth() * 0.5 + targetCarryable.getBbWidth() * 0.5 + 0.75);
			if (mob.distanceToSqr(targetCarryable) <= pickupDistance * pickupDistance) {
				mob.getNavigation().stop();
				mob.startCarrying(targetCarryable, candidate.kind);
				return;
			}

			// Path requests are throttled: after a moveTo, the next carrySeekRepathTicks ticks
			// only count down. With the default 8, a new path is issued every ninth tick.
			if (repathCooldown > 0) {
				repathCooldown--;
				return;
			}

			repathCooldown = Math.max(1, mob.carrySeekRepathTicks);
			// The speed modifier is floored at 0.1.
			mob.getNavigation().moveTo(targetCarryable, Math.max(0.1, mob.carrySeekSpeed));
		}

		/**
		 * Applies the same checks used when the candidate was chosen; a pylon lapses as soon as
		 * the grasper gains a live target.
		 */
		private boolean isCandidateStillValid() {
			if (candidate == null || candidate.entity == null) {
				return false;
			}
			if (candidate.kind == CARRY_ROLLER) {
				return candidate.entity instanceof RollerEntity roller
						&& mob.isValidRollerCarryCandidate(roller, mob.carrySeekRadius);
			}
			if (candidate.kind == CARRY_HEALING_PYLON) {
				return candidate.entity instanceof HealingPylonEntity pylon
						&& mob.isValidPylonCarryCandidate(pylon, mob.carrySeekRadius, !mob.hasCombatTarget());
			}
			return false;
		}
	}

   public MobType getMobType() {
       return MobType.UNDEFINED;
   }

   public SoundEvent getAmbientSound() {
       return (SoundEvent)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:grasper"));
   }

   protected void playStepSound(BlockPos pos, BlockState blockIn) {
      this.m_5496_((SoundEvent)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15F, 1.0F);
   }

   public SoundEvent getHurtSound(DamageSource ds) {
       return (SoundEvent)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
   }

   public SoundEvent getDeathSound() {
       return (SoundEvent)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
   }

   /**
    * Melee does nothing while a pylon is held. After a landed server-side hit it removes every
    * beneficial effect from the victim and lengthens harmful ones, and PERSECUTED, by 15 percent
    * rounded down, at least one tick. Example: 200 ticks become 230; 5 ticks become 6.
    */
   public boolean doHurtTarget(Entity target) {
      if (isCarryingHealingPylon()) {
         return false;
      }
      boolean did = super.doHurtTarget(target);

      if (did && !this.level().isClientSide && target instanceof LivingEntity le) {
         // Loops over a copy, because removeEffect and addEffect change the victim's active
         // effects during the loop.
         ArrayList<MobEffectInstance> effects = new ArrayList<>(le.getActiveEffects());

         for (MobEffectInstance inst : effects) {
            MobEffect e = inst.getEffect();
            MobEffectCategory cat = e.getCategory();

            if (cat == MobEffectCategory.BENEFICIAL) {
               le.removeEffect(e);

            } else if (cat == MobEffectCategory.HARMFUL || e == ThedullingModMobEffects.PERSECUTED.get()) {
               int oldDur = inst.getDuration();
               // Effects with no time left are skipped.
               if (oldDur <= 0) continue;

               int extra = Math.max(1, (int)Math.floor(oldDur * 0.15D));
               int newDur = oldDur + extra;

               // Keeps the amplifier and the ambient, visibility and icon flags; since the new
               // duration is longer at the same amplifier, addEffect updates the existing
               // instance.
               le.addEffect(new MobEffectInstance(e, newDur, inst.getAmplifier(), inst.isAmbient(), inst.isVisible(), inst.showIcon()));
            }
         }
      }

      return did;
   }

	@Override
    public void die(DamageSource source) {
        releaseCarriedEntity();
        super.die(source);
    }

	@Override
	public boolean hurt(DamageSource source, float amount) {
		if (source.is(DamageTypes.f_268722_))
			return false;
		if ("inWall".equals(source.getMsgId()))
			return false;
		return super.hurt(source, amount);
	}

   /**
    * Saves the texture, carry kind, carried UUID (only when present) and the post-throw lock.
    */
   public void addAdditionalSaveData(CompoundTag compound) {
       super.addAdditionalSaveData(compound);
       compound.putString("Texture", this.getTexture());
       compound.putInt("CarriedEntityKind", carriedEntityKind);
       if (carriedEntityUUID != null) {
           compound.putUUID("CarriedEntityUUID", carriedEntityUUID);
       }
       compound.putInt("PostThrowLungeLockTicks", postThrowLungeLockTicks);
   }

   /**
    * Missing keys read as 0 or null, meaning nothing held and no lock. A restored reference is
    * checked against the level on the next server tick by validateCarriedEntity, which drops it if
    * the entity cannot be found.
    */
   public void readAdditionalSaveData(CompoundTag compound) {
       super.readAdditionalSaveData(compound);
       if (compound.contains("Texture")) {
           this.setTexture(compound.getString("Texture"));
       }
       this.carriedEntityKind = compound.getInt("CarriedEntityKind");
       this.carriedEntityUUID = compound.hasUUID("CarriedEntityUUID") ? compound.getUUID("CarriedEntityUUID") : null;
       this.postThrowLungeLockTicks = compound.getInt("PostThrowLungeLockTicks");
   }

	@Override
	public void baseTick() {
		super.baseTick();
		this.refreshDimensions();
	}

   @Override
   public void aiStep() {
      super.aiStep();
      if (this.level().isClientSide) {
         return;
      }

      tickCarryInteractions();
      if (postThrowLungeLockTicks > 0) {
         postThrowLungeLockTicks--;
      }

      if (isCarryingHealingPylon()) {
         tickHealingPylonCarrier();
         return;
      }

      LivingEntity target = getTarget();
      if (target == null || !target.isAlive()) {
         return;
      }

      if (isCarryingRoller() && throwCarriedRollerAt(target)) {
         return;
      }

      if (postThrowLungeLockTicks > 0) {
         return;
      }

      if (!hasLineOfSight(target)) {
         return;
      }

      double distSqr = this.distanceToSqr(target);
      // Pounces only when the target is 3 to 10 blocks away (squared 9 to 100).
      if (distSqr > 100.0 || distSqr < 9.0) {
         return;
      }

      long now = this.level().getGameTime();
      // With LUNGE_COOLDOWN_TICKS at 100, a pounce at game time 500 blocks the next one until 600.
      if (now - lastLungeTick < LUNGE_COOLDOWN_TICKS) {
         return;
      }
      if (!this.onGround()) {
         return;
      }

      Vec3 selfCenter = this.position().add(0.0, this.getBbHeight() * 0.5, 0.0);
      Vec3 targetCenter = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
      double dx = targetCenter.x - selfCenter.x;
      double dz = targetCenter.z - selfCenter.z;
      // The vertical part counts only a target above the grasper, so it never pounces downward.
      double dy = Math.max(0.0, targetCenter.y - selfCenter.y);

      Vec3 dir = new Vec3(dx, dy, dz);
      if (dir.lengthSqr() < 1.0E-6) {
         return;
      }
      dir = dir.normalize();

      // Stronger, visible pounce.
      double horizontalBoost = 1.85;
      // Example: a target 5 blocks away on level ground gives dir (1,0,0) and adds (1.85, 0.28, 0)
      // to velocity; a target 2 blocks higher raises upBoost to 0.28 + 0.44 = 0.72, plus 0.45
      // times dir.y.
      double upBoost = 0.28 + Math.min(0.85, dy * 0.22);

      this.setDeltaMovement(this.getDeltaMovement().add(
              dir.x * horizontalBoost,
              upBoost + dir.y * 0.45,
              dir.z * horizontalBoost));
      // Marks the impulse so the added velocity is sent to clients.
      this.hasImpulse = true;
      lastLungeTick = now;
   }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        EntityDimensions ret = super.getDimensions(pose);
        return ret.scale(1.5F);
    }

   /**
    * Registers ground spawning that needs a difficulty other than peaceful, a dark enough spot and
    * the standard mob spawn checks.
    */
   public static void init() {
      SpawnPlacements.register((EntityType) ThedullingModEntities.GRASPER.get(),
      SpawnPlacements.Type.ON_GROUND,
      Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (entityType, world, reason, pos, random) ->

      world.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(world, pos, random)
      && Mob.checkMobSpawnRules(entityType, world, reason, pos, random));
   }

   public static AttributeSupplier.Builder createAttributes() {
      AttributeSupplier.Builder builder = Mob.createMobAttributes();
      builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
      builder = builder.add(Attributes.MAX_HEALTH, 20);
      builder = builder.add(Attributes.ARMOR, 14);
      builder = builder.add(Attributes.ATTACK_DAMAGE, 5);
      builder = builder.add(Attributes.FOLLOW_RANGE, 24);
      builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.2);
      builder = builder.add(Attributes.ATTACK_KNOCKBACK, 1);
      return builder;
   }

	/**
	 * Loops idle when standing still with limb swing between -0.15 and 0.15, otherwise walk; it
	 * stops while a procedure clip is named, leaving that controller to play it.
	 */
	private PlayState movementPredicate(AnimationState event) {
		if (this.animationprocedure.equals("empty")) {
			if (!event.isMoving() && (event.getLimbSwingAmount() > -0.15f && event.getLimbSwingAmount() < 0.15f)) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
		}
		return PlayState.STOP;
	}

   /**
    * Swing latch: when attack progress turns positive the latch is set and timed, and it clears 5
    * game ticks later. The attack clip starts only once the controller has stopped, so it is not
    * restarted mid-play.
    */
   private PlayState attackingPredicate(AnimationState event) {
      double d1 = this.getX() - this.xo;
      double d0 = this.getZ() - this.zo;
      float velocity = (float)Math.sqrt(d1 * d1 + d0 * d0);
      if (!(this.getAttackAnim(event.getPartialTick()) <= 0.0F) && !this.swinging) {
         this.swinging = true;
         this.lastSwing = this.level().getGameTime();
      }

      if (this.swinging && this.lastSwing + 5L <= this.level().getGameTime()) {
         this.swinging = false;
      }

      if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();
			return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
      } else {
         return PlayState.CONTINUE;
      }
   }

   String prevAnim = "empty";

   /**
    * Plays animationprocedure once. It forces a reset when the name changes, sets the clip while a
    * name is present and either the controller has stopped or the name is new, and sets
    * animationprocedure back to empty once the controller reports stopped. prevAnim remembers the
    * last name so changes can be detected.
    */
   private PlayState procedurePredicate(AnimationState event) {
      if (!(
            	(!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
			|| 	(!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))
      )) {
      	if (animationprocedure.equals("empty")) {
            prevAnim = "empty";
				return PlayState.STOP;
			}
      } else {
         if (!animationprocedure.equals(prevAnim)) {
				event.getController().forceAnimationReset();
			}
         event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
         if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            animationprocedure = "empty";
            event.getController().forceAnimationReset();
         }
      }
      prevAnim = animationprocedure;

      return PlayState.CONTINUE;
   }

	/**
	 * Removes the body and drops experience when deathTime reaches 20, one second after death.
	 */
	protected void tickDeath() {
		++this.deathTime;
		if (this.deathTime == 20) {
			this.remove(Entity.RemovalReason.KILLED);
			this.dropExperience();
		}
	}

   public String getSyncedAnimation() {
       return (String)this.entityData.get(ANIMATION);
   }

   public void setAnimation(String animation) {
       this.entityData.set(ANIMATION, animation);
   }

	@Override
	public void registerControllers(final AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController(this, "movement", 4, this::movementPredicate));
		data.add(new AnimationController(this, "attacking", 4, this::attackingPredicate));
      data.add(new AnimationController(this, "procedure", 4, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}
}
