/*
 * Moves a blade each tick along whatever velocity it already has and, on the server, deals angelic
 * damage to living entities that its blade segment crosses. Each tick stops the blade at the first
 * solid block on its path and turns it to face its motion. It then calls damageAtCurrentBlade,
 * which builds a segment across the travel direction with getHolyBladeForward and
 * getHolyBladeAxisFromForward and checks each nearby target with intersectsBlade. A map of
 * last-hit ticks is kept across ticks so hits on one entity are spaced out. The owner UUID, saved
 * to NBT, keeps the owner and the owner's allies from being hit.
 */
package net.mcreator.thedulling.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

/**
 * Flying blade that damages living entities crossing its blade axis.
 */
public class HolyBladeEntity extends Entity {

    // ---- Visual/collision ----
    public static final float CORE_RADIUS = 0.25f;
    public static final float BLADE_RADIUS = 0.18f;
    public static final float BLADE_LENGTH = 1.5f;

    // ---- Movement ----
    public static final double SPEED = 0.34;

    // ---- Damage cadence ----
    public static final int  DAMAGE_INTERVAL = 4;    // ticks between hits per target
    public static final float DAMAGE_PER_PULSE = 10f;

    // Small extra radius to make the blade itself easier to hit.
    private static final double BLADE_HIT_RADIUS = 0.24F; // non-visual helper hitbox around the blade centerline

