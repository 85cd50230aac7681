// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.data.worldgen;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface BootstapContext<T> {
	Holder.Reference<T> register(ResourceKey<T> key, T value);

	default Holder.Reference<T> m_255272_(ResourceKey<T> key, T value) {
		return register(key, value);
	}

	<S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> registry);

	default <S> HolderGetter<S> m_255420_(ResourceKey<? extends Registry<? extends S>> registry) {
		return lookup(registry);
	}
}
