// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

/** Targets whatever last hurt the mob; with alert others, nearby mobs of the same class join in. */
public class HurtByTargetGoal extends TargetGoal {
	private static final TargetingConditions HURT_BY_TARGETING = TargetingConditions.m_148352_().m_148355_();
	private boolean alertSameType;
	private int timestamp;
	private final Class<?>[] toIgnoreDamage;
	private Class<?>[] toIgnoreAlert;

	public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
		super(mob, true);
		this.toIgnoreDamage = toIgnoreDamage;
		this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
	}

	@Override
	public boolean canUse() {
		int lastHurtTimestamp = this.f_26135_.m_21213_();
		LivingEntity lastHurtBy = this.f_26135_.m_21188_();
		// Minecraft also refuses here when the attacker is a player and the universalAnger game
		// rule is on; this stub has no game-rule check.
		if (lastHurtTimestamp == this.timestamp || lastHurtBy == null)
			return false;
		for (Class<?> ignored : this.toIgnoreDamage) {
			if (ignored.isAssignableFrom(lastHurtBy.getClass()))
				return false;
		}
		return this.m_26150_(lastHurtBy, HURT_BY_TARGETING);
	}

	public HurtByTargetGoal m_26044_(Class<?>... toIgnoreAlert) {
		this.alertSameType = true;
		this.toIgnoreAlert = toIgnoreAlert;
		return this;
	}

	@Override
	public void start() {
		this.f_26135_.m_6710_(this.f_26135_.m_21188_());
		this.targetMob = this.f_26135_.m_5448_();
		this.timestamp = this.f_26135_.m_21213_();
		this.unseenMemoryTicks = 300;
		if (this.alertSameType)
			this.m_26047_();
		super.start();
	}

	protected void m_26047_() {
		LivingEntity attacker = this.f_26135_.m_21188_();
		if (attacker == null)
			return;
		double range = this.m_7623_();
		AABB area = this.f_26135_.m_20191_().m_82377_(range, 10.0D, range);
		for (Mob other : this.f_26135_.m_9236_().m_6443_(this.f_26135_.getClass(), area, e -> true)) {
			// Minecraft additionally skips tamed mobs whose owner differs from this mob's owner;
			// this stub alerts them regardless of owner.
			if (other == this.f_26135_ || other.m_5448_() != null || other.m_7307_(attacker))
				continue;
			boolean ignored = false;
			if (this.toIgnoreAlert != null) {
				for (Class<?> c : this.toIgnoreAlert) {
					if (other.getClass() == c)
						ignored = true;
				}
			}
			if (!ignored)
				this.alertOther(other, attacker);
		}
	}

	private void alertOther(Mob mob, LivingEntity target) {
		mob.m_6710_(target);
	}
}
