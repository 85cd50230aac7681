/*
 * Reads a RitualDuplicateRecipe from JSON through the registered thedulling:ritual_duplicate
 * serializer, then checks matches and assemble on a 3x3 grid. The pattern needs the same edge item
 * in each middle-edge slot and another item in the centre. The output is copies of the centre with
 * its tag, in the count given by the JSON result.
 */
package net.mcreator.thedulling.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import host.Host;
import net.mcreator.thedulling.ThedullingModRecipes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.ForgeRegistries;

class RitualDuplicateRecipeTest {
	/**
	 * The serializer fetched by id must be the same instance the mod registers, so the recipe
	 * really comes from that serializer.
	 */
	private static RitualDuplicateRecipe read() {
		RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation("thedulling", "ritual_duplicate"));
		assertSame(ThedullingModRecipes.RITUAL_DUPLICATE_SERIALIZER.get(), serializer);
		return (RitualDuplicateRecipe) serializer.m_6729_(new ResourceLocation("thedulling", "dupe"), JsonParser.parseString(
				"{\"key\":{\"a\":{\"item\":\"minecraft:blaze_rod\"},\"b\":{\"item\":\"minecraft:emerald\"}},\"result\":{\"item\":\"minecraft:emerald\",\"count\":2}}").getAsJsonObject());
	}

	private static TransientCraftingContainer grid(ItemStack center) {
		// A crafting grid with no menu, 3 by 3, filled row by row so that slot 4 is the centre.
		TransientCraftingContainer grid = new TransientCraftingContainer(null, 3, 3);
		// Slots 1, 3, 5 and 7 are the middle of each edge around the centre; the corners 0, 2, 6
		// and 8 stay empty.
		for (int slot : new int[] { 1, 3, 5, 7 })
			grid.m_6836_(slot, new ItemStack(Items.f_42585_));
		grid.m_6836_(4, center);
		return grid;
	}

	@Test
	void fourDustsAroundTheCentreMakeTwoCopiesOfTheCentreWithItsTag() {
		Host host = Host.start();
		RitualDuplicateRecipe recipe = read();
		ItemStack named = new ItemStack(Items.f_42616_);
		named.m_41784_().m_128359_("owner", "Dev");

		TransientCraftingContainer grid = grid(named);
		assertTrue(recipe.matches(grid, host.overworld));
		ItemStack out = recipe.assemble(grid, host.overworld.m_9598_());
		assertSame(Items.f_42616_, out.m_41720_());
		// The count of 2 comes from the JSON result's count, while the item and its owner tag come
		// from the centre stack.
		assertEquals(2, out.m_41613_());
		assertEquals("Dev", out.m_41783_().m_128461_("owner"));
	}

	@Test
	void aFilledCornerOrAnotherCentreDoesNotMatch() {
		Host host = Host.start();
		RitualDuplicateRecipe recipe = read();
		TransientCraftingContainer corner = grid(new ItemStack(Items.f_42616_));
		// Filling corner slot 0 breaks the match even with the edges and centre correct.
		corner.m_6836_(0, new ItemStack(Items.f_42585_));
		assertFalse(recipe.matches(corner, host.overworld));
		// A centre that is the same item as the edges does not match, and neither does an empty
		// centre.
		assertFalse(recipe.matches(grid(new ItemStack(Items.f_42585_)), host.overworld));
		assertFalse(recipe.matches(grid(ItemStack.f_41583_), host.overworld));
	}
}
