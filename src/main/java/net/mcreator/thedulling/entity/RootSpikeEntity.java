/*
 * Builds a short-lived spike that rises out of a ground block, hurts living things inside its box,
 * then sinks and removes itself. The column (origin X, origin Z, ground Y) and the dulling-owned
 * flag sit in synced entity data, so both sides derive the same height from the entity's age. The
 * owner UUID and the set of already-hit UUIDs are plain fields and are not synced. After
 * construction, setOrigin must be called so the column is known. Each tick recomputes height from
 * age, and the server side checks the root block at age 1, applies damage, and discards the spike
 * at age 20.
 */
package net.mcreator.thedulling.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

public class RootSpikeEntity extends Entity {
   private static final EntityDataAccessor<Float> ORIGIN_X;
   private static final EntityDataAccessor<Integer> GROUND_Y;
   private static final EntityDataAccessor<Float> ORIGIN_Z;
   private static final EntityDataAccessor<Boolean> DULLING_OWNED;
   private static final TagKey<EntityType<?>> DULL_ENTITY_TAG;
   private static final int RISE_TICKS = 10;
   private static final int STAY_AFTER_RISE_TICKS = 5;
   private static final int DESCEND_TICKS = 5;
   private static final ResourceKey<DamageType> ROOT_DAMAGE_KEY;
   /**
    * UUIDs this spike has already damaged. The set is not written to the save tag, so a reloaded
    * spike starts with it empty.
    */
   private final Set<UUID> hitEntities = new HashSet();
   private UUID ownerUUID;

   public RootSpikeEntity(EntityType<? extends RootSpikeEntity> type, Level level) {
      super(type, level);
      this.f_19794_ = true;
      this.m_20242_(true);
   }

   /**
    * Registers the four synced values with zero or false defaults. Until setOrigin runs, the spike
    * sits over column 0, ground Y 0.
    */
   protected void m_8097_() {
      this.f_19804_.m_135372_(ORIGIN_X, 0.0F);
      this.f_19804_.m_135372_(GROUND_Y, 0);
      this.f_19804_.m_135372_(ORIGIN_Z, 0.0F);
      this.f_19804_.m_135372_(DULLING_OWNED, false);
   }

   /**
    * Stores the column as floats and moves the spike to its age-0 height. For example, with
    * groundY 64 the base starts at Y 61, three blocks below the resting height of 65.
    */
   public void setOrigin(double x, int groundY, double z) {
      this.f_19804_.m_135381_(ORIGIN_X, (float)x);
      this.f_19804_.m_135381_(GROUND_Y, groundY);
      this.f_19804_.m_135381_(ORIGIN_Z, (float)z);
      this.updatePositionFromAge(0);
   }

   public void setOwner(Entity owner) {
      this.ownerUUID = owner != null ? owner.m_20148_() : null;
   }

   /**
    * Resolves the owner only on a ServerLevel. Otherwise, or with no owner set, the result is
    * null, and the damage source then carries no causing entity.
    */
   public Entity getOwnerEntity() {
      if (this.ownerUUID != null && this.m_9236_() instanceof ServerLevel serverLevel) {
         return serverLevel.m_8791_(this.ownerUUID);
      } else {
         return null;
      }
   }

   public void setDullingOwned(boolean dullingOwned) {
      this.f_19804_.m_135381_(DULLING_OWNED, dullingOwned);
   }

   public boolean isDullingOwned() {
      return (Boolean)this.f_19804_.m_135370_(DULLING_OWNED);
   }

   private double getOriginX() {
      return (double)(Float)this.f_19804_.m_135370_(ORIGIN_X);
   }

   private int getGroundY() {
      return (Integer)this.f_19804_.m_135370_(GROUND_Y);
   }

   private double getOriginZ() {
      return (double)(Float)this.f_19804_.m_135370_(ORIGIN_Z);
   }

   /**
    * The block at the origin column and ground Y must be non-air and must pass the state's
    * m_60838_ check, or the spike is discarded on its first tick.
    */
   private boolean hasValidRootBlock() {
      BlockPos pos = BlockPos.m_274561_(this.getOriginX(), (double)this.getGroundY(), this.getOriginZ());
      BlockState state = this.m_9236_().m_8055_(pos);
      return !state.m_60795_() && state.m_60838_(this.m_9236_(), pos);
   }

   /**
    * Only keys present in the tag overwrite current values. The position is then recomputed from
    * the current age, so a loaded spike resumes mid-motion.
    */
   protected void m_7378_(CompoundTag tag) {
      if (tag.m_128441_("OriginX")) {
         this.f_19804_.m_135381_(ORIGIN_X, tag.m_128457_("OriginX"));
      }

      if (tag.m_128441_("GroundY")) {
         this.f_19804_.m_135381_(GROUND_Y, tag.m_128451_("GroundY"));
      }

      if (tag.m_128441_("OriginZ")) {
         this.f_19804_.m_135381_(ORIGIN_Z, tag.m_128457_("OriginZ"));
      }

      if (tag.m_128403_("Owner")) {
         this.ownerUUID = tag.m_128342_("Owner");
      }

      if (tag.m_128441_("DullingOwned")) {
         this.f_19804_.m_135381_(DULLING_OWNED, tag.m_128471_("DullingOwned"));
      }

      this.updatePositionFromAge(this.f_19797_);
   }

