/*
 * Defines a crafting recipe for a 3x3 grid that needs empty corners, the same dust ingredient on
 * all four edge slots and a matching item in the center, and yields a copy of that center item at
 * a configured count. The nested Serializer builds the recipe from JSON and also writes it to and
 * reads it from the network. The display stack built from the JSON is shown only in recipe views,
 * while the real output comes from assemble copying the center stack. The generic Container
 * methods cast to CraftingContainer and delegate to the typed matches, assemble and
 * getRemainingItems.
 */
package net.mcreator.thedulling.recipe;

import com.google.gson.JsonObject;

import net.mcreator.thedulling.ThedullingModRecipes;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class RitualDuplicateRecipe implements CraftingRecipe {
	private final ResourceLocation id;
	private final Ingredient dust;
	private final Ingredient center;
	private final int outCount;
	private final ItemStack displayResult;
	public RitualDuplicateRecipe(ResourceLocation id, Ingredient dust, Ingredient center, int outCount, ItemStack displayResult) {
		this.id = id;
		this.dust = dust;
		this.center = center;
		this.outCount = outCount;
		this.displayResult = displayResult;
	}
	public boolean matches(CraftingContainer inv, Level level) {
		// Any grid that is not exactly 3 wide and 3 tall is rejected. Slots are then read row by
		// row, so 0, 2, 6 and 8 are corners, 1, 3, 5 and 7 are edges, and 4 is the center.
		if (inv.m_39347_() != 3 || inv.m_39346_() != 3)return false;
		// corners empty
		if (!inv.m_8020_(0).m_41619_())return false;
		if (!inv.m_8020_(2).m_41619_())return false;
		if (!inv.m_8020_(6).m_41619_())return false;
		if (!inv.m_8020_(8).m_41619_())return false;
		// edges dust
		if (!dust.test(inv.m_8020_(1)))return false;
		if (!dust.test(inv.m_8020_(3)))return false;
		if (!dust.test(inv.m_8020_(5)))return false;
		if (!dust.test(inv.m_8020_(7)))return false;
		// center must be present and match
		ItemStack mid = inv.m_8020_(4);
		// The explicit emptiness check stops the recipe from matching with nothing in the center,
		// even if the center ingredient would accept an empty stack.
		return !mid.m_41619_() && center.test(mid);
	}
	@Override
	public CraftingBookCategory m_245232_() {
		return CraftingBookCategory.MISC;
	}
	/**
	 * The output duplicates whatever sits in the center slot, with only its count replaced. For
	 * example, with outCount 2 and a single item in the center, the result is two of that item.
	 */
	public ItemStack assemble(CraftingContainer inv, RegistryAccess registryAccess) {
		ItemStack mid = inv.m_8020_(4);
		// If assemble is called with an empty center, it returns the empty stack rather than a
		// zero-size copy.
		if (mid.m_41619_())
			return ItemStack.f_41583_;
		ItemStack out = mid.m_41777_();
		out.m_41764_(outCount);
		return out;
	}
	@Override
	public boolean m_8004_(int w, int h) {
		return w == 3 && h == 3;
	}
	public NonNullList<ItemStack> getRemainingItems(CraftingContainer inv) {
		// The list has one entry per grid slot and starts filled with empty stacks. A slot is
		// overwritten only when its stack has a crafting remainder item.
		NonNullList<ItemStack> rem = NonNullList.m_122780_(inv.m_6643_(), ItemStack.f_41583_);
		for (int i = 0; i < inv.m_6643_(); i++) {
			ItemStack stack = inv.m_8020_(i);
			if (stack.hasCraftingRemainingItem()) {
				rem.set(i, stack.getCraftingRemainingItem());
			}
		}
		return rem;
	}
	@Override public NonNullList<Ingredient> m_7527_() {
		// This layout mirrors matches: corners keep the empty ingredient, edges get dust and index
		// 4 gets the center ingredient.
		NonNullList<Ingredient> list = NonNullList.m_122780_(9, Ingredient.f_43901_);
		list.set(1, dust); list.set(3, dust); list.set(4, center); list.set(5, dust); list.set(7, dust);
		return list;
	}
	/**
	 * A copy is returned so that callers cannot change the stored display stack.
	 */
	@Override public ItemStack m_8043_(RegistryAccess registryAccess) { return displayResult.m_41777_(); }
	@Override public boolean m_5598_() { return true; } // special recipe
	@Override public String m_6076_() { return ""; } // group
	@Override public ItemStack m_8042_() { return displayResult.m_41777_(); }
	public ResourceLocation m_6423_() {
		return this.id;
	}
	public RecipeSerializer<?> m_7707_() {
		return ThedullingModRecipes.RITUAL_DUPLICATE_SERIALIZER.get();
	}
	public RecipeType<?> m_6671_() {
		return RecipeType.f_44107_;
	}
	@Override
	public NonNullList<ItemStack> m_7457_(Container container) {
		// Passing any container that is not a CraftingContainer fails at this cast, and the same
		// holds for the two methods below.
		return getRemainingItems((CraftingContainer) container);
	}
	@Override
	public ItemStack m_5874_(Container container, RegistryAccess access) {
		return assemble((CraftingContainer) container, access);
	}
	@Override
	public boolean m_5818_(Container container, Level level) {
		return matches((CraftingContainer) container, level);
	}
	public static class Serializer implements RecipeSerializer<RitualDuplicateRecipe> {
		
		@Override
		public RitualDuplicateRecipe m_6729_(ResourceLocation id, JsonObject json) {
			// key.a / key.b  -> we use a = edges, b = center
			JsonObject keyObj = GsonHelper.m_13930_(json, "key");
			// Both "a" and "b" must be JSON objects under "key". The edges take "a" and the center
			// takes "b".
			Ingredient ingredientA = Ingredient.m_43917_(GsonHelper.m_13930_(keyObj, "a"));
			Ingredient ingredientB = Ingredient.m_43917_(GsonHelper.m_13930_(keyObj, "b"));
			
			// Output count and display stack
			int count = 2;
			ItemStack display = ItemStack.f_41583_;
			if (json.has("result")) {
				JsonObject res = GsonHelper.m_13930_(json, "result");
				count = GsonHelper.m_13824_(res, "count", 2);
				// "item" is only used for display; the crafted output is copied from the center
				String itemId = GsonHelper.m_13851_(res, "item", "");
				if (!itemId.isEmpty()) {
					var rl = new ResourceLocation(itemId);
					var item = ForgeRegistries.ITEMS.getValue(rl);
					// If the id names no registered item, the display stays empty, and crafting
					// still works because the output never uses it.
					if (item != null)
						display = new ItemStack(item, count);
				}
			}
			return new RitualDuplicateRecipe(id, ingredientA, ingredientB, count, display);
		}
		
		@Override
		public RitualDuplicateRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
			// Fields must be read in the same order m_6178_ writes them: dust, center, count,
			// display.
			Ingredient dust = Ingredient.m_43940_(buf);
			Ingredient center = Ingredient.m_43940_(buf);
			int outCount = buf.m_130242_();
			ItemStack display = buf.m_130267_();
			return new RitualDuplicateRecipe(id, dust, center, outCount, display);
		}
		
		@Override
		public void m_6178_(FriendlyByteBuf buf, RitualDuplicateRecipe recipe) {
			recipe.dust.m_43923_(buf);
			recipe.center.m_43923_(buf);
			buf.m_130130_(recipe.outCount);
			buf.m_130055_(recipe.displayResult);
		}
	}
}
