// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A packet is a plain data holder here: sending only records it on the connection. */
public interface Packet<T extends PacketListener> {
}
