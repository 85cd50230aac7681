/*
 * Runs a display-only entity whose synced radius and three phase lengths drive a timed animation.
 * The core grows during the expand phase and shrinks to zero during the implode phase. After that,
 * an explosion ring grows and fades during the explode phase. The getters clamp the synced values,
 * and the radius and alpha functions turn the age counter f_19797_ plus a partial tick into eased
 * values. m_8119_ calls m_146870_ on the non-client side once the age reaches the sum of the
 * configured phases. configureCoreOnly changes those lengths and sets the explode phase to 0,
 * which turns off both explosion functions.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public class NullifierCollapseVfxEntity extends Entity {

    /**
     * Synced so the client renderer reads the same radius and phase lengths the server configured;
     * m_8097_ supplies the defaults.
     */
    public static final EntityDataAccessor<Float> MAX_RADIUS = SynchedEntityData.m_135353_(NullifierCollapseVfxEntity.class, EntityDataSerializers.f_135029_);
    public static final EntityDataAccessor<Integer> EXPAND_TICKS_DATA = SynchedEntityData.m_135353_(NullifierCollapseVfxEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> IMPLODE_TICKS_DATA = SynchedEntityData.m_135353_(NullifierCollapseVfxEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> EXPLODE_TICKS_DATA = SynchedEntityData.m_135353_(NullifierCollapseVfxEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Default phase lengths in ticks; 30 + 3 + 10 gives TOTAL_LIFETIME 43.
     */
    public static final int EXPAND_TICKS = 30;
    public static final int IMPLODE_TICKS = 3;
    public static final int EXPLODE_TICKS = 10;
    public static final int TOTAL_LIFETIME = EXPAND_TICKS + IMPLODE_TICKS + EXPLODE_TICKS;

    public static final int STATE_EXPANDING = 0;
    public static final int STATE_IMPLODING = 1;
    public static final int STATE_EXPLODING = 2;

    public NullifierCollapseVfxEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ThedullingModEntities.NULLIFIER_COLLAPSE_VFX.get(), world);
    }

    public NullifierCollapseVfxEntity(EntityType<NullifierCollapseVfxEntity> type, Level world) {
        super(type, world);
        this.f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(MAX_RADIUS, 3.0F);
        this.f_19804_.m_135372_(EXPAND_TICKS_DATA, EXPAND_TICKS);
        this.f_19804_.m_135372_(IMPLODE_TICKS_DATA, IMPLODE_TICKS);
        this.f_19804_.m_135372_(EXPLODE_TICKS_DATA, EXPLODE_TICKS);
    }

    /**
     * Clamps the inputs so later divisions by expandTicks and implodeTicks never see zero. Zeroing
     * the explode phase makes both explosion functions return 0 and shortens getTotalLifetime to
     * expand plus implode.
     */
    public void configureCoreOnly(float maxRadius, int expandTicks, int implodeTicks) {
        this.f_19804_.m_135381_(MAX_RADIUS, Math.max(0.01F, maxRadius));
        this.f_19804_.m_135381_(EXPAND_TICKS_DATA, Math.max(1, expandTicks));
        this.f_19804_.m_135381_(IMPLODE_TICKS_DATA, Math.max(1, implodeTicks));
        this.f_19804_.m_135381_(EXPLODE_TICKS_DATA, 0);
    }

    public float getConfiguredMaxRadius() {
        return this.f_19804_.m_135370_(MAX_RADIUS);
    }

    /**
     * The Math.max floors repeat the clamping from configureCoreOnly, so values that never passed
     * through it still keep the divisions in the radius functions valid.
     */
    public int getExpandTicks() {
        return Math.max(1, this.f_19804_.m_135370_(EXPAND_TICKS_DATA));
    }

    public int getImplodeTicks() {
        return Math.max(1, this.f_19804_.m_135370_(IMPLODE_TICKS_DATA));
    }

    public int getExplodeTicks() {
        return Math.max(0, this.f_19804_.m_135370_(EXPLODE_TICKS_DATA));
    }

    public int getTotalLifetime() {
        return getExpandTicks() + getImplodeTicks() + getExplodeTicks();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        this.f_19794_ = true;
        this.m_20334_(0, 0, 0);

        // Only the non-client side ends the entity, and it uses the configured total rather than
        // TOTAL_LIFETIME; after configureCoreOnly(2, 10, 5) it ends once the age counter reaches
        // 15.
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= getTotalLifetime()) {
            this.m_146870_();
        }
    }

    /**
     * Compares the age counter against the default constants, not the synced phase lengths: ages 0
     * to 29 give STATE_EXPANDING, 30 to 32 give STATE_IMPLODING, and 33 onward give
     * STATE_EXPLODING.
     */
    public int getVisualState() {
        if (this.f_19797_ < EXPAND_TICKS) {
            return STATE_EXPANDING;
        }

        if (this.f_19797_ < EXPAND_TICKS + IMPLODE_TICKS) {
            return STATE_IMPLODING;
        }

        return STATE_EXPLODING;
    }

    public float getCoreVisualRadius(float partialTick) {
        float age = this.f_19797_ + partialTick;

        int expandTicks = getExpandTicks();
        int implodeTicks = getImplodeTicks();
        float maxRadius = getConfiguredMaxRadius();

        // Eased growth from 3% to 100% of maxRadius; with maxRadius 3 and expandTicks 30, age 15
        // gives p 0.5, eased to 0.75, so the radius is 3 * (0.03 + 0.97 * 0.75), about 2.27.
        if (age < expandTicks) {
            float p = age / expandTicks;
            p = smoothOut(p);

            return maxRadius * (0.03F + 0.97F * p);
        }

        // Quadratic collapse to zero; with implodeTicks 3, one tick in gives p about 0.333 and inv
        // about 0.667, so the radius is about 0.444 times maxRadius.
        if (age < expandTicks + implodeTicks) {
            float p = (age - expandTicks) / implodeTicks;
            p = clamp01(p);

            float inv = 1.0F - p;

            return maxRadius * inv * inv;
        }

        // Once both core phases are over the core has no size, whether or not an explode phase
        // follows.
        return 0.0F;
    }

    public float getExplosionVisualRadius(float partialTick) {
        int explodeTicks = getExplodeTicks();

        if (explodeTicks <= 0) {
            return 0.0F;
        }

        float age = this.f_19797_ + partialTick;
        // Explosion age starts at zero when the implode phase ends, so any earlier partial tick
        // returns 0.
        float explosionAge = age - getExpandTicks() - getImplodeTicks();

        if (explosionAge < 0.0F) {
            return 0.0F;
        }

        float p = clamp01(explosionAge / explodeTicks);
        float maxRadius = getConfiguredMaxRadius();

        // Grows from 5% to 133% of maxRadius, past the core's largest size; halfway (p 0.5, eased
        // 0.75) gives 0.05 + 0.96 = 1.01 times maxRadius.
        return maxRadius * (0.05F + 1.28F * smoothOut(p));
    }

    public float getExplosionVisualAlpha(float partialTick) {
        int explodeTicks = getExplodeTicks();

        if (explodeTicks <= 0) {
            return 0.0F;
        }

        float age = this.f_19797_ + partialTick;
        float explosionAge = age - getExpandTicks() - getImplodeTicks();

        if (explosionAge < 0.0F) {
            return 0.0F;
        }

        float p = clamp01(explosionAge / explodeTicks);
        // Fades quadratically from 1 to 0 over the explode phase; halfway gives 0.25.
        float alpha = 1.0F - p;

        return alpha * alpha;
    }

    /**
     * Ease-out curve that moves fast at first and flattens near 1; the clamp makes ages past the
     * end of a phase give exactly 1.
     */
    private static float smoothOut(float p) {
        p = clamp01(p);

        return 1.0F - (1.0F - p) * (1.0F - p);
    }

    private static float clamp01(float v) {
        return Math.max(0.0F, Math.min(1.0F, v));
    }

    /**
     * Both are empty, so none of the synced radius or phase values is written to or read from the
     * CompoundTag.
     */
    @Override
    protected void m_7378_(CompoundTag compound) {
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Fixed 0.1 by 0.1 size for every pose, independent of the drawn radius.
        return EntityDimensions.m_20395_(0.1F, 0.1F);
    }
}
