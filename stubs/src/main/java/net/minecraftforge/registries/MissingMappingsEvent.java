// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Names a saved world used that no registry holds any more; handlers remap, ignore, warn or fail each. */
public class MissingMappingsEvent extends Event {
	private final List<Mapping<?>> mappings = new ArrayList<>();

	public MissingMappingsEvent() {
	}

	/** Host side: adds a missing name of a registry. */
	public <T> Mapping<T> addMissing(ResourceKey<? extends Registry<T>> registry, ResourceLocation key) {
		Mapping<T> m = new Mapping<>(registry, key);
		mappings.add(m);
		return m;
	}

	@SuppressWarnings("unchecked")
	public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registry, String namespace) {
		List<Mapping<T>> out = new ArrayList<>();
		for (Mapping<?> m : mappings) {
			if (m.registry.m_135782_().equals(registry.m_135782_()) && m.key.m_135827_().equals(namespace))
				out.add((Mapping<T>) m);
		}
		return out;
	}

	public List<Mapping<?>> getAllMappings(ResourceKey<? extends Registry<?>> registry) {
		List<Mapping<?>> out = new ArrayList<>();
		for (Mapping<?> m : mappings) {
			if (m.registry.m_135782_().equals(registry.m_135782_()))
				out.add(m);
		}
		return out;
	}

	public enum Action {
		DEFAULT, IGNORE, WARN, FAIL, REMAP
	}

	public static class Mapping<T> {
		private final ResourceKey<? extends Registry<T>> registry;
		private final ResourceLocation key;
		private Action action = Action.DEFAULT;
		private T target;

		public Mapping(ResourceKey<? extends Registry<T>> registry, ResourceLocation key) {
			this.registry = registry;
			this.key = key;
		}

		public ResourceLocation getKey() {
			return key;
		}

		public IForgeRegistry<T> getRegistry() {
			return RegistryManager.getOrCreate(registry);
		}

		public void ignore() {
			action = Action.IGNORE;
		}

		public void warn() {
			action = Action.WARN;
		}

		public void fail() {
			action = Action.FAIL;
		}

		/**
		 * Any target is kept here, null included, with no check that the registry holds it; Forge
		 * rejects a null target and one the registry has no key for.
		 */
		public void remap(T target) {
			this.target = target;
			action = Action.REMAP;
		}

		public Action getAction() {
			return action;
		}

		public T getTarget() {
			return target;
		}
	}
}
