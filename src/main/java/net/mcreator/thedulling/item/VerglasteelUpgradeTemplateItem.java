/*
 * Defines a smithing template item whose constructor passes five fixed text components and two
 * icon lists to SmithingTemplateItem. All the text is built once as static constants, so every
 * instance shares the same components. The tooltip override adds a title and two label-value
 * lines. The rarity method returns one fixed value whatever stack it gets.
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

/**
 * Smithing template for upgrading Netherite equipment with a Verglasteel Ingot.
 */
public class VerglasteelUpgradeTemplateItem extends SmithingTemplateItem {

    /**
     * Nine empty-slot icon locations in the minecraft namespace for the base slot: four armor
     * pieces, then five weapons and tools. List.of makes the list immutable.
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
     * The addition slot gets a single icon, the empty ingot slot.
     */
    private static final List<ResourceLocation> ADDITIONAL_ICONS = List.of(
            new ResourceLocation("minecraft", "item/empty_slot_ingot")
    );

    /**
     * Gray prompt text, passed as the fourth constructor argument.
     */
    private static final Component BASE_SLOT_DESC = Component.m_237113_("Add netherite armor, weapon, or tool")
            .m_130940_(ChatFormatting.GRAY);
    private static final Component ADDITIONS_SLOT_DESC = Component.m_237113_("Add Verglasteel Ingot")
            .m_130940_(ChatFormatting.GRAY);
    /**
     * This value and INGREDIENTS_VALUE are blue, while the slot prompts and title are gray.
     */
    private static final Component APPLIES_TO_VALUE = Component.m_237113_("Netherite Equipment")
            .m_130940_(ChatFormatting.BLUE);
    private static final Component INGREDIENTS_VALUE = Component.m_237113_("Verglasteel Ingot")
            .m_130940_(ChatFormatting.BLUE);
    private static final Component TITLE = Component.m_237113_("Verglasteel Upgrade")
            .m_130940_(ChatFormatting.GRAY);

    /**
     * The superclass receives these seven values by position. The five Components share one type,
     * so swapping two of them still compiles but shows the wrong text.
     */
    public VerglasteelUpgradeTemplateItem() {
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

    /**
     * Returns UNCOMMON for any stack and never reads its argument.
     */
    public Rarity m_41460_(ItemStack stack) {
        return Rarity.UNCOMMON;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // TITLE is reused here, but the next two lines build their blue values again instead of
        // using APPLIES_TO_VALUE and INGREDIENTS_VALUE. Editing those constants alone will not
        // change this tooltip.
        tooltip.add(TITLE);
        tooltip.add(Component.m_237113_("Applies to: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_("Netherite Equipment").m_130940_(ChatFormatting.BLUE)));
        tooltip.add(Component.m_237113_("Ingredients: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_("Verglasteel Ingot").m_130940_(ChatFormatting.BLUE)));
    }
}
