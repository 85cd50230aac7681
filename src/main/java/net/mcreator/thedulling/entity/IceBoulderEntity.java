/*
 * A thrown projectile that leaves a particle trail while it flies and, on impact, sets off an
 * explosion and then fills a rough ball of Blocks.f_152499_ near the hit point. In m_6532_,
 * explodeAndPlaceSnow first explodes at the hit point. It then calls findSnowSphereCenter to pick
 * a cell resting on a block beneath it, and placeRoughPowderSphere fills cells around that centre,
 * dropping some edge cells at random. The trail runs only when f_46443_ is true, and the impact
 * work only when it is false.
 */
package net.mcreator.thedulling.entity;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public class IceBoulderEntity extends ThrowableProjectile {
	/**
	 * Sets how far the ball reaches: cells up to 2.85 from the centre may be filled, and cells
	 * beyond 2.05 may be dropped at random.
	 */
	private static final double SNOW_SPHERE_RADIUS = 2.5D;

	public IceBoulderEntity(EntityType<? extends IceBoulderEntity> type, Level level) {
		super(type, level);
	}

	/**
	 * The packet's contents are not read; the type always comes from
	 * ThedullingModEntities.ICE_BOULDER.
	 */
	public IceBoulderEntity(PlayMessages.SpawnEntity packet, Level level) {
		this(ThedullingModEntities.ICE_BOULDER.get(), level);
	}

	@Override
	protected void m_8097_() {
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected float m_7139_() {
		return 0.09F;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (m_9236_().f_46443_) {
			spawnTrailParticles();
		}
	}

	private void spawnTrailParticles() {
		// The motion is read once, so all four particles in a call share the same backward drift.
		Vec3 motion = m_20184_();
		for (int i = 0; i < 4; i++) {
			// Given a random draw in [0,1), each particle lands within ±0.3 of the current
			// position on each axis.
			double px = m_20185_() + (f_19796_.m_188500_() - 0.5D) * 0.6D;
			double py = m_20186_() + (f_19796_.m_188500_() - 0.5D) * 0.6D;
			double pz = m_20189_() + (f_19796_.m_188500_() - 0.5D) * 0.6D;

			// Each particle drifts against the motion at 15% of its size, plus up to ±0.02 of
			// noise. For example, motion (1,0,0) gives vx between -0.17 and -0.13.
			double vx = -motion.f_82479_ * 0.15D + (f_19796_.m_188500_() - 0.5D) * 0.04D;
			double vy = -motion.f_82480_ * 0.15D + (f_19796_.m_188500_() - 0.5D) * 0.04D;
			double vz = -motion.f_82481_ * 0.15D + (f_19796_.m_188500_() - 0.5D) * 0.04D;

			m_9236_().m_7106_(ParticleTypes.f_175821_, px, py, pz, vx, vy, vz);
		}
	}

	@Override
	protected void m_6532_(HitResult raytraceResult) {
		super.m_6532_(raytraceResult);
		// Blocks are placed before m_146870_, so the sphere is built even though the projectile is
		// removed in the same call.
		if (!m_9236_().f_46443_) {
			explodeAndPlaceSnow(raytraceResult);
			this.m_146870_();
		}
	}

	private void explodeAndPlaceSnow(HitResult raytraceResult) {
		Vec3 hit = raytraceResult.m_82450_();
		// When m_19749_ gives null, the projectile itself is credited with the explosion.
		Entity source = this.m_19749_() != null ? this.m_19749_() : this;
		m_9236_().m_254849_(source, hit.f_82479_, hit.f_82480_, hit.f_82481_, 2.0F, Level.ExplosionInteraction.MOB);

		// The centre search and block placement need a ServerLevel; in any other level only the
		// explosion happens.
		if (!(m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		// A null centre means neither the search nor its fallback found a usable cell, so no
		// blocks are placed.
		BlockPos center = findSnowSphereCenter(serverLevel, BlockPos.m_274446_(hit));
		if (center != null) {
			placeRoughPowderSphere(serverLevel, center, SNOW_SPHERE_RADIUS);
		}
	}

	private BlockPos findSnowSphereCenter(ServerLevel level, BlockPos start) {
		// The search goes from one layer above the hit down to six below, trying square rings of
		// radius 0 to 2 on each layer. The first match wins, so a higher layer beats a closer
		// column. At most 8 × (1 + 9 + 25) = 280 cells are checked.
		for (int y = 1; y >= -6; y--) {
			for (int radius = 0; radius <= 2; radius++) {
				for (int x = -radius; x <= radius; x++) {
					for (int z = -radius; z <= radius; z++) {
						BlockPos pos = start.m_7918_(x, y, z);
						if (canUseAsSphereCenter(level, pos)) {
							return pos;
						}
					}
				}
			}
		}

		// If nothing matches, the hit cell itself is used, provided it passes m_46739_.
		return level.m_46739_(start) ? start : null;
	}

	/**
	 * A cell qualifies only if it passes the same two checks as canPlacePowderSnow, and the block
	 * under it is not m_60795_ and passes m_60783_ on its upper face.
	 */
	private boolean canUseAsSphereCenter(ServerLevel level, BlockPos pos) {
		if (!level.m_46739_(pos)) {
			return false;
		}

		if (!level.m_8055_(pos).m_247087_()) {
			return false;
		}

		BlockPos below = pos.m_7495_();
		BlockState belowState = level.m_8055_(below);
		if (belowState.m_60795_()) {
			return false;
		}

		return belowState.m_60783_(level, below, Direction.UP);
	}

	private void placeRoughPowderSphere(ServerLevel level, BlockPos center, double radius) {
		int ir = Mth.m_14165_(radius);
		for (int x = -ir; x <= ir; x++) {
			for (int y = -ir; y <= ir; y++) {
				for (int z = -ir; z <= ir; z++) {
					// Distance is measured between cell offsets, so the centre cell is 0 and
					// (2,2,0) is about 2.83.
					double dist = Math.sqrt(x * x + y * y + z * z);
					// For example, (2,2,0) at 2.83 stays, while (3,0,0) at 3.0 is skipped.
					if (dist > radius + 0.35D) {
						continue;
					}
					// randomly leave out some blocks near the edge for a rough outline
					if (dist > radius - 0.45D && level.f_46441_.m_188501_() < 0.35F) {
						continue;
					}

					BlockPos pos = center.m_7918_(x, y, z);
					if (canPlacePowderSnow(level, pos)) {
						level.m_7731_(pos, Blocks.f_152499_.m_49966_(), 3);
					}
				}
			}
		}
	}

	/**
	 * Cells that fail m_247087_ are left as they are, so the ball only fills cells that pass it.
	 */
	private boolean canPlacePowderSnow(ServerLevel level, BlockPos pos) {
		if (!level.m_46739_(pos)) {
			return false;
		}
		return level.m_8055_(pos).m_247087_();
	}

}
