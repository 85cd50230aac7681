// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.damagesource;

public class CombatRules {
	public static float m_19272_(float damage, float armor, float toughness) {
		float f = 2.0f + toughness / 4.0f;
		float f1 = Math.max(0.0f, Math.min(armor - damage / f, 20.0f));
		f1 = Math.max(armor * 0.2f, f1);
		return damage * (1.0f - f1 / 25.0f);
	}
}
