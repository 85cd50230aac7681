// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
	LEFT, RIGHT;

	public HumanoidArm m_20828_() {
		return this == LEFT ? RIGHT : LEFT;
	}

	public HumanoidArm getOpposite() {
		return m_20828_();
	}
}
