package net.mcreator.thedulling;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

/**
 * Nearest-attackable-target goal that needs no line of sight: the mob picks the nearest living entity of the
 * class within its follow range that the selector accepts, walls or not, and keeps it while it stays valid.
 * Like the vanilla goal, a search runs on average once every randomInterval ticks.
 */
public class ThroughWallsNearestTargetGoal<T extends LivingEntity> extends TargetGoal {
	private final Class<T> targetType;
	private final int randomInterval;
	private final Predicate<LivingEntity> selector;
	private LivingEntity target;

	public ThroughWallsNearestTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
		// Line of sight is never required, whatever mustSee says: that is the point of this goal.
		super(mob, false, mustReach);
		this.targetType = targetType;
		this.randomInterval = randomInterval;
		this.selector = selector;
		this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
	}

	@Override
	public boolean m_8036_() {
		// With randomInterval 20, a search passes roughly one tick in twenty. With zero or less,
		// the roll is skipped and a search runs every tick.
		if (this.randomInterval > 0 && this.f_26135_.m_217043_().m_188503_(this.randomInterval) != 0)
			return false;
		this.findTarget();
		return this.target != null;
	}

	@Override
	public void m_8056_() {
		this.f_26135_.m_6710_(this.target);
		super.m_8056_();
	}

	private void findTarget() {
		double range = this.m_7623_();
		// The box below is a cube, while the conditions carry the range again. A candidate in a
		// corner past the range is therefore rejected here.
		TargetingConditions conditions = TargetingConditions.m_148352_().m_26883_(range).m_148355_().m_26888_(this.selector);
		AABB area = this.f_26135_.m_20191_().m_82377_(range, range, range);
		LivingEntity best = null;
		double bestDistance = Double.MAX_VALUE;
		// Every entity of the class in the box is listed. The mob itself is skipped, and on equal
		// distances the first one found is kept.
		for (T candidate : this.f_26135_.m_9236_().m_6443_(this.targetType, area, e -> true)) {
			if (candidate == this.f_26135_ || !conditions.m_26885_(this.f_26135_, candidate))
				continue;
			double distance = this.f_26135_.m_20280_(candidate);
			if (distance < bestDistance) {
				bestDistance = distance;
				best = candidate;
			}
		}
		// Stays null when nothing qualified, and then the goal does not start.
		this.target = best;
	}
}
