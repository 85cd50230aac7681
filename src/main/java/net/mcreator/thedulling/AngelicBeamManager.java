/*
 * Runs server-side cylindrical beams. trigger stores an ActiveBeam in a per-dimension map keyed by
 * UUID, plays a start sound and sends a spawn packet to the level's players. Each tick(level) call
 * ages every beam in that dimension by one, deals damage pulses during the hold phase, and once
 * intro, hold and outro have passed it sends a remove packet and drops the beam. syncToPlayer
 * replays spawn packets for one player, and ACTIVE_BEAMS is static state shared by all levels.
 */
package net.mcreator.thedulling;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side authority for "angelic beams".
 *
 * Beams are tracked per dimension with UUIDs and synced to clients via packets.
 */
public final class AngelicBeamManager {
	/**
	 * Phase lengths are counted in tick calls; a beam lives INTRO_TICKS + holdTicks + OUTRO_TICKS
	 * calls.
	 */
	public static final int INTRO_TICKS = 5;
	public static final int OUTRO_TICKS = 5;

	/**
	 * During the hold phase a pulse comes every 5 calls and deals 5 damage to each target.
	 */
	public static final int DAMAGE_INTERVAL_TICKS = 5;
	public static final float DAMAGE_PER_PULSE = 5f;

	public static final float DEFAULT_RADIUS = 2.5f;

