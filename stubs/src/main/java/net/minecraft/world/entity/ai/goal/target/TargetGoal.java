// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/** Keeps the mob's target while it stays attackable, within follow range and (when mustSee) seen recently. */
public abstract class TargetGoal extends Goal {
	protected final Mob f_26135_;
	final boolean mustSee;
	private final boolean mustReach;
	private int unseenTicks;
	LivingEntity targetMob;
	int unseenMemoryTicks = 60;

	public TargetGoal(Mob mob, boolean mustSee) {
		this(mob, mustSee, false);
	}

	public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
		this.f_26135_ = mob;
		this.mustSee = mustSee;
		this.mustReach = mustReach;
	}

	@Override
	public boolean canContinueToUse() {
		LivingEntity target = this.f_26135_.m_5448_();
		if (target == null)
			target = this.targetMob;
		if (target == null || !this.f_26135_.m_6779_(target) || !target.m_6084_())
			return false;
		if (this.f_26135_.m_7307_(target))
			return false;
		double range = this.m_7623_();
		if (this.f_26135_.m_20280_(target) > range * range)
			return false;
		if (this.mustSee) {
			if (this.f_26135_.m_21574_().m_148306_(target))
				this.unseenTicks = 0;
			else if (++this.unseenTicks > this.unseenMemoryTicks)
				return false;
		}
		this.f_26135_.m_6710_(target);
		return true;
	}

	protected double m_7623_() {
		// Minecraft reads the follow-range attribute directly and throws when the mob lacks it,
		// whereas this stub falls back to 16 blocks.
		AttributeInstance range = this.f_26135_.m_21051_(Attributes.f_22277_);
		return range == null ? 16.0D : range.m_22135_();
	}

	@Override
	public void start() {
		this.unseenTicks = 0;
	}

	@Override
	public void stop() {
		this.f_26135_.m_6710_(null);
		this.targetMob = null;
	}

	protected boolean m_26150_(LivingEntity target, TargetingConditions conditions) {
		// Minecraft also rejects targets outside the mob's home restriction, and for mustReach it
		// caches the answer and needs the path's end near the target; this stub accepts any
		// non-null path.
		if (target == null || !conditions.m_26885_(this.f_26135_, target))
			return false;
		if (this.mustReach && this.f_26135_.m_21573_().m_6570_(target, 0) == null)
			return false;
		return true;
	}
}
