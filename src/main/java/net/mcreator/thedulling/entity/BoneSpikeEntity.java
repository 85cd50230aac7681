/*
 * A bone spike that rises four blocks out of the ground at a stored column over RISE_TICKS, holds
 * for STAY_AFTER_RISE_TICKS, sinks over DESCEND_TICKS, and discards itself at age 20. Its height
 * is recomputed from the age counter f_19797_ on every update, on both client and server. The
 * origin, ground Y and the dulling flag are synced entity data, so both sides compute the same
 * path. setOrigin has to be called before the spike is added to the level. On the server, age 1
 * checks for a supporting block and plays a sound. From then on each update hits every eligible
 * living entity inside the spike once, resolving the owner through the stored UUID.
 */
package net.mcreator.thedulling.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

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

public class BoneSpikeEntity extends Entity {

    /**
     * X and Z are stored as floats, so setOrigin narrows the doubles it receives.
     */
    private static final EntityDataAccessor<Float> ORIGIN_X = SynchedEntityData.m_135353_(BoneSpikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> GROUND_Y = SynchedEntityData.m_135353_(BoneSpikeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> ORIGIN_Z = SynchedEntityData.m_135353_(BoneSpikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DULLING_OWNED = SynchedEntityData.m_135353_(BoneSpikeEntity.class, EntityDataSerializers.f_135035_);
    /**
     * When the spike is dulling-owned, entity types in this tag are never hit.
     */
    private static final TagKey<EntityType<?>> DULL_ENTITY_TAG =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));

    private static final int RISE_TICKS = 10;
    private static final int STAY_AFTER_RISE_TICKS = 5;
    private static final int DESCEND_TICKS = 5;
    private static final ResourceKey<DamageType> BONE_DAMAGE_KEY =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "bone_damage"));

    /**
     * UUIDs of entities already struck by this spike; the set is kept in memory only and is not
     * written to save data.
     */
    private final Set<UUID> hitEntities = new HashSet<>();
    private UUID ownerUUID;

    public BoneSpikeEntity(EntityType<? extends BoneSpikeEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Places the spike at its starting depth at once. With groundY 64 it starts at base Y 61 and
     * rises to 65.
     */
    public void setOrigin(double x, int groundY, double z) {
        this.f_19804_.m_135381_(ORIGIN_X, (float) x);
        this.f_19804_.m_135381_(GROUND_Y, groundY);
        this.f_19804_.m_135381_(ORIGIN_Z, (float) z);
        this.updatePositionFromAge(0);
    }

    public void setOwner(Entity owner) {
        this.ownerUUID = owner != null ? owner.m_20148_() : null;
    }

    /**
     * Returns null on the client, when no owner is set, or when the owner is not loaded in this
     * server level.
     */
    public Entity getOwnerEntity() {
        if (this.ownerUUID != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            return serverLevel.m_8791_(this.ownerUUID);
        }
        return null;
    }

    public void setDullingOwned(boolean dullingOwned) {
        this.f_19804_.m_135381_(DULLING_OWNED, dullingOwned);
    }

    public boolean isDullingOwned() {
        return this.f_19804_.m_135370_(DULLING_OWNED);
    }

    private double getOriginX() {
        return this.f_19804_.m_135370_(ORIGIN_X);
    }

    private int getGroundY() {
        return this.f_19804_.m_135370_(GROUND_Y);
    }

    private double getOriginZ() {
        return this.f_19804_.m_135370_(ORIGIN_Z);
    }

    /**
     * The block at the ground column must not be air and must pass the state's m_60838_ check at
     * that position.
     */
    private boolean hasValidSupportBlock() {
        BlockPos pos = BlockPos.m_274561_(this.getOriginX(), this.getGroundY(), this.getOriginZ());
        BlockState state = this.m_9236_().m_8055_(pos);
        return !state.m_60795_() && state.m_60838_(this.m_9236_(), pos);
    }

    /**
     * Trace with groundY 64: age 5 gives progress 0.5 and Y 63, age 12 holds at 65, age 18 is 0.6
     * of the way down to 62.6, and age 20 or later stays at 61.
     */
    private void updatePositionFromAge(int age) {
        double finalBaseY = this.getGroundY() + 1.0;
        double startBaseY = finalBaseY - 4.0;
        double currentBaseY;

        if (age <= RISE_TICKS) {
            double progress = Mth.m_14008_((double) age / (double) RISE_TICKS, 0.0, 1.0);
            currentBaseY = Mth.m_14139_(progress, startBaseY, finalBaseY);
        } else if (age <= RISE_TICKS + STAY_AFTER_RISE_TICKS) {
            currentBaseY = finalBaseY;
        } else {
            int descendAge = age - RISE_TICKS - STAY_AFTER_RISE_TICKS;
            double progress = Mth.m_14008_((double) descendAge / (double) DESCEND_TICKS, 0.0, 1.0);
            currentBaseY = Mth.m_14139_(progress, finalBaseY, startBaseY);
        }

        this.m_6034_(this.getOriginX(), currentBaseY, this.getOriginZ());
    }

    private DamageSource boneDamageSource() {
        // The spike is the direct entity and the owner, possibly null, is the causing entity.
        return new DamageSource(this.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(BONE_DAMAGE_KEY), this,
                this.getOwnerEntity());
    }

    private void damageEntitiesInSpike() {
        // The box is grown by 0.05 so that entities just touching the spike are caught.
        AABB box = this.m_20191_().m_82400_(0.05);
        Entity owner = this.getOwnerEntity();

        for (LivingEntity living : this.m_9236_().m_45976_(LivingEntity.class, box)) {
            // Dead entities, the owner and entities already struck by this spike are skipped.
            if (!living.m_6084_() || (owner != null && living == owner) || this.hitEntities.contains(living.m_20148_())) {
                continue;
            }

            if (this.isDullingOwned() && living.m_6095_().m_204039_(DULL_ENTITY_TAG)) {
                continue;
            }

            // The UUID is recorded before the damage call, so each entity is struck at most once
            // even if the damage is refused.
            this.hitEntities.add(living.m_20148_());
            // Each strike deals 9 damage and applies MobEffects.f_19612_ for 600 at amplifier 1.
            living.m_6469_(this.boneDamageSource(), 9.0f);
            living.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 600, 1, false, true));
        }
    }

    @Override
    protected void m_8097_() {
        // The defaults leave the origin at 0/0/0 and the spike not dulling-owned until setOrigin
        // and setDullingOwned overwrite them.
        this.f_19804_.m_135372_(ORIGIN_X, 0.0f);
        this.f_19804_.m_135372_(GROUND_Y, 0);
        this.f_19804_.m_135372_(ORIGIN_Z, 0.0f);
        this.f_19804_.m_135372_(DULLING_OWNED, false);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Each key is read only if present, so missing keys keep the defaults.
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
        // After loading, the position is rebuilt from the restored origin and age rather than from
        // saved coordinates.
        this.updatePositionFromAge(this.f_19797_);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("OriginX", this.f_19804_.m_135370_(ORIGIN_X));
        tag.m_128405_("GroundY", this.f_19804_.m_135370_(GROUND_Y));
        tag.m_128350_("OriginZ", this.f_19804_.m_135370_(ORIGIN_Z));
        if (this.ownerUUID != null) {
            tag.m_128362_("Owner", this.ownerUUID);
        }
        tag.m_128379_("DullingOwned", this.f_19804_.m_135370_(DULLING_OWNED));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The flags are reapplied and velocity is zeroed on every update, so only
        // updatePositionFromAge moves the spike.
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);
        this.updatePositionFromAge(this.f_19797_);

        // Clients only animate the position; support checks, sound, damage and removal happen on
        // the server.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // Age 1 is the first server update that runs these checks; a spike without support is
        // discarded before it plays a sound or deals damage.
        if (this.f_19797_ == 1) {
            if (!this.hasValidSupportBlock()) {
                this.m_146870_();
                return;
            }
            // If no "bonespike" sound is registered, it falls back to "rootspike"; if neither
            // exists, it stays silent.
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "bonespike"));
            if (sound == null) {
                sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "rootspike"));
            }
            if (sound != null) {
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), sound, SoundSource.HOSTILE, 1.0f, 1.0f);
            }
        }

        // Damage is checked on every server update, through the rise, the hold and the descent.
        this.damageEntitiesInSpike();

        // 10 + 5 + 5 = 20, the age at which the descent is complete.
        if (this.f_19797_ >= RISE_TICKS + STAY_AFTER_RISE_TICKS + DESCEND_TICKS) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Every incoming damage is refused, so the spike cannot be destroyed by attacks.
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public void m_7334_(Entity entity) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
