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
		float delta = (mob.f_20885_ - mob.f_20883_) % 360.0F;
		if (delta >= 180.0F)
			delta -= 360.0F;
		if (delta < -180.0F)
			delta += 360.0F;
		if (Math.abs(delta) > this.maxYRotFromCenter)
			mob.f_20883_ = mob.f_20885_ - Math.signum(delta) * this.maxYRotFromCenter;
	}
}
