// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** m_24901_ asks for a jump; the next tick (m_8124_, called each tick by the mob) jumps when the mob stands on ground or floats in a liquid. */
public class JumpControl {
	private final Mob mob;
	protected boolean f_24897_;

	public JumpControl(Mob mob) {
		this.mob = mob;
	}

	public void m_24901_() {
		this.f_24897_ = true;
	}

	public void m_8124_() {
		if (this.f_24897_ && (this.mob.m_20096_() || this.mob.m_20069_() || this.mob.m_20077_())) {
			Vec3 motion = this.mob.m_20184_();
			double up = this.mob.m_20096_() ? 0.42D : 0.04D;
			this.mob.m_20256_(new Vec3(motion.f_82479_, Math.max(motion.f_82480_, up), motion.f_82481_));
		}
		this.f_24897_ = false;
	}
}