   protected void m_7380_(CompoundTag tag) {
      tag.m_128350_("OriginX", (Float)this.f_19804_.m_135370_(ORIGIN_X));
      tag.m_128405_("GroundY", (Integer)this.f_19804_.m_135370_(GROUND_Y));
      tag.m_128350_("OriginZ", (Float)this.f_19804_.m_135370_(ORIGIN_Z));
      if (this.ownerUUID != null) {
         tag.m_128362_("Owner", this.ownerUUID);
      }

      tag.m_128379_("DullingOwned", (Boolean)this.f_19804_.m_135370_(DULLING_OWNED));
   }

   public void m_8119_() {
      super.m_8119_();
      // The same two settings made in the constructor are reasserted every tick and motion is
      // zeroed, so position comes only from updatePositionFromAge.
      this.f_19794_ = true;
      this.m_20242_(true);
      this.m_20256_(Vec3.f_82478_);
      this.updatePositionFromAge(this.f_19797_);
      if (!this.m_9236_().f_46443_) {
         // Runs once, when age equals 1. A spike over a missing or non-solid root is removed
         // before any sound or damage; otherwise the registry sound plays if it exists.
         if (this.f_19797_ == 1) {
            if (!this.hasValidRootBlock()) {
               this.m_146870_();
               return;
            }

            SoundEvent sound = (SoundEvent)ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "rootspike"));
            if (sound != null) {
               this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), sound, SoundSource.HOSTILE, 1.0F, 1.0F);
            }
         }

         // Damage is checked on every server tick of the life, at whatever height the box
         // currently has.
         this.damageEntitiesInSpike();
         if (this.f_19797_ >= 20) {
            this.m_146870_();
         }
      }

   }

   // Rises 4 blocks out of the ground, holds, then sinks back down.
   private void updatePositionFromAge(int age) {
      double finalBaseY = (double)this.getGroundY() + (double)1.0F;
      double startBaseY = finalBaseY - (double)4.0F;
      double currentBaseY;
      // Clamped linear interpolation over three phases: ages 0–10 rise, 11–15 hold, 16–20 sink.
      // With groundY 64, age 5 gives progress 0.5, so base Y = 61 + 0.5·4 = 63. Age 18 gives
      // descendAge 3 and progress 0.6, so base Y = 65 − 0.6·4 = 62.6.
      if (age <= 10) {
         double progress = Mth.m_14008_((double)age / (double)10.0F, (double)0.0F, (double)1.0F);
         currentBaseY = Mth.m_14139_(progress, startBaseY, finalBaseY);
      } else if (age <= 15) {
         currentBaseY = finalBaseY;
      } else {
         int descendAge = age - 15;
         double progress = Mth.m_14008_((double)descendAge / (double)5.0F, (double)0.0F, (double)1.0F);
         currentBaseY = Mth.m_14139_(progress, finalBaseY, startBaseY);
      }

      this.m_6034_(this.getOriginX(), currentBaseY, this.getOriginZ());
   }

   private DamageSource rootDamageSource() {
      // Looks up the damage type by key in the level's registry. The spike is the direct source
      // and the resolved owner, possibly null, is the cause.
      return new DamageSource(this.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(ROOT_DAMAGE_KEY), this, this.getOwnerEntity());
   }

   // Each living entity is hit at most once per spike; the owner and, for dulling-owned spikes, dull entities are spared.
   private void damageEntitiesInSpike() {
      // The bounding box is grown by 0.05 on every side so entities touching its surface are
      // included.
      AABB box = this.m_20191_().m_82400_(0.05);
      Entity owner = this.getOwnerEntity();

      for(LivingEntity living : this.m_9236_().m_45976_(LivingEntity.class, box)) {
         if (living.m_6084_() && (owner == null || living != owner) && !this.hitEntities.contains(living.m_20148_()) && (!this.isDullingOwned() || !living.m_6095_().m_204039_(DULL_ENTITY_TAG))) {
            // The UUID is recorded before damage is applied, so an entity counts as hit even if it
            // takes no damage.
            this.hitEntities.add(living.m_20148_());
            // Each hit deals 9 damage, then adds ARMOR_CRUSH for 200 ticks and a second effect for
            // 100 ticks, both at amplifier 0.
            living.m_6469_(this.rootDamageSource(), 9.0F);
            living.m_7292_(new MobEffectInstance((MobEffect)ThedullingModMobEffects.ARMOR_CRUSH.get(), 200, 0, false, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0, false, true));
         }
      }

   }

   /**
    * Every incoming hit is refused and the spike takes no damage.
    */
   public boolean m_6469_(DamageSource source, float amount) {
      return false;
   }

   /**
    * This query, and those at the two overrides below, always answers false for the spike.
    */
   public boolean m_6094_() {
      return false;
   }

   public boolean m_5829_() {
      return false;
   }

   public boolean m_6087_() {
      return false;
   }

   public void m_7334_(Entity entity) {
   }

   /**
    * Uses Forge's spawn packet so clients construct the entity.
    */
   public Packet<ClientGamePacketListener> m_5654_() {
      return NetworkHooks.getEntitySpawningPacket(this);
   }

   static {
      // Each accessor takes the next data id for this class in the order defined here.
      ORIGIN_X = SynchedEntityData.m_135353_(RootSpikeEntity.class, EntityDataSerializers.f_135029_);
      GROUND_Y = SynchedEntityData.m_135353_(RootSpikeEntity.class, EntityDataSerializers.f_135028_);
      ORIGIN_Z = SynchedEntityData.m_135353_(RootSpikeEntity.class, EntityDataSerializers.f_135029_);
      DULLING_OWNED = SynchedEntityData.m_135353_(RootSpikeEntity.class, EntityDataSerializers.f_135035_);
      // Tag of entity types spared by dulling-owned spikes.
      DULL_ENTITY_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));
      ROOT_DAMAGE_KEY = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "root_damage"));
   }
}
