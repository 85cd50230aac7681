// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.tags;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A tag id; its members are held in a plain map: the host's own vanilla members (filled with add), then the
 * data packs' tag files as TagLoader loads them when the server starts.
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
	/**
	 * Minecraft keeps tag members on each registry's holders, not in one shared map keyed by
	 * TagKey.
	 */
	private static final Map<TagKey<?>, Set<Object>> MEMBERS = new ConcurrentHashMap<>();
	private static final java.util.List<Runnable> PENDING = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Host side: a step that fills tags, run before the first membership check. */
	static void fillLater(Runnable filler) {
		PENDING.add(filler);
	}

	private static void runPending() {
		while (!PENDING.isEmpty()) {
			Runnable r = PENDING.remove(0);
			r.run();
		}
	}

	public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
		return new TagKey<>(registry, location);
	}

	public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
		return create(registry, location);
	}

	public ResourceKey<? extends Registry<T>> f_203867_() {
		return registry;
	}

	public ResourceLocation f_203868_() {
		return location;
	}

	public boolean isFor(ResourceKey<? extends Registry<?>> other) {
		return registry.equals(other);
	}

	public boolean m_207645_(ResourceKey<? extends Registry<?>> other) {
		return isFor(other);
	}

	@SuppressWarnings("unchecked")
	public <E> Optional<TagKey<E>> cast(ResourceKey<? extends Registry<E>> other) {
		return isFor(other) ? Optional.of((TagKey<E>) this) : Optional.empty();
	}

	public <E> Optional<TagKey<E>> m_207647_(ResourceKey<? extends Registry<E>> other) {
		return cast(other);
	}

	/** Host side: the members as the data packs' tag files give them (TagLoader), in place of those held. */
	void bind(Set<Object> members) {
		Set<Object> set = ConcurrentHashMap.newKeySet();
		set.addAll(members);
		MEMBERS.put(this, set);
	}

	/** Host side: the members held now (values, or registry keys for data-driven registries). */
	Set<Object> members() {
		runPending();
		Set<Object> set = MEMBERS.get(this);
		return set == null ? Set.of() : Set.copyOf(set);
	}

	/** Host side: puts a value in this tag (the host's built-in vanilla members). */
	TagKey<T> add(T value) {
		MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).add(value);
		return this;
	}

	/** Host side: puts an element in this tag by its registry key (for data-driven registries). */
	TagKey<T> addKey(ResourceKey<T> key) {
		MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).add(key);
		return this;
	}

	/** Host side: whether a value (or a registry key) is in this tag. */
	public boolean contains(Object value) {
		runPending();
		Set<Object> set = MEMBERS.get(this);
		return set != null && set.contains(value);
	}

	/** Host side: the values in this tag. */
	@SuppressWarnings("unchecked")
	public Set<T> values() {
		runPending();
		Set<Object> set = MEMBERS.get(this);
		return set == null ? Collections.emptySet() : (Set<T>) Collections.unmodifiableSet(set);
	}

	@Override
	public String toString() {
		return "TagKey[" + registry.location() + " / " + location + "]";
	}
}
