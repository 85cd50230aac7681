// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
	ResourceLocation ROOT_REGISTRY_NAME = new ResourceLocation("root");

	ResourceKey<? extends Registry<T>> key();

	default ResourceKey<? extends Registry<T>> m_123023_() {
		return key();
	}

	ResourceLocation getKey(T value);

	default ResourceLocation m_7981_(T value) {
		return getKey(value);
	}

	Optional<ResourceKey<T>> getResourceKey(T value);

	default Optional<ResourceKey<T>> m_7854_(T value) {
		return getResourceKey(value);
	}

	int getId(T value);

	default int m_7447_(T value) {
		return getId(value);
	}

	T byId(int id);

	default T m_7942_(int id) {
		return byId(id);
	}

	T get(ResourceLocation id);

	default T m_7745_(ResourceLocation id) {
		return get(id);
	}

	T get(ResourceKey<T> key);

	default T m_6246_(ResourceKey<T> key) {
		return get(key);
	}

	default Optional<T> getOptional(ResourceLocation id) {
		return Optional.ofNullable(get(id));
	}

	default Optional<T> m_6612_(ResourceLocation id) {
		return getOptional(id);
	}

	default Optional<T> getOptional(ResourceKey<T> key) {
		return Optional.ofNullable(get(key));
	}

	default Optional<T> m_123009_(ResourceKey<T> key) {
		return getOptional(key);
	}

	default T getOrThrow(ResourceKey<T> key) {
		T t = get(key);
		if (t == null) throw new IllegalStateException("Missing key in " + key() + ": " + key);
		return t;
	}

	default T m_123013_(ResourceKey<T> key) {
		return getOrThrow(key);
	}

	Set<ResourceLocation> keySet();

	default Set<ResourceLocation> m_6566_() {
		return keySet();
	}

	Set<Map.Entry<ResourceKey<T>, T>> entrySet();

	default Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
		return entrySet();
	}

	Set<ResourceKey<T>> registryKeySet();

	default Set<ResourceKey<T>> m_214010_() {
		return registryKeySet();
	}

	boolean containsKey(ResourceLocation id);

	default boolean m_7804_(ResourceLocation id) {
		return containsKey(id);
	}

	boolean containsKey(ResourceKey<T> key);

	default boolean m_142003_(ResourceKey<T> key) {
		return containsKey(key);
	}

	int size();

	default Stream<T> stream() {
		return keySet().stream().map(this::get);
	}

	default Stream<T> m_123024_() {
		return stream();
	}

	Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

	default Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
		return getHolder(key);
	}

	default HolderGetter<T> asLookup() {
		return this::getHolder;
	}

	default HolderGetter<T> m_255331_() {
		return asLookup();
	}

	default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
		return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
	}

	default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
		return getHolderOrThrow(key);
	}

	Holder<T> wrapAsHolder(T value);

	default Holder<T> m_263177_(T value) {
		return wrapAsHolder(value);
	}

	Optional<Holder<T>> getHolder(int id);

	default Optional<Holder<T>> m_203300_(int id) {
		return getHolder(id);
	}

	Stream<Holder.Reference<T>> holders();

	default Stream<Holder.Reference<T>> m_203611_() {
		return holders();
	}

	Optional<HolderSet.Named<T>> getTag(TagKey<T> tag);

	default Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
		return getTag(tag);
	}

	default Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
		return getTag(tag).<Iterable<Holder<T>>>map(s -> s).orElse(java.util.List.of());
	}

	default Iterable<Holder<T>> m_206058_(TagKey<T> tag) {
		return getTagOrEmpty(tag);
	}

	static <T> T register(Registry<? super T> registry, String id, T value) {
		return register(registry, new ResourceLocation(id), value);
	}

	static <T> T m_122961_(Registry<? super T> registry, String id, T value) {
		return register(registry, id, value);
	}

	@SuppressWarnings("unchecked")
	static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
		return register(registry, ResourceKey.create((ResourceKey<? extends Registry<V>>) registry.key(), id), value);
	}

	static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
		return register(registry, id, value);
	}

	/**
	 * Works only on a MappedRegistry and throws ClassCastException for any other Registry, whereas
	 * the game accepts any writable registry.
	 */
	static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		((MappedRegistry<V>) registry).register(key, value);
		return value;
	}

	static <V, T extends V> T m_194579_(Registry<V> registry, ResourceKey<V> key, T value) {
		return register(registry, key, value);
	}

	static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
		return ((MappedRegistry<T>) registry).register(key, value);
	}
}
