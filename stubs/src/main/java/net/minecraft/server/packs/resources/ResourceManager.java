// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.server.packs.resources;

/** The loaded packs' resources. */
public class ResourceManager {
}
