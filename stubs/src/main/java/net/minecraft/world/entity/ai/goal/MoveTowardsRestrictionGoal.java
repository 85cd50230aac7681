// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;

/** Walks back toward the restriction center when the mob is outside its restriction radius. */
public class MoveTowardsRestrictionGoal extends Goal {
	private final PathfinderMob restrictedMob;
	private final double speedModifier;
	private double wantedX;
	private double wantedY;
	private double wantedZ;

	public MoveTowardsRestrictionGoal(PathfinderMob mob, double speedModifier) {
		this.restrictedMob = mob;
		this.speedModifier = speedModifier;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		if (!this.restrictedMob.m_21536_())
			return false;
		BlockPos center = this.restrictedMob.m_21534_();
		double radius = this.restrictedMob.m_21535_();
		double dx = center.m_123341_() + 0.5D - this.restrictedMob.m_20185_();
		double dy = center.m_123342_() - this.restrictedMob.m_20186_();
		double dz = center.m_123343_() + 0.5D - this.restrictedMob.m_20189_();
		if (radius < 0.0D || dx * dx + dy * dy + dz * dz < radius * radius)
			return false;
		// This stub walks to the center block itself, while Minecraft picks a random spot up to 16
		// blocks toward the center and gives up when it finds none.
		this.wantedX = center.m_123341_() + 0.5D;
		this.wantedY = center.m_123342_();
		this.wantedZ = center.m_123343_() + 0.5D;
		return true;
	}

	@Override
	public boolean canContinueToUse() {
		return !this.restrictedMob.m_21573_().m_26571_();
	}

	@Override
	public void start() {
		this.restrictedMob.m_21573_().m_26519_(this.wantedX, this.wantedY, this.wantedZ, this.speedModifier);
	}
}
