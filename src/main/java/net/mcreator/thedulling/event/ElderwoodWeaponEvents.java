/*
 * Raises experience from a killed Mob by 20%, rounded up, when the attacking player's m_21205_()
 * stack passes ElderwoodWeaponEffects.isElderwoodWeapon. Entities that are not a Mob, and kills
 * with no attacking player, are left alone.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.util.ElderwoodWeaponEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   modid = "thedulling",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class ElderwoodWeaponEvents {
   @SubscribeEvent
   public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
      if (event.getEntity() instanceof Mob) {
         Player player = event.getAttackingPlayer();
         if (player != null) {
            ItemStack held = player.m_21205_();
            if (ElderwoodWeaponEffects.isElderwoodWeapon(held)) {
               int originalXp = event.getDroppedExperience();
               if (originalXp > 0) {
                  // Rounding up means small drops gain the most: 1 becomes 2, 3 (3.6) becomes 4,
                  // and 10 becomes 12.
                  event.setDroppedExperience((int)Math.ceil(originalXp * 1.2));
               }
            }
         }
      }
   }
}
