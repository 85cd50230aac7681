// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/** After being hurt (or while burning) runs to a random position nearby. */
public class PanicGoal extends Goal {
	private final PathfinderMob panickingMob;
	private final double speedModifier;
	private double posX;
	private double posY;
	private double posZ;

	public PanicGoal(PathfinderMob mob, double speedModifier) {
		this.panickingMob = mob;
		this.speedModifier = speedModifier;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		if (this.panickingMob.m_21188_() == null && !this.panickingMob.m_6060_())
			return false;
		// Burning mobs run at random here; Minecraft first seeks water within 5 blocks.
		Vec3 pos = DefaultRandomPos.m_148403_(this.panickingMob, 5, 4);
		if (pos == null)
			return false;
		this.posX = pos.f_82479_;
		this.posY = pos.f_82480_;
		this.posZ = pos.f_82481_;
		return true;
	}

	@Override
	public void start() {
		this.panickingMob.m_21573_().m_26519_(this.posX, this.posY, this.posZ, this.speedModifier);
	}

	@Override
	public boolean canContinueToUse() {
		return !this.panickingMob.m_21573_().m_26571_();
	}
}
