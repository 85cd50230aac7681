// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface RegistryAccess {
	/** Host side: the one access over the built-in registries, with data-driven registries made empty on demand. */
	RegistryAccess BUILTIN = new Simple();

	<E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

	default <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
		return registry(key);
	}

	default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
		return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
	}

	default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
		return registryOrThrow(key);
	}

	default <E> HolderGetter<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
		return this.<E>registryOrThrow(key).asLookup();
	}

	default <E> HolderGetter<E> m_255025_(ResourceKey<? extends Registry<? extends E>> key) {
		return lookupOrThrow(key);
	}

	interface Frozen extends RegistryAccess {
	}

	class Simple implements Frozen {
		private final Map<ResourceLocation, Registry<?>> extra = new ConcurrentHashMap<>();

		@Override
		@SuppressWarnings({"unchecked", "rawtypes"})
		public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
			Registry<?> builtin = BuiltInRegistries.byKey(key.location());
			if (builtin != null) return Optional.of((Registry<E>) builtin);
			// Minecraft gives an empty Optional for an unknown registry key, but this stub makes,
			// caches and returns a new registry for it, so registryOrThrow on Simple never throws.
			return Optional.of((Registry<E>) extra.computeIfAbsent(key.location(), k -> BuiltInRegistries.dataRegistry((ResourceKey) key)));
		}
	}
}
