package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.mcreator.thedulling.network.ApocalypseBeamPackets;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * The Apocalypse Beam that rises from a broken Sacreligious Core: during the intro a sphere of light rises
 * from the core while the blocks around the core are carved away; then a beam stands from the core into the
 * sky, burning every living creature that is not of the Dulling inside it (6 damage every 10 ticks); when it
 * has run, the Armageddon starts. Clients in the dimension get one start message and draw the rest themselves.
 */
@Mod.EventBusSubscriber(modid = "thedulling")
public final class ApocalypseBeamManager {
	private static final int DAMAGE_INTERVAL = 10;
	private static final float DAMAGE = 6.0F;
	/**
	 * Beams of all levels share this list. Each level's tick advances only its own beams.
	 */
	private static final List<ActiveBeam> ACTIVE = new ArrayList<>();

	private ApocalypseBeamManager() {
	}

	/**
	 * The beam's timing and shape; every setter returns the settings.
	 */
	public static final class Settings {
		/**
		 * Lengths are in ticks. 100 ticks is 5 seconds at 20 ticks per second.
		 */
		int introTicks = 100;
		int beamTicks = 300;
		double riseHeight = 2.0D;
		float maxSphereRadius = 1.0F;
		int beamHeight = 320;
		float beamBaseRadius = 5.0F;
		float beamTopRadius = 1.5F;
		double introDestroyRadius = 3.0D;

		public Settings introTicks(int ticks) {
			this.introTicks = Math.max(0, ticks);
			return this;
		}

		public Settings beamTicks(int ticks) {
			this.beamTicks = Math.max(0, ticks);
			return this;
		}

		public Settings riseHeight(double height) {
			this.riseHeight = height;
			return this;
		}

		public Settings maxSphereRadius(float radius) {
			this.maxSphereRadius = radius;
			return this;
		}

		public Settings beamHeight(int height) {
			this.beamHeight = height;
			return this;
		}

		public Settings beamBaseRadius(float radius) {
			this.beamBaseRadius = radius;
			return this;
		}

		public Settings beamTopRadius(float radius) {
			this.beamTopRadius = radius;
			return this;
		}

		public Settings introDestroyRadius(double radius) {
			this.introDestroyRadius = Math.max(0.0D, radius);
			return this;
		}
	}

	public static void start(ServerLevel level, Vec3 origin, Settings settings) {
		if (level == null || origin == null || settings == null)
			return;
		// The id goes only to clients. The server keeps beams by object.
		UUID id = UUID.randomUUID();
		ACTIVE.add(new ActiveBeam(level, origin, settings));
		ApocalypseBeamPackets.StartMessage message = new ApocalypseBeamPackets.StartMessage(id, level.m_46472_().m_135782_(), origin.f_82479_, origin.f_82480_, origin.f_82481_,
				settings.introTicks * 50, settings.beamTicks * 50, settings.riseHeight, settings.maxSphereRadius, settings.beamHeight, settings.beamBaseRadius, settings.beamTopRadius);
		// Only players in the level at the start get the message.
		for (ServerPlayer player : level.m_6907_())
			DullingNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		// Runs once per level tick, in the END phase, on the server only.
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level))
			return;
		Iterator<ActiveBeam> iterator = ACTIVE.iterator();
		while (iterator.hasNext()) {
			ActiveBeam beam = iterator.next();
			// Beams belonging to other levels are skipped. A beam advances only while its level
			// ticks.
			if (beam.level != level)
				continue;
			beam.age++;
			Settings s = beam.settings;
			if (beam.age <= s.introTicks) {
				// The hollow around the core grows over the intro, reaching its full radius at the end.
				double radius = s.introTicks == 0 ? s.introDestroyRadius : s.introDestroyRadius * beam.age / s.introTicks;
				carve(level, beam.origin, radius);
			} else if (beam.age <= s.introTicks + s.beamTicks) {
				// Burns on beam ticks 10, 20 and so on. With 300 beam ticks that is 30 hits of 6.
				if ((beam.age - s.introTicks) % DAMAGE_INTERVAL == 0)
					burn(level, beam);
			} else {
				// The beam is removed on the tick after its last beam tick. The iterator's remove
				// keeps the loop valid.
				iterator.remove();
				// Once the beam has run, the Armageddon begins.
				InfectionStateData.setArmageddonActive(level, true);
			}
		}
	}

	private static void carve(ServerLevel level, Vec3 center, double radius) {
		if (radius <= 0.0D)
			return;
		// The cube bound is rounded up, and the distance check trims it to a sphere.
		int r = (int) Math.ceil(radius);
		BlockPos c = BlockPos.m_274446_(center);
		for (BlockPos pos : BlockPos.m_121940_(c.m_7918_(-r, -r, -r), c.m_7918_(r, r, r))) {
			if (pos.m_203198_(center.f_82479_, center.f_82480_, center.f_82481_) > radius * radius)
				continue;
			BlockState state = level.m_8055_(pos);
			// Air, and blocks with a negative m_60800_ value, are left in place.
			if (state.m_60795_() || state.m_60800_(level, pos) < 0.0F)
				continue;
			level.m_46961_(pos, false);
		}
	}

	private static void burn(ServerLevel level, ActiveBeam beam) {
		double radius = beam.settings.beamBaseRadius;
		// The box runs from the origin's y up by beamHeight. Damage uses the base radius over the
		// whole height.
		AABB column = new AABB(beam.origin.f_82479_ - radius, beam.origin.f_82480_, beam.origin.f_82481_ - radius, beam.origin.f_82479_ + radius, beam.origin.f_82480_ + beam.settings.beamHeight,
				beam.origin.f_82481_ + radius);
		// Only living entities that DullAllyGuard.isDull rejects are hit.
		for (LivingEntity victim : level.m_6443_(LivingEntity.class, column, e -> e.m_6084_() && !DullAllyGuard.isDull(e))) {
			double dx = victim.m_20185_() - beam.origin.f_82479_;
			double dz = victim.m_20189_() - beam.origin.f_82481_;
			// The box's corners are trimmed to a vertical cylinder of the base radius.
			if (dx * dx + dz * dz > radius * radius)
				continue;
			victim.m_6469_(level.m_269111_().m_269341_(), DAMAGE);
		}
	}

	private static final class ActiveBeam {
		final ServerLevel level;
		final Vec3 origin;
		final Settings settings;
		int age = 0;

		ActiveBeam(ServerLevel level, Vec3 origin, Settings settings) {
			this.level = level;
			this.origin = origin;
			this.settings = settings;
		}
	}
}
