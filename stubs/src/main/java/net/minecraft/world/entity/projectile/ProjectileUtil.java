// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
	private ProjectileUtil() {
	}

	/** The first block (not air) or entity hit while moving by the entity's motion this tick. */
	public static HitResult m_278158_(Entity projectile, Predicate<Entity> canHit) {
		Vec3 motion = projectile.m_20184_();
		Level level = projectile.m_9236_();
		Vec3 from = projectile.m_20182_();
		Vec3 to = from.m_82549_(motion);
		HitResult hit = clipBlocks(level, from, to);
		if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
		EntityHitResult e = m_37304_(level, projectile, from, to, projectile.m_20191_().m_82369_(motion).m_82400_(1.0), canHit);
		return e != null ? e : hit;
	}

	private static HitResult clipBlocks(Level level, Vec3 from, Vec3 to) {
		Vec3 d = to.m_82546_(from);
		double len = d.m_82553_();
		int steps = Math.max(1, (int) Math.ceil(len * 4.0));
		BlockPos last = null;
		for (int i = 1; i <= steps; i++) {
			Vec3 p = from.m_82549_(d.m_82490_((double) i / steps));
			BlockPos pos = BlockPos.m_274446_(p);
			if (pos.equals(last)) continue;
			last = pos;
			// The host clips against block collision shapes and returns the exact face point. This
			// stub samples four points per block of travel, stops at any non-air block even if it
			// has no collision shape, and reports the last free sample instead.
			if (level != null && !level.m_8055_(pos).m_60795_()) {
				Vec3 prev = from.m_82549_(d.m_82490_((double) (i - 1) / steps));
				return new BlockHitResult(prev, Direction.m_122366_(-d.f_82479_, -d.f_82480_, -d.f_82481_), pos, false);
			}
		}
		return BlockHitResult.m_82426_(to, Direction.m_122366_(d.f_82479_, d.f_82480_, d.f_82481_), BlockPos.m_274446_(to));
	}

	public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> canHit) {
		return m_150175_(level, projectile, from, to, box, canHit, 0.3f);
	}

	public static EntityHitResult m_150175_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> canHit, float margin) {
		double best = Double.MAX_VALUE;
		Entity found = null;
		for (Entity e : level.m_6249_(projectile, box, canHit)) {
			AABB bb = e.m_20191_().m_82400_(margin);
			Optional<Vec3> clip = bb.m_82371_(from, to);
			// The host's version has no such check, so a start point inside a grown box gives no
			// hit for that entity there. Here it counts as a hit at distance zero.
			if (bb.m_82390_(from)) clip = Optional.of(from);
			if (clip.isPresent()) {
				double d = from.m_82557_(clip.get());
				if (d < best) {
					best = d;
					found = e;
				}
			}
		}
		return found == null ? null : new EntityHitResult(found);
	}

	public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> canHit, double maxDistSqr) {
		double best = maxDistSqr;
		Entity found = null;
		Vec3 at = null;
		for (Entity e : shooter.m_9236_().m_6249_(shooter, box, canHit)) {
			AABB bb = e.m_20191_().m_82400_(e.m_6143_());
			Optional<Vec3> clip = bb.m_82371_(from, to);
			if (bb.m_82390_(from)) {
				if (best >= 0.0) {
					found = e;
					at = clip.orElse(from);
					best = 0.0;
				}
			} else if (clip.isPresent()) {
				double d = from.m_82557_(clip.get());
				// The host also skips, unless nothing closer was found, an entity sharing the
				// shooter's root vehicle that cannot interact with riders. This stub picks it like
				// any other entity.
				if (d < best || best == 0.0) {
					found = e;
					at = clip.get();
					best = d;
				}
			}
		}
		return found == null ? null : new EntityHitResult(found, at);
	}

	public static void m_37284_(Entity entity, float factor) {
		Vec3 v = entity.m_20184_();
		if (v.m_82556_() == 0.0) return;
		double h = v.m_165924_();
		entity.m_146922_((float) (Math.atan2(v.f_82481_, v.f_82479_) * 180.0 / Math.PI) + 90.0f);
		entity.m_146926_((float) (Math.atan2(h, v.f_82480_) * 180.0 / Math.PI) - 90.0f);
		while (entity.m_146909_() - entity.f_19860_ < -180.0f) entity.f_19860_ -= 360.0f;
		while (entity.m_146909_() - entity.f_19860_ >= 180.0f) entity.f_19860_ += 360.0f;
		while (entity.m_146908_() - entity.f_19859_ < -180.0f) entity.f_19859_ -= 360.0f;
		while (entity.m_146908_() - entity.f_19859_ >= 180.0f) entity.f_19859_ += 360.0f;
		entity.m_146926_(entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * factor);
		entity.m_146922_(entity.f_19859_ + (entity.m_146908_() - entity.f_19859_) * factor);
	}
}
