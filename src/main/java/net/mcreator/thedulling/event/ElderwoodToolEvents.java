/*
 * Doubles the experience from a block a player breaks, when the stack from m_21205_() passes
 * ElderwoodToolEffects.isElderwoodXpTool.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.util.ElderwoodToolEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   modid = "thedulling",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class ElderwoodToolEvents {
   @SubscribeEvent
   public static void onBlockBreak(BlockEvent.BreakEvent event) {
      Player player = event.getPlayer();
      if (player != null) {
         int xp = event.getExpToDrop();
         // A zero drop stays zero and skips the tool check; a drop of 3 becomes 6.
         if (xp > 0) {
            ItemStack held = player.m_21205_();
            if (ElderwoodToolEffects.isElderwoodXpTool(held)) {
               event.setExpToDrop(xp * 2);
            }
         }
      }
   }
}
