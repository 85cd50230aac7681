/*
 * Runs a timed radial attack. start records an ActiveAttack under its dimension, plays a sound to
 * that level's players, starts their screen shake and announces the attack to all clients. At the
 * end of each server level tick, that dimension's attacks advance: after BUILDUP_TICKS,
 * prepareImpact takes a one-time snapshot of valid living targets and crater columns within
 * BLAST_RADIUS and buckets each into one of BLAST_WAVE_TICKS shells by distance. Each later tick
 * releases the next shell, damages targets the front has reached and digs crater columns under a
 * per-tick block budget. An attack is dropped once it is past TOTAL_TICKS and has no queued work.
 */
package net.mcreator.thedulling;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModAttributes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AdapticonDeathAttackManager {
	public static final int BUILDUP_TICKS = 20 * 60;
	public static final int IMPLODE_TICKS = 20;
	public static final int BLAST_WAVE_TICKS = 140;
	public static final int POST_BLAST_FADE_TICKS = 120;
	/**
	 * Totals 1460 ticks; IMPLODE_TICKS is not added because the implode shake runs inside the last
	 * 20 ticks of the buildup.
	 */
	public static final int TOTAL_TICKS = BUILDUP_TICKS + BLAST_WAVE_TICKS + POST_BLAST_FADE_TICKS;
	public static final double BLAST_RADIUS = 128.0D;
	public static final int MAX_CRATER_DEPTH = 24;
	public static final float MAX_BUILDUP_VISUAL_RADIUS = 64.0F;
	public static final float MIN_IMPLODE_VISUAL_RADIUS = 3.25F;
	public static final float MAX_EXPLOSION_VISUAL_RADIUS = 240.0F;
	public static final float POST_EXPLOSION_EXTRA_GROWTH = 28.0F;

	/**
	 * Counts only blocks actually removed; columns left over carry to later ticks, which can keep
	 * an attack alive past TOTAL_TICKS.
	 */
	private static final int MAX_BLOCK_BREAKS_PER_TICK = 3_072;
	private static final float BUILDUP_SHAKE_INTENSITY = 1.35F;
	private static final float IMPLODE_SHAKE_INTENSITY = 2.8F;
	/**
	 * Entity types carrying this tag are never damaged by the attack.
	 */
	private static final TagKey<EntityType<?>> DULL_ENTITY_TAG = TagKey.m_203882_(
			Registries.f_256939_,
			new ResourceLocation("minecraft", "dull"));
	private static final ResourceKey<DamageType> FUSION_DAMAGE = ResourceKey.m_135785_(
			Registries.f_268580_,
			new ResourceLocation("thedulling", "fusion_damage"));
	/**
	 * Keyed by dimension so each level's tick advances only its own attacks; a dimension's list is
	 * removed as soon as it empties.
	 */
	private static final Map<ResourceKey<Level>, List<ActiveAttack>> ACTIVE_BY_DIMENSION = new HashMap<>();

	private AdapticonDeathAttackManager() {
	}

	private static void sendScreenShake(ServerLevel level, int durationTicks, float intensity) {
		// Non-positive duration or intensity sends nothing; otherwise one packet goes to each
		// player in this level only.
		if (durationTicks <= 0 || intensity <= 0.0F)
			return;

		for (ServerPlayer player : level.m_6907_()) {
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
					new ScreenShakeS2CPacket(durationTicks, intensity));
		}
	}

	/**
	 * A null owner means no entity is spared as the owner and damage carries no attacker. The
	 * buildup shake lasts 1180 ticks so that it ends just as the implode shake sent from tick
	 * begins. The start packet goes to every connected client and includes the dimension id
	 * alongside the origin.
	 */
	public static void start(ServerLevel level, Vec3 origin, Entity owner) {
		ActiveAttack attack = new ActiveAttack(
				UUID.randomUUID(),
				origin,
				owner == null ? null : owner.m_20148_(),
				level.m_46472_(),
				level.m_6924_(Heightmap.Types.WORLD_SURFACE, Mth.m_14107_(origin.f_82479_), Mth.m_14107_(origin.f_82481_)) - 1);
		ACTIVE_BY_DIMENSION.computeIfAbsent(level.m_46472_(), key -> new ArrayList<>()).add(attack);
		playGlobalFusionSound(level, origin);
		sendScreenShake(level, BUILDUP_TICKS - IMPLODE_TICKS, BUILDUP_SHAKE_INTENSITY);
		DullingNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(),
				new AdapticonDeathAttackStartS2CPacket(attack.id, level.m_46472_().m_135782_(),
						origin.f_82479_, origin.f_82480_, origin.f_82481_));
	}

	private static void playGlobalFusionSound(ServerLevel level, Vec3 origin) {
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling:fusionreaction"));
		// If the sound id is not registered, nothing is played and the attack proceeds silently.
		if (sound == null)
			return;

		for (ServerPlayer player : level.m_6907_()) {
			player.m_6330_(sound, SoundSource.MASTER, 1.35F, 1.0F);
		}
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		// Runs once per server level tick, at the end phase; client levels and the start phase are
		// ignored.
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level))
			return;

		List<ActiveAttack> active = ACTIVE_BY_DIMENSION.get(level.m_46472_());
		if (active == null || active.isEmpty())
			return;

		Iterator<ActiveAttack> iterator = active.iterator();
		while (iterator.hasNext()) {
			ActiveAttack attack = iterator.next();
			attack.tick(level);
			// Removal goes through the iterator so finished attacks can be dropped while the list
			// is being walked.
			if (attack.finished())
				iterator.remove();
		}
		if (active.isEmpty())
			ACTIVE_BY_DIMENSION.remove(level.m_46472_());
	}

	/**
	 * Checked both when targets are snapshotted and again just before damage, since an entity can
	 * die, change mode or gain the attribute during the wave. Excluded are dead or removed
	 * entities, the owner, tagged types, creative or spectator players, and anything with a
	 * positive DULL attribute value.
	 */
	private static boolean isValidFusionTarget(LivingEntity entity, UUID ownerUuid) {
		if (entity == null || !entity.m_6084_() || entity.m_213877_())
			return false;

		if (ownerUuid != null && ownerUuid.equals(entity.m_20148_()))
			return false;

		if (entity.m_6095_().m_204039_(DULL_ENTITY_TAG))
			return false;

		if (entity instanceof Player player && (player.m_7500_() || player.m_5833_()))
			return false;

		if (entity.m_21204_().m_22171_((Attribute) ThedullingModAttributes.DULL.get())
				&& entity.m_21051_((Attribute) ThedullingModAttributes.DULL.get()) != null
				&& entity.m_21051_((Attribute) ThedullingModAttributes.DULL.get()).m_22135_() > 0.0D)
			return false;

		return true;
	}

	private static DamageSource makeFusionDamageSource(ServerLevel level, Entity owner) {
		// The owner is both the direct and the causing entity and may be null.
		return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(FUSION_DAMAGE), owner, owner);
	}

	// Maps a distance from the origin to the blast-wave tick at which the front reaches it.
	private static int shellForDistance(double distance) {
		// Worked example: distance 64 gives floor(64 / 128 * 140) = 70; distance 128 gives 140,
		// clamped to shell 139.
		int shell = (int) Math.floor((distance / BLAST_RADIUS) * BLAST_WAVE_TICKS);
		return Mth.m_14045_(shell, 0, BLAST_WAVE_TICKS - 1);
	}

	/**
	 * Uses shell + 1 so that every target bucketed into shell s, whose snapshot distance is below
	 * 128 * (s + 1) / 140, lies inside the front when that shell is released. Shell 0 gives about
	 * 0.91 blocks; shell 139 gives exactly 128.
	 */
	private static double blastFrontRadiusForShell(int shell) {
		double progress = (shell + 1) / (double) BLAST_WAVE_TICKS;
		return BLAST_RADIUS * progress;
	}

	/**
	 * State of one attack, from buildup through the post-blast fade. The shell arrays are filled
	 * once in prepareImpact and then released one index at a time into the working queues.
	 */
	private static final class ActiveAttack {
		private final UUID id;
		private final Vec3 origin;
		private final UUID ownerUuid;
		private final ResourceKey<Level> dimension;
		private final int centerSurfaceY;

		private boolean implodeShakeSent = false;
		private int age = 0;
		private boolean impactPrepared = false;
		private final List<LivingEntity>[] entityShells = new ArrayList[BLAST_WAVE_TICKS];
		private final ArrayList<LivingEntity> pendingTargets = new ArrayList<>();
		/**
		 * Guarantees each entity is damaged at most once per attack.
		 */
		private final HashSet<UUID> hitTargets = new HashSet<>();
		private final List<ColumnWork>[] craterShells = new ArrayList[BLAST_WAVE_TICKS];
		private final ArrayDeque<ColumnWork> craterQueue = new ArrayDeque<>();
		/**
		 * Highest shell index already moved into the queues; -1 means none yet.
		 */
		private int craterShellsQueuedThrough = -1;

		private ActiveAttack(UUID id, Vec3 origin, UUID ownerUuid, ResourceKey<Level> dimension, int centerSurfaceY) {
			this.id = id;
			this.origin = origin;
			this.ownerUuid = ownerUuid;
			this.dimension = dimension;
			this.centerSurfaceY = centerSurfaceY;
			for (int i = 0; i < BLAST_WAVE_TICKS; i++) {
				this.entityShells[i] = new ArrayList<>();
				this.craterShells[i] = new ArrayList<>();
			}
		}

		private void tick(ServerLevel level) {
			// Incremented first, so the first tick sees age 1; the implode shake fires at age 1180
			// and the impact at age 1200.
			this.age++;

			if (!this.implodeShakeSent && this.age >= BUILDUP_TICKS - IMPLODE_TICKS) {
				this.implodeShakeSent = true;
				AdapticonDeathAttackManager.sendScreenShake(level, IMPLODE_TICKS, IMPLODE_SHAKE_INTENSITY);
			}

			if (!this.impactPrepared && this.age >= BUILDUP_TICKS)
				prepareImpact(level);

			if (this.impactPrepared) {
				// Release every shell the blast front has reached so far.
				int activeShell = Mth.m_14045_(this.age - BUILDUP_TICKS, 0, BLAST_WAVE_TICKS - 1);
				while (this.craterShellsQueuedThrough < activeShell) {
					this.craterShellsQueuedThrough++;
					this.craterQueue.addAll(this.craterShells[this.craterShellsQueuedThrough]);
					this.pendingTargets.addAll(this.entityShells[this.craterShellsQueuedThrough]);
				}
				processPendingDamage(level, activeShell);
				processCraterQueue(level);
			}
		}

		/**
		 * Runs exactly once. Targets are found with a cube query, then trimmed to a sphere by
		 * three-dimensional distance; entities arriving later are never added. Crater columns use
		 * horizontal distance instead, so one shell can release an entity and a column at
		 * different actual ranges.
		 */
		private void prepareImpact(ServerLevel level) {
			this.impactPrepared = true;

			AABB damageBox = new AABB(
					this.origin.f_82479_ - BLAST_RADIUS, this.origin.f_82480_ - BLAST_RADIUS, this.origin.f_82481_ - BLAST_RADIUS,
					this.origin.f_82479_ + BLAST_RADIUS, this.origin.f_82480_ + BLAST_RADIUS, this.origin.f_82481_ + BLAST_RADIUS);
			List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, damageBox,
					entity -> AdapticonDeathAttackManager.isValidFusionTarget(entity, this.ownerUuid));
			for (LivingEntity target : candidates) {
				double distance = target.m_20182_().m_82554_(this.origin);
				if (distance > BLAST_RADIUS)
					continue;
				this.entityShells[AdapticonDeathAttackManager.shellForDistance(distance)].add(target);
			}

			int centerX = Mth.m_14107_(this.origin.f_82479_);
			int centerZ = Mth.m_14107_(this.origin.f_82481_);
			int radiusInt = Mth.m_14107_((float) BLAST_RADIUS);
			for (int dx = -radiusInt; dx <= radiusInt; ++dx) {
				for (int dz = -radiusInt; dz <= radiusInt; ++dz) {
					double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
					if (horizontalDistance > BLAST_RADIUS)
						continue;

					// Parabolic crater profile: deepest at the centre, zero at the rim.
					double rNorm = horizontalDistance / BLAST_RADIUS;
					// Worked example: r = 0 gives depth 24, r = 64 gives floor(24 * 0.75) = 18,
					// and columns near the 128 rim round to 0 and are skipped.
					int depth = (int) Math.floor(MAX_CRATER_DEPTH * (1.0D - rNorm * rNorm));
					if (depth <= 0)
						continue;

					int worldX = centerX + dx;
					int worldZ = centerZ + dz;
					int topY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, worldX, worldZ) - 1;
					// The floor is measured from the origin's surface height, not this column's,
					// and never goes below the level's minimum build height.
					int floorY = Math.max(level.m_141937_(), this.centerSurfaceY - depth);
					// Columns whose surface already lies below the floor need no digging and are
					// not queued.
					if (topY < floorY) {
						continue;
					}
					this.craterShells[AdapticonDeathAttackManager.shellForDistance(horizontalDistance)]
							.add(new ColumnWork(worldX, worldZ, topY, floorY));
				}
			}
		}

		private void processPendingDamage(ServerLevel level, int activeShell) {
			if (this.pendingTargets.isEmpty())
				return;

			// The owner is looked up in this level on each tick that has pending targets; if
			// absent, damage is dealt with no attacker.
			Entity owner = this.ownerUuid == null ? null : level.m_8791_(this.ownerUuid);
			DamageSource damageSource = AdapticonDeathAttackManager.makeFusionDamageSource(level, owner);
			double frontRadius = AdapticonDeathAttackManager.blastFrontRadiusForShell(activeShell);
			Iterator<LivingEntity> it = this.pendingTargets.iterator();
			while (it.hasNext()) {
				LivingEntity target = it.next();
				if (target == null || target.m_213877_() || !target.m_6084_()) {
					it.remove();
					continue;
				}
				if (this.hitTargets.contains(target.m_20148_())) {
					it.remove();
					continue;
				}
				if (!AdapticonDeathAttackManager.isValidFusionTarget(target, this.ownerUuid)) {
					it.remove();
					continue;
				}
				double currentDistance = target.m_20182_().m_82554_(this.origin);
				// A target that moved more than 4 blocks beyond the radius is dropped without
				// damage.
				if (currentDistance > BLAST_RADIUS + 4.0D) {
					it.remove();
					continue;
				}
				// Targets still outside the front stay pending and are retried on later ticks as
				// the front grows.
				if (currentDistance <= frontRadius) {
					this.hitTargets.add(target.m_20148_());
					// Damage is four times the target's max health, e.g. 80 for a 20-health
					// entity.
					target.m_6469_(damageSource, target.m_21233_() * 4.0F);
					it.remove();
				} else if (this.age - BUILDUP_TICKS >= BLAST_WAVE_TICKS) {
					// Once the wave has ended, targets still outside the front are dropped.
					it.remove();
				}
			}
		}

		private void processCraterQueue(ServerLevel level) {
			if (this.craterQueue.isEmpty())
				return;

			// While this game rule is off, any released columns are discarded rather than kept, so
			// shells released during that time are never dug.
			if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
				this.craterQueue.clear();
				return;
			}

			int brokenThisTick = 0;
			// Columns are dug top-down one at a time; the head column is removed only once its
			// cursor passes below floorY.
			while (!this.craterQueue.isEmpty() && brokenThisTick < MAX_BLOCK_BREAKS_PER_TICK) {
				ColumnWork work = this.craterQueue.peek();
				if (work.currentY < work.floorY) {
					this.craterQueue.poll();
					continue;
				}

				BlockPos pos = new BlockPos(work.x, work.currentY, work.z);
				// The cursor moves before the checks below, so skipped positions are still passed
				// over and are not revisited.
				work.currentY--;

				BlockState state = level.m_8055_(pos);
				// Air, blocks with a block entity and blocks with negative destroy speed are left
				// in place and do not count toward the budget, so one tick may scan more positions
				// than the cap.
				if (state.m_60795_())
					continue;
				BlockEntity blockEntity = level.m_7702_(pos);
				if (blockEntity != null)
					continue;

				if (state.m_60800_(level, pos) < 0.0F)
					continue;

				// Flag 3 updates neighbours and sends the change to clients.
				level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
				brokenThisTick++;
			}
		}

		private boolean finished() {
			// Pending targets are always empty after age 1340, so past TOTAL_TICKS only unfinished
			// crater digging keeps an attack alive.
			return this.age >= TOTAL_TICKS && this.craterQueue.isEmpty() && this.pendingTargets.isEmpty();
		}
	}

	/**
	 * A column to clear from its surface down to floorY inclusive; currentY is the cursor that
	 * processCraterQueue lowers one block per visit.
	 */
	private static final class ColumnWork {
		private final int x;
		private final int z;
		private final int floorY;
		private int currentY;

		private ColumnWork(int x, int z, int topY, int floorY) {
			this.x = x;
			this.z = z;
			this.currentY = topY;
			this.floorY = floorY;
		}
	}
}
