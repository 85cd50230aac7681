/*
 * Keeps one static table of timed ground reservations, grouped by dimension and target UUID, so
 * that several owners going after the same target emerge at different spots or at different times.
 * reserve first prunes expired entries, then reuses the owner's pending reservation if it has one.
 * Otherwise it takes the first candidate that is clear of every other owner's reservation, or it
 * delays the candidate with the soonest conflict-free start. prune and clearOwner only remove
 * entries, and they drop any key whose list becomes empty. Callers get back a Plan holding the
 * chosen ground and a delay in ticks.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class BurrowCoordinator {
	private BurrowCoordinator() {
	}

	/**
	 * Shared by every caller and every dimension; each list holds reservations from any number of
	 * owners for one target, and removal relies on prune or clearOwner.
	 */
	private static final Map<TargetKey, ArrayList<Reservation>> RESERVATIONS = new HashMap<>();

	/**
	 * Result of reserve; FAIL carries a null ground and zero delay, so callers must check success
	 * before using ground.
	 */
	public static final class Plan {
		public static final Plan FAIL = new Plan(false, null, 0);

		public final boolean success;
		public final BlockPos ground;
		/**
		 * Ticks from the reserve call until the telegraph starts; zero when a strict-pass
		 * candidate was taken.
		 */
		public final int delayTicks;

		private Plan(boolean success, BlockPos ground, int delayTicks) {
			this.success = success;
			this.ground = ground;
			this.delayTicks = delayTicks;
		}
	}

	/**
	 * Equality and hash use only dimension and target UUID, so a new key built for the same target
	 * in the same dimension finds the existing list.
	 */
	private static final class TargetKey {
		private final ResourceLocation dimension;
		private final UUID targetUuid;

		private TargetKey(ServerLevel level, LivingEntity target) {
			this.dimension = level.m_46472_().m_135782_();
			this.targetUuid = target.m_20148_();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj instanceof TargetKey other)
				return Objects.equals(this.dimension, other.dimension) && Objects.equals(this.targetUuid, other.targetUuid);
			return false;
		}

		@Override
		public int hashCode() {
			return Objects.hash(this.dimension, this.targetUuid);
		}
	}

	/**
	 * Tick window for one owner's emergence: telegraph from telegraphStartTick, emerge at
	 * emergeTick, and stay blocking until expireTick.
	 */
	private static final class Reservation {
		private final UUID ownerUuid;
		private final BlockPos ground;
		private final long telegraphStartTick;
		private final long emergeTick;
		private final long expireTick;

		private Reservation(UUID ownerUuid, BlockPos ground, long telegraphStartTick, long emergeTick, long expireTick) {
			this.ownerUuid = ownerUuid;
			this.ground = ground.m_7949_();
			this.telegraphStartTick = telegraphStartTick;
			this.emergeTick = emergeTick;
			this.expireTick = expireTick;
		}
	}

	// Abgelaufene Reservierungen entfernen; leere Keys werden direkt geloescht.
	public static void prune(ServerLevel level) {
		if (level == null) {
			return;
		}
		long now = level.m_46467_();
		Iterator<Map.Entry<TargetKey, ArrayList<Reservation>>> iterator = RESERVATIONS.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<TargetKey, ArrayList<Reservation>> entry = iterator.next();
			// A reservation whose expireTick equals now is already dropped.
			entry.getValue().removeIf(reservation -> reservation.expireTick <= now);
			if (entry.getValue().isEmpty()) {
				iterator.remove();
			}
		}
	}

	// Entfernt alle Reservierungen eines Owners; leere Keys werden direkt geloescht.
	// Entities werden nur per UUID gehalten, nie hart referenziert.
	public static void clearOwner(UUID ownerUuid) {
		if (ownerUuid == null) {
			return;
		}
		Iterator<Map.Entry<TargetKey, ArrayList<Reservation>>> iterator = RESERVATIONS.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<TargetKey, ArrayList<Reservation>> entry = iterator.next();
			entry.getValue().removeIf(reservation -> ownerUuid.equals(reservation.ownerUuid));
			if (entry.getValue().isEmpty()) {
				iterator.remove();
			}
		}
	}

	// Reservation balancing: wer zuerst kommt, mahlt zuerst.
	// Strict first:
	//   nur Kandidaten annehmen, die mehr als separationBlocks weit weg von jeder fremden Reservation sind.
	//
	// Fallback:
	//   berechne frueheste sichere startTick fuer jeden Kandidaten anhand der fremden Reservationen.
	//   damit duerfen whoopies spaeter auch am selben Grund auftauchen,
	//   aber nicht gleichzeitig oder direkt nebeneinander.
	public static Plan reserve(ServerLevel level, Entity owner, LivingEntity target, List<BlockPos> candidateGrounds, int telegraphTicks, int chainBufferTicks, int separationBlocks) {
		// Any missing argument or an empty candidate list fails without touching the table.
		if (level == null || owner == null || target == null || candidateGrounds == null || candidateGrounds.isEmpty()) {
			return Plan.FAIL;
		}
		// Pruning first keeps expired reservations from blocking candidates in the checks below.
		prune(level);
		long now = level.m_46467_();
		UUID ownerUuid = owner.m_20148_();
		TargetKey key = new TargetKey(level, target);
		// If this key is new, an empty list is stored here; if no reservation is added to it, the
		// next prune removes it.
		ArrayList<Reservation> list = RESERVATIONS.computeIfAbsent(key, unused -> new ArrayList<>());
		for (Reservation reservation : list) {
			// An owner that still has a pending reservation for this target gets it back unchanged
			// instead of a second one; after its emergeTick the owner is planned anew.
			if (ownerUuid.equals(reservation.ownerUuid) && now <= reservation.emergeTick) {
				// Example: telegraphStartTick 140 with now 100 gives a delay of 40; if the
				// telegraph has already begun, the delay is 0.
				int delay = (int) Math.max(0L, reservation.telegraphStartTick - now);
				return new Plan(true, reservation.ground, delay);
			}
		}

		// The strict pass keeps the caller's order, so the first null-free candidate that is clear
		// of every other owner's reservation wins with no delay.
		for (BlockPos candidate : candidateGrounds) {
			if (candidate == null) {
				continue;
			}
			if (!hasNearbyReservation(list, ownerUuid, candidate, separationBlocks)) {
				return addReservation(list, ownerUuid, candidate, now, 0, telegraphTicks, chainBufferTicks);
			}
		}

		// In the fallback every candidate conflicts with some reservation; each one starts allowed
		// at now.
		BlockPos bestGround = candidateGrounds.get(0);
		long bestAllowedStart = Long.MAX_VALUE;
		for (BlockPos candidate : candidateGrounds) {
			if (candidate == null) {
				continue;
			}
			long allowedStart = now;
			for (Reservation reservation : list) {
				if (ownerUuid.equals(reservation.ownerUuid)) {
					continue;
				}
				if (tooClose(candidate, reservation.ground, separationBlocks)) {
					// Example: now 100, two nearby foreign reservations emerging at 120 and 130,
					// chainBufferTicks 10: allowedStart becomes max(100, 130, 140) = 140.
					allowedStart = Math.max(allowedStart, reservation.emergeTick + chainBufferTicks);
				}
			}
			// The strict less-than keeps the earliest candidate in list order when start ticks
			// tie.
			if (allowedStart < bestAllowedStart) {
				bestAllowedStart = allowedStart;
				bestGround = candidate;
			}
		}

		// The fallback delay is at least 1 tick, even when the blocking reservations have already
		// emerged and allowedStart equals now.
		int delay = (int) Math.max(1L, bestAllowedStart - now);
		return addReservation(list, ownerUuid, bestGround, now, delay, telegraphTicks, chainBufferTicks);
	}

	private static Plan addReservation(ArrayList<Reservation> list, UUID ownerUuid, BlockPos ground, long now, int delayTicks, int telegraphTicks, int chainBufferTicks) {
		long telegraphStart = now + Math.max(0, delayTicks);
		long emergeTick = telegraphStart + Math.max(1, telegraphTicks);
		// Example: now 100, delay 0, telegraph 20, buffer 10 gives telegraph start 100, emergence
		// at 120 and expiry at 170; the fixed 40 ticks keep the spot blocked after the buffer.
		long expireTick = emergeTick + Math.max(1, chainBufferTicks) + 40L;
		list.add(new Reservation(ownerUuid, ground, telegraphStart, emergeTick, expireTick));
		return new Plan(true, ground.m_7949_(), Math.max(0, delayTicks));
	}

	/**
	 * Reservations held by the same owner never count as conflicts.
	 */
	private static boolean hasNearbyReservation(ArrayList<Reservation> list, UUID ownerUuid, BlockPos candidate, int separationBlocks) {
		for (Reservation reservation : list) {
			if (ownerUuid.equals(reservation.ownerUuid)) {
				continue;
			}
			if (tooClose(candidate, reservation.ground, separationBlocks)) {
				return true;
			}
		}
		return false;
	}

	private static boolean tooClose(BlockPos a, BlockPos b, int separationBlocks) {
		if (a == null || b == null) {
			return false;
		}
		// Separation below 1 is raised to 1, so two grounds on the same dx/dz column always
		// conflict.
		int separation = Math.max(1, separationBlocks);
		int dx = a.m_123341_() - b.m_123341_();
		int dz = a.m_123343_() - b.m_123343_();
		// Compares squared distance over the dx and dz components only, ignoring the third
		// coordinate; example: separation 3 with dx 2 and dz 2 gives 8 <= 9, so the grounds are
		// too close.
		return dx * dx + dz * dz <= separation * separation;
	}
}