    /**
     * angelicDamage resolves this key against the level's damage type registry every time damage
     * is dealt, so hits depend on a damage type being registered under this name.
     */
    private static final ResourceKey<DamageType> ANGELIC_DAMAGE =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "angelic_damage"));

    // ---- State ----
    private UUID ownerUuid;

    // Per-target last damage tick
    private final Map<Integer, Integer> lastHitTickByEntity = new HashMap<>();

    // Max lifetime in ticks (6 seconds at 20tps)
    public static final int MAX_LIFE_TICKS = 120;

    /**
     * Client-side spawn constructor: it ignores the packet contents and builds the blade from the
     * registered type.
     */
    public HolyBladeEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(ThedullingModEntities.HOLY_BLADE.get(), level);
    }

    public HolyBladeEntity(EntityType<? extends HolyBladeEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Uses Forge's spawning packet so clients build the blade through the packet constructor
     * above.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * A null player leaves any earlier owner unchanged.
     */
    public void setOwnerPlayer(ServerPlayer player) {
        if (player != null) this.ownerUuid = player.m_20148_();
    }

    public UUID getOwnerUuid() {
        return this.ownerUuid;
    }

    @Override
    protected void m_8097_() {
        // no synced data
    }

    @Override
    protected void m_7378_(CompoundTag nbt) {
        // Owner is optional in saved data; when it is absent the field keeps its value, and a
        // blade with no owner skips no target for ownership.
        if (nbt.m_128403_("Owner")) {
            this.ownerUuid = nbt.m_128342_("Owner");
        }
    }

    @Override
    protected void m_7380_(CompoundTag nbt) {
        if (this.ownerUuid != null) {
            nbt.m_128362_("Owner", this.ownerUuid);
        }
    }

    /**
     * A fixed 0.5 by 0.5 box for every pose; damage uses its own blade geometry rather than this
     * box.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(0.5F, 0.5F);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        Vec3 start = this.m_20182_();
        Vec3 motion = this.m_20184_();
        // Squared speed below 1e-7 counts as standing still: the blade neither moves nor damages,
        // and the server only removes it once MAX_LIFE_TICKS have passed.
        if (motion.m_82556_() < 1.0E-7) {
            if (!this.m_9236_().f_46443_ && this.f_19797_ >= MAX_LIFE_TICKS) {
                this.m_146870_();
            }
            return;
        }

        Vec3 end = start.m_82549_(motion);
        // Rotation is set before the block test, so even a blade that stops at a wall faces its
        // travel direction.
        this.updateRotationFromMotion(motion);

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Ray from this tick's start to end against block collision shapes, ignoring fluids;
            // on a hit the blade snaps to the hit point and is removed without a damage pass.
            BlockHitResult blockHit = serverLevel.m_45547_(new ClipContext(
                    start,
                    end,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    this));

            if (blockHit.m_6662_() != HitResult.Type.MISS) {
                this.m_146884_(blockHit.m_82450_());
                this.m_146870_();
                return;
            }

            // Moves first, then damages, so the segment is centred on the new position.
            this.m_146884_(end);
            this.damageAtCurrentBlade(serverLevel);

            if (this.f_19797_ >= MAX_LIFE_TICKS) {
                this.m_146870_();
            }
            return;
        }

        // No server-authoritative environment work required on the client.
        this.m_146884_(end);
    }

    private void damageAtCurrentBlade(ServerLevel serverLevel) {
        Vec3 forward = getHolyBladeForward(this);
        if (forward.m_82556_() < 1.0E-7) return;

        Vec3 bladeAxis = getHolyBladeAxisFromForward(forward);

        // Distance from the center to each end of the damaging segment
        final double halfLen = 1.75D;
        final Vec3 center = this.m_20182_();
        final Vec3 negative = center.m_82549_(bladeAxis.m_82490_(-halfLen));
        final Vec3 positive = center.m_82549_(bladeAxis.m_82490_(halfLen));
        // This box only narrows the candidates; intersectsBlade makes the exact test.
        final AABB bladeAabb = new AABB(negative, positive).m_82400_(BLADE_HIT_RADIUS);
        final Entity ownerEntity = (ownerUuid != null) ? serverLevel.m_46003_(ownerUuid) : null;
        final DamageSource angelicDamage = angelicDamage(serverLevel);

        for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, bladeAabb,
                entity -> entity != null && entity.m_6084_() && !entity.m_213877_() && !entity.m_5833_())) {

            // The UUID check excludes the owner even when no owner entity is found; the ally check
            // needs the resolved owner.
            if (ownerUuid != null && ownerUuid.equals(target.m_20148_())) continue;
            if (ownerEntity instanceof LivingEntity owner && target.m_7307_(owner)) continue;

            // The default of -9999 means a first contact always passes the interval check. After a
            // hit at tick 10, ticks 11 to 13 are skipped (13 - 10 = 3 < 4) and tick 14 can hit
            // again.
            int lastHitTick = lastHitTickByEntity.getOrDefault(target.m_19879_(), -9999);
            if (this.f_19797_ - lastHitTick < DAMAGE_INTERVAL) continue;
            if (!intersectsBlade(target, negative, positive, BLADE_HIT_RADIUS)) continue;

            // The cooldown is recorded only when the hurt call reports success, so a refused hit
            // lets the same target be tried again next tick.
            if (target.m_6469_(angelicDamage, DAMAGE_PER_PULSE)) {
                lastHitTickByEntity.put(target.m_19879_(), this.f_19797_);
            }
        }
    }

    /**
     * Unit direction of travel; when the entity is not moving it falls back to the facing built
     * from its pitch and yaw.
     */
    public static Vec3 getHolyBladeForward(Entity entity) {
        Vec3 movement = entity.m_20184_();
        if (movement.m_82556_() > 1.0E-7) {
            return movement.m_82541_();
        }
        return Vec3.m_82498_(entity.m_146909_(), entity.m_146908_()).m_82541_();
    }

    /**
     * Unit blade axis, the cross product of forward with a reference vector, so it lies across the
     * path. For example, forward (0,0,1) crossed with (0,1,0) gives (-1,0,0), a horizontal blade.
     * A null or zero forward yields the X axis.
     */
    public static Vec3 getHolyBladeAxisFromForward(Vec3 forward) {
        if (forward == null || forward.m_82556_() < 1.0E-7) {
            return new Vec3(1.0D, 0.0D, 0.0D);
        }

        forward = forward.m_82541_();
        // For near-vertical travel (|y| > 0.85) the cross product with world up would be tiny, so
        // X is used as the reference instead.
        Vec3 upHint = Math.abs(forward.f_82480_) > 0.85D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 bladeAxis = forward.m_82537_(upHint);

        if (bladeAxis.m_82556_() < 1.0E-7) {
            bladeAxis = new Vec3(1.0D, 0.0D, 0.0D);
        }

        return bladeAxis.m_82541_();
    }

    /**
     * True if either end lies inside the target's box inflated by radius, or the segment between
     * the ends clips that box.
     */
    private static boolean intersectsBlade(LivingEntity target, Vec3 negative, Vec3 positive, double radius) {
        AABB inflated = target.m_20191_().m_82400_(radius);
        return inflated.m_82390_(negative)
                || inflated.m_82390_(positive)
                || inflated.m_82371_(negative, positive).isPresent();
    }

    /**
     * The source carries no attacker or direct entity, so hits are not credited to the owner.
     */
    private DamageSource angelicDamage(ServerLevel serverLevel) {
        return new DamageSource(serverLevel.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(ANGELIC_DAMAGE));
    }

    /**
     * Yaw is atan2(z, x) and pitch is minus atan2(y, horizontal length), both in degrees; motion
     * (0,0,0.34) gives yaw 90 and pitch 0.
     */
    private void updateRotationFromMotion(Vec3 motion) {
        if (motion.m_82556_() < 1.0E-7) return;

        double horiz = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        this.m_146922_((float) (Mth.m_14136_(motion.f_82481_, motion.f_82479_) * (180F / Math.PI)));
        this.m_146926_((float) (-(Mth.m_14136_(motion.f_82480_, horiz) * (180F / Math.PI))));
        // Previous rotation is set equal to the new one, so rendering does not blend between old
        // and new facing.
        this.f_19859_ = this.m_146908_();
        this.f_19860_ = this.m_146909_();
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is a squared distance, so 64 * 64 limits rendering to 64 blocks.
        return distance < 64 * 64;
    }

    // Cannot be damaged
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
}
