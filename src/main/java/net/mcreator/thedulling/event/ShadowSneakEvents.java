/*
 * Gives players a faster crouch and invisibility on the server while they are sneaking and any
 * stack from m_6168_ carries Shadow Sneak. Each player tick works out whether the effect is
 * active. If it is, a movement-speed modifier with the fixed UUID is added when absent, and
 * invisibility is renewed when it is missing or close to running out. If it is not, that modifier
 * is removed, and any invisibility already granted is left to count down.
 */
package net.mcreator.thedulling.event;

import java.util.UUID;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ShadowSneakEvents {

    /**
     * The class holds only static event handlers, so it is never instantiated.
     */
    private ShadowSneakEvents() {
    }

    // Stable UUID so it replaces/removes cleanly.
    private static final UUID SHADOW_SNEAK_SPEED_UUID = UUID.fromString("a1f7a2f2-2b4e-4d9e-9d8b-5f6b7e9283c1");

    // Massively faster sneaking (crouching), applied as a MULTIPLY_TOTAL modifier.
    private static final double SHADOW_SNEAK_SPEED_MULTIPLIER = 1.2 * 2;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in two phases, so the handler keeps only END and does its work once
        // per tick.
        if (event.phase != TickEvent.Phase.END)
            return;

        Player player = event.player;
        // The attribute and effect changes are made on the server side only.
        if (player.m_9236_().m_5776_())
            return;
        if (!player.m_6084_())
            return;

        AttributeInstance movementSpeed = player.m_21051_(Attributes.f_22279_);
        // A player without this attribute instance gets neither the speed boost nor invisibility.
        if (movementSpeed == null)
            return;

        boolean hasShadowSneak = hasShadowSneakEquipped(player);

        // Apply only while sneaking (crouching).
        boolean active = hasShadowSneak && player.m_6144_() && !player.m_5833_();

        // The UUID lookup decides between adding and removing, so the modifier never stacks and is
        // only removed when present.
        AttributeModifier existingModifier = movementSpeed.m_22111_(SHADOW_SNEAK_SPEED_UUID);

        if (active) {
            // Add crouch speed multiplier
            if (existingModifier == null) {
                // With MULTIPLY_TOTAL the total speed is multiplied by (1 + 2.4). For example, a
                // speed of 0.1 becomes about 0.34.
                movementSpeed.m_22118_(new AttributeModifier(SHADOW_SNEAK_SPEED_UUID,
                        "Shadow Sneak crouch speed", SHADOW_SNEAK_SPEED_MULTIPLIER,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }

            // Apply invisibility (refresh periodically)
            MobEffectInstance currentInvis = player.m_21124_(MobEffects.f_19609_);
            // The effect is renewed to 100 ticks once 60 or fewer remain, so while active its
            // remaining time cycles between 60 and 100. After the player stops, it lasts at most
            // 100 more ticks.
            if (currentInvis == null || currentInvis.m_19557_() <= 60) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 100, 0, false, false, false));
            }
        } else {
            // Remove modifier if it exists
            if (existingModifier != null) {
                // This runs whenever any of the three active conditions fails, so leaving sneak or
                // losing the enchantment drops the boost on the next tick.
                movementSpeed.m_22120_(SHADOW_SNEAK_SPEED_UUID);
            }

            // Note: We don't remove invisibility when not crouching - let it run its course.
            // The invisibility effect will naturally wear off if they stop crouching.
        }
    }

    /**
     * Returns true at the first stack with a Shadow Sneak level above zero, and false when none
     * has it, including when there are no stacks.
     */
    private static boolean hasShadowSneakEquipped(Player player) {
        for (ItemStack stack : player.m_6168_()) {
            if (EnchantmentHelper.m_44843_(ThedullingModEnchantments.SHADOW_SNEAK.get(), stack) > 0) {
                return true;
            }
        }
        return false;
    }
}
