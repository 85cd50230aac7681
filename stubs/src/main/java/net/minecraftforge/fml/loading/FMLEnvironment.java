// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
	/**
	 * Always starts as CLIENT in this stub; Forge sets it from the launch target.
	 */
	public static Dist dist = Dist.CLIENT;
	public static boolean production = false;
}
