// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): the host's cooking recipe serializer.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Reads a cooking recipe: "ingredient", "result" (an item id, or an object as Forge allows), "experience", "cookingtime". */
public class SimpleCookingSerializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
	private final CookieBaker<T> factory;
	private final int defaultCookingTime;

	public SimpleCookingSerializer(CookieBaker<T> factory, int defaultCookingTime) {
		this.factory = factory;
		this.defaultCookingTime = defaultCookingTime;
	}

	@Override
	public T m_6729_(ResourceLocation id, JsonObject json) {
		Ingredient ingredient = Ingredient.m_43917_(json.get("ingredient"));
		if (!json.has("result"))
			throw new JsonSyntaxException("Missing result, expected to find a string or object");
		ItemStack result;
		if (json.get("result").isJsonObject()) {
			result = ShapedRecipe.m_151274_(json.getAsJsonObject("result"));
		} else {
			String name = GsonHelper.m_13906_(json, "result");
			Item item = Items.byId(name);
			if (item == null || item == Items.f_41852_)
				throw new IllegalStateException("Item: " + name + " does not exist");
			result = new ItemStack(item);
		}
		// Category names the enum lacks make valueOf throw here; the game uses misc for them
		// instead.
		CookingBookCategory category = CookingBookCategory.valueOf(GsonHelper.m_13851_(json, "category", "misc").toUpperCase(java.util.Locale.ROOT));
		return factory.create(id, GsonHelper.m_13851_(json, "group", ""), category, ingredient, result, GsonHelper.m_13820_(json, "experience", 0.0F), GsonHelper.m_13824_(json, "cookingtime", defaultCookingTime));
	}

	@Override
	public T m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
		String group = buf.m_130277_();
		CookingBookCategory category = buf.m_130066_(CookingBookCategory.class);
		Ingredient ingredient = Ingredient.m_43940_(buf);
		ItemStack result = buf.m_130267_();
		return factory.create(id, group, category, ingredient, result, buf.readFloat(), buf.m_130242_());
	}

	@Override
	public void m_6178_(FriendlyByteBuf buf, T recipe) {
		buf.m_130070_(recipe.m_6076_());
		buf.m_130068_(recipe.m_245534_());
		recipe.f_43732_.m_43923_(buf);
		buf.m_130055_(recipe.f_43733_);
		buf.writeFloat(recipe.m_43750_());
		buf.m_130130_(recipe.m_43753_());
	}

	public interface CookieBaker<T extends AbstractCookingRecipe> {
		T create(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient, ItemStack result, float experience, int cookingTime);
	}
}
