// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class SmithingTemplateItem extends Item {
	private final Component appliesTo;
	private final Component ingredients;
	private final Component upgradeDescription;
	private final Component baseSlotDescription;
	private final Component additionsSlotDescription;
	private final List<ResourceLocation> baseSlotEmptyIcons;
	private final List<ResourceLocation> additionalSlotEmptyIcons;

	public SmithingTemplateItem(Component appliesTo, Component ingredients, Component upgradeDescription, Component baseSlotDescription, Component additionsSlotDescription, List<ResourceLocation> baseSlotEmptyIcons, List<ResourceLocation> additionalSlotEmptyIcons) {
		super(new Item.Properties());
		this.appliesTo = appliesTo;
		this.ingredients = ingredients;
		this.upgradeDescription = upgradeDescription;
		this.baseSlotDescription = baseSlotDescription;
		this.additionsSlotDescription = additionsSlotDescription;
		this.baseSlotEmptyIcons = baseSlotEmptyIcons;
		this.additionalSlotEmptyIcons = additionalSlotEmptyIcons;
	}

	@Override
	public void m_7373_(net.minecraft.world.item.ItemStack stack, net.minecraft.world.level.Level level, List<Component> tooltip, TooltipFlag flag) {
		// Only these three lines are added, in this order; Minecraft also adds a blank line and
		// the applies-to and ingredients headings, and it indents the two descriptions.
		tooltip.add(upgradeDescription);
		tooltip.add(appliesTo);
		tooltip.add(ingredients);
	}

	public Component m_266331_() {
		return baseSlotDescription;
	}

	public Component m_266442_() {
		return additionsSlotDescription;
	}

	public List<ResourceLocation> m_266203_() {
		return baseSlotEmptyIcons;
	}

	public List<ResourceLocation> m_266468_() {
		return additionalSlotEmptyIcons;
	}
}
