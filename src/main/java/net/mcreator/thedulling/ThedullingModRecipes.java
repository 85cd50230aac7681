/*
 * Registers one recipe serializer under the "thedulling" namespace: "ritual_duplicate", built by
 * the constructor of RitualDuplicateRecipe.Serializer when the deferred register creates its
 * entries.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.recipe.RitualDuplicateRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's recipe serializers.
 */
public class ThedullingModRecipes {
	/**
	 * The entry below exists only once this register has been attached to the mod event bus.
	 */
	public static final DeferredRegister<RecipeSerializer<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "thedulling");
	public static final RegistryObject<RecipeSerializer<RitualDuplicateRecipe>> RITUAL_DUPLICATE_SERIALIZER = REGISTRY.register("ritual_duplicate", RitualDuplicateRecipe.Serializer::new);
}
