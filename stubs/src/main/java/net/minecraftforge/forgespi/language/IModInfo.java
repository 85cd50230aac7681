// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
	String getModId();

	String getDisplayName();
}
