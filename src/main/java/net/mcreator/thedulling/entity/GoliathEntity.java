/*
 * Defines a large GeckoLib-animated unit that fights with a delayed melee swing, carries one ally
 * or emplacement on its shoulders, and hands stored charge to nearby units. The melee goal calls
 * doGoliathImpactShockwave through its hit-tick action. The shockwave starts a block wave, spawns
 * particles and sound, sends screen-shake packets, and damages and launches nearby entities that
 * are not dull-aligned. Carry state lives in carriedEmplacementUUID and carriedEmplacementKind;
 * the seek goal and the per-tick carry routine both read it, and it is saved with the entity. On
 * each tick where the level's f_46443_ flag is false, the entity keeps its own charge, validates
 * or picks up and repositions its cargo, releases any combat rider at a living target, then spends
 * one charge point at most every 40 ticks.
 */
package net.mcreator.thedulling.entity;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.DestroyerDelayedMeleeGoal;
import net.mcreator.thedulling.DullingChargeSystem;
import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.EnragementAttributeHelper;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.world.VanityWaveManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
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

public class GoliathEntity extends BaseDullingUnit implements GeoEntity {

   /**
    * Synced entries registered in m_8097_ with defaults false, "undefined" and "goliath1". TEXTURE
    * is also saved and loaded under the key Texture, and ANIMATION is exposed through
    * getSyncedAnimation and setAnimation.
    */
   public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(GoliathEntity.class, EntityDataSerializers.f_135035_);
   public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(GoliathEntity.class, EntityDataSerializers.f_135030_);
   public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(GoliathEntity.class, EntityDataSerializers.f_135030_);
   private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
   private boolean swinging;
   private boolean lastloop;
   private long lastSwing;
   /**
    * Name of a one-shot animation for the procedure controller, where "empty" means none.
    * procedurePredicate sets it back to "empty" once that animation stops, which lets
    * movementPredicate resume idle and walk.
    */
   public String animationprocedure = "empty";
   /**
    * Tuning values for carrying. The two Y offsets are added above the body midpoint in
    * snapCarriedEmplacement. The pickup radius (3.5, squared 12.25) bounds both automatic pickup
    * and the seek goal's grab distance. The seek radius, speed and repath interval drive
    * GoliathSeekEmplacementCarryGoal.
    */
   public double carriedEmplacementYOffset = 0.5D;
   public double carriedCombatRiderYOffset = 0.90D;
   public double carriedEmplacementPickupRadius = 3.5D;
   public double carriedEmplacementSeekRadius = 18.0D;
   public double carriedEmplacementSeekSpeed = 1.0D;
   public int carriedEmplacementSeekRepathTicks = 8;

   /**
    * Recipients are gathered from the bounding box grown by 9 and then filtered by squared
    * distance 81, so box corners farther than 9 blocks are excluded.
    */
   private static final double GOLIATH_CHARGE_SUPPORT_RADIUS = 9.0D;
   private static final double GOLIATH_CHARGE_SUPPORT_RADIUS_SQR = GOLIATH_CHARGE_SUPPORT_RADIUS * GOLIATH_CHARGE_SUPPORT_RADIUS;
   private static final int GOLIATH_CHARGE_SPEND_COOLDOWN_TICKS = 40;

   /**
    * Each stored point charges one ally. The cooldown drops by one per tick and is reset to 40
    * after each spend. Both values are saved and clamped to at least 0 on load.
    */
   private int goliathChargePoints = 0;
   private int goliathChargeSpendCooldown = 0;

   /**
    * Kind codes kept in carriedEmplacementKind and in save data: 1 and 2 are emplacements, and 3
    * to 5 are combat riders. validateCarriedEmplacement drops any other value on the next tick
    * that a UUID is also present.
    */
   private static final int CARRY_NONE = 0;
   private static final int CARRY_HEALING_PYLON = 1;
   private static final int CARRY_RAMPART = 2;
   private static final int CARRY_CONFORMIST = 3;
   private static final int CARRY_HULKING_ABBOT = 4;
   private static final int CARRY_INQUISITOR = 5;

   public static final String GOLIATH_COMBAT_RIDER_TAG = "GoliathCombatRider";

   /**
    * The cargo is held only by UUID and looked up through the server level each time. An entity
    * that is removed or cannot be found reads back as null, and the reference is then cleared.
    */
   private UUID carriedEmplacementUUID = null;
   private int carriedEmplacementKind = CARRY_NONE;

   public GoliathEntity(PlayMessages.SpawnEntity packet, Level world) {
      this(ThedullingModEntities.GOLIATH.get(), world);
   }

   public GoliathEntity(EntityType<GoliathEntity> type, Level world) {
      super(type, world);
      this.f_21364_ = 45;
      this.m_21557_(false);
      this.m_274367_(1.6F);
   }

