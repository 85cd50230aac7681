// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

/** Crafting recipes take the grid as a plain Container here (the mod's recipes override with Container parameters). */
public interface CraftingRecipe extends Recipe<Container> {
	@Override
	default RecipeType<?> m_6671_() {
		return RecipeType.f_44107_;
	}

	CraftingBookCategory m_245232_();
}
