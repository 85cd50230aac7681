/*
 * Spends its lifetime on the server doing two kinds of work. On its first tick it plays a sound,
 * sends screen-shake packets to players within 32 blocks and damages every living entity within
 * MAX_RADIUS once. On each tick it removes blocks in the shell between last tick's radius and this
 * tick's, so the cleared sphere grows along a cubic ease-out curve to MAX_RADIUS. The saved
 * burstDone flag keeps the burst from running again after reload. getVisualRadius and
 * getVisualAlpha use the same curve with a partial tick, and the owner UUID is resolved when the
 * damage source is built so the damage can be credited.
 */
package net.mcreator.thedulling.entity;

import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.ScreenShakeS2CPacket;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Hypernova explosion.
 * Behavior: damages nearby living entities once, then clears a gradually expanding shell of blocks until its lifetime ends.
 */
public class HypernovaExplosionEntity extends Entity {
    /**
     * After 32 ticks the shell reaches full radius and the entity is removed.
     */
    private static final int LIFETIME_TICKS = 32; // 1.6 seconds
    private static final double MAX_RADIUS = 24.0D;
    private static final ResourceKey<DamageType> HYPERNOVA_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("thedulling", "hypernova_damage"));

    private UUID ownerUUID;
    /**
     * Set before the burst runs and saved to NBT, so the burst happens at most once per saved
     * state.
     */
    private boolean burstDone = false;

    public HypernovaExplosionEntity(EntityType<? extends HypernovaExplosionEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public HypernovaExplosionEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(ThedullingModEntities.HYPERNOVA_EXPLOSION.get(), level);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8097_() {
    }

    public void setExplosionOwner(LivingEntity owner) {
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /**
     * Null on the client, when no UUID is set, or when the UUID matches no living entity.
     */
    public LivingEntity getExplosionOwner() {
        if (ownerUUID != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity e = serverLevel.m_8791_(ownerUUID);
            return e instanceof LivingEntity living ? living : null;
        }
        return null;
    }

    @Override
    public void m_8119_() {
        this.m_6075_();
        // Clients do nothing here; the renderer reads the visual getters instead.
        if (this.m_9236_().f_46443_) return;

        if (!this.burstDone) {
            this.burstDone = true;
            this.doInitialBurst();
        }

        // Radii for last tick and this tick: at tick 1 the previous radius is 0 and the current is
        // 24 * (1 - (31/32)^3) ≈ 2.18; at tick 32 the current radius reaches 24.
        float prevP = Mth.m_14036_((this.f_19797_ - 1) / (float) LIFETIME_TICKS, 0.0F, 1.0F);
        float currP = Mth.m_14036_(this.f_19797_ / (float) LIFETIME_TICKS, 0.0F, 1.0F);
        double prevRadius = MAX_RADIUS * easeOut(prevP);
        double currRadius = MAX_RADIUS * easeOut(currP);
        // The shell includes blocks with prevRadius < distance <= currRadius, so each block is
        // checked in exactly one tick and no shells overlap.
        clearShell(prevRadius, currRadius);

        if (this.f_19797_ >= LIFETIME_TICKS) {
            this.m_146870_();
        }
    }

    private void sendImpactScreenShake() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Nearby players only
        double shakeRange = 32.0D;
        // Squared range of 1024, compared against each player's squared distance.
        double shakeRangeSqr = shakeRange * shakeRange;

        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_20238_(this.m_20182_()) > shakeRangeSqr) continue;
            DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new ScreenShakeS2CPacket(34, 1.15F));
        }
    }

    private void doInitialBurst() {
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:hypernova")),
                SoundSource.HOSTILE, 5.0F, 1.0F);
        this.sendImpactScreenShake();

        // Cube of side 48 narrows the candidates; the distance check below keeps only the sphere.
        AABB box = new AABB(
                this.m_20185_() - MAX_RADIUS, this.m_20186_() - MAX_RADIUS, this.m_20189_() - MAX_RADIUS,
                this.m_20185_() + MAX_RADIUS, this.m_20186_() + MAX_RADIUS, this.m_20189_() + MAX_RADIUS
        );
        DamageSource source = makeDamageSource();
        List<LivingEntity> living = this.m_9236_().m_6443_(LivingEntity.class, box, e -> e.m_6084_() && !e.m_213877_());
        for (LivingEntity target : living) {
            if (target.m_20275_(this.m_20185_(), this.m_20186_(), this.m_20189_()) > (MAX_RADIUS * MAX_RADIUS)) continue;
            // Damage is half the target's max health with a floor of 1: 20 max health takes 10, 1
            // max health takes 1.
            float damage = Math.max(1.0F, target.m_21233_() * 0.5F);
            target.m_6469_(source, damage);
        }
    }

    private DamageSource makeDamageSource() {
        Holder.Reference<DamageType> holder = this.m_9236_().m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(HYPERNOVA_DAMAGE);

        LivingEntity owner = getExplosionOwner();
        // With an owner, the explosion is the direct source and the owner the attacker; otherwise
        // only the explosion is named.
        return owner != null
                ? new DamageSource(holder, this, owner)
                : new DamageSource(holder, this);
    }

    private void clearShell(double prevRadius, double currRadius) {
        // The whole shell is skipped when this game rule is off; damage is not affected.
        if (!this.m_9236_().m_46469_().m_46207_(GameRules.f_46132_)) {
            return;
        }

        // r is the ceiling of the current radius; for 2.18 it is 3, so a 7 by 7 by 7 cube of
        // offsets is scanned.
        int r = Mth.m_14165_(currRadius);
        double prevSq = prevRadius * prevRadius;
        double currSq = currRadius * currRadius;

        // Offsets are measured from the block that holds the centre, so distances use whole-block
        // offsets from that block.
        int baseX = Mth.m_14107_(this.m_20185_());
        int baseY = Mth.m_14107_(this.m_20186_());
        int baseZ = Mth.m_14107_(this.m_20189_());

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    double d2 = (double) x * x + (double) y * y + (double) z * z;
                    if (d2 > currSq) continue;
                    if (d2 <= prevSq) continue;
                    pos.m_122178_(baseX + x, baseY + y, baseZ + z);
                    BlockState state = this.m_9236_().m_8055_(pos);
                    // Skips air, blocks with negative destroy speed, and blocks that carry a block
                    // entity.
                    if (state.m_60795_() || state.m_60800_(this.m_9236_(), pos) < 0.0F
                            || state.m_155947_()) continue;
                    if (this.m_9236_().m_7702_(pos) != null) continue;
                    // Flag 3 updates neighbours and sends the change to clients.
                    this.m_9236_().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }

    public float getVisualRadius(float partialTick) {
        // At p = 0.5, the eased value is 0.875, giving radius 21 and alpha 0.125; the sphere grows
        // as it fades.
        float p = Mth.m_14036_((this.f_19797_ + partialTick) / (float) LIFETIME_TICKS, 0.0F, 1.0F);
        return (float) (MAX_RADIUS * easeOut(p));
    }

    public float getVisualAlpha(float partialTick) {
        float p = Mth.m_14036_((this.f_19797_ + partialTick) / (float) LIFETIME_TICKS, 0.0F, 1.0F);
        return 1.0F - easeOut(p);
    }

    private static float easeOut(float p) {
        return 1.0F - (float) Math.pow(1.0F - p, 3.0F);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("OwnerUUID")) {
            this.ownerUUID = tag.m_128342_("OwnerUUID");
        }
        // A missing BurstDone key reads as false, so the burst runs on the next tick.
        this.burstDone = tag.m_128471_("BurstDone");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUUID != null) {
            tag.m_128362_("OwnerUUID", this.ownerUUID);
        }
        tag.m_128379_("BurstDone", this.burstDone);
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    public boolean m_6783_(double distance) {
        // Renders at any distance.
        return true;
    }
}
