// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** m_24901_ asks for a jump; the next tick (m_8124_, called each tick by the mob) sets the mob jumping, which its aiStep carries out. */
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
		this.mob.m_6862_(this.f_24897_);
		this.f_24897_ = false;
	}
}
