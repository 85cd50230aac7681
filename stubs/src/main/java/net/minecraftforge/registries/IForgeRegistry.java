// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
	ResourceKey<Registry<V>> getRegistryKey();

	ResourceLocation getRegistryName();

	void register(String key, V value);

	void register(ResourceLocation key, V value);

	boolean containsKey(ResourceLocation key);

	boolean containsValue(V value);

	boolean isEmpty();

	V getValue(ResourceLocation key);

	ResourceLocation getKey(V value);

	ResourceLocation getDefaultKey();

	Optional<ResourceKey<V>> getResourceKey(V value);

	Set<ResourceLocation> getKeys();

	Collection<V> getValues();

	Set<Map.Entry<ResourceKey<V>, V>> getEntries();

	Optional<Holder<V>> getHolder(ResourceKey<V> key);

	Optional<Holder<V>> getHolder(ResourceLocation location);

	Optional<Holder<V>> getHolder(V value);
}
