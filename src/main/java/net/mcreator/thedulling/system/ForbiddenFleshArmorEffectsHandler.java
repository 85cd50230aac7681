/*
 * Gives a player wearing all four forbidden-flesh armor pieces a movement-speed bonus and faster
 * block breaking. Each END-phase player tick calls applyFullSetMovementSpeed, which removes the
 * fixed-UUID modifier and adds it back only while hasFullSet holds, so taking off any piece drops
 * the bonus on the next tick. The break-speed event reads hasFullSet on its own and multiplies the
 * mining speed directly.
 */
package net.mcreator.thedulling.system;

import java.util.UUID;

import net.mcreator.thedulling.item.ForbiddenFleshArmorItem;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ForbiddenFleshArmorEffectsHandler {
   /**
    * Fixed identity of the speed modifier, which lets each tick remove exactly the one it added
    * before.
    */
   private static final UUID FULL_SET_SPEED_UUID = UUID.fromString("ad978318-6d52-41ef-80bb-51c18e56c5b1");

   private ForbiddenFleshArmorEffectsHandler() {
   }

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
      if (event.phase != TickEvent.Phase.END) return;
      Player player = event.player;
      if (player.m_9236_().f_46443_) return;

      applyFullSetMovementSpeed(player);
   }

   @SubscribeEvent
   public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
      Player player = event.getEntity();
      if (player == null) return;
      if (!hasFullSet(player)) return;

      // Scales whatever speed earlier handlers left in the event, so 4.0 becomes 6.0.
      event.setNewSpeed(event.getNewSpeed() * 1.5f);
   }

   private static void applyFullSetMovementSpeed(Player player) {
      AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
      if (speed == null) return;

      // Always remove first to avoid stacking.
      speed.m_22120_(FULL_SET_SPEED_UUID);
      if (!hasFullSet(player)) return;

      // MULTIPLY_TOTAL with 0.5 multiplies the final speed by 1.5, so a speed of 0.1 becomes 0.15.
      speed.m_22118_(
            new AttributeModifier(
                  FULL_SET_SPEED_UUID,
                  "Forbidden flesh full set movement speed",
                  0.5D,
                  AttributeModifier.Operation.MULTIPLY_TOTAL
            )
      );
   }

   private static boolean hasFullSet(Player player) {
      ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
      ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
      ItemStack legs = player.m_6844_(EquipmentSlot.LEGS);
      ItemStack feet = player.m_6844_(EquipmentSlot.FEET);

      // Each slot is checked against its own piece type, so a piece worn in any other slot does
      // not count toward the set.
      return head.m_41720_() instanceof ForbiddenFleshArmorItem.Helmet
            && chest.m_41720_() instanceof ForbiddenFleshArmorItem.Chestplate
            && legs.m_41720_() instanceof ForbiddenFleshArmorItem.Leggings
            && feet.m_41720_() instanceof ForbiddenFleshArmorItem.Boots;
   }
}
