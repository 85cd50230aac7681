/*
 * Smithing template item for an "Engineering Upgrade". It passes fixed texts and empty-slot icon
 * lists to the SmithingTemplateItem constructor. The description says it applies to iron armor,
 * weapons and tools, with a diamond as the added ingredient. Its rarity is always RARE, and its
 * tooltip is replaced by three gray and blue lines.
 */
package net.mcreator.thedulling.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SmithingTemplateItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class EngineeringUpgradeTemplateItem extends SmithingTemplateItem {

	// Empty-slot icons shown in the smithing table for the base and addition slots
	private static final List<ResourceLocation> BASE_ICONS = List.of(
			new ResourceLocation("minecraft", "item/empty_armor_slot_helmet"),
			new ResourceLocation("minecraft", "item/empty_armor_slot_chestplate"),
			new ResourceLocation("minecraft", "item/empty_armor_slot_leggings"),
			new ResourceLocation("minecraft", "item/empty_armor_slot_boots"),
			new ResourceLocation("minecraft", "item/empty_slot_sword"),
			new ResourceLocation("minecraft", "item/empty_slot_pickaxe"),
			new ResourceLocation("minecraft", "item/empty_slot_axe"),
			new ResourceLocation("minecraft", "item/empty_slot_shovel"),
			new ResourceLocation("minecraft", "item/empty_slot_hoe")
	);
	/**
	 * One icon for the addition slot, matching the single "Diamond" ingredient text.
	 */
	private static final List<ResourceLocation> ADDITIONAL_ICONS = List.of(
			new ResourceLocation("minecraft", "item/empty_slot_diamond")
	);
	/**
	 * These five components are shared static instances, passed to the constructor in the order it
	 * requires.
	 */
	private static final Component BASE_SLOT_DESC = Component.m_237113_("Add iron armor, weapon, or tool").m_130940_(ChatFormatting.GRAY);
	private static final Component ADDITIONS_SLOT_DESC = Component.m_237113_("Add Diamond").m_130940_(ChatFormatting.GRAY);
	private static final Component APPLIES_TO_VALUE = Component.m_237113_("Iron Equipment").m_130940_(ChatFormatting.BLUE);
	private static final Component INGREDIENTS_VALUE = Component.m_237113_("Diamond").m_130940_(ChatFormatting.BLUE);
	private static final Component TITLE = Component.m_237113_("Engineering Upgrade").m_130940_(ChatFormatting.GRAY);

	public EngineeringUpgradeTemplateItem() {
		super(APPLIES_TO_VALUE, INGREDIENTS_VALUE, TITLE, BASE_SLOT_DESC, ADDITIONS_SLOT_DESC, BASE_ICONS, ADDITIONAL_ICONS);
	}

	@Override
	public Rarity m_41460_(ItemStack stack) {
		// The same rarity for every stack, whatever is on it.
		return Rarity.RARE;
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
		// super is not called, so these three lines are the entire added tooltip; the two value
		// texts repeat the wording of APPLIES_TO_VALUE and INGREDIENTS_VALUE.
		tooltip.add(TITLE);
		tooltip.add(Component.m_237113_("Applies to: ").m_130940_(ChatFormatting.GRAY)
				.m_7220_(Component.m_237113_("Iron Equipment").m_130940_(ChatFormatting.BLUE)));
		tooltip.add(Component.m_237113_("Ingredients: ").m_130940_(ChatFormatting.GRAY)
				.m_7220_(Component.m_237113_("Diamond").m_130940_(ChatFormatting.BLUE)));
	}
}
