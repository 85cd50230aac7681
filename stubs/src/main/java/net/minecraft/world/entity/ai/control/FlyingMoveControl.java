// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Flies straight toward the wanted position (3D), without gravity while moving. */
public class FlyingMoveControl extends MoveControl {
	private final int maxTurn;
	private final boolean hoversInPlace;

	public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
		super(mob);
		this.maxTurn = maxTurn;
		this.hoversInPlace = hoversInPlace;
	}

	@Override
	public void m_8126_() {
		if (this.f_24981_ == Operation.MOVE_TO) {
			this.f_24981_ = Operation.WAIT;
			this.f_24974_.m_20242_(true);
			double dx = this.f_24975_ - this.f_24974_.m_20185_();
			double dy = this.f_24976_ - this.f_24974_.m_20186_();
			double dz = this.f_24977_ - this.f_24974_.m_20189_();
			if (dx * dx + dy * dy + dz * dz < 2.5E-7D)
				return;
			boolean flying = !this.f_24974_.m_20096_();
			// Moves the mob itself; the game sets its speeds for travel.
			this.stepToward(dx, dy, dz, this.stepLength(flying), (float) this.maxTurn);
		} else {
			if (!this.hoversInPlace)
				this.f_24974_.m_20242_(false);
		}
	}
}
