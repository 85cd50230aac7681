// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.registries;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A registry held in memory: entries by name in registration order. Entries the stand-in's vanilla registry
 * already holds (see {@link #linkVanilla}) are found too.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
	private final ResourceKey<Registry<V>> key;
	private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
	private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
	private final Map<V, Holder<V>> holders = new IdentityHashMap<>();
	private ResourceLocation defaultKey;
	private Supplier<Object> vanilla;
	private Function<ResourceLocation, V> vanillaGet;
	private Function<V, ResourceLocation> vanillaKey;
	private Supplier<? extends Iterable<V>> vanillaValues;
	private BiConsumer<ResourceLocation, V> vanillaRegister;
	private Function<V, Holder<V>> vanillaHolder;

	public ForgeRegistry(ResourceKey<Registry<V>> key) {
		this.key = key;
	}

	public ForgeRegistry<V> setDefaultKey(ResourceLocation defaultKey) {
		this.defaultKey = defaultKey;
		return this;
	}

	/** Lets lookups also find entries of the stand-in's vanilla registry, and copies new entries into it. */
	public void linkVanilla(Supplier<Object> registry, Function<ResourceLocation, V> get, Function<V, ResourceLocation> keyOf, Supplier<? extends Iterable<V>> values, BiConsumer<ResourceLocation, V> register, Function<V, Holder<V>> holder) {
		this.vanilla = registry;
		this.vanillaGet = get;
		this.vanillaKey = keyOf;
		this.vanillaValues = values;
		this.vanillaRegister = register;
		this.vanillaHolder = holder;
	}

	public Object getVanillaRegistry() {
		return vanilla == null ? null : vanilla.get();
	}

	@Override
	public ResourceKey<Registry<V>> getRegistryKey() {
		return key;
	}

	@Override
	public ResourceLocation getRegistryName() {
		return key.m_135782_();
	}

	@Override
	public void register(String name, V value) {
		register(new ResourceLocation(RegistryManager.activeNamespace(), name), value);
	}

	@Override
	public synchronized void register(ResourceLocation name, V value) {
		if (value == null)
			throw new IllegalArgumentException("Can't register null object for " + name + " in " + getRegistryName());
		V old = byName.get(name);
		// Registering the same object again under its own name passes silently here, whereas Forge
		// logs a warning.
		if (old != null && old != value)
			throw new IllegalStateException("Duplicate registration " + name + " in " + getRegistryName());
		byName.put(name, value);
		// An object already held under another name is just remapped to the new name here, whereas
		// Forge rejects one object under two names.
		byValue.put(value, name);
		if (vanillaRegister != null) {
			try {
				if (vanillaGet == null || vanillaGet.apply(name) == null)
					vanillaRegister.accept(name, value);
			} catch (RuntimeException ignored) {
				// the vanilla copy is a convenience only
			}
		}
	}

	private V vanillaValue(ResourceLocation name) {
		if (vanillaGet == null || name == null)
			return null;
		try {
			return vanillaGet.apply(name);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private ResourceLocation vanillaName(V value) {
		if (vanillaKey == null || value == null)
			return null;
		try {
			return vanillaKey.apply(value);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The entry under exactly this name (no default), or null. */
	public V getRaw(ResourceLocation name) {
		return find(name);
	}

	private V find(ResourceLocation name) {
		V v = byName.get(name);
		return v != null ? v : vanillaValue(name);
	}

	private ResourceLocation nameOf(V value) {
		ResourceLocation n = value == null ? null : byValue.get(value);
		return n != null ? n : vanillaName(value);
	}

	@Override
	public boolean containsKey(ResourceLocation name) {
		return find(name) != null;
	}

	@Override
	public boolean containsValue(V value) {
		return nameOf(value) != null;
	}

	@Override
	public boolean isEmpty() {
		return getValues().isEmpty();
	}

	@Override
	public V getValue(ResourceLocation name) {
		V v = find(name);
		if (v == null && defaultKey != null && !defaultKey.equals(name))
			v = find(defaultKey);
		return v;
	}

	@Override
	public ResourceLocation getKey(V value) {
		ResourceLocation n = nameOf(value);
		return n == null ? defaultKey : n;
	}

	@Override
	public ResourceLocation getDefaultKey() {
		return defaultKey;
	}

	@Override
	public Optional<ResourceKey<V>> getResourceKey(V value) {
		ResourceLocation n = nameOf(value);
		return n == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(key, n));
	}

	private List<V> all() {
		List<V> out = new ArrayList<>();
		Set<V> seen = Collections.newSetFromMap(new IdentityHashMap<>());
		if (vanillaValues != null) {
			try {
				for (V v : vanillaValues.get()) {
					if (seen.add(v))
						out.add(v);
				}
			} catch (RuntimeException ignored) {
			}
		}
		for (V v : byName.values()) {
			if (seen.add(v))
				out.add(v);
		}
		return out;
	}

	@Override
	public Set<ResourceLocation> getKeys() {
		Set<ResourceLocation> out = new LinkedHashSet<>();
		for (V v : all())
			out.add(nameOf(v));
		return out;
	}

	@Override
	public Collection<V> getValues() {
		return Collections.unmodifiableList(all());
	}

	@Override
	public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
		Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
		for (V v : all())
			out.add(new AbstractMap.SimpleImmutableEntry<>(ResourceKey.m_135785_(key, nameOf(v)), v));
		return out;
	}

	@Override
	public Iterator<V> iterator() {
		return getValues().iterator();
	}

	@Override
	public Optional<Holder<V>> getHolder(ResourceKey<V> entryKey) {
		return getHolder(entryKey.m_135782_());
	}

	@Override
	public Optional<Holder<V>> getHolder(ResourceLocation location) {
		V v = find(location);
		return v == null ? Optional.empty() : getHolder(v);
	}

	@Override
	public synchronized Optional<Holder<V>> getHolder(V value) {
		if (value == null || nameOf(value) == null)
			return Optional.empty();
		Holder<V> h = holders.get(value);
		if (h == null) {
			if (vanillaHolder != null && vanillaName(value) != null)
				h = vanillaHolder.apply(value);
			if (h == null)
				h = new Holder.Reference<>(null, ResourceKey.m_135785_(key, nameOf(value)), value);
			holders.put(value, h);
		}
		return Optional.of(h);
	}

	@Override
	public String toString() {
		return "ForgeRegistry[" + getRegistryName() + "]";
	}
}