	private static final ResourceKey<DamageType> ANGELIC_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("thedulling", "angelic_damage"));
	/**
	 * Entity types in this tag are never damaged by a beam.
	 */
	private static final TagKey<EntityType<?>> DULL_ENTITY_TAG = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("thedulling", "angelimmune"));

	/**
	 * LinkedHashMap keeps trigger order within a dimension, so ticking and syncing visit beams
	 * oldest first.
	 */
	private static final Map<ResourceKey<Level>, LinkedHashMap<UUID, ActiveBeam>> ACTIVE_BEAMS = new HashMap<>();

	private AngelicBeamManager() {
	}

	/**
	 * The BlockPos overloads centre the beam on the block's horizontal middle (+0.5) but use the
	 * block's integer y as is.
	 */
	public static void trigger(ServerLevel level, BlockPos pos, int holdTicks) {
		trigger(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, holdTicks, DEFAULT_RADIUS);
	}

	public static void trigger(ServerLevel level, BlockPos pos, int holdTicks, float radius) {
		trigger(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, holdTicks, radius);
	}

	public static void trigger(ServerLevel level, Vec3 pos, int holdTicks) {
		trigger(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, holdTicks, DEFAULT_RADIUS);
	}

	public static void trigger(ServerLevel level, Vec3 pos, int holdTicks, float radius) {
		trigger(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, holdTicks, radius);
	}

	/**
	 * Every overload ends here; holdTicks of 0 or less becomes 1 and a radius below 0.05 becomes
	 * 0.05, so each beam has at least one damage tick.
	 */
	public static void trigger(ServerLevel level, double x, double y, double z, int holdTicks, float radius) {
		holdTicks = Math.max(1, holdTicks);
		radius = Math.max(0.05f, radius);

		ActiveBeam beam = new ActiveBeam(UUID.randomUUID(), level.m_46472_(), x, y, z, holdTicks, radius, 0);

		ACTIVE_BEAMS.computeIfAbsent(level.m_46472_(), k -> new LinkedHashMap<>()).put(beam.id, beam);

		// One-time sound at beam start
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thedulling", "angelic_beam"));
		if (sound != null) {
			// Pitch is 0.95 plus a tenth of a random value, so repeated beams sound slightly
			// different.
			float pitch = 0.95f + (float) (level.f_46441_.m_188501_() * 0.10f);
			level.m_5594_(null, BlockPos.m_274561_(x, y, z), sound, SoundSource.HOSTILE, 2.0f, pitch);
		}

		// Sent only after the beam is stored, so the message carries age 0.
		AngelicBeamPackets.sendSpawn(level, beam);
	}

	public static void tick(ServerLevel level) {
		LinkedHashMap<UUID, ActiveBeam> beams = ACTIVE_BEAMS.get(level.m_46472_());
		if (beams == null || beams.isEmpty()) return;

		Iterator<ActiveBeam> it = beams.values().iterator();
		while (it.hasNext()) {
			ActiveBeam beam = it.next();
			// Age rises before the damage check, so the first call sees age 1; with holdTicks 12
			// pulses fire at ages 5, 10 and 15 (15 < 17), and the beam is removed when its age
			// reaches 22.
			beam.ageTicks++;

			// Damage pulses only while holding
			if (beam.isDamageTick()) {
				damageEntitiesInBeam(level, beam);
			}

			if (beam.ageTicks >= beam.totalLifetime()) {
				AngelicBeamPackets.sendRemove(level, beam.id);
				// Removing through the iterator avoids a ConcurrentModificationException on the
				// values view being walked.
				it.remove();
			}
		}

		// Dropping the empty inner map stops ACTIVE_BEAMS from keeping dimensions with no beams.
		if (beams.isEmpty()) {
			ACTIVE_BEAMS.remove(level.m_46472_());
		}
	}

	private static void damageEntitiesInBeam(ServerLevel level, ActiveBeam beam) {
		double r = beam.radius;
		double rSqr = r * r;

		// The vertical bounds come from level.m_141937_() and m_151558_() rather than beam.y, so
		// hits ignore the beam's own height.
		AABB hitbox = new AABB(beam.x - r, level.m_141937_(), beam.z - r, beam.x + r, level.m_151558_(), beam.z + r);

		// One DamageSource per pulse is shared by every target hit in that pulse.
		DamageSource source = angelicDamage(level);

		for (LivingEntity target : level.m_6443_(LivingEntity.class, hitbox, e -> e.m_6084_() && !e.m_213877_())) {
			if (target.m_6095_().m_204039_(DULL_ENTITY_TAG)) continue;

			double dx = target.m_20185_() - beam.x;
			double dz = target.m_20189_() - beam.z;
			// The box is square, and this test trims it to a circle: radius 2.5 gives rSqr 6.25,
			// so an entity at dx 2, dz 2 (sum 8) is skipped.
			if (dx * dx + dz * dz > rSqr) continue;

			target.m_6469_(source, DAMAGE_PER_PULSE);
		}
	}

	private static DamageSource angelicDamage(ServerLevel level) {
		return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(ANGELIC_DAMAGE));
	}

	/**
	 * Sends every beam in the player's current dimension with its current age, not its starting
	 * age.
	 */
	public static void syncToPlayer(ServerPlayer player) {
		LinkedHashMap<UUID, ActiveBeam> beams = ACTIVE_BEAMS.get(player.m_284548_().m_46472_());
		if (beams == null || beams.isEmpty()) return;
		for (ActiveBeam beam : beams.values()) {
			AngelicBeamPackets.sendSpawn(player, beam);
		}
	}

	/**
	 * Forgets beams in all dimensions without sending any remove packets.
	 */
	public static void clearAll() {
		ACTIVE_BEAMS.clear();
	}

	/**
	 * The unmodifiable collection is a live view, so later tick calls change what a caller holding
	 * it sees.
	 */
	public static Collection<ActiveBeam> getActiveBeams(ServerLevel level) {
		LinkedHashMap<UUID, ActiveBeam> beams = ACTIVE_BEAMS.get(level.m_46472_());
		return beams == null ? Collections.emptyList() : Collections.unmodifiableCollection(beams.values());
	}

	public static final class ActiveBeam {
		public final UUID id;
		public final ResourceKey<Level> dimension;
		public final double x;
		public final double y;
		public final double z;
		public final int holdTicks;
		public final float radius;
		/**
		 * The only mutable field; tick advances it by one per call.
		 */
		public int ageTicks;

		public ActiveBeam(UUID id, ResourceKey<Level> dimension, double x, double y, double z, int holdTicks, float radius, int ageTicks) {
			this.id = id;
			this.dimension = dimension;
			this.x = x;
			this.y = y;
			this.z = z;
			this.holdTicks = holdTicks;
			this.radius = radius;
			this.ageTicks = ageTicks;
		}

		public int totalLifetime() {
			return INTRO_TICKS + holdTicks + OUTRO_TICKS;
		}

		/**
		 * With INTRO_TICKS 5, ages 0 to 4 are never damage ticks, and age 5 is the first pulse.
		 */
		public boolean isDamageTick() {
			if (ageTicks < INTRO_TICKS) return false;
			int endExclusive = INTRO_TICKS + holdTicks;
			if (ageTicks >= endExclusive) return false;
			// Every DAMAGE_INTERVAL_TICKS starting when the intro ends.
			return ((ageTicks - INTRO_TICKS) % DAMAGE_INTERVAL_TICKS) == 0;
		}
	}
}
