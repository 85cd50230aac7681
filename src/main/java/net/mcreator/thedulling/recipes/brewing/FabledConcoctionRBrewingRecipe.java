/*
 * Adds a brewing recipe during mod common setup. It turns one specific vanilla input item plus a
 * HEXRINGER_CORE into a vanilla item carrying the FABLED_CONCOCTION potion. Registration is
 * deferred through enqueueWork rather than being run directly inside the event handler.
 */
package net.mcreator.thedulling.recipes.brewing;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.init.ThedullingModPotions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;
import net.minecraftforge.common.brewing.IBrewingRecipe;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class FabledConcoctionRBrewingRecipe implements IBrewingRecipe {
	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		event.enqueueWork(() -> BrewingRecipeRegistry.addRecipe(new FabledConcoctionRBrewingRecipe()));
	}
	@Override
	public boolean isInput(ItemStack input) {
		// A new Ingredient is built on each call and tests the input against that single item.
		return Ingredient.m_43927_(new ItemStack(Items.f_42787_)).test(input);
	}
	@Override
	public boolean isIngredient(ItemStack ingredient) {
		return Ingredient.m_43927_(new ItemStack(ThedullingModItems.HEXRINGER_CORE.get())).test(ingredient);
	}
	@Override
	public ItemStack getOutput(ItemStack input, ItemStack ingredient) {
		// Both checks are repeated here, so any other input or ingredient pair gets the empty
		// stack.
		return isInput(input) && isIngredient(ingredient) ? PotionUtils.m_43549_(new ItemStack(Items.f_42589_), ThedullingModPotions.FABLED_CONCOCTION.get()) : ItemStack.f_41583_;
	}
}
