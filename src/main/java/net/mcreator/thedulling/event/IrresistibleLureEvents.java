/*
 * While a live server-side player holds a rod that FishingAncientHooks reports as an irresistible
 * lure rod, this pulls nearby mobs that pass isAttractedAquatic toward the player. It runs every
 * 10 ticks at the end of the player's tick. Each matched mob turns to look at the player, then
 * either stops its path when close or is sent toward the player.
 */
package net.mcreator.thedulling.event;

import net.mcreator.thedulling.enchantment.FishingAncientHooks;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class IrresistibleLureEvents {
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        Player player = event.player;
        if (player.m_9236_().m_5776_())
            return;
        if (!player.m_6084_())
            return;
        // Only every 10th tick runs, which throttles the entity search and path recalculation.
        if (player.f_19797_ % 10 != 0)
            return;
        ItemStack rod = FishingAncientHooks.getHeldIrresistibleLureRod(player);
        if (rod.m_41619_())
            return;
        // attract aquatic mobs within 16 blocks horizontally and 8 vertically
        for (Mob mob : player.m_9236_().m_6443_(Mob.class, player.m_20191_().m_82377_(16.0D, 8.0D, 16.0D), FishingAncientHooks::isAttractedAquatic)) {
            double distSqr = mob.m_20280_(player);
            // look at the player
            mob.m_21563_().m_24960_(player, 30.0F, 30.0F);
            // 6.25 is 2.5 squared, so the squared distance can be compared without a square root.
            if (distSqr <= 6.25D) { // within 2.5 blocks, stop
                mob.m_21573_().m_26573_();
                continue;
            }
            // move toward the player, faster when in water
            double speed = mob.m_20072_() ? 1.2D : 1.0D;
            mob.m_21573_().m_5624_(player, speed);
        }
    }
}
