/*
 * Plague attack that snapshots three ring positions around the target at start and marks them with
 * particles. At tick 10 it places an area effect cloud on each ring, and it fires three-skull
 * spreads every 5 ticks until tick 50. At tick 50 it drops its snapshot and ends through the
 * plague controller's endCurrentAttack. The rings stay where the target stood at start even if the
 * target moves, because their centers are kept in a static map keyed by m_20148_.
 */
package net.mcreator.thedulling.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModMobEffects;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.phys.Vec3;

public final class AdapticonPlagueRingsAndSkullsAttack {
	/**
	 * One entry is kept per entity, written by start and removed at tick 50 or when start finds no
	 * target.
	 */
	private static final Map<UUID, Vec3[]> SNAPSHOTTED_RING_CENTERS = new HashMap<>();

	/**
	 * The distance from the target to each ring center. With three centers 3 away, neighbouring
	 * centers are about 5.2 apart (3·√3), so rings of radius 1.5 do not overlap.
	 */
	private static final double TRIANGLE_CENTER_RADIUS = 3.0D;

	private static final double RING_RADIUS = 1.5D;

	/**
	 * 18 points space the particles 20 degrees apart on each ring.
	 */
	private static final int RING_PARTICLE_POINTS = 18;

	private AdapticonPlagueRingsAndSkullsAttack() {
	}

	public static void start(TheAdapticonEntity self, ServerLevel level) {
		self.setFlightLoopAnimation("flyingbeam");

		LivingEntity target = self.m_5448_();
		if (target == null || !target.m_6084_()) {
			SNAPSHOTTED_RING_CENTERS.remove(self.m_20148_());
			return;
		}

		Vec3[] centers = buildTriangleCenters(target.m_20182_());
		SNAPSHOTTED_RING_CENTERS.put(self.m_20148_(), centers);
		spawnRingParticles(level, centers);
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level, int ticks) {
		// Clouds are placed exactly once, at tick 10. If start found no target, no centers were
		// stored and no clouds appear.
		if (ticks == 10) {
			Vec3[] centers = SNAPSHOTTED_RING_CENTERS.get(self.m_20148_());
			if (centers != null) {
				spawnAuras(level, centers, self);
			}
		}

		// Volleys fire at ticks 0, 5, …, 45, which makes 10 volleys of up to three skulls each. A
		// volley is skipped if the target is gone at that moment.
		if (ticks < 50 && ticks % 5 == 0) {
			fireWitherSkullVolley(self, level);
		}

		// After endCurrentAttack clears the code, the controllers do not advance the counter, so
		// this branch runs once.
		if (ticks >= 50) {
			SNAPSHOTTED_RING_CENTERS.remove(self.m_20148_());
			self.setFlightLoopAnimation("flying");
			AdapticonPlagueModeController.endCurrentAttack(self);
		}
	}

	private static Vec3[] buildTriangleCenters(Vec3 center) {
		Vec3[] result = new Vec3[3];
		for (int i = 0; i < 3; i++) {
			// The angles are −90°, 30° and 150°, forming an equilateral triangle. The first center
			// sits 3 toward −z of the target, and all centers are lifted 0.1.
			double angle = -Math.PI / 2.0D + i * (Math.PI * 2.0D / 3.0D);
			result[i] = new Vec3(
					center.f_82479_ + Math.cos(angle) * TRIANGLE_CENTER_RADIUS,
					center.f_82480_ + 0.1D,
					center.f_82481_ + Math.sin(angle) * TRIANGLE_CENTER_RADIUS
			);
		}
		return result;
	}

