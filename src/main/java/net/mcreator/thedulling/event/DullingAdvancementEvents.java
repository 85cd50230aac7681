/*
 * Grants two of the mod's advancements: the root one to any server player on login, and the
 * armageddon one to a player who breaks the block registered as thedulling:sacreligious_core. Both
 * go through award, which looks the advancement up on the server and does nothing if it is absent
 * or if prog.m_8193_() is already true.
 */
package net.mcreator.thedulling.event;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(
   modid = "thedulling",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class DullingAdvancementEvents {
   private static final ResourceLocation ROOT_ADV = new ResourceLocation("thedulling", "root");
   private static final ResourceLocation ARMAGEDDON_ADV = new ResourceLocation("thedulling", "armageddon");
   private static final String CRIT = "unlocked";

   @SubscribeEvent
   public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         // Runs on every login; the check in award makes later logins do nothing once the
         // advancement is held.
         award(player, ROOT_ADV, "unlocked");
      }
   }

   @SubscribeEvent
   public static void onBlockBreak(BlockEvent.BreakEvent event) {
      if (event.getPlayer() instanceof ServerPlayer player) {
         BlockState state = event.getState();
         // The block is matched by its registry key, so whatever block is registered under that id
         // triggers the award.
         ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
         if (key != null) {
            if ("thedulling".equals(key.m_135827_()) && "sacreligious_core".equals(key.m_135815_())) {
               award(player, ARMAGEDDON_ADV, "unlocked");
            }
         }
      }
   }

   /**
    * Public so other code can grant a criterion by id; the criterion string is passed on
    * unchanged.
    */
   public static void award(ServerPlayer player, ResourceLocation advId, String criterion) {
      Advancement adv = player.f_8924_.m_129889_().m_136041_(advId);
      if (adv != null) {
         AdvancementProgress prog = player.m_8960_().m_135996_(adv);
         if (!prog.m_8193_()) {
            player.m_8960_().m_135988_(adv, criterion);
         }
      }
   }
}
