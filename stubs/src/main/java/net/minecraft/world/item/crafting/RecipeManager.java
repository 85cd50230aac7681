// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

/** Holds recipes by id; the host adds them with add(recipe). */
public class RecipeManager {
	private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

	public void add(Recipe<?> recipe) {
		byId.put(recipe.m_6423_(), recipe);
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
		List<T> out = new ArrayList<>();
		for (T recipe : m_44013_(type))
			if (recipe.m_5818_(container, level))
				out.add(recipe);
		return out;
	}
}
