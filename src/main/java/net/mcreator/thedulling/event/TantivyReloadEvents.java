/*
 * Heals players who finish loading a crossbow enchanted with Tantivy. On each server player tick
 * both hands are checked. A per-hand boolean in the player's persistent data records whether that
 * hand was loading on the previous tick. When a hand that was loading is now charged, a coin flip
 * grants 1 health.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModEnchantments;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TantivyReloadEvents {
    private static final String MAIN_LOADING_KEY = "ThedullingTantivyMainLoading";
    private static final String OFF_LOADING_KEY = "ThedullingTantivyOffLoading";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Keeps only the END phase, so the loading flags update once per tick.
        if (event.phase != TickEvent.Phase.END)
            return;
        Player player = event.player;
        // The flags and the healing are handled on the server only.
        if (player.m_9236_().m_5776_())
            return;

        // Each hand has its own key, so loading in one hand never clears or triggers the other.
        handleHand(player, InteractionHand.MAIN_HAND, MAIN_LOADING_KEY);
        handleHand(player, InteractionHand.OFF_HAND, OFF_LOADING_KEY);
    }

    private static void handleHand(Player player, InteractionHand hand, String loadingKey) {
        ItemStack stack = player.m_21120_(hand);

        CompoundTag data = player.getPersistentData();
        boolean hasTantivy = isTantivyCrossbow(stack);
        // chargedNow is false for any stack without Tantivy, so those stacks can never trigger the
        // heal.
        boolean chargedNow = hasTantivy && CrossbowItem.m_40932_(stack);

        // Tantivy is loading if:
        // - they're actively using the crossbow in that same hand
        // - AND it is not yet charged
        boolean loadingNow = hasTantivy
                && player.m_6117_()
                && player.m_7655_() == hand
                && !chargedNow;

        // A missing key reads as false, so a player's first tick never heals.
        boolean wasLoading = data.m_128471_(loadingKey);

        // If it actually *completed* a load-cycle (tracked edge), 50% chance to heal 1 hp
        if (wasLoading && chargedNow) {
            if (player.m_217043_().m_188499_()) {
                player.m_5634_(1.0F);
            }
        }

        // The flag is written after the check, so the check always compares against the previous
        // tick's state.
        data.m_128379_(loadingKey, loadingNow);
    }

    /**
     * Returns false for an empty stack, a non-crossbow item, or a Tantivy level of zero.
     */
    private static boolean isTantivyCrossbow(ItemStack stack) {
        if (stack.m_41619_())
            return false;
        if (!(stack.m_41720_() instanceof CrossbowItem))
            return false;
        return EnchantmentHelper.m_44843_(ThedullingModEnchantments.TANTIVY.get(), stack) > 0;
    }
}
