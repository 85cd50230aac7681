// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

/** Picks the nearest living entity of the target class within follow range that the conditions accept. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
	private final Class<T> f_26048_;
	private final int randomInterval;
	private LivingEntity target;
	private TargetingConditions targetConditions;

	/**
	 * A selector whose type stays LivingEntity even where the goal is written as a raw type
	 * (new NearestAttackableTargetGoal(this, LivingEntity.class, 10, true, false, e -> e.m_6084_())).
	 */
	public interface Selector extends Predicate<LivingEntity> {
	}

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
		this(mob, targetType, 10, mustSee, false, (Predicate<LivingEntity>) null);
	}

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> selector) {
		this(mob, targetType, 10, mustSee, false, selector);
	}

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, boolean mustReach) {
		this(mob, targetType, 10, mustSee, mustReach, (Predicate<LivingEntity>) null);
	}

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
		super(mob, mustSee, mustReach);
		this.f_26048_ = targetType;
		this.randomInterval = randomInterval;
		this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
		this.targetConditions = TargetingConditions.m_148352_().m_26883_(this.m_7623_()).m_26888_(selector);
	}

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, Selector selector) {
		this(mob, targetType, randomInterval, mustSee, mustReach, (Predicate<LivingEntity>) selector);
	}

	@Override
	public boolean canUse() {
		if (this.randomInterval > 0 && this.f_26135_.m_217043_().m_188503_(this.randomInterval) != 0)
			return false;
		this.findTarget();
		return this.target != null;
	}

	private AABB getTargetSearchArea(double range) {
		return this.f_26135_.m_20191_().m_82377_(range, 4.0D, range);
	}

	private void findTarget() {
		double range = this.m_7623_();
		if (!this.mustSee)
			this.targetConditions.m_148355_();
		this.targetConditions.m_26883_(range);
		LivingEntity best = null;
		double bestDist = Double.MAX_VALUE;
		// Minecraft searches all players in the level for a player target type instead of this
		// box, and ranks every candidate by distance from the mob's eye height; this stub uses the
		// box and the mob's position for both.
		for (T candidate : this.f_26135_.m_9236_().m_6443_(this.f_26048_, this.getTargetSearchArea(range), e -> true)) {
			if (!this.targetConditions.m_26885_(this.f_26135_, candidate))
				continue;
			double dist = this.f_26135_.m_20280_(candidate);
			if (dist < bestDist) {
				bestDist = dist;
				best = candidate;
			}
		}
		this.target = best;
	}

	@Override
	public void start() {
		this.f_26135_.m_6710_(this.target);
		super.start();
	}
}
