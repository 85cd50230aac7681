// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.util;

public interface StringRepresentable {
	String m_7912_();

	default String getSerializedName() {
		return m_7912_();
	}
}
