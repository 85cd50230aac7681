/*
 * Runs expanding-ring shockwaves on the server: start registers an ActiveShockwave for the level's
 * dimension, sends a spawn packet to that level's players and plays a charge sound. On each server
 * tick, onServerTick walks every level and advances that dimension's waves. Each wave has a sphere
 * stage, then plays a boom sound and enters a torus stage, in which living entities touched by the
 * growing ring take damage and knockback, each entity at most once. A wave is dropped from the
 * shared static map once its age reaches the total lifetime from ShockwaveMath.
 */
package net.mcreator.thedulling;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ShockwaveManager {
	/**
	 * Mutable tuning values with chainable setters. start and SpawnMessage only keep sanitized
	 * copies, so out-of-range values set here are corrected there rather than rejected.
	 */
	public static class Settings {
		public float sphereMaxRadius = 5.0F;
		public int sphereExpandTicks = 20;
		public int sphereImplodeTicks = 5;
		public float torusMaxRadius = 24.0F;
		public float ringThickness = 3.0F;
		public int torusExpandTicks = 80;
		public int torusFadeTicks = 10;
		public float damage = 20.0F;
		public float horizontalKnockback = 2.4F;
		public float verticalKnockback = 0.95F;
		public static final int DEFAULT_OUTER_COLOR = 3997520;
		public int outerColor = 3997520;
		public float angleDeg = 0.0F;
		public float rotationDeg = 0.0F;

		public ShockwaveManager.Settings sphereMaxRadius(float value) {
			this.sphereMaxRadius = value;
			return this;
		}

		public ShockwaveManager.Settings sphereExpandTicks(int value) {
			this.sphereExpandTicks = value;
			return this;
		}

		public ShockwaveManager.Settings sphereImplodeTicks(int value) {
			this.sphereImplodeTicks = value;
			return this;
		}

		public ShockwaveManager.Settings torusMaxRadius(float value) {
			this.torusMaxRadius = value;
			return this;
		}

		public ShockwaveManager.Settings ringThickness(float value) {
			this.ringThickness = value;
			return this;
		}

		public ShockwaveManager.Settings torusExpandTicks(int value) {
			this.torusExpandTicks = value;
			return this;
		}

		public ShockwaveManager.Settings torusFadeTicks(int value) {
			this.torusFadeTicks = value;
			return this;
		}

		public ShockwaveManager.Settings outerColor(int value) {
			this.outerColor = value;
			return this;
		}

		public ShockwaveManager.Settings damage(float value) {
			this.damage = value;
			return this;
		}

		public ShockwaveManager.Settings horizontalKnockback(float value) {
			this.horizontalKnockback = value;
			return this;
		}

		public ShockwaveManager.Settings verticalKnockback(float value) {
			this.verticalKnockback = value;
			return this;
		}

		public ShockwaveManager.Settings angleDeg(float value) {
			this.angleDeg = value;
			return this;
		}

		public ShockwaveManager.Settings rotationDeg(float value) {
			this.rotationDeg = value;
			return this;
		}

		/**
		 * Copies all thirteen instance fields one by one; a new field must also be added here, in
		 * sanitizedCopy and in both SpawnMessage encode and decode, or it silently falls back to
		 * its default.
		 */
		public ShockwaveManager.Settings copy() {
			ShockwaveManager.Settings copy = new ShockwaveManager.Settings();
			copy.sphereMaxRadius = this.sphereMaxRadius;
			copy.sphereExpandTicks = this.sphereExpandTicks;
			copy.sphereImplodeTicks = this.sphereImplodeTicks;
			copy.torusMaxRadius = this.torusMaxRadius;
			copy.ringThickness = this.ringThickness;
			copy.torusExpandTicks = this.torusExpandTicks;
			copy.torusFadeTicks = this.torusFadeTicks;
			copy.damage = this.damage;
			copy.horizontalKnockback = this.horizontalKnockback;
			copy.verticalKnockback = this.verticalKnockback;
			copy.angleDeg = this.angleDeg;
			copy.rotationDeg = this.rotationDeg;
			copy.outerColor = this.outerColor;
			return copy;
		}

		/**
		 * Returns a corrected copy and leaves this object unchanged; tick counts are raised to at
		 * least 1 so the divisions in ShockwaveMath never divide by zero.
		 */
		public ShockwaveManager.Settings sanitizedCopy() {
			ShockwaveManager.Settings out = this.copy();
			out.sphereMaxRadius = Math.max(0.0F, out.sphereMaxRadius);
			out.sphereExpandTicks = Math.max(1, out.sphereExpandTicks);
			out.sphereImplodeTicks = Math.max(1, out.sphereImplodeTicks);
			out.torusMaxRadius = Math.max(0.0F, out.torusMaxRadius);
			out.ringThickness = Math.max(0.1F, out.ringThickness);
			out.torusExpandTicks = Math.max(1, out.torusExpandTicks);
			// Fade is clamped into [0, torusExpandTicks] using the already-raised expand value, so
			// this line must stay after the expand line; for example, fade 30 with expand 20
			// becomes 20.
			out.torusFadeTicks = Mth.m_14045_(out.torusFadeTicks, 0, out.torusExpandTicks);
			out.damage = Math.max(0.0F, out.damage);
			out.horizontalKnockback = Math.max(0.0F, out.horizontalKnockback);
			out.verticalKnockback = Math.max(0.0F, out.verticalKnockback);
			// Only limited to ±180 here; the torus test narrows the tilt further to ±90 through
			// effectiveTiltDeg.
			out.angleDeg = Mth.m_14036_(out.angleDeg, -180.0F, 180.0F);
			// Wraps into [0, 360), so -90 becomes 270.
			out.rotationDeg = ShockwaveMath.normalizeRotationDeg(out.rotationDeg);
			// Keeps only the low 24 RGB bits and drops any high byte.
			out.outerColor &= 0xFFFFFF;
			return out;
		}
	}
	/**
	 * Server-side state of one running wave; settings is expected to be already sanitized, as
	 * start supplies.
	 */
	public static class ActiveShockwave {
		public final UUID id;
		public final ResourceLocation dimensionId;
		public final Vec3 origin;
		public final ShockwaveManager.Settings settings;
		/**
		 * Number of completed ticks; SpawnMessage also sends this value to clients.
		 */
		public int ageTicks;
		private boolean explosionPlayed;
		/**
		 * Ids of entities this wave has already damaged, so a ring that overlaps an entity for
		 * several ticks still hits it once.
		 */
		private final Set<Integer> hitEntityIds = new HashSet<>();

		public ActiveShockwave(UUID id, ResourceLocation dimensionId, Vec3 origin, ShockwaveManager.Settings settings) {
			this.id = id;
			this.dimensionId = dimensionId;
			this.origin = origin;
			this.settings = settings;
			this.ageTicks = 0;
			this.explosionPlayed = false;
		}

		/**
		 * Returns true once the wave has finished. With default settings the sphere stage is
		 * 20+5=25 ticks: the boom plays on the call where ageTicks is 25, ring hits run for ages
		 * 25–104 (torus ages 0–79), and the call that raises ageTicks to 105 returns true.
		 */
		public boolean tick(ServerLevel level) {
			int sphereTicks = ShockwaveMath.sphereStageTicks(this.settings);
			// The flag makes the boom play exactly once, on the first tick at or after the sphere
			// stage ends.
			if (!this.explosionPlayed && this.ageTicks >= sphereTicks) {
				this.explosionPlayed = true;
				ShockwaveManager.playEnergyBoom(level, this.origin);
			}

			if (this.ageTicks >= sphereTicks && this.ageTicks < ShockwaveMath.totalLifetime(this.settings)) {
				this.tickTorusHits(level, this.ageTicks - sphereTicks);
			}

			this.ageTicks++;
			// tickLevel removes the wave when this is true.
			return this.ageTicks >= ShockwaveMath.totalLifetime(this.settings);
		}

		private void tickTorusHits(ServerLevel level, int torusAgeTicks) {
			float outerRadius = ShockwaveMath.currentTorusOuterRadius(this.settings, torusAgeTicks);
			// At torus age 0 the eased radius is 0, so the first torus tick never hits anything.
			if (!(outerRadius <= 0.001F)) {
				// The cube's half-size covers the ring at any tilt or rotation, with one extra
				// block of margin for entity boxes.
				float bounds = outerRadius + this.settings.ringThickness + 1.0F;
				AABB scanBox = new AABB(
						this.origin.f_82479_ - bounds,
						this.origin.f_82480_ - bounds,
						this.origin.f_82481_ - bounds,
						this.origin.f_82479_ + bounds,
						this.origin.f_82480_ + bounds,
						this.origin.f_82481_ + bounds
				);
				DamageSource source = ShockwaveManager.hereticDamage(level);

				// Candidates are filtered by canHitEntity before the costlier per-entity torus
				// test.
				for (LivingEntity living : level.m_6443_(LivingEntity.class, scanBox, this::canHitEntity)) {
					if (!this.hitEntityIds.contains(living.m_19879_()) && this.intersectsEntityTorus(living, outerRadius)) {
						// The id is recorded before damage is applied, so a hit counts even if the
						// damage has no effect.
						this.hitEntityIds.add(living.m_19879_());
						living.m_6469_(source, this.settings.damage);
						Vec3 away = new Vec3(living.m_20185_() - this.origin.f_82479_, 0.0, living.m_20189_() - this.origin.f_82481_);
						// An entity centred exactly over the origin has no horizontal direction,
						// so +X is used to avoid normalizing a zero vector.
						if (away.m_82556_() < 1.0E-6) {
							away = new Vec3(1.0, 0.0, 0.0);
						}

						// For example, an entity 3 blocks +X and 4 blocks +Z away normalizes to
						// (0.6, 0.8); scaled by 2.4 that is (1.44, 1.92).
						away = away.m_82541_().m_82490_(this.settings.horizontalKnockback);
						// The push is added to the current velocity, and the vertical part is a
						// flat addition that does not depend on distance.
						living.m_20256_(living.m_20184_().m_82520_(away.f_82479_, this.settings.verticalKnockback, away.f_82481_));
						// Marks the entity so its changed motion is sent to clients.
						living.f_19864_ = true;
					}
				}
			}
		}

		/**
		 * Rejects dead or removed entities and any entity whose type is in DULL_TAG.
		 */
		private boolean canHitEntity(LivingEntity living) {
			return !living.m_6084_() || living.m_213877_() ? false : !living.m_6095_().m_204039_(ShockwaveManager.DULL_TAG);
		}

		// Samples the bounding box center and points just inside each face against the torus.
		private boolean intersectsEntityTorus(LivingEntity living, float outerRadius) {
			// One sample inside the tube is enough for a hit; the 0.05 inset keeps each face
			// sample inside the box.
			AABB bb = living.m_20191_();
			double midX = (bb.f_82288_ + bb.f_82291_) * 0.5;
			double midY = (bb.f_82289_ + bb.f_82292_) * 0.5;
			double midZ = (bb.f_82290_ + bb.f_82293_) * 0.5;
			return this.sampleInside(midX, midY, midZ, outerRadius)
					|| this.sampleInside(midX, bb.f_82289_ + 0.05, midZ, outerRadius)
					|| this.sampleInside(midX, bb.f_82292_ - 0.05, midZ, outerRadius)
					|| this.sampleInside(bb.f_82288_ + 0.05, midY, midZ, outerRadius)
					|| this.sampleInside(bb.f_82291_ - 0.05, midY, midZ, outerRadius)
					|| this.sampleInside(midX, midY, bb.f_82290_ + 0.05, outerRadius)
					|| this.sampleInside(midX, midY, bb.f_82293_ - 0.05, outerRadius);
		}

		/**
		 * Turns a world point into an origin-relative offset, the frame isInsideTorus expects.
		 */
		private boolean sampleInside(double x, double y, double z, float outerRadius) {
			Vec3 relative = new Vec3(
					x - this.origin.f_82479_,
					y - this.origin.f_82480_,
					z - this.origin.f_82481_
			);
			return ShockwaveMath.isInsideTorus(relative, outerRadius, this.settings.ringThickness, this.settings.angleDeg, this.settings.rotationDeg);
		}
	}
	/**
	 * Active waves keyed by dimension id, then by wave id; the LinkedHashMap ticks waves in start
	 * order, and tickLevel removes a dimension entry once it is empty.
	 */
	private static final Map<ResourceLocation, Map<UUID, ShockwaveManager.ActiveShockwave>> ACTIVE_BY_DIM = new HashMap<>();
	private static final ResourceKey<DamageType> HERETIC_DAMAGE = ResourceKey.m_135785_(
			Registries.f_268580_, new ResourceLocation("thedulling", "heretic_damage")
	);
	/**
	 * Entity types in this tag are never hit by a ring.
	 */
	private static final TagKey<EntityType<?>> DULL_TAG = TagKey.m_203882_(
			Registries.f_256939_, new ResourceLocation("minecraft", "dull")
	);

	/**
	 * Uses default settings and the centre of the block.
	 */
	public static UUID start(ServerLevel level, BlockPos origin) {
		return start(level, Vec3.m_82512_(origin), new ShockwaveManager.Settings());
	}

	public static UUID start(ServerLevel level, Vec3 origin, ShockwaveManager.Settings settings) {
		// Sanitizes a copy, so the caller can keep changing its own Settings object without
		// affecting the running wave.
		ShockwaveManager.Settings sanitizedSettings = settings.sanitizedCopy();
		ShockwaveManager.ActiveShockwave wave = new ShockwaveManager.ActiveShockwave(
				UUID.randomUUID(),
				level.m_46472_().m_135782_(),
				origin,
				sanitizedSettings
		);
		// The wave is registered before the packet is sent, and the packet carries ageTicks 0.
		ACTIVE_BY_DIM.computeIfAbsent(level.m_46472_().m_135782_(), k -> new LinkedHashMap<>()).put(wave.id, wave);
		ShockwavePackets.sendSpawn(level, wave);
		playEnergyCharge(level, origin);
		return wave.id;
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// The tick event fires in both START and END phases; filtering to END advances each wave
		// once per server tick.
		if (event.phase != TickEvent.Phase.END || event.getServer() == null) {
			return;
		}

		for (ServerLevel level : event.getServer().m_129785_()) {
			tickLevel(level);
		}
	}

	private static void tickLevel(ServerLevel level) {
		Map<UUID, ShockwaveManager.ActiveShockwave> map = ACTIVE_BY_DIM.get(level.m_46472_().m_135782_());
		if (map == null || map.isEmpty()) {
			return;
		}

		Iterator<ShockwaveManager.ActiveShockwave> it = map.values().iterator();
		while (it.hasNext()) {
			ShockwaveManager.ActiveShockwave wave = it.next();
			if (wave.tick(level)) {
				// Removing through the iterator avoids a ConcurrentModificationException while
				// iterating the map.
				it.remove();
			}
		}

		if (map.isEmpty()) {
			ACTIVE_BY_DIM.remove(level.m_46472_().m_135782_());
		}
	}

	/**
	 * Looks up the damage type in the level's registry on each call; tickTorusHits calls this once
	 * per tick, not once per entity.
	 */
	private static DamageSource hereticDamage(ServerLevel level) {
		return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(HERETIC_DAMAGE));
	}

	private static SoundEvent getSound(String name) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", name));
	}

	/**
	 * Gives a pitch from 0.95 up to 1.05.
	 */
	private static float randomPitch(ServerLevel level) {
		return 0.95F + level.f_46441_.m_188501_() * 0.1F;
	}

	/**
	 * The sound is skipped when the lookup yields null; passing null as the player leaves no
	 * nearby player excluded from hearing it.
	 */
	private static void playEnergyCharge(ServerLevel level, Vec3 origin) {
		SoundEvent sound = getSound("energycharge");
		if (sound != null) {
			level.m_6263_(
					null,
					origin.f_82479_,
					origin.f_82480_,
					origin.f_82481_,
					sound,
					SoundSource.HOSTILE,
					2.0F,
					randomPitch(level)
			);
		}
	}

	private static void playEnergyBoom(ServerLevel level, Vec3 origin) {
		SoundEvent sound = getSound("energyboom");
		if (sound != null) {
			level.m_6263_(
					null,
					origin.f_82479_,
					origin.f_82480_,
					origin.f_82481_,
					sound,
					SoundSource.HOSTILE,
					2.0F,
					randomPitch(level)
			);
		}
	}
}
