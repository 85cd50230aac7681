// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
	RecipeSerializer<ShapedRecipe> f_44076_ = new ShapedRecipe.Serializer();
	RecipeSerializer<ShapelessRecipe> f_44077_ = new ShapelessRecipe.Serializer();
	RecipeSerializer<SmeltingRecipe> f_44091_ = new SimpleCookingSerializer<>(SmeltingRecipe::new, 200);

	T m_6729_(ResourceLocation id, JsonObject json);

	T m_8005_(ResourceLocation id, FriendlyByteBuf buf);

	void m_6178_(FriendlyByteBuf buf, T recipe);
}
