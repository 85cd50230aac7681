/*
 * Drives a short dash. startDash stores the direction, the ticks left and a dash id in the
 * player's persistent NBT, and onPlayerTick reads them at START of each player tick to apply
 * effects and move the player until the ticks run out. Each tick's segment is sampled every
 * SAMPLE_STEP and breaks blocks within EFFECT_RADIUS of each sample. Living entities near the
 * segment take HIT_DAMAGE, are launched upward and heal the dasher. A struck entity stores the
 * dasher's UUID and the dash id, so one dash hits it at most once while a later dash, with a new
 * id, can hit it again.
 */
package net.mcreator.thedulling.event;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side dash state kept in the player's persistent data.
 *
 * Each player tick while a dash is active:
 * - moves the player along the stored dash direction
 * - clears blocks in a radius around the path
 * - damages and launches entities the path passes through
 */
@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DestructionDashHandler {
	private static final String KEY_ACTIVE = "DestructionDashActive";
	private static final String KEY_TICKS_LEFT = "DestructionDashTicksLeft";
	private static final String KEY_DIR_X = "DestructionDashDirX";
	private static final String KEY_DIR_Y = "DestructionDashDirY";
	private static final String KEY_DIR_Z = "DestructionDashDirZ";
	private static final String KEY_DASH_ID = "DestructionDashId";
	/**
	 * These keys are written on struck entities, not on the dashing player.
	 */
	private static final String ENTITY_HIT_OWNER = "DestructionDashHitOwner";
	private static final String ENTITY_HIT_ID = "DestructionDashHitId";

	private static final int DASH_TICKS = 8;
	private static final double TOTAL_DISTANCE = 10.0D;
	/**
	 * 10 blocks over 8 ticks gives 1.25 blocks per tick.
	 */
	private static final double SPEED_PER_TICK = TOTAL_DISTANCE / DASH_TICKS;

	// Radius around the dash path for clearing blocks and hitting entities.
	private static final double EFFECT_RADIUS = 2.5D;
	/**
	 * A 1.25-block segment gives ceil(1.25 / 0.3) = 5 intervals, so 6 sample points per tick, each
	 * clearing a sphere of radius 2.5.
	 */
	private static final double SAMPLE_STEP = 0.3D;

	private static final float HIT_DAMAGE = 20.0F;
	private static final double LAUNCH_Y = 1.0D;
	private static final float HEAL_PER_HIT = 2.0F;

	private DestructionDashHandler() {
	}

	/**
	 * Returns without starting when the look vector is nearly zero; a call during an active dash
	 * restarts it with the full tick count, the new direction and a new id.
	 */
	public static void startDash(ServerPlayer player) {
		Vec3 look = player.m_20252_(1.0F);
		if (look.m_82556_() < 1.0E-6)
			return;

		Vec3 dir = look.m_82541_();
		CompoundTag data = player.getPersistentData();
		// Each dash gets an id one higher than the last stored one, so marks left on entities by
		// earlier dashes no longer match.
		int dashId = data.m_128451_(KEY_DASH_ID) + 1;

		data.m_128379_(KEY_ACTIVE, true);
		data.m_128405_(KEY_TICKS_LEFT, DASH_TICKS);
		data.m_128347_(KEY_DIR_X, dir.f_82479_);
		data.m_128347_(KEY_DIR_Y, dir.f_82480_);
		data.m_128347_(KEY_DIR_Z, dir.f_82481_);
		data.m_128405_(KEY_DASH_ID, dashId);

		// Reset momentum; the actual movement is driven each tick.
		player.m_20256_(Vec3.f_82478_);
		player.f_19812_ = true;
		player.f_19864_ = true;
		player.f_19789_ = 0.0F;
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Only the START phase is handled, so the dash advances once per player tick.
		if (event.phase != TickEvent.Phase.START)
			return;
		if (!(event.player instanceof ServerPlayer player))
			return;

		CompoundTag data = player.getPersistentData();
		if (!data.m_128471_(KEY_ACTIVE))
			return;

		int ticksLeft = data.m_128451_(KEY_TICKS_LEFT);
		// An active flag with no ticks left ends the dash without applying effects.
		if (ticksLeft <= 0) {
			stopDash(player);
			return;
		}

		Vec3 dir = new Vec3(data.m_128459_(KEY_DIR_X), data.m_128459_(KEY_DIR_Y), data.m_128459_(KEY_DIR_Z));
		if (dir.m_82556_() < 1.0E-6) {
			stopDash(player);
			return;
		}
		// The direction is normalized again after being read back from three separate doubles.
		dir = dir.m_82541_();

		Vec3 start = player.m_20182_();
		// Effects cover start to end, one tick of travel, and are applied before the velocity for
		// that tick is set.
		Vec3 end = start.m_82549_(dir.m_82490_(SPEED_PER_TICK));
		int dashId = data.m_128451_(KEY_DASH_ID);

		applyDashSegment(player, start, end, dashId);

		// Move the player continuously along the dash direction.
		player.m_20256_(dir.m_82490_(SPEED_PER_TICK));
		player.f_19812_ = true;
		player.f_19864_ = true;
		player.f_19789_ = 0.0F;

		// With DASH_TICKS at 8, effects run on 8 ticks; the eighth brings the count to 0 and calls
		// stopDash, which zeroes the velocity.
		ticksLeft--;
		if (ticksLeft <= 0)
			stopDash(player);
		else
			data.m_128405_(KEY_TICKS_LEFT, ticksLeft);
	}

	private static void stopDash(ServerPlayer player) {
		CompoundTag data = player.getPersistentData();
		data.m_128379_(KEY_ACTIVE, false);
		data.m_128405_(KEY_TICKS_LEFT, 0);
		player.m_20256_(Vec3.f_82478_);
		player.f_19812_ = true;
		player.f_19864_ = true;
		player.f_19789_ = 0.0F;
	}

	private static void applyDashSegment(ServerPlayer player, Vec3 start, Vec3 end, int dashId) {
		// Block clearing: sample along the segment and remove blocks within EFFECT_RADIUS around each sample.
		double segmentLength = start.m_82554_(end);
		// At least one interval, so a zero-length segment still samples its start point.
		int samples = Math.max(1, (int)Math.ceil(segmentLength / SAMPLE_STEP));
		for (int i = 0; i <= samples; i++) {
			double t = i / (double)samples;
			Vec3 sample = start.m_165921_(end, t);
			breakBlocksAround(player.m_9236_(), sample, EFFECT_RADIUS);
		}

		// Entity handling: capsule test around the player's movement segment.
		damageEntitiesAlongSegment(player, start, end, EFFECT_RADIUS, dashId);
	}

	/**
	 * Scans the cube around the sphere and keeps blocks whose centres lie inside it; positions
	 * failing m_46739_, blocks where m_60795_ is true, blocks with negative m_60800_ and blocks
	 * where m_7702_ returns non-null are skipped, and the rest go to m_46961_ with false.
	 */
	private static void breakBlocksAround(Level level, Vec3 center, double radius) {
		int minX = (int)Math.floor(center.f_82479_ - radius);
		int maxX = (int)Math.floor(center.f_82479_ + radius);
		int minY = (int)Math.floor(center.f_82480_ - radius);
		int maxY = (int)Math.floor(center.f_82480_ + radius);
		int minZ = (int)Math.floor(center.f_82481_ - radius);
		int maxZ = (int)Math.floor(center.f_82481_ + radius);

		double radiusSqr = radius * radius;
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					BlockPos pos = BlockPos.m_274561_(x, y, z);
					if (!level.m_46739_(pos))
						continue;

					double dx = (x + 0.5D) - center.f_82479_;
					double dy = (y + 0.5D) - center.f_82480_;
					double dz = (z + 0.5D) - center.f_82481_;
					if (dx * dx + dy * dy + dz * dz > radiusSqr)
						continue;

					BlockState state = level.m_8055_(pos);
					if (state.m_60795_() || state.m_60800_(level, pos) < 0.0F)
						continue;
					if (level.m_7702_(pos) != null)
						continue;
					level.m_46961_(pos, false);
				}
			}
		}
	}

	private static void damageEntitiesAlongSegment(ServerPlayer player, Vec3 start, Vec3 end, double radius, int dashId) {
		Level level = player.m_9236_();
		UUID ownerId = player.m_20148_();

		// The segment's box is grown by radius plus 0.5 to narrow the candidates before the exact
		// per-entity test.
		AABB broadPhase = new AABB(Math.min(start.f_82479_, end.f_82479_), Math.min(start.f_82480_, end.f_82480_), Math.min(start.f_82481_, end.f_82481_),
				Math.max(start.f_82479_, end.f_82479_), Math.max(start.f_82480_, end.f_82480_), Math.max(start.f_82481_, end.f_82481_)).m_82400_(radius + 0.5D);

		List<LivingEntity> entities = level.m_6443_(LivingEntity.class, broadPhase,
				e -> e.m_6084_() && e != player);

		for (LivingEntity entity : entities) {
			CompoundTag entityData = entity.getPersistentData();
			// Skips entities already hit by this player's dash with the same id.
			if (entityData.m_128403_(ENTITY_HIT_OWNER) && ownerId.equals(entityData.m_128342_(ENTITY_HIT_OWNER))
					&& entityData.m_128451_(ENTITY_HIT_ID) == dashId) {
				continue;
			}

			// Testing the segment against a hitbox grown by radius is close to a capsule test,
			// though the box corners reach farther than radius.
			AABB inflatedHitbox = entity.m_20191_().m_82400_(radius);
			boolean intersects = inflatedHitbox.m_82390_(start)
					|| inflatedHitbox.m_82390_(end)
					|| inflatedHitbox.m_82371_(start, end).isPresent();
			if (!intersects)
				continue;

			// The entity is marked, launched and the dasher healed only when m_6469_ returns true,
			// so a refused hit can land on a later tick of the same dash.
			if (entity.m_6469_(level.m_269111_().m_269075_(player), HIT_DAMAGE)) {
				entityData.m_128362_(ENTITY_HIT_OWNER, ownerId);
				entityData.m_128405_(ENTITY_HIT_ID, dashId);
				entity.m_20334_(0.0D, LAUNCH_Y, 0.0D);
				entity.f_19864_ = true;
				entity.f_19789_ = 0.0F;
				// Heals 2 for each entity hit, so several hits in one tick add up.
				player.m_5634_(HEAL_PER_HIT);
			}
		}
	}

}
