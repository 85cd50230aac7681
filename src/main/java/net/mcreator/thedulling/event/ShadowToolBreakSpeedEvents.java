/*
 * Raises mining speed for three pickaxes and three shovels, based on the light level and height at
 * the player's own block. Pickaxes get 1.5x for either low light or Y below 0, and 2x for both.
 * Shovels get 1.5x in low light only. Every other item leaves the event speed untouched.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.item.CosmicGoldPickaxeItem;
import net.mcreator.thedulling.item.CosmicGoldShovelItem;
import net.mcreator.thedulling.item.SacredPickaxeItem;
import net.mcreator.thedulling.item.SacredShovelItem;
import net.mcreator.thedulling.item.ShadowPickaxeItem;
import net.mcreator.thedulling.item.ShadowShovelItem;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ShadowToolBreakSpeedEvents {

    // "Low light" cutoff (0-15) for the darkness bonus.
    private static final int LOW_LIGHT_MAX = 6;

    private ShadowToolBreakSpeedEvents() {}

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        if (player == null)
            return;

        Level level = player.m_9236_();

        ItemStack stack = player.m_21205_();
        // Mining with an empty main hand gets no bonus.
        if (stack.m_41619_())
            return;

        Item item = stack.m_41720_();
        BlockPos pos = player.m_20183_();

        // Light level at player position (0–15)
        boolean dark = level.m_46803_(pos) <= LOW_LIGHT_MAX;

        float multiplier = 1.0f;

        // Pickaxe: darkness bonus and depth bonus
        if (item instanceof ShadowPickaxeItem || item instanceof SacredPickaxeItem
                || item instanceof CosmicGoldPickaxeItem) {
            // The check is strict: Y = -1 counts as deep, but Y = 0 does not.
            boolean deep = pos.m_123342_() < 0;
            if (dark && deep) {
                // Example: light 4 at Y = -20 gives 2.0, so a speed of 8 becomes 16.
                multiplier = 2.0f;
            } else if (dark || deep) {
                multiplier = 1.5f;
            }
        }

        // Shovel: darkness bonus
        else if (item instanceof ShadowShovelItem || item instanceof SacredShovelItem
                || item instanceof CosmicGoldShovelItem) {
            if (dark)
                multiplier = 1.5f;
        }

        // The current new speed is multiplied rather than the base speed, so changes made by
        // earlier handlers are kept and scaled too.
        if (multiplier > 1.0f) {
            event.setNewSpeed(event.getNewSpeed() * multiplier);
        }
    }
}
