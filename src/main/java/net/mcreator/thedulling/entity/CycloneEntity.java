/*
 * Drives a projectile that slides flat along the ground plane at a fixed 0.75 blocks per tick and
 * lasts at most 40 ticks. shootFlat must be called after spawning to give it velocity; otherwise
 * the first tick finds no horizontal motion and discards it. Each tick re-flattens the motion,
 * ray-casts one step against block colliders and discards the entity on any contact. On the
 * server, every other tick, it damages and flings nearby living entities other than its owner.
 * getVisualScale and the two size getters feed the client-side animation, and nothing is written
 * to or read from NBT.
 */
package net.mcreator.thedulling.entity;

import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public class CycloneEntity extends Projectile {
    /**
     * Only the key is held here; each hit resolves it again through the server's damage-type
     * registry.
     */
    private static final ResourceKey<DamageType> CYCLONE_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("thedulling", "cyclone_damage"));

    private static final double SPEED = 0.75D;        // blocks per tick
    private static final int LIFETIME_TICKS = 40;     // total lifetime
    private static final double HIT_RADIUS = 0.75D;   // horizontal hit radius

    /**
     * Gravity and normal physics are switched off, so position changes come only from the manual
     * step in the tick method.
     */
    public CycloneEntity(EntityType<? extends CycloneEntity> type, Level world) {
        super((EntityType) type, world);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    public CycloneEntity(PlayMessages.SpawnEntity packet, Level world) {
        this((EntityType) ThedullingModEntities.CYCLONE.get(), world);
    }

    @Override
    protected void m_8097_() {
        // no synced stats, all client-side growth is driven by age
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    /**
     * Stores the owner, then keeps only the X/Z of the look vector and rescales it to SPEED with
     * zero vertical velocity.
     */
    public void shootFlat(Vec3 lookDir, @Nullable Entity owner) {
        this.m_5602_(owner);
        Vec3 flat = new Vec3(lookDir.f_82479_, 0.0D, lookDir.f_82481_);

        // A near-vertical look leaves almost no horizontal part, so the owner's yaw supplies the
        // direction instead; with no owner the small vector is normalized as it stands.
        if (flat.m_82556_() < 1.0E-6D) {
            if (owner != null) {
                flat = Vec3.m_82498_(0.0F, owner.m_146908_());
            }
        }

        flat = flat.m_82541_().m_82490_(SPEED);
        this.m_20334_(flat.f_82479_, 0.0D, flat.f_82481_);
    }

    /**
     * Client animation scale: grows in at the start of life and shrinks out to 0 at the end.
     */
    public float getVisualScale(float partialTicks) {
        // Partial ticks make the scale change smoothly between game ticks.
        float age = this.f_19797_ + partialTicks;

        // Grow quickly, then shrink out near the end of life.
        float in = Mth.m_14036_(age / 4.0F, 0.0F, 1.0F);
        // Each ramp takes 4 ticks: at age 2 in is 0.5 and out is clamp(38/4)=1, giving 0.5; at age
        // 20 both are 1; at age 38 out is 0.5; at 40 it is 0.
        float out = Mth.m_14036_((LIFETIME_TICKS - age) / 4.0F, 0.0F, 1.0F);
        return Math.min(in, out);
    }

    /**
     * Final maximum height of the spinning effect.
     */
    public float getMaxHeight() {
        return 2.0F;
    }

    /**
     * Final maximum radius of the spinning effect.
     */
    public float getMaxRadius() {
        return 0.65F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Checked before any movement, so an entity at or past 40 ticks never takes another step.
        if (this.f_19797_ >= LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }

        Vec3 motion = this.m_20184_();
        // Vertical motion is dropped every tick, so the cyclone keeps its starting height.
        motion = new Vec3(motion.f_82479_, 0.0D, motion.f_82481_);

        if (motion.m_82556_() < 1.0E-6D) {
            this.m_146870_();
            return;
        }

        Vec3 start = this.m_20182_();
        Vec3 end = start.m_82549_(motion);

        // Stop on terrain/solid blocks instead of passing through them.
        BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this
        ));

        // Any block hit between start and end ends the cyclone at once; it is never moved up to
        // the surface.
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            this.m_146870_();
            return;
        }

        this.m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
        this.m_20256_(motion);

        // Server only, on even ticks, so a target standing in range is damaged every second tick
        // rather than every tick.
        if (!this.m_9236_().m_5776_() && this.f_19797_ % 2 == 0) {
            ServerLevel serverLevel = (ServerLevel) this.m_9236_();
            Entity owner = this.m_19749_();

            // Grows the box by 0.75 sideways and only 0.2 up and down, so entities well above or
            // below are missed.
            AABB hitBox = this.m_20191_().m_82377_(HIT_RADIUS, 0.20D, HIT_RADIUS);
            List<LivingEntity> targets = this.m_9236_().m_6443_(
                    LivingEntity.class,
                    hitBox,
                    e -> e.m_6084_() && e != owner
            );

            for (LivingEntity target : targets) {
                DamageSource source = new DamageSource(
                        serverLevel.m_9598_()
                                .m_175515_(Registries.f_268580_)
                                .m_246971_(CYCLONE_DAMAGE),
                        this,
                        owner
                );

                target.m_6469_(source, 3.0F);

                // Random direction in a full circle, sideways push 0.35 to 0.53 and upward push
                // 0.22 to 0.30, so each hit flings the target a different way.
                double angle = this.f_19796_.m_188500_() * (float) (Math.PI * 2.0D);
                double horiz = 0.35D + this.f_19796_.m_188500_() * 0.18D;
                double yBoost = 0.22D + this.f_19796_.m_188500_() * 0.08D;

                target.m_5997_(
                        Math.cos(angle) * horiz,
                        yBoost,
                        Math.sin(angle) * horiz
                );
                target.f_19812_ = true;
            }
        }
    }

    /**
     * Returning false keeps projectile entity hits from applying; all damage comes from the box
     * scan in the tick method.
     */
    @Override
    protected boolean m_5603_(Entity entity) {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is a squared distance, so this renders the cyclone out to 64 blocks.
        return distance < 64.0D * 64.0D;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The spawn packet built here is what reaches the client-side constructor that takes a
        // PlayMessages.SpawnEntity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
