/*
 * Makes Cosmic Gold swords and axes stronger against mob types the player has killed with them. On
 * a direct melee hit, the hurt handler adds the bonus that CosmicGoldMemoryData gives for the
 * victim's entity type. On a direct melee kill, the death handler records the kill for that type
 * and shows the new count and the next threshold above the hotbar. Both handlers run only on the
 * server and only when the main hand holds one of the two weapons.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.world.CosmicGoldMemoryData;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CosmicGoldMemoryEvents {

    private CosmicGoldMemoryEvents() {
    }

    private static boolean isCosmicGoldWeapon(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Only the sword and the axe count, so other Cosmic Gold items neither gain bonus damage
        // nor record kills.
        return stack.m_41720_() == ThedullingModItems.COSMIC_GOLD_SWORD.get()
                || stack.m_41720_() == ThedullingModItems.COSMIC_GOLD_AXE.get();
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;

        // Only apply bonus for direct attacks (not indirect/dot/other)
        if (event.getSource().m_7640_() != player) return;

        ItemStack weapon = player.m_21205_();
        if (!isCosmicGoldWeapon(weapon)) return;

        var data = CosmicGoldMemoryData.get(player.m_284548_());
        // The bonus is a flat amount added to the hit. For example, a 7 damage hit with a bonus of
        // 2 becomes 9.
        int bonus = data.getBonusAgainst(event.getEntity().m_6095_());
        if (bonus > 0) {
            event.setAmount(event.getAmount() + bonus);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        LivingEntity killed = event.getEntity();

        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;

        // Only count kills from direct attacks (so arrows etc. don't count)
        if (event.getSource().m_7640_() != player) return;

        ItemStack weapon = player.m_21205_();
        if (!isCosmicGoldWeapon(weapon)) return;

        var data = CosmicGoldMemoryData.get(player.m_284548_());
        // The data is looked up through the player's current level, and kills are tallied by
        // entity type, not by individual entity.
        int totalKills = data.addKill(killed.m_6095_());
        int nextThresholdTotal = data.getNextThresholdTotal(killed.m_6095_());

        showCenterProgress(player, killed, totalKills, nextThresholdTotal);
    }

    private static void showCenterProgress(ServerPlayer player, LivingEntity killed, int totalKills, int nextThresholdTotal) {
        // The message is the victim's name followed by ": kills/next", for example "Zombie:
        // 12/25", all shown in gray.
        Component message = Component.m_237119_()
                .m_7220_(killed.m_5446_().m_6881_())
                .m_7220_(Component.m_237113_(": " + totalKills + "/" + nextThresholdTotal))
                .m_130940_(ChatFormatting.GRAY);

        // Passing true shows the message in the action bar above the hotbar instead of in chat.
        player.m_5661_(message, true);
    }
}
