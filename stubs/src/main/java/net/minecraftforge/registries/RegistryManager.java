// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** All registries by name, created on first use. */
public class RegistryManager {
	private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();
	/**
	 * Names given without a namespace fall under this fixed default, where Forge uses the
	 * namespace of the mod being loaded.
	 */
	private static String namespace = "thedulling";

	public static String activeNamespace() {
		return namespace;
	}

	public static void setActiveNamespace(String ns) {
		namespace = ns;
	}

	@SuppressWarnings("unchecked")
	public static synchronized <V> ForgeRegistry<V> getOrCreate(ResourceKey<? extends Registry<V>> key) {
		ForgeRegistry<V> r = (ForgeRegistry<V>) REGISTRIES.get(key.m_135782_());
		if (r == null) {
			r = new ForgeRegistry<>((ResourceKey<Registry<V>>) key);
			REGISTRIES.put(key.m_135782_(), r);
			link(r);
		}
		return r;
	}

	/** Shares entries with the stand-in's built-in registry of the same name, when there is one. */
	@SuppressWarnings("unchecked")
	private static <V> void link(ForgeRegistry<V> r) {
		Registry<V> vanilla = (Registry<V>) BuiltInRegistries.byKey(r.getRegistryName());
		if (vanilla == null)
			return;
		r.linkVanilla(() -> vanilla, vanilla::get, vanilla::getKey, () -> vanilla, (name, value) -> Registry.register(vanilla, name, value), vanilla::wrapAsHolder);
	}

	@SuppressWarnings("unchecked")
	public static synchronized <V> ForgeRegistry<V> get(ResourceLocation name) {
		return (ForgeRegistry<V>) REGISTRIES.get(name);
	}

	public static synchronized List<ForgeRegistry<?>> all() {
		return new ArrayList<>(REGISTRIES.values());
	}

	static <V> ResourceKey<Registry<V>> key(String name) {
		return ResourceKey.m_135788_(new ResourceLocation(name));
	}
}
