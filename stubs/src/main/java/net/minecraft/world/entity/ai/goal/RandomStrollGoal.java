// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/** Now and then (one chance in interval) walks to a random position nearby. */
public class RandomStrollGoal extends Goal {
	private final PathfinderMob strollingMob;
	private double wantedX;
	private double wantedY;
	private double wantedZ;
	private final double speedModifier;
	private final int interval;

	public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
		this(mob, speedModifier, 120);
	}

	public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
		this.strollingMob = mob;
		this.speedModifier = speedModifier;
		this.interval = interval;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		if (this.strollingMob.m_20160_())
			return false;
		// Minecraft also refuses to stroll once the mob has been idle for 100 ticks, unless the
		// goal is forced to trigger; this stub has neither check and rolls only the chance.
		if (this.strollingMob.m_217043_().m_188503_(Math.max(1, this.interval)) != 0)
			return false;
		Vec3 pos = this.m_7037_();
		if (pos == null)
			return false;
		this.wantedX = pos.f_82479_;
		this.wantedY = pos.f_82480_;
		this.wantedZ = pos.f_82481_;
		return true;
	}

	protected Vec3 m_7037_() {
		return DefaultRandomPos.m_148403_(this.strollingMob, 10, 7);
	}

	@Override
	public boolean canContinueToUse() {
		return !this.strollingMob.m_21573_().m_26571_() && !this.strollingMob.m_20160_();
	}

	@Override
	public void start() {
		this.strollingMob.m_21573_().m_26519_(this.wantedX, this.wantedY, this.wantedZ, this.speedModifier);
	}

	@Override
	public void stop() {
		this.strollingMob.m_21573_().m_26573_();
	}
}
