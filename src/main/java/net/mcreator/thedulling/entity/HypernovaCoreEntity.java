/*
 * Projectile that charges in place for CHARGE_TICKS ticks, then flies at a fixed launch velocity
 * until it hits something. On a hit, the server spawns a HypernovaExplosionEntity at the core and
 * the core is removed. The launch velocity lives in three synced float fields and must be set with
 * setLaunchVelocity. If it is near zero when charging ends, the core is removed instead of flying.
 * The tick method drives both stages, getVisualScale gives the grow-in scale during charging, and
 * a living owner is handed to the explosion.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Hyper-compressed nova core projectile.
 * Stage 1: 0-80 ticks charge-up (no damage)
 * Stage 2: launch in fixed direction and explode on impact
 */
public class HypernovaCoreEntity extends Projectile {
    /**
     * The core is held still through tick 80 inclusive and first moves on tick 81; once flying, it
     * is removed after the tick count passes MAX_LIFETIME.
     */
    private static final int CHARGE_TICKS = 80;
    private static final int MAX_LIFETIME = 400;

    /**
     * Synced so that clients read the same launch vector; only float precision is kept, so saved
     * doubles are narrowed when loaded.
     */
    private static final EntityDataAccessor<Float> LAUNCH_DX = SynchedEntityData.m_135353_(HypernovaCoreEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LAUNCH_DY = SynchedEntityData.m_135353_(HypernovaCoreEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LAUNCH_DZ = SynchedEntityData.m_135353_(HypernovaCoreEntity.class, EntityDataSerializers.f_135029_);

    public HypernovaCoreEntity(EntityType<? extends HypernovaCoreEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
    }

    public HypernovaCoreEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(ThedullingModEntities.HYPERNOVA_CORE.get(), level);
    }

    /**
     * Sets the owner used by canHitEntity and later handed to the explosion.
     */
    public HypernovaCoreEntity(Level level, LivingEntity owner) {
        this(ThedullingModEntities.HYPERNOVA_CORE.get(), level);
        this.m_5602_(owner);
    }

    @Override
    protected void m_8097_() {
        // Defaults of zero mean getLaunchVelocity is zero until setLaunchVelocity is called.
        this.f_19804_.m_135372_(LAUNCH_DX, 0.0F);
        this.f_19804_.m_135372_(LAUNCH_DY, 0.0F);
        this.f_19804_.m_135372_(LAUNCH_DZ, 0.0F);
    }

    public boolean m_6051_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6128_() {
        return true;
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
    public void m_5997_(double x, double y, double z) {
        // no-op: ignores external pushes
    }

    @Override
    public void m_7334_(Entity entity) {
        // no-op: avoids collision knockback
    }

    public void setLaunchVelocity(Vec3 velocity) {
        this.f_19804_.m_135381_(LAUNCH_DX, (float) velocity.f_82479_);
        this.f_19804_.m_135381_(LAUNCH_DY, (float) velocity.f_82480_);
        this.f_19804_.m_135381_(LAUNCH_DZ, (float) velocity.f_82481_);
    }

    public Vec3 getLaunchVelocity() {
        return new Vec3(this.f_19804_.m_135370_(LAUNCH_DX), this.f_19804_.m_135370_(LAUNCH_DY), this.f_19804_.m_135370_(LAUNCH_DZ));
    }

    /**
     * Cubic ease-out from 0.01 to 1 over the charge: at tick 40, p = 0.5, eased = 0.875 and scale
     * = 0.01 + 0.875 * 0.99 ≈ 0.876. After the charge it stays at 1.
     */
    public float getVisualScale(float partialTick) {
        float p = Mth.m_14036_((this.f_19797_ + partialTick) / (float) CHARGE_TICKS, 0.0F, 1.0F);
        float eased = 1.0F - (float) Math.pow(1.0F - p, 3.0F);
        return Mth.m_14179_(eased, 0.01F, 1.0F);
    }

    @Override
    public void m_8119_() {
        this.m_6075_();

        // The charge sound plays once, from the server, on tick 1.
        if (!this.m_9236_().f_46443_ && this.f_19797_ == 1) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:energycharge")),
                    SoundSource.HOSTILE, 6.0F, 0.6F);
        }

        if (this.f_19797_ <= CHARGE_TICKS) {
            // Motion is zeroed every charge tick, so nothing moves the core before launch.
            this.m_20256_(Vec3.f_82478_);
            return;
        }

        Vec3 vel = this.getLaunchVelocity();
        if (vel.m_82556_() <= 1.0E-7) {
            this.m_146870_();
            return;
        }

        // Velocity is set before the hit test because the test sweeps along the current motion.
        this.m_20256_(vel);

        // Checks blocks and entities along this tick's motion, filtered by canHitEntity; onHit
        // removes the core, so a hit ends the tick.
        HitResult hitResult = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hitResult.m_6662_() != HitResult.Type.MISS) {
            this.m_6532_(hitResult);
            if (this.m_213877_()) {
                return;
            }
        }

        // Moves by the launch velocity each tick with no drag or gravity.
        Vec3 next = this.m_20184_();
        this.m_6034_(this.m_20185_() + next.f_82479_, this.m_20186_() + next.f_82480_, this.m_20189_() + next.f_82481_);
        this.m_20101_();
        // Turns the core toward its direction of motion.
        ProjectileUtil.m_37284_(this, 1.0F);

        if (this.f_19797_ > MAX_LIFETIME) {
            this.m_146870_();
        }
    }

    @Override
    protected boolean m_5603_(Entity target) {
        Entity owner = this.m_19749_();
        // The owner cannot be hit during the first 20 ticks; every other target follows the
        // inherited rule.
        if (target == owner && this.f_19797_ < 20) {
            return false;
        }
        return super.m_5603_(target);
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (!this.m_9236_().f_46443_) {
            HypernovaExplosionEntity explosion = new HypernovaExplosionEntity(
                    ThedullingModEntities.HYPERNOVA_EXPLOSION.get(), this.m_9236_());
            // The explosion is placed where the core stood at the start of this tick, because the
            // hit is handled before the position update.
            explosion.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0F, 0.0F);
            // Only a living owner is passed on; otherwise the explosion has no owner.
            if (this.m_19749_() instanceof LivingEntity living) {
                explosion.setExplosionOwner(living);
            }
            this.m_9236_().m_7967_(explosion);
        }
        this.m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Saved as doubles under three keys, read back by the load method below.
        Vec3 v = getLaunchVelocity();
        tag.m_128347_("LaunchDX", v.f_82479_);
        tag.m_128347_("LaunchDY", v.f_82480_);
        tag.m_128347_("LaunchDZ", v.f_82481_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing key reads as 0, so a core without saved velocity is removed at launch.
        setLaunchVelocity(new Vec3(tag.m_128459_("LaunchDX"), tag.m_128459_("LaunchDY"), tag.m_128459_("LaunchDZ")));
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        // Renders at any distance.
        return true;
    }
}
