// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.animal.Animal;

/** A baby follows the nearest adult of its own class within 8 blocks. */
public class FollowParentGoal extends Goal {
	private final Animal animal;
	private Animal parent;
	private final double speedModifier;
	private int timeToRecalcPath;

	public FollowParentGoal(Animal animal, double speedModifier) {
		this.animal = animal;
		this.speedModifier = speedModifier;
	}

	@Override
	public boolean canUse() {
		if (!this.animal.m_6162_())
			return false;
		Animal best = null;
		double bestDist = Double.MAX_VALUE;
		for (Animal other : this.animal.m_9236_().m_6443_(this.animal.getClass(), this.animal.m_20191_().m_82377_(8.0D, 4.0D, 8.0D), e -> true)) {
			if (other == this.animal || other.m_6162_())
				continue;
			double dist = this.animal.m_20280_(other);
			if (dist <= bestDist) {
				bestDist = dist;
				best = other;
			}
		}
		if (best == null || bestDist < 9.0D)
			return false;
		this.parent = best;
		return true;
	}

	@Override
	public boolean canContinueToUse() {
		if (!this.animal.m_6162_() || this.parent == null || !this.parent.m_6084_())
			return false;
		double dist = this.animal.m_20280_(this.parent);
		return dist >= 9.0D && dist <= 256.0D;
	}

	@Override
	public void start() {
		this.timeToRecalcPath = 0;
	}

	@Override
	public void stop() {
		this.parent = null;
	}

	@Override
	public void tick() {
		if (--this.timeToRecalcPath <= 0) {
			this.timeToRecalcPath = this.m_183277_(10);
			this.animal.m_21573_().m_5624_(this.parent, this.speedModifier);
		}
	}
}
