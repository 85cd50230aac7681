// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;

/** An animal in love walks to the nearest mate of its class in love; after three seconds together they breed. */
public class BreedGoal extends Goal {
	private final Animal animal;
	private final double speedModifier;
	private Animal partner;
	private int loveTime;

	public BreedGoal(Animal animal, double speedModifier) {
		this.animal = animal;
		this.speedModifier = speedModifier;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		if (!this.animal.m_27593_())
			return false;
		this.partner = null;
		double best = Double.MAX_VALUE;
		for (Animal other : this.animal.m_9236_().m_6443_(this.animal.getClass(), this.animal.m_20191_().m_82400_(8.0D), e -> true)) {
			if (other == this.animal || !this.animal.m_7848_(other))
				continue;
			double dist = this.animal.m_20280_(other);
			if (dist < best) {
				best = dist;
				this.partner = other;
			}
		}
		return this.partner != null;
	}

	@Override
	public boolean canContinueToUse() {
		return this.partner != null && this.partner.m_6084_() && this.partner.m_27593_() && this.loveTime < 60;
	}

	@Override
	public void stop() {
		this.partner = null;
		this.loveTime = 0;
	}

	@Override
	public void tick() {
		this.animal.m_21563_().m_24960_(this.partner, 10.0F, (float) this.animal.m_8132_());
		this.animal.m_21573_().m_5624_(this.partner, this.speedModifier);
		this.loveTime++;
		if (this.loveTime >= this.m_183277_(60) && this.animal.m_20280_(this.partner) < 9.0D && this.animal.m_9236_() instanceof ServerLevel level)
			this.animal.m_27563_(level, this.partner);
	}
}
