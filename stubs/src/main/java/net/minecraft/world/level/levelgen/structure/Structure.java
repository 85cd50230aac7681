// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

/** A structure kind (data-driven in the game; the stand-in generates none). */
public abstract class Structure {
}
