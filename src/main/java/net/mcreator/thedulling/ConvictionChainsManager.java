/*
 * Pins living entities in a cone in front of a casting player to their ground level for a fixed
 * number of ticks, and tells every client in the dimension when each bind starts and stops. cast
 * gathers targets through findTargets, then applyBind finds the ground below each one, picks
 * random anchor points and stores an ActiveBind in the shared static map keyed by entity id. The
 * server tick handler re-applies the locked position to each bound entity every tick and drops
 * expired or missing entries. Death, dimension travel, logout and server stop events also remove
 * entries, so the map holds only binds still in force.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.mcreator.thedulling.network.ConvictionChainsStartS2CPacket;
import net.mcreator.thedulling.network.ConvictionChainsStopS2CPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "thedulling")
public final class ConvictionChainsManager {

	/**
	 * Used twice: to inflate the caster's box for the coarse entity query, and as the exact cutoff
	 * on eye-to-center distance.
	 */
	public static final double RANGE = 12.0D;
	/**
	 * The cone is 90 degrees wide in total; findTargets compares against cos(45°) ≈ 0.707.
	 */
	public static final double HALF_ANGLE_DEGREES = 45.0D;
	/**
	 * At the usual 20 ticks per second this is 6 seconds.
	 */
	public static final int DURATION_TICKS = 120;
	/**
	 * applyBind draws the chain count as MIN + nextInt(MAX - MIN + 1), i.e. 3 + nextInt(3), giving
	 * 3, 4 or 5 inclusive.
	 */
	public static final int CHAIN_COUNT_MIN = 3;
	public static final int CHAIN_COUNT_MAX = 5;

	/**
	 * One entry per entity id across all dimensions; a second bind on the same id replaces the
	 * first, which restarts its timer.
	 */
	private static final Map<Integer, ActiveBind> ACTIVE_BINDS = new HashMap<>();

	private ConvictionChainsManager() {
	}

	/**
	 * Runs the same filter as cast but stores nothing and sends nothing.
	 */
	public static int previewTargetCount(ServerPlayer caster) {
		return findTargets(caster).size();
	}

	/**
	 * Returns how many binds were actually stored, which can be lower than the target count
	 * because applyBind rejects targets in another level or with no qualifying block beneath them.
	 */
	public static int cast(ServerPlayer caster) {
		List<LivingEntity> targets = findTargets(caster);

		if (targets.isEmpty())
			return 0;

		int applied = 0;

		for (LivingEntity target : targets) {
			if (applyBind(caster, target))
				applied++;
		}

		return applied;
	}

	/**
	 * The box query is only a prefilter; the real test is distance from the caster's eye to the
	 * target's box center, at most RANGE, plus the angle against the look vector. Example: a
	 * target 6 ahead and 8 to the side is 10 away, but its dot product is 0.6 < 0.707, so it is
	 * rejected.
	 */
	private static List<LivingEntity> findTargets(ServerPlayer caster) {
		ServerLevel level = caster.m_284548_();

		Vec3 eye = caster.m_146892_();
		Vec3 look = caster.m_20252_(1.0F).m_82541_();
		double cosThreshold = Math.cos(Math.toRadians(HALF_ANGLE_DEGREES));

		AABB box = caster.m_20191_().m_82377_(RANGE, RANGE, RANGE);
		List<LivingEntity> out = new ArrayList<>();

		for (LivingEntity target : level.m_6443_(LivingEntity.class, box, e -> e.m_6084_() && !e.m_213877_())) {
			if (target == caster)
				continue;

			if (target.f_19802_ > 0 && target.m_20147_()) // invulnerable
				continue;

			// Any target whose m_21233_() value is 100 or more is skipped.
			if (target.m_21233_() >= 100.0F)
				continue;

			if (target instanceof Player otherPlayer && (otherPlayer.m_7500_() || otherPlayer.m_5833_()))
				continue;

			if (!caster.m_142582_(target)) // line of sight
				continue;

			Vec3 targetCenter = target.m_20191_().m_82399_();
			Vec3 toTarget = targetCenter.m_82546_(eye);

			double dist = toTarget.m_82553_();

			// The lower bound keeps the division on the next step away from a near-zero distance.
			if (dist <= 0.001D || dist > RANGE)
				continue;

			// Dividing by dist normalizes the vector, so its dot product with the normalized look
			// equals the cosine of the angle between them.
			Vec3 dir = toTarget.m_82490_(1.0D / dist);
			if (dir.m_82526_(look) < cosThreshold)
				continue;

			out.add(target);
		}

		return out;
	}

	/**
	 * The lock keeps the target's current X and Z and replaces its Y with the top of the first
	 * qualifying block found by scanning down from the target.
	 */
	private static boolean applyBind(ServerPlayer caster, LivingEntity target) {
		ServerLevel level = caster.m_284548_();
		if (level != target.m_9236_())
			return false;

		GroundInfo ground = findGroundBelow(level, target);
		if (ground == null)
			return false;

		// Example: with lockY 64.0, a target at Y 64.5 counts as airborne, while one at 64.3 does
		// not.
		boolean wasAirborne = target.m_20186_() > ground.lockY + 0.35D;
		List<Vec3> anchors = buildAnchors(level, target, ground.lockY, CHAIN_COUNT_MIN + level.f_46441_.m_188503_(CHAIN_COUNT_MAX - CHAIN_COUNT_MIN + 1));

		// The end time is absolute game time, and the dimension key lets the tick handler find the
		// level again later.
		ActiveBind bind = new ActiveBind(target.m_19879_(), target.m_9236_().m_46472_(), target.m_20185_(), ground.lockY, target.m_20189_(), level.m_46467_() + DURATION_TICKS, wasAirborne, anchors);
		ACTIVE_BINDS.put(target.m_19879_(), bind);

		// Clients receive the start packet before the sounds play; the anchors sent are the same
		// list used for the sounds.
		syncStart(level, bind);
		playChainBurstSounds(level, anchors, target);
		return true;
	}

	/**
	 * For each anchor, one of four chain sounds is picked at random with a small random pitch
	 * spread, for example [0.9, 1.15) for case 0, followed by a single sound at the target.
	 */
	private static void playChainBurstSounds(ServerLevel level, List<Vec3> anchors, LivingEntity target) {
		for (Vec3 anchor : anchors) {
			switch (level.f_46441_.m_188503_(4)) {
				case 0 -> level.m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, SoundEvents.f_11745_, SoundSource.PLAYERS, 0.9F, 0.9F + level.f_46441_.m_188501_() * 0.25F);
				case 1 -> level.m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, SoundEvents.f_11744_, SoundSource.PLAYERS, 0.9F, 0.85F + level.f_46441_.m_188501_() * 0.25F);
				case 2 -> level.m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, SoundEvents.f_11746_, SoundSource.PLAYERS, 0.7F, 0.8F + level.f_46441_.m_188501_() * 0.3F);
				default -> level.m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, SoundEvents.f_11743_, SoundSource.PLAYERS, 0.85F, 0.8F + level.f_46441_.m_188501_() * 0.25F);
			}
		}

		level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_11794_, SoundSource.PLAYERS, 0.8F, 0.65F);
	}

	/**
	 * Anchors lie on a random ring 0.85 to 2.1 blocks from the target's X/Z; each anchor's Y is
	 * found by its own column scan and then lifted 0.05 above that surface.
	 */
	private static List<Vec3> buildAnchors(ServerLevel level, LivingEntity target, double groundY, int count) {
		List<Vec3> anchors = new ArrayList<>(count);
		double centerX = target.m_20185_();
		double centerZ = target.m_20189_();

		for (int i = 0; i < count; i++) {
			double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
			double radius = 0.85D + level.f_46441_.m_188500_() * 1.25D;

			double x = centerX + Math.cos(angle) * radius;
			double z = centerZ + Math.sin(angle) * radius;
			double y = findAnchorGroundY(level, x, target.m_20186_(), z, groundY);

			anchors.add(new Vec3(x, y + 0.05D, z));
		}

		return anchors;
	}

	/**
	 * Scans from floor(startY) down to the level's minimum Y and returns y + 1, the top face of
	 * the first block passing the UP-face check. Example: startY 70.4 with the first hit at 63
	 * gives 64.0. If no block qualifies, fallbackY is returned, so every anchor gets a height.
	 */
	private static double findAnchorGroundY(ServerLevel level, double x, double startY, double z, double fallbackY) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(
				Mth.m_14107_(x),
				Mth.m_14107_(startY),
				Mth.m_14107_(z)
		);

		int minY = level.m_141937_();

		for (int y = pos.m_123342_(); y >= minY; y--) {
			pos.m_122178_(Mth.m_14107_(x), y, Mth.m_14107_(z));
			if (level.m_8055_(pos).m_60783_(level, pos, Direction.UP))
				return y + 1.0D;
		}

		return fallbackY;
	}

	/**
	 * Same column scan as findAnchorGroundY, but in the target's own column and returning null
	 * when nothing qualifies, which makes applyBind reject the target.
	 */
	private static GroundInfo findGroundBelow(ServerLevel level, LivingEntity target) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(
				Mth.m_14107_(target.m_20185_()),
				Mth.m_14107_(target.m_20186_()),
				Mth.m_14107_(target.m_20189_())
		);

		int minY = level.m_141937_();

		for (int y = pos.m_123342_(); y >= minY; y--) {
			pos.m_122178_(Mth.m_14107_(target.m_20185_()), y, Mth.m_14107_(target.m_20189_()));
			if (level.m_8055_(pos).m_60783_(level, pos, Direction.UP))
				return new GroundInfo(y + 1.0D);
		}

		return null;
	}

	/**
	 * The remaining duration is clamped at 0; when called from applyBind it is exactly
	 * DURATION_TICKS. The dimension is sent as the string form of its location.
	 */
	private static void syncStart(ServerLevel level, ActiveBind bind) {
		DullingNetwork.CHANNEL.send(
				PacketDistributor.DIMENSION.with(level::m_46472_),
				new ConvictionChainsStartS2CPacket(
						bind.targetEntityId,
						bind.dimension.m_135782_().toString(),
						(int) Math.max(0L, bind.endGameTime - level.m_46467_()),
						bind.wasAirborne,
						bind.anchors
				)
		);
	}

	/**
	 * The stop packet carries only the entity id, so clients must match binds by id.
	 */
	private static void syncStop(ServerLevel level, int targetId) {
		DullingNetwork.CHANNEL.send(
				PacketDistributor.DIMENSION.with(level::m_46472_),
				new ConvictionChainsStopS2CPacket(targetId)
		);
	}

	/**
	 * Removal goes through the iterator so entries can be dropped while iterating. An entry is
	 * dropped when its level cannot be found (no stop packet, since no level remains to address),
	 * when its time has run out, or when its entity is no longer a living, present entity.
	 */
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END || ACTIVE_BINDS.isEmpty())
			return;

		Iterator<Map.Entry<Integer, ActiveBind>> it = ACTIVE_BINDS.entrySet().iterator();

		while (it.hasNext()) {
			ActiveBind bind = it.next().getValue();
			ServerLevel level = event.getServer().m_129880_(bind.dimension);

			if (level == null) {
				it.remove();
				continue;
			}

			if (level.m_46467_() >= bind.endGameTime) {
				syncStop(level, bind.targetEntityId);
				it.remove();
				continue;
			}

			if (!(level.m_6815_(bind.targetEntityId) instanceof LivingEntity target) || !target.m_6084_() || target.m_213877_()) {
				syncStop(level, bind.targetEntityId);
				it.remove();
				continue;
			}

			enforceBind(level, target, bind);
		}
	}

	/**
	 * While the target is more than 0.08 above lockY, it is pulled down by at most 1.35 per tick
	 * with a downward velocity; otherwise it is snapped to the lock point with zero velocity. X
	 * and Z are reset to the lock on every tick. Example: lockY 64 from Y 67 gives 65.65, then
	 * 64.3, then 64.0, and the landing sound plays on that third tick.
	 */
	private static void enforceBind(ServerLevel level, LivingEntity target, ActiveBind bind) {
		double x = bind.lockX;
		double z = bind.lockZ;
		double desiredY = bind.lockY;
		double currentY = target.m_20186_();

		target.f_19789_ = 0.0F; // fall distance reset
		if (currentY > desiredY + 0.08D) {
			double newY = Math.max(desiredY, currentY - 1.35D);
			target.m_20334_(0.0D, -2.2D, 0.0D);
			target.m_6021_(x, newY, z);

			if (newY <= desiredY + 0.08D)
				level.m_6263_(null, x, desiredY, z, SoundEvents.f_11744_, SoundSource.PLAYERS, 1.0F, 0.75F);
		} else {
			target.m_20334_(0.0D, 0.0D, 0.0D);
			target.m_6021_(x, desiredY, z);
			target.m_6853_(true); // on ground
		}

		target.f_19864_ = true;
	}


	/**
	 * A stop is sent only if a bind existed for this id.
	 */
	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		LivingEntity entity = event.getEntity();
		ActiveBind removed = ACTIVE_BINDS.remove(entity.m_19879_());

		if (removed != null && entity.m_9236_() instanceof ServerLevel level)
			syncStop(level, entity.m_19879_());
	}

	/**
	 * The stop goes to the dimension the entity is in when the event fires, so clients there clear
	 * the chains.
	 */
	@SubscribeEvent
	public static void onDimensionTravel(EntityTravelToDimensionEvent event) {
		if (!(event.getEntity() instanceof LivingEntity living))
			return;

		ActiveBind removed = ACTIVE_BINDS.remove(living.m_19879_());
		if (removed != null && living.m_9236_() instanceof ServerLevel level)
			syncStop(level, living.m_19879_());
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		ActiveBind removed = ACTIVE_BINDS.remove(player.m_19879_());

		if (removed != null && player.m_9236_() instanceof ServerLevel level)
			syncStop(level, player.m_19879_());
	}

	/**
	 * The map is static and lives as long as the class, so clearing it keeps ids from one server
	 * run out of the next.
	 */
	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		ACTIVE_BINDS.clear();
	}

	/**
	 * Holds the Y where the scan found ground: the top face of the qualifying block.
	 */
	private static final class GroundInfo {

		private final double lockY;

		private GroundInfo(double lockY) {
			this.lockY = lockY;
		}
	}

	/**
	 * Fixed record of one bind, shared by the tick handler and the start packet; the anchor list
	 * is stored as given.
	 */
	private static final class ActiveBind {

		private final int targetEntityId;

		private final ResourceKey<Level> dimension;
		private final double lockX;
		private final double lockY;
		private final double lockZ;
		private final long endGameTime;
		private final boolean wasAirborne;
		private final List<Vec3> anchors;

		private ActiveBind(int targetEntityId, ResourceKey<Level> dimension, double lockX, double lockY, double lockZ, long endGameTime, boolean wasAirborne, List<Vec3> anchors) {
			this.targetEntityId = targetEntityId;
			this.dimension = dimension;
			this.lockX = lockX;
			this.lockY = lockY;
			this.lockZ = lockZ;
			this.endGameTime = endGameTime;
			this.wasAirborne = wasAirborne;
			this.anchors = anchors;
		}
	}
}
