/*
 * Throws a boulder with its own gravity; on the client, each tick leaves a trail of particles
 * behind it. On the server, the first impact of any kind makes a small explosion at the hit point
 * and then scatters lava around it. The lava field is centred on the first loaded position in a
 * small search below and around the impact. Within a radius of 4, only air or replaceable,
 * non-liquid cells that touch a sturdy face qualify, and a random half of them receive lava. The
 * boulder discards itself after the impact.
 */
package net.mcreator.thedulling.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public class MagmaBoulderEntity extends ThrowableProjectile {
    private static final double LAVA_RADIUS = 4D;

    public MagmaBoulderEntity(EntityType<? extends MagmaBoulderEntity> type, Level level) {
        super(type, level);
    }

    public MagmaBoulderEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(ThedullingModEntities.MAGMA_BOULDER.get(), level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * The boulder falls 0.09 blocks per tick faster each tick.
     */
    @Override
    protected float m_7139_() {
        return 0.09F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            spawnTrailParticles();
        }
    }

    /**
     * Spawns four particles per tick inside a 0.6-block cube around the boulder. They drift
     * backwards at 15% of its motion, with a jitter of up to ±0.02.
     */
    private void spawnTrailParticles() {
        Vec3 motion = this.m_20184_();
        for (int i = 0; i < 4; i++) {
            double px = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.6D;
            double py = this.m_20186_() + (this.f_19796_.m_188500_() - 0.5D) * 0.6D;
            double pz = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.6D;
            double vx = -motion.f_82479_ * 0.15D + (this.f_19796_.m_188500_() - 0.5D) * 0.04D;
            double vy = -motion.f_82480_ * 0.15D + (this.f_19796_.m_188500_() - 0.5D) * 0.04D;
            double vz = -motion.f_82481_ * 0.15D + (this.f_19796_.m_188500_() - 0.5D) * 0.04D;
            this.m_9236_().m_7106_(ParticleTypes.f_123744_, px, py, pz, vx, vy, vz);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Clients skip the impact logic, so blocks are changed only on the server and then sent
        // out.
        if (this.m_9236_().f_46443_) {
            return;
        }
        explodeAndPlaceLava(result);
        this.m_146870_();
    }

    private void explodeAndPlaceLava(HitResult result) {
        Vec3 hit = result.m_82450_();
        // The explosion has power 2 and is credited to the thrower when there is one, otherwise to
        // the boulder itself.
        Entity source = this.m_19749_() != null ? this.m_19749_() : this;
        this.m_9236_().m_254849_(source, hit.f_82479_, hit.f_82480_, hit.f_82481_, 2.0F, Level.ExplosionInteraction.MOB);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            BlockPos center = findLavaFieldCenter(serverLevel, BlockPos.m_274446_(hit));
            if (center != null) {
                placeLavaCluster(serverLevel, center, LAVA_RADIUS);
            }
        }
    }

    /**
     * Scans layers from one block above the hit down to six below, widening the square search from
     * radius 0 to 2 in each layer. The first loaded position is returned, which is normally the
     * block directly above the hit. The result is null only if nothing is loaded.
     */
    private BlockPos findLavaFieldCenter(ServerLevel level, BlockPos start) {
        for (int y = 1; y >= -6; y--) {
            for (int r = 0; r <= 2; r++) {
                for (int x = -r; x <= r; x++) {
                    for (int z = -r; z <= r; z++) {
                        BlockPos pos = start.m_7918_(x, y, z);
                        if (level.m_46739_(pos)) return pos;
                    }
                }
            }
        }
        return level.m_46739_(start) ? start : null;
    }

    private void placeLavaCluster(ServerLevel level, BlockPos center, double radius) {
        List<BlockPos> validPositions = new ArrayList<>();
        // The radius is 4 and the compared squared radius is 16, so a 9×9×9 cube of 729 cells is
        // scanned and trimmed to a sphere.
        int ir = Mth.m_14165_(radius);
        double radiusSq = radius * radius;
        for (int x = -ir; x <= ir; x++) {
            for (int y = -ir; y <= ir; y++) {
                for (int z = -ir; z <= ir; z++) {
                    double distSq = x * x + y * y + z * z;
                    if (distSq > radiusSq) continue;
                    BlockPos pos = center.m_7918_(x, y, z);
                    if (canPlaceLavaAt(level, pos)) {
                        // Stored as immutable positions, since the list outlives this loop.
                        validPositions.add(pos.m_7949_());
                    }
                }
            }
        }
        if (validPositions.isEmpty()) return;
        Collections.shuffle(validPositions);
        // Integer division places lava in half of the shuffled cells: 30 valid cells give 15, and
        // a single valid cell gives none.
        int toPlace = validPositions.size() / 2;
        for (int i = 0; i < toPlace; i++) {
            BlockPos pos = validPositions.get(i);
            // Flag 3 notifies neighbouring blocks and sends the change to clients.
            level.m_7731_(pos, Blocks.f_49991_.m_49966_(), 3);
        }
    }

    private boolean canPlaceLavaAt(ServerLevel level, BlockPos pos) {
        if (!level.m_46739_(pos)) return false;
        BlockState state = level.m_8055_(pos);
        // The cell must be air or replaceable; existing liquids are excluded so that lava never
        // overwrites them.
        if (!state.m_60795_() && !state.m_247087_()) return false;
        if (state.m_60734_() instanceof LiquidBlock) return false;
        // At least one loaded neighbour must present a sturdy face toward the cell, so lava only
        // forms against solid surfaces and not in open air.
        for (Direction dir : Direction.values()) {
            BlockPos neighborPos = pos.m_121945_(dir);
            if (!level.m_46739_(neighborPos)) continue;
            BlockState neighborState = level.m_8055_(neighborPos);
            if (neighborState.m_60783_(level, neighborPos, dir.m_122424_())) {
                return true;
            }
        }
        return false;
    }
}
