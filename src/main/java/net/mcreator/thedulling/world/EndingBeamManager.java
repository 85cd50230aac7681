/*
 * Fires an instant piercing beam from a point along a direction. It damages and strips helpful
 * effects from every living entity the beam crosses, nearest first. A packet then carries the
 * beam's shape and timing to clients to draw it.
 */
package net.mcreator.thedulling.world;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.mcreator.thedulling.network.EndingBeamPackets;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EndingBeamManager {

	public static final double RANGE = 32.0;
	public static final double HIT_RADIUS = 0.45;
	public static final int DURATION_TICKS = 8;
	public static final int INTRO_TICKS = 3;
	public static final int FADE_TICKS = 3;
	public static final float THICKNESS = 0.22f;
	public static final float DAMAGE = 10.0f;

	public static void fire(ServerLevel level, LivingEntity owner, Vec3 origin, Vec3 direction) {
		// The direction is normalized, so the beam is always RANGE blocks long whatever the
		// input's length. For example, origin (0,64,0) and direction (2,0,0) give an end point of
		// (32,64,0).
		Vec3 dir = direction.m_82541_();
		Vec3 end = origin.m_82549_(dir.m_82490_(RANGE));
		List<LivingEntity> hits = findPiercingHits(level, owner, origin, end);

		for (LivingEntity target : hits) {
			target.m_6469_(owner.m_269291_().m_269104_(owner, owner), DAMAGE);
			// Only effects in the beneficial category are removed, so harmful and neutral effects
			// stay on the target.
			clearPositiveEffects(target);
		}

		// The packet is sent even when nothing was hit, so the beam is still shown.
		EndingBeamPackets.send(level, origin, dir, RANGE,
				DURATION_TICKS, INTRO_TICKS, FADE_TICKS, THICKNESS);
	}

	private static List<LivingEntity> findPiercingHits(ServerLevel level, LivingEntity owner, Vec3 start, Vec3 end) {
		// A coarse box around the whole segment, grown by HIT_RADIUS, gives the candidates. For
		// the example beam it spans x from -0.45 to 32.45. The owner and dead entities are left
		// out.
		AABB sweep = new AABB(start, end).m_82400_(HIT_RADIUS);
		List<HitEntry> hits = new ArrayList<>();
		for (LivingEntity target : level.m_6443_(LivingEntity.class, sweep,
				candidate -> candidate.m_6084_() && candidate != owner)) {
			// The exact test grows each target's box by 0.35 and keeps the target only if the
			// segment crosses it. The point where it enters gives the distance used for sorting.
			Optional<Vec3> clip = target.m_20191_().m_82400_(0.35).m_82371_(start, end);
			if (clip.isPresent())
				hits.add(new HitEntry(target, start.m_82557_(clip.get())));
		}
		hits.sort(Comparator.comparingDouble(hit -> hit.distanceSqr));
		List<LivingEntity> ordered = new ArrayList<>();
		for (HitEntry entry : hits)
			ordered.add(entry.entity);
		return ordered;
	}

	private static void clearPositiveEffects(LivingEntity target) {
		// Effects are removed from a copy so that the effect collection is not changed while it is
		// being iterated.
		List<MobEffectInstance> copy = new ArrayList<>(target.m_21220_());
		for (MobEffectInstance instance : copy)
			if (instance.m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL)
				target.m_21195_(instance.m_19544_());
	}

	/**
	 * Pairs a hit entity with its squared distance from the beam's start, so hits can be sorted
	 * without taking square roots.
	 */
	private static final class HitEntry {
		final LivingEntity entity;
		final double distanceSqr;

		HitEntry(LivingEntity entity, double distanceSqr) {
			this.entity = entity;
			this.distanceSqr = distanceSqr;
		}
	}
}
