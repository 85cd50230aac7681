/*
 * Passes the amount of each experience orb a server player picks up to
 * ManaPlayerData.addXpTowardMana, ignoring amounts of zero or less; the ServerPlayer check skips
 * client-side pickups.
 */
package net.mcreator.thedulling;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling")
public class ManaXpPickupEvents {

    @SubscribeEvent
    public static void onPickupXp(PlayerXpEvent.PickupXp event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        int xp = event.getOrb().f_20770_;
        if (xp <= 0) return;

        ManaPlayerData.addXpTowardMana(player, xp);
    }
}
