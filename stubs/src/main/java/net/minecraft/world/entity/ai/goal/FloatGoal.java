// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

/** Keeps the mob swimming up while it is in water or lava. */
public class FloatGoal extends Goal {
	private final Mob floatingMob;

	public FloatGoal(Mob mob) {
		this.floatingMob = mob;
		this.m_7021_(EnumSet.of(Goal.Flag.JUMP));
		mob.m_21573_().m_7008_(true);
	}

	@Override
	public boolean canUse() {
		// The game also needs the water deeper than the mob's jump threshold.
		return this.floatingMob.m_20069_() || this.floatingMob.m_20077_();
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void tick() {
		if (this.floatingMob.m_217043_().m_188501_() < 0.8F)
			this.floatingMob.m_21569_().m_24901_();
	}
}
