// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package com.mojang.blaze3d.vertex;

/** The order in which a buffer's quads are sorted before they are drawn; the stand-in sorts nothing. */
public interface VertexSorting {
}
