/*
 * Unlocks crafting recipes for a server-side player whenever they pick up or craft an item. Both
 * handlers pass the stack's item to one shared scan. The scan tests a count-one probe stack
 * against each non-empty ingredient of every crafting-type recipe, collects the ids of the recipes
 * that match, and awards them all in one call. The full crafting recipe list is scanned on every
 * pickup and craft event.
 */
package net.mcreator.thedulling;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RecipeUnlockHandler {

    @SubscribeEvent
    public static void onItemPickup(PlayerEvent.ItemPickupEvent event) {
        if (event.getEntity() instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) event.getEntity();
            ItemStack stack = event.getStack();
            unlockRecipesUsingItem(player, stack.m_41720_());
        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) event.getEntity();
            ItemStack stack = event.getCrafting();
            unlockRecipesUsingItem(player, stack.m_41720_());
        }
    }

    private static void unlockRecipesUsingItem(ServerPlayer player, Item item) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        RecipeManager recipeManager = server.m_129894_();
        // The probe has only the bare item with default data, so an ingredient that matches on
        // stack data may fail here even when the real stack would match.
        ItemStack probeStack = new ItemStack(item);

        List<ResourceLocation> recipesToUnlock = new ArrayList<>();

        for (CraftingRecipe recipe : recipeManager.m_44013_(RecipeType.f_44107_)) {
            boolean usesItem = false;
            for (Ingredient ingredient : recipe.m_7527_()) {
                // Empty ingredient slots are skipped, and the loop stops at the first match
                // because one matching ingredient is enough to unlock the recipe.
                if (ingredient.m_43947_()) continue; if (ingredient.test(probeStack)) {
                    usesItem = true;
                    break;
                }
            }
            if (usesItem) {
                recipesToUnlock.add(recipe.m_6423_());
            }
        }

        // No award call is made when no recipe matched.
        if (!recipesToUnlock.isEmpty()) {
            player.m_7902_(recipesToUnlock.toArray(new ResourceLocation[0]));
        }
    }
}
