/*
 * Adds two fixed bonuses to the main-hand attribute modifiers of any trident item that carries the
 * Whaling enchantment at level 1 or higher. The damage bonus is +3 and the speed bonus is +0.4,
 * both flat additions. The bonus does not grow with enchantment level.
 */
package net.mcreator.thedulling.event;

import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WhalingEvents {
	//Whaling trident bonus stats
	private static final UUID WHALING_DAMAGE_UUID = UUID.fromString("7c8e4f4c-7cb8-4db5-bb69-3e3d5c0ebd91");
	/**
	 * Fixed UUIDs give the modifiers a stable identity each time the event is fired, so the same
	 * bonus is reported rather than a new one per query.
	 */
	private static final UUID WHALING_SPEED_UUID = UUID.fromString("b79ed9ad-bf8e-4c88-a1b5-d3afbc1ffcb2");
	private static final AttributeModifier WHALING_DAMAGE_MODIFIER =
			new AttributeModifier(WHALING_DAMAGE_UUID, "Whaling trident damage bonus", 3.0, AttributeModifier.Operation.ADDITION);
	private static final AttributeModifier WHALING_SPEED_MODIFIER =
			new AttributeModifier(WHALING_SPEED_UUID, "Whaling trident speed bonus", 0.4, AttributeModifier.Operation.ADDITION);

	@SubscribeEvent
	public static void onItemAttributes(ItemAttributeModifierEvent event) {
		// Only the main hand gets the bonus, so a Whaling trident in the offhand grants none.
		if (event.getSlotType() != EquipmentSlot.MAINHAND)
			return;
		ItemStack stack = event.getItemStack();
		if (stack.m_41619_())
			return;
		// Any TridentItem subclass qualifies, not only the vanilla trident.
		if (!(stack.m_41720_() instanceof TridentItem))
			return;
		int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.WHALING.get(), stack);
		// The level is only tested for being positive, so levels 1 and 5 both give exactly +3 and
		// +0.4.
		if (lvl <= 0)
			return;
		event.addModifier(Attributes.f_22281_, WHALING_DAMAGE_MODIFIER);
		event.addModifier(Attributes.f_22283_, WHALING_SPEED_MODIFIER);
	}
}
