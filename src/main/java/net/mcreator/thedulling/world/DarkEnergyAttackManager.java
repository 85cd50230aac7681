/*
 * Runs timed orb attacks on the server. start files an OrbInstance under its level's dimension key
 * in a shared static map, plays a charge sound and sends a sync packet to each player in that
 * level. On every END level tick, onLevelTick advances that level's orbs. Each orb's tick asks its
 * OriginController and TargetController for fresh positions, fires projectiles at set intervals
 * during the firing phase, and flags the orb removed once its intro, firing and outro ticks have
 * passed. Removed orbs send a remove packet and leave the list, and the controller factories and
 * math helpers supply positions and fallback directions.
 */
package net.mcreator.thedulling.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.thedulling.DullingNetwork;
import net.mcreator.thedulling.entity.DarkEnergyProjectileEntity;
import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.network.DarkEnergyAttackPackets;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DarkEnergyAttackManager {

	/**
	 * Keyed by dimension so each level tick walks only its own orbs; listFor creates a list on
	 * demand, and onLevelTick drops the key once a tick leaves the list empty.
	 */
	private static final Map<ResourceKey<Level>, List<OrbInstance>> ACTIVE = new HashMap<>();

	/**
	 * Fallback aim direction whenever no usable direction exists; it also sets an orb's starting
	 * target 16 blocks below its origin.
	 */
	public static final Vec3 DEFAULT_DOWN = new Vec3(0, -1, 0);
	public static final Vec3 WORLD_UP = new Vec3(0, 1, 0);
	public static final Vec3 WORLD_X = new Vec3(1, 0, 0);

	private static final ResourceLocation ENERGY_CHARGE_SOUND_ID = new ResourceLocation("thedulling", "energycharge");
	private static final ResourceLocation LASER_PEW_SOUND_ID = new ResourceLocation("thedulling", "laserpew");

	/**
	 *  MAIN API
	 */

	/**
	 *    Start a Dark Energy orb effect.
	 *
	 *    Origin and target behaviour are configured through the {@link Settings}
	 *    controllers (see the default controllers below).
	 *
	 *  @param level Server-side owning level
	 *  @param initialOrigin First-frame position
	 *  @param settings Counts / lifetimes / controllers / owner
	 *  @return The orb instance for later control
	 */
	public static OrbInstance start(ServerLevel level, Vec3 initialOrigin, Settings settings) {
		Settings built = settings == null ? new Settings() : settings;
		OrbInstance orb = new OrbInstance(initialOrigin, built);
		listFor(level).add(orb);
		// Pitch is 0.94 plus a random float from the level's random source scaled by 0.12, so
		// repeated charges sound slightly different.
		playSound(level, orb.lastOrigin, ENERGY_CHARGE_SOUND_ID, SoundSource.HOSTILE, 2f, 0.94f + level.f_46441_.m_188501_() * 0.12f);
		// Syncs at once so clients learn of the orb before its first tick.
		syncOrb(level, orb);
		return orb;
	}

	/** Return an unmodifiable view of active orbs for the level. */
	public static List<OrbInstance> getActiveOrbs(ServerLevel level) {
		List<OrbInstance> list = ACTIVE.get(level.m_46472_());
		// The view reads through to the live list, so it shows orbs added or removed later, but
		// callers cannot change it.
		return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
	}

	/** Remove all active orbs in the level. */
	public static void clear(ServerLevel level) {
		List<OrbInstance> list = ACTIVE.get(level.m_46472_());
		if (list != null) {
			// Each orb sends its remove packet before the list is emptied. The empty list stays in
			// ACTIVE, because onLevelTick returns early on an empty list before the key-removal
			// step.
			for (OrbInstance orb : list) {
				removeOrb(level, orb);
			}
			list.clear();
		}
	}

	/**
	 *  DEFAULT CONTROLLERS
	 */

	/** Controller that keeps the orb fixed at a location. */
	public static OriginController fixedOrigin(Vec3 origin) {
		// A null origin freezes at Vec3.f_82478_, the same constant used for null positions
		// elsewhere here.
		Vec3 frozen = origin == null ? Vec3.f_82478_ : origin;
		return (level, orb) -> frozen;
	}

	/** Controller that follows an entity each tick (with optional local offset). */
	public static OriginController followEntity(Entity entity, Vec3 offset) {
		Vec3 localOffset = offset == null ? Vec3.f_82478_ : offset;
		return (level, orb) -> {
			// If the entity is null, fails its m_6084_ check or is in another level, the orb holds
			// its last origin instead of jumping.
			if (entity == null || !entity.m_6084_() || entity.m_9236_() != level) {
				return orb.lastOrigin;
			}
			// The offset is combined with the entity position directly, with no rotation applied.
			return entity.m_20182_().m_82549_(localOffset);
		};
	}

	/** Controller that follows the player's eyes each tick. */
	public static OriginController followPlayerEyes(ServerPlayer player) {
		return (level, orb) -> {
			if (player == null || !player.m_6084_() || player.m_9236_() != level) {
				return orb.lastOrigin;
			}
			return playerEyeOrigin(player);
		};
	}

	/**
	 * Controller that always aims at one fixed point.
	 */
	public static TargetController fixedPoint(Vec3 point) {
		Vec3 frozen = point == null ? Vec3.f_82478_ : point;
		return (level, orb) -> frozen;
	}

	/**
	 * Controller that tracks any moving point each tick.
	 */
	public static TargetController pointSupplier(Supplier<Vec3> pointSupplier) {
		return (level, orb) -> {
			// A missing supplier or a null result keeps the previous target, so the orb keeps
			// aiming at the last known point.
			if (pointSupplier == null) return orb.lastKnownTargetPos;
			Vec3 point = pointSupplier.get();
			return point == null ? orb.lastKnownTargetPos : point;
		};
	}

	/**
	 * Controller that tracks an entity center each tick.
	 */
	public static TargetController trackEntity(Entity entity) {
		return (level, orb) -> {
			if (entity == null || !entity.m_6084_() || entity.m_9236_() != level) {
				return orb.lastKnownTargetPos;
			}
			// Aims at the center of the m_20191_ box, the same point the crosshair controller
			// returns for entity hits.
			return entity.m_20191_().m_82399_();
		};
	}

	/**
	 * Target provider that tracks what the player is looking at.
	 *
	 * - If the player looks at an entity, it tracks that entity center.
	 * - If not, it tracks the block hit point.
	 * - If nothing is hit, it falls back to far point in look direction.
	 *
	 * @param player Source player.
	 * @param range  Max look distance in blocks.
	 */
	public static TargetController trackPlayerCrosshair(ServerPlayer player, double range) {
		// Range is clamped to at least 1 block; for example, a range of 0 or -5 still scans 1
		// block.
		double maxRange = Math.max(1.0, range);
		return (level, orb) -> {
			if (player == null || !player.m_6084_() || player.m_9236_() != level) {
				return orb.lastKnownTargetPos;
			}

			Vec3 eye = player.m_146892_();
			Vec3 look = player.m_20252_(1.0F);
			Vec3 end = eye.m_82549_(look.m_82490_(maxRange));

			// The block ray uses outline shapes and ignores fluids, so it passes through water to
			// the block behind it.
			BlockHitResult blockHit = level.m_45547_(new ClipContext(
					eye,
					end,
					ClipContext.Block.OUTLINE,
					ClipContext.Fluid.NONE,
					player));
			// Distances are compared squared. A block miss counts as infinitely far, so any entity
			// hit wins over it.
			double blockDistSqr = blockHit.m_6662_() == HitResult.Type.MISS ? Double.MAX_VALUE : eye.m_82557_(blockHit.m_82450_());

			// Candidates come from the player's box swept along the whole look ray and grown by
			// 1.5 blocks. The last argument limits hits to maxRange squared.
			AABB scanBox = player.m_20191_().m_82369_(look.m_82490_(maxRange)).m_82400_(1.5D);
			EntityHitResult entityHit = ProjectileUtil.m_37287_(
					player,
					eye,
					end,
					scanBox,
					e -> e != null && e.m_6084_() && e.m_6087_() && e != player,
					maxRange * maxRange);
			double entityDistSqr = entityHit == null ? Double.MAX_VALUE : eye.m_82557_(entityHit.m_82450_());

			// Ties go to the entity. The entity's box center is returned, not the point where the
			// ray met it.
			if (entityHit != null && entityDistSqr <= blockDistSqr) {
				return entityHit.m_82443_().m_20191_().m_82399_();
			}

			if (blockHit.m_6662_() != HitResult.Type.MISS) {
				return blockHit.m_82450_();
			}

			// Nothing was hit within range, so the orb aims at the ray end, maxRange blocks along
			// the look direction.
			return end;
		};
	}

	/**
	 *  INTERNAL TICK LOOP
	 */

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		// Runs once per tick, in the END phase, and only for server levels.
		if (event.phase != TickEvent.Phase.END) return;
		if (!(event.level instanceof ServerLevel level)) return;

		List<OrbInstance> list = ACTIVE.get(level.m_46472_());
		if (list == null || list.isEmpty()) return;

		Iterator<OrbInstance> it = list.iterator();
		while (it.hasNext()) {
			OrbInstance orb = it.next();
			// Null entries are just dropped. Orbs flagged removed between ticks still send their
			// remove packet before leaving.
			if (orb == null || orb.removed) {
				if (orb != null) {
					removeOrb(level, orb);
				}
				it.remove();
				continue;
			}

			orb.tick(level);

			if (orb.removed) {
				removeOrb(level, orb);
				it.remove();
			} else {
				// Surviving orbs are re-sent to every player in the level each tick.
				syncOrb(level, orb);
			}
		}

		// Dropping the key keeps ACTIVE from holding empty lists for levels with no orbs left.
		if (list.isEmpty()) {
			ACTIVE.remove(level.m_46472_());
		}
	}

	private static List<OrbInstance> listFor(ServerLevel level) {
		return ACTIVE.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>());
	}

	private static void syncOrb(ServerLevel level, OrbInstance orb) {
		DarkEnergyAttackPackets.SyncMessage msg = DarkEnergyAttackPackets.SyncMessage.from(level, orb);
		for (ServerPlayer player : level.m_6907_()) {
			// Sends one packet per player in this level, not to every player on the server.
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
		}
	}

	private static void removeOrb(ServerLevel level, OrbInstance orb) {
		DarkEnergyAttackPackets.RemoveMessage msg = new DarkEnergyAttackPackets.RemoveMessage(orb.id);
		for (ServerPlayer player : level.m_6907_()) {
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
		}
	}

	private static void playSound(ServerLevel level, Vec3 pos, ResourceLocation soundId, SoundSource source, float volume, float pitch) {
		// An unregistered sound id gives null, and the sound is then skipped without error.
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundId);
		if (sound == null) return;
		level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, source, volume, pitch);
	}

	/**
	 *  MATH HELPERS
	 */

	public static Vec3 normalizeOr(Vec3 v, Vec3 fallback) {
		// Near-zero vectors (m_82556_ below 1e-8) return the fallback as given, without
		// normalizing it.
		if (v == null || v.m_82556_() < 1.0E-8) {
			return fallback;
		}
		return v.m_82541_();
	}

	public static Vec3 playerEyeOrigin(ServerPlayer player) {
		return player.m_146892_();
	}

	public static Vec3 safePerpendicular(Vec3 v) {
		Vec3 n = normalizeOr(v, DEFAULT_DOWN);
		// World up is the reference unless the direction is within about 11 degrees of vertical
		// (|y| of 0.98 or more). There the cross product with up would be tiny, so world X is used
		// instead.
		Vec3 ref = Math.abs(n.f_82480_) < 0.98D ? WORLD_UP : WORLD_X;
		Vec3 axis = n.m_82537_(ref);
		// A second guard: if the cross product is still degenerate, retry with world X.
		if (axis.m_82556_() < 1.0E-8) {
			axis = n.m_82537_(WORLD_X);
		}
		return normalizeOr(axis, WORLD_X);
	}

	/**
	 *  DATA TYPES
	 */

	@FunctionalInterface
	public interface OriginController {
		/**
		 * Called once per tick before any firing; returning null keeps lastOrigin.
		 */
		Vec3 getOrigin(ServerLevel level, OrbInstance orb);
	}

	@FunctionalInterface
	public interface TargetController {
		/**
		 * Returning null keeps lastKnownTargetPos unchanged.
		 */
		Vec3 getTargetPos(ServerLevel level, OrbInstance orb);
	}

	/**
	 * Configurable settings for one Dark Energy attack instance.
	 * Builder-style setters keep usage concise.
	 */
	public static class Settings {
		private Entity owner = null;
		private int introTicks = 10;
		private int firingTicks = 15;
		private int outroTicks = 10;
		private int projectileCount = 3;
		private int projectileIntervalTicks = 5;
		private double sphereRadius = 1.5D;
		private double projectileSpeed = 1.0D;

		/**
		 * Null makes the orb pin itself at its initial origin through fixedOrigin.
		 */
		private OriginController originController = null;
		private TargetController targetController = DarkEnergyAttackManager.fixedPoint(Vec3.f_82478_);

		public Settings owner(Entity owner) {
			this.owner = owner;
			return this;
		}

		public Settings introTicks(int introTicks) {
			// Negative phase lengths clamp to 0. With a 0-tick intro, getRenderAlpha reports full
			// alpha from the first tick.
			this.introTicks = Math.max(0, introTicks);
			return this;
		}

		public Settings firingTicks(int firingTicks) {
			this.firingTicks = Math.max(0, firingTicks);
			return this;
		}

		public Settings outroTicks(int outroTicks) {
			this.outroTicks = Math.max(0, outroTicks);
			return this;
		}

		public Settings projectileCount(int projectileCount) {
			// A count of 0 turns firing off entirely in shouldFireNow.
			this.projectileCount = Math.max(0, projectileCount);
			return this;
		}

		/**
		 * Number of ticks between two projectile shots.
		 */
		public Settings projectileIntervalTicks(int projectileIntervalTicks) {
			// Clamped to at least 1 so shouldFireNow never takes a modulo or divides by zero.
			this.projectileIntervalTicks = Math.max(1, projectileIntervalTicks);
			return this;
		}

		public Settings sphereRadius(double sphereRadius) {
			this.sphereRadius = Math.max(0.1D, sphereRadius);
			return this;
		}

		/**
		 * Base projectile speed passed into the entity velocity.
		 */
		public Settings projectileSpeed(double projectileSpeed) {
			this.projectileSpeed = Math.max(0.05D, projectileSpeed);
			return this;
		}

		/**
		 * Optional custom origin controller.
		 * If omitted or null, a fixed origin is used.
		 */
		public Settings originController(OriginController originController) {
			this.originController = originController;
			return this;
		}

		public Settings targetController(TargetController targetController) {
			// Null is ignored, so an orb always has a target controller.
			if (targetController != null) this.targetController = targetController;
			return this;
		}
	}

	/**
	 * Runtime representation of one Dark Energy attack instance.
	 */
	public static class OrbInstance {
		/**
		 * Identifies this orb in the remove packet sent to clients.
		 */
		public final UUID id = UUID.randomUUID();

		public final Entity owner;
		public final int introTicks;
		public final int firingTicks;
		public final int outroTicks;
		public final int projectileCount;
		public final int projectileIntervalTicks;
		public final double sphereRadius;
		public final double projectileSpeed;

		public final OriginController originController;
		public final TargetController targetController;

		/**
		 * Lifetime in ticks; the defaults give 10 + 15 + 10 = 35.
		 */
		public final int totalTicks;
		public int ticksLived = 0;
		public boolean removed = false;

		public Vec3 lastOrigin;
		public Vec3 lastKnownTargetPos;

		private OrbInstance(Vec3 initialOrigin, Settings settings) {
			this.owner = settings.owner;
			this.introTicks = settings.introTicks;
			this.firingTicks = settings.firingTicks;
			this.outroTicks = settings.outroTicks;
			this.projectileCount = settings.projectileCount;
			this.projectileIntervalTicks = settings.projectileIntervalTicks;
			this.sphereRadius = settings.sphereRadius;
			this.projectileSpeed = settings.projectileSpeed;

			this.originController = settings.originController == null
					? DarkEnergyAttackManager.fixedOrigin(initialOrigin)
					: settings.originController;

			this.targetController = settings.targetController;
			this.totalTicks = introTicks + firingTicks + outroTicks;

			this.lastOrigin = initialOrigin == null ? Vec3.f_82478_ : initialOrigin;
			// The starting target is 16 blocks below the origin and is used until the target
			// controller returns a point.
			this.lastKnownTargetPos = this.lastOrigin.m_82549_(DEFAULT_DOWN.m_82490_(16.0D));
		}

		/**
		 * Fades in over the intro and out over the outro. With intro 10, firing 15 and outro 10,
		 * tick 0 gives 0.1 and tick 9 gives 1.0, while tick 25 gives 0.9 and tick 34 gives 0.0.
		 */
		public float getRenderAlpha() {
			if (ticksLived < introTicks) {
				if (introTicks <= 0) return 1.0f;
				return Mth.m_14036_((ticksLived + 1) / (float) introTicks, 0f, 1f);
			}

			int outroStart = introTicks + firingTicks;
			if (ticksLived >= outroStart) {
				if (outroTicks <= 0) return 0f;
				float t = (ticksLived - outroStart + 1) / (float) outroTicks;
				return Mth.m_14036_(1f - t, 0f, 1f);
			}

			return 1f;
		}

		/**
		 * Positions refresh before firing, so each shot uses this tick's origin and target.
		 * ticksLived rises only after firing, so the first firing tick has local index 0.
		 */
		private void tick(ServerLevel level) {
			Vec3 newOrigin = originController.getOrigin(level, this);
			if (newOrigin != null) this.lastOrigin = newOrigin;

			Vec3 newTarget = targetController.getTargetPos(level, this);
			if (newTarget != null) this.lastKnownTargetPos = newTarget;

			if (shouldFireNow()) {
				fireProjectile(level);
			}

			ticksLived++;
			if (ticksLived >= totalTicks) {
				removed = true;
			}
		}

		/**
		 * Returns true each time a projectile should be launched in current tick.
		 */
		private boolean shouldFireNow() {
			if (projectileCount <= 0) return false;
			if (ticksLived < introTicks || ticksLived >= introTicks + firingTicks) return false;
			int local = ticksLived - introTicks;
			if (local % projectileIntervalTicks != 0) return false;
			int shotIndex = local / projectileIntervalTicks;
			return shotIndex < projectileCount;
		}

		/**
		 * Spawn one projectile aimed at the orb's current target point.
		 */
		private void fireProjectile(ServerLevel level) {
			// A null target falls back to 16 blocks below the origin.
			Vec3 target = lastKnownTargetPos == null
					? lastOrigin.m_82549_(DEFAULT_DOWN.m_82490_(16.0D))
					: lastKnownTargetPos;

			// A target at the origin gives no direction, so the shot goes straight down.
			Vec3 direction = normalizeOr(target.m_82546_(lastOrigin), DEFAULT_DOWN);

			DarkEnergyProjectileEntity projectile = new DarkEnergyProjectileEntity((EntityType) ThedullingModEntities.DARK_ENERGY_PROJECTILE.get(), level);
			projectile.m_6034_(lastOrigin.f_82479_, lastOrigin.f_82480_, lastOrigin.f_82481_);
			// The owner is passed only when it is a LivingEntity; any other owner is left out as
			// null.
			projectile.m_5602_(owner instanceof LivingEntity living ? living : null);

			// The direction has unit length or is the fallback, so launch speed comes only from
			// the projectileSpeed argument, and the last argument is 0.
			projectile.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, (float) projectileSpeed, 0.0F);
			level.m_7967_(projectile);

			playSound(level, lastOrigin, LASER_PEW_SOUND_ID, SoundSource.HOSTILE, 1.8f, 0.96f + level.f_46441_.m_188501_() * 0.08f);
		}
	}
}
