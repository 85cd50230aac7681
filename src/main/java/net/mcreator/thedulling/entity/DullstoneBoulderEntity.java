/*
 * Throws a boulder that trails dullstone particles on the client and explodes where it lands. On
 * impact, the server creates a strength-2.0 explosion credited to the owner (or to the boulder if
 * there is none), tries to place one dullstone block in the crater, then removes the boulder. The
 * placement spot is the first cell found by scanning layers from one above the impact down to six
 * below, in square rings of radius 0 to 2 around it. If no cell qualifies, the impact cell itself
 * is used when it is replaceable.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class DullstoneBoulderEntity extends ThrowableProjectile {

    public DullstoneBoulderEntity(EntityType<? extends DullstoneBoulderEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        // No synced data needed for a simple boulder
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected float m_7139_() {
        // Heavier than a standard throwable
        return 0.09f;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Particles are added locally on the client, so the server does no particle work.
        if (this.m_9236_().f_46443_) {
            spawnTrailParticles();
        }
    }

    private void spawnTrailParticles() {
        BlockState dullstone = ThedullingModBlocks.DULLSTONE.get().m_49966_();
        Vec3 motion = this.m_20184_();

        for (int i = 0; i < 4; i++) {
            // Each axis is offset by (r − 0.5)·0.6 with r in [0,1), a spread of ±0.3; for example,
            // r = 0.9 gives +0.24.
            double px = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.6;
            double py = this.m_20186_() + (this.f_19796_.m_188500_() - 0.5) * 0.6;
            double pz = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.6;

            // Each particle drifts back along the path at 15% of the reversed motion plus up to
            // ±0.02 of jitter; for example, a motion x of 1.0 gives about −0.15.
            double vx = -motion.f_82479_ * 0.15 + (this.f_19796_.m_188500_() - 0.5) * 0.04;
            double vy = -motion.f_82480_ * 0.15 + (this.f_19796_.m_188500_() - 0.5) * 0.04;
            double vz = -motion.f_82481_ * 0.15 + (this.f_19796_.m_188500_() - 0.5) * 0.04;

            this.m_9236_().m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, dullstone), px, py, pz, vx, vy, vz);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // The parent handles the hit first. Explosion, placement and removal happen on the server
        // only.
        super.m_6532_(result);

        if (!this.m_9236_().f_46443_) {
            explodeAndPlace(result);
            this.m_146870_();
        }
    }

    private void explodeAndPlace(HitResult result) {
        Vec3 hit = result.m_82450_();
        Entity source = this.m_19749_() != null ? this.m_19749_() : this;

        // Strength 2.0. Uses mobGriefing gamerule to decide breaking.
        this.m_9236_().m_254849_(source, hit.f_82479_, hit.f_82480_, hit.f_82481_, 2.0f, Level.ExplosionInteraction.MOB);

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            BlockPos placePos = findCraterPlacementPos(serverLevel, BlockPos.m_274446_(hit));
            if (placePos != null) {
                // Flag 3 both updates neighbours and sends the change to clients.
                serverLevel.m_7731_(placePos, ThedullingModBlocks.DULLSTONE.get().m_49966_(), 3);
            }
        }
    }

    /**
     * The impact cell is retried at each radius, so each layer makes up to 35 checks and the
     * search makes at most 280.
     */
    private BlockPos findCraterPlacementPos(ServerLevel level, BlockPos center) {
        // If the explosion removed blocks, place 1 block inside the crater.
        // Prefer near the impact point, scanning from just above it downward.
        for (int y = 1; y >= -6; y--) {
            for (int r = 0; r <= 2; r++) {
                for (int x = -r; x <= r; x++) {
                    for (int z = -r; z <= r; z++) {
                        BlockPos pos = center.m_7918_(x, y, z);
                        if (canPlaceCraterBlock(level, pos)) {
                            return pos;
                        }
                    }
                }
            }
        }

        // Fallback: if impact point ended up replaceable, place directly.
        if (level.m_8055_(center).m_247087_()) {
            return center;
        }
        return null;
    }

    /**
     * A cell qualifies when it is replaceable, the block below it is not air and passes m_60783_
     * on its UP face, and dullstone's default state passes m_60710_ at that cell.
     */
    private boolean canPlaceCraterBlock(ServerLevel level, BlockPos pos) {
        if (!level.m_8055_(pos).m_247087_()) return false;

        BlockPos below = pos.m_7495_();
        BlockState belowState = level.m_8055_(below);
        if (belowState.m_60795_()) return false;
        if (!belowState.m_60783_(level, below, Direction.UP)) return false;

        return ThedullingModBlocks.DULLSTONE.get().m_49966_().m_60710_(level, pos);
    }
}