	private static void spawnRingParticles(ServerLevel level, Vec3[] centers) {
		for (Vec3 center : centers) {
			for (int i = 0; i < RING_PARTICLE_POINTS; i++) {
				double angle = (Math.PI * 2.0D * i) / RING_PARTICLE_POINTS;
				double px = center.f_82479_ + Math.cos(angle) * RING_RADIUS;
				double pz = center.f_82481_ + Math.sin(angle) * RING_RADIUS;
				// Each call uses a count of one with zero spread and speed, so the particle lands
				// exactly on its ring point.
				level.m_8767_(ParticleTypes.f_123810_, px, center.f_82480_, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
			}
		}
	}

	/**
	 * Clouds follow the center order, so each one sits on the matching drawn ring and is given
	 * RING_RADIUS, which matches the ring's size.
	 */
	private static void spawnAuras(ServerLevel level, Vec3[] centers, TheAdapticonEntity self) {
		// Weakness — ring 1
		AreaEffectCloud weakness = new AreaEffectCloud(level, centers[0].f_82479_, centers[0].f_82480_, centers[0].f_82481_);
		weakness.m_19718_(self);
		weakness.m_19712_((float) RING_RADIUS);
		weakness.m_19734_(120);
		weakness.m_19740_(0);
		// Each cloud carries an effect at amplifier 0, lasting 300 ticks here.
		weakness.m_19716_(new MobEffectInstance(MobEffects.f_19613_, 300, 0));
		level.m_7967_(weakness);
		playBellEcho(level, centers[0], self);

		// Wither — ring 2
		AreaEffectCloud wither = new AreaEffectCloud(level, centers[1].f_82479_, centers[1].f_82480_, centers[1].f_82481_);
		wither.m_19718_(self);
		wither.m_19712_((float) RING_RADIUS);
		wither.m_19734_(120);
		wither.m_19740_(0);
		wither.m_19716_(new MobEffectInstance(MobEffects.f_19615_, 200, 0));
		level.m_7967_(wither);
		playBellEcho(level, centers[1], self);

		// ArmorCrush — ring 3
		AreaEffectCloud armorCrush = new AreaEffectCloud(level, centers[2].f_82479_, centers[2].f_82480_, centers[2].f_82481_);
		armorCrush.m_19718_(self);
		armorCrush.m_19712_((float) RING_RADIUS);
		armorCrush.m_19734_(120);
		armorCrush.m_19740_(0);
		armorCrush.m_19716_(new MobEffectInstance(ThedullingModMobEffects.ARMOR_CRUSH.get(), 300, 0));
		level.m_7967_(armorCrush);
		playBellEcho(level, centers[2], self);
	}

	private static void playBellEcho(ServerLevel level, Vec3 pos, TheAdapticonEntity self) {
		float pitch = 0.95F + self.m_217043_().m_188501_() * 0.1F;
		level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
				SoundEvents.f_11700_, SoundSource.HOSTILE, 1.0F, pitch);
	}

	private static void fireWitherSkullVolley(TheAdapticonEntity self, ServerLevel level) {
		LivingEntity target = self.m_5448_();
		if (target == null || !target.m_6084_()) {
			return;
		}

		// The skulls spawn three times the m_20252_(1.0F) vector out from the entity's position
		// and 2.5 up.
		Vec3 spawn = self.m_20182_().m_82549_(self.m_20252_(1.0F).m_82490_(3.0D)).m_82520_(0.0D, 2.5D, 0.0D);
		Vec3 baseDir = target.m_146892_().m_82546_(spawn);
		// If the aim point coincides with the spawn point, normalising would divide by nearly
		// zero, so the entity's own direction vector is used instead.
		if (baseDir.m_82556_() <= 1.0E-6D) {
			baseDir = self.m_20252_(1.0F);
		}

		baseDir = baseDir.m_82541_();
		Vec3 worldUp = new Vec3(0.0D, 1.0D, 0.0D);
		// The cross product with up is zero when aiming straight up or down, so a fixed x axis
		// serves as the side direction in that case.
		Vec3 right = baseDir.m_82537_(worldUp);
		if (right.m_82556_() <= 1.0E-6D) {
			right = new Vec3(1.0D, 0.0D, 0.0D);
		}
		right = right.m_82541_();

		// Side skulls are nudged 0.12 along the side axis and renormalised, which spreads them
		// about 6.8 degrees either side of centre.
		Vec3[] dirs = {
				baseDir,
				baseDir.m_82549_(right.m_82490_(0.12D)).m_82541_(),
				baseDir.m_82549_(right.m_82490_(-0.12D)).m_82541_()
		};

		for (Vec3 dir : dirs) {
			WitherSkull skull = new WitherSkull(level, self, dir.f_82479_, dir.f_82480_, dir.f_82481_);
			// The position is set explicitly so all three skulls start from the same spawn point.
			skull.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
			level.m_7967_(skull);
		}

		level.m_6263_(null, self.m_20185_(), self.m_20186_(), self.m_20189_(),
				SoundEvents.f_12558_, SoundSource.HOSTILE, 1.0F, 0.6F);
	}
}
