/*
 * Holds the pure timing and geometry shared by the server wave and the spawn packet: stage
 * lengths, eased sphere and ring radii, ring fade alpha, and a point-in-torus test after undoing
 * the ring's yaw and tilt. Each duration is floored at 1 tick, so these functions also accept
 * unsanitized settings.
 */
package net.mcreator.thedulling;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class ShockwaveMath {
	private ShockwaveMath() {
	}

	public static int sphereStageTicks(ShockwaveManager.Settings s) {
		return Math.max(1, s.sphereExpandTicks) + Math.max(1, s.sphereImplodeTicks);
	}

	/**
	 * Default settings give 25 + 80 = 105 ticks.
	 */
	public static int totalLifetime(ShockwaveManager.Settings s) {
		return sphereStageTicks(s) + Math.max(1, s.torusExpandTicks);
	}

	/**
	 * Clamped cubic ease: t=0.5 gives 0.5, and the slope is zero at both ends.
	 */
	public static float smoothstep(float t) {
		t = Mth.m_14036_(t, 0.0F, 1.0F);
		return t * t * (3.0F - 2.0F * t);
	}

	/**
	 * Fast start then slow finish: t=0.5 gives 0.875, so a default ring reaches 21 of its 24
	 * blocks halfway through.
	 */
	public static float easeOutCubic(float t) {
		t = Mth.m_14036_(t, 0.0F, 1.0F);
		float inv = 1.0F - t;
		return 1.0F - inv * inv * inv;
	}

	/**
	 * Grows from 0 to sphereMaxRadius over the expand ticks, shrinks back to 0 over the implode
	 * ticks, and stays 0 after that.
	 */
	public static float currentSphereRadius(ShockwaveManager.Settings s, float age) {
		if (age < 0.0F) {
			return 0.0F;
		} else {
			int expand = Math.max(1, s.sphereExpandTicks);
			int implode = Math.max(1, s.sphereImplodeTicks);
			if (age < (float)expand) {
				return Math.max(0.0F, s.sphereMaxRadius) * smoothstep(age / (float)expand);
			} else {
				float shrinkAge = age - (float)expand;
				if (shrinkAge < (float)implode) {
					return Math.max(0.0F, s.sphereMaxRadius) * (1.0F - smoothstep(shrinkAge / (float)implode));
				} else {
					return 0.0F;
				}
			}
		}
	}

	public static float currentTorusOuterRadius(ShockwaveManager.Settings s, float torusAge) {
		if (torusAge < 0.0F) {
			return 0.0F;
		} else {
			int expand = Math.max(1, s.torusExpandTicks);
			return Math.max(0.0F, s.torusMaxRadius) * easeOutCubic(torusAge / (float)expand);
		}
	}

	/**
	 * Full alpha until the last fade ticks of the expansion: with expand 80 and fade 10 the fade
	 * starts at 70, and age 75 gives 0.5.
	 */
	public static float currentTorusAlpha(ShockwaveManager.Settings s, float torusAge) {
		if (torusAge < 0.0F) {
			return 0.0F;
		} else {
			int expand = Math.max(1, s.torusExpandTicks);
			int fade = Mth.m_14045_(s.torusFadeTicks, 0, expand);
			if (fade <= 0) {
				return 1.0F;
			} else {
				float fadeStart = (float)(expand - fade);
				return torusAge <= fadeStart ? 1.0F : 1.0F - smoothstep((torusAge - fadeStart) / (float)fade);
			}
		}
	}

	public static float effectiveTiltDeg(float requestedAngleDeg) {
		return Mth.m_14036_(requestedAngleDeg, -90.0F, 90.0F);
	}

	public static float normalizeRotationDeg(float requestedRotationDeg) {
		float wrapped = requestedRotationDeg % 360.0F;
		if (wrapped < 0.0F) {
			wrapped += 360.0F;
		}

		return wrapped;
	}

	/**
	 * Applies the yaw rotation in the XZ plane to the world-relative offset; isInsideTorus does
	 * this before undoing the tilt.
	 */
	public static Vec3 inverseYawY(Vec3 input, float requestedRotationDeg) {
		float radians = normalizeRotationDeg(requestedRotationDeg) * 0.017453292F;
		float cos = Mth.m_14089_(radians);
		float sin = Mth.m_14031_(radians);
		double x = input.f_82479_ * cos - input.f_82481_ * sin;
		double z = input.f_82479_ * sin + input.f_82481_ * cos;
		return new Vec3(x, input.f_82480_, z);
	}

	public static Vec3 inverseTiltX(Vec3 input, float requestedAngleDeg) {
		float radians = effectiveTiltDeg(requestedAngleDeg) * 0.017453292F;
		float cos = Mth.m_14089_(radians);
		float sin = Mth.m_14031_(radians);
		double y = input.f_82480_ * cos + input.f_82481_ * sin;
		double z = input.f_82481_ * cos - input.f_82480_ * sin;
		return new Vec3(input.f_82479_, y, z);
	}

	/**
	 * tubeRadius is half the thickness and majorRadius is chosen so the tube's outer edge lies at
	 * outerRadius, with local Y as the ring's axis. For example, outer 24 and thickness 3 give
	 * tube 1.5 and major 22.5, and the local point (23, 0, 0) gives 0.5² ≤ 1.5², so it is inside.
	 */
	public static boolean isInsideTorus(Vec3 worldRelative, float outerRadius, float ringThickness, float angleDeg, float rotationDeg) {
		float tubeRadius = Math.max(0.05F, ringThickness * 0.5F);
		float majorRadius = Math.max(0.0F, outerRadius - tubeRadius);
		Vec3 local = inverseYawY(worldRelative, rotationDeg);
		local = inverseTiltX(local, angleDeg);
		double ringDistance = Math.sqrt(local.f_82479_ * local.f_82479_ + local.f_82481_ * local.f_82481_);
		double q = ringDistance - (double)majorRadius;
		return q * q + local.f_82480_ * local.f_82480_ <= (double)(tubeRadius * tubeRadius);
	}

	/**
	 * (0, -1) maps to 0°, and (1, 0) maps to 90°.
	 */
	public static float rotationDegFromDirection(double dx, double dz) {
		float deg = (float)Math.toDegrees(Math.atan2(dx, -dz));
		return normalizeRotationDeg(deg);
	}
}
