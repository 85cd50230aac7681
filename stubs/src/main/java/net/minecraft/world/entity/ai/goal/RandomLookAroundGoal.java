// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

/** Now and then looks in a random direction for one to two seconds. */
public class RandomLookAroundGoal extends Goal {
	private final Mob lookingMob;
	private double relX;
	private double relZ;
	private int lookTime;

	public RandomLookAroundGoal(Mob mob) {
		this.lookingMob = mob;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		return this.lookingMob.m_217043_().m_188501_() < 0.02F;
	}

	@Override
	public boolean canContinueToUse() {
		return this.lookTime >= 0;
	}

	@Override
	public void start() {
		double angle = Math.PI * 2.0D * this.lookingMob.m_217043_().m_188500_();
		this.relX = Math.cos(angle);
		this.relZ = Math.sin(angle);
		this.lookTime = 20 + this.lookingMob.m_217043_().m_188503_(20);
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void tick() {
		this.lookTime--;
		this.lookingMob.m_21563_().m_24946_(this.lookingMob.m_20185_() + this.relX, this.lookingMob.m_20188_(), this.lookingMob.m_20189_() + this.relZ);
	}
}
