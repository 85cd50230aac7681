package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * The Firstborn's Universe Beam, server side. For 210 ticks a star field collapses into the origin (drawn by
 * UniverseBeamClientRenderer); then for 300 ticks a beam 256 blocks long and 5 wide fires from the origin. It
 * starts aimed at least 30 degrees to one side of the target and creeps toward it at 0.2 blocks per tick,
 * following the target while it lives; everything not of the Dulling inside the beam takes 10 damage every 5
 * ticks. The aim follows the same rules as the client's, so what is drawn is what hits.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class UniverseBeamAttack {
	private static final int BEAM_START_TICKS = 210;
	private static final int TOTAL_TICKS = 510;
	private static final double BEAM_LENGTH = 256.0D;
	private static final double BEAM_RADIUS = 5.0D;
	private static final double BEAM_TRACK_SPEED_PER_TICK = 0.2D;
	private static final int DAMAGE_INTERVAL = 5;
	private static final float DAMAGE = 10.0F;
	private static final double SEND_RANGE_SQR = 256.0D * 256.0D;
	private static final List<Attack> ACTIVE = new ArrayList<>();

	private UniverseBeamAttack() {
	}

	public static void start(ServerLevel level, Vec3 origin, LivingEntity target) {
		if (level == null || origin == null || target == null)
			return;
		// The side is sent to the client in the packet and also used for the server's own starting
		// aim, so both begin on the same flank.
		int side = level.m_213780_().m_188499_() ? 1 : -1;
		long seed = level.m_213780_().m_188505_();
		Vec3 targetPoint = center(target);
		Attack attack = new Attack(level, UUID.randomUUID(), origin, target.m_20148_(), targetPoint, side);
		ACTIVE.add(attack);
		UniverseBeamS2CPacket packet = new UniverseBeamS2CPacket(attack.id, origin, target.m_19879_(), targetPoint, seed, side);
		for (ServerPlayer player : level.m_6907_())
			if (player.m_20182_().m_82557_(origin) <= SEND_RANGE_SQR)
				DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level))
			return;
		Iterator<Attack> iterator = ACTIVE.iterator();
		while (iterator.hasNext()) {
			Attack attack = iterator.next();
			// Attacks in other levels are left untouched. Each attack ticks only with its own
			// level's END phase.
			if (attack.level == level && !attack.tick())
				iterator.remove();
		}
	}

	private static Vec3 center(Entity entity) {
		return entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
	}

	private static final class Attack {
		final ServerLevel level;
		final UUID id;
		final Vec3 origin;
		final UUID targetId;
		Vec3 aimPoint;
		Vec3 lastKnownTargetPoint;
		int age = 0;

		Attack(ServerLevel level, UUID id, Vec3 origin, UUID targetId, Vec3 targetPoint, int side) {
			this.level = level;
			this.id = id;
			this.origin = origin;
			this.targetId = targetId;
			this.lastKnownTargetPoint = targetPoint;
			this.aimPoint = initialAimPoint(origin, targetPoint, side);
		}

		boolean tick() {
			// Nothing moves or burns during the 210-tick star-field phase. Age still counts up, so
			// the attack ends at 510.
			if (age >= BEAM_START_TICKS && age < TOTAL_TICKS) {
				Entity target = level.m_8791_(targetId);
				// If the target is dead or not found, the beam keeps creeping toward the target's
				// last known point.
				if (target != null && target.m_6084_())
					lastKnownTargetPoint = center(target);
				Vec3 delta = lastKnownTargetPoint.m_82546_(aimPoint);
				double distance = delta.m_82553_();
				// Within one step, the aim snaps onto the point instead of overshooting it.
				// Otherwise it moves exactly 0.2 blocks.
				if (distance <= BEAM_TRACK_SPEED_PER_TICK || distance < 1.0E-6D)
					aimPoint = lastKnownTargetPoint;
				else
					aimPoint = aimPoint.m_82549_(delta.m_82490_(BEAM_TRACK_SPEED_PER_TICK / distance));
				// Burns at ages 210, 215, 220 and so on up to 505. The first beam tick already
				// hurts, for 60 hits in all.
				if ((age - BEAM_START_TICKS) % DAMAGE_INTERVAL == 0)
					burn();
			}
			age++;
			return age < TOTAL_TICKS;
		}

		private void burn() {
			Vec3 direction = aimPoint.m_82546_(origin);
			// An aim point on the origin gives no direction, so that burn is skipped.
			if (direction.m_82556_() < 1.0E-7D)
				return;
			direction = direction.m_82541_();
			Vec3 end = origin.m_82549_(direction.m_82490_(BEAM_LENGTH));
			// A loose box around the whole segment. The exact cylinder test follows for each
			// victim.
			AABB box = new AABB(origin, end).m_82400_(BEAM_RADIUS);
			for (LivingEntity victim : level.m_6443_(LivingEntity.class, box, e -> e.m_6084_() && !DullAllyGuard.isDull(e))) {
				Vec3 offset = center(victim).m_82546_(origin);
				double along = offset.m_82526_(direction);
				// Projection onto the beam: anything behind the origin or past 256 blocks is
				// missed. After that, the distance from the axis must be at most 5.
				if (along < 0.0D || along > BEAM_LENGTH)
					continue;
				if (offset.m_82546_(direction.m_82490_(along)).m_82556_() > BEAM_RADIUS * BEAM_RADIUS)
					continue;
				victim.m_6469_(level.m_269111_().m_269341_(), DAMAGE);
			}
		}

		/**
		 * The target direction turned about the vertical by at least 30 degrees (more when the target is
		 * close, so the beam's edge clears it by 1.5 blocks) toward the side.
		 */
		private static Vec3 initialAimPoint(Vec3 origin, Vec3 targetPoint, int side) {
			Vec3 delta = targetPoint.m_82546_(origin);
			Vec3 base = delta.m_82556_() < 1.0E-7D ? new Vec3(1.0D, 0.0D, 0.0D) : delta.m_82541_();
			// The floor of 1 keeps the ratio finite, and the clamp to 0.95 keeps asin defined.
			// Example: a target 10 blocks away gives asin(0.65), about 40.5 degrees, which beats
			// 30. Beyond 13 blocks, 30 degrees wins.
			double distance = Math.max(1.0D, origin.m_82554_(targetPoint));
			double minimumAngle = Math.asin(Mth.m_14008_((BEAM_RADIUS + 1.5D) / distance, 0.0D, 0.95D));
			double angle = Math.max(Math.toRadians(30.0D), minimumAngle) * side;
			double cos = Math.cos(angle);
			double sin = Math.sin(angle);
			// Turns about the vertical axis: x and z rotate while y stays. A target above or below
			// keeps its climb.
			Vec3 rotated = new Vec3(base.f_82479_ * cos - base.f_82481_ * sin, base.f_82480_, base.f_82479_ * sin + base.f_82481_ * cos);
			if (rotated.m_82556_() < 1.0E-7D)
				rotated = new Vec3(side, 0.0D, 0.0D);
			return origin.m_82549_(rotated.m_82541_().m_82490_(distance));
		}
	}
}
