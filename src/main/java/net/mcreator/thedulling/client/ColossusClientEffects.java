/*
 * At the end phase of each client tick, scans the ColossusEntity instances in the area built from
 * the player's box with m_82400_(16). If one of them has the roar special attack type with time
 * remaining, it starts a screen shake lasting that remaining time.
 */
package net.mcreator.thedulling.client;

import net.mcreator.thedulling.entity.ColossusEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ColossusClientEffects {

    /**
     * Special attack type value checked against getSpecialAttackType to detect the roar.
     */
    private static final int SA_ROAR = 2;
    private static final float ROAR_SHAKE_INTENSITY = 3.5f;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        Player p = mc.f_91074_;
        if (p == null || p.m_9236_() == null) return;

        for (ColossusEntity col : p.m_9236_().m_45976_(ColossusEntity.class, p.m_20191_().m_82400_(16))) {
            if (col.getSpecialAttackType() == SA_ROAR && col.getSpecialAttackRemain() > 0) {
                // Shake for as long as the roar special attack remains active.
                ScreenShakeManager.startShake(col.getSpecialAttackRemain(), ROAR_SHAKE_INTENSITY);
                // Only the first roaring colossus found drives the shake on a given tick.
                break;
            }
        }
    }
}
