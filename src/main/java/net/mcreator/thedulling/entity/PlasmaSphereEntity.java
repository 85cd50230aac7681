/*
 * Defines a gravity-free projectile that flies straight at a fixed speed, damages the first entity
 * it reaches, can set that entity or the struck block face on fire, and is removed after 120
 * ticks. Its behaviour comes from seven synced data values: texture variant, entity ignition,
 * block ignition, pass-through for dull-tagged entity types, cursed damage, bonus maximum damage
 * and speed multiplier. Callers spawn it, optionally call setArmCannonConfig, then call shoot.
 * Each tick after that re-normalises the velocity, traces along it for a hit and sends any hit to
 * the entity or block handler. The same seven values are written to and read back from NBT, so a
 * reloaded sphere keeps its setup.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public class PlasmaSphereEntity extends Projectile {
    /**
     * Entity types in this tag are skipped both when choosing targets and when applying damage,
     * but only while pass-through is on.
     */
    private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("minecraft", "dull"));
    /**
     * Both damage keys are resolved against the level's damage-type registry when damage is dealt,
     * so they must be registered there.
     */
    private static final ResourceKey<DamageType> PLASMA_DAMAGE_KEY = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "plasma_damage"));
    private static final ResourceKey<DamageType> CURSED_DAMAGE_KEY = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "cursed_damage"));
    /**
     * Synced values are defined in the data-definition method below with their defaults; the
     * private getters and setters near the end are their only readers and writers.
     */
    private static final EntityDataAccessor<Integer> TEXTURE_VARIANT = SynchedEntityData.m_135353_(PlasmaSphereEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> IGNITES_ENTITIES = SynchedEntityData.m_135353_(PlasmaSphereEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> IGNITES_BLOCKS = SynchedEntityData.m_135353_(PlasmaSphereEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> PASSTHROUGH_DULL = SynchedEntityData.m_135353_(PlasmaSphereEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> CURSED_DAMAGE = SynchedEntityData.m_135353_(PlasmaSphereEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> BONUS_MAX_DAMAGE = SynchedEntityData.m_135353_(PlasmaSphereEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SPEED_MULTIPLIER = SynchedEntityData.m_135353_(PlasmaSphereEntity.class, EntityDataSerializers.f_135029_);
    /**
     * These match the cases in getTextureResource; any other stored value falls back to the
     * default texture.
     */
    public static final int TEXTURE_DEFAULT = 0;
    public static final int TEXTURE_FRIENDLY = 1;
    public static final int TEXTURE_CURSED = 2;
    /**
     * Speed in blocks per tick before the multiplier, so a multiplier of 1 over the full lifetime
     * covers about 1.15 × 120 = 138 blocks.
     */
    private static final double SPEED = 1.15D;
    private static final int MAX_LIFETIME = 120;
    private static final ResourceLocation DEFAULT_TEXTURE = new ResourceLocation("thedulling", "textures/item/plasmaball.png");
    private static final ResourceLocation FRIENDLY_TEXTURE = new ResourceLocation("thedulling", "textures/item/friendlyplasmaball.png");
    private static final ResourceLocation CURSED_TEXTURE = new ResourceLocation("thedulling", "textures/item/cursedplasmaball.png");

    /**
     * Client-side spawn constructor; it ignores the packet and always uses the registered sphere
     * type.
     */
    public PlasmaSphereEntity(PlayMessages.SpawnEntity packet, Level level) {
        this((EntityType)ThedullingModEntities.PLASMA_SPHERE.get(), level);
    }

    public PlasmaSphereEntity(EntityType<? extends PlasmaSphereEntity> type, Level level) {
        super(type, level);
        // Gravity is switched off here and also reported as off by the override below, so velocity
        // stays straight.
        m_20242_(true);
    }

    /**
     * These defaults (default texture, both ignitions on, pass-through on, normal damage, no
     * bonus, multiplier 1) stay in effect whenever setArmCannonConfig is not called and NBT lacks
     * a key.
     */
    protected void m_8097_() {
        this.f_19804_.m_135372_(TEXTURE_VARIANT, 0);
        this.f_19804_.m_135372_(IGNITES_ENTITIES, true);
        this.f_19804_.m_135372_(IGNITES_BLOCKS, true);
        this.f_19804_.m_135372_(PASSTHROUGH_DULL, true);
        this.f_19804_.m_135372_(CURSED_DAMAGE, false);
        this.f_19804_.m_135372_(BONUS_MAX_DAMAGE, 0.0F);
        this.f_19804_.m_135372_(SPEED_MULTIPLIER, 1.0F);
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses the mod-loader's spawn packet so the client builds the entity through the packet
        // constructor above.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public void shoot(Vec3 direction) {
        // A near-zero direction leaves the sphere motionless, and the next tick discards it
        // because its velocity is below the same threshold.
        if (direction.m_82556_() <= 1.0E-7D) {
            m_20256_(Vec3.f_82478_);
            return;
        }
        // Only the direction of the argument matters: it is normalised and then scaled, e.g. a
        // multiplier of 2 gives a speed of 2.3 blocks per tick.
        Vec3 vel = direction.m_82541_().m_82490_(getCurrentSpeed());
        m_20256_(vel);
        updateRotationFromVelocity();
    }

    public void setArmCannonConfig(boolean blazing, boolean cursed, float overclockBonusMaxDamage, float speedMultiplier) {
        // Arm-cannon shots always use the friendly or cursed texture and turn pass-through off, so
        // dull-tagged entities are hit and damaged.
        setTextureVariant(cursed ? 2 : 1);
        setIgnitesEntities(blazing);
        setIgnitesBlocks(blazing);
        setPassthroughDull(false);
        setCursedDamage(cursed);
        setBonusMaxDamage(Math.max(0.0F, overclockBonusMaxDamage));
        // The 0.05 floor keeps the speed at least 0.0575 blocks per tick, well above the near-zero
        // cutoff that discards the sphere.
        setSpeedMultiplier(Math.max(0.05F, speedMultiplier));
    }

    public ResourceLocation getTextureResource() {
        return switch(this.getTextureVariant()) {
            case 1 -> FRIENDLY_TEXTURE;
            case 2 -> CURSED_TEXTURE;
            default -> DEFAULT_TEXTURE;
        };
    }

    public boolean m_20068_() {
        return true;
    }

    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        // A sphere that was never shot, or was shot with a zero direction, is removed on its first
        // tick.
        if (motion.m_82556_() <= 1.0E-7D) {
            m_146870_();
            return;
        }
        // keep a constant speed along the current direction every tick
        motion = motion.m_82541_().m_82490_(getCurrentSpeed());
        m_20256_(motion);
        updateRotationFromVelocity();
        // Traces from the current position along this tick's velocity, using the entity filter
        // below, so hits are found before the move happens.
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS) {
            this.m_6532_(hit);
        }

        // A hit handler may already have discarded the sphere; only a surviving one advances by
        // its velocity.
        if (!this.m_213877_()) {
            Vec3 nextPos = this.m_20182_().m_82549_(this.m_20184_());
            this.m_6034_(nextPos.f_82479_, nextPos.f_82480_, nextPos.f_82481_);
        }

        this.m_20101_();
        // Age limit, the same 120 as the lifetime constant.
        if (this.f_19797_ >= 120) {
            this.m_146870_();
        }

    }

    protected boolean m_5603_(Entity entity) {
        // Candidates must pass the base projectile check, must not be the owner and must not be
        // another projectile.
        if (!super.m_5603_(entity)) {
            return false;
        } else if (entity == this.m_19749_()) {
            return false;
        } else if (entity instanceof Projectile) {
            return false;
        } else {
            // A dull-tagged type is targetable only when pass-through is off.
            return !entity.m_6095_().m_204039_(DULL_TAG) || !this.hasPassthroughDull();
        }
    }

    protected void m_5790_(EntityHitResult hitResult) {
        super.m_5790_(hitResult);
        // Damage and ignition happen only on the server; the client still runs the base handling.
        if (this.m_9236_().f_46443_) {
            return;
        }
        Entity hit = hitResult.m_82443_();
        // Repeats the target filter's dull check, so a dull-tagged entity reaching this handler is
        // left unharmed and the sphere keeps flying.
        if (hit.m_6095_().m_204039_(DULL_TAG) && this.hasPassthroughDull()) {
            return;
        }
        hit.m_6469_(this.createDamageSource(), this.rollDamage());
        if (this.shouldIgniteEntities()) {
            // Sets the entity burning for 2 seconds.
            hit.m_20254_(2);
        }

        this.m_146870_();
    }

    protected void m_8060_(BlockHitResult hitResult) {
        super.m_8060_(hitResult);
        if (!this.m_9236_().f_46443_ && this.shouldIgniteBlocks()) {
            this.tryPlaceFire(hitResult);
        }

        // Any block hit ends the sphere on both sides, whether or not fire was placed.
        this.m_146870_();
    }

    private void tryPlaceFire(BlockHitResult hitResult) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        Direction side = hitResult.m_82434_();
        // Fire goes into the neighbour on the struck face, e.g. a hit on the top of a block
        // targets the position one above it.
        BlockPos placePos = hitResult.m_82425_().m_121945_(side);
        if (!serverLevel.m_46859_(placePos)) {
            return;
        }
        // Placement needs an empty target block and a fire state that can survive there; otherwise
        // nothing changes.
        BlockState fireState = BaseFireBlock.m_49245_(serverLevel, placePos);
        if (fireState.m_60710_(serverLevel, placePos)) {
            // Flags 11 include the neighbour-update and client-sync bits (1 and 2).
            serverLevel.m_7731_(placePos, fireState, 11);
        }
    }

    private DamageSource createDamageSource() {
        ResourceKey<DamageType> key = this.dealsCursedDamage() ? CURSED_DAMAGE_KEY : PLASMA_DAMAGE_KEY;
        Entity owner = this.m_19749_();
        // The sphere is the direct source; the owner is credited as the attacker, or the sphere
        // itself when there is no owner.
        return new DamageSource(this.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(key), this, owner != null ? owner : this);
    }

    // 1-2 damage by default; with a bonus, a random value between 1 and 2 + bonus
    private float rollDamage() {
        float bonusMax = this.getBonusMaxDamage();
        if (bonusMax <= 0.0F) {
            // Without a bonus only whole values 1 or 2 are possible, since the random integer is 0
            // or 1.
            return 1.0F + (float)(this.f_19796_.m_188503_(2));
        }
        // Example: bonus 3 and a random float of 0.5 give 1 + 0.5 × 4 = 3; the float is below 1,
        // so the result stays under 2 + bonus.
        return 1.0F + this.f_19796_.m_188501_() * (1.0F + bonusMax);
    }

    // converts the velocity direction to yaw and pitch in degrees
    private void updateRotationFromVelocity() {
        Vec3 motion = this.m_20184_();
        // Horizontal length is used for pitch, so straight-up motion gives 90 degrees whatever the
        // yaw.
        double horiz = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        this.m_146922_((float)(Mth.m_14136_(motion.f_82479_, motion.f_82481_) * 57.2957763671875D));
        this.m_146926_((float)(Mth.m_14136_(motion.f_82480_, horiz) * 57.2957763671875D));
        // Copying into the previous-rotation fields stops the renderer interpolating from a stale
        // angle after a sudden direction change.
        this.f_19859_ = this.m_146908_();
        this.f_19860_ = this.m_146909_();
    }

    /**
     * Read on every tick and shot, so a changed multiplier takes effect on the next tick.
     */
    private double getCurrentSpeed() {
        return SPEED * (double)this.getSpeedMultiplier();
    }

    private int getTextureVariant() {
        return (Integer)this.f_19804_.m_135370_(TEXTURE_VARIANT);
    }

    private void setTextureVariant(int variant) {
        this.f_19804_.m_135381_(TEXTURE_VARIANT, variant);
    }

    private boolean shouldIgniteEntities() {
        return (Boolean)this.f_19804_.m_135370_(IGNITES_ENTITIES);
    }

    private void setIgnitesEntities(boolean value) {
        this.f_19804_.m_135381_(IGNITES_ENTITIES, value);
    }

    private boolean shouldIgniteBlocks() {
        return (Boolean)this.f_19804_.m_135370_(IGNITES_BLOCKS);
    }

    private void setIgnitesBlocks(boolean value) {
        this.f_19804_.m_135381_(IGNITES_BLOCKS, value);
    }

    private boolean hasPassthroughDull() {
        return (Boolean)this.f_19804_.m_135370_(PASSTHROUGH_DULL);
    }

    private void setPassthroughDull(boolean value) {
        this.f_19804_.m_135381_(PASSTHROUGH_DULL, value);
    }

    private boolean dealsCursedDamage() {
        return (Boolean)this.f_19804_.m_135370_(CURSED_DAMAGE);
    }

    private void setCursedDamage(boolean value) {
        this.f_19804_.m_135381_(CURSED_DAMAGE, value);
    }

    private float getBonusMaxDamage() {
        return (Float)this.f_19804_.m_135370_(BONUS_MAX_DAMAGE);
    }

    private void setBonusMaxDamage(float value) {
        this.f_19804_.m_135381_(BONUS_MAX_DAMAGE, value);
    }

    private float getSpeedMultiplier() {
        return (Float)this.f_19804_.m_135370_(SPEED_MULTIPLIER);
    }

    private void setSpeedMultiplier(float value) {
        this.f_19804_.m_135381_(SPEED_MULTIPLIER, value);
    }

    /**
     * Saves every synced setting so a reloaded sphere behaves as it did when shot; position and
     * velocity are left to the base entity save.
     */
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("TextureVariant", this.getTextureVariant());
        tag.m_128379_("IgnitesEntities", this.shouldIgniteEntities());
        tag.m_128379_("IgnitesBlocks", this.shouldIgniteBlocks());
        tag.m_128379_("PassthroughDull", this.hasPassthroughDull());
        tag.m_128379_("CursedDamage", this.dealsCursedDamage());
        tag.m_128350_("BonusMaxDamage", this.getBonusMaxDamage());
        tag.m_128350_("SpeedMultiplier", this.getSpeedMultiplier());
    }

    /**
     * Each key is optional; a missing key leaves the current value, usually the default defined
     * above, and loaded values skip the clamps applied in setArmCannonConfig.
     */
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("TextureVariant")) {
            this.setTextureVariant(tag.m_128451_("TextureVariant"));
        }

        if (tag.m_128441_("IgnitesEntities")) {
            this.setIgnitesEntities(tag.m_128471_("IgnitesEntities"));
        }

        if (tag.m_128441_("IgnitesBlocks")) {
            this.setIgnitesBlocks(tag.m_128471_("IgnitesBlocks"));
        }

        if (tag.m_128441_("PassthroughDull")) {
            this.setPassthroughDull(tag.m_128471_("PassthroughDull"));
        }

        if (tag.m_128441_("CursedDamage")) {
            this.setCursedDamage(tag.m_128471_("CursedDamage"));
        }

        if (tag.m_128441_("BonusMaxDamage")) {
            this.setBonusMaxDamage(tag.m_128457_("BonusMaxDamage"));
        }

        if (tag.m_128441_("SpeedMultiplier")) {
            this.setSpeedMultiplier(tag.m_128457_("SpeedMultiplier"));
        }

    }
}
