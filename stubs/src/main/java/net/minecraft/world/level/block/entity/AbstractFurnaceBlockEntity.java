// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Slots: 0 input, 1 fuel, 2 result. Burns fuel and cooks the input by the recipes of its type, as the host's. */
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
	private static final TagKey<Item> PLANKS = ItemTags.create(new ResourceLocation("planks"));
	private static final TagKey<Item> LOGS_THAT_BURN = ItemTags.create(new ResourceLocation("logs_that_burn"));
	/** The host's burn times (in ticks) of the fuels the stand-in has, by item id; planks and burnable logs burn 300. */
	private static final Map<String, Integer> FUEL = Map.of("minecraft:lava_bucket", 20000, "minecraft:coal_block", 16000,
			"minecraft:blaze_rod", 2400, "minecraft:coal", 1600, "minecraft:charcoal", 1600, "minecraft:crafting_table", 300,
			"minecraft:chest", 300, "minecraft:wooden_pickaxe", 200, "minecraft:stick", 100);
	private final RecipeType<? extends AbstractCookingRecipe> recipeType;
	int litTime;
	int litDuration;
	int cookingProgress;
	int cookingTotalTime;

	protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, RecipeType<? extends AbstractCookingRecipe> recipeType) {
		super(type, pos, state, 3);
		this.recipeType = recipeType;
	}

	private static int burnDuration(ItemStack stack) {
		if (stack.m_41619_())
			return 0;
		if (stack.m_204117_(PLANKS) || stack.m_204117_(LOGS_THAT_BURN))
			return 300;
		ResourceLocation id = Items.keyOf(stack.m_41720_());
		return id == null ? 0 : FUEL.getOrDefault(id.toString(), 0);
	}

	public static boolean m_58399_(ItemStack stack) {
		return burnDuration(stack) > 0;
	}

	/** As the host's: nothing goes into the result slot, and only fuel (or an empty bucket beside no other) into the fuel slot. */
	@Override
	public boolean m_7013_(int slot, ItemStack stack) {
		if (slot == 2)
			return false;
		if (slot != 1)
			return true;
		return burnDuration(stack) > 0 || stack.m_150930_(Items.f_42446_) && !items[1].m_150930_(Items.f_42446_);
	}

	private boolean isLit() {
		return litTime > 0;
	}

	private AbstractCookingRecipe recipe(Level level) {
		return items[0].m_41619_() ? null : level.m_7654_().m_129894_().m_44015_(recipeType, this, level).orElse(null);
	}

	private boolean canBurn(Level level, AbstractCookingRecipe recipe) {
		if (recipe == null)
			return false;
		ItemStack result = recipe.m_8043_(level.m_9598_());
		ItemStack out = items[2];
		return !result.m_41619_() && (out.m_41619_() || ItemStack.m_150942_(out, result) && out.m_41613_() + result.m_41613_() <= out.m_41741_());
	}

	/** The host's server tick: burns the fuel while there is something to cook, and moves each cooked item to the result. */
	public static void m_155013_(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
		boolean changed = false;
		if (furnace.isLit())
			furnace.litTime--;
		AbstractCookingRecipe recipe = furnace.recipe(level);
		ItemStack fuel = furnace.items[1];
		if (furnace.isLit() || !fuel.m_41619_() && !furnace.items[0].m_41619_()) {
			boolean canBurn = furnace.canBurn(level, recipe);
			if (!furnace.isLit() && canBurn) {
				furnace.litTime = burnDuration(fuel);
				furnace.litDuration = furnace.litTime;
				if (furnace.isLit()) {
					changed = true;
					Item remainder = fuel.m_41720_().m_41469_();
					fuel.m_41774_(1);
					if (fuel.m_41619_())
						furnace.items[1] = remainder == null ? ItemStack.f_41583_ : new ItemStack(remainder);
				}
			}
			if (furnace.isLit() && canBurn) {
				furnace.cookingTotalTime = recipe.m_43753_();
				if (++furnace.cookingProgress >= furnace.cookingTotalTime) {
					furnace.cookingProgress = 0;
					ItemStack result = recipe.m_8043_(level.m_9598_());
					if (furnace.items[2].m_41619_())
						furnace.items[2] = result.m_41777_();
					else
						furnace.items[2].m_41769_(result.m_41613_());
					furnace.items[0].m_41774_(1);
					changed = true;
				}
			} else {
				furnace.cookingProgress = 0;
			}
		} else if (furnace.cookingProgress > 0) {
			furnace.cookingProgress = Math.max(0, furnace.cookingProgress - 2);
		}
		if (changed)
			furnace.m_6596_();
	}
}
