// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer.texture;

/** The client's loaded textures; the stand-in loads none. */
public class TextureManager {
}
