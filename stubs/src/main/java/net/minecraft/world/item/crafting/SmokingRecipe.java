// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmokingRecipe extends AbstractCookingRecipe {
	public SmokingRecipe(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
		super(RecipeType.f_44110_, id, group, category, ingredient, result, experience, cookingTime);
	}

	/** Not serialized in the stand-in. */
	@Override
	public RecipeSerializer<?> m_7707_() {
		// Minecraft returns its smoking serializer here; this stub returns null.
		return null;
	}
}
