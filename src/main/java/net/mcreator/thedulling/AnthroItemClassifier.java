package net.mcreator.thedulling;

import com.google.common.collect.Multimap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * What one item stack is worth to an Anthropomorph: tool, weapon, food, building block, functional block or
 * crafting material, a wealth score, and whether it is junk.
 */
public final class AnthroItemClassifier {
	private AnthroItemClassifier() {
	}

	/**
	 * junk is exactly the opposite of useful; the wealth score plays no part in either.
	 */
	public record Result(boolean tool, int toolQuality, boolean weapon, boolean food, boolean buildingBlock, boolean functionalBlock, boolean craftingMaterial, int wealthScore) {
		public boolean useful() {
			return tool || weapon || food || buildingBlock || functionalBlock || craftingMaterial;
		}

		public boolean junk() {
			return !useful();
		}
	}

	public static Result classify(ServerLevel level, BlockPos context, ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return new Result(false, 0, false, false, false, false, false, 0);
		boolean tool = isTool(stack);
		int toolQuality = rawToolQuality(stack);
		double weaponScore = rawWeaponScore(stack);
		// Tools also deal damage; they count as tools only.
		boolean weapon = !tool && weaponScore > 0.0D;
		FoodProperties food = stack.m_41720_().m_41472_() ? stack.getFoodProperties(null) : null;
		boolean isFood = stack.m_41720_().m_41472_();
		boolean functionalBlock = false;
		boolean buildingBlock = false;
		if (stack.m_41720_() instanceof BlockItem blockItem) {
			BlockState state = blockItem.m_40614_().m_49966_();
			functionalBlock = blockItem.m_40614_() instanceof EntityBlock;
			// A building block is a full, breakable collision cube without a block entity.
			buildingBlock = !functionalBlock && !state.m_60795_() && state.m_60800_(level, context) >= 0.0F && state.m_60838_(level, context);
		}
		boolean craftingMaterial = false;
		// Recipes are looked up only for items that are not already a tool, weapon or food, and
		// only when there is a level to read them from.
		if (!tool && !weapon && !isFood && level != null) {
			AnthroRecipeKnowledge.Potential potential = AnthroRecipeKnowledge.potentialFor(level, stack);
			craftingMaterial = potential.bestToolQuality() > 0 || potential.bestFoodNutrition() > 0 || potential.bestWeaponScore() > 0.0D;
		}
		int wealth = 0;
		if (tool)
			wealth += toolQuality / 10;
		if (weapon)
			wealth += (int) Math.min(200.0D, weaponScore / 100.0D);
		if (food != null)
			wealth += food.m_38744_() * stack.m_41613_();
		if (functionalBlock)
			wealth += 10 * stack.m_41613_();
		if (craftingMaterial)
			wealth += 2 * stack.m_41613_();
		if (buildingBlock)
			wealth += Math.max(1, stack.m_41613_() / 8);
		return new Result(tool, toolQuality, weapon, isFood, buildingBlock, functionalBlock, craftingMaterial, wealth);
	}

	public static boolean isTool(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return false;
		return stack.m_41720_() instanceof DiggerItem || stack.m_204117_(ItemTags.f_271360_) || stack.m_204117_(ItemTags.f_271138_) || stack.m_204117_(ItemTags.f_271298_);
	}

	/**
	 * Tool quality in hundreds per harvest tier: a tiered tool of tier level L scores (L + 1) * 100 plus its
	 * mining speed (at most 99); any other tool 100 plus its speed. Not a tool: 0.
	 */
	public static int rawToolQuality(ItemStack stack) {
		if (!isTool(stack))
			return 0;
		// Tier level is clamped at 0, and speed counts four points per unit: level 2 with speed 6
		// gives 300 + 24 = 324. Tools that are not tiered score exactly 100.
		if (stack.m_41720_() instanceof TieredItem tiered)
			return (Math.max(0, tiered.m_43314_().m_6604_()) + 1) * 100 + Math.min(99, Math.round(tiered.m_43314_().m_6624_() * 4.0F));
		return 100;
	}

	/**
	 * Main-hand attack damage times 1000 plus the attack speed modifier; 0 when the item adds no damage.
	 */
	public static double rawWeaponScore(ItemStack stack) {
		if (stack == null || stack.m_41619_())
			return 0.0D;
		Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(EquipmentSlot.MAINHAND);
		double damage = 0.0D;
		double speed = 0.0D;
		// All main-hand modifier amounts are summed whatever their operation: damage 6 and speed
		// -2.4 give 5,997.6.
		for (AttributeModifier modifier : modifiers.get(Attributes.f_22281_))
			damage += modifier.m_22218_();
		for (AttributeModifier modifier : modifiers.get(Attributes.f_22283_))
			speed += modifier.m_22218_();
		if (damage <= 0.0D)
			return 0.0D;
		return Math.max(0.0D, damage * 1000.0D + speed);
	}
}
