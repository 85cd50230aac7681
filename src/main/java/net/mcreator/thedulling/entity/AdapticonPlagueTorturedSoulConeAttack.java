/*
 * Runs a timed attack for TheAdapticonEntity: start draws a particle pentagram once, then tick
 * fires cone-shaped volleys of tortured souls at t 20, 25 and 30 and returns control to
 * AdapticonPlagueModeController from t 35. The pentagram and each volley build the same frame. Its
 * aim axis runs from a spawn point (entity position plus m_20252_ scaled by 3.0, raised 2.0)
 * toward the target. A right/up basis around that axis places the star corners and the random shot
 * directions.
 */
package net.mcreator.thedulling.entity;

import net.mcreator.thedulling.init.ThedullingModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class AdapticonPlagueTorturedSoulConeAttack {
	/**
	 * Nine souls per volley, so three volleys release up to 27 when the target stays alive
	 * throughout.
	 */
	private static final int SHOTS_PER_VOLLEY = 9;
	/**
	 * Its cosine, about 0.866, is the lower bound for cosTheta in randomConeDirection.
	 */
	private static final double HALF_ANGLE_RAD = Math.toRadians(30.0);
	private static final double PENTAGRAM_RADIUS = 2.4;
	private static final double PENTAGRAM_LINE_STEP = 0.18;

	private AdapticonPlagueTorturedSoulConeAttack() {
	}

	public static void start(TheAdapticonEntity self, ServerLevel level) {
		self.setFlightLoopAnimation("flyingcharge");
		spawnPentagramFx(self, level);
	}

	public static void tick(TheAdapticonEntity self, ServerLevel level, int t) {
		// The first volley also swaps the charging loop set in start back to flying.
		if (t == 20) {
			self.triggerAttackSwing();
			self.setFlightLoopAnimation("flying");
			fireVolley(self, level);
		} else if (t == 25 || t == 30) {
			fireVolley(self, level);
		}

		// The attack ends on every tick from 35, five ticks after the last volley.
		if (t >= 35) {
			AdapticonPlagueModeController.endCurrentAttack(self);
		}
	}

	private static void fireVolley(TheAdapticonEntity self, ServerLevel level) {
		LivingEntity target = self.m_5448_();
		// With no live target the whole volley is skipped, including its particles and sounds.
		if (target == null || !target.m_6084_()) {
			return;
		}
		Vec3 spawn = self.m_20182_().m_82549_(self.m_20252_(1.0F).m_82490_(3.0)).m_82520_(0.0, 2.0, 0.0);
		Vec3 axis = target.m_146892_().m_82546_(spawn);
		// A target point on top of the spawn would leave nothing to normalise, so the facing
		// vector is used instead.
		if (axis.m_82556_() <= 1.0E-6) {
			axis = self.m_20252_(1.0F);
		}
		axis = axis.m_82541_();
		level.m_8767_(ParticleTypes.f_123813_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 8, 0.45, 0.45, 0.45, 0.02);
		level.m_6263_(null, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, SoundEvents.f_12556_, SoundSource.HOSTILE, 2.0F, 0.2F);
		level.m_6263_(null, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 1.2F);

		// بناء قاعدة متعامدة حول محور التصويب مرة واحدة لكل صلية.
		Vec3 worldUp = new Vec3(0.0, 1.0, 0.0);
		Vec3 right = axis.m_82537_(worldUp);
		// An axis pointing straight up or down makes the cross product with worldUp vanish, and a
		// fixed x axis keeps the basis usable.
		if (right.m_82556_() <= 1.0E-6) {
			right = new Vec3(1.0, 0.0, 0.0);
		}
		right = right.m_82541_();
		Vec3 up = right.m_82537_(axis).m_82541_();
		for (int i = 0; i < SHOTS_PER_VOLLEY; i++) {
			Vec3 dir = randomConeDirection(self, axis, right, up);
			Entity raw = ThedullingModEntities.TORTURED_SOUL.get().m_20615_(level);
			// An entity of any other class is dropped without being added to the level.
			if (raw instanceof TorturedSoulEntity soul) {
				soul.m_5602_(self);
				soul.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
				soul.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 0.55F, 0.0F);
				level.m_7967_(soul);
			}
		}
	}

	private static void spawnPentagramFx(TheAdapticonEntity self, ServerLevel level) {
		Vec3 center = self.m_20182_().m_82549_(self.m_20252_(1.0F).m_82490_(3.0)).m_82520_(0.0, 2.0, 0.0);
		LivingEntity target = self.m_5448_();
		Vec3 axis;
		// Unlike fireVolley, a missing or dead target does not cancel the effect; the pentagram
		// then faces along m_20252_.
		if (target != null && target.m_6084_()) {
			axis = target.m_146892_().m_82546_(center);
			if (axis.m_82556_() <= 1.0E-6) {
				axis = self.m_20252_(1.0F);
			}
		} else {
			axis = self.m_20252_(1.0F);
		}
		axis = axis.m_82541_();
		Vec3 worldUp = new Vec3(0.0, 1.0, 0.0);
		Vec3 right = axis.m_82537_(worldUp);
		if (right.m_82556_() <= 1.0E-6) {
			right = new Vec3(1.0, 0.0, 0.0);
		}
		right = right.m_82541_();
		Vec3 up = right.m_82537_(axis).m_82541_();
		Vec3[] points = new Vec3[5];
		for (int i = 0; i < 5; i++) {
			// Corners sit 72° apart, starting at -90° so corner 0 lies 2.4 down the up axis; i = 1
			// gives -18°.
			double angle = -Math.PI / 2.0 + (Math.PI * 2.0 * i / 5.0);
			double x = Math.cos(angle) * PENTAGRAM_RADIUS;
			double y = Math.sin(angle) * PENTAGRAM_RADIUS;
			points[i] = center.m_82549_(right.m_82490_(x)).m_82549_(up.m_82490_(y));
		}
		// Joining neighbours draws the outer pentagon.
		for (int i = 0; i < 5; i++) {
			spawnInkLine(level, points[i], points[(i + 1) % 5]);
		}
		// Joining every second corner draws the star inside it.
		for (int i = 0; i < 5; i++) {
			spawnInkLine(level, points[i], points[(i + 2) % 5]);
		}
	}

	private static void spawnInkLine(ServerLevel level, Vec3 from, Vec3 to) {
		Vec3 delta = to.m_82546_(from);
		double length = delta.m_82553_();
		if (length <= 1.0E-6) {
			return;
		}
		Vec3 step = delta.m_82541_().m_82490_(PENTAGRAM_LINE_STEP);
		// count+1 particles go 0.18 apart. A pentagon side of about 2.82 gives count 16, and a
		// star chord of about 4.57 gives 26.
		int count = Math.max(1, (int) Math.ceil(length / PENTAGRAM_LINE_STEP));
		Vec3 pos = from;
		for (int i = 0; i <= count; i++) {
			level.m_8767_(ParticleTypes.f_123765_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
			pos = pos.m_82549_(step);
		}
	}

	// اتجاه عشوائي موزّع بانتظام داخل مخروط حول المحور.
	private static Vec3 randomConeDirection(TheAdapticonEntity self, Vec3 axis, Vec3 right, Vec3 up) {
		// cosTheta is taken linearly between cos(30°) and 1. For example, u = 0.5 gives cosTheta
		// 0.933 and sinTheta about 0.36, a shot about 21° off the axis.
		double u = self.m_217043_().m_188500_();
		double v = self.m_217043_().m_188500_();
		double cosTheta = Mth.m_14139_(u, Math.cos(HALF_ANGLE_RAD), 1.0);
		double sinTheta = Math.sqrt(Math.max(0.0, 1.0 - cosTheta * cosTheta));
		double phi = v * Math.PI * 2.0;
		Vec3 offset = right.m_82490_(Math.cos(phi) * sinTheta).m_82549_(up.m_82490_(Math.sin(phi) * sinTheta));
		return axis.m_82490_(cosTheta).m_82549_(offset).m_82541_();
	}
}
