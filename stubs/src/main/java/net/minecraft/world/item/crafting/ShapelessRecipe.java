// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): the host's shapeless crafting recipe.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A crafting recipe whose ingredients may lie anywhere in the grid, each matched by one stack. */
public class ShapelessRecipe implements CraftingRecipe {
	private final ResourceLocation id;
	private final String group;
	private final CraftingBookCategory category;
	private final ItemStack result;
	private final NonNullList<Ingredient> ingredients;

	public ShapelessRecipe(ResourceLocation id, String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
		this.id = id;
		this.group = group;
		this.category = category;
		this.result = result;
		this.ingredients = ingredients;
	}

	@Override
	public boolean m_5818_(Container container, Level level) {
		if (!(container instanceof CraftingContainer))
			return false;
		List<ItemStack> stacks = new ArrayList<>();
		for (int i = 0; i < container.m_6643_(); i++)
			if (!container.m_8020_(i).m_41619_())
				stacks.add(container.m_8020_(i));
		return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[stacks.size()]);
	}

	/** Whether ingredients from index on can each take a different one of the stacks not used yet. */
	private boolean assign(List<ItemStack> stacks, int index, boolean[] used) {
		if (index == ingredients.size())
			return true;
		for (int i = 0; i < stacks.size(); i++)
			if (!used[i] && ingredients.get(index).test(stacks.get(i))) {
				used[i] = true;
				if (assign(stacks, index + 1, used))
					return true;
				used[i] = false;
			}
		return false;
	}

	@Override
	public ItemStack m_5874_(Container container, RegistryAccess access) {
		return result.m_41777_();
	}

	@Override
	public boolean m_8004_(int width, int height) {
		return width * height >= ingredients.size();
	}

	@Override
	public ItemStack m_8043_(RegistryAccess access) {
		return result;
	}

	@Override
	public NonNullList<Ingredient> m_7527_() {
		return ingredients;
	}

	@Override
	public String m_6076_() {
		return group;
	}

	@Override
	public ResourceLocation m_6423_() {
		return id;
	}

	@Override
	public RecipeSerializer<?> m_7707_() {
		return RecipeSerializer.f_44077_;
	}

	@Override
	public CraftingBookCategory m_245232_() {
		return category;
	}

	public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
		@Override
		public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
			NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
			for (JsonElement element : json.getAsJsonArray("ingredients")) {
				Ingredient ingredient = Ingredient.m_43917_(element);
				if (!ingredient.m_43947_())
					ingredients.add(ingredient);
			}
			if (ingredients.isEmpty())
				throw new JsonParseException("No ingredients for shapeless recipe");
			if (ingredients.size() > 9)
				throw new JsonParseException("Too many ingredients for shapeless recipe");
			// An unknown category name throws IllegalArgumentException here, whereas the game
			// falls back to misc.
			CraftingBookCategory category = CraftingBookCategory.valueOf(GsonHelper.m_13851_(json, "category", "misc").toUpperCase(java.util.Locale.ROOT));
			return new ShapelessRecipe(id, GsonHelper.m_13851_(json, "group", ""), category, ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result")), ingredients);
		}

		@Override
		public ShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
			String group = buf.m_130277_();
			CraftingBookCategory category = buf.m_130066_(CraftingBookCategory.class);
			NonNullList<Ingredient> ingredients = NonNullList.m_122780_(buf.m_130242_(), Ingredient.f_43901_);
			for (int i = 0; i < ingredients.size(); i++)
				ingredients.set(i, Ingredient.m_43940_(buf));
			return new ShapelessRecipe(id, group, category, buf.m_130267_(), ingredients);
		}

		@Override
		public void m_6178_(FriendlyByteBuf buf, ShapelessRecipe recipe) {
			buf.m_130070_(recipe.group);
			buf.m_130068_(recipe.category);
			buf.m_130130_(recipe.ingredients.size());
			for (Ingredient ingredient : recipe.ingredients)
				ingredient.m_43923_(buf);
			buf.m_130055_(recipe.result);
		}
	}
}
