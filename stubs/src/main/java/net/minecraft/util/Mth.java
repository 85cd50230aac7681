// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.util;

import java.util.UUID;

public class Mth {
	public static final float PI = (float) Math.PI;
	public static final float HALF_PI = (float) (Math.PI / 2);
	public static final float TWO_PI = (float) (Math.PI * 2);
	public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
	public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);
	public static final float EPSILON = 1.0E-5F;
	public static final float SQRT_OF_TWO = (float) Math.sqrt(2.0);

	public static float sin(float v) {
		// The game reads sine from a fixed lookup table, so its values are approximate; this stub
		// returns the exact Math.sin result, and outputs may differ slightly from the game's.
		return (float) Math.sin(v);
	}

	public static float m_14031_(float v) {
		return sin(v);
	}

	public static float cos(float v) {
		// Exact here as well, unlike the game's table-based cosine.
		return (float) Math.cos(v);
	}

	public static float m_14089_(float v) {
		return cos(v);
	}

	public static float sqrt(float v) {
		return (float) Math.sqrt(v);
	}

	public static float m_14116_(float v) {
		return sqrt(v);
	}

	public static int floor(float v) {
		int i = (int) v;
		return v < i ? i - 1 : i;
	}

	public static int m_14143_(float v) {
		return floor(v);
	}

	public static int floor(double v) {
		int i = (int) v;
		return v < i ? i - 1 : i;
	}

	public static int m_14107_(double v) {
		return floor(v);
	}

	public static long lfloor(double v) {
		long i = (long) v;
		return v < i ? i - 1L : i;
	}

	public static long m_14134_(double v) {
		return lfloor(v);
	}

	public static int ceil(float v) {
		int i = (int) v;
		return v > i ? i + 1 : i;
	}

	public static int m_14167_(float v) {
		return ceil(v);
	}

	public static int ceil(double v) {
		int i = (int) v;
		return v > i ? i + 1 : i;
	}

	public static int m_14165_(double v) {
		return ceil(v);
	}

	public static float abs(float v) {
		return Math.abs(v);
	}

	public static float m_14154_(float v) {
		return abs(v);
	}

	public static int abs(int v) {
		return Math.abs(v);
	}

	public static int m_14040_(int v) {
		return abs(v);
	}

	public static int clamp(int v, int min, int max) {
		return Math.min(Math.max(v, min), max);
	}

	public static int m_14045_(int v, int min, int max) {
		return clamp(v, min, max);
	}

	public static float clamp(float v, float min, float max) {
		return v < min ? min : Math.min(v, max);
	}

	public static float m_14036_(float v, float min, float max) {
		return clamp(v, min, max);
	}

	public static double clamp(double v, double min, double max) {
		return v < min ? min : Math.min(v, max);
	}

	public static double m_14008_(double v, double min, double max) {
		return clamp(v, min, max);
	}

	public static double clampedLerp(double a, double b, double t) {
		if (t < 0.0) return a;
		return t > 1.0 ? b : lerp(t, a, b);
	}

	public static double m_14085_(double a, double b, double t) {
		return clampedLerp(a, b, t);
	}

	public static float clampedLerp(float a, float b, float t) {
		if (t < 0.0F) return a;
		return t > 1.0F ? b : lerp(t, a, b);
	}

	public static float m_144920_(float a, float b, float t) {
		return clampedLerp(a, b, t);
	}

	public static float lerp(float t, float a, float b) {
		return a + t * (b - a);
	}

	public static float m_14179_(float t, float a, float b) {
		return lerp(t, a, b);
	}

	public static double lerp(double t, double a, double b) {
		return a + t * (b - a);
	}

	public static double m_14139_(double t, double a, double b) {
		return lerp(t, a, b);
	}

	public static double inverseLerp(double v, double a, double b) {
		return (v - a) / (b - a);
	}

	public static double m_14112_(double v, double a, double b) {
		return inverseLerp(v, a, b);
	}

	public static float inverseLerp(float v, float a, float b) {
		return (v - a) / (b - a);
	}

	public static float m_184655_(float v, float a, float b) {
		return inverseLerp(v, a, b);
	}

	public static double map(double v, double a, double b, double c, double d) {
		return lerp(inverseLerp(v, a, b), c, d);
	}

	public static double m_144914_(double v, double a, double b, double c, double d) {
		return map(v, a, b, c, d);
	}

	public static double clampedMap(double v, double a, double b, double c, double d) {
		return clampedLerp(c, d, inverseLerp(v, a, b));
	}

	public static double m_144851_(double v, double a, double b, double c, double d) {
		return clampedMap(v, a, b, c, d);
	}

	public static float wrapDegrees(float v) {
		float f = v % 360.0F;
		if (f >= 180.0F) f -= 360.0F;
		if (f < -180.0F) f += 360.0F;
		return f;
	}

	public static float m_14177_(float v) {
		return wrapDegrees(v);
	}

	public static double wrapDegrees(double v) {
		double d = v % 360.0;
		if (d >= 180.0) d -= 360.0;
		if (d < -180.0) d += 360.0;
		return d;
	}

	public static double m_14175_(double v) {
		return wrapDegrees(v);
	}

	public static int wrapDegrees(int v) {
		int i = v % 360;
		if (i >= 180) i -= 360;
		if (i < -180) i += 360;
		return i;
	}

	public static int m_14098_(int v) {
		return wrapDegrees(v);
	}

	public static float degreesDifference(float a, float b) {
		return wrapDegrees(b - a);
	}

	public static float m_14118_(float a, float b) {
		return degreesDifference(a, b);
	}

	public static float degreesDifferenceAbs(float a, float b) {
		return Math.abs(degreesDifference(a, b));
	}

	public static float m_14145_(float a, float b) {
		return degreesDifferenceAbs(a, b);
	}

	public static float rotLerp(float t, float a, float b) {
		return a + t * wrapDegrees(b - a);
	}

	public static float m_14189_(float t, float a, float b) {
		return rotLerp(t, a, b);
	}

	public static float rotlerp(float from, float to, float max) {
		float f = wrapDegrees(to - from);
		if (f > max) f = max;
		if (f < -max) f = -max;
		float r = from + f;
		if (r < 0.0F) r += 360.0F;
		else if (r > 360.0F) r -= 360.0F;
		return r;
	}

	public static float m_14148_(float from, float to, float max) {
		return rotlerp(from, to, max);
	}

	public static float approach(float from, float to, float step) {
		step = Math.abs(step);
		return from < to ? clamp(from + step, from, to) : clamp(from - step, to, from);
	}

	public static float m_14121_(float from, float to, float step) {
		return approach(from, to, step);
	}

	public static float approachDegrees(float from, float to, float step) {
		float d = degreesDifference(from, to);
		return approach(from, from + d, step);
	}

	public static double atan2(double y, double x) {
		// The game computes atan2 with its own table-based approximation; this stub calls
		// Math.atan2, so angles may differ slightly from the game's.
		return Math.atan2(y, x);
	}

	public static double m_14136_(double y, double x) {
		return atan2(y, x);
	}

	public static float fastInvSqrt(float v) {
		return (float) (1.0 / Math.sqrt(v));
	}

	/**
	 * The game estimates this from the double's bits with a single Newton step; here it is exact,
	 * so results differ slightly from the game's.
	 */
	public static double fastInvSqrt(double v) {
		return 1.0 / Math.sqrt(v);
	}

	public static float frac(float v) {
		return v - floor(v);
	}

	public static float m_14187_(float v) {
		return frac(v);
	}

	public static double frac(double v) {
		return v - lfloor(v);
	}

	public static double m_14185_(double v) {
		return frac(v);
	}

	public static int sign(double v) {
		return v == 0.0 ? 0 : v > 0.0 ? 1 : -1;
	}

	public static int m_14205_(double v) {
		return sign(v);
	}

	public static float square(float v) {
		return v * v;
	}

	public static float m_14207_(float v) {
		return square(v);
	}

	public static double square(double v) {
		return v * v;
	}

	public static double m_211589_(double v) {
		return square(v);
	}

	public static int square(int v) {
		return v * v;
	}

	public static boolean equal(float a, float b) {
		return Math.abs(b - a) < EPSILON;
	}

	public static boolean m_14033_(float a, float b) {
		return equal(a, b);
	}

	public static boolean equal(double a, double b) {
		return Math.abs(b - a) < EPSILON;
	}

	public static boolean m_14082_(double a, double b) {
		return equal(a, b);
	}

	public static int positiveModulo(int a, int b) {
		return Math.floorMod(a, b);
	}

	public static int m_14100_(int a, int b) {
		return positiveModulo(a, b);
	}

	public static float positiveModulo(float a, float b) {
		return (a % b + b) % b;
	}

	public static double positiveModulo(double a, double b) {
		return (a % b + b) % b;
	}

	public static double m_14109_(double a, double b) {
		return positiveModulo(a, b);
	}

	public static double length(double x, double y) {
		return Math.sqrt(x * x + y * y);
	}

	public static double length(double x, double y, double z) {
		return Math.sqrt(x * x + y * y + z * z);
	}

	public static int hsvToRgb(float h, float s, float v) {
		int i = (int) (h * 6.0F) % 6;
		float f = h * 6.0F - (float) Math.floor(h * 6.0F);
		float p = v * (1.0F - s);
		float q = v * (1.0F - f * s);
		float t = v * (1.0F - (1.0F - f) * s);
		float r, g, b;
		switch (i) {
			case 0 -> { r = v; g = t; b = p; }
			case 1 -> { r = q; g = v; b = p; }
			case 2 -> { r = p; g = v; b = t; }
			case 3 -> { r = p; g = q; b = v; }
			case 4 -> { r = t; g = p; b = v; }
			// Any index other than 0 to 4, such as one from a negative hue, takes this last
			// sector's mix here, where the game throws for an index outside 0 to 5.
			default -> { r = v; g = p; b = q; }
		}
		return clamp((int) (r * 255.0F), 0, 255) << 16 | clamp((int) (g * 255.0F), 0, 255) << 8 | clamp((int) (b * 255.0F), 0, 255);
	}

	public static int m_14169_(float h, float s, float v) {
		return hsvToRgb(h, s, v);
	}

	public static int color(float r, float g, float b) {
		return color(floor(r * 255.0F), floor(g * 255.0F), floor(b * 255.0F));
	}

	public static int color(int r, int g, int b) {
		return (r << 8 | g) << 8 | b;
	}

	public static int nextInt(RandomSource random, int min, int max) {
		return min >= max ? min : random.nextInt(max - min + 1) + min;
	}

	public static int m_216271_(RandomSource random, int min, int max) {
		return nextInt(random, min, max);
	}

	public static float nextFloat(RandomSource random, float min, float max) {
		return min >= max ? min : random.nextFloat() * (max - min) + min;
	}

	public static float m_216267_(RandomSource random, float min, float max) {
		return nextFloat(random, min, max);
	}

	public static double nextDouble(RandomSource random, double min, double max) {
		return min >= max ? min : random.nextDouble() * (max - min) + min;
	}

	public static double m_216263_(RandomSource random, double min, double max) {
		return nextDouble(random, min, max);
	}

	public static float randomBetween(RandomSource random, float min, float max) {
		return random.nextFloat() * (max - min) + min;
	}

	public static float m_216283_(RandomSource random, float min, float max) {
		return randomBetween(random, min, max);
	}

	public static int randomBetweenInclusive(RandomSource random, int min, int max) {
		return random.nextInt(max - min + 1) + min;
	}

	public static int m_216287_(RandomSource random, int min, int max) {
		return randomBetweenInclusive(random, min, max);
	}

	public static UUID createInsecureUUID(RandomSource random) {
		long a = random.nextLong() & -61441L | 16384L;
		long b = random.nextLong() & 4611686018427387903L | Long.MIN_VALUE;
		return new UUID(a, b);
	}

	public static UUID m_216261_(RandomSource random) {
		return createInsecureUUID(random);
	}

	public static int smallestEncompassingPowerOfTwo(int v) {
		int i = v - 1;
		i |= i >> 1;
		i |= i >> 2;
		i |= i >> 4;
		i |= i >> 8;
		i |= i >> 16;
		return i + 1;
	}

	public static long getSeed(int x, int y, int z) {
		long l = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
		l = l * l * 42317861L + l * 11L;
		return l >> 16;
	}

	public static long m_14130_(int x, int y, int z) {
		return getSeed(x, y, z);
	}
}
