/*
 * Redirects the menu id thedulling:gorelick_menu_old to the current GORELICK_MENU when Forge
 * reports it as missing, so stored references to it resolve instead of failing. Other missing menu
 * ids in the namespace are not touched here and keep Forge's default handling.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.init.ThedullingModMenus;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

@Mod.EventBusSubscriber(
   modid = "thedulling",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class DullingMissingMappings {
   private static final ResourceLocation OLD = new ResourceLocation("thedulling", "gorelick_menu_old");

   @SubscribeEvent
   public static void onMissingMappings(MissingMappingsEvent event) {
      // Only mappings in the thedulling namespace of the menu-type registry are examined.
      for (MissingMappingsEvent.Mapping<MenuType<?>> mapping : event.getMappings(ForgeRegistries.Keys.MENU_TYPES, "thedulling")) {
         if (OLD.equals(mapping.getKey())) {
            mapping.remap((MenuType<?>)ThedullingModMenus.GORELICK_MENU.get());
         }
      }
   }
}
