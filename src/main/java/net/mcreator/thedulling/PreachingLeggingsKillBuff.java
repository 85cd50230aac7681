/*
 * Gives a player a timed effect for each kill made while wearing the Preaching leggings. On every
 * death the server sees, the logical attacker is taken from the damage source, and if it is a
 * player whose leg slot holds that item, a level II effect is applied for ten seconds.
 */
package net.mcreator.thedulling;

import net.mcreator.thedulling.item.PreachingItem;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thedulling", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PreachingLeggingsKillBuff {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Server-side only
        if (event.getEntity().m_9236_().m_5776_()) return;

        // The logical attacker is used, not the direct entity, so a kill by a player's projectile
        // also counts when the source records the player.
        Entity killerEnt = event.getSource().m_7639_();
        if (!(killerEnt instanceof Player)) return;
        Player player = (Player) killerEnt;

        ItemStack legs = player.m_6844_(EquipmentSlot.LEGS);
        // An empty leg slot gives a stack whose item is not a Leggings instance, so it returns
        // here without a separate empty check.
        if (!(legs.m_41720_() instanceof PreachingItem.Leggings)) return;

        // Apply the effect at level II for 10 seconds
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19596_,       // effect
                200,                         // duration in ticks (10s)
                1,                          // amplifier (0=I, 1=II, 2=III)
                false,                       // ambient
                true,                        // visible particles
                true                         // show icon
        ));
    }
}
