/*
 * Checks the fabled concoction brewing recipe in two ways: through the brewing registry, where it
 * must already be registered once the host has started, and directly on a new recipe instance. A
 * hexringer core on the input bottle must give the fabled concoction potion, and any other pairing
 * must give nothing.
 */
package net.mcreator.thedulling.recipes.brewing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModPotions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;

/**
 * {@link FabledConcoctionRBrewingRecipe}, added to the brewing registry during common setup.
 */
class FabledConcoctionRBrewingRecipeTest {
	@Test
	void aHexringerCoreBrewsAHoneyBottleIntoTheFabledConcoction() {
		Host.start();
		ItemStack honey = new ItemStack(Items.f_42787_);
		ItemStack core = new ItemStack(ThedullingModItems.HEXRINGER_CORE.get());

		// The registry is queried rather than the recipe object, so a pass also shows the recipe
		// is present in the registry.
		ItemStack out = BrewingRecipeRegistry.getOutput(honey, core);
		assertSame(Items.f_42589_, out.m_41720_());
		assertSame(ThedullingModPotions.FABLED_CONCOCTION.get(), PotionUtils.m_43579_(out));
	}

	@Test
	void otherInputsOrIngredientsBrewNothing() {
		Host.start();
		ItemStack core = new ItemStack(ThedullingModItems.HEXRINGER_CORE.get());
		// Two cases give an empty result: the core on a different bottle, and the bottle used as
		// its own ingredient. So the input and the ingredient are each checked.
		assertTrue(BrewingRecipeRegistry.getOutput(new ItemStack(Items.f_42589_), core).m_41619_());
		assertTrue(BrewingRecipeRegistry.getOutput(new ItemStack(Items.f_42787_), new ItemStack(Items.f_42787_)).m_41619_());
		FabledConcoctionRBrewingRecipe recipe = new FabledConcoctionRBrewingRecipe();
		assertFalse(recipe.isInput(core));
		// Called directly with a core as input, the recipe returns a stack of count zero instead
		// of a potion.
		assertEquals(0, recipe.getOutput(core, core).m_41613_());
	}
}
