/*
 * Registers item-model properties for the Overloader during client setup, so its model can switch
 * on pull progress, pulling, charged, firework and overload values. The first two read the entity
 * holding the stack; the others read only the stack. Registration is queued with enqueueWork so it
 * runs on the main thread instead of inside parallel mod setup.
 */
package net.mcreator.thedulling.client;

import net.mcreator.thedulling.init.ThedullingModItems;
import net.mcreator.thedulling.item.OverloaderItem;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class OverloaderItemProperties {
   @SubscribeEvent
   public static void onClientSetup(FMLClientSetupEvent event) {
      event.enqueueWork(() -> {
         // Returns 0 unless the entity's m_21211_ stack is this very object; the comparison is by
         // reference, so an equal copy does not match. Otherwise the value is the difference of
         // two tick counts divided by OverloaderItem.m_40939_(stack).
         ItemProperties.register((Item)ThedullingModItems.OVERLOADER.get(), new ResourceLocation("pull"), (stack, level, entity, seed) -> {
            if (entity == null) {
               return 0.0F;
            } else if (entity.m_21211_() != stack) {
               return 0.0F;
            } else {
               return (float)(stack.m_41779_() - entity.m_21212_()) / (float)OverloaderItem.m_40939_(stack);
            }
         });
         ItemProperties.register((Item)ThedullingModItems.OVERLOADER.get(), new ResourceLocation("pulling"), (stack, level, entity, seed) -> {
            if (entity == null) {
               return 0.0F;
            } else if (entity.m_21211_() != stack) {
               return 0.0F;
            } else {
               // "Pulling" while nothing is loaded, or while crouching with fewer than 3 loaded.
               int loaded = OverloaderItem.getLoadedCount(stack);
               // The checks run in order. Any count of zero or less is pulling whatever the
               // stance, so the crouch test below only matters with 1 or 2 loaded.
               if (loaded <= 0) return 1.0F;
               if (loaded < 3 && entity.m_6047_()) return 1.0F;
               return 0.0F;
            }
         });
         // charged depends only on the stack, so it also applies when no entity is present, for
         // example in inventory rendering.
         ItemProperties.register((Item)ThedullingModItems.OVERLOADER.get(), new ResourceLocation("charged"), (stack, level, entity, seed) -> OverloaderItem.getLoadedCount(stack) > 0 ? 1.0F : 0.0F);
         // Fixed at 0, so any model override keyed on firework is never selected.
         ItemProperties.register((Item)ThedullingModItems.OVERLOADER.get(), new ResourceLocation("firework"), (stack, level, entity, seed) -> 0.0F);

         // Panel gauge: overload ratio.
         ItemProperties.register((Item)ThedullingModItems.OVERLOADER.get(), new ResourceLocation("thedulling", "overload"), (stack, level, entity, seed) -> {
            // Passed through from getOverloadRatio with no bounds applied here.
            return OverloaderItem.getOverloadRatio(stack);
         });
      });
   }
}
