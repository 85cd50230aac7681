// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** Holds recipes by id; the host loads them from the data packs (reload) or adds them with add(recipe). */
public class RecipeManager {
	private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

	public void add(Recipe<?> recipe) {
		byId.put(recipe.m_6423_(), recipe);
	}

	/**
	 * Host side: loads the data packs' recipes (data/NAMESPACE/recipes/PATH.json) as the server does when it starts;
	 * a recipe that cannot be read is logged and left out.
	 */
	public void reload(ResourceManager resources) {
		byId.clear();
		resources.listJson("recipes").forEach((id, json) -> {
			try {
				add(m_44045_(id, json.getAsJsonObject()));
			} catch (RuntimeException e) {
				System.err.println("Parsing error loading recipe " + id + ": " + e.getMessage());
			}
		});
	}

	/** A recipe from its JSON, read by the serializer its "type" names: a vanilla one, else a registered one. */
	public static Recipe<?> m_44045_(ResourceLocation id, JsonObject json) {
		ResourceLocation type = new ResourceLocation(GsonHelper.m_13906_(json, "type"));
		RecipeSerializer<?> serializer = switch (type.toString()) {
			case "minecraft:crafting_shaped" -> RecipeSerializer.f_44076_;
			case "minecraft:crafting_shapeless" -> RecipeSerializer.f_44077_;
			case "minecraft:smelting" -> RecipeSerializer.f_44091_;
			default -> ForgeRegistries.RECIPE_SERIALIZERS.getValue(type);
		};
		if (serializer == null)
			throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
		return serializer.m_6729_(id, json);
	}

	public Collection<Recipe<?>> m_44051_() {
		return new ArrayList<>(byId.values());
	}

	public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
		return Optional.ofNullable(byId.get(id));
	}

	@SuppressWarnings("unchecked")
	public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
		List<T> out = new ArrayList<>();
		for (Recipe<?> recipe : byId.values())
			if (recipe.m_6671_() == type)
				out.add((T) recipe);
		return out;
	}

	public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
		for (T recipe : m_44013_(type))
			if (recipe.m_5818_(container, level))
				return Optional.of(recipe);
		return Optional.empty();
	}

	public <C extends Container, T extends Recipe<C>> List<T> m_44056_(RecipeType<T> type, C container, Level level) {
		// Matches keep insertion order; the game sorts them by the result item's description id.
		List<T> out = new ArrayList<>();
		for (T recipe : m_44013_(type))
			if (recipe.m_5818_(container, level))
				out.add(recipe);
		return out;
	}
}
