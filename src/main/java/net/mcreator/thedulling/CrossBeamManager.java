/*
 * Runs the server-side timeline of a cross beam effect. start copies and clamps the caller's
 * Settings, records an ActiveCrossBeam under its dimension and sends a single spawn packet to
 * players near the frozen target point. A level tick handler advances each beam's age, plays a
 * sound once when fade-in ends, triggers an explosion once when the sweep ends, and removes the
 * beam after the full timeline. Because start copies the Settings, a caller can change its builder
 * afterwards without affecting beams already running.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.mcreator.thedulling.network.SpawnCrossBeamS2CPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CrossBeamManager {
	private static final Map<ResourceKey<Level>, List<ActiveCrossBeam>> ACTIVE = new HashMap<>();

	/**
	 * owner may be null: the packet then carries -1 as the owner id and the sound is placed at the
	 * frozen point. A null level, point or settings makes the call do nothing.
	 */
	public static void start(ServerLevel level, Entity owner, Vec3 frozenTargetPoint, Settings settings) {
		if (level == null || frozenTargetPoint == null || settings == null)
			return;

		// Copying first means the clamping in sanitize never changes the caller's object.
		Settings s = settings.copy().sanitize();
		ActiveCrossBeam beam = new ActiveCrossBeam(owner, frozenTargetPoint, s);
		ACTIVE.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>()).add(beam);

		// The packet goes to players within viewDistance of the frozen point, which is at least 16
		// after sanitize.
		DullingNetwork.CHANNEL.send(
				PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
						frozenTargetPoint.f_82479_,
						frozenTargetPoint.f_82480_,
						frozenTargetPoint.f_82481_,
						s.viewDistance,
						level.m_46472_()
				)),
				new SpawnCrossBeamS2CPacket(
						owner != null ? owner.m_19879_() : -1,
						frozenTargetPoint.f_82479_,
						frozenTargetPoint.f_82480_,
						frozenTargetPoint.f_82481_,
						s.sphereYOffset,
						s.sphereRadius,
						s.beamRange,
						s.beamRadius,
						s.fadeInTicks,
						s.beamIntroTicks,
						s.sweepTicks,
						s.fadeOutTicks
				)
		);
	}

	/**
	 * Fires for each level, so each beam advances only on ticks of its own dimension.
	 */
	@SubscribeEvent
	public static void onServerTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;

		if (!(event.level instanceof ServerLevel level))
			return;

		List<ActiveCrossBeam> list = ACTIVE.get(level.m_46472_());
		if (list == null || list.isEmpty())
			return;

		Iterator<ActiveCrossBeam> it = list.iterator();
		while (it.hasNext()) {
			ActiveCrossBeam active = it.next();

			// With default settings, the sound plays at age 10, the explosion happens at age 10 +
			// 5 + 30 = 45, and the beam is removed once age reaches 50. The equality tests pick
			// exactly one age for each event, and the flags stop it from repeating.
			if (!active.soundPlayed && active.age == active.settings.fadeInTicks) {
				playCrossBeamSound(level, active);
				active.soundPlayed = true;
			}

			if (!active.exploded && active.age == active.settings.fadeInTicks + active.settings.beamIntroTicks + active.settings.sweepTicks) {
				triggerExplosion(level, active);
				active.exploded = true;
			}

			// Age is raised after the checks, so the first tick a beam is processed counts as age
			// 0.
			active.age++;
			if (active.age >= active.settings.totalTicks())
				it.remove();
		}

		// Empty lists are removed so the map keeps only dimensions that have running beams.
		if (list.isEmpty())
			ACTIVE.remove(level.m_46472_());
	}

	/**
	 * The sound is looked up by id each time and skipped if it is not registered. It plays at the
	 * owner's current position when there is an owner, otherwise at the frozen point.
	 */
	private static void playCrossBeamSound(ServerLevel level, ActiveCrossBeam active) {
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "crossbeam"));
		if (sound == null)
			return;

		Vec3 anchor = active.owner != null ? active.owner.m_20182_() : active.frozenTargetPoint;
		level.m_6263_(null, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, sound, SoundSource.HOSTILE, 1.5F, 0.95F + level.f_46441_.m_188501_() * 0.1F);
	}

	/**
	 * The explosion is centered on the frozen point, not the owner, with the owner (possibly null)
	 * passed as its source.
	 */
	private static void triggerExplosion(ServerLevel level, ActiveCrossBeam active) {
		level.m_254849_(active.owner, active.frozenTargetPoint.f_82479_, active.frozenTargetPoint.f_82480_, active.frozenTargetPoint.f_82481_, active.settings.explosionPower, Level.ExplosionInteraction.MOB);
	}

	/**
	 * Mutable per-beam state, changed only by the tick handler.
	 */
	private static class ActiveCrossBeam {
		private final Entity owner;
		private final Vec3 frozenTargetPoint;
		private final Settings settings;

		private int age = 0;
		private boolean soundPlayed = false;
		private boolean exploded = false;

		private ActiveCrossBeam(Entity owner, Vec3 frozenTargetPoint, Settings settings) {
			this.owner = owner;
			this.frozenTargetPoint = frozenTargetPoint;
			this.settings = settings;
		}
	}

	/**
	 * The setters store values unchecked; limits are applied only to the copy that start makes.
	 */
	public static class Settings {
		private double sphereYOffset = 4.0;
		private double sphereRadius = 1.0;
		private double beamRange = 12.0;
		private double beamRadius = 0.25;
		private int fadeInTicks = 10;
		private int beamIntroTicks = 5;
		private int sweepTicks = 30;
		private int fadeOutTicks = 5;
		private float explosionPower = 3.0f;
		private double viewDistance = 160.0;

		public Settings sphereYOffset(double value) {
			sphereYOffset = value;
			return this;
		}

		public Settings sphereRadius(double value) {
			sphereRadius = value;
			return this;
		}

		public Settings beamRange(double value) {
			beamRange = value;
			return this;
		}

		public Settings beamRadius(double value) {
			beamRadius = value;
			return this;
		}

		public Settings fadeInTicks(int value) {
			fadeInTicks = value;
			return this;
		}

		public Settings beamIntroTicks(int value) {
			beamIntroTicks = value;
			return this;
		}

		public Settings sweepTicks(int value) {
			sweepTicks = value;
			return this;
		}

		public Settings fadeOutTicks(int value) {
			fadeOutTicks = value;
			return this;
		}

		public Settings explosionPower(float value) {
			explosionPower = value;
			return this;
		}

		public Settings viewDistance(double value) {
			viewDistance = value;
			return this;
		}

		/**
		 * 50 ticks with the defaults.
		 */
		private int totalTicks() {
			return fadeInTicks + beamIntroTicks + sweepTicks + fadeOutTicks;
		}

		/**
		 * Every phase is held to at least 1 tick, so the total is at least 4, and fadeOutTicks ≥ 1
		 * ensures the explosion age is always reached before removal. Example: fadeInTicks 0
		 * becomes 1.
		 */
		private Settings sanitize() {
			sphereYOffset = Math.max(0.0, sphereYOffset);
			sphereRadius = Math.max(0.05, sphereRadius);
			beamRange = Math.max(0.25, beamRange);
			beamRadius = Math.max(0.03, beamRadius);
			fadeInTicks = Math.max(1, fadeInTicks);
			beamIntroTicks = Math.max(1, beamIntroTicks);
			sweepTicks = Math.max(1, sweepTicks);
			fadeOutTicks = Math.max(1, fadeOutTicks);
			explosionPower = Math.max(0.0f, explosionPower);
			viewDistance = Math.max(16.0, viewDistance);
			return this;
		}

		private Settings copy() {
			Settings s = new Settings();
			s.sphereYOffset = sphereYOffset;
			s.sphereRadius = sphereRadius;
			s.beamRange = beamRange;
			s.beamRadius = beamRadius;
			s.fadeInTicks = fadeInTicks;
			s.beamIntroTicks = beamIntroTicks;
			s.sweepTicks = sweepTicks;
			s.fadeOutTicks = fadeOutTicks;
			s.explosionPower = explosionPower;
			s.viewDistance = viewDistance;
			return s;
		}
	}
}
