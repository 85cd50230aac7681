// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** A registry held in maps: id to holder, value to holder, and numeric ids in registration order. */
public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
	private final List<Holder.Reference<T>> byId = new ArrayList<>();
	private Runnable importer;

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	/** Host side: a step run once before the first lookup (puts in constants that their holder class did not register). */
	public MappedRegistry<T> setImporter(Runnable importer) {
		this.importer = importer;
		return this;
	}

	private void ensureImported() {
		Runnable r;
		synchronized (this) {
			r = importer;
			importer = null;
		}
		if (r != null) r.run();
	}

	/**
	 * Accepts a null value, which leaves the holder unbound, and never freezes, whereas the game's
	 * registry rejects null values and throws once it is frozen.
	 */
	public synchronized Holder.Reference<T> register(ResourceKey<T> id, T value) {
		Holder.Reference<T> existing = byLocation.get(id.location());
		if (existing != null) {
			if (existing.value() != null) byValue.remove(existing.value());
			existing.bindValue(value);
			if (value != null) byValue.put(value, existing);
			return existing;
		}
		Holder.Reference<T> ref = new Holder.Reference<>(this, id, value);
		byLocation.put(id.location(), ref);
		if (value != null) byValue.put(value, ref);
		byId.add(ref);
		return ref;
	}

	public Holder.Reference<T> register(ResourceLocation id, T value) {
		return register(ResourceKey.create(key, id), value);
	}

	private synchronized Holder.Reference<T> lookup(ResourceKey<T> id) {
		return byLocation.get(id.location());
	}

	@Override
	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	@Override
	public ResourceLocation getKey(T value) {
		ensureImported();
		Holder.Reference<T> ref = byValue.get(value);
		return ref == null ? null : ref.key().location();
	}

	@Override
	public Optional<ResourceKey<T>> getResourceKey(T value) {
		ensureImported();
		return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
	}

	@Override
	public int getId(T value) {
		ensureImported();
		Holder.Reference<T> ref = byValue.get(value);
		return ref == null ? -1 : byId.indexOf(ref);
	}

	@Override
	public T byId(int id) {
		ensureImported();
		return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
	}

	@Override
	public T get(ResourceLocation id) {
		ensureImported();
		if (id == null) return null;
		Holder.Reference<T> ref = lookup(ResourceKey.create(key, id));
		return ref == null ? null : ref.value();
	}

	@Override
	public T get(ResourceKey<T> id) {
		ensureImported();
		if (id == null) return null;
		Holder.Reference<T> ref = lookup(id);
		return ref == null ? null : ref.value();
	}

	@Override
	public Set<ResourceLocation> keySet() {
		ensureImported();
		return new LinkedHashSet<>(byLocation.keySet());
	}

	@Override
	public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
		ensureImported();
		Set<Map.Entry<ResourceKey<T>, T>> set = new LinkedHashSet<>();
		for (Holder.Reference<T> ref : byLocation.values()) set.add(Map.entry(ref.key(), ref.value()));
		return set;
	}

	@Override
	public Set<ResourceKey<T>> registryKeySet() {
		ensureImported();
		return byLocation.values().stream().map(Holder.Reference::key).collect(Collectors.toCollection(LinkedHashSet::new));
	}

	@Override
	public boolean containsKey(ResourceLocation id) {
		ensureImported();
		return byLocation.containsKey(id);
	}

	@Override
	public boolean containsKey(ResourceKey<T> id) {
		ensureImported();
		return byLocation.containsKey(id.location());
	}

	@Override
	public int size() {
		ensureImported();
		return byLocation.size();
	}

	@Override
	public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> id) {
		ensureImported();
		return Optional.ofNullable(lookup(id));
	}

	@Override
	public Holder<T> wrapAsHolder(T value) {
		ensureImported();
		Holder.Reference<T> ref = byValue.get(value);
		return ref != null ? ref : Holder.direct(value);
	}

	@Override
	public Optional<Holder<T>> getHolder(int id) {
		ensureImported();
		return id >= 0 && id < byId.size() ? Optional.of(byId.get(id)) : Optional.empty();
	}

	@Override
	public Stream<Holder.Reference<T>> holders() {
		ensureImported();
		return new ArrayList<>(byLocation.values()).stream();
	}

	/**
	 * Always returns a present set, built from every holder whose value the TagKey stub reports as
	 * contained, whereas the game returns empty for a tag that is not loaded.
	 */
	@Override
	public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
		ensureImported();
		List<Holder<T>> list = new ArrayList<>();
		for (Holder.Reference<T> ref : byLocation.values())
			if (tag.contains(ref.value())) list.add(ref);
		return Optional.of(new HolderSet.Named<>(tag, list));
	}

	@Override
	public Iterator<T> iterator() {
		ensureImported();
		return byLocation.values().stream().map(Holder.Reference::value).collect(Collectors.toList()).iterator();
	}

	@Override
	public String toString() {
		return "Registry[" + key.location() + "]";
	}
}
