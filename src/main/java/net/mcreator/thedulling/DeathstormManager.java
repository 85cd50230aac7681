/*
 * Runs timed "deathstorm" attacks for mobs. start stores a clamped copy of the settings under the
 * level's dimension, plays an optional sound and tells nearby clients to render the storm. The
 * end-of-tick handler ages each storm in that level: it drops storms whose owner is gone, fires a
 * seven-soul fan once the explode delay is reached, and removes the storm after delay plus outro
 * ticks. The fan aims at the owner's living target, or else along the owner's look direction.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.mcreator.thedulling.network.SpawnDeathstormS2CPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DeathstormManager {
	/**
	 * Keyed by dimension so a level's tick touches only its own storms; a list is removed once it
	 * empties.
	 */
	private static final Map<ResourceKey<Level>, List<ActiveStorm>> ACTIVE = new HashMap<>();

	/**
	 * Starts a "Deathstorm" at the mob.
	 * After the explode delay, shoots tortured souls in a fan.
	 */
	public static void start(ServerLevel level, Mob owner, Settings settings) {
		if (level == null || owner == null || settings == null)
			return;
		// Copying keeps later changes to the caller's Settings out of a running storm; sanitize
		// then clamps the copy.
		Settings s = settings.copy().sanitize();

		// Storms are not deduplicated, so one mob can run several at once.
		List<ActiveStorm> list = ACTIVE.computeIfAbsent(level.dimension(), k -> new ArrayList<>());
		list.add(new ActiveStorm(owner, s));

		// Sound (optional)
		SoundEvent snd = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "deathstorm"));
		// If the sound is not registered, the storm still runs silently.
		if (snd != null) {
			// Pitch varies randomly between 0.95 and 1.05.
			level.playSound(null, owner.getX(), owner.getY(), owner.getZ(), snd, SoundSource.HOSTILE, 2.0f, 0.95f + level.random.nextFloat() * 0.1f);
		}

		// Tell nearby clients to render the storm.
		DullingNetwork.CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(owner.getX(), owner.getY(), owner.getZ(), s.viewDistance, level.dimension())),
				new SpawnDeathstormS2CPacket(owner.getId(), s.radius, s.explodeDelayTicks, s.outroTicks));
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.level instanceof ServerLevel level))
			return;
		List<ActiveStorm> list = ACTIVE.get(level.dimension());
		if (list == null || list.isEmpty())
			return;

		Iterator<ActiveStorm> it = list.iterator();
		while (it.hasNext()) {
			ActiveStorm storm = it.next();
			// A storm whose owner dies before the delay is dropped without firing.
			if (storm.owner == null || !storm.owner.isAlive() || storm.owner.isRemoved()) {
				it.remove();
				continue;
			}

			// age is checked before it is incremented: with delay 20 and outro 10 the fan fires on
			// the 21st processed tick and the storm is removed on the 30th. Because outroTicks is
			// at least 1, the total always exceeds the delay, so the fan is reached unless the
			// owner is lost first.
			if (!storm.exploded && storm.age == storm.settings.explodeDelayTicks) {
				explode(level, storm);
				storm.exploded = true;
			}

			storm.age++;
			if (storm.age >= storm.settings.totalTicks())
				it.remove();
		}
		if (list.isEmpty())
			ACTIVE.remove(level.dimension());
	}

	private static void explode(ServerLevel level, ActiveStorm storm) {
		Mob owner = storm.owner;
		level.playSound(null, owner.getX(), owner.getY(), owner.getZ(), SoundEvents.f_12556_, SoundSource.HOSTILE, 2.0f, 0.3f);

		spawnSoulFan(level, owner, storm.settings);
	}

	private static void spawnSoulFan(ServerLevel level, Mob owner, Settings settings) {
		// Souls start at 55% of the owner's height.
		Vec3 spawnPos = owner.position().add(0.0, owner.getBbHeight() * 0.55, 0.0);

		LivingEntity target = owner.getTarget();

		Vec3 base;
		if (target != null && target.isAlive()) {
			// Aims at the target's mid-height from the spawn point.
			Vec3 targetPos = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
			base = targetPos.subtract(spawnPos);
		} else {
			base = owner.getLookAngle();
		}

		// Falls back to +Z instead of normalizing a near-zero vector.
		if (base.lengthSqr() < 1.0e-8) {
			base = new Vec3(0, 0, 1);
		} else {
			base = base.normalize();
		}

		// Wide fan: yaw offsets from direction
		double[] angles = new double[] {-18, -12, -6, 0, 6, 12, 18};

		// Seven offsets 6 degrees apart make a 36-degree spread centred on the aim.
		for (double yawDeg : angles) {
			Entity ent = ThedullingModEntities.TORTURED_SOUL.get().create(level);
			if (ent == null)
				continue;

			// Rotation keeps the y component, so vertical aim survives.
			Vec3 dir = rotateYaw(base, yawDeg).normalize();

			ent.moveTo(spawnPos.x, spawnPos.y, spawnPos.z, owner.getYRot(), owner.getXRot());

			// shoot with inaccuracy 0 sends the projectile along dir at projectileSpeed.
			if (ent instanceof Projectile proj) {
				proj.setOwner(owner);
				proj.shoot(dir.x, dir.y, dir.z, settings.projectileSpeed, 0.0F);
			} else {
				// fallback: give velocity directly
				ent.setDeltaMovement(dir.scale(settings.projectileSpeed));
			}

			level.addFreshEntity(ent);
		}
	}

	/**
	 * Rotates about the vertical axis: (0,0,1) at 90 degrees gives nx = -1, nz = 0, so (-1,0,1·0)
	 * = (-1,0,0).
	 */
	private static Vec3 rotateYaw(Vec3 v, double degrees) {
		double rad = Math.toRadians(degrees);
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		double nx = v.x * cos - v.z * sin;
		double nz = v.x * sin + v.z * cos;
		return new Vec3(nx, v.y, nz);
	}

	/**
	 * Per-storm mutable counters; age counts ticks since start.
	 */
	private static class ActiveStorm {
		private final Mob owner;
		private final Settings settings;
		private int age = 0;
		private boolean exploded = false;

		private ActiveStorm(Mob owner, Settings settings) {
			this.owner = owner;
			this.settings = settings;
		}
	}

	/**
	 * Fluent builder; each setter returns this so calls can be chained before start.
	 */
	public static class Settings {
		private double radius = 2.5;
		private int explodeDelayTicks = 20; // 1 sec
		private int outroTicks = 10; // ticks the storm lingers after shooting
		private float projectileSpeed = 0.5F;
		private double viewDistance = 160.0;

		public Settings radius(double r) {
			this.radius = r;
			return this;
		}

		public Settings explodeDelayTicks(int t) {
			this.explodeDelayTicks = t;
			return this;
		}

		public Settings outroTicks(int t) {
			this.outroTicks = t;
			return this;
		}

		public Settings projectileSpeed(float s) {
			this.projectileSpeed = s;
			return this;
		}

		public Settings viewDistance(double d) {
			this.viewDistance = d;
			return this;
		}

		/**
		 * With the defaults this is 20 + 10 = 30 ticks.
		 */
		private int totalTicks() {
			return explodeDelayTicks + outroTicks;
		}

		/**
		 * Clamps out-of-range input: explodeDelayTicks 0 becomes 1, viewDistance 8 becomes 16,
		 * projectileSpeed 0 becomes 0.01.
		 */
		private Settings sanitize() {
			radius = Math.max(0.1, radius);
			explodeDelayTicks = Math.max(1, explodeDelayTicks);
			outroTicks = Math.max(1, outroTicks);
			projectileSpeed = Math.max(0.01f, projectileSpeed);
			viewDistance = Math.max(16.0, viewDistance);
			return this;
		}

		private Settings copy() {
			Settings c = new Settings();
			c.radius = this.radius;
			c.explodeDelayTicks = this.explodeDelayTicks;
			c.outroTicks = this.outroTicks;
			c.projectileSpeed = this.projectileSpeed;
			c.viewDistance = this.viewDistance;
			return c;
		}
	}
}
