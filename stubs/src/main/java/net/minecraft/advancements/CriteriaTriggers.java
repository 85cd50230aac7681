// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.ChangeDimensionTrigger;

public class CriteriaTriggers {
	public static final ChangeDimensionTrigger f_10588_ = new ChangeDimensionTrigger();
}
