// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Swims straight toward the wanted position (3D) while in water; moves like a ground mob outside water. */
public class SmoothSwimmingMoveControl extends MoveControl {
	private final int maxTurnY;

	public SmoothSwimmingMoveControl(Mob mob, int maxTurnX, int maxTurnY, float inWaterSpeedModifier, float outsideWaterSpeedModifier, boolean applyGravity) {
		super(mob);
		// Unlike the game, this stub ignores maxTurnX, both speed modifiers and applyGravity.
		this.maxTurnY = maxTurnY;
	}

	@Override
	public void m_8126_() {
		if (this.f_24981_ != Operation.MOVE_TO || !this.f_24974_.m_20069_()) {
			super.m_8126_();
			return;
		}
		this.f_24981_ = Operation.WAIT;
		double dx = this.f_24975_ - this.f_24974_.m_20185_();
		double dy = this.f_24976_ - this.f_24974_.m_20186_();
		double dz = this.f_24977_ - this.f_24974_.m_20189_();
		if (dx * dx + dy * dy + dz * dz >= 2.5E-7D)
			this.stepToward(dx, dy, dz, this.stepLength(false), (float) this.maxTurnY);
	}
}
