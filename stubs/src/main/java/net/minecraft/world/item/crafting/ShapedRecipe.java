// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): the host's shaped crafting recipe.
package net.minecraft.world.item.crafting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A crafting recipe with a pattern of width by height ingredients; it matches the grid at any offset, mirrored too. */
public class ShapedRecipe implements CraftingRecipe {
	private final ResourceLocation id;
	private final String group;
	private final CraftingBookCategory category;
	private final int width;
	private final int height;
	private final NonNullList<Ingredient> ingredients;
	private final ItemStack result;

	public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
		this.id = id;
		this.group = group;
		this.category = category;
		this.width = width;
		this.height = height;
		this.ingredients = ingredients;
		this.result = result;
	}

	public int m_44220_() {
		return width;
	}

	public int m_44221_() {
		return height;
	}

	@Override
	public boolean m_5818_(Container container, Level level) {
		if (!(container instanceof CraftingContainer grid))
			return false;
		for (int x = 0; x <= grid.m_39347_() - width; x++)
			for (int y = 0; y <= grid.m_39346_() - height; y++)
				if (matches(grid, x, y, true) || matches(grid, x, y, false))
					return true;
		return false;
	}

	private boolean matches(CraftingContainer grid, int offsetX, int offsetY, boolean mirrored) {
		for (int x = 0; x < grid.m_39347_(); x++)
			for (int y = 0; y < grid.m_39346_(); y++) {
				int px = x - offsetX;
				int py = y - offsetY;
				Ingredient ingredient = Ingredient.f_43901_;
				if (px >= 0 && py >= 0 && px < width && py < height)
					ingredient = ingredients.get(mirrored ? width - px - 1 + py * width : px + py * width);
				if (!ingredient.test(grid.m_8020_(x + y * grid.m_39347_())))
					return false;
			}
		return true;
	}

	@Override
	public ItemStack m_5874_(Container container, RegistryAccess access) {
		return result.m_41777_();
	}

	@Override
	public boolean m_8004_(int width, int height) {
		return width >= this.width && height >= this.height;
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
		return RecipeSerializer.f_44076_;
	}

	@Override
	public CraftingBookCategory m_245232_() {
		return category;
	}

	/** A result stack from JSON: "item", an optional "count". */
	public static ItemStack m_151274_(JsonObject json) {
		String name = GsonHelper.m_13906_(json, "item");
		Item item = Items.byId(name);
		if (item == null || item == Items.f_41852_)
			throw new JsonSyntaxException("Unknown item '" + name + "'");
		// Any count is accepted here, whereas the game throws for one below 1; Forge also reads an
		// "nbt" object onto the result, which this ignores.
		return new ItemStack(item, GsonHelper.m_13824_(json, "count", 1));
	}

	public static class Serializer implements RecipeSerializer<ShapedRecipe> {
		@Override
		public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
			Map<String, Ingredient> key = new HashMap<>();
			for (Map.Entry<String, JsonElement> entry : GsonHelper.m_13930_(json, "key").entrySet()) {
				// Only the symbol is checked here; the game also throws when the key defines a
				// symbol that the pattern never uses.
				if (entry.getKey().length() != 1 || entry.getKey().equals(" "))
					throw new JsonSyntaxException("Invalid key entry: '" + entry.getKey() + "' is an invalid symbol (must be 1 character only).");
				key.put(entry.getKey(), Ingredient.m_43917_(entry.getValue()));
			}
			key.put(" ", Ingredient.f_43901_);
			// Unlike the game, this does not refuse an empty pattern, more than three rows or
			// columns, or rows of unequal width.
			List<String> rows = shrink(json.getAsJsonArray("pattern"));
			int width = rows.isEmpty() ? 0 : rows.get(0).length();
			NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * rows.size(), Ingredient.f_43901_);
			for (int y = 0; y < rows.size(); y++)
				for (int x = 0; x < width; x++) {
					Ingredient ingredient = key.get(rows.get(y).substring(x, x + 1));
					if (ingredient == null)
						throw new JsonSyntaxException("Pattern references symbol '" + rows.get(y).charAt(x) + "' but it's not defined in the key");
					ingredients.set(x + y * width, ingredient);
				}
			// An unknown category throws here, while the game falls back to misc; the game also
			// reads "show_notification", which this stub skips.
			CraftingBookCategory category = CraftingBookCategory.valueOf(GsonHelper.m_13851_(json, "category", "misc").toUpperCase(java.util.Locale.ROOT));
			return new ShapedRecipe(id, GsonHelper.m_13851_(json, "group", ""), category, width, rows.size(), ingredients, m_151274_(GsonHelper.m_13930_(json, "result")));
		}

		/** The pattern rows with the empty columns and rows around the shape cut off. */
		private static List<String> shrink(JsonArray pattern) {
			List<String> rows = new java.util.ArrayList<>();
			for (JsonElement row : pattern)
				rows.add(row.getAsString());
			int first = Integer.MAX_VALUE;
			int last = -1;
			for (String row : rows)
				for (int x = 0; x < row.length(); x++)
					if (row.charAt(x) != ' ') {
						first = Math.min(first, x);
						last = Math.max(last, x);
					}
			List<String> kept = new java.util.ArrayList<>();
			for (String row : rows)
				if (!row.isBlank() || !kept.isEmpty())
					kept.add(last < 0 ? "" : row.substring(first, last + 1));
			while (!kept.isEmpty() && kept.get(kept.size() - 1).isBlank())
				kept.remove(kept.size() - 1);
			return kept;
		}

		@Override
		public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
			int width = buf.m_130242_();
			int height = buf.m_130242_();
			String group = buf.m_130277_();
			CraftingBookCategory category = buf.m_130066_(CraftingBookCategory.class);
			NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
			for (int i = 0; i < ingredients.size(); i++)
				ingredients.set(i, Ingredient.m_43940_(buf));
			return new ShapedRecipe(id, group, category, width, height, ingredients, buf.m_130267_());
		}

		@Override
		public void m_6178_(FriendlyByteBuf buf, ShapedRecipe recipe) {
			buf.m_130130_(recipe.width);
			buf.m_130130_(recipe.height);
			buf.m_130070_(recipe.group);
			buf.m_130068_(recipe.category);
			for (Ingredient ingredient : recipe.ingredients)
				ingredient.m_43923_(buf);
			// The game writes a show_notification boolean after the result, so this stub's packet
			// ends one field earlier.
			buf.m_130055_(recipe.result);
		}
	}
}