   @Override
   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(SHOOT, false);
      this.f_19804_.m_135372_(ANIMATION, "undefined");
      this.f_19804_.m_135372_(TEXTURE, "goliath1");
   }

   public void setTexture(String texture) {
      this.f_19804_.m_135381_(TEXTURE, texture);
   }

   public String getTexture() {
      return this.f_19804_.m_135370_(TEXTURE);
   }

   public Packet<ClientGamePacketListener> m_5654_() {
      return NetworkHooks.getEntitySpawningPacket(this);
   }

   @Override
   protected void m_8099_() {
      super.m_8099_();

      // These three tick counts are handed to DestroyerDelayedMeleeGoal. The action ignores
      // hitConnected, so the shockwave runs whenever the goal invokes it, whether or not the blow
      // connected.
      final int ANIM_TICKS = 40;
      final int HIT_TICK = 22;
      final int COOLDOWN_TICKS = 50;

      this.f_21345_.m_25352_(1, new DestroyerDelayedMeleeGoal(this, 0.6, false, ANIM_TICKS, HIT_TICK, COOLDOWN_TICKS).setHitTickAction((mob, target, hitConnected) -> {
         if (mob instanceof GoliathEntity goliath) {
            goliath.doGoliathImpactShockwave();
         }
      }));
      // Seeking emplacements ranks below the melee goal (1) and above strolling (3). The goal
      // claims MOVE and LOOK.
      this.f_21345_.m_25352_(2, new GoliathSeekEmplacementCarryGoal(this));
      this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 1.0));
      this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
   }

   /**
    * Carrying requires both a non-zero kind and a UUID. clearCarriedEmplacementReference resets
    * both together.
    */
   private boolean hasCarriedEmplacement() {
      return this.carriedEmplacementKind != CARRY_NONE && this.carriedEmplacementUUID != null;
   }

   public boolean hasOccupiedShoulders() {
      return this.hasCarriedEmplacement();
   }

   /**
    * Entry check for outside callers. The rider must be alive, not removed, in this level, one of
    * the three rider classes, and must neither report m_20159_ nor have a non-null m_20202_. This
    * goliath must carry nothing and must not have f_46443_ set.
    */
   public boolean canAcceptCombatRider(Mob rider) {
      if (rider == null || !rider.m_6084_() || rider.m_213877_()) {
         return false;
      }
      if (this.m_9236_().f_46443_) {
         return false;
      }
      if (rider.m_9236_() != this.m_9236_()) {
         return false;
      }
      if (this.hasCarriedEmplacement()) {
         return false;
      }
      if (rider.m_20159_() || rider.m_20202_() != null) {
         return false;
      }

      return this.getCombatRiderCarryKind(rider) != CARRY_NONE;
   }

   /**
    * Returns true only after the rider has been locked, charged and snapped onto the shoulders.
    */
   public boolean tryStartCarryingCombatRider(Mob rider) {
      if (!this.canAcceptCombatRider(rider)) {
         return false;
      }

      int kind = this.getCombatRiderCarryKind(rider);
      if (kind == CARRY_NONE) {
         return false;
      }

      this.startCarryingCombatRider(rider, kind);
      return true;
   }

   /**
    * Holds the rider in place while it is carried. It nulls what m_6710_ and m_6703_ hold, turns
    * m_21561_ off, stops its navigation, zeroes motion and f_19789_, and sets
    * GOLIATH_COMBAT_RIDER_TAG. validateCarriedEmplacement and snapCarriedEmplacement re-apply it
    * every tick, so changes made by the rider's own logic are undone.
    */
   private void lockCombatRiderPhysics(Mob rider) {
      if (rider == null) {
         return;
      }

      rider.f_19794_ = true;
      rider.m_20242_(true);
      rider.m_21557_(true);
      rider.m_6710_(null);
      rider.m_6703_(null);
      rider.m_21561_(false);
      rider.m_21573_().m_26573_();
      rider.m_20256_(Vec3.f_82478_);
      rider.f_19789_ = 0.0F;
      rider.f_19812_ = true;
      rider.f_19864_ = true;
      rider.getPersistentData().m_128379_(GOLIATH_COMBAT_RIDER_TAG, true);
   }

   /**
    * Reverses the lock flags, zeroes motion and removes the tag, but leaves the rider's target
    * slots untouched. releaseCombatRiderToTarget fills them afterwards; the release on death
    * leaves them empty.
    */
   private void unlockCombatRiderPhysics(Mob rider) {
      if (rider == null) {
         return;
      }

      rider.f_19794_ = false;
      rider.m_20242_(false);
      rider.m_21557_(false);
      rider.m_20256_(Vec3.f_82478_);
      rider.f_19789_ = 0.0F;
      rider.f_19812_ = true;
      rider.f_19864_ = true;
      rider.getPersistentData().m_128473_(GOLIATH_COMBAT_RIDER_TAG);
   }

   /**
    * Maps a rider candidate to its kind code by class. Every other entity yields CARRY_NONE, which
    * callers treat as not carriable.
    */
   private int getCombatRiderCarryKind(Entity entity) {
      if (entity instanceof ConformistEntity) {
         return CARRY_CONFORMIST;
      }
      if (entity instanceof HulkingAbbotEntity) {
         return CARRY_HULKING_ABBOT;
      }
      if (entity instanceof InquisitorEntity) {
         return CARRY_INQUISITOR;
      }
      return CARRY_NONE;
   }

   private boolean isCombatRiderKind(int kind) {
      return kind == CARRY_CONFORMIST || kind == CARRY_HULKING_ABBOT || kind == CARRY_INQUISITOR;
   }

   private boolean isValidCombatRider(Entity entity) {
      if (!(entity instanceof Mob mob)) {
         return false;
      }
      if (!mob.m_6084_() || mob.m_213877_()) {
         return false;
      }

      return this.getCombatRiderCarryKind(mob) != CARRY_NONE;
   }

   /**
    * Rechecks the kind and the empty-shoulders rule, so a direct call cannot overwrite existing
    * cargo. The UUID is stored before the snap because snapCarriedEmplacement finds the rider
    * through it.
    */
   private void startCarryingCombatRider(Mob rider, int kind) {
      if (rider == null || kind == CARRY_NONE) {
         return;
      }
      if (!this.isCombatRiderKind(kind)) {
         return;
      }
      if (this.hasCarriedEmplacement()) {
         return;
      }

      this.carriedEmplacementUUID = rider.m_20148_();
      this.carriedEmplacementKind = kind;

      this.lockCombatRiderPhysics(rider);
      DullingChargeSystem.addCharge(rider);

      this.snapCarriedEmplacement();
   }

   /**
    * Drops the rider beside the goliath on the side facing the target and gives it that target. If
    * the stored UUID no longer resolves to a living Mob, only the reference is cleared.
    */
   private void releaseCombatRiderToTarget(LivingEntity target) {
      if (target == null || !target.m_6084_()) {
         return;
      }

      if (!this.isCombatRiderKind(this.carriedEmplacementKind)) {
         return;
      }

      Entity carried = this.getCarriedEmplacement();
      if (!(carried instanceof Mob rider) || !rider.m_6084_() || rider.m_213877_()) {
         this.clearCarriedEmplacementReference();
         return;
      }

      // Clearing first means later ticks no longer snap or re-lock this rider.
      this.clearCarriedEmplacementReference();

      // Direction runs between body midpoints and is then flattened to horizontal, so a height
      // difference does not tilt the drop point.
      Vec3 selfCenter = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D);
      Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
      Vec3 dir = targetCenter.m_82546_(selfCenter);
      dir = new Vec3(dir.f_82479_, 0.0D, dir.f_82481_);

      // When the target is almost straight above or below (squared horizontal length under 1e-6),
      // the flattened look vector is used. If that is also vertical, +X is used, so the
      // normalisation below never works on a zero vector.
      if (dir.m_82556_() < 1.0E-6D) {
         Vec3 look = this.m_20154_();
         dir = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
      }
      if (dir.m_82556_() < 1.0E-6D) {
         dir = new Vec3(1.0D, 0.0D, 0.0D);
      }
      dir = dir.m_82541_();

      // Clears both bodies plus 0.9, with a floor of 2.2. Widths 2.0 and 0.6 give 1.5 + 0.45 + 0.9
      // = 2.85; widths 0.6 and 0.6 give 1.8, which is raised to 2.2.
      double dismountOffset =
              Math.max(
                      2.2D,
                      this.m_20205_() * 0.75D
                              + rider.m_20205_() * 0.75D
                              + 0.9D
              );

      double x = this.m_20185_() + dir.f_82479_ * dismountOffset;
      double y = this.m_20186_();
      double z = this.m_20189_() + dir.f_82481_ * dismountOffset;

      // The lock flags are lifted before the move. The rider then gets a hop of 0.35 times the
      // direction horizontally and 0.12 upward.
      this.unlockCombatRiderPhysics(rider);

      rider.m_7678_(x, y, z, rider.m_146908_(), rider.m_146909_());
      rider.m_20334_(dir.f_82479_ * 0.35D, 0.12D, dir.f_82481_ * 0.35D);
      rider.f_19789_ = 0.0F;
      rider.f_19812_ = true;
      rider.f_19864_ = true;

      // The rider takes the goliath's current target in both slots the lock had nulled, and
      // m_21561_ is switched back on.
      rider.m_6710_(target);
      rider.m_6703_(target);
      rider.m_21561_(true);
   }

   private void stopCarryingCombatRider(Mob rider) {
      this.unlockCombatRiderPhysics(rider);
   }

   /**
    * As soon as the goliath has a living target, a carried combat rider is dropped toward it, so
    * riders stay aboard only while no living target exists. Emplacement kinds pass through because
    * releaseCombatRiderToTarget returns early for them.
    */
   private void tickCombatRiderDeployment() {
      LivingEntity target = this.m_5448_();
      if (target != null && target.m_6084_()) {
         this.releaseCombatRiderToTarget(target);
      }
   }

   /**
    * Returns null when no UUID is stored or the level is not a ServerLevel.
    */
   private Entity getCarriedEmplacement() {
      if (this.carriedEmplacementUUID == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
         return null;
      }
      return serverLevel.m_8791_(this.carriedEmplacementUUID);
   }

   private void clearCarriedEmplacementReference() {
      this.carriedEmplacementUUID = null;
      this.carriedEmplacementKind = CARRY_NONE;
   }

   /**
    * Re-establishes the carry each tick. The reference is dropped if the entity vanished, has the
    * wrong class for its kind, belongs to another carrier, or is a rider in another level.
    */
   private void validateCarriedEmplacement() {
      if (!this.hasCarriedEmplacement()) {
         return;
      }

      Entity carried = this.getCarriedEmplacement();
      if (carried == null || carried.m_213877_() || !carried.m_6084_()) {
         this.clearCarriedEmplacementReference();
         return;
      }

      if (this.carriedEmplacementKind == CARRY_HEALING_PYLON) {
         if (!(carried instanceof HealingPylonEntity pylon)) {
            this.clearCarriedEmplacementReference();
            return;
         }

         // A pylon naming a different carrier is given up. A null carrier is accepted, and if the
         // pylon reports no heavy carrier, the carry is restarted from this side.
         UUID carrier = pylon.getHeavyCarrierUUID();
         if (carrier != null && !carrier.equals(this.m_20148_())) {
            this.clearCarriedEmplacementReference();
            return;
         }

         if (!pylon.isCarriedByHeavyCarrier()) {
            pylon.startHeavyCarrierCarry(this);
         }
         return;
      }

      if (this.carriedEmplacementKind == CARRY_RAMPART) {
         if (!(carried instanceof RampartEntity rampart)) {
            this.clearCarriedEmplacementReference();
            return;
         }

         UUID carrier = rampart.getHeavyCarrierUUID();
         if (carrier != null && !carrier.equals(this.m_20148_())) {
            this.clearCarriedEmplacementReference();
            return;
         }

         if (!rampart.isCarriedByHeavyCarrier()) {
            rampart.startHeavyCarrierCarry(this);
         }
         return;
      }

      // Riders are re-locked and given charge again on every tick they stay aboard.
      if (this.isCombatRiderKind(this.carriedEmplacementKind)) {
         if (!this.isValidCombatRider(carried)) {
            this.clearCarriedEmplacementReference();
            return;
         }

         Mob rider = (Mob) carried;
         if (rider.m_9236_() != this.m_9236_()) {
            this.clearCarriedEmplacementReference();
            return;
         }

         this.lockCombatRiderPhysics(rider);
         DullingChargeSystem.addCharge(rider);
         return;
      }

      // Any unknown kind code with a UUID ends the carry.
      this.clearCarriedEmplacementReference();
   }

   /**
    * Centres the cargo above the goliath and resets its motion and f_19789_ every tick, so it
    * cannot drift while carried.
    */
   private void snapCarriedEmplacement() {
      Entity carried = this.getCarriedEmplacement();
      if (carried == null || carried.m_213877_() || !carried.m_6084_()) {
         this.clearCarriedEmplacementReference();
         return;
      }

      double x = this.m_20185_();
      double yOffset = this.isCombatRiderKind(this.carriedEmplacementKind)
              ? this.carriedCombatRiderYOffset
              : this.carriedEmplacementYOffset;
      // Height is feet plus half the goliath's height plus the offset for the kind. With a height
      // of 4.0, a pylon or rampart sits 2.5 above the feet and a rider 2.9.
      double y = this.m_20186_() + this.m_20206_() * 0.5D + yOffset;
      double z = this.m_20189_();

      carried.m_20242_(true);
      carried.m_7678_(x, y, z, carried.m_146908_(), carried.m_146909_());
      carried.m_20256_(Vec3.f_82478_);
      carried.f_19789_ = 0.0F;

      // Riders are turned to the goliath's current body and head rotation.
      if (this.isCombatRiderKind(this.carriedEmplacementKind) && carried instanceof Mob mob) {
         mob.m_5618_(this.f_20883_);
         mob.m_5616_(this.m_6080_());
      }

      // Any carried Mob has its navigation stopped. Riders are re-locked here too, which also
      // covers the first snap made from startCarryingCombatRider.
      if (carried instanceof Mob carriedMob) {
         carriedMob.m_21573_().m_26573_();
         carriedMob.f_19864_ = true;

         if (this.isCombatRiderKind(this.carriedEmplacementKind)) {
            this.lockCombatRiderPhysics(carriedMob);
         }
      }

      carried.f_19812_ = true;
   }

   private int getEmplacementCarryKind(Entity entity) {
      if (entity instanceof HealingPylonEntity) {
         return CARRY_HEALING_PYLON;
      }
      if (entity instanceof RampartEntity) {
         return CARRY_RAMPART;
      }
      return CARRY_NONE;
   }

   /**
    * Shared filter for automatic pickup and the seek goal. The candidate must be alive, not
    * removed, within the radius (floored at 0.5 and compared squared), and not already carried. A
    * pylon must also have a base pylon type. The filter always fails while the goliath carries
    * something.
    */
   private boolean canCarryEmplacementCandidate(Entity entity, double radius) {
      if (entity == null || !entity.m_6084_() || entity.m_213877_()) {
         return false;
      }
      if (this.hasCarriedEmplacement()) {
         return false;
      }
      double r = Math.max(0.5D, radius);
      if (this.m_20280_(entity) > r * r) {
         return false;
      }

      if (entity instanceof HealingPylonEntity pylon) {
         return !pylon.isBeingCarriedByAnyEntity() &&
                 pylon.getPylonType().baseType;
      }

      if (entity instanceof RampartEntity rampart) {
         return !rampart.isCarriedByHeavyCarrier();
      }

      return false;
   }

   /**
    * Picks the nearest carriable pylon or rampart. Pylons are scanned before ramparts and the
    * comparison is strict, so a pylon wins a tie. A candidate at exactly the radius is never
    * chosen, because bestDist starts at r squared.
    */
   private Entity findBestEmplacementToCarry(double radius) {
      if (this.m_9236_().f_46443_ || this.hasCarriedEmplacement()) {
         return null;
      }

      double r = Math.max(0.5D, radius);
      double bestDist = r * r;
      Entity best = null;

      AABB box = this.m_20191_().m_82400_(r);

      for (HealingPylonEntity pylon : this.m_9236_().m_6443_(
              HealingPylonEntity.class,
              box,
              candidate -> this.canCarryEmplacementCandidate(candidate, r)
      )) {
         double dist = this.m_20280_(pylon);
         if (dist < bestDist) {
            bestDist = dist;
            best = pylon;
         }
      }

      for (RampartEntity rampart : this.m_9236_().m_6443_(
              RampartEntity.class,
              box,
              candidate -> this.canCarryEmplacementCandidate(candidate, r)
      )) {
         double dist = this.m_20280_(rampart);
         if (dist < bestDist) {
            bestDist = dist;
            best = rampart;
         }
      }

      return best;
   }

   /**
    * Automatic pickup uses only the short pickup radius; the seek goal handles longer approaches.
    */
   private void tryPickUpEmplacement() {
      Entity best = this.findBestEmplacementToCarry(this.carriedEmplacementPickupRadius);
      if (best == null) {
         return;
      }

      this.startCarryingEmplacement(best, this.getEmplacementCarryKind(best));
   }

   /**
    * Claims the entity on its own side first with startHeavyCarrierCarry, then stores the
    * reference. If the entity has the wrong class or is already carried, nothing is stored. Combat
    * rider kinds reach the else branch and are rejected.
    */
   private void startCarryingEmplacement(Entity entity, int kind) {
      if (entity == null || kind == CARRY_NONE) {
         return;
      }

      if (kind == CARRY_HEALING_PYLON) {
         if (!(entity instanceof HealingPylonEntity pylon)) {
            return;
         }
         if (pylon.isBeingCarriedByAnyEntity() || !pylon.getPylonType().baseType) {
            return;
         }
         pylon.startHeavyCarrierCarry(this);
      } else if (kind == CARRY_RAMPART) {
         if (!(entity instanceof RampartEntity rampart)) {
            return;
         }
         if (rampart.isCarriedByHeavyCarrier()) {
            return;
         }
         rampart.startHeavyCarrierCarry(this);
      } else {
         return;
      }

      this.carriedEmplacementUUID = entity.m_20148_();
      this.carriedEmplacementKind = kind;
      this.snapCarriedEmplacement();
   }

   /**
    * Runs on death. A pylon or rampart is released only when it names no carrier or this goliath;
    * a rider is unlocked but given no target. The reference is cleared in every case.
    */
   private void releaseCarriedEmplacement() {
      int kind = this.carriedEmplacementKind;
      Entity carried = this.getCarriedEmplacement();

      if (carried instanceof HealingPylonEntity pylon) {
         UUID carrier = pylon.getHeavyCarrierUUID();
         if (carrier == null || carrier.equals(this.m_20148_())) {
            pylon.stopHeavyCarrierCarry();
         }
      } else if (carried instanceof RampartEntity rampart) {
         UUID carrier = rampart.getHeavyCarrierUUID();
         if (carrier == null || carrier.equals(this.m_20148_())) {
            rampart.stopHeavyCarrierCarry();
         }
      } else if (this.isCombatRiderKind(kind) && carried instanceof Mob rider) {
         this.stopCarryingCombatRider(rider);
      }

      this.clearCarriedEmplacementReference();
   }

   /**
    * Validation runs first, so a stale reference is dropped and pickup can run in the same tick.
    * The snap runs last, so cargo that was kept or just picked up is positioned now.
    */
   private void tickEmplacementCarry() {
      this.validateCarriedEmplacement();

      if (!this.hasCarriedEmplacement()) {
         this.tryPickUpEmplacement();
      }

      if (this.hasCarriedEmplacement()) {
         this.snapCarriedEmplacement();
      }
   }

   public int getGoliathChargePoints() {
      return this.goliathChargePoints;
   }

   /**
    * Non-positive amounts are ignored. A sum that overflows past Integer.MAX_VALUE wraps negative
    * and is clamped to 0.
    */
   public void addGoliathChargePoints(int amount) {
      if (amount <= 0) {
         return;
      }
      this.goliathChargePoints = Math.max(0, this.goliathChargePoints + amount);
   }

   /**
    * Returns false without change when nothing is stored, so the count never drops below 0.
    */
   public boolean consumeGoliathChargePoint() {
      if (this.goliathChargePoints <= 0) {
         return false;
      }
      this.goliathChargePoints--;
      return true;
   }

   /**
    * Re-adds this goliath's own charge on any tick where DullingChargeSystem reports it uncharged.
    */
   private void ensurePermanentGoliathCharge() {
      if (!DullingChargeSystem.isCharged(this)) {
         DullingChargeSystem.addCharge(this);
      }
   }

   /**
    * The cooldown drops before the checks, so the next spend comes exactly 40 ticks after the last
    * one. With 3 points and an eligible ally always nearby, spends occur at ticks t, t+40 and
    * t+80. A tick with no recipient spends nothing and leaves the cooldown at 0, so the next
    * eligible ally is charged at once.
    */
   private void tickGoliathChargeSpending() {
      if (this.goliathChargeSpendCooldown > 0) {
         this.goliathChargeSpendCooldown--;
      }

      if (this.goliathChargePoints <= 0) {
         return;
      }

      if (this.goliathChargeSpendCooldown > 0) {
         return;
      }

      LivingEntity ally = this.findBestGoliathChargeRecipient();
      if (ally == null) {
         return;
      }

      // The sound is looked up by name and skipped if it is not registered. The point is still
      // spent either way.
      DullingChargeSystem.addCharge(ally);

      SoundEvent electricSound = ForgeRegistries.SOUND_EVENTS.getValue(
              new ResourceLocation("thedulling:electricity")
      );

      if (electricSound != null) {
         this.m_9236_().m_6263_(
                 null,
                 ally.m_20185_(),
                 ally.m_20186_() + ally.m_20206_() * 0.5D,
                 ally.m_20189_(),
                 electricSound,
                 ally.m_5720_(),
                 1.25F,
                 0.85F + this.m_217043_().m_188501_() * 0.3F
         );
      }

      this.goliathChargePoints--;
      this.goliathChargeSpendCooldown = GOLIATH_CHARGE_SPEND_COOLDOWN_TICKS;
   }

   /**
    * Finds the nearest uncharged dulling unit within 9 blocks. Because of the <= comparison, a
    * later candidate in the list wins a tie, and one exactly on the radius can be chosen.
    */
   private LivingEntity findBestGoliathChargeRecipient() {
      if (this.m_9236_().f_46443_) {
         return null;
      }

      AABB box = this.m_20191_().m_82400_(GOLIATH_CHARGE_SUPPORT_RADIUS);
      LivingEntity best = null;
      double bestDist = GOLIATH_CHARGE_SUPPORT_RADIUS_SQR;

      for (LivingEntity candidate : this.m_9236_().m_6443_(
              LivingEntity.class,
              box,
              this::isValidGoliathChargeRecipient
      )) {
         double dist = this.m_20280_(candidate);
         if (dist <= bestDist) {
            bestDist = dist;
            best = candidate;
         }
      }

      return best;
   }

   /**
    * Excludes this goliath, dead entities, anything beyond squared distance 81, entities
    * DullingChargeSystem does not count as dulling units, and units already charged.
    */
   private boolean isValidGoliathChargeRecipient(LivingEntity entity) {
      if (entity == null || entity == this || !entity.m_6084_()) {
         return false;
      }
      if (this.m_20280_(entity) > GOLIATH_CHARGE_SUPPORT_RADIUS_SQR) {
         return false;
      }
      if (!DullingChargeSystem.isDullingUnit(entity)) {
         return false;
      }
      return !DullingChargeSystem.isCharged(entity);
   }

   @Override
   public MobType m_6336_() {
      return MobType.f_21640_;
   }

   public SoundEvent m_7515_() {
      return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullgrumble"));
   }

   @Override
   public void m_7355_(BlockPos pos, BlockState blockIn) {
      this.m_5496_((SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullstomp")), 0.15F, 1.0F);
   }

   public SoundEvent m_7975_(DamageSource damageSource) {
      return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullhit"));
   }

   public SoundEvent m_5592_() {
      return (SoundEvent) ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:dullcrumble"));
   }

   /**
    * Four damage types and the "inWall" source id are refused with false before the superclass
    * sees them; every other source goes to super.
    */
   @Override
   public boolean m_6469_(DamageSource source, float amount) {
      if (source.m_276093_(DamageTypes.f_268631_)) {
         return false;
      } else if (source.m_276093_(DamageTypes.f_268671_)) {
         return false;
      } else if (source.m_276093_(DamageTypes.f_268722_)) {
         return false;
      } else if (source.m_276093_(DamageTypes.f_268450_)) {
         return false;
      } else if ("inWall".equals(source.m_19385_())) {
         return false;
      } else {
         return super.m_6469_(source, amount);
      }
   }

   /**
    * Only the cargo's UUID and kind are stored, not the cargo itself. After loading,
    * validateCarriedEmplacement re-links the cargo on the first tick that finds it.
    */
   @Override
   public void m_7380_(CompoundTag compound) {
      super.m_7380_(compound);
      compound.m_128359_("Texture", this.getTexture());
      compound.m_128405_("CarriedEmplacementKind", this.carriedEmplacementKind);
      if (this.carriedEmplacementUUID != null) {
         compound.m_128362_("CarriedEmplacementUUID", this.carriedEmplacementUUID);
      }
      compound.m_128405_("GoliathChargePoints", this.goliathChargePoints);
      compound.m_128405_("GoliathChargeSpendCooldown", this.goliathChargeSpendCooldown);
   }

   @Override
   public void m_7378_(CompoundTag compound) {
      super.m_7378_(compound);
      if (compound.m_128441_("Texture")) {
         this.setTexture(compound.m_128461_("Texture"));
      }
      // Kind and UUID are read independently. A kind with no UUID counts as not carrying, because
      // hasCarriedEmplacement needs both.
      this.carriedEmplacementKind = compound.m_128451_("CarriedEmplacementKind");
      this.carriedEmplacementUUID = compound.m_128403_("CarriedEmplacementUUID") ? compound.m_128342_("CarriedEmplacementUUID") : null;
      this.goliathChargePoints = Math.max(0, compound.m_128451_("GoliathChargePoints"));
      this.goliathChargeSpendCooldown = Math.max(0, compound.m_128451_("GoliathChargeSpendCooldown"));
   }

   @Override
   public void m_6075_() {
      super.m_6075_();
      EnragementAttributeHelper.applyFodderMeleeBoost(this);
      this.m_6210_();
   }

   /**
    * Carry handling runs only while m_6084_ is true, but rider deployment and charge spending run
    * on every tick where f_46443_ is false.
    */
   @Override
   public void m_8119_() {
      super.m_8119_();
      if (!this.m_9236_().f_46443_) {
         this.ensurePermanentGoliathCharge();
         if (this.m_6084_()) {
            this.tickEmplacementCarry();
         }
         this.tickCombatRiderDeployment();
         this.tickGoliathChargeSpending();
      }
   }

   /**
    * Works from the block under the goliath. It starts a three-ring wave, puts 8 block particles
    * over each non-skipped block in a 7x7 square, plays a sound at volume 10, shakes nearby
    * screens, then damages and launches entities.
    */
   private void doGoliathImpactShockwave() {
      if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
         return;
      }

      final BlockPos center = this.m_20183_();
      final BlockPos origin = center.m_7495_();

      VanityWaveManager.Settings s = VanityWaveManager.Settings.defaults()
              .maxRing(3)
              .stepTicks(1)
              .findSolidRange(2, 1)
              .baseUpVel(0.62D)
              .upVelFalloffPerRing(0.06D)
              .upVelClamp(0.22D, 0.75D)
              .heightFromVel(1.35F, 0.28F, 0.95F)
              .anim(1, 3, 1, 7)
              .transform(0.01F, 1.015F, 2.0F)
              .viewRange(64.0F);

      VanityWaveManager.start(serverLevel, origin, s);

      // Covers 49 columns one block below the goliath's position; states for which m_60795_ is
      // true get no particles.
      for (int dx = -3; dx <= 3; ++dx) {
         for (int dz = -3; dz <= 3; ++dz) {
            BlockPos pos = center.m_7918_(dx, -1, dz);
            BlockState state = serverLevel.m_8055_(pos);
            if (state.m_60795_()) {
               continue;
            }

            serverLevel.m_8767_(
                    new BlockParticleOption(ParticleTypes.f_123794_, state),
                    pos.m_123341_() + 0.5D,
                    pos.m_123342_() + 1.0D,
                    pos.m_123343_() + 0.5D,
                    8,
                    0.2D,
                    0.1D,
                    0.2D,
                    0.1D
            );
         }
      }

      serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, this.m_5720_(), 10.0F, 1.0F);

      sendGoliathImpactScreenShake(serverLevel);

      // The area is the goliath's block grown by 3 horizontally and 1 vertically, a 7x3x7 block
      // volume. The filter excludes the goliath itself and entities that are not alive.
      AABB area = new AABB(center).m_82377_(3.0D, 1.0D, 3.0D);
      java.util.List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != this && e.m_6084_());

      for (LivingEntity e : targets) {
         // Only entities whose DULL attribute value is above 0 are spared; entities that lack the
         // attribute are hit.
         boolean hasDullAttr = e.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get());
         boolean isDullAligned = hasDullAttr && e.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() > 0.0D;
         if (isDullAligned) {
            continue;
         }

         // Each victim takes 6.0 damage from a source built with this goliath as the attacker. Its
         // vertical velocity is set to 1.5 while its horizontal velocity is kept.
         e.m_6469_(this.m_269291_().m_269333_(this), 6.0F);
         e.m_20334_(e.m_20184_().f_82479_, 1.5D, e.m_20184_().f_82481_);
      }
   }

   /**
    * Sends a 20-tick shake of intensity 2.0 to each player within 16 blocks of the goliath's
    * bounding box that is alive and not m_5833_.
    */
   private void sendGoliathImpactScreenShake(ServerLevel serverLevel) {
      final double radius = 16.0D;
      final int ticks = 20;
      final float intensity = 2.0F;

      AABB shakeArea = this.m_20191_().m_82400_(radius);
      java.util.List<ServerPlayer> players = serverLevel.m_6443_(
              ServerPlayer.class,
              shakeArea,
              candidate -> candidate.m_6084_() && !candidate.m_5833_()
      );

      for (ServerPlayer player : players) {
         DullingNetwork.CHANNEL.send(
                 PacketDistributor.PLAYER.with(() -> player),
                 new ScreenShakeS2CPacket(ticks, intensity)
         );
      }
   }

   @Override
   public EntityDimensions m_6972_(Pose pose) {
      return super.m_6972_(pose).m_20388_(1.0F);
   }

   public static void init() {
   }

   /**
    * Starts from the Mob defaults and overrides six base values. Spawning relies on this builder
    * being registered for the entity type.
    */
   public static AttributeSupplier.Builder createAttributes() {
      AttributeSupplier.Builder builder = Mob.m_21552_();
      builder = builder.m_22268_(Attributes.f_22279_, 0.25);
      builder = builder.m_22268_(Attributes.f_22276_, 90.0);
      builder = builder.m_22268_(Attributes.f_22284_, 20.0);
      builder = builder.m_22268_(Attributes.f_22281_, 20.0);
      builder = builder.m_22268_(Attributes.f_22277_, 16.0);
      builder = builder.m_22268_(Attributes.f_22278_, 1.0);
      return builder;
   }

   /**
    * Walks to the nearest carriable pylon or rampart within the seek radius and picks it up on
    * arrival. It keeps the chosen target until that target stops qualifying, then searches again.
    */
   private static class GoliathSeekEmplacementCarryGoal extends Goal {
      private final GoliathEntity mob;
      private Entity targetEmplacement;
      private int repathCooldown = 0;

      private GoliathSeekEmplacementCarryGoal(GoliathEntity mob) {
         this.mob = mob;
         this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
      }

      /**
       * Can start only with empty shoulders and a candidate found within the seek radius; the
       * candidate is cached for the tick method.
       */
      @Override
      public boolean m_8036_() {
         if (this.mob.hasCarriedEmplacement()) {
            return false;
         }
         this.targetEmplacement = this.mob.findBestEmplacementToCarry(this.mob.carriedEmplacementSeekRadius);
         return this.targetEmplacement != null;
      }

      @Override
      public boolean m_8045_() {
         if (this.mob.hasCarriedEmplacement()) {
            return false;
         }
         // If the cached target was taken, died or moved out of range, the goal searches again
         // instead of ending. It ends only when no candidate remains or something is carried.
         if (!this.mob.canCarryEmplacementCandidate(this.targetEmplacement, this.mob.carriedEmplacementSeekRadius)) {
            this.targetEmplacement = this.mob.findBestEmplacementToCarry(this.mob.carriedEmplacementSeekRadius);
         }
         return this.targetEmplacement != null;
      }

      @Override
      public boolean m_183429_() {
         return true;
      }

      @Override
      public void m_8056_() {
         this.repathCooldown = 0;
      }

      @Override
      public void m_8041_() {
         this.targetEmplacement = null;
         this.repathCooldown = 0;
      }

      /**
       * Each tick, the goliath faces the target and grabs it once within the pickup radius.
       * Otherwise it re-paths only every carriedEmplacementSeekRepathTicks ticks (at least 1) at a
       * speed floored at 0.1.
       */
      @Override
      public void m_8037_() {
         if (this.targetEmplacement == null) {
            return;
         }

         this.mob.m_21563_().m_24960_(this.targetEmplacement, 20.0F, 20.0F);

         double pickup = Math.max(0.5D, this.mob.carriedEmplacementPickupRadius);
         if (this.mob.m_20280_(this.targetEmplacement) <= pickup * pickup) {
            this.mob.m_21573_().m_26573_();
            this.mob.startCarryingEmplacement(this.targetEmplacement, this.mob.getEmplacementCarryKind(this.targetEmplacement));
            // After a grab the cache is emptied. The continue check then ends the goal, or, if the
            // grab was refused, searches again.
            this.targetEmplacement = null;
            return;
         }

         if (this.repathCooldown > 0) {
            this.repathCooldown--;
            return;
         }

         this.repathCooldown = Math.max(1, this.mob.carriedEmplacementSeekRepathTicks);
         this.mob.m_21573_().m_5624_(this.targetEmplacement, Math.max(0.1D, this.mob.carriedEmplacementSeekSpeed));
      }
   }

   /**
    * Plays idle when not moving and the limb swing is between -0.15 and 0.15, otherwise walk. This
    * controller stops while a procedure animation is pending.
    */
   private PlayState movementPredicate(AnimationState event) {
      if (this.animationprocedure.equals("empty")) {
         if (!event.isMoving() && event.getLimbSwingAmount() > -0.15F && event.getLimbSwingAmount() < 0.15F) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
         }
         return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
      }
      return PlayState.STOP;
   }

   /**
    * Latches swinging when m_21324_ turns positive and clears the latch 40 game ticks later. While
    * latched, a stopped controller is reset and plays attack again.
    */
   private PlayState attackingPredicate(AnimationState event) {
      double d1 = this.m_20185_() - this.f_19790_;
      double d0 = this.m_20189_() - this.f_19792_;
      float velocity = (float) Math.sqrt(d1 * d1 + d0 * d0);

      if (this.m_21324_(event.getPartialTick()) > 0.0F && !this.swinging) {
         this.swinging = true;
         this.lastSwing = this.m_9236_().m_46467_();
      }

      if (this.swinging && this.lastSwing + 40L <= this.m_9236_().m_46467_()) {
         this.swinging = false;
      }

      if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
         event.getController().forceAnimationReset();
         return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));
      }

      return PlayState.CONTINUE;
   }

   /**
    * The animationprocedure value seen on the previous call; a mismatch means a new request, which
    * forces a reset.
    */
   String prevAnim = "empty";

   /**
    * Starts the requested one-shot animation when the request changes or when the controller has
    * stopped with a request pending. Once the controller reports stopped, the request is cleared
    * back to "empty".
    */
   private PlayState procedurePredicate(AnimationState event) {
      if ((!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED)
              || (!this.animationprocedure.equals(this.prevAnim) && !this.animationprocedure.equals("empty"))) {
         if (!this.animationprocedure.equals(this.prevAnim)) {
            event.getController().forceAnimationReset();
         }
         event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));
         if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            this.animationprocedure = "empty";
            event.getController().forceAnimationReset();
         }
      } else if (this.animationprocedure.equals("empty")) {
         this.prevAnim = "empty";
         return PlayState.STOP;
      }
      this.prevAnim = this.animationprocedure;
      return PlayState.CONTINUE;
   }

   /**
    * Driven by the counter f_20919_. On its first count, when f_46443_ is false, the cargo is
    * released: riders are unlocked and emplacements freed. On the 20th count the entity is removed
    * as killed.
    */
   @Override
   protected void m_6153_() {
      this.f_20919_++;

      if (this.f_20919_ == 1 && !this.m_9236_().f_46443_) {
         this.releaseCarriedEmplacement();
      }

      if (this.f_20919_ == 20) {
         this.m_142687_(Entity.RemovalReason.KILLED);
         this.m_21226_();
      }
   }

   public String getSyncedAnimation() {
      return this.f_19804_.m_135370_(ANIMATION);
   }

   public void setAnimation(String animation) {
      this.f_19804_.m_135381_(ANIMATION, animation);
   }

   /**
    * Three controllers run side by side: movement and procedure blend over 5 ticks, while
    * attacking switches with no transition.
    */
   @Override
   public void registerControllers(AnimatableManager.ControllerRegistrar data) {
      data.add(new AnimationController<>(this, "movement", 5, this::movementPredicate));
      data.add(new AnimationController<>(this, "attacking", 0, this::attackingPredicate));
      data.add(new AnimationController<>(this, "procedure", 5, this::procedurePredicate));
   }

   @Override
   public AnimatableInstanceCache getAnimatableInstanceCache() {
      return this.cache;
   }
}
