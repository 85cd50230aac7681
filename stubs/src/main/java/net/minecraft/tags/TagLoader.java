// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): loads the data packs' tags.
package net.minecraft.tags;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Loads the tag files data/NAMESPACE/tags/DIR/PATH.json as the host does when the server starts: "values" lists
 * element ids and "#tag" references (an entry {"id": ..., "required": false} may be missing), "replace": true
 * drops the members held before (the host's own vanilla ones). A tag with a missing required entry, a missing
 * reference or a reference cycle is not loaded, and the error is logged.
 */
public final class TagLoader {
	/** The tag folders and their registries. */
	private static final Map<String, ResourceKey<? extends Registry<?>>> DIRS = new LinkedHashMap<>();

	static {
		DIRS.put("tags/blocks", Registries.BLOCK);
		DIRS.put("tags/items", Registries.ITEM);
		DIRS.put("tags/fluids", Registries.FLUID);
		DIRS.put("tags/entity_types", Registries.ENTITY_TYPE);
		DIRS.put("tags/enchantment", Registries.ENCHANTMENT);
		DIRS.put("tags/damage_type", Registries.DAMAGE_TYPE);
		DIRS.put("tags/worldgen/biome", Registries.BIOME);
	}

	private static boolean loaded;

	private TagLoader() {
	}

	/** Loads every tag folder of the data packs (once a run: the packs and registries do not change). */
	public static synchronized void loadAll(ResourceManager resources) {
		// Loads only once; Minecraft loads the tags again on every /reload.
		if (loaded)
			return;
		loaded = true;
		for (Map.Entry<String, ResourceKey<? extends Registry<?>>> dir : DIRS.entrySet())
			new Loading(dir.getValue(), resources.listJson(dir.getKey())).run();
	}

	private static final class Loading {
		private final ResourceKey<? extends Registry<?>> registry;
		private final Map<ResourceLocation, JsonElement> files;
		private final Map<ResourceLocation, Set<Object>> resolved = new HashMap<>();
		private final Set<ResourceLocation> failed = new LinkedHashSet<>();
		private final Deque<ResourceLocation> resolving = new ArrayDeque<>();

		Loading(ResourceKey<? extends Registry<?>> registry, Map<ResourceLocation, JsonElement> files) {
			this.registry = registry;
			this.files = files;
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		void run() {
			for (ResourceLocation id : files.keySet())
				resolve(id);
			for (Map.Entry<ResourceLocation, Set<Object>> e : resolved.entrySet())
				if (e.getValue() != null)
					new TagKey(registry, e.getKey()).bind(e.getValue());
		}

		/** The members of the tag, or null when it cannot be loaded. */
		@SuppressWarnings({"unchecked", "rawtypes"})
		private Set<Object> resolve(ResourceLocation id) {
			if (resolved.containsKey(id))
				return resolved.get(id);
			TagKey<?> key = new TagKey(registry, id);
			JsonElement file = files.get(id);
			if (file == null) {
				// a tag that no file names: the host's own members, if it has any
				Set<Object> held = key.members();
				// A minecraft or forge tag with no file reads as empty here. In Minecraft a
				// reference to a tag that no file defines is missing and fails the tag that refers
				// to it.
				return held.isEmpty() && !id.getNamespace().equals("minecraft") && !id.getNamespace().equals("forge") ? null : held;
			}
			if (resolving.contains(id)) {
				System.err.println("Couldn't load tag " + id + " of " + registry.location() + ": it refers to itself");
				return null;
			}
			resolving.push(id);
			Set<Object> members = new LinkedHashSet<>();
			List<String> missing = new ArrayList<>();
			JsonObject json = file.getAsJsonObject();
			if (!(json.has("replace") && json.get("replace").getAsBoolean()))
				members.addAll(key.members());
			for (JsonElement entry : json.getAsJsonArray("values")) {
				String ref;
				boolean required = true;
				if (entry.isJsonObject()) {
					ref = entry.getAsJsonObject().get("id").getAsString();
					required = !entry.getAsJsonObject().has("required") || entry.getAsJsonObject().get("required").getAsBoolean();
				} else {
					ref = entry.getAsString();
				}
				if (ref.startsWith("#")) {
					Set<Object> sub = resolve(new ResourceLocation(ref.substring(1)));
					if (sub != null)
						members.addAll(sub);
					else if (required)
						missing.add(ref);
				} else {
					Object element = element(new ResourceLocation(ref));
					if (element != null)
						members.add(element);
					else if (required)
						missing.add(ref);
				}
			}
			resolving.pop();
			if (!missing.isEmpty()) {
				System.err.println("Couldn't load tag " + id + " of " + registry.location() + " as it is missing following references: " + String.join(", ", missing));
				failed.add(id);
				resolved.put(id, null);
				return null;
			}
			resolved.put(id, members);
			return members;
		}

		/** A registry's entry by id: the value of a built-in registry, the key in a data-driven one; null when absent. */
		@SuppressWarnings({"unchecked", "rawtypes"})
		private Object element(ResourceLocation id) {
			Registry<?> builtin = BuiltInRegistries.byKey(registry.location());
			if (builtin != null)
				return builtin.containsKey(id) ? builtin.get(id) : null;
			Registry<?> data = RegistryAccess.BUILTIN.registryOrThrow((ResourceKey) registry);
			return data.containsKey(id) ? ResourceKey.create((ResourceKey) registry, id) : null;
		}
	}
}
