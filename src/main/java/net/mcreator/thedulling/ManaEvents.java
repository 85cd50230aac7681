/*
 * Keeps a player's mana data consistent on the server across their lifecycle. On clone, the
 * `PlayerPersisted` compound is carried from the old player object to the new one. On login,
 * respawn and dimension change, the permanent mana modifier is reapplied, current mana is read and
 * the client is synced. Each server player tick clamps current mana to the maximum and resyncs on
 * every tenth tick.
 */
package net.mcreator.thedulling;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ManaEvents {

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The compound read from the original is written under the same key on the new player,
        // replacing whatever the new player held there.
        CompoundTag oldPersisted =
                event.getOriginal().getPersistentData().m_128469_("PlayerPersisted");

        event.getEntity().getPersistentData().m_128365_("PlayerPersisted", oldPersisted.m_6426_());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        // The respawn and dimension-change handlers make the same three calls in the same order,
        // so a change to one should be mirrored in the others.
        ManaPlayerData.reapplyPermanentManaModifier(serverPlayer);
        ManaPlayerData.getCurrentMana(serverPlayer);
        ManaPlayerData.sync(serverPlayer);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        ManaPlayerData.reapplyPermanentManaModifier(serverPlayer);
        ManaPlayerData.getCurrentMana(serverPlayer);
        ManaPlayerData.sync(serverPlayer);
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        ManaPlayerData.reapplyPermanentManaModifier(serverPlayer);
        ManaPlayerData.getCurrentMana(serverPlayer);
        ManaPlayerData.sync(serverPlayer);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Client-side players are skipped, so only the server adjusts and sends mana.
        if (event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer serverPlayer)) return;

        int max = ManaPlayerData.getMaxMana(serverPlayer);
        int current = ManaPlayerData.getCurrentMana(serverPlayer);

        // Only lowers mana. For example, current 120 with a max of 100 becomes 100, while values
        // at or below max are left alone.
        if (current > max) {
            ManaPlayerData.setCurrentMana(serverPlayer, max);
        }

        // Syncs only when the player's tick count is a multiple of 10 (20 and 30, but not 25). A
        // clamp made in between reaches the client at the next sync.
        if (serverPlayer.f_19797_ % 10 == 0) {
            ManaPlayerData.sync(serverPlayer);
        }
    }
}
