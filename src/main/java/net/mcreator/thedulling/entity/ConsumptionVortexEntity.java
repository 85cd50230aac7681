/*
 * A short-lived vortex that pulls small non-player entities toward its centre and consumes weak
 * living ones, crediting an owner. It has no collision or gravity and lives for 240 ticks. On the
 * server it pulls entities in a cube around itself toward the centre. Living ones that come inside
 * its current radius with under 20 health are killed, and each kill heals the owning player. The
 * visual radius and alpha follow a smooth grow-and-shrink curve over its life. The owner is kept
 * only as a UUID and resolved to a player on demand.
 */
package net.mcreator.thedulling.entity;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class ConsumptionVortexEntity extends Entity {
    /**
     * Lifetime in ticks; the entity discards itself once its tick count reaches this on either
     * side.
     */
    public static final int LIFE_TICKS = 240; // 12s
    public static final int GROW_TICKS = 20;
    public static final int SHRINK_TICKS = 20;
    public static final float FULL_RADIUS = 1.5F;

    /**
     * Half-size of the cube scanned each tick; entities farther than this from the centre are also
     * skipped inside the loop.
     */
    public static final double PULL_RADIUS = 8.0D;

    /**
     * A living entity is consumed only if its current health is strictly below this.
     */
    public static final float CONSUME_HP_THRESHOLD = 20.0F;
    public static final float OWNER_HEAL = 4.0F;

    @Nullable
    private UUID ownerUUID;

    public ConsumptionVortexEntity(EntityType<? extends ConsumptionVortexEntity> type, Level level) {
        super(type, level);
        // Disables block collision; it and gravity-off are reasserted every tick in the tick
        // method.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner"))
            this.ownerUUID = tag.m_128342_("Owner");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUUID != null)
            tag.m_128362_("Owner", this.ownerUUID);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override public boolean m_20068_() { return true; }
    @Override public boolean m_6072_() { return false; }
    @Override public boolean m_5829_() { return false; }
    @Override public boolean m_6087_() { return false; }

    public void setOwnerUUID(@Nullable UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    @Nullable
    public UUID getOwnerUUID() {
        return this.ownerUUID;
    }

    /**
     * Returns null on the client, with no owner set, or when that player is not in this level.
     */
    @Nullable
    public Player getOwnerPlayer() {
        if (this.ownerUUID != null && this.m_9236_() instanceof ServerLevel serverLevel)
            return serverLevel.m_46003_(this.ownerUUID);
        return null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);

        if (this.f_19797_ >= LIFE_TICKS) {
            this.m_146870_();
            return;
        }

        if (this.m_9236_().m_5776_())
            return;

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        // Emits shell particles every fourth tick (tick & 3 == 0).
        if ((this.f_19797_ & 3) == 0)
            this.spawnOuterShellParticles(serverLevel);

        AABB area = new AABB(
                this.m_20185_() - PULL_RADIUS, this.m_20186_() - PULL_RADIUS, this.m_20189_() - PULL_RADIUS,
                this.m_20185_() + PULL_RADIUS, this.m_20186_() + PULL_RADIUS, this.m_20189_() + PULL_RADIUS);

        List<Entity> nearby = this.m_9236_().m_6249_(this, area,
                e -> e.m_6084_() && e != this && !(e instanceof Player));

        float currentRadius = this.getVisualOuterRadius(1.0F);
        Vec3 center = this.m_20182_();

        for (Entity entity : nearby) {
            if (!this.canPull(entity))
                continue;

            Vec3 entityCenter = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
            Vec3 towardCenter = center.m_82546_(entityCenter);

            double dist = towardCenter.m_82553_();
            if (dist < 0.0001D || dist > PULL_RADIUS)
                continue;

            // Outside the current radius, entities are only pulled, with strength 0.025 + (1 −
            // dist/8) × 0.05: 0.025 at 8 blocks and 0.05 at 4. The velocity-changed flag is set so
            // the new velocity is sent, and fall distance is reset so pulled entities take no fall
            // damage from it.
            if (dist > currentRadius) {
                double strength = 0.025D + (1.0D - dist / PULL_RADIUS) * 0.05D;
                Vec3 pull = towardCenter.m_82541_().m_82490_(strength);
                entity.m_20256_(entity.m_20184_().m_82549_(pull));
                entity.f_19864_ = true;
                entity.f_19789_ = 0.0F;
                continue;
            }

            // Inside the radius, a weak living entity takes maximal damage from the level's damage
            // sources, then is killed outright if it survived. The owner heals 4 only when this
            // entity went from alive to dead here. Non-living entities inside the radius are left
            // alone.
            if (entity instanceof LivingEntity living && living.m_21223_() < CONSUME_HP_THRESHOLD) {
                boolean wasAlive = living.m_6084_();

                living.m_6469_(this.m_9236_().m_269111_().m_269425_(), Float.MAX_VALUE);

                if (living.m_6084_())
                    living.m_6074_();

                if (wasAlive && !living.m_6084_()) {
                    Player owner = this.getOwnerPlayer();
                    if (owner != null && owner.m_6084_())
                        owner.m_5634_(OWNER_HEAL);
                }
            }
        }
    }

    /**
     * Excludes entities taller than 3 or wider than 2, and living entities with knockback
     * resistance of 1 or more.
     */
    private boolean canPull(Entity entity) {
        if (entity.m_20206_() > 3.0F || entity.m_20205_() > 2.0F)
            return false;

        if (entity instanceof LivingEntity living)
            if (living.m_21133_(Attributes.f_22278_) >= 1.0D)
                return false;

        return true;
    }

    /**
     * Spawns two particles on a sphere shell at 0.9 to 1.05 times the current radius. A uniform
     * height and a uniform angle spread them evenly over the sphere.
     */
    private void spawnOuterShellParticles(ServerLevel serverLevel) {
        float radius = this.getVisualOuterRadius(1.0F);
        if (radius <= 0.01F)
            return;

        for (int i = 0; i < 2; i++) {
            double theta = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            double yUnit = this.f_19796_.m_188500_() * 2.0D - 1.0D;
            double horiz = Math.sqrt(1.0D - yUnit * yUnit);
            double shell = radius * (0.9D + this.f_19796_.m_188500_() * 0.15D);

            double x = this.m_20185_() + Math.cos(theta) * horiz * shell;
            double y = this.m_20186_() + yUnit * shell;
            double z = this.m_20189_() + Math.sin(theta) * horiz * shell;

            serverLevel.m_8767_((SimpleParticleType) ThedullingModParticleTypes.EYE.get(), x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    public float getVisualOuterRadius(float partialTick) {
        return FULL_RADIUS * this.getLifeScale(partialTick);
    }

    public float getVisualAlphaScale(float partialTick) {
        return this.getLifeScale(partialTick);
    }

    /**
     * Takes the smaller of a 20-tick ramp in and a 20-tick ramp out, then applies smoothstep s²(3
     * − 2s). At age 10, s = 0.5, scale = 0.5, radius 0.75; at age 230, the ramp out is also 0.5.
     */
    private float getLifeScale(float partialTick) {
        float age = this.f_19797_ + partialTick;
        float in = Mth.m_14036_(age / GROW_TICKS, 0.0F, 1.0F);
        float out = Mth.m_14036_((LIFE_TICKS - age) / SHRINK_TICKS, 0.0F, 1.0F);
        float scale = Math.min(in, out);
        return scale * scale * (3.0F - 2.0F * scale);
    }
}
