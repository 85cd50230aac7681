// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class SmoothSwimmingLookControl extends LookControl {
	private final int maxYRotFromCenter;

	public SmoothSwimmingLookControl(Mob mob, int maxYRotFromCenter) {
		super(mob);
		this.maxYRotFromCenter = maxYRotFromCenter;
	}

	@Override
	public void m_8128_() {
		super.m_8128_();
		Mob mob = this.f_24937_;
		float delta = (mob.m_6080_() - mob.f_20883_) % 360.0F;
		if (delta >= 180.0F)
			delta -= 360.0F;
		if (delta < -180.0F)
			delta += 360.0F;
		// This stub snaps the body straight to the limit, where the game turns it 4 degrees per
		// tick.
		if (Math.abs(delta) > this.maxYRotFromCenter)
			mob.m_5618_(mob.m_6080_() - Math.signum(delta) * this.maxYRotFromCenter);
	}
}
