/*
 * Calls WarpKeyItem.tryBlink when a server player holding a WarpKeyItem in the main hand
 * left-clicks a block or attacks an entity. Only a successful blink puts the item on a 100-tick
 * cooldown through m_36335_. The block path also calls m_21011_ with the event's hand, and a
 * failed blink leaves no cooldown.
 */
package net.mcreator.thedulling.handlers;

import net.mcreator.thedulling.item.WarpKeyItem;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WarpKeyHandler {
    private static final int COOLDOWN_TICKS = 100; // 5s

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock e) {
        // The ServerPlayer check confines the blink and cooldown to the server-side player.
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;

        ItemStack held = sp.m_21205_();
        if (!(held.m_41720_() instanceof WarpKeyItem)) return;

        if (WarpKeyItem.tryBlink(sp)) {
            sp.m_36335_().m_41524_(held.m_41720_(), COOLDOWN_TICKS);
            sp.m_21011_(e.getHand(), true);
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;

        ItemStack held = sp.m_21205_();
        if (!(held.m_41720_() instanceof WarpKeyItem)) return;

        if (WarpKeyItem.tryBlink(sp)) {
            sp.m_36335_().m_41524_(held.m_41720_(), COOLDOWN_TICKS);
        }
    }
}
