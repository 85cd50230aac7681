/*
 * Runs a beam attached to a living owner. init records the owner, life, range and first aim, and
 * m_8119_ then recomputes start, direction and end from the owner on every call. It writes them
 * into synced entries that getEnd and getDir read back, with the end found by computeBeamEnd's
 * block ray of length range. Where the level's f_46443_ flag is false, lifeTicks counts down, and
 * at zero doHereticExplosion blasts the end point before the entity is discarded.
 */
package net.mcreator.thedulling.entity;

import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PlayMessages;

public class TestBeamEntity extends Entity {
    // Synced beam endpoint + direction so client can render without looking at owner
    private static final EntityDataAccessor<Float> END_X     = SynchedEntityData.m_135353_(TestBeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> END_Y     = SynchedEntityData.m_135353_(TestBeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> END_Z     = SynchedEntityData.m_135353_(TestBeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_X     = SynchedEntityData.m_135353_(TestBeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y     = SynchedEntityData.m_135353_(TestBeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z     = SynchedEntityData.m_135353_(TestBeamEntity.class, EntityDataSerializers.f_135029_);

    // Offset added to the owner's eye position to get the beam start
    private static final EntityDataAccessor<Float> ORIGIN_OFF_X = SynchedEntityData.m_135353_(TestBeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ORIGIN_OFF_Y = SynchedEntityData.m_135353_(TestBeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ORIGIN_OFF_Z = SynchedEntityData.m_135353_(TestBeamEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Set only by init or m_7378_; while null, getOwnerLiving returns null and the beam is
     * discarded on its next update where f_46443_ is false.
     */
    private UUID ownerUUID;
    /**
     * Remaining updates before the blast: init sets it to seconds times 20, so seconds 3 gives 60,
     * and m_8119_ decrements it once per call where f_46443_ is false.
     */
    private int  lifeTicks = 20;

    /**
     * Ray length in blocks, clamped by init to at least 1.
     */
    private float range = 64.0f;

    /**
     * Strength passed to the explosion and doubled into the manual damage radius, so 5 gives a
     * radius of 10.
     */
    private float explosionPower = 5.0F;


    /**
     * Upper bound on the per-entity damage computed in doHereticExplosion.
     */
    private static final float MAX_EXPLOSION_DAMAGE = 50.0f;

    public TestBeamEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Negative input is clamped, so -3 stores 0.
     */
    public void setExplosionPower(float power) {
        this.explosionPower = Math.max(0.0f, power);
    }


    /**
     * Ignores the packet and builds the entity from the registered TEST_BEAM type; the beam's
     * state then arrives through the synced entries.
     */
    public TestBeamEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(ThedullingModEntities.TEST_BEAM.get(), level);
    }

    /**
     * Gives every synced entry its default: end at the origin, direction (1,0,0) and zero offset.
     * Each accessor read or written elsewhere in the class gets its starting value here.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(END_X, 0.0f);
        this.f_19804_.m_135372_(END_Y, 0.0f);
        this.f_19804_.m_135372_(END_Z, 0.0f);

        this.f_19804_.m_135372_(DIR_X, 1.0f);
        this.f_19804_.m_135372_(DIR_Y, 0.0f);
        this.f_19804_.m_135372_(DIR_Z, 0.0f);

        this.f_19804_.m_135372_(ORIGIN_OFF_X, 0.0f);
        this.f_19804_.m_135372_(ORIGIN_OFF_Y, 0.0f);
        this.f_19804_.m_135372_(ORIGIN_OFF_Z, 0.0f);
    }

    // Where the beam should start relative to the owner's eyes
    public void setOriginOffset(double dx, double dy, double dz) {
        // Stored as floats and synced; m_8119_ adds them to the owner's eye point on each update.
        this.f_19804_.m_135381_(ORIGIN_OFF_X, (float) dx);
        this.f_19804_.m_135381_(ORIGIN_OFF_Y, (float) dy);
        this.f_19804_.m_135381_(ORIGIN_OFF_Z, (float) dz);
    }

    /** Initialize a new beam for an owner and send the endpoint/direction to clients. */
    public void init(LivingEntity owner, int seconds, float blocks) {
        this.ownerUUID = owner.m_20148_();
        // Seconds below 1 count as 1, so the beam lasts at least 20 updates; seconds 0 also yields
        // 20.
        this.lifeTicks = Math.max(1, seconds) * 20;
        this.range     = Math.max(1.0f, blocks);

        // Capture initial direction and compute end
        Vec3 dir = owner.m_20154_().m_82541_();
        this.f_19804_.m_135381_(DIR_X, (float) dir.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) dir.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) dir.f_82481_);

        // This first position is the raw eye point, without the origin offset that m_8119_ adds on
        // later updates.
        Vec3 start = owner.m_20299_(1.0f);
        this.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        Vec3 end = computeBeamEnd(start, dir);
        setEnd(end);
    }

    private void setEnd(Vec3 end) {
        this.f_19804_.m_135381_(END_X, (float) end.f_82479_);
        this.f_19804_.m_135381_(END_Y, (float) end.f_82480_);
        this.f_19804_.m_135381_(END_Z, (float) end.f_82481_);
    }

    public Vec3 getEnd() {
        return new Vec3(
                this.f_19804_.m_135370_(END_X),
                this.f_19804_.m_135370_(END_Y),
                this.f_19804_.m_135370_(END_Z)
        );
    }

    /**
     * Rebuilds the direction from the three synced floats and normalizes it again, because float
     * rounding can leave it slightly off unit length.
     */
    public Vec3 getDir() {
        return new Vec3(
                this.f_19804_.m_135370_(DIR_X),
                this.f_19804_.m_135370_(DIR_Y),
                this.f_19804_.m_135370_(DIR_Z)
        ).m_82541_();
    }

    private LivingEntity getOwnerLiving() {
        if (ownerUUID == null) return null;
        // The owner is looked up by UUID only in a ServerLevel; any other level gets null.
        if (this.m_9236_() instanceof ServerLevel sl) {
            Entity e = sl.m_8791_(ownerUUID);
            return (e instanceof LivingEntity le) ? le : null;
        }
        return null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        LivingEntity owner = getOwnerLiving();
        // A missing owner, or one failing m_6084_, ends the beam without a blast. On a level that
        // is not a ServerLevel, getOwnerLiving gives null, so the method returns here and that
        // side keeps the last synced values.
        if (owner == null || !owner.m_6084_()) {
            if (!this.m_9236_().f_46443_) this.m_146870_();
            return;
        }

        // Follow the owner
        Vec3 start = owner.m_20299_(1.0f)
                .m_82520_(this.f_19804_.m_135370_(ORIGIN_OFF_X),
                        this.f_19804_.m_135370_(ORIGIN_OFF_Y),
                        this.f_19804_.m_135370_(ORIGIN_OFF_Z));
        this.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);

        Vec3 dir = owner.m_20154_().m_82541_();
        this.f_19804_.m_135381_(DIR_X, (float) dir.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) dir.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) dir.f_82481_);

        Vec3 end = computeBeamEnd(start, dir);
        setEnd(end);

        // The countdown runs only where f_46443_ is false, so the blast happens there once, at the
        // end point computed in this same call.
        if (!this.m_9236_().f_46443_) {
            lifeTicks--;
            if (lifeTicks <= 0) {
                // Blast at the beam end when the beam expires
                doHereticExplosion(end);
                m_146870_();
            }
        }
    }


    /**
     * Splits the blast in two parts. First comes a block-affecting explosion whose calculator
     * turns off its entity damage. Then a manual pass over living entities applies its own falloff
     * and cap.
     */
    private void doHereticExplosion(Vec3 center) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        float power = this.explosionPower;
        double damageRadius = (double) power * 2.0D; // same radius vanilla explosions use

        // Calculator handed to the explosion; its shouldDamageEntity always answers false.
        ExplosionDamageCalculator noEntityDamage = new ExplosionDamageCalculator() {
            public boolean shouldDamageEntity(Explosion explosion, Entity entity) { return false; }
        };

        // Explosion at the beam end without fire, using mob block interaction.
        sl.m_254877_(null, null, noEntityDamage, center.f_82479_, center.f_82480_, center.f_82481_,
                power, false, Level.ExplosionInteraction.MOB);

        // Our own blast damage with distance falloff & exposure, capped at MAX_EXPLOSION_DAMAGE

        DamageSource heretic = sl.m_269111_().m_269425_();

        // The cube only narrows the search; the distance check below trims it to a sphere of
        // radius damageRadius.
        AABB box = new AABB(center.f_82479_ - damageRadius, center.f_82480_ - damageRadius, center.f_82481_ - damageRadius,
                center.f_82479_ + damageRadius, center.f_82480_ + damageRadius, center.f_82481_ + damageRadius);

        // Only entities passing m_6084_ are gathered.
        for (LivingEntity e : sl.m_6443_(LivingEntity.class, box, ent -> ent.m_6084_())) {
            // Respect "Dull": if the target has DULL > 0, this blast does NOT harm them.
            var dullInst = e.m_21051_(ThedullingModAttributes.DULL.get());
            if (dullInst != null && dullInst.m_22135_() > 0.0) {
                continue;
            }

            // No blast damage past damageRadius
            double distSqr = e.m_20238_(center);              // distance squared to center
            double maxSqr  = damageRadius * damageRadius;     // maxRadius^2
            if (distSqr > maxSqr) continue;

            // With power 5 the radius is 10, so an entity 5 blocks from the center gets 0.5 here.
            double dist = Math.sqrt(distSqr) / damageRadius;  // 0..1
            // Explosion.m_46064_ gives the exposure for the center and entity; multiplied by (1 -
            // dist), it lowers the impact for entities behind cover.
            double exposure = Explosion.m_46064_(center, e);
            double impact = (1.0D - dist) * exposure;

            if (impact <= 0.0) continue; // fully shielded -> no damage

            // Vanilla damage formula:
            // damage = (impact*impact + impact) / 2 * 7 * damageRadius + 1
            float raw = (float)(((impact * impact + impact) / 2.0D) * 7.0D * damageRadius + 1.0D);

            float damage = Math.min(MAX_EXPLOSION_DAMAGE, raw);

            // Damage uses the source from sl.m_269111_().m_269425_(), and the explosion itself
            // skips entities, so only this pass hurts them.
            if (damage > 0.0f) e.m_6469_(heretic, damage);
        }
    }

    /** Ray-trace against block colliders only (fluids ignored); stops at the first hit. */
    private Vec3 computeBeamEnd(Vec3 start, Vec3 dir) {
        // Start (0,64,0), dir (1,0,0) and range 64 give a ray end of (64,64,0); a block hit before
        // that point replaces it with the hit location.
        Vec3 end = start.m_82549_(dir.m_82490_(range));
        var blockHit = this.m_9236_().m_45547_(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit.m_6662_() != HitResult.Type.MISS) return blockHit.m_82450_();
        return end;
    }

    // (De)serialization
    @Override
    protected void m_7378_(CompoundTag tag) {
        // ownerUUID is read only when the check on "Owner" passes; otherwise it keeps its current
        // value.
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
        lifeTicks = tag.m_128451_("Life");
        range     = tag.m_128457_("Range");
        this.f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        this.f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        this.f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
        this.f_19804_.m_135381_(END_X, tag.m_128457_("EndX"));
        this.f_19804_.m_135381_(END_Y, tag.m_128457_("EndY"));
        this.f_19804_.m_135381_(END_Z, tag.m_128457_("EndZ"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // These keys must match those read in m_7378_, or saved beams reload with default values.
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128405_("Life", lifeTicks);
        tag.m_128350_("Range", range);
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
        tag.m_128350_("EndX", this.f_19804_.m_135370_(END_X));
        tag.m_128350_("EndY", this.f_19804_.m_135370_(END_Y));
        tag.m_128350_("EndZ", this.f_19804_.m_135370_(END_Z));
    }

    /**
     * m_6087_ answers false, and m_6469_ ignores every damage attempt, returning false without
     * changing state.
     */
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6469_(DamageSource src, float amt) { return false; }

    @Override
    public boolean m_6783_(double dist) { return dist < 65536.0D; }
}
