/*
 * Raises main-hand attack speed on items enchanted with Razor Sharpness. Whenever the game asks
 * for an item's main-hand modifiers, it adds a flat attribute modifier whose size grows linearly
 * with the enchantment level.
 */
package net.mcreator.thedulling;

import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RazorSharpnessAttributeHandler {

    // Stable UUID for this modifier; change if you reuse elsewhere.
    private static final UUID RAZOR_ATTACK_SPEED_UUID = UUID.fromString("2c9c2f40-0f21-4b07-8b71-0f0eaa9d8f1a");

    // +0.2 attack speed per level, added flat: 0.20 * level
    @SubscribeEvent
    public static void onItemAttributeModifiers(ItemAttributeModifierEvent event) {
        // Other slots return early, so offhand or armor queries for the same stack get no bonus.
        if (event.getSlotType() != EquipmentSlot.MAINHAND) return;

        ItemStack stack = event.getItemStack();
        int lvl = EnchantmentHelper.m_44843_(ThedullingModEnchantments.RAZOR_SHARPNESS.get(), stack);
        if (lvl <= 0) return;

        // Example: level 3 adds 0.20 × 3 = 0.6 attack speed. The fixed UUID is what identifies
        // this modifier on the attribute, so another modifier on attack speed must not reuse it.
        event.addModifier(
                Attributes.f_22283_,
                new AttributeModifier(
                        RAZOR_ATTACK_SPEED_UUID,
                        "thedulling:razor_sharpness_speed",
                        0.20D * lvl,
                        AttributeModifier.Operation.ADDITION
                )
        );
    }
}
