package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Visual shock waves: a flat ring of air particles that grows from a point to its full radius over its
 * duration, drawn by the server each tick. Purely visual; nothing is pushed or hurt.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class VfxWaveManager {
	/**
	 * About one particle per block of ring circumference, at least 12.
	 */
	private static final int MIN_RING_POINTS = 12;
	private static final List<AirWave> WAVES = new ArrayList<>();

	private VfxWaveManager() {
	}

	public static void startAirWave(ServerLevel level, Vec3 center, double maxRadius, int durationTicks) {
		if (level == null || center == null || maxRadius <= 0.0D || durationTicks <= 0)
			return;
		WAVES.add(new AirWave(level, center, maxRadius, durationTicks));
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level))
			return;
		Iterator<AirWave> iterator = WAVES.iterator();
		while (iterator.hasNext()) {
			AirWave wave = iterator.next();
			if (wave.level != level)
				continue;
			// Age rises before drawing. The first ring already has radius maxRadius/durationTicks,
			// and the last ring is full size.
			wave.age++;
			double radius = wave.maxRadius * Math.min(1.0D, (double) wave.age / wave.durationTicks);
			// Example: radius 10 gives ceil(62.83) = 63 points. Below about 1.9 blocks, the floor
			// of 12 applies.
			int points = Math.max(MIN_RING_POINTS, (int) Math.ceil(radius * Math.PI * 2.0D));
			for (int i = 0; i < points; i++) {
				double angle = Math.PI * 2.0D * i / points;
				// Every point of the ring is at the centre's height.
				level.m_8767_(ParticleTypes.f_123796_, wave.center.f_82479_ + Math.cos(angle) * radius, wave.center.f_82480_, wave.center.f_82481_ + Math.sin(angle) * radius, 1, 0.0D, 0.02D, 0.0D, 0.0D);
			}
			// Removed on the tick it reaches full size, after that ring has been drawn.
			if (wave.age >= wave.durationTicks)
				iterator.remove();
		}
	}

	private static final class AirWave {
		final ServerLevel level;
		final Vec3 center;
		final double maxRadius;
		final int durationTicks;
		int age = 0;

		AirWave(ServerLevel level, Vec3 center, double maxRadius, int durationTicks) {
			this.level = level;
			this.center = center;
			this.maxRadius = maxRadius;
			this.durationTicks = durationTicks;
		}
	}
}
