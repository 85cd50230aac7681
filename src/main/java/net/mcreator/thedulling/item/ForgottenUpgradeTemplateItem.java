/*
 * Defines a smithing template item whose slot hints, labels and tooltip come entirely from literal
 * text and vanilla empty-slot textures. The static components and icon lists are handed once to
 * the SmithingTemplateItem constructor. The tooltip override writes its own three lines instead of
 * calling the superclass. The rarity override reports UNCOMMON for every stack.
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

public class ForgottenUpgradeTemplateItem extends SmithingTemplateItem {
    /**
     * Nine vanilla placeholder textures, four armor pieces followed by five tools, are passed to
     * the superclass as the base-slot icons in this order.
     */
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
     * A single ingot placeholder is the only additions-slot icon.
     */
    private static final List<ResourceLocation> ADDITIONAL_ICONS = List.of(new ResourceLocation("minecraft", "item/empty_slot_ingot"));

    private static final Component BASE_SLOT_DESC = Component.m_237113_("Add armor, weapon, or tool")
            .m_130940_(ChatFormatting.GRAY);
    private static final Component ADDITIONS_SLOT_DESC = Component.m_237113_("Add required material")
            .m_130940_(ChatFormatting.GRAY);

    private static final Component APPLIES_TO_VALUE = Component.m_237113_("Various Equipment")
            .m_130940_(ChatFormatting.BLUE);
    private static final Component INGREDIENTS_VALUE = Component.m_237113_("Various Materials")
            .m_130940_(ChatFormatting.BLUE);

    private static final Component TITLE = Component.m_237113_("Forgotten Upgrade")
            .m_130940_(ChatFormatting.GRAY);

    /**
     * The arguments follow the superclass's positional order, and five of them are Components.
     * Swapping two of those would still compile but would put the wrong text in the wrong place.
     */
    public ForgottenUpgradeTemplateItem() {
        super(
                APPLIES_TO_VALUE,
                INGREDIENTS_VALUE,
                TITLE,
                BASE_SLOT_DESC,
                ADDITIONS_SLOT_DESC,
                BASE_ICONS,
                ADDITIONAL_ICONS
        );
    }

    @Override
    public Rarity m_41460_(ItemStack stack) {
        return Rarity.UNCOMMON;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(TITLE);
        tooltip.add(Component.m_237113_("Applies to: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_("Dullplate Equipment").m_130940_(ChatFormatting.BLUE)));
        tooltip.add(Component.m_237113_("Ingredients: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_("Certain Dulling Cores").m_130940_(ChatFormatting.BLUE)));
    }
}
