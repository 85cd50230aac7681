// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
	static RandomSource create() {
		return new Simple(new Random());
	}

	static RandomSource m_216327_() {
		return create();
	}

	static RandomSource create(long seed) {
		return new Simple(new Random(seed));
	}

	static RandomSource m_216335_(long seed) {
		return create(seed);
	}

	static RandomSource createNewThreadLocalInstance() {
		return create();
	}

	static RandomSource m_216343_() {
		return create();
	}

	static RandomSource createThreadSafe() {
		// Returns a plain java.util.Random source that is not safe to share across threads, unlike
		// Minecraft's.
		return create();
	}

	static RandomSource m_216337_() {
		return create();
	}

	RandomSource fork();

	default RandomSource m_213769_() {
		return fork();
	}

	void setSeed(long seed);

	default void m_188584_(long seed) {
		setSeed(seed);
	}

	int nextInt();

	default int m_188502_() {
		return nextInt();
	}

	int nextInt(int bound);

	default int m_188503_(int bound) {
		return nextInt(bound);
	}

	default int nextIntBetweenInclusive(int min, int max) {
		return nextInt(max - min + 1) + min;
	}

	default int m_216332_(int min, int max) {
		return nextIntBetweenInclusive(min, max);
	}

	default int nextInt(int min, int max) {
		if (min >= max) throw new IllegalArgumentException("bound - origin is non positive");
		return min + nextInt(max - min);
	}

	default int m_216339_(int min, int max) {
		return nextInt(min, max);
	}

	long nextLong();

	default long m_188505_() {
		return nextLong();
	}

	boolean nextBoolean();

	default boolean m_188499_() {
		return nextBoolean();
	}

	float nextFloat();

	default float m_188501_() {
		return nextFloat();
	}

	double nextDouble();

	default double m_188500_() {
		return nextDouble();
	}

	double nextGaussian();

	default double m_188583_() {
		return nextGaussian();
	}

	default double triangle(double center, double spread) {
		return center + spread * (nextDouble() - nextDouble());
	}

	default double m_216328_(double center, double spread) {
		return triangle(center, spread);
	}

	default void consumeCount(int n) {
		for (int i = 0; i < n; i++) nextInt();
	}

	/** Plain RandomSource over java.util.Random. */
	class Simple implements RandomSource {
		private final Random random;

		public Simple(Random random) {
			this.random = random;
		}

		@Override
		public RandomSource fork() {
			return new Simple(new Random(random.nextLong()));
		}

		@Override
		public void setSeed(long seed) {
			random.setSeed(seed);
		}

		@Override
		public int nextInt() {
			return random.nextInt();
		}

		@Override
		public int nextInt(int bound) {
			return random.nextInt(bound);
		}

		@Override
		public long nextLong() {
			return random.nextLong();
		}

		@Override
		public boolean nextBoolean() {
			return random.nextBoolean();
		}

		@Override
		public float nextFloat() {
			return random.nextFloat();
		}

		@Override
		public double nextDouble() {
			return random.nextDouble();
		}

		@Override
		public double nextGaussian() {
			return random.nextGaussian();
		}
	}
}
