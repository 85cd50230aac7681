// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
	private final IModInfo info;

	public ModContainer(IModInfo info) {
		this.info = info;
	}

	public String getModId() {
		return info.getModId();
	}

	public IModInfo getModInfo() {
		return info;
	}
}
