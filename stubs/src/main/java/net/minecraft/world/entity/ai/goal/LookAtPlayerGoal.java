// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Now and then looks at the nearest entity of the given class (or the mob's target) within the look distance. */
public class LookAtPlayerGoal extends Goal {
	private final Mob lookingMob;
	private final Class<? extends LivingEntity> lookAtType;
	private final float lookDistance;
	private final float probability;
	private Entity lookAt;
	private int lookTime;

	public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
		this(mob, lookAtType, lookDistance, 0.02F);
	}

	public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
		this.lookingMob = mob;
		this.lookAtType = lookAtType;
		this.lookDistance = lookDistance;
		this.probability = probability;
		this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		if (this.lookingMob.m_217043_().m_188501_() >= this.probability)
			return false;
		// This stub keeps the target, while the game assigns it and then overwrites it with the
		// nearest match. The game also ranks matches by distance from the mob's eyes under its
		// targeting conditions.
		if (this.lookingMob.m_5448_() != null)
			this.lookAt = this.lookingMob.m_5448_();
		else {
			this.lookAt = null;
			double best = (double) this.lookDistance * this.lookDistance;
			for (LivingEntity e : this.lookingMob.m_9236_().m_6443_(this.lookAtType, this.lookingMob.m_20191_().m_82377_(this.lookDistance, 3.0D, this.lookDistance), e -> true)) {
				if (e == this.lookingMob || !e.m_6084_() || e.m_5833_())
					continue;
				double dist = this.lookingMob.m_20280_(e);
				if (dist <= best) {
					best = dist;
					this.lookAt = e;
				}
			}
		}
		return this.lookAt != null;
	}

	@Override
	public boolean canContinueToUse() {
		if (this.lookAt == null || !this.lookAt.m_6084_())
			return false;
		if (this.lookingMob.m_20280_(this.lookAt) > (double) (this.lookDistance * this.lookDistance))
			return false;
		return this.lookTime > 0;
	}

	@Override
	public void start() {
		this.lookTime = this.m_183277_(40 + this.lookingMob.m_217043_().m_188503_(40));
	}

	@Override
	public void stop() {
		this.lookAt = null;
	}

	@Override
	public void tick() {
		if (this.lookAt.m_6084_())
			this.lookingMob.m_21563_().m_24946_(this.lookAt.m_20185_(), this.lookAt.m_20188_(), this.lookAt.m_20189_());
		this.lookTime--;
	}
}
