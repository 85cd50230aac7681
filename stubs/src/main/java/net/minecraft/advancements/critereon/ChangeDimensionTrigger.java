// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Advancement data is not loaded in the stand-in: triggering does nothing. */
public class ChangeDimensionTrigger {
	public void m_19757_(ServerPlayer player, ResourceKey<Level> from, ResourceKey<Level> to) {
	}
}
