// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Runs its goals (called every tick by the mob): each tick stops those that can't continue, starts those that can use and whose flags are free, ticks the running ones. */
public class GoalSelector {
	private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
	private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

	public GoalSelector() {
	}

	public void m_25352_(int priority, Goal goal) {
		this.availableGoals.add(new WrappedGoal(priority, goal));
	}

	public void addGoal(int priority, Goal goal) {
		this.m_25352_(priority, goal);
	}

	public void m_25363_(Goal goal) {
		for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
			if (w.m_26015_() == goal && w.m_7620_())
				w.m_8041_();
		}
		this.availableGoals.removeIf(w -> w.m_26015_() == goal);
		this.lockedFlags.values().removeIf(w -> w.m_26015_() == goal);
	}

	public void removeGoal(Goal goal) {
		this.m_25363_(goal);
	}

	private boolean canReplaceAllFlags(WrappedGoal goal) {
		for (Goal.Flag flag : goal.m_7684_()) {
			WrappedGoal locked = this.lockedFlags.get(flag);
			if (locked != null && !locked.m_26002_(goal))
				return false;
		}
		return true;
	}

	/**
	 * Unlike the game, no flag can be disabled and the mob runs this full update every tick, not
	 * every other tick.
	 */
	public void m_25373_() {
		List<WrappedGoal> goals = new ArrayList<>(this.availableGoals);
		for (WrappedGoal w : goals) {
			if (w.m_7620_() && !w.m_8045_())
				w.m_8041_();
		}
		this.lockedFlags.values().removeIf(w -> !w.m_7620_());
		for (WrappedGoal w : goals) {
			if (!this.availableGoals.contains(w))
				continue;
			if (!w.m_7620_() && this.canReplaceAllFlags(w) && w.m_8036_()) {
				for (Goal.Flag flag : w.m_7684_()) {
					WrappedGoal previous = this.lockedFlags.get(flag);
					if (previous != null)
						previous.m_8041_();
					this.lockedFlags.put(flag, w);
				}
				w.m_8056_();
			}
		}
		this.tickRunningGoals();
	}

	/** Host side: one full update (same as m_25373_). */
	public void tick() {
		this.m_25373_();
	}

	private void tickRunningGoals() {
		for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
			if (w.m_7620_())
				w.m_8037_();
		}
	}

	public Set<WrappedGoal> m_148105_() {
		return this.availableGoals;
	}

}
