// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core;

public interface HolderLookup<T> extends HolderGetter<T> {
	static <T> HolderLookup<T> of(Registry<T> registry) {
		return registry::getHolder;
	}
}
