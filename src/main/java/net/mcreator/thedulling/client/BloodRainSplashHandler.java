/*
 * Each client tick, tries a few random block columns around the player while blood rain is shown
 * in the overworld, and spawns a small burst of blood particles just above the surface of each
 * accepted column. clientTick applies the gates and scales its attempt count by the visual
 * strength, then hands each accepted spot to spawnBloodSplash. That method picks a particle count
 * and gives each particle a random horizontal direction and an upward speed. The tuning fields are
 * public, static and mutable and are read on every call, so changes to them take effect on the
 * next tick. One shared random source feeds every choice.
 */
package net.mcreator.thedulling.client;

import net.mcreator.thedulling.init.ThedullingModParticleTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side blood rain splashes.
 * Adds small sideways particle splashes near the player while blood rain is
 * active, on columns that are open to the sky and whose top block has a
 * sturdy upper face.
 */
@OnlyIn(Dist.CLIENT)
public class BloodRainSplashHandler {

	/**
	 * Attempts per tick at full strength. The real count is this times the visual strength,
	 * truncated, and never below 1.
	 */
	public static int SPLASH_ATTEMPTS_PER_TICK = 4;
	/**
	 * Half-width in blocks of the square sampled around the player. With 10, the column offsets
	 * span -10 to +10 on each axis.
	 */
	public static int SPLASH_RADIUS = 10;
	/**
	 * Inclusive lower bound on particles per splash. If MAX is not greater than MIN, every splash
	 * uses exactly MIN.
	 */
	public static int MIN_PARTICLES_PER_SPLASH = 2;
	public static int MAX_PARTICLES_PER_SPLASH = 3;
	/**
	 * Base sideways speed. Each particle scales it by a factor from 0.35 up to about 1.35, so
	 * about 0.012 to 0.047 with 0.035.
	 */
	public static double HORIZONTAL_VELOCITY = 0.035D;
	/**
	 * Upward speed is drawn evenly between this minimum and UPWARD_VELOCITY_MAX.
	 */
	public static double UPWARD_VELOCITY_MIN = 0.025D;
	public static double UPWARD_VELOCITY_MAX = 0.075D;

	private static final RandomSource RANDOM = RandomSource.m_216327_();

	private BloodRainSplashHandler() {
	}

	public static void clientTick() {
		Minecraft minecraft = Minecraft.m_91087_();
		ClientLevel level = minecraft.f_91073_;
		if (level == null || minecraft.f_91074_ == null) {
			return;
		}

		// Only splash while blood rain is being rendered in this level.
		if (!BloodRainClientState.shouldRenderIn(level)) {
			return;
		}

		// Splashes only happen in the overworld.
		if (level.m_46472_() != Level.f_46428_) {
			return;
		}

		float strength = BloodRainClientState.getVisualStrength();
		// Near-invisible rain (0.05 or less) gets no splashes, which stops the one-attempt minimum
		// below from firing when the rain is barely visible.
		if (strength <= 0.05F) {
			return;
		}

		// Example: strength 0.6 gives 4 × 0.6 = 2.4, which truncates to 2 attempts. Strength 0.1
		// gives 0.4, which truncates to 0 and is raised to 1.
		int attempts = Math.max(1, (int) (SPLASH_ATTEMPTS_PER_TICK * strength));
		int playerX = minecraft.f_91074_.m_20183_().m_123341_();
		int playerZ = minecraft.f_91074_.m_20183_().m_123343_();

		for (int i = 0; i < attempts; i++) {
			// The bound is 2 × 10 + 1 = 21, and subtracting the radius centres the sampled range
			// on the player's block.
			int x = playerX + RANDOM.m_188503_((SPLASH_RADIUS * 2) + 1) - SPLASH_RADIUS;
			int z = playerZ + RANDOM.m_188503_((SPLASH_RADIUS * 2) + 1) - SPLASH_RADIUS;

			BlockPos chunkCheckPos = new BlockPos(x, level.m_141937_(), z);
			// Columns that fail this check are skipped before any height or block-state lookups
			// are made for them.
			if (!level.m_46805_(chunkCheckPos)) {
				continue;
			}

			// Top of the column's motion-blocking surface.
			int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
			BlockPos surfacePos = new BlockPos(x, surfaceY, z);
			BlockPos blockBelow = surfacePos.m_7495_();

			if (!level.m_45527_(surfacePos)) {
				continue;
			}

			// The block tested is the one directly under surfacePos, so the splash sits on that
			// block's upper face.
			BlockState belowState = level.m_8055_(blockBelow);
			if (!belowState.m_60783_(level, blockBelow, Direction.UP)) {
				continue;
			}

			// A random offset inside the block keeps splashes from lining up on block corners. The
			// 0.05 lift starts the particles just above the face.
			double splashX = x + RANDOM.m_188500_();
			double splashY = surfaceY + 0.05D;
			double splashZ = z + RANDOM.m_188500_();
			spawnBloodSplash(level, splashX, splashY, splashZ);
		}
	}

	/**
	 * Spawns count particles at one point. Example: MIN 2 and MAX 3 add a random 0 or 1, giving 2
	 * or 3 particles.
	 */
	private static void spawnBloodSplash(ClientLevel level, double x, double y, double z) {
		int count = MIN_PARTICLES_PER_SPLASH;
		if (MAX_PARTICLES_PER_SPLASH > MIN_PARTICLES_PER_SPLASH) {
			count += RANDOM.m_188503_((MAX_PARTICLES_PER_SPLASH - MIN_PARTICLES_PER_SPLASH) + 1);
		}

		for (int i = 0; i < count; i++) {
			// A full-circle angle spreads the particles sideways in any direction, with cos and
			// sin splitting the speed between x and z.
			double angle = RANDOM.m_188500_() * Math.PI * 2.0D;
			double speed = HORIZONTAL_VELOCITY * (0.35D + RANDOM.m_188500_());
			double vx = Math.cos(angle) * speed;
			double vz = Math.sin(angle) * speed;
			double vy = UPWARD_VELOCITY_MIN + RANDOM.m_188500_() * (UPWARD_VELOCITY_MAX - UPWARD_VELOCITY_MIN);
			level.m_7106_((ParticleOptions) ThedullingModParticleTypes.BLOOD.get(), x, y, z, vx, vy, vz);
		}
	}
}
