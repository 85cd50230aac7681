/*
 * Keeps elytra off server players in the thedulling:heart_of_the_dulling level. An
 * equipment-change listener catches an elytra newly put in the chest slot and schedules its
 * removal on the server. An end-of-tick listener catches any elytra still worn there. Both paths
 * end in ejectElytra, which reads the chest slot again, so a second call in the same tick finds
 * nothing to remove.
 */
package net.mcreator.thedulling.event;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ElytraBanHandler {
    /**
     * Key of the one level where elytra are refused. isHeart compares each player's level key
     * against it.
     */
    private static final ResourceKey<Level> HEART_DIM =
            ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation("thedulling:heart_of_the_dulling"));

    @SubscribeEvent
    public static void onEquipChange(LivingEquipmentChangeEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Only chest-slot changes matter, so other armor or hand swaps return at once.
        if (event.getSlot() != EquipmentSlot.CHEST) return;
        if (!isHeart(player.m_9236_())) return;

        ItemStack newItem = event.getTo();
        // Removal is deferred through execute, so the chest slot is rewritten after this event
        // handler returns rather than while the change is being reported. Only ServerPlayer
        // instances get the task.
        if (newItem.m_41720_() instanceof ElytraItem && player instanceof ServerPlayer sp) {
            sp.m_20194_().execute(() -> ejectElytra(sp));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so the check runs once per player tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().f_46443_) return;
        if (!isHeart(player.m_9236_())) return;

        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        if (chest.m_41720_() instanceof ElytraItem) {
            ejectElytra((ServerPlayer) player);
        }
    }

    private static boolean isHeart(Level level) {
        // A null level counts as outside the heart level.
        return level != null && level.m_46472_() == HEART_DIM;
    }

    private static void ejectElytra(ServerPlayer player) {
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        // Read again because the deferred task can run after the player has already taken the
        // elytra off, and then there is nothing to move.
        if (!(chest.m_41720_() instanceof ElytraItem)) return;

        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);

        // chest still holds the stack read before the slot was replaced with ItemStack.f_41583_,
        // so the copy is of the elytra that was worn. When the inventory insert reports false, the
        // copy goes to m_36176_ instead.
        ItemStack copy = chest.m_41777_();
        boolean added = player.m_150109_().m_36054_(copy);
        if (!added) {
            player.m_36176_(copy, false);
        }

        player.m_5661_(
                Component.m_237113_(
                        "A crushing stillness rejects the Elytra. Only The Dulling is allowed to fly in this world."
                ).m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC),
                true
        );
    }
}
