// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A named entry of a registry; present once the registry holds an entry under that name. */
public final class RegistryObject<T> implements Supplier<T> {
	private final ResourceLocation name;
	private final ResourceKey<? extends Registry<?>> registryKey;
	private T value;

	private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
		this.name = name;
		this.registryKey = registryKey;
	}

	public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
		return new RegistryObject<>(name, registry.getRegistryKey());
	}

	/**
	 * The modid argument is ignored here; Forge uses it for a registry that may not exist.
	 */
	public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey, String modid) {
		return new RegistryObject<>(name, registryKey);
	}

	public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceLocation registryName, String modid) {
		return new RegistryObject<>(name, ResourceKey.m_135788_(registryName));
	}

	@SuppressWarnings("unchecked")
	private T lookup() {
		// The first value found is kept for good, where Forge updates it whenever the registry
		// changes.
		if (value == null) {
			ForgeRegistry<Object> r = RegistryManager.get(registryKey.m_135782_());
			if (r != null)
				value = (T) r.getRaw(name);
		}
		return value;
	}

	void updateReference(T v) {
		value = v;
	}

	@Override
	public T get() {
		T v = lookup();
		Objects.requireNonNull(v, () -> "Registry Object not present: " + name);
		return v;
	}

	public ResourceLocation getId() {
		return name;
	}

	@SuppressWarnings("unchecked")
	public ResourceKey<T> getKey() {
		return ResourceKey.m_135785_((ResourceKey<? extends Registry<T>>) registryKey, name);
	}

	public boolean isPresent() {
		return lookup() != null;
	}

	public void ifPresent(Consumer<? super T> consumer) {
		if (isPresent())
			consumer.accept(get());
	}

	public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
		return isPresent() ? Optional.ofNullable(mapper.apply(get())) : Optional.empty();
	}

	public T orElse(T other) {
		return isPresent() ? get() : other;
	}

	public Optional<T> asOptional() {
		return Optional.ofNullable(lookup());
	}

	@SuppressWarnings("unchecked")
	public Optional<Holder<T>> getHolder() {
		ForgeRegistry<T> r = RegistryManager.get(registryKey.m_135782_());
		return r == null ? Optional.empty() : r.getHolder(name);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RegistryObject<?> other && other.name.equals(name) && other.registryKey.m_135782_().equals(registryKey.m_135782_());
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return "RegistryObject[" + name + "]";
	}
}
